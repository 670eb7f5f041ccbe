/*
 * Sends a password reset request through AccessManager and maps its three outcomes to the view:
 * success, a failure carrying the service's message, or a request error. The pending request is
 * stored in the inherited request field.
 */
package com.garlavo.app.core.presenter;

import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.ui.view.ForgotPasswordView;
import com.garlavo.services.response.NLSAbsCodeResponse;

/**
 * Asks the service to send a password reset mail and reports to the view until cancelled.
 */
public class ForgotPasswordPresenter extends RequestPresenter {

    private final ForgotPasswordView view;

    public ForgotPasswordPresenter(ForgotPasswordView view) {
        this.view = view;
    }

    public void resetPassword(String email) {
        // The inherited cancel runs before each new request, while the field still holds the
        // earlier one.
        cancel();
        request = AccessManager.getInstance().resetPassword(email, new AccessManager.Callback() {
            @Override
            public void onSuccess(NLSAbsCodeResponse response) {
                view.onResetPasswordSuccess();
            }

            @Override
            public void onFailure(String code, String message) {
                // Only the message reaches the view; the service code is dropped.
                view.onResetPasswordFailed(message);
            }

            @Override
            public void onError(Throwable error) {
                view.onRequestError(error);
            }
        });
    }
}
