/*
 * A base controller view that holds one media request at a time and stands between a VideoView's
 * MediaPlayer and the hooks its subclasses override. Commands check mPrepared before they touch
 * the player. The package-private dispatch methods update the flags and controller state before
 * they fire the matching hook. mTargetPlaying records what the user last asked for, so media
 * paused while it loads stays paused once prepared. A release clears the per-media state but keeps
 * the request and the last position, so resumeMedia can reopen the media. While a MediaConnection
 * is enabled nothing opens locally, and a change in the connection asks the restart listener to
 * reopen the media.
 */
package com.garlavo.media.control;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlavo.media.control.assist.AdStitchingInfo;
import com.garlavo.media.control.assist.UpdateTimer;
import com.garlavo.media.control.listener.FullScreenChangedListener;
import com.garlavo.media.core.DataType.IdBitrate;
import com.garlavo.media.core.DataType.IdLanguage;
import com.garlavo.media.core.DataType.IdThumbnail;
import com.garlavo.media.core.DataType.SeekRange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drives a VideoView: opens, plays, pauses, seeks and releases media, follows the player's state,
 * and turns the player's events into the protected on* hooks a controller builds on. The video
 * view is the first one found among its own descendants, then among its parent's.
 * <p>
 * Controller states: 1 idle, 2 loading, 4 error, 8 playback.
 */
public abstract class PlayerListener extends FrameLayout implements MediaControl {

    /**
     * The values are powers of two, but only one state is held at a time, and setControllerState
     * compares by equality.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_ERROR = 4;
    public static final int STATE_PLAYBACK = 8;

    /**
     * The seek and play state the seek views show.
     */
    public static class PlaybackState {
        public boolean inPlayback;
        public boolean completed;
        public boolean live;
        public boolean seekable;
        public boolean dragging;
        public long beginTime;
        public long endTime;
        public long duration;
        public long position;
        public long elapsed;
        public long dragPosition;
        public long dragElapsed;
        public float percent;
        public float dragPercent;
        public CharSequence positionText;
        public CharSequence durationText;
        public CharSequence dragText;
        public SeekStateSource draggingSource;
    }

    /**
     * A view that shows the seek state.
     */
    public interface SeekViewMarker {
        void applySeekState(PlaybackState state);
    }

    /**
     * A view the user seeks with.
     */
    public interface SeekStateSource {
        float getPercent();

        void setOnSeekStateChangeListener(SeekStateListener listener);

        /**
         * @return the position to seek to, or -1 to seek to getPercent()
         */
        long getSeekPosition();

        interface SeekStateListener {
            /**
             * @param state 0 stop, 1 start, 2 adjust
             */
            void onSeekStateChanged(SeekStateSource source, int state);
        }
    }

    /**
     * Filled lazily by getVideoView; every path that runs while mPrepared is true relies on it
     * being set.
     */
    protected VideoView mVideoView;
    /**
     * Non-null only between onAdStitchingStart and onAdStitchingEnd.
     */
    protected AdStitchingInfo mAdStitching;

