package com.syrivel.android.updater;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.task.ApplicationStartupTask;

/**
 * Checks the web service for new content, silently, when the app starts.
 */
public class UpdateStartupTask implements ApplicationStartupTask {

    @Override
    public void run(ATouchApplication application) {
        // Each start uses a new ForceUpdate and passes it the application.
        new ForceUpdate().executeStartupUpdateCheck(application);
    }
}
