/*
 * Base for cast controller widgets. Each constructor takes the shared CastManager and decides
 * whether cast is enabled. While attached, the view registers itself for session and progress
 * events and registers an inner callback for remote media events. Those events are forwarded to
 * empty hook methods that subclasses override. A session visibility change shows or hides the
 * whole view, but only while enabled.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.CastManagerProvider;
import com.garlavo.android.chromecast.listener.CastSessionListener;
import com.garlavo.android.chromecast.provider.CastTrackKeys;

/**
 * A base view for cast controller widgets, shown or hidden with the cast session and
 * notified of remote media changes.
 */

public abstract class CastControllerBaseView extends FrameLayout
        implements RemoteMediaClient.ProgressListener, CastSessionListener, VideoBindable {

    /**
     * May be null when the provider has no instance; the code here checks it before each use.
     */
    protected final CastManager castManager;
    /**
     * True only when a manager exists and reports cast available.
     */
    protected boolean chromecastEnabled;
    protected CastTrackKeys currentVideo;

    public CastControllerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        castManager = getCastManager();
        chromecastEnabled = castManager != null && castManager.isCastAvailable();
    }

    public CastControllerBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        castManager = getCastManager();
        chromecastEnabled = castManager != null && castManager.isCastAvailable();
    }

    public void setEnabledChromecast(boolean enabled) {
        // Can only narrow availability: passing true while cast is unavailable still gives false.
        chromecastEnabled = enabled && castManager != null && castManager.isCastAvailable();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (castManager != null) {
            // Each registration here is matched by a removal in onDetachedFromWindow, so a
            // detached view gets no callbacks and is no longer held by the manager.
            castManager.addSessionListener(this);
            castManager.addListener(mediaListener);
            castManager.addProgressListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (castManager != null) {
            castManager.removeSessionListener(this);
            castManager.removeListener(mediaListener);
            castManager.removeProgressListener(this);
        }
    }

    /**
     * Returns the provider's current instance on each call, which subclasses use in their handlers
     * instead of the field captured at construction.
     */
    protected CastManager getCastManager() {
        return CastManagerProvider.getInstance();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // While disabled, session changes leave the visibility as it is.
        if (!chromecastEnabled) {
            return;
        }
        if (visible) {
            showView(this);
        } else {
            hideView(this);
        }
    }

    @Override
    public void setVideo(CastTrackKeys video) {
        // Only stores the video; subclasses that override this re-check their visibility
        // afterwards.
        currentVideo = video;
    }

    @Override
    public void onProgressUpdated(long progress, long duration) {
        // Bridges the SDK progress callback to the overridable onProgressChanged hook.
        onProgressChanged(progress, duration);
    }

    public void onProgressChanged(long progress, long duration) {}

    /**
     * Empty hooks called from mediaListener; subclasses override only the ones they need.
     */
    public void onStatusChanged() {}
    public void onMetadataChanged() {}
    public void onQueueChanged() {}
    public void onPreloadStatusChanged() {}
    public void onSendingRemoteMediaRequest() {}
    public void onAdBreakStatusChanged() {}


    protected boolean isCurrentVideoCastable() {
        // True only when a manager exists, a video is set, the manager's current video has that
        // id, and cast is enabled.
        return castManager != null && currentVideo != null
                && castManager.isCurrentVideo(currentVideo.getVideoId()) && chromecastEnabled;
    }

    /**
     * Each callback runs the SDK default first, then calls the matching hook.
     */
    private final RemoteMediaClient.Callback mediaListener = new RemoteMediaClient.Callback() {

        @Override
        public void onStatusUpdated() {
            super.onStatusUpdated();
            onStatusChanged();
        }

        @Override
        public void onMetadataUpdated() {
            super.onMetadataUpdated();
            onMetadataChanged();
        }

        @Override
        public void onQueueStatusUpdated() {
            super.onQueueStatusUpdated();
            onQueueChanged();
        }

        @Override
        public void onPreloadStatusUpdated() {
            super.onPreloadStatusUpdated();
            onPreloadStatusChanged();
        }

        @Override
        public void onSendingRemoteMediaRequest() {
            super.onSendingRemoteMediaRequest();
            // Qualified with the outer class because the callback has a method of the same name;
            // an unqualified call would call itself.
            CastControllerBaseView.this.onSendingRemoteMediaRequest();
        }

        @Override
        public void onAdBreakStatusUpdated() {
            super.onAdBreakStatusUpdated();
            onAdBreakStatusChanged();
        }
    };

    protected void showView(View view) {
        // Sets visibility only when it differs, so repeated calls change nothing; a null view is
        // ignored.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void hideView(View view) {
        if (view != null && View.GONE != view.getVisibility()) {
            view.setVisibility(View.GONE);
        }
    }
}
