/*
 * Fetches with blocking HTTP and decodes with BitmapFactory, so it must run off the main thread.
 * IOException reaches the caller, undecodable data yields null, and the stream and connection
 * close on every path.
 */
package com.garlavo.media.control.impl.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapFetcher {

    public static Bitmap fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        } finally {
            connection.disconnect();
        }
    }
}
