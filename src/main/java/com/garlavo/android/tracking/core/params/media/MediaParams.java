/*
 * Each setter stores its value under a fixed key; setting a field again replaces the value but
 * keeps the key's first position in the order.
 */
package com.garlavo.android.tracking.core.params.media;

import com.garlavo.android.tracking.core.params.base.TrackingParams;

/**
 * Tracking values every played media has.
 */
public class MediaParams extends TrackingParams {

    public void setId(String id) {
        put("id", id);
    }

    public void setName(String name) {
        put("name", name);
    }

    public void setLiveState(int liveState) {
        put("liveState", liveState);
    }
}
