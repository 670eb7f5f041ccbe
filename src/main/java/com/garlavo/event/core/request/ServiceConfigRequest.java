package com.garlavo.event.core.request;

import com.garlavo.app.core.request.RequestListener;
import com.garlavo.common.network.NetworkConfig;
import com.garlavo.event.core.nlservice.request.NLSServiceConfigRequest;
import com.garlavo.event.core.nlservice.response.NLSServiceConfigResponse;

/**
 * Fetches the service config.
 */
public class ServiceConfigRequest {

    public void load(NLSServiceConfigRequest request, RequestListener<NLSServiceConfigResponse> listener) {
        request.setBaseUrl(NLSRequest.serviceUrl());
        NetworkConfig.getRequestQueue().add(new NLSRequest<>(request, listener).setTag(this));
    }

    public void cancel() {
        NetworkConfig.getRequestQueue().cancelAll(this);
    }
}
