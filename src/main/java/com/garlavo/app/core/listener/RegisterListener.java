/*
 * One-method callback that receives the RegistrationRequest of a registration.
 */
package com.garlavo.app.core.listener;

import com.garlavo.services.request.RegistrationRequest;

public interface RegisterListener {
    void onRegistered(RegistrationRequest request);
}
