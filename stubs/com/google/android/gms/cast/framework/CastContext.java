// Stand-in for the Google Cast CastContext (not served): the shared cast entry point, built from the
// OptionsProvider named by the manifest meta-data OPTIONS_PROVIDER_CLASS_NAME (IllegalStateException without it).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static final double VOLUME_STEP = 0.05;
    private static CastContext sharedInstance;

    private final Context context;
    private final CastOptions castOptions;
    private final SessionManager sessionManager;

    private CastContext(Context context, CastOptions castOptions) {
        this.context = context;
        this.castOptions = castOptions;
        sessionManager = new SessionManager(context, castOptions);
    }

    /**
     * This stub has no main-thread check, while the library throws IllegalStateException when this
     * is called off the main thread.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        Context app = context.getApplicationContext();
        // One per application: a test host starts a new application for each test.
        if (sharedInstance == null || sharedInstance.context != app) {
            String name = null;
            try {
                Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
                name = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
            } catch (PackageManager.NameNotFoundException e) {
                // name stays null
            }
            if (name == null) {
                throw new IllegalStateException("The manifest names no " + OPTIONS_PROVIDER_CLASS_NAME_KEY);
            }
            try {
                OptionsProvider provider = (OptionsProvider) Class.forName(name).newInstance();
                sharedInstance = new CastContext(app, provider.getCastOptions(app));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to create " + name, e);
            }
        }
        return sharedInstance;
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /** Volume keys change the receiver volume while a session is connected. */
    public boolean onDispatchVolumeKeyEventBeforeJellyBean(KeyEvent event) {
        CastSession session = sessionManager.getCurrentCastSession();
        int code = event.getKeyCode();
        if (session == null || (code != KeyEvent.KEYCODE_VOLUME_UP && code != KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            session.setVolume(session.getVolume() + (code == KeyEvent.KEYCODE_VOLUME_UP ? VOLUME_STEP : -VOLUME_STEP));
        }
        return true;
    }
}
