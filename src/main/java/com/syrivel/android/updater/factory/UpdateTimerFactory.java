/*
 * Builds the IntervalTimer that spaces update checks.
 */
package com.syrivel.android.updater.factory;

import android.content.Context;
import android.preference.PreferenceManager;

import com.syrivel.android.R;
import com.syrivel.android.common.timer.IntervalTimer;

public class UpdateTimerFactory {

    private UpdateTimerFactory() {
    }

    /**
     * Times the periodic silent update checks.
     */
    public static IntervalTimer createUpdaterTimer(Context context) {
        // The timer gets the default preferences and the "updater_timer" key, with an interval in
        // milliseconds read from the update_check_interval_in_ms resource.
        return new IntervalTimer(PreferenceManager.getDefaultSharedPreferences(context), "updater_timer",
                context.getResources().getInteger(R.integer.update_check_interval_in_ms));
    }
}
