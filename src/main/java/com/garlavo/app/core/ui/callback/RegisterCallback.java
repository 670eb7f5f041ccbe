package com.garlavo.app.core.ui.callback;

import com.garlavo.services.request.RegistrationRequest;

public interface RegisterCallback {
    void onRegisterSuccess(RegistrationRequest request);

    /** The service refused the registration or could not be reached; null stands for the latter. */
    void onRegisterServerError(String message);

    void onFieldError(String field, String message);
}
