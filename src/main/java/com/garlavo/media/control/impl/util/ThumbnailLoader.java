/*
 * Runs frame loads on its own HandlerThread, which the constructor starts, and posts each result
 * back to the main thread. A load that is already running still finishes and delivers its result.
 * After release the thread has quit and the loader cannot load again.
 */
package com.garlavo.media.control.impl.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.garlavo.media.control.MediaControl.ThumbnailsSupport.ThumbnailsCallback;
import com.garlavo.media.control.impl.CommonThumbnailsSeekBar.FrameCallback.FrameListener;
import com.garlavo.media.core.DataType.IdThumbnail;

/**
 * Loads preview frames one at a time on a worker thread; a newer request replaces a waiting one.
 */
public class ThumbnailLoader {

    private final ThumbnailsCallback callback;
    private final HandlerThread thread = new HandlerThread("ThumbnailLoader");
    private final Handler worker;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ThumbnailLoader(ThumbnailsCallback callback) {
        this.callback = callback;
        thread.start();
        worker = new Handler(thread.getLooper());
    }

    /**
     * The frame's position reaches the listener in ms.
     */
    public boolean loadThumbnail(final IdThumbnail thumbnail, final long timeUs, final FrameListener listener) {
        // A null thumbnail returns false and leaves the listener untouched.
        if (thumbnail == null) {
            return false;
        }
        // A queued request dropped here never gets its own onLoadingChanged(false); the reply to
        // the newer request ends the loading state.
        worker.removeCallbacksAndMessages(null);
        listener.onLoadingChanged(true);
        worker.post(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = callback.loadFrame(thumbnail, timeUs);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadingChanged(false);
                        if (bitmap != null) {
                            // A timeUs of 12345678 arrives as 12345, since the integer division
                            // drops the remainder.
                            listener.onFrameLoaded(timeUs / 1000, bitmap);
                        }
                    }
                });
            }
        });
        return true;
    }

    /**
     * Clears queued loads; a load already running still delivers.
     */
    public void onStartTracking() {
        worker.removeCallbacksAndMessages(null);
    }

    public void onStopTracking() {
        worker.removeCallbacksAndMessages(null);
    }

    public void release() {
        worker.removeCallbacksAndMessages(null);
        thread.quit();
    }
}
