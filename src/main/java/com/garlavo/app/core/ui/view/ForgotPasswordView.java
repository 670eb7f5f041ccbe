/*
 * Outcomes of a password-reset request that a screen is told about.
 */
package com.garlavo.app.core.ui.view;

public interface ForgotPasswordView {
    void onResetPasswordSuccess();

    void onResetPasswordFailed(String message);

    void onRequestError(Throwable e);

    void onRequestFailed(String error);
}
