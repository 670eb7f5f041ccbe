package com.garlavo.android.chromecast;

import android.view.KeyEvent;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * What an activity needs of the cast manager: key forwarding and the remote player.
 */
public interface CastController {
    boolean handleKeyEvent(KeyEvent event);

    boolean isConnected();

    boolean isRemoteSessionActive();

    RemoteMediaClient getRemoteMediaClient();
}
