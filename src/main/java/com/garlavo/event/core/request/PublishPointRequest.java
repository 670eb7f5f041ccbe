package com.garlavo.event.core.request;

import com.garlavo.services.request.PublishPointRequestParams;
import com.garlavo.services.response.NLSPublishPointResponse;

/**
 * Asks the service for an event's stream: its path and the PCM and DRM tokens.
 */
public class PublishPointRequest extends NLSRequest.Loader<PublishPointRequestParams, NLSPublishPointResponse> {
}
