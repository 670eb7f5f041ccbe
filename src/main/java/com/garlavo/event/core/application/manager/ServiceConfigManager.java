package com.garlavo.event.core.application.manager;

import com.garlavo.engine.application.Manager;

/**
 * Keeps the service configuration, registered as "lib.manager.serviceconfig".
 */
public class ServiceConfigManager extends Manager {

    public static ServiceConfigManager getInstance() {
        return (ServiceConfigManager) Registry.get("lib.manager.serviceconfig");
    }
}
