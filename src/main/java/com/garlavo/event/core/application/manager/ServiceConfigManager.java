package com.garlavo.event.core.application.manager;

import com.garlavo.engine.application.Manager;
import com.garlavo.event.core.nlservice.response.NLSServiceConfigResponse;

/**
 * Keeps the service configuration, registered as "lib.manager.serviceconfig".
 */
public class ServiceConfigManager extends Manager {

    private NLSServiceConfigResponse config;

    public static ServiceConfigManager getInstance() {
        return (ServiceConfigManager) Registry.get("lib.manager.serviceconfig");
    }

    public void setConfig(NLSServiceConfigResponse config) {
        this.config = config;
    }

    /**
     * The player param that carries the DRM bearer token: the DRM license proxy of the services.
     */
    public String getServiceToken() {
        return config == null || config.getServices() == null ? null : config.getServices().getDrmlp();
    }
}
