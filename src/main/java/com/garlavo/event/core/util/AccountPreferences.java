package com.garlavo.event.core.util;

import android.content.Context;

import com.garlavo.app.core.prefs.PreferenceUtil;

/**
 * The email of the last successful sign-in, kept where app.core's sign-in remembers its username.
 */
public class AccountPreferences {

    private static final String KEY_EMAIL = "com.garlavo.android.SHARE.PREFERENCES.USERNAME.REMEMBER";

    public static String getSavedEmail(Context context) {
        return PreferenceUtil.getString(context, KEY_EMAIL, null);
    }

    public static void saveEmail(Context context, String email) {
        PreferenceUtil.putString(context, KEY_EMAIL, email);
    }
}
