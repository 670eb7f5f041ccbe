package com.garlavo.app.core.presenter;

import com.android.volley.Request;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.ui.view.ForgotPasswordView;
import com.garlavo.services.response.NLSAbsCodeResponse;

/**
 * Asks the service to send a password reset mail and reports to the view until cancelled.
 */
public class ForgotPasswordPresenter {

    private final ForgotPasswordView view;
    private Request request;

    public ForgotPasswordPresenter(ForgotPasswordView view) {
        this.view = view;
    }

    public void resetPassword(String email) {
        cancel();
        request = AccessManager.getInstance().resetPassword(email, new AccessManager.Callback() {
            @Override
            public void onSuccess(NLSAbsCodeResponse response) {
                request = null;
                view.onResetPasswordSuccess();
            }

            @Override
            public void onFailure(String code, String message) {
                request = null;
                view.onResetPasswordFailed(message);
            }

            @Override
            public void onError(Throwable error) {
                request = null;
                view.onRequestError(error);
            }
        });
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public void destroy() {
        cancel();
    }
}
