/*
 * Base for requests that read user records of one type. Subclasses set the type, and the default
 * params carry it as their only entry.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.personalize.response.NLSPersonalizeResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * A request that reads the user's records of one type.
 */
public abstract class NLSPGetUserRecordRequest<T extends NLSPersonalizeResponse> extends NLSPersonalizeRequest<T> {

    private String type;

    protected void setType(String type) {
        this.type = type;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // A null or empty type leaves the key out, so the map comes back empty. Each call builds a
        // fresh map.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        return params;
    }
}
