package com.garlavo.media.control.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garlavo.media.control.impl.util.BitmapFetcher;

import java.io.IOException;

/**
 * An ImageView for loading image. To use this ImageView, you should be aware of those points:
 * <p>
 * <p>1. Image loading task will be canceled by following cases:
 * <p>1.1 {@link RemoteImageView} is detached from window.
 * <p>1.2 Call {@link #setImageDrawable(Drawable)} after {@link #loadImage(String)}. This means we
 * take changes outside ImageView as first position.
 */
public class RemoteImageView extends AppCompatImageView {

    /**
     * The image loading task.
     */
    private ImageLoadTask loadTask;

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cancel image load task if the view is detached from window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelLoad();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        cancelLoad();
    }

    /**
     * Show a image with specified image URL. The loading is based on {@link AsyncTask}.
     *
     * @param url Specified image URL.
     */
    public void loadImage(String url) {
        // A null or empty URL leaves the current image and any running load unchanged.
        if (TextUtils.isEmpty(url)) return;

        // Only one load runs at a time; the earlier one is cancelled first.
        cancelLoad();
        loadTask = new ImageLoadTask(url);
        loadTask.execute();
    }

    /**
     * Cancel image loading.
     */
    private void cancelLoad() {
        // cancel(true) may interrupt the background fetch; finished tasks are skipped.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    private class ImageLoadTask extends AsyncTask<Void, Void, Drawable> {

        private final String url;

        public ImageLoadTask(String url) {
            this.url = url;
        }

        @Override
        protected Drawable doInBackground(Void... voids) {
            return loadBitmap();
        }

        protected Drawable loadBitmap() {
            try {
                Bitmap bitmap = BitmapFetcher.fetch(url);

                // An IOException or a null bitmap gives a null drawable, which clears the image.
                if (bitmap != null) return new BitmapDrawable(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showDrawable(Drawable drawable) {
            super.onPostExecute(drawable);
            // loadTask is null once cancelLoad has run, so a result that arrives after
            // cancellation is dropped.
            if (loadTask != null) {
                setImageDrawable(drawable);
                loadTask = null;
            }
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            showDrawable(drawable);
        }
    }
}
