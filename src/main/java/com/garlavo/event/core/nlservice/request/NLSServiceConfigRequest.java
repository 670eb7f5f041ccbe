/*
 * Describes the config call to the shared request code: a GET to the /config method whose body is
 * parsed into a service config response.
 */
package com.garlavo.event.core.nlservice.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.event.core.nlservice.response.NLSServiceConfigResponse;
import com.garlavo.services.NLSBaseRequest;
import com.garlavo.services.util.ResponseParser;

/**
 * Asks the service for its configuration.
 */
public class NLSServiceConfigRequest extends NLSBaseRequest<NLSServiceConfigResponse> {

    @Override
    public String getMethodName() {
        return "/config";
    }

    @Override
    public boolean isUsePost() {
        // Tells NLSRequest to send params in the query string instead of a form body.
        return false;
    }

    @Override
    public NLSServiceConfigResponse parseResponse(String contentString) throws ParserException {
        return ResponseParser.parse(contentString, NLSServiceConfigResponse.class);
    }
}
