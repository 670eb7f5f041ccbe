package com.garlavo.media.control;

/**
 * A link to a remote player. While it is enabled the media plays there instead of locally.
 */
public interface MediaConnection {

    /**
     * The player attaches itself here; null detaches it.
     */
    void attach(Callback callback);

    boolean isEnabled();

    interface Callback {
        void onConnectionChanged(boolean enabled);

        void onConnectionStatusUpdated();
    }
}
