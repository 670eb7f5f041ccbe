/*
 * One playback error: the player's error code and its reason name.
 */
package com.garlavo.media.control;

public class MediaError {
    public final int what;
    public final String reason;

    public MediaError(int what, String reason) {
        this.what = what;
        this.reason = reason;
    }
}
