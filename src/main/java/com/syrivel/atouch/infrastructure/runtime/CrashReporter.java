package com.syrivel.atouch.infrastructure.runtime;

import android.app.Application;
import android.content.Context;

public interface CrashReporter {

    /**
     * Reports the application's uncaught exceptions from now on.
     */
    void startCrashReport(Application application);

    /**
     * For caught exceptions, which never reach the uncaught handler.
     */
    void sendExceptionCrashReport(Context context, Exception e);
}
