/*
 * Bridges an NLSBaseRequest description to Volley. The constructor picks the method and builds the
 * URL from the description, and getParams supplies the form body for POST. parseNetworkResponse
 * decodes the body on a worker thread and lets the description parse it. Loader sets the base URL
 * on each description before it builds and queues the request.
 */
package com.garlavo.event.core.request;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garlavo.app.core.request.RequestListener;
import com.garlavo.common.network.NetworkConfig;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.services.NLSBaseRequest;

import java.util.Map;

/**
 * Sends a service call to its base URL, GET with its params in the query or a form POST as its isUsePost says,
 * and hands its parsed answer to a listener.
 */
public class NLSRequest<T> extends Request<T> {

    private final NLSBaseRequest<T> params;
    private final RequestListener<T> listener;

    public NLSRequest(NLSBaseRequest<T> params, final RequestListener<T> listener) {
        // super must come first, so the URL is built by a static helper from the constructor
        // argument alone.
        super(params.isUsePost() ? Method.POST : Method.GET, url(params), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        });
        this.params = params;
        this.listener = listener;
    }

    /** Sends calls of one kind to the service calls' base URL, nl.service.app's /service; cancel drops them. */
    public static class Loader<P extends NLSBaseRequest<T>, T> {

        public void load(P params, RequestListener<T> listener) {
            params.setBaseUrl(AppConfig.Values.getValue("nl.service.app") + "/service");
            // Tagging with the loader lets cancel remove every request it queued that is still
            // pending.
            NetworkConfig.getRequestQueue().add(new NLSRequest<>(params, listener).setTag(this));
        }

        public void cancel() {
            NetworkConfig.getRequestQueue().cancelAll(this);
        }
    }

    private static String url(NLSBaseRequest<?> params) {
        if (params.isUsePost()) {
            return params.getUrl();
        }
        Uri.Builder builder = Uri.parse(params.getUrl()).buildUpon();
        // For GET, each request param is encoded into the query; POST keeps the plain URL and
        // sends the params through getParams.
        for (Map.Entry<String, String> param : params.getRequestParams().entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    @Override
    protected Map<String, String> getParams() {
        // Used as the form body when the method is POST.
        return params.getRequestParams();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String content = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // An exception from parseResponse, or an unknown charset, becomes a ParseError passed
            // to the error listener.
            return Response.success(params.parseResponse(content), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onSuccess(response);
    }
}
