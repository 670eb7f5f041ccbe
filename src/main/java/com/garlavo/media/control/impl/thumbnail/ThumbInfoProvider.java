/*
 * Grabs one frame per call from the thumbnail's URL with a new MediaMetadataRetriever, and returns
 * null when the source cannot be read.
 */
package com.garlavo.media.control.impl.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.garlavo.media.control.MediaControl.ThumbnailsSupport.ThumbnailsCallback;
import com.garlavo.media.control.VideoView;
import com.garlavo.media.core.DataType.IdThumbnail;

/**
 * Takes preview frames from the thumbnail's source with MediaMetadataRetriever.
 */
public class ThumbInfoProvider implements ThumbnailsCallback {

    private final Context context;

    public ThumbInfoProvider(VideoView videoView) {
        // The application context outlives the video view's screen, so holding it keeps no
        // Activity alive.
        context = videoView.getContext().getApplicationContext();
    }

    @Override
    public Bitmap loadFrame(IdThumbnail thumbnail, long timeUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.parse(thumbnail.url));
            // OPTION_CLOSEST_SYNC returns the key frame nearest to timeUs, not the exact frame.
            return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Release runs on every path, and its own failure is swallowed so that it cannot
                // replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
