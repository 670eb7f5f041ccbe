package com.garlavo.app.core.auth;

import com.garlavo.common.network.interceptor.InterceptorConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Where the auth interceptor acts: the base URLs of the service hosts, the extra headers, and the
 * sign-in URLs that go without the user's token.
 */
public class AuthConfig implements InterceptorConfig {

    private HashMap<String, String> headers = new HashMap<>();
    private HashMap<String, String> urls = new HashMap<>();
    private final List<String> baseUrls = new ArrayList<>();

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setUrls(HashMap<String, String> urls) {
        this.urls = urls;
    }

    public void addBaseUrl(String baseUrl) {
        baseUrls.add(baseUrl);
    }

    HashMap<String, String> getHeaders() {
        return headers;
    }

    boolean isAuthUrl(String url) {
        return urls.containsValue(url);
    }

    boolean isServiceUrl(String url) {
        for (String baseUrl : baseUrls) {
            if (url.startsWith(baseUrl)) {
                return true;
            }
        }
        return false;
    }
}
