/*
 * Holds one LocalizationManager, created by init, with a Registry of the views that show localized
 * text. The views sit in a weak set, so a view with no other reference leaves the registry without
 * unregister, and a view registered twice is kept once.
 */
package com.garlavo.app.core.application.manager;

import android.content.Context;

import com.garlavo.app.core.ui.widget.LocalizedView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the views that show localized text while they are attached.
 */
public class LocalizationManager {

    private static LocalizationManager instance;

    private final Registry registry = new Registry();

    public static void init(Context context) {
        instance = new LocalizationManager();
    }

    /**
     * Returns null until init has run; each later init replaces the instance and with it the
     * registry.
     */
    public static LocalizationManager getInstance() {
        return instance;
    }

    public Registry getRegistry() {
        return registry;
    }

    public static class Registry {

        private final Set<LocalizedView> views = Collections.newSetFromMap(new WeakHashMap<LocalizedView, Boolean>());

        public void register(LocalizedView view) {
            views.add(view);
        }

        public void unregister(LocalizedView view) {
            views.remove(view);
        }
    }
}
