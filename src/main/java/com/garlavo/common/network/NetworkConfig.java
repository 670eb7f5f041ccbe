/*
 * Builds one OkHttp client that sets the given user agent and runs the interceptors registered in
 * InterceptorManager, plus one Volley request queue whose Network sends each Volley request
 * through that client. initialize must run before getRequestQueue returns a queue; calling it
 * again replaces the client, and since OkHttpNetwork reads the static client on each request,
 * later requests use the new one while the queue and its cache are kept.
 */
package com.garlavo.common.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;

import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.garlavo.common.network.interceptor.InterceptorManager;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The shared HTTP stack: an OkHttp client with the registered interceptors and the user agent,
 * under one Volley request queue. Initializing again rebuilds the client; the queue stays.
 */
public class NetworkConfig {

    private static OkHttpClient client;
    private static RequestQueue requestQueue;

    public static synchronized void initialize(Context context, final String userAgent, boolean trustAllCertificates) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Added first, so it runs before the registered interceptors; header replaces any
        // User-Agent the request already had.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
            }
        });
        // A snapshot taken now: interceptors registered later are only used after the next
        // initialize.
        for (Interceptor interceptor : InterceptorManager.getAll()) {
            builder.addInterceptor(interceptor);
        }
        if (trustAllCertificates) {
            trustAll(builder);
        }
        client = builder.build();
        // The queue is made and started only once; its cache lives in a volley folder under the
        // app's cache directory.
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new OkHttpNetwork());
            requestQueue.start();
        }
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    @SuppressLint("TrustAllX509TrustManager")
    private static void trustAll(OkHttpClient.Builder builder) {
        X509TrustManager manager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{manager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), manager).hostnameVerifier((host, session) -> true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends Volley's requests through the shared OkHttp client. An answer of 400 or more is a
     * ServerError; a failed connection is a NoConnectionError.
     */
    private static class OkHttpNetwork implements Network {

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            // Start time for the network time reported in the NetworkResponse.
            long start = SystemClock.elapsedRealtime();
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
            try {
                // getHeaders and getBody can throw Volley's AuthFailureError, which propagates as
                // is, since only IOException is caught below.
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
                byte[] body = request.getBody();
                // OkHttp needs a body object, so a missing body becomes an empty array; an
                // unparseable content type gives a null media type.
                RequestBody requestBody = RequestBody.create(
                        MediaType.parse(request.getBodyContentType()), body != null ? body : new byte[0]);
                switch (request.getMethod()) {
                    case Request.Method.POST:
                        builder.post(requestBody);
                        break;
                    case Request.Method.PUT:
                        builder.put(requestBody);
                        break;
                    case Request.Method.DELETE:
                        // DELETE carries a body only when the Volley request has one.
                        builder.delete(body != null ? requestBody : null);
                        break;
                    default:
                        builder.get();
                }
                // newBuilder shares the client's connection pool and interceptors while applying
                // this request's timeout; a timeout of 2500 ms sets both connect and read to 2500
                // ms.
                OkHttpClient timed = client.newBuilder()
                        .connectTimeout(request.getTimeoutMs(), TimeUnit.MILLISECONDS)
                        .readTimeout(request.getTimeoutMs(), TimeUnit.MILLISECONDS).build();
                // try-with-resources closes the response and its body once they are copied.
                try (Response response = timed.newCall(builder.build()).execute()) {
                    List<Header> headers = new ArrayList<>();
                    // Every header line is kept in response order, including repeated names.
                    for (int i = 0; i < response.headers().size(); i++) {
                        headers.add(new Header(response.headers().name(i), response.headers().value(i)));
                    }
                    // The body is read before the status check so an error answer still carries
                    // its bytes; notModified is always false.
                    NetworkResponse networkResponse = new NetworkResponse(response.code(), response.body().bytes(),
                            false, SystemClock.elapsedRealtime() - start, headers);
                    // For example a 404 reply becomes a ServerError whose networkResponse has
                    // status 404 and the body; codes below 400 are returned.
                    if (response.code() >= 400) {
                        throw new ServerError(networkResponse);
                    }
                    return networkResponse;
                }
            } catch (IOException e) {
                // Any I/O failure, including a connect or read timeout, surfaces as
                // NoConnectionError; the ServerError above is not an IOException and passes
                // through.
                throw new NoConnectionError(e);
            }
        }
    }
}
