/*
 * Signs in with a username and password through AccessManager and reports one of three outcomes to
 * the callback: success, a failure with the service's message, or an error with its throwable. The
 * pending request is kept in the inherited request field.
 */
package com.garlavo.app.core.presenter;

import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.ui.callback.LoginCallback;
import com.garlavo.services.response.NLSAbsCodeResponse;

/**
 * Logs the user in through AccessManager and reports to the callback until destroyed.
 */
public class LoginPresenter extends RequestPresenter {

    private final LoginCallback callback;

    public LoginPresenter(LoginCallback callback) {
        this.callback = callback;
    }

    public void login(String username, String password) {
        // The inherited destroy runs before each new sign-in, while the field still holds the
        // previous request.
        destroy();
        request = AccessManager.getInstance().signIn(username, password, new AccessManager.Callback() {
            @Override
            public void onSuccess(NLSAbsCodeResponse response) {
                callback.onLoginSuccess();
            }

            @Override
            public void onFailure(String code, String message) {
                // Only the message is passed on; the service code is dropped.
                callback.onLoginFailureMessage(message);
            }

            @Override
            public void onError(Throwable error) {
                callback.onLoginFailure(error);
            }
        });
    }
}
