/*
 * Implemented by widgets that can be given a program to show.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import com.garlavo.android.chromecast.provider.CastTrackKeys;

public interface VideoBindable {
    void setVideo(CastTrackKeys video);
}
