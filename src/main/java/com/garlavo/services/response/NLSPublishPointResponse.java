/*
 * Publish-point answer holding the stream path and the PCM and DRM tokens, filled from the JSON
 * keys path, pcmToken and drmToken when parsed by field name.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSBaseResponse;

import java.io.Serializable;

public class NLSPublishPointResponse extends NLSBaseResponse implements Serializable {

    private String path;
    private String pcmToken;
    private String drmToken;

    public String getPath() {
        return path;
    }

    public String getPcmToken() {
        return pcmToken;
    }

    public String getDRMToken() {
        return drmToken;
    }
}
