package com.garlavo.services;

import com.garlavo.common.parser.exception.ParserException;

import java.util.HashMap;
import java.util.Map;

/**
 * A service call: its params, its path under the service's base URL, GET or POST, and the
 * parsing of the answer. The base URL comes from the service config.
 */
public abstract class NLSBaseRequest<T> {

    private final Map<String, String> params = new HashMap<>();
    private String baseUrl;

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    protected void putParams(Map<String, String> map) {
        params.putAll(map);
    }

    public Map<String, String> getRequestParams() {
        return params;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getUrl() {
        return baseUrl + getMethodName();
    }

    public boolean isUsePost() {
        return true;
    }

    public String getCode() {
        return null;
    }

    public abstract String getMethodName();

    public abstract T parseResponse(String contentString) throws ParserException;
}
