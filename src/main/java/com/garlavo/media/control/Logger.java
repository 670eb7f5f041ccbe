package com.garlavo.media.control;

import android.util.Log;

/**
 * Player log, written while the player is in debug mode.
 */
public class Logger {

    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
