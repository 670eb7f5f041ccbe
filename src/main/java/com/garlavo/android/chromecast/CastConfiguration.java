/*
 * Wraps the app's cast config JSON and turns its keys into typed settings for the cast setup. Each
 * getter reads the object again on every call, so a missing key gives a default instead of
 * failing. The launch, notification and image-picker options ignore the data and return library
 * defaults.
 */
package com.garlavo.android.chromecast;

import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.garlavo.android.chromecast.ui.activity.NLCastVideoControllerActivity;

import org.json.JSONObject;

/**
 * The cast settings read from the app's cast config data.
 */
public class CastConfiguration {
    private final JSONObject data;

    public CastConfiguration(JSONObject data) {
        this.data = data;
    }

    public String getAppId() {
        // Null, not an empty string, when the key is absent, so callers can tell a missing id
        // apart.
        return data.optString("appId", null);
    }

    public ImagePicker getCastImagePicker() {
        return new ImagePicker();
    }

    /** The class named by "expandedControllerClass", or null. */
    public Class<?> getExpandedControllerClass() {
        String name = data.optString("expandedControllerClass", null);
        try {
            // A null name skips the lookup, and an unknown class name is logged and also yields
            // null.
            return name == null ? null : Class.forName(name);
        } catch (ClassNotFoundException e) {
            Log.w("CastConfiguration", "No class " + name);
            return null;
        }
    }

    public Class<?> getDefaultExpandedControllerClass() {
        return NLCastVideoControllerActivity.class;
    }

    public LaunchOptions getLaunchOptions() {
        return new LaunchOptions();
    }

    public boolean isStopReceiverOnEnd() {
        // optBoolean gives false when the key is absent, so every flag here is off by default.
        return data.optBoolean("stopReceiverOnEnd");
    }

    public boolean isEnableReconnect() {
        return data.optBoolean("enableReconnect");
    }

    public NotificationOptions getNotificationOptions() {
        return new NotificationOptions.Builder().build();
    }

    public int getCastButtonColor() {
        // An absent key gives white. A malformed value makes Color.parseColor throw
        // IllegalArgumentException instead of falling back.
        return Color.parseColor(data.optString("castButtonColor", "#FFFFFF"));
    }

    public boolean isQueueSupported() {
        return data.optBoolean("queue");
    }

    public boolean supportsAutoPlay() {
        return data.optBoolean("autoPlay");
    }
}
