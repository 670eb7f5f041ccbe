package com.garlavo.android.chromecast.listener;

/**
 * Told when the cast panel is done with a track; each user overrides what it needs.
 */
public abstract class CastControllerCallback {
    /** Runs the connect check unless a user overrides it. */
    public boolean onFinish() {
        return checkConnect();
    }

    public boolean checkConnect() {
        return false;
    }
}
