/*
 * Declares what a playable item must supply: the parameters to request its publish point, tracking
 * parameters, images, identity, access and DRM state, and blackout information. The two builders
 * take a Context, and the rest are plain getters.
 */
package com.garlavo.app.core.bean;

import android.content.Context;

import com.garlavo.android.tracking.core.params.media.MediaParams;
import com.garlavo.services.bean.NLSBlackoutInfo;
import com.garlavo.services.request.PublishPointRequestParams;

/**
 * A playable item: what playback, tracking and the lists need of it.
 */
public interface VideoImpl {
    PublishPointRequestParams getPublishPointRequest(Context ctx);

    MediaParams getTrackingMediaParams(Context ctx);

    int getType();

    String getBigImageUrl();

    String getSmallImageUrl();

    boolean isNoAccess();

    String getSeoName();

    String getId();

    String getName();

    boolean isDRM();

    NLSBlackoutInfo getBlackout();
}
