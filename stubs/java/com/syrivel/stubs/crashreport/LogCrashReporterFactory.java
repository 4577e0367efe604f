package com.syrivel.stubs.crashreport;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.syrivel.atouch.infrastructure.runtime.CrashReporter;
import com.syrivel.atouch.infrastructure.runtime.CrashReporterFactory;

/**
 * Stand-in for the crash-reporting service: crashes and reported exceptions are written to the
 * log instead of being sent.
 */
public class LogCrashReporterFactory implements CrashReporterFactory, CrashReporter {

    static final String TAG = "CrashReport";

    @Override
    public CrashReporter createCrashReporter() {
        return this;
    }

    @Override
    public void startCrashReport(Application application) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e(TAG, "crash in " + thread.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
        Log.i(TAG, "crash reports recorded for " + application.getPackageName());
    }

    @Override
    public void sendExceptionCrashReport(Context context, Exception e) {
        Log.e(TAG, "exception reported", e);
    }
}
