/*
 * Gives app-wide services three lifecycle hooks, empty by default, and a static registry that
 * stores each manager under an id and calls a hook on all registered managers in registration
 * order. A manager registered after attach or ready has run misses that call, so registration has
 * to come first.
 */
package com.garlavo.engine.application;

import android.app.Application;
import android.content.res.Configuration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An app-wide service registered under a key. The registry hands the lifecycle to every manager in
 * registration order.
 */
public abstract class Manager {

    protected void onAttach(Application application) {
    }

    protected void onReady(Application application) {
    }

    protected void onConfigurationChanged(Configuration newConfig) {
    }

    public static final class Registry {

        /**
         * LinkedHashMap keeps registration order; registering an id again replaces its manager in
         * place.
         */
        private static final Map<String, Manager> managers = new LinkedHashMap<>();

        private Registry() {
        }

        public static void register(String id, Manager manager) {
            managers.put(id, manager);
        }

        public static Manager get(String id) {
            return managers.get(id);
        }

        public static void attach(Application application) {
            for (Manager manager : managers.values()) {
                manager.onAttach(application);
            }
        }

        public static void ready(Application application) {
            for (Manager manager : managers.values()) {
                manager.onReady(application);
            }
        }

        public static void onConfigurationChanged(Application application, Configuration newConfig) {
            for (Manager manager : managers.values()) {
                manager.onConfigurationChanged(newConfig);
            }
        }
    }
}
