/*
 * Shows a loading indicator only while the cast manager reports buffering; every progress report
 * hides it until the next status change.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.cast.MediaStatus;

public class CastControllerLoadingView extends CastControllerBaseView {
    public CastControllerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastControllerLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Visible only while the manager reports the buffering state; hidden when there is no manager.
     */
    @Override
    public void onStatusChanged() {
        super.onStatusChanged();
        if (getCastManager() == null || MediaStatus.PLAYER_STATE_BUFFERING != getCastManager().getPlaybackState()) {
            hideView(this);
        } else {
            showView(this);
        }
    }

    @Override
    public void onProgressChanged(long progress, long duration) {
        super.onProgressChanged(progress, duration);
        setVisibility(GONE);
    }
}
