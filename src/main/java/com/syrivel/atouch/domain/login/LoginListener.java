/*
 * LoginDSL.login calls onSuccess when a user is signed in, else onError.
 */
package com.syrivel.atouch.domain.login;

public interface LoginListener {

    void onSuccess();

    void onError();
}
