package com.garlavo.app.core.ui.callback;

public interface LoginCallback {
    void onLoginSuccess();

    /** The request failed on the way or the service answered with an HTTP error. */
    void onLoginFailure(Throwable throwable);

    void onLoginError(String message);

    /** The service refused the login; the message may be empty. */
    void onLoginFailureMessage(String errorMessage);
}
