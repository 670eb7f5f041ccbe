// Stand-in for the Google Cast UIMediaController (not served): binds views to the remote media; only its listener and dispose.
package com.google.android.gms.cast.framework.media;

public class UIMediaController {
    public void setPostRemoteMediaClientListener(RemoteMediaClient.Listener listener) {
    }

    public void dispose() {
    }
}