    private final MediaConfigurator mConfigurator = new MediaConfigurator();
    /**
     * Neither kind of release clears it, so resumeMedia can reopen it; only openMedia replaces it,
     * with null included.
     */
    private PlayerInfo mMediaRequest;
    private MediaConnection mMediaConnection;
    private OnRequestRestartListener mOnRequestRestartListener;
    private OnErrorListener mOnErrorListener;
    private FullScreenChangedListener mFullScreenChangedListener;
    private OnHorizontallyScrollListener mOnHorizontallyScrollListener;
    /**
     * Starts at 0, which matches none of the STATE_ values, so the first setControllerState call
     * with any of them fires the hook.
     */
    private int mControllerState;
    private int mExtraFeatures;
    private boolean mDebugMode;
    private boolean mPrepared;
    /**
     * What the user asked for, kept apart from the player's real state; dispatchPrepared starts
     * playback only when it is true.
     */
    private boolean mTargetPlaying;
    private boolean mBuffering;
    private boolean mSeeking;
    private boolean mCompleted;
    private boolean mClosedCaptionDetected;
    private boolean mFullScreen;
    /**
     * Boxed so that null means it was never set, in which case bindVideoView leaves the view's own
     * setting alone.
     */
    private Boolean mFullScreenOnLandscape;
    /**
     * -1 until a position is read; getCurrentPosition refreshes it while prepared, and it survives
     * release so playback can resume there.
     */
    private long mLastPosition = -1;
    /**
     * Returned to the timer after each position update as the delay before the next one.
     */
    private long mUpdatePositionInterval = 500;
    private List<IdLanguage> mAudioStreams;
    private List<IdLanguage> mSubtitles;
    private IdLanguage mCurrentAudioStream;
    private IdLanguage mCurrentSubtitle;

    private final UpdateTimer mPositionTimer = new UpdateTimer() {
        @Override
        protected long onUpdate() {
            // No position exists while nothing is prepared, so -1 is returned in place of an
            // interval; dispatchPrepared calls startUpdate again for the next media.
            if (!mPrepared) {
                return -1;
            }
            onPositionUpdate(getCurrentPosition());
            return mUpdatePositionInterval;
        }
    };

    private final MediaConnection.Callback mConnectionCallback = new MediaConnection.Callback() {
        @Override
        public void onConnectionChanged(boolean enabled) {
            PlayerListener.this.onConnectionChanged(mMediaConnection, enabled);
            // Media playing here moves to the connection where it stands; media sent there comes back.
            if (mMediaRequest != null && enabled == mPrepared && mOnRequestRestartListener != null) {
                // Turning the connection on at 42000 passes 42000. Turning it off reads 0, which
                // becomes null, so the restart begins from the start.
                long position = enabled ? getCurrentPosition() : 0;
                mOnRequestRestartListener.onRequestRestart(position > 0 ? position : null);
            }
        }

        @Override
        public void onConnectionStatusUpdated() {
            PlayerListener.this.onConnectionStatusUpdated();
        }
    };

    public PlayerListener(Context context) {
        super(context);
    }

