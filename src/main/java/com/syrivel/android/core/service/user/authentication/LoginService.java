package com.syrivel.android.core.service.user.authentication;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The signed-in user, as the sign-in service leaves it in the preferences: the user id stored under
 * LOGGED_USER_ID_KEY. Sign-in itself is not part of this app.
 */
public class LoginService {

    public static final String LOGGED_USER_ID_KEY = "logged_user_id";

    private LoginService() {
    }

    /**
     * "" when nobody is logged in.
     */
    public static String getLoggedUserId(Context context) {
        // A missing key and a stored "" both read as "", so isUserLogged treats both as logged
        // out.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LOGGED_USER_ID_KEY, "");
    }

    public static boolean isUserLogged(Context context) {
        return !getLoggedUserId(context).isEmpty();
    }
}
