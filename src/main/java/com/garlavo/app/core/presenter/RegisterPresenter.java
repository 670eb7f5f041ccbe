/*
 * Runs two independent requests, a registration and an email availability check. Each is kept in
 * its own field, so a new call of one kind cancels only the pending request of that kind.
 * Registration reports success with the submitted account. Both service failures and request
 * errors go to onRegisterServerError, the latter with a null message. destroy cancels both, and
 * calls made after it simply start new requests.
 */
package com.garlavo.app.core.presenter;

import com.android.volley.Request;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.ui.callback.RegisterCallback;
import com.garlavo.services.request.RegistrationRequest;
import com.garlavo.services.response.NLSAbsCodeResponse;

/**
 * Registers an account and checks whether an email address is still free, reporting to the
 * callback until destroyed.
 */
public class RegisterPresenter {

    private final RegisterCallback callback;
    private Request registerRequest;
    private Request checkRequest;

    public RegisterPresenter(RegisterCallback callback) {
        this.callback = callback;
    }

    public void register(final RegistrationRequest account) {
        cancel(registerRequest);
        registerRequest = AccessManager.getInstance().register(account, new AccessManager.Callback() {
            @Override
            public void onSuccess(NLSAbsCodeResponse response) {
                callback.onRegisterSuccess(account);
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onRegisterServerError(message);
            }

            @Override
            public void onError(Throwable error) {
                // A request error carries no service message, so null is passed and the callback
                // must accept a null message.
                callback.onRegisterServerError(null);
            }
        });
    }

    /**
     * Reports a taken address as an error of the "email" field; a failed check reports nothing,
     * since register answers for the address again.
     */
    public void checkEmail(String email) {
        cancel(checkRequest);
        checkRequest = AccessManager.getInstance().checkEmail(email, new AccessManager.Callback() {
            // An accepted address needs no report.
            @Override
            public void onSuccess(NLSAbsCodeResponse response) {
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onFieldError("email", message);
            }

            @Override
            public void onError(Throwable error) {
            }
        });
    }

    public void destroy() {
        cancel(registerRequest);
        cancel(checkRequest);
    }

    /**
     * Both fields are null until their first call, so the check lets destroy and the first request
     * run without a pending one.
     */
    private static void cancel(Request request) {
        if (request != null) {
            request.cancel();
        }
    }
}
