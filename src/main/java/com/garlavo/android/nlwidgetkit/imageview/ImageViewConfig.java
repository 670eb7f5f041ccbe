package com.garlavo.android.nlwidgetkit.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Sets up the image loading and caching shared by every NLImageView.
 */
public class ImageViewConfig {
    private static final int MEMORY_CACHE_ENTRIES = 20;
    private static ImageLoader imageLoader;

    /**
     * @param debug whether the loader logs its requests
     */
    public static void init(Context context, boolean debug) {
        VolleyLog.DEBUG = debug;
        RequestQueue queue = new RequestQueue(
                new DiskBasedCache(new File(context.getCacheDir(), "images")),
                new ImageNetwork());
        queue.start();
        final LruCache<String, Bitmap> cache = new LruCache<>(MEMORY_CACHE_ENTRIES);
        imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    static ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Fetches image bytes with OkHttp (Volley's HurlStack needs the Apache HTTP classes).
     */
    private static class ImageNetwork implements Network {
        private final OkHttpClient client = new OkHttpClient();

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            okhttp3.Request call = new okhttp3.Request.Builder().url(request.getUrl()).build();
            try (Response response = client.newCall(call).execute()) {
                if (!response.isSuccessful()) {
                    throw new ServerError();
                }
                return new NetworkResponse(response.body().bytes());
            } catch (IOException e) {
                throw new NoConnectionError(e);
            }
        }
    }
}
