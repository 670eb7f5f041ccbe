// Stand-in for the Google Cast CastSession (not served): a connection to the stand-in device, with its media client.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {
    private final CastDevice castDevice;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private boolean connected;
    private double volume = 0.5;

    CastSession(CastDevice castDevice) {
        this.castDevice = castDevice;
    }

    public CastDevice getCastDevice() {
        return castDevice;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Null while not connected. */
    public RemoteMediaClient getRemoteMediaClient() {
        return connected ? remoteMediaClient : null;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = Math.max(0, Math.min(1, volume));
    }

    void setConnected(boolean connected) {
        this.connected = connected;
    }
}
