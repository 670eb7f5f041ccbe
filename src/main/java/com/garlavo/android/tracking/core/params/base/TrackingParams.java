package com.garlavo.android.tracking.core.params.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tracking values by key, in the order they were set.
 */
public abstract class TrackingParams {
    private final Map<String, Object> params = new LinkedHashMap<>();

    protected void put(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> toMap() {
        return new LinkedHashMap<>(params);
    }
}
