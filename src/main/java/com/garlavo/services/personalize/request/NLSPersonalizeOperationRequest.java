package com.garlavo.services.personalize.request;

import com.garlavo.services.personalize.response.NLSPersonalizeResponse;

/**
 * A request that changes the user's records; its answer carries no data.
 */
public abstract class NLSPersonalizeOperationRequest extends NLSPersonalizeRequest<NLSPersonalizeResponse> {

    @Override
    public Class<NLSPersonalizeResponse> getResponseClass() {
        return NLSPersonalizeResponse.class;
    }
}
