/*
 * Fetches the default preferences once, at construction, and reads flags from them.
 */
package com.syrivel.atouch.infrastructure.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The application's default preferences.
 */
public class SharedPreferencesWrapper {

    private final SharedPreferences preferences;

    public SharedPreferencesWrapper(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean readBoolean(String key) {
        // A key never stored reads as false, the same as one stored false.
        return preferences.getBoolean(key, false);
    }
}
