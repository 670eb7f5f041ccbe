package com.garlavo.android.chromecast.listener;

/**
 * Told when the cast panel is done with a track; each user overrides what it needs.
 */
public abstract class CastControllerCallback {
    public boolean onFinish() {
        return false;
    }

    public boolean checkConnect() {
        return false;
    }
}
