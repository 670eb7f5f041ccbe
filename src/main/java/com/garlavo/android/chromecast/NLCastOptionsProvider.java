/*
 * Builds the options the Cast framework asks for. getCastOptions uses the configuration held in a
 * static field. If none was set through the package-level setter, it first builds one from the
 * config data read through the context. It then maps that configuration onto media options (image
 * picker, expanded controller activity, notifications) and onto the cast options that hold those
 * media options. No extra session providers are supplied.
 */
package com.garlavo.android.chromecast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.garlavo.android.chromecast.util.CastUtils;

import java.util.List;

public class NLCastOptionsProvider implements OptionsProvider {
    /**
     * Static, so one configuration is shared by every instance; a value set before the framework
     * asks for options takes the place of the config data.
     */
    private static CastConfiguration sCastConfiguration;

    static void setCastConfiguration(CastConfiguration configuration) {
        sCastConfiguration = configuration;
    }

    @Override
    public CastOptions getCastOptions(Context context) {
        // Reads the context's config data only when no configuration has been set yet; the result
        // is kept and reused by later calls.
        if (sCastConfiguration == null) {
            sCastConfiguration = new CastConfiguration(CastUtils.getConfigData(context));
        }

        // Prefers the custom expanded controller class and falls back to the default one; if both
        // are null, a null activity class name is passed.
        Class<?> controllerClass = sCastConfiguration.getExpandedControllerClass() == null
                ? sCastConfiguration.getDefaultExpandedControllerClass()
                : sCastConfiguration.getExpandedControllerClass();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setImagePicker(sCastConfiguration.getCastImagePicker())
                .setExpandedControllerActivityClassName(controllerClass == null ? null : controllerClass.getName())
                .setNotificationOptions(sCastConfiguration.getNotificationOptions())
                .build();
        return new CastOptions.Builder()
                .setReceiverApplicationId(sCastConfiguration.getAppId())
                .setLaunchOptions(sCastConfiguration.getLaunchOptions())
                .setCastMediaOptions(mediaOptions)
                .setStopReceiverApplicationWhenEndingSession(sCastConfiguration.isStopReceiverOnEnd())
                .setEnableReconnectionService(sCastConfiguration.isEnableReconnect())
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returns null, so only the Cast session provider is used.
        return null;
    }
}
