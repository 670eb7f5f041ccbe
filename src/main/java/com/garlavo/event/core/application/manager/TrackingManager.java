package com.garlavo.event.core.application.manager;

import com.garlavo.engine.application.Manager;

/**
 * The app's tracking settings, registered as "lib.manager.tracking".
 */
public class TrackingManager extends Manager {

    public static TrackingManager getInstance() {
        return (TrackingManager) Registry.get("lib.manager.tracking");
    }
}
