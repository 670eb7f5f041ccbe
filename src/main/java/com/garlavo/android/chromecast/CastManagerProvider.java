package com.garlavo.android.chromecast;

/**
 * Holds the app's CastManager; null until the app sets one.
 */
public class CastManagerProvider {
    private static CastManager castManager;

    public static void setCastManager(CastManager manager) {
        castManager = manager;
    }

    public static CastManager getInstance() {
        return castManager;
    }

    public static CastManager getCastManager() {
        return castManager;
    }
}
