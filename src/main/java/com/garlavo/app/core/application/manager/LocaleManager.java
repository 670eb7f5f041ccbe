/*
 * Remembers the first locale of the application's configuration on attach. On each configuration
 * change it compares the new first locale with the stored one by equals. Only when they differ
 * does it store the new locale and call onChanged on every listener, passing itself. Listeners are
 * held strongly, so each must be removed to be released.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.content.res.Configuration;

import com.garlavo.engine.application.Manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tells its listeners when the device language changes.
 */
public class LocaleManager extends Manager {

    private final List<Listener> listeners = new ArrayList<>();
    private Locale locale;

    public static LocaleManager getInstance() {
        return (LocaleManager) Registry.get("lib.manager.locale");
    }

    @Override
    protected void onAttach(Application application) {
        locale = application.getResources().getConfiguration().getLocales().get(0);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Locale newLocale = newConfig.getLocales().get(0);
        if (!newLocale.equals(locale)) {
            locale = newLocale;
            // Looping over a copy lets a listener unregister during its own callback.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onChanged(this);
            }
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onChanged(LocaleManager manager);
    }
}
