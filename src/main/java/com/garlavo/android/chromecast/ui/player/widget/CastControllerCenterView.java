/*
 * Center region of the cast controller, with play, rewind, forward, live and caption buttons.
 * setCollapsed switches between a collapsed and an expanded container. Each status change or new
 * video re-checks whether the current video plays remotely with a known state and a positive
 * duration, and shows or hides the whole region to match. While buffering, the collapsed play
 * button is hidden.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.cast.MediaStatus;
import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.CastResourceIds.CastIds;
import com.garlavo.android.chromecast.provider.CastTrackKeys;

/**
 * The center region of the cast controller, holding play, rewind, forward, live and
 * caption buttons in an expanded and a collapsed layout.
 */

public class CastControllerCenterView extends CastControllerBaseView {
    private ImageView collapsedPlayButton;
    private ImageView playButton;
    private View rewindButton, rewindLiveButton;
    private View forwardButton;
    private View liveButton;
    private View captionsButton;

    private ViewGroup collapsedContainer;
    private ViewGroup expandedContainer;
    /**
     * Starts collapsed, but the containers keep their layout visibility until setCollapsed calls
     * updateCollapsedLayout.
     */
    private boolean collapsed = true;

    public CastControllerCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastControllerCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        expandedContainer = findViewById(CastIds.cast_controller_center_container);
        collapsedContainer = findViewById(CastIds.cast_controller_center_collapsed_container);
        playButton = findViewById(CastIds.cast_play);
        collapsedPlayButton = findViewById(CastIds.cast_play_collapsed);

        rewindButton = findViewById(CastIds.cast_rewind);
        rewindLiveButton = findViewById(CastIds.cast_rewind_live);
        forwardButton = findViewById(CastIds.cast_forward);
        liveButton = findViewById(CastIds.cast_to_live);
        captionsButton = findViewById(CastIds.cast_closed_caption);
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        updateCollapsedLayout();
    }

    protected void updateCollapsedLayout() {
        if (collapsed) {
            // Null containers are skipped by hideView and showView, so a layout may lack either
            // one.
            hideView(expandedContainer);
            showView(collapsedContainer);
        } else {
            hideView(collapsedContainer);
            showView(expandedContainer);
        }
    }

    @Override
    public void setVideo(CastTrackKeys video) {
        // Re-evaluates visibility at once for the new video instead of waiting for a status
        // callback.
        super.setVideo(video);
        onStatusChanged();
    }

    @Override
    public void onStatusChanged() {
        super.onStatusChanged();
        // Reads the provider's current instance rather than the field set at construction.
        final CastManager castManager = getCastManager();
        // Without a manager the state is unknown, which fails the check below and hides the view.
        int playerState = castManager == null ? MediaStatus.PLAYER_STATE_UNKNOWN
                : castManager.getPlayerState();

        // For example, a playing state with a duration of 60000 shows the view, while an idle or
        // unknown state, a missing client or a duration of 0 hides it.
        if (isCurrentVideoCastable() && MediaStatus.PLAYER_STATE_IDLE != playerState
                && MediaStatus.PLAYER_STATE_UNKNOWN != playerState
                && castManager.getRemoteMediaClient() != null
                && castManager.getRemoteMediaClient().getStreamDuration() > 0) {
            showView(this);
            // Buffering hides the collapsed play button. Otherwise it is shown only in collapsed
            // mode, and in expanded mode it is left as it is.
            if (MediaStatus.PLAYER_STATE_BUFFERING == playerState) {
                hideView(collapsedPlayButton);
            } else if (collapsed) {
                showView(collapsedPlayButton);
            }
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
