package com.garlavo.app.core.presenter;

import com.android.volley.Request;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.ui.callback.LoginCallback;
import com.garlavo.services.response.NLSAbsCodeResponse;

/**
 * Logs the user in through AccessManager and reports to the callback until destroyed.
 */
public class LoginPresenter {

    private final LoginCallback callback;
    private Request request;

    public LoginPresenter(LoginCallback callback) {
        this.callback = callback;
    }

    public void login(String username, String password) {
        destroy();
        request = AccessManager.getInstance().signIn(username, password, new AccessManager.Callback() {
            @Override
            public void onSuccess(NLSAbsCodeResponse response) {
                request = null;
                callback.onLoginSuccess();
            }

            @Override
            public void onFailure(String code, String message) {
                request = null;
                callback.onLoginFailureMessage(message);
            }

            @Override
            public void onError(Throwable error) {
                request = null;
                callback.onLoginFailure(error);
            }
        });
    }

    public void destroy() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
