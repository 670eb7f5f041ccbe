/*
 * Wraps one receiver MediaTrack with a flag for whether it is the default choice, and exposes its
 * id, name and language.
 */
package com.garlavo.android.chromecast.provider;

import com.google.android.gms.cast.MediaTrack;

/**
 * An audio or text track of the media on the receiver.
 */
public class CastTrack {
    private final MediaTrack track;
    private final boolean isDefault;

    public CastTrack(MediaTrack track, boolean isDefault) {
        this.track = track;
        this.isDefault = isDefault;
    }

    public MediaTrack getMediaTrack() {
        return track;
    }

    public String getId() {
        // The numeric track id is turned into a string, so 5 gives "5".
        return String.valueOf(track.getId());
    }

    public String getName() {
        return track.getName();
    }

    public String getLanguage() {
        return track.getLanguage();
    }

    public boolean isDefault() {
        return isDefault;
    }
}