    public PlayerListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Views that are not Checkable get the selected state instead, so a state selector can still
     * style them.
     */
    public static void setChecked(View view, boolean checked) {
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else {
            view.setSelected(checked);
        }
    }

    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    /**
     * Views that are not TextViews are left unchanged.
     */
    public static void setText(View view, CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    // ------------------------------------------------------------------ video view

    public VideoView getVideoView() {
        // Searched only while nothing is bound; after a bind, the cached view is returned.
        if (mVideoView == null) {
            VideoView videoView = findVideoView(this);
            // Falls back to the parent's subtree for a player that sits beside this controller
            // rather than inside it.
            if (videoView == null && getParent() instanceof ViewGroup) {
                videoView = findVideoView((ViewGroup) getParent());
            }
            if (videoView != null) {
                bindVideoView(videoView);
            }
        }
        return mVideoView;
    }

    private static VideoView findVideoView(ViewGroup group) {
        // Depth-first in child order, and the first VideoView found wins.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof VideoView) {
                return (VideoView) child;
            }
            // Never descends into a PlayerListener, which also skips this controller when the
            // search starts from its parent.
            if (child instanceof ViewGroup && !(child instanceof PlayerListener)) {
                VideoView found = findVideoView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void bindVideoView(VideoView videoView) {
        mVideoView = videoView;
        videoView.setListener(this);
        // Only a value set before binding is replayed; otherwise the view keeps its own setting.
        if (mFullScreenOnLandscape != null) {
            videoView.setFullScreenOnLandscape(mFullScreenOnLandscape);
        }
        onBindVideoView(videoView);
        // Replays the full-screen state that was set while no view was bound.
        videoView.setFullScreen(mFullScreen);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binds a video view as soon as this view is attached, so later commands can find it.
        getVideoView();
    }

    protected void onBindVideoView(VideoView videoView) {
    }

    protected void onUnbindVideoView() {
        // Clearing the cache makes the next getVideoView call search again.
        mVideoView = null;
    }

    public void showFromVideoView() {
        setVisibility(VISIBLE);
    }

    // ------------------------------------------------------------------ commands

    public void openMedia(PlayerInfo info) {
        // Tears down any current media first, with onRelease(false) only if something was open and
        // onReset(false) in every case.
        release(false);
        mMediaRequest = info;
        // A null request leaves the controller released, and its state is not changed.
        if (info == null) {
            return;
        }
        // Playback is wanted by default, so dispatchPrepared starts the media unless pauseMedia is
        // called first.
        mTargetPlaying = true;
        mCompleted = false;
        setControllerState(STATE_LOADING);
        onPreparing(info);
        VideoView videoView = getVideoView();
        if (videoView == null) {
            // With no video view anywhere, the request fails as an unknown error and ends in
            // STATE_ERROR.
            dispatchError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        // While a remote connection is enabled, the request stays in STATE_LOADING and nothing
        // opens locally.
        if (isMediaConnectionEnabled()) {
            return;
        }
        try {
            videoView.open(info.getDataSource());
        } catch (IOException | RuntimeException e) {
            dispatchError(MediaPlayer.MEDIA_ERROR_IO, 0);
        }
    }

    public void pauseMedia() {
        mTargetPlaying = false;
        // Before preparation this only records the wish, and dispatchPrepared then leaves the
        // media paused; completed media is not paused again.
        if (mPrepared && !mCompleted) {
            mVideoView.getPlayer().pause();
            onPause();
        }
    }

    /**
     * Starts prepared media; released media is opened again where it stopped.
     */
    public void resumeMedia() {
        if (mPrepared) {
            // Pressing play after the end first seeks back to 0, then starts.
            if (mCompleted) {
                mCompleted = false;
                mVideoView.getPlayer().seekTo(0);
            }
            mTargetPlaying = true;
            mVideoView.getPlayer().start();
            onResume();
        } else if (mMediaRequest != null && mControllerState != STATE_LOADING) {
            PlayerInfo info = mMediaRequest;
            // Media released at 65000 gets start position 65000 written into the stored request,
            // so dispatchPrepared seeks there.
            if (mLastPosition > 0) {
                info.setStartPosition(mLastPosition);
            }
            openMedia(info);
        }
    }

    public void releaseMedia() {
        release(true);
        // Unlike openMedia(null), this releases with clear set to true and returns the state to
        // STATE_IDLE.
        setControllerState(STATE_IDLE);
    }

    private void release(boolean clear) {
        // Worked out before the flags are cleared: onRelease fires only for media that was
        // prepared, loading or playing, not for media in error.
        boolean opened = mPrepared || mControllerState == STATE_LOADING || mControllerState == STATE_PLAYBACK;
        if (mPrepared) {
            // Saved so a later resume can reopen at this point.
            mLastPosition = getCurrentPosition();
        }
        mPrepared = false;
        mBuffering = false;
        mSeeking = false;
        mClosedCaptionDetected = false;
        mAudioStreams = null;
        mSubtitles = null;
        mCurrentAudioStream = null;
        mCurrentSubtitle = null;
        if (mVideoView != null) {
            mVideoView.release();
        }
        if (opened) {
            onRelease(clear);
        }
        onReset(clear);
    }

    public void seekTo(long position) {
        // Calls made before preparation are dropped rather than queued, and live streams have no
        // range to seek in.
        if (!mPrepared || isLive()) {
            return;
        }
        // Stays true until dispatchSeekCompleted; completion is cleared because a seek leaves the
        // end.
        mSeeking = true;
        mCompleted = false;
        // MediaPlayer takes an int, so a position must fit in an int of milliseconds, which is
        // about 24.8 days.
        mVideoView.getPlayer().seekTo((int) position);
        onSeek(position);
    }

    /**
     * Negative speeds (reverse) are not played by MediaPlayer and are ignored.
     */
    public void setPlaybackSpeed(double speed) {
        // Ignored before preparation, and the speed is not kept for later media.
        if (mPrepared && speed > 0) {
            mVideoView.getPlayer().setPlaybackParams(new PlaybackParams().setSpeed((float) speed));
        }
    }

    /**
     * MediaPlayer chooses the bitrate of adaptive streams itself.
     */
    public void setBandwidthRange(int min, int max) {
    }

    public void switchBitrate(IdBitrate bitrate) {
    }

    /**
     * @param state 1 shows closed captions, 0 hides them
     */
    public void switchClosedCaption(int state) {
        // State 1 with subtitles [A, B] selects A; state 0, or an empty list, passes null, which
        // deselects the current subtitle.
        switchSubtitle(state == 1 && mSubtitles != null && !mSubtitles.isEmpty() ? mSubtitles.get(0) : null);
        onClosedCaptionSwitched(state);
    }

    public void switchAudioStream(IdLanguage stream) {
        // Only a track from the loaded list is accepted; otherwise the current stream stays as it
        // is.
        if (stream != null && selectTrack(mAudioStreams, stream)) {
            mCurrentAudioStream = stream;
        }
    }

    /**
     * A subtitle that is not in the list (such as id 0, "Off") turns subtitles off.
     */
    public void switchSubtitle(IdLanguage subtitle) {
        if (subtitle != null && selectTrack(mSubtitles, subtitle)) {
            mCurrentSubtitle = subtitle;
        } else if (mPrepared && mCurrentSubtitle != null) {
            mVideoView.getPlayer().deselectTrack(mCurrentSubtitle.id);
            mCurrentSubtitle = null;
        }
    }

    private boolean selectTrack(List<IdLanguage> tracks, IdLanguage track) {
        if (!mPrepared || tracks == null) {
            return false;
        }
        for (IdLanguage item : tracks) {
            // Matched by id, which is the track index from loadTracks, so any object with an equal
            // id is accepted.
            if (item.id == track.id) {
                mVideoView.getPlayer().selectTrack(track.id);
                return true;
            }
        }
        return false;
    }

    public void setFullScreen(boolean fullScreen) {
        // Kept as well, so that a view bound later receives it in bindVideoView.
        mFullScreen = fullScreen;
        VideoView videoView = getVideoView();
        if (videoView != null) {
            videoView.setFullScreen(fullScreen);
        }
    }

    public void setFullScreenOnLandscape(boolean fullScreenOnLandscape) {
        mFullScreenOnLandscape = fullScreenOnLandscape;
        VideoView videoView = getVideoView();
        if (videoView != null) {
            videoView.setFullScreenOnLandscape(fullScreenOnLandscape);
        }
    }

    public void setUpdatePositionInterval(int interval) {
        mUpdatePositionInterval = interval;
    }

    public boolean checkExtraFeatures(int feature) {
        // Bit-mask test: true when any bit of feature is set.
        return (mExtraFeatures & feature) != 0;
    }

    public void switchDebugMode(boolean debug) {
        // Only a real change updates the shared Logger switch and fires the hook.
        if (mDebugMode != debug) {
            mDebugMode = debug;
            Logger.setEnabled(debug);
            onDebugModeChanged(debug);
        }
    }

    // ------------------------------------------------------------------ listeners

    public void setOnRequestRestartListener(OnRequestRestartListener listener) {
        mOnRequestRestartListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnFullScreenChangedListener(FullScreenChangedListener listener) {
        mFullScreenChangedListener = listener;
    }

    public OnHorizontallyScrollListener getOnHorizontallyScrollListener() {
        return mOnHorizontallyScrollListener;
    }

    public MediaConnection getMediaConnection() {
        return mMediaConnection;
    }

    public void setMediaConnection(MediaConnection connection) {
        // Setting the same connection again does nothing, so it is not attached twice.
        if (mMediaConnection == connection) {
            return;
        }
        if (mMediaConnection != null) {
            // Detaches the old connection so that it stops calling this controller.
            mMediaConnection.attach(null);
        }
        mMediaConnection = connection;
        if (connection != null) {
            connection.attach(mConnectionCallback);
        }
        // Reports the new enabled state, which is false for null, without asking for a restart.
        onConnectionChanged(connection, isMediaConnectionEnabled());
    }

    public MediaConfigurator getConfigurator() {
        return mConfigurator;
    }

    // ------------------------------------------------------------------ state

    public int getControllerState() {
        return mControllerState;
    }

    public void setControllerState(int state) {
        // Only an actual change fires onControllerStateChanged.
        if (mControllerState != state) {
            mControllerState = state;
            onControllerStateChanged(state);
        }
    }

    public boolean isInDebugMode() {
        return mDebugMode;
    }

    public String getDebugInformation() {
        StringBuilder builder = new StringBuilder();
        builder.append("state: ").append(mControllerState)
                .append("\nposition: ").append(getCurrentPosition()).append(" / ").append(getDuration());
        // The video size is read only while a player is prepared.
        if (mPrepared) {
            MediaPlayer player = mVideoView.getPlayer();
            builder.append("\nvideo: ").append(player.getVideoWidth()).append('x').append(player.getVideoHeight());
        }
        if (mMediaRequest != null) {
            builder.append("\nsource: ").append(mMediaRequest.getDataSource());
        }
        return builder.toString();
    }

    public PlayerInfo getMediaRequest() {
        return mMediaRequest;
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public boolean isInPlaybackState() {
        return mControllerState == STATE_PLAYBACK;
    }

    public boolean isPlaying() {
        return mPrepared && mVideoView.getPlayer().isPlaying();
    }

    public boolean isTargetPlaying() {
        return mTargetPlaying;
    }

    public boolean isPaused() {
        // Completed media counts as not paused, because dispatchCompletion clears mTargetPlaying
        // but also sets mCompleted.
        return mPrepared && !mTargetPlaying && !mCompleted;
    }

    public boolean isBuffering() {
        return mBuffering;
    }

    public boolean isSeeking() {
        return mSeeking;
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    /**
     * MediaPlayer gives live streams no duration.
     */
    public boolean isLive() {
        // A duration of 0 or less counts as live.
        return mPrepared && mVideoView.getPlayer().getDuration() <= 0;
    }

    public boolean isMbr() {
        return false;
    }

    public boolean hasClosedCaption() {
        return mClosedCaptionDetected;
    }

    public boolean isMultiAudioStreams() {
        return mAudioStreams != null && mAudioStreams.size() > 1;
    }

    public boolean isFullScreen() {
        // The bound view's own state takes precedence over the stored flag.
        return mVideoView != null ? mVideoView.isFullScreen() : mFullScreen;
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isMediaConnectionEnabled() {
        return mMediaConnection != null && mMediaConnection.isEnabled();
    }

    public boolean isAdStitchingPlaying() {
        return mAdStitching != null;
    }

    public SeekRange getSeekRange() {
        // Null for live or unprepared media; otherwise the range runs from 0 to the duration.
        return mPrepared && !isLive() ? new SeekRange(0, getDuration()) : null;
    }

    /**
     * -1 when no media has played.
     */
    public long getCurrentPosition() {
        if (mPrepared) {
            // As a side effect this refreshes mLastPosition, which release and the restart paths
            // then use.
            mLastPosition = mVideoView.getPlayer().getCurrentPosition();
        }
        return mLastPosition;
    }

    public long getDuration() {
        return mPrepared ? mVideoView.getPlayer().getDuration() : 0;
    }

    public List<IdLanguage> getSubtitles() {
        return mSubtitles;
    }

    public IdLanguage getCurrentSubtitle() {
        return mCurrentSubtitle;
    }

    public List<IdLanguage> getAudioStreams() {
        return mAudioStreams;
    }

    public IdLanguage getCurrentAudioStream() {
        return mCurrentAudioStream;
    }

    public int getAspectRatioMode() {
        return mVideoView != null ? mVideoView.getAspectRatioMode() : 0;
    }

    public void setAspectRatioMode(int mode) {
        if (mVideoView != null) {
            mVideoView.setAspectRatioMode(mode);
        }
    }

    // ------------------------------------------------------------------ from the video view

    void dispatchPrepared() {
        // Set before the hooks and the seek, because seekTo and resumeMedia do nothing until the
        // media is prepared.
        mPrepared = true;
        setControllerState(STATE_PLAYBACK);
        onPrepared();
        loadTracks();
        if (mVideoView.isThumbnailsAvailable()) {
            // When the view can provide frames, the data source itself is offered as the only
            // thumbnail source.
            onThumbnailLoaded(Collections.singletonList(new IdThumbnail(mMediaRequest.getDataSource())));
        }
        long start = mMediaRequest.getStartPosition();
        // A request with start 30000 seeks there before playing, while 0 plays from the beginning;
        // seekTo ignores the start for live streams.
        if (start > 0) {
            seekTo(start);
        }
        // Starts only if nothing paused the media while it was loading.
        if (mTargetPlaying) {
            resumeMedia();
        }
        // Position updates run from here until the next release.
        mPositionTimer.startUpdate();
    }

    private void loadTracks() {
        MediaPlayer player = mVideoView.getPlayer();
        MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
        List<IdLanguage> audio = new ArrayList<>();
        List<IdLanguage> subtitles = new ArrayList<>();
        for (int i = 0; tracks != null && i < tracks.length; i++) {
            int type = tracks[i].getTrackType();
            // The index into getTrackInfo serves as the id, which selectTrack and getSelectedTrack
            // both use.
            IdLanguage language = new IdLanguage(i, tracks[i].getLanguage(), tracks[i].getLanguage());
            if (type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                audio.add(language);
            } else if (type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE
                    || type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                subtitles.add(language);
            }
        }
        mAudioStreams = audio;
        mSubtitles = subtitles;
        // An index into the same track array, so it can be compared directly with the ids.
        int selectedAudio = player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        for (IdLanguage language : audio) {
            if (language.id == selectedAudio) {
                mCurrentAudioStream = language;
            }
        }
        onAudioStreamLoaded(audio, selectedAudio);
        // Subtitles start unselected, so mCurrentSubtitle stays null after loading.
        onSubtitleLoaded(subtitles, 0);
        if (!subtitles.isEmpty()) {
            mClosedCaptionDetected = true;
            onClosedCaptionDetected(0);
        }
    }

    void dispatchCompletion() {
        mCompleted = true;
        // Clearing mTargetPlaying keeps isPaused false, and mCompleted makes resumeMedia seek back
        // to 0.
        mTargetPlaying = false;
        onCompletion();
    }

    /**
     * A dead media server asks the restart listener first, with the last position.
     */
    void dispatchError(int what, int extra) {
        // Read before release clears mPrepared, so the position can be offered for a restart.
        long position = getCurrentPosition();
        release(false);
        // If the server dies at 12000, the listener is asked to restart at 12000; a true return
        // skips the error state and the error listener.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED && mOnRequestRestartListener != null
                && mOnRequestRestartListener.onRequestRestart(position > 0 ? position : null)) {
            return;
        }
        setControllerState(STATE_ERROR);
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(new MediaError(what, errorReason(what, extra)));
        }
    }

    private static String errorReason(int what, int extra) {
        // A non-zero extra takes precedence: what 1 with extra -1004 gives MEDIA_ERROR_IO.
        switch (extra != 0 ? extra : what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                return "MEDIA_ERROR_SERVER_DIED";
            case MediaPlayer.MEDIA_ERROR_IO:
                return "MEDIA_ERROR_IO";
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                return "MEDIA_ERROR_MALFORMED";
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                return "MEDIA_ERROR_UNSUPPORTED";
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return "MEDIA_ERROR_TIMED_OUT";
            default:
                return "MEDIA_ERROR_UNKNOWN";
        }
    }

    void dispatchSeekCompleted() {
        // Clears the flag that seekTo set.
        mSeeking = false;
        onSeekCompleted();
    }

    void dispatchBuffering(boolean buffering) {
        mBuffering = buffering;
        onBufferStateChanged(buffering);
    }

    /**
     * Only streams marked for VCID (PlayerInfo.getVcidState() == 1) report their timed metadata.
     */
    void dispatchTimedMetaData(long startTime, byte[] data) {
        if (mMediaRequest != null && mMediaRequest.getVcidState() == 1) {
            // Passed on with duration 0 and offset 0.
            onID3DataStreamUpdate(startTime, 0, data, 0);
        }
    }

    void dispatchFullScreenChanged(boolean fullScreen) {
        mFullScreen = fullScreen;
        // The system UI hook runs only when the view supports it; otherwise, including on leaving
        // full screen, the disabled hook runs.
        if (fullScreen && mVideoView.isFullScreenSystemUiSupported()) {
            onFullScreenSystemUiEnabled();
        } else {
            onFullScreenSystemUiDisabled();
        }
        // The subclass hook runs before the external listener.
        onFullScreenChanged(fullScreen);
        if (mFullScreenChangedListener != null) {
            mFullScreenChangedListener.onFullScreenChanged(fullScreen);
        }
    }

    void dispatchScreenOrientationChanged(boolean landscape) {
        onScreenOrientationChanged(landscape);
    }

    // ------------------------------------------------------------------ hooks

    protected void onPreparing(PlayerInfo info) {
    }

    protected void onPrepared() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onSeek(long position) {
    }

    protected void onSeekLive() {
    }

    protected void onSeekCompleted() {
    }

    protected void onCompletion() {
    }

    protected void onRelease(boolean clear) {
    }

    protected void onReset(boolean release) {
    }

    protected void onPositionUpdate(long position) {
    }

    protected void onBitrateLoaded(List<IdBitrate> bitrates, int index) {
    }

    protected void onAudioStreamLoaded(List<IdLanguage> streams, int index) {
    }

    protected void onSubtitleLoaded(List<IdLanguage> subtitles, int index) {
    }

    protected void onThumbnailLoaded(List<IdThumbnail> thumbnails) {
    }

    protected void onClosedCaptionDetected(int index) {
    }

    protected void onClosedCaptionSwitched(int index) {
    }

    protected void onDebugModeChanged(boolean debug) {
    }

    protected void onBufferStateChanged(boolean buffering) {
    }

    protected void onConnectionChanged(MediaConnection connection, boolean enabled) {
    }

    protected void onConnectionStatusUpdated() {
    }

    protected void onFullScreenChanged(boolean fullScreen) {
    }

    protected void onFullScreenSystemUiEnabled() {
    }

    protected void onFullScreenSystemUiDisabled() {
    }

    protected void onControllerStateChanged(int state) {
    }

    protected void onScreenOrientationChanged(boolean isLandscape) {
    }

    protected void onAdStitchingStart(AdStitchingInfo adInfo) {
        // The base versions only record the ad; an override that skips super leaves
        // isAdStitchingPlaying unchanged.
        mAdStitching = adInfo;
    }

    protected void onAdStitchingEnd() {
        mAdStitching = null;
    }

    protected void onID3DataStreamUpdate(long startTime, long duration, byte[] data, int offset) {
    }
}
