/*
 * Service configuration response that extends the base response with a name and six nested
 * sections: cdn, analytics, support, content, services and geo. It declares only getters, so its
 * sections are filled from outside. Callers must handle any section being null.
 */
package com.garlavo.event.core.nlservice.response;

import com.garlavo.event.core.nlservice.bean.NLSAnalytics;
import com.garlavo.event.core.nlservice.bean.NLSCdn;
import com.garlavo.event.core.nlservice.bean.NLSContent;
import com.garlavo.event.core.nlservice.bean.NLSGeo;
import com.garlavo.event.core.nlservice.bean.NLSService;
import com.garlavo.event.core.nlservice.bean.NLSSupport;
import com.garlavo.services.NLSBaseResponse;

import java.io.Serializable;

public class NLSServiceConfigResponse extends NLSBaseResponse implements Serializable{
    /**
     * A fixed serial version keeps serialized instances readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 8181233244824063960L;

    private String name;

    private NLSCdn cdn;

    private NLSAnalytics analytics;

    private NLSSupport support;

    private NLSContent content;

    private NLSService services;

    private NLSGeo geo;

    public String getName() {
        return name;
    }

    public NLSCdn getCdn() {
        return cdn;
    }

    public NLSAnalytics getAnalytics() {
        return analytics;
    }

    public NLSSupport getSupport() {
        return support;
    }

    public NLSContent getContent() {
        return content;
    }

    public NLSService getServices() {
        return services;
    }

    public NLSGeo getGeo() {
        return geo;
    }
}
