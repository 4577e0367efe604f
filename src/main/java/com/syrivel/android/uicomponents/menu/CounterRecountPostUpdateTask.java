package com.syrivel.android.uicomponents.menu;

import android.content.Context;

import com.syrivel.atouch.domain.update.PostUpdateTask;

/**
 * Recounts the notification counters at once after an update: the content they count changed.
 */
public class CounterRecountPostUpdateTask implements PostUpdateTask {

    @Override
    public void onUpdateApplied(Context context) {
        // Runs after every applied update, through the checker's single shared instance.
        NotificationCounterChecker.getInstance().newCounterCheckerTask(context, true);
    }
}
