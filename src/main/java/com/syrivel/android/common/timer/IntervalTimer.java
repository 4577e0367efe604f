package com.syrivel.android.common.timer;

import android.content.SharedPreferences;

/**
 * A timer whose start is kept in the preferences, so that it lasts across instances and runs.
 */
public class IntervalTimer {

    private final SharedPreferences preferences;
    private final String key;
    private final long intervalInMs;

    public IntervalTimer(SharedPreferences preferences, String key, long intervalInMs) {
        this.preferences = preferences;
        this.key = key;
        this.intervalInMs = intervalInMs;
    }

    /**
     * True when never started.
     */
    public boolean isElapsed() {
        // The default of half of Long.MIN_VALUE makes the difference huge without overflowing, so
        // a timer that was never started counts as elapsed.
        return System.currentTimeMillis() - preferences.getLong(key, Long.MIN_VALUE / 2) >= intervalInMs;
    }

    public void restart() {
        // apply writes to disk asynchronously, but isElapsed sees the new value at once.
        preferences.edit().putLong(key, System.currentTimeMillis()).apply();
    }
}
