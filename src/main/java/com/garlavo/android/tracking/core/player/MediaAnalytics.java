package com.garlavo.android.tracking.core.player;

/**
 * The analytics of one played media, made by TrackingClient.
 */
public class MediaAnalytics {
}
