/*
 * Starts a sign-in through AccessManager, keeps the returned request so cancel or destroy can stop
 * it, and turns the manager's three outcomes into SignInView calls.
 */
package com.garlavo.app.core.presenter;

import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.ui.view.SignInView;
import com.garlavo.services.response.NLSAbsCodeResponse;

/**
 * Signs the user in through AccessManager and reports to the view until cancelled or destroyed.
 */
public class SignInPresenter extends RequestPresenter {

    private final SignInView view;

    public SignInPresenter(SignInView view) {
        this.view = view;
    }

    public void signIn(String email, String password) {
        // Drops any sign-in still held, so at most one sign-in request is kept at a time.
        cancel();
        request = AccessManager.getInstance().signIn(email, password, new AccessManager.Callback() {
            @Override
            public void onSuccess(NLSAbsCodeResponse response) {
                // The response itself is not passed on to the view.
                view.onSignInSuccess();
            }

            @Override
            public void onFailure(String code, String message) {
                // Only the message reaches the view; the failure code is dropped.
                view.onSignInFailed(message);
            }

            @Override
            public void onError(Throwable error) {
                view.onRequestError(error);
            }
        });
    }
}
