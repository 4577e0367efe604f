package com.syrivel.atouch.domain.login;

import android.content.Context;

import com.syrivel.android.core.service.user.authentication.LoginService;

/**
 * Runs what needs a signed-in user. The sign-in flow is not rebuilt here: with nobody logged in,
 * the listener's onError is called.
 */
public class LoginDSL {

    private LoginDSL() {
    }

    /**
     * Calls exactly one of the listener's methods, synchronously, on the caller's thread.
     */
    public static void login(Context context, LoginListener listener) {
        if (LoginService.isUserLogged(context)) {
            listener.onSuccess();
        } else {
            listener.onError();
        }
    }
}
