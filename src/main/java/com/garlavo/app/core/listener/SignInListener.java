/*
 * Callbacks for a sign-in flow: forgotten password, registration, and successful sign-in.
 */
package com.garlavo.app.core.listener;

public interface SignInListener {
    void onForgotPassword();

    void onRegister();

    void onSignedIn();
}
