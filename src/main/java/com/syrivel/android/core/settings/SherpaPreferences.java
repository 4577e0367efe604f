package com.syrivel.android.core.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, in its default preferences.
 */
public class SherpaPreferences {

    static final String INBOX_BADGE_KEY = "inbox_badge";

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
        // The empty check is needed because "".split gives [""]. split drops trailing empty parts
        // and keeps leading ones: "a,b," gives [a, b] and ",a" gives ["", a]. Spaces are not
        // trimmed.
        return value.isEmpty() ? new String[0] : value.split(",");
    }

    /**
     * One unread message fewer on the inbox badge; never below 0.
     */
    public void decrementInboxBadge() {
        // A missing value reads as 0, so the badge stays at 0.
        preferences.edit().putInt(INBOX_BADGE_KEY, Math.max(0, preferences.getInt(INBOX_BADGE_KEY, 0) - 1)).apply();
    }
}
