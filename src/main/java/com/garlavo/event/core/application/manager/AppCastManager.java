package com.garlavo.event.core.application.manager;

import android.app.Application;

import com.garlavo.android.chromecast.CastController;
import com.garlavo.android.chromecast.CastManagerProvider;
import com.garlavo.engine.application.Manager;

/**
 * The app's cast manager: creates the cast library's CastManager when attached and hands it out.
 * It is registered as the event CastManager under "lib.manager.cast".
 */
public class AppCastManager extends Manager {
    private static AppCastManager instance;

    private com.garlavo.android.chromecast.CastManager castManager;

    public AppCastManager() {
        instance = this;
    }

    public static AppCastManager getInstance() {
        return instance;
    }

    @Override
    protected void onAttach(Application application) {
        castManager = new com.garlavo.android.chromecast.CastManager(application);
        CastManagerProvider.setCastManager(castManager);
    }

    public com.garlavo.android.chromecast.CastManager getCastManager() {
        return castManager;
    }

    public CastController getCastController() {
        return castManager;
    }

    public CastController getSession() {
        return castManager;
    }
}
