package com.garlavo.event.core.request;

import com.garlavo.event.core.nlservice.request.NLSServiceConfigRequest;
import com.garlavo.event.core.nlservice.response.NLSServiceConfigResponse;

/**
 * Fetches the service config.
 */
public class ServiceConfigRequest extends NLSRequest.Loader<NLSServiceConfigRequest, NLSServiceConfigResponse> {
}
