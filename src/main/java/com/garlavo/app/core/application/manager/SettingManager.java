/*
 * Opens the private shared preferences file named "settings" on attach and reads booleans from it,
 * returning the given default when the key is absent. getBoolean needs onAttach to have run first,
 * since preferences is null until then.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.garlavo.engine.application.Manager;

/**
 * The user's own settings, kept in shared preferences.
 */
public class SettingManager extends Manager {

    private SharedPreferences preferences;

    public static SettingManager getDefault() {
        return (SettingManager) Registry.get("lib.manager.setting");
    }

    @Override
    protected void onAttach(Application application) {
        preferences = application.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
