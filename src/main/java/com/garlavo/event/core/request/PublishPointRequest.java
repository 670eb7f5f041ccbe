package com.garlavo.event.core.request;

import com.garlavo.app.core.request.RequestListener;
import com.garlavo.common.network.NetworkConfig;
import com.garlavo.services.request.PublishPointRequestParams;
import com.garlavo.services.response.NLSPublishPointResponse;

/**
 * Asks the service for an event's stream: its path and the PCM and DRM tokens.
 */
public class PublishPointRequest {

    public void load(PublishPointRequestParams params, RequestListener<NLSPublishPointResponse> listener) {
        params.setBaseUrl(NLSRequest.serviceUrl());
        NetworkConfig.getRequestQueue().add(new NLSRequest<>(params, listener).setTag(this));
    }

    public void cancel() {
        NetworkConfig.getRequestQueue().cancelAll(this);
    }
}
