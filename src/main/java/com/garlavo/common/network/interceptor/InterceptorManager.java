/*
 * Keeps OkHttp interceptors under keys in a synchronized, insertion-ordered map that NetworkConfig
 * reads when it builds its client.
 */
package com.garlavo.common.network.interceptor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * OkHttp interceptors by key, in registration order.
 */
public class InterceptorManager {

    private static final Map<String, Interceptor> interceptors = new LinkedHashMap<>();

    public static synchronized void register(String key, Interceptor interceptor) {
        // Registering a key again replaces its interceptor but keeps its original position.
        interceptors.put(key, interceptor);
    }

    public static synchronized Interceptor get(String key) {
        return interceptors.get(key);
    }

    public static synchronized List<Interceptor> getAll() {
        return new ArrayList<>(interceptors.values());
    }
}
