package com.garlavo.app.core.ui.view;

public interface SignInView {
    void onSignInSuccess();

    /** The service refused the sign-in; the message may be empty. */
    void onSignInFailed(String errorMessage);

    /** The request failed on the way or the service answered with an HTTP error. */
    void onRequestError(Throwable e);

    void onRequestFailed(String error);
}
