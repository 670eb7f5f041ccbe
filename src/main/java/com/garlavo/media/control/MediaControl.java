package com.garlavo.media.control;

import android.graphics.Bitmap;

import com.garlavo.media.core.DataType.IdThumbnail;

import java.util.List;

/**
 * Callback and support types shared by the player and its control views.
 */
public interface MediaControl {

    interface OnRequestRestartListener {
        /**
         * @param seekTime position to restart from, or null
         * @return true when the restart is handled
         */
        boolean onRequestRestart(Long seekTime);
    }

    interface OnErrorListener {
        void onError(MediaError error);
    }

    interface OnHorizontallyScrollListener {
        boolean onScrollHorizontally(int phase, int direction, int diff);
    }

    /**
     * A view that previews frames of the media.
     */
    interface ThumbnailsSupport {
        void setThumbnails(List<IdThumbnail> thumbnails, ThumbnailsCallback callback);

        void clearThumbnails();

        interface ThumbnailsCallback {
            /**
             * Returns the frame at timeUs (microseconds), or null. Called off the main thread.
             */
            Bitmap loadFrame(IdThumbnail thumbnail, long timeUs);
        }
    }
}
