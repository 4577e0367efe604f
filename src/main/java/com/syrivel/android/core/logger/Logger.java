/*
 * Process-wide single logger: getLogger always returns the one instance, and init switches its tag
 * from "Logger" to the application's package name and logs a ready line.
 */
package com.syrivel.android.core.logger;

import android.content.Context;
import android.util.Log;

/**
 * The application's logger, initialised once with the application.
 */
public class Logger {

    private static final Logger INSTANCE = new Logger();

    private String tag = "Logger";

    public static Logger getLogger() {
        return INSTANCE;
    }

    public void init(Context context) {
        tag = context.getPackageName();
        Log.i(tag, "logger ready");
    }
}
