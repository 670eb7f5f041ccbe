package com.garlavo.android.tracking.core.params.media;

import org.json.JSONObject;

/**
 * Tracking values of a played event, with the tracking data its publish point gave.
 */
public class MediaTrackingParams extends MediaParams {

    public MediaTrackingParams(String id, String name) {
        setId(id);
        setName(name);
    }

    public void setBeginDateTime(String beginDateTime) {
        put("beginDateTime", beginDateTime);
    }

    public void setEndDateTime(String endDateTime) {
        put("endDateTime", endDateTime);
    }

    public void setTrackingData(JSONObject trackingData) {
        put("trackingData", trackingData);
    }
}
