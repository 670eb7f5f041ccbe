package com.garlavo.android.tracking.core.player;

import com.garlavo.android.tracking.core.params.media.MediaTrackingParams;

/**
 * The analytics of one played media, made by TrackingClient.
 */
public class MediaAnalytics {
    private final MediaTrackingParams params;

    public MediaAnalytics(MediaTrackingParams params) {
        this.params = params;
    }

    public MediaTrackingParams getParams() {
        return params;
    }
}
