package com.syrivel.atouch.infrastructure.android.task;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;

/**
 * Plugin point: a task run once when the application's main process starts.
 */
public interface ApplicationStartupTask {

    /**
     * Runs once per process start, so it runs again after every restart.
     */
    void run(ATouchApplication application);
}
