/*
 * Fetches the tracking manager registered under lib.manager.tracking and reads tracking params
 * from the app configuration values.
 */
package com.garlavo.event.core.application.manager;

import com.garlavo.engine.application.Manager;
import com.garlavo.engine.application.manager.AppConfig;

/**
 * The app's tracking settings, registered as "lib.manager.tracking".
 */
public class TrackingManager extends Manager {

    public static TrackingManager getInstance() {
        return (TrackingManager) Registry.get("lib.manager.tracking");
    }

    public String getParam(String key, String defaultValue) {
        String value = AppConfig.Values.getValue(key);
        // A key with no configured value gives the caller's default.
        return value == null ? defaultValue : value;
    }
}
