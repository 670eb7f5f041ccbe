/*
 * Forwards cast events to a player's MediaConnection callback. attach registers a session listener
 * that passes on session changes and a remote media callback that passes on status updates, and
 * isEnabled reports whether a session is connected. Both listeners forward straight to the
 * callback field, so they are registered only after attach has set it, and detach unregisters both
 * by attaching null.
 */
package com.garlavo.android.chromecast.nlplayer;

import android.content.Context;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.CastManagerProvider;
import com.garlavo.android.chromecast.listener.CastSessionListener;
import com.garlavo.media.control.MediaConnection;

/**
 * The player's link to the cast device: enabled while a session is connected, and telling the
 * attached player when the session comes or goes and when the remote status changes.
 */
public class CastMediaConnection implements MediaConnection {
    private final CastManager castManager;
    private Callback callback;

    private final CastSessionListener sessionListener = new CastSessionListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            callback.onConnectionChanged(visible);
        }
    };

    private final RemoteMediaClient.Callback mediaCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            callback.onConnectionStatusUpdated();
        }
    };

    public CastMediaConnection(Context context) {
        // The manager comes from the shared provider; when it is null, attach does nothing and
        // isEnabled is false.
        castManager = CastManagerProvider.getInstance();
    }

    @Override
    public void attach(Callback callback) {
        if (castManager == null) {
            return;
        }
        // Both listeners are removed first, so calling attach again does not leave a second
        // registration of them, and the new callback replaces the old one.
        castManager.removeSessionListener(sessionListener);
        castManager.removeListener(mediaCallback);
        this.callback = callback;
        // A null callback, as detach passes, leaves both listeners unregistered.
        if (callback != null) {
            castManager.addSessionListener(sessionListener);
            castManager.addListener(mediaCallback);
        }
    }

    @Override
    public boolean isEnabled() {
        return castManager != null && castManager.isConnected();
    }

    public void detach() {
        attach(null);
    }
}
