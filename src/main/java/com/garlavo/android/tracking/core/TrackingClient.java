/*
 * One shared instance; each call returns a new, empty MediaAnalytics whatever params are given.
 */
package com.garlavo.android.tracking.core;

import com.garlavo.android.tracking.core.params.media.MediaTrackingParams;
import com.garlavo.android.tracking.core.player.MediaAnalytics;

/**
 * Entry to the tracking library.
 */
public class TrackingClient {
    private static final TrackingClient INSTANCE = new TrackingClient();

    public static TrackingClient getInstance() {
        return INSTANCE;
    }

    public MediaAnalytics createMediaAnalytics(MediaTrackingParams params) {
        return new MediaAnalytics();
    }
}
