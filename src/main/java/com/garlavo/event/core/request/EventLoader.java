/*
 * load tells the callback that loading has started, builds a GET to the events endpoint with the
 * SEO name as a query parameter, and queues it on the shared request queue. On a worker thread the
 * programs array in the JSON body is parsed one program at a time into EventWrappers, and then
 * either the list or the error reaches the callback. Each request is tagged with the loader, so
 * cancel drops all of its pending requests.
 */
package com.garlavo.event.core.request;

import android.net.Uri;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garlavo.common.network.NetworkConfig;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.event.core.bean.EventWrapper;
import com.garlavo.event.core.ui.callback.EventCallback;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.util.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the programs under an SEO name (a category's events, or one event) from the service at
 * nl.service.app, as EventWrappers.
 */
public class EventLoader {

    private final EventCallback callback;

    public EventLoader(EventCallback callback) {
        this.callback = callback;
    }

    public void load(String seoName, boolean refresh) {
        // Uses the callback given at construction.
        load(seoName, callback, refresh);
    }

    public void load(String seoName, final EventCallback callback, boolean refresh) {
        callback.onLoadStart(refresh);
        // appendQueryParameter encodes the SEO name, so spaces or ampersands in it stay one value.
        String url = Uri.parse(AppConfig.Values.getValue("nl.service.app") + "/events").buildUpon()
                .appendQueryParameter("seoname", seoName).build().toString();
        Request<List<EventWrapper>> request = new Request<List<EventWrapper>>(Request.Method.GET, url,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley network failures such as no connection go to onNetworkError with
                        // the message; other failures, such as timeouts or parse errors, go to
                        // onError.
                        if (error instanceof NetworkError) {
                            callback.onNetworkError(error.getMessage());
                        } else {
                            callback.onError(error);
                        }
                    }
                }) {
            @Override
            protected Response<List<EventWrapper>> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header, else UTF-8; a body without a
                    // programs array throws and becomes a ParseError.
                    JSONArray programs = new JSONObject(new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "UTF-8"))).getJSONArray("programs");
                    List<EventWrapper> events = new ArrayList<>();
                    // A single program that fails to parse fails the whole response, not just that
                    // entry.
                    for (int i = 0; i < programs.length(); i++) {
                        events.add(new EventWrapper(ResponseParser.parse(programs.getJSONObject(i).toString(),
                                NLSProgram.class)));
                    }
                    return Response.success(events, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(List<EventWrapper> events) {
                callback.onEventsLoaded(events);
            }
        };
        // The loader itself is the tag that cancel matches on.
        request.setTag(this);
        NetworkConfig.getRequestQueue().add(request);
    }

    public void cancel() {
        NetworkConfig.getRequestQueue().cancelAll(this);
    }
}
