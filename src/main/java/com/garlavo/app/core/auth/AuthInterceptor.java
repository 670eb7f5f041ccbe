package com.garlavo.app.core.auth;

import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.common.network.interceptor.InterceptorConfig;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the configured headers to every request for a service host, and the user's token as a
 * bearer authorization to those that are not sign-in URLs.
 */
public class AuthInterceptor implements Interceptor {

    private final AuthConfig config = new AuthConfig();

    public InterceptorConfig getConfig() {
        return config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        if (!config.isServiceUrl(url)) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        String token = AccessManager.getInstance().getUserToken();
        if (token != null && !config.isAuthUrl(url)) {
            builder.header("Authorization", "Bearer " + token);
        }
        return chain.proceed(builder.build());
    }
}
