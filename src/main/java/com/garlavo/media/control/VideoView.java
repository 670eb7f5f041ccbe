/*
 * Wraps one MediaPlayer at a time, drawing it on a child SurfaceView and forwarding its prepare,
 * completion, error, seek, buffering and timed metadata events to the listener. open replaces any
 * earlier player and prepares asynchronously, while the surface callbacks attach or detach the
 * display in whichever order player and surface appear. The surface is resized to the video's
 * aspect ratio when the view size, video size or mode changes. Full screen is toggled directly or
 * by rotation, saving and restoring the activity's requested orientation.
 */
package com.garlavo.media.control;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.TimedMetaData;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.garlavo.media.control.assist.PlayerAssist;

import java.io.IOException;

/**
 * Plays media with android.media.MediaPlayer on a SurfaceView and reports to the bound
 * PlayerListener. Full screen sets the requested orientation and tells the containers.
 */
public class VideoView extends FrameLayout {

    private final SurfaceView surfaceView;
    private MediaPlayer player;
    /**
     * Null until the surface is created and again after it is destroyed; open and surfaceCreated
     * each attach the display only when the other side exists, so the player and surface may
     * appear in either order.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * The player callbacks set in open call this without a null check, so it has to be set before
     * open.
     */
    private PlayerListener listener;
    private boolean fullScreen;
    private boolean fullScreenOnLandscape = true;
    private boolean fullScreenSystemUiSupported;
    private int fullScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private int orientationBeforeFullScreen = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean supportPauseInBackground;
    private boolean supportVerticalFullscreen;
    private boolean verticalFullscreenDefaultFill;
    private int aspectRatioMode;
    /**
     * Zero until the player reports a size; while either dimension is zero the surface just fills
     * the view.
     */
    private int videoWidth;
    private int videoHeight;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    void open(String source) throws IOException {
        // Drops any previous player first, so at most one MediaPlayer is held at a time.
        release();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                listener.dispatchPrepared();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                listener.dispatchCompletion();
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                listener.dispatchError(what, extra);
                // Returning true marks the error handled, so MediaPlayer does not follow it with a
                // completion callback.
                return true;
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer p) {
                listener.dispatchSeekCompleted();
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer p, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    listener.dispatchBuffering(what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
                }
                return false;
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer p, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                updateSurfaceSize();
            }
        });
        mp.setOnTimedMetaDataAvailableListener(new MediaPlayer.OnTimedMetaDataAvailableListener() {
            @Override
            public void onTimedMetaDataAvailable(MediaPlayer p, TimedMetaData data) {
                // TimedMetaData timestamps are in microseconds; dividing by 1000 gives
                // milliseconds, e.g. 5,000,000 becomes 5000.
                listener.dispatchTimedMetaData(data.getTimestamp() / 1000, data.getMetaData());
            }
        });
        mp.setDataSource(source);
        if (surfaceHolder != null) {
            mp.setDisplay(surfaceHolder);
        }
        // Returns at once; the listener's dispatchPrepared runs once preparation finishes, and
        // only then may playback start.
        mp.prepareAsync();
    }

    MediaPlayer getPlayer() {
        return player;
    }

    void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public int getAspectRatioMode() {
        return aspectRatioMode;
    }

    /**
     * 0 fits the whole picture in the view, 1 fills the view.
     */
    public void setAspectRatioMode(int mode) {
        aspectRatioMode = mode;
        updateSurfaceSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Deferred with post so the surface's layout params change after the current layout pass
        // instead of during it.
        post(new Runnable() {
            @Override
            public void run() {
                updateSurfaceSize();
            }
        });
    }

    private void updateSurfaceSize() {
        int width = getWidth();
        int height = getHeight();
        LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
        // Any mode other than 1 fits the picture; filling, an unknown video size or an unmeasured
        // view all fall back to matching the parent.
        if (aspectRatioMode == 1 || videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        } else if ((long) videoWidth * height > (long) width * videoHeight) {
            params.width = width;
            params.height = (int) ((long) width * videoHeight / videoWidth);
        } else {
            params.width = (int) ((long) height * videoWidth / videoHeight);
            params.height = height;
        }
        surfaceView.setLayoutParams(params);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean isFullScreen) {
        // Repeated values are ignored, which keeps the saved orientation from being overwritten by
        // the full screen one.
        if (fullScreen == isFullScreen) {
            return;
        }
        fullScreen = isFullScreen;
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (isFullScreen) {
                orientationBeforeFullScreen = activity.getRequestedOrientation();
                // With vertical full screen supported, or no full screen orientation set, the
                // activity keeps its current orientation.
                if (!supportVerticalFullscreen && fullScreenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    activity.setRequestedOrientation(fullScreenOrientation);
                }
            } else {
                activity.setRequestedOrientation(orientationBeforeFullScreen);
            }
        }
        // Only portrait full screen with vertical full screen and default fill both on switches
        // the surface to fill mode.
        if (isFullScreen && supportVerticalFullscreen && verticalFullscreenDefaultFill && !isLandscape()) {
            setAspectRatioMode(1);
        }
        PlayerAssist.toggleBehavior(this, isFullScreen);
        onFullScreenChanged(isFullScreen);
    }

    /**
     * Hook called after every real change of full screen state; subclasses overriding it take over
     * the listener notification unless they call super.
     */
    protected void onFullScreenChanged(boolean isFullScreen) {
        if (listener != null) {
            listener.dispatchFullScreenChanged(isFullScreen);
        }
    }

    public void setFullScreenOnLandscape(boolean fullScreenOnLandscape) {
        this.fullScreenOnLandscape = fullScreenOnLandscape;
    }

    public boolean isFullScreenSystemUiSupported() {
        return fullScreenSystemUiSupported;
    }

    public void setFullScreenSystemUiSupported(boolean supported) {
        fullScreenSystemUiSupported = supported;
    }

    public void setFullScreenOrientation(int orientation) {
        fullScreenOrientation = orientation;
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // With fullScreenOnLandscape, rotating to landscape enters full screen and rotating to
        // portrait leaves it; the listener hears about the orientation afterwards either way.
        if (fullScreenOnLandscape) {
            setFullScreen(landscape);
        }
        if (listener != null) {
            listener.dispatchScreenOrientationChanged(landscape);
        }
    }

    public void setSupportPauseInBackground(boolean support) {
        supportPauseInBackground = support;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Pauses through the listener whenever the window turns invisible or gone, only if pausing
        // in background was enabled.
        if (supportPauseInBackground && visibility != VISIBLE && listener != null) {
            listener.pauseMedia();
        }
    }

    public void setSurfaceViewSecure(boolean secure) {
        // SurfaceView.setSecure keeps the surface out of screenshots and non-secure displays and
        // has to be called before the view's window is attached.
        surfaceView.setSecure(secure);
    }

    /**
     * Frames for previews can be taken from media that is not live.
     */
    public boolean isThumbnailsAvailable() {
        return listener != null && listener.isPrepared() && !listener.isLive();
    }

    public void onSetSupportVerticalFullscreen(boolean support) {
        supportVerticalFullscreen = support;
    }

    public void onSetVerticalFullscreenDefaultFill(boolean defaultFill) {
        verticalFullscreenDefaultFill = defaultFill;
    }
}
