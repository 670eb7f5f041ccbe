/*
 * Shows a preview image in the seek bar's popup while the user drags, in place of the popup's
 * position text. setThumbnails stores the list and callback and swaps the popup content to an
 * inflated preview view. Each seek-state update asks a lazily created ThumbnailLoader for a frame
 * near the drag position, at most once per 500 drag units. Loaded frames arrive through
 * frameCallback, which shows the bitmap and records the frame's position. getSeekPosition then
 * returns that position once dragging stops, and the touch listener clears it when a new drag
 * begins.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garlavo.media.R;
import com.garlavo.media.control.Logger;
import com.garlavo.media.control.PlayerListener.PlaybackState;
import com.garlavo.media.control.MediaControl.ThumbnailsSupport;
import com.garlavo.media.control.MediaControl.ThumbnailsSupport.ThumbnailsCallback;
import com.garlavo.media.control.impl.util.ThumbnailLoader;
import com.garlavo.media.core.DataType.IdThumbnail;

import java.util.List;

public class CommonThumbnailsSeekBar extends CommonPositionSeekBar implements ThumbnailsSupport {

    private int thumbnailResId;

    private View thumbnailView;

    private ImageView thumbnailImage;

    private ThumbnailLoader thumbnailLoader;

    private List<IdThumbnail> thumbnails;

    private ThumbnailsCallback thumbnailsCallback;

    private IdThumbnail currentThumbnail;

    private long lastSeekTime;

    private long previewPosition = -1;

    public CommonThumbnailsSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonThumbnailsSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        super.setOnSeekBarChangeListener(internalSeekBarListener);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes, the popup's default preview id is used. The same id is also the
        // fallback when the styled attribute is absent.
        if (context == null || attrs == null) {
            thumbnailResId = R.id.m_popup_preview;
        } else {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.M_CommonMarkerSeekBar, 0, 0);
            thumbnailResId = typedArray.getResourceId(R.styleable.M_CommonMarkerSeekBar_m_popupPreviewId, R.id.m_popup_preview);
            // The TypedArray has to be recycled once read. The id is already copied into
            // thumbnailResId.
            typedArray.recycle();
        }
    }

    private void updatePopupThumbnail() {
        ViewGroup content = (ViewGroup) getPopupContent();
        if (content == null) return;

        // The popup keeps its position view until a non-empty list and a callback are both set.
        if (!hasThumbnails()) return;

        setupThumbnailView(content);
        View positionView = content.findViewById(R.id.m_popup_position_container);
        if (positionView != null) content.removeView(positionView);

        // The inflated preview replaces the position container that was removed from the popup
        // content.
        setPositionContentView(thumbnailView);
    }

    protected void setupThumbnailView(View contentView) {
        if (contentView == null) return;

        ViewStub stub = contentView.findViewById(R.id.m_popup_preview_viewstub);
        // A ViewStub removes itself from the hierarchy when inflated, so later calls find no stub
        // and keep the view inflated earlier.
        if (stub != null) thumbnailView = stub.inflate();

        // A resource id of 0 means no image view is looked up, so frames are never drawn.
        if (thumbnailResId != 0 && thumbnailView != null) {
            thumbnailImage = thumbnailView.findViewById(thumbnailResId);
        }
    }

    //    #################################### Thumbnails Support ###################################

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // The caller's listener is only stored. The internal listener installed in init stays on
        // the SeekBar and forwards each event to this one.
        seekBarListener = listener;
    }

    @Override
    public long getSeekPosition() {
        // After a drag ends, a loaded preview's position wins over the bar's own position, so a
        // seek goes to the frame the user saw.
        if (!isDragging() && previewPosition >= 0) {
            Logger.log("vtt", "thumbnail seekTo" + previewPosition);
            return previewPosition;
        } else return super.getSeekPosition();
    }

    @Override
    protected void onSeekStateUpdated(PlaybackState playbackState) {
        super.onSeekStateUpdated(playbackState);
        updateThumbnailForPosition(playbackState);
    }

    private void updateThumbnailForPosition(PlaybackState playbackState) {
        // A missing list, empty list or missing callback releases the loader; a new one is created
        // once thumbnails are set again.
        if (!hasThumbnails()) {
            releaseThumbnailLoader();
            return;
        }

        if (thumbnailLoader == null) thumbnailLoader = new ThumbnailLoader(thumbnailsCallback);
        // Without a popup to show, nothing is loaded.
        if (thumbnailLoader == null || !shouldShowPopup()) return;

        long dragTimeUs = playbackState.dragPosition * 1000L;
        // The drag position is scaled by 1000 and compared against 500 * 1000. Example: the last
        // request at 1000 scaled to 1,000,000, a drag to 1200 gives 1,200,000, and the difference
        // of 200,000 is below 500,000, so no load happens.
        if (Math.abs(dragTimeUs - lastSeekTime) < 500 * 1000) return;

        lastSeekTime = dragTimeUs;
        // When the loader accepts the request, the popup is refreshed. Otherwise a popup that is
        // showing is closed.
        if (thumbnailLoader.loadThumbnail(currentThumbnail, lastSeekTime, frameCallback)) refreshPopup();
        else if (getPopupWindow().isShowing()) getPopupWindow().dismiss();
    }

    private boolean hasThumbnails() {
        return thumbnails != null && !thumbnails.isEmpty() && thumbnailsCallback != null;
    }

    @Override
    public void setThumbnails(List<IdThumbnail> thumbnails, ThumbnailsCallback callback) {
        // The old loader is released; the next update builds one from the new callback.
        clearThumbnails();
        this.thumbnails = thumbnails;
        thumbnailsCallback = callback;
        // Only the first entry is handed to the loader as currentThumbnail. It is null for a null
        // or empty list.
        currentThumbnail = thumbnails != null && !thumbnails.isEmpty() ? thumbnails.get(0) : null;
        // This only swaps the popup content if the list is non-empty and the callback is non-null.
        updatePopupThumbnail();
    }

    @Override
    public void clearThumbnails() {
        releaseThumbnailLoader();

        thumbnails = null;
        thumbnailsCallback = null;
    }

    private void releaseThumbnailLoader() {
        if (thumbnailLoader != null) {
            thumbnailLoader.release();
            thumbnailLoader = null;
        }
    }

    //    #################################### Seek Bar Change Handler ##############################

    private OnSeekBarChangeListener seekBarListener;

    /**
     * Installed directly on the SeekBar. It resets preview state at touch start and stop before
     * passing the event to the caller's listener.
     */
    private final OnSeekBarChangeListener internalSeekBarListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBarListener != null) seekBarListener.onProgressChanged(seekBar, progress, fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            cancelPreview();
            if (seekBarListener != null) seekBarListener.onStartTrackingTouch(seekBar);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            finishPreview();
            if (seekBarListener != null) seekBarListener.onStopTrackingTouch(seekBar);
        }

        private void cancelPreview() {
            if (thumbnailLoader != null) thumbnailLoader.onStartTracking();
            // Clearing the bitmap and position keeps a frame from the previous drag from showing
            // or steering the next seek.
            if (thumbnailImage != null) thumbnailImage.setImageBitmap(null);
            previewPosition = -1;
        }

        private void finishPreview() {
            if (thumbnailLoader != null) thumbnailLoader.onStopTracking();
            // With previewPosition at -1, getSeekPosition falls back to the bar's own position
            // until a new frame loads.
            previewPosition = -1;
        }
    };

    //    #################################### Frame Callback #######################################

    private final FrameCallback.FrameListener frameCallback = new FrameCallback.FrameListener() {
        @Override
        public void onLoadingChanged(boolean loading) {
        }

        @Override
        public void onFrameLoaded(long position, Bitmap bitmap) {
            // Recorded for getSeekPosition, which uses it once dragging has stopped.
            previewPosition = position;
            if (thumbnailImage != null) thumbnailImage.setImageBitmap(bitmap);
        }
    };

    public interface FrameCallback {
        interface FrameListener {
            void onLoadingChanged(boolean isLoading);

            void onFrameLoaded(long position, Bitmap bitmap);
        }
    }
}
