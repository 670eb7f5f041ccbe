package com.garlavo.android.chromecast.listener;

/**
 * Told when a cast session comes up (visible) or goes away.
 */
public interface CastSessionListener {
    void onVisibilityChanged(boolean visible);
}
