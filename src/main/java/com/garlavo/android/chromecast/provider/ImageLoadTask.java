/*
 * Loads a bitmap from a URL on the shared AsyncTask thread pool and hands it to a callback on the
 * main thread. execute skips the background work for an empty or null URL and reports null at
 * once. cancelTask drops the callback before cancelling, so onPostExecute finds no callback to
 * call.
 */
package com.garlavo.android.chromecast.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one image; the callback gets null when there is no URL or the download fails.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bitmap);
    }

    private final String url;
    private ImageLoadCallback callback;

    public ImageLoadTask(Context context, String url, ImageLoadCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void execute() {
        if (TextUtils.isEmpty(url)) {
            // Called directly on the calling thread, not by the framework, so an empty URL reports
            // null synchronously.
            onPostExecute(null);
        } else {
            executeOnExecutor(THREAD_POOL_EXECUTOR);
        }
    }

    public void cancelTask() {
        callback = null;
        // true interrupts the download thread if it is already running.
        cancel(true);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (callback != null) {
            callback.onImageLoaded(bitmap);
        }
    }
}
