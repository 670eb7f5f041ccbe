/*
 * init must run before any NLImageView loads an image, since it creates the single ImageLoader
 * they share from the app's request queue and an in-memory cache; until then getImageLoader
 * returns null. Calling init again replaces the loader and starts a fresh, empty cache.
 */
package com.garlavo.android.nlwidgetkit.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.garlavo.common.network.NetworkConfig;

/**
 * Sets up the image loading and caching shared by every NLImageView.
 */
public class ImageViewConfig {
    /**
     * sizeOf is not overridden, so LruCache counts entries and holds at most 20 bitmaps whatever
     * their size.
     */
    private static final int MEMORY_CACHE_ENTRIES = 20;
    private static ImageLoader imageLoader;

    /**
     * @param debug whether the loader logs its requests
     */
    public static void init(Context context, boolean debug) {
        VolleyLog.DEBUG = debug;
        RequestQueue queue = NetworkConfig.getRequestQueue();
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
}
