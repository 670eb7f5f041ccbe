/*
 * Reports a controller status: no cast connection, or a different video.
 */
package com.garlavo.android.chromecast.ui.player;

public interface CastControllerListener {
    enum Status {
        NO_CONNECTION, DIFFERENT_VIDEO
    }

    void onStatus(Status status);
}
