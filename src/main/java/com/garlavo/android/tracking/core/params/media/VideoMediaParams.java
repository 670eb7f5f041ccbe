/*
 * Adds video fields under fixed keys to the base media values; each setter overwrites any earlier
 * value for its key.
 */
package com.garlavo.android.tracking.core.params.media;

/**
 * Tracking values of a video program.
 */
public class VideoMediaParams extends MediaParams {

    public void setReleaseDate(String releaseDate) {
        put("releaseDate", releaseDate);
    }

    /**
     * Stored as the object given, so its type is whatever the caller passes.
     */
    public void setPublishPointType(Object publishPointType) {
        put("publishPointType", publishPointType);
    }

    public void setHighRes(boolean highRes) {
        put("highRes", highRes);
    }

    /**
     * @param duration -1 for live
     */
    public void setDuration(int duration) {
        put("duration", duration);
    }
}
