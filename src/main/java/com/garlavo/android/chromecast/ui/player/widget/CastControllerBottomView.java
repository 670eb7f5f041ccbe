/*
 * Bottom strip holding position and duration text and a seek bar. It is shown only while the
 * current video plays on the cast device with a known duration, and it re-checks this on each
 * status change and each new video.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaStatus;
import com.garlavo.android.chromecast.CastResourceIds.CastIds;
import com.garlavo.android.chromecast.provider.CastTrackKeys;

/**
 * The bottom region of the cast controller, holding the position and duration views and
 * a {@link SeekBar}.
 */

public class CastControllerBottomView extends CastControllerBaseView {
    private TextView positionView;
    private TextView durationView;
    private SeekBar  seekBar;

    public CastControllerBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastControllerBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        positionView = findViewById(CastIds.cast_position);
        durationView = findViewById(CastIds.cast_duration);
        seekBar      = findViewById(CastIds.cast_seek_bar);
    }

    /**
     * Re-evaluates visibility at once for the new video instead of waiting for a status
     * callback.
     */
    @Override
    public void setVideo(CastTrackKeys video) {
        super.setVideo(video);
        // Re-checks visibility at once for the new video instead of waiting for a status callback.
        onStatusChanged();
    }

    @Override
    public void onStatusChanged() {
        super.onStatusChanged();
        // Shown only when castable, not idle and with a duration above 0; for example, a duration
        // of 0 hides the strip.
        if (isCurrentVideoCastable() && MediaStatus.PLAYER_STATE_IDLE
                != getCastManager().getPlayerState()
                && getCastManager().getRemoteMediaClient().getStreamDuration() > 0) {
            showView(this);
        } else {
            hideView(this);
        }
    }

    @Override
    public void onProgressUpdated(long progress, long duration) {
        // Only delegates, so the base class still calls the onProgressChanged hook.
        super.onProgressUpdated(progress, duration);
    }
}
