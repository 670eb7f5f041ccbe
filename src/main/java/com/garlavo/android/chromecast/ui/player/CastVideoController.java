package com.garlavo.android.chromecast.ui.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.UIMediaController;
import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.CastManagerProvider;
import com.garlavo.android.chromecast.CastResourceIds.CastIds;
import com.garlavo.android.chromecast.listener.CastControllerCallback;
import com.garlavo.android.chromecast.listener.CastSessionListener;
import com.garlavo.android.chromecast.util.CastUtils;
import com.garlavo.android.chromecast.provider.CastTrackKeys;
import com.garlavo.android.chromecast.ui.player.listener.CastCompletionListener;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerCenterView;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerConnectionView;
import com.garlavo.android.chromecast.ui.player.widget.VideoBindable;

/**
 * A container of cast controller widgets that tracks the current video and its
 * playback position on the cast device.
 */

public class CastVideoController extends FrameLayout {
    /**
     * On by default; see setStrictMode.
     */
    private boolean strictMode = true;
    private CastTrackKeys currentVideo;
    /**
     * Last known playback position, set by progress updates and on completion.
     */
    private long position;

    private CastManager castManager;
    private UIMediaController uiMediaController;
    private View loadingView;
    private CastControllerConnectionView connectionView;
    private CastControllerCenterView centerView;

    public CastVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CastVideoController(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        centerView = findViewById(CastIds.cast_controller_center_view);
        loadingView = findViewById(CastIds.cast_controller_loading_view);
        connectionView = findViewById(CastIds.m_connection_panel);
    }

    /**
     * A null video is stored, but it is not passed down, so child views keep their previous video.
     * Once attached, the connection view then hands the video to the session; its connect check loads it there.
     */
    public void setCurrentVideo(CastTrackKeys video) {
        currentVideo = video;
        attachVideo(this, currentVideo);
        if (connectionView != null && castManager != null) {
            connectionView.startPlayback(currentVideo, false, connectCheckCallback);
        }
    }

    /**
     * Depth-first walk that hands the video to this view and every VideoBindable descendant.
     */
    private void attachVideo(View view, CastTrackKeys video) {
        if (view == null || video == null) {
            return;
        }

        if (view instanceof VideoBindable) {
            ((VideoBindable) view).setVideo(video);
        }

        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int childCount = parent.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    attachVideo(parent.getChildAt(i), video);
                }
            }
        }
    }

    public long getCurrentPosition() {
        return position;
    }

    private CastCompletionListener mCompletionListener;
    public void setOnCastCompletionListener(CastCompletionListener listener) {
        mCompletionListener = listener;
    }

    /**
     * Handles remote media status changes: reports completion of the current video, a lost
     * connection, or (in strict mode) a different video playing on the cast device.
     */
    private final RemoteMediaClient.Listener mediaStatusCallback = new RemoteMediaClient.Listener() {
        // Completion needs idle, idle reason finished, a remote client, no stream duration and a
        // position above 0, which is then kept as the final position.
        @Override
        public void onStatusUpdated() {
            if (MediaStatus.PLAYER_STATE_IDLE == castManager.getPlayerState() &&
                    MediaStatus.IDLE_REASON_FINISHED == castManager.getIdleReason() &&
                    castManager.getRemoteMediaClient() != null &&
                    castManager.getRemoteMediaClient().getStreamDuration() == 0 &&
                    castManager.getRemoteMediaClient().getApproximateStreamPosition() > 0) {
                position = castManager.getRemoteMediaClient().getApproximateStreamPosition();
                notifyCompletion();
            } else if (castControllerListener != null) {
                RemoteMediaClient remoteMediaClient = castManager.getRemoteMediaClient();
                if(remoteMediaClient == null || !remoteMediaClient.hasMediaSession()
                        || !castManager.isConnected()) {
                    castControllerListener.onStatus(CastControllerListener.Status.NO_CONNECTION);
                }
                // Skipped when strict mode is off or no video was set.
                if (strictMode && currentVideo != null
                        && !castManager.isCurrentVideo(currentVideo.getVideoId())) {
                    castControllerListener.onStatus(CastControllerListener.Status.DIFFERENT_VIDEO);
                }
            }
        }

        // Only onStatusUpdated is acted on; the other callbacks are left empty.
        @Override
        public void onMetadataUpdated() {

        }

        @Override
        public void onQueueStatusUpdated() {

        }

        @Override
        public void onPreloadStatusUpdated() {

        }

        @Override
        public void onSendingRemoteMediaRequest() {

        }

        @Override
        public void onAdBreakStatusUpdated() {

        }

    };

    private final CastSessionListener castStateListener = new CastSessionListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            // Only hiding follows the session; a visible event does not show the controller again.
            if (!visible) {
                hide();
            }
        }
    };

    private final CastControllerCallback connectCheckCallback = new CastControllerCallback() {
        @Override
        public boolean checkConnect() {
            castManager.loadVideo(currentVideo);
            return false;
        }
    };

    private final RemoteMediaClient.ProgressListener progressListener = new RemoteMediaClient.ProgressListener() {

        @Override
        public void onProgressUpdated(long progress, long duration) {
            // Keeps the latest progress so getCurrentPosition needs no call to the device; the
            // duration is ignored.
            position = progress;
        }
    };

    /**
     * Follows the cast manager's progress and session, and the remote status through a UIMediaController, while
     * attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        castManager = CastManagerProvider.getInstance();
        if (castManager != null && castManager.isCastEnabled()) {
            castManager.addProgressListener(progressListener);
            castManager.addSessionListener(castStateListener);
            uiMediaController = new UIMediaController((Activity) getContext());
            uiMediaController.setPostRemoteMediaClientListener(mediaStatusCallback);
        }
    }

    /**
     * Releases the registered listeners when detached from the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching always releases the listeners.
        release();
    }

    public void setCollapsed(boolean collapsed) {
        if (centerView != null) { centerView.setCollapsed(collapsed); }
    }

    /**
     * Each step is skipped when its object is null, so this can run before setup.
     */
    public void release() {
        if (uiMediaController != null) {
            // Passing null clears the status callback on the client before it is disposed.
            uiMediaController.setPostRemoteMediaClientListener(null);
            uiMediaController.dispose();
        }

        if (castManager != null) {
            castManager.removeProgressListener(progressListener);
            castManager.removeSessionListener(castStateListener);
        }
    }

    /**
     * In strict mode (the default), a status change reports DIFFERENT_VIDEO to the
     * listener when the cast device plays another video than the current one.
     */
    public void setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;
    }


    private CastControllerListener castControllerListener;
    public CastControllerListener getCastControllerListener() {
        return castControllerListener;
    }
    public void setCastControllerListener(CastControllerListener castControllerListener) {
        this.castControllerListener = castControllerListener;
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Fires only when the manager's current video matches this controller's video, so completion
     * of another video is not reported.
     */
    protected void notifyCompletion() {
        if (castManager != null && currentVideo != null) {
            if (CastUtils.isSameVideo(castManager.getCurrentVideo(), currentVideo)
                    && mCompletionListener != null) {
                mCompletionListener.onCompleted();
            }
        }
    }
}
