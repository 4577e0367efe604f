package com.syrivel.android.core.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, in its default preferences.
 */
public class SherpaPreferences {

    private final SharedPreferences preferences;

    private SherpaPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SherpaPreferences open(Context context) {
        return new SherpaPreferences(context);
    }

    /**
     * A comma-separated setting as an array; empty when unset.
     */
    public String[] getStringArray(String key) {
        String value = preferences.getString(key, "");
        return value.isEmpty() ? new String[0] : value.split(",");
    }
}
