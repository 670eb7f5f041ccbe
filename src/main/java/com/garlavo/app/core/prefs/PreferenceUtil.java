/*
 * Reads and writes strings in the application's default shared preferences. putString uses apply,
 * so the disk write is queued asynchronously, while a following getString already sees the new
 * value in memory.
 */
package com.garlavo.app.core.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtil {

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
}
