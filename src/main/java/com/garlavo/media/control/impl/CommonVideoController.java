/*
 * Implements a video player overlay view that turns player callbacks into UI state: each callback
 * ends in a refresh, which rebuilds a bitmask of state flags from the player and re-applies the
 * visible, checked and enabled conditions that tags attached to child views. Child views are found
 * as they join the hierarchy and registered by the interfaces they implement, as control bars,
 * selectors, seek observers and sources, debug renders, thumbnail holders or mark views. Seek
 * bars, scroll gestures and rewind or forward clicks all feed one shared PlaybackState through
 * trackSeekGroupDragging and finishSeekGroupDragging, and updateSeekState pushes it to the
 * observers. A single Handler carries delayed control bar hiding and posted refreshes. ID3
 * metadata holding XML is parsed into tags that can show a user name overlay or release the media.
 */
package com.garlavo.media.control.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.media.R;
import com.garlavo.media.control.Logger;
import com.garlavo.media.control.MediaConnection;
import com.garlavo.media.control.PlayerInfo;
import com.garlavo.media.control.PlayerListener;
import com.garlavo.media.control.ResourceStrings;
import com.garlavo.media.control.VCIDFrameLayout;
import com.garlavo.media.control.VideoView;
import com.garlavo.media.control.assist.AdStitchingInfo;
import com.garlavo.media.control.assist.BrightnessController;
import com.garlavo.media.control.assist.FlagSet;
import com.garlavo.media.control.assist.HierarchyScanner;
import com.garlavo.media.control.assist.MediaGestureDetector;
import com.garlavo.media.control.assist.MultiClickDetector;
import com.garlavo.media.control.assist.SeekMark;
import com.garlavo.media.control.assist.TagBinder;
import com.garlavo.media.control.assist.TagsConfig;
import com.garlavo.media.control.assist.UpdateTimer;
import com.garlavo.media.control.assist.VolumeController;
import com.garlavo.media.control.impl.thumbnail.ThumbInfoProvider;
import com.garlavo.media.control.util.MediaUtils;
import com.garlavo.media.control.widget.RemoteImageView;
import com.garlavo.media.core.DataType.IdBitrate;
import com.garlavo.media.core.DataType.IdLanguage;
import com.garlavo.media.core.DataType.IdThumbnail;
import com.garlavo.media.core.DataType.SeekRange;
import com.garlavo.media.core.Util;
import com.garlavo.media.core.VCIDTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * A controller has common components and common behaviors of controlling player.
 */
public class CommonVideoController extends PlayerListener {

    public static final String TAG = "CommonVideoController";

    /**
     * Milliseconds before control bars hide after the last touch; initStyleable can replace it
     * with the layout attribute value.
     */
    protected static final int DEFAULT_HIDE_CONTROL_BARS_DELAY = 3000;
    /**
     * Milliseconds moved by one rewind or forward click, passed as a signed delta to the multi
     * click detector.
     */
    protected static final int DEFAULT_FAST_FORWARD_REWIND_OFFSET = 10000;
	
	/**
	 * Tag names compared, ignoring letter case, with the name parsed from ID3 XML data in
	 * onID3DataStreamUpdate.
	 */
	public static final String ID3_TAG_USER_NAME_OVERLAY = "User Name Overlay";
	public static final String ID3_TAG_KILL_USER_SESSION = "Kill User Session";
	
	/**
	 * Status values: start and keep show the user name overlay and allow a kill session, stop
	 * hides the overlay.
	 */
	public static final String ID3_TAG_STATUS_START = "start";
	public static final String ID3_TAG_STATUS_KEEP = "keep";
	public static final String ID3_TAG_STATUS_STOP = "stop";

    /**
     * Registry whose flags are combined as long bit masks by setFlags and getFlags; the tag
     * conditions built in mTagsCallback are created against it.
     */
    protected static final FlagSet FLAGS = new FlagSet();
    /**
     * Set on every onUpdateFlags pass, so its bit differs from the previous set only on the first
     * refresh, which onRefreshComponents uses to force every tag condition to be evaluated.
     */
    protected static final long FLAG_INITIALIZED = FLAGS.newFlag();
    /**
     * FLAG_TRUE is set and FLAG_FALSE cleared on every pass, so these two named flags hold
     * constant values.
     */
    protected static final long FLAG_TRUE = FLAGS.namedFlag("true");
    protected static final long FLAG_FALSE = FLAGS.namedFlag("false");
    protected static final long FLAG_IN_DEBUG_MODE = FLAGS.namedFlag("debug");
    protected static final long FLAG_IN_IDLE_STATE = FLAGS.namedFlag("idle");
    protected static final long FLAG_IN_LOADING_STATE = FLAGS.namedFlag("loading");
    protected static final long FLAG_IN_ERROR_STATE = FLAGS.namedFlag("error");
    /**
     * Set only while the controller state is playback and the media has not completed.
     */
    protected static final long FLAG_IN_PLAYBACK_STATE = FLAGS.namedFlag("playback");
    protected static final long FLAG_IS_PLAYING = FLAGS.namedFlag("playing");
    protected static final long FLAG_IS_TARGET_PLAYING = FLAGS.namedFlag("target_playing");
    protected static final long FLAG_IS_PAUSED = FLAGS.namedFlag("paused");
    protected static final long FLAG_IS_BUFFERING = FLAGS.namedFlag("buffering");
    protected static final long FLAG_IS_SEEKING = FLAGS.namedFlag("seeking");
    protected static final long FLAG_IS_COMPLETED = FLAGS.namedFlag("completed");
    protected static final long FLAG_IS_LIVE = FLAGS.namedFlag("live");
    protected static final long FLAG_IS_MBR = FLAGS.namedFlag("multi_bitrate");
    protected static final long FLAG_IS_CC_DETECTED = FLAGS.namedFlag("has_cc");
    protected static final long FLAG_IS_MULTI_AUDIO = FLAGS.namedFlag("multi_audio");
    protected static final long FLAG_IS_FULLSCREEN = FLAGS.namedFlag("full");
    protected static final long FLAG_IS_SUPPORT_FULLSCREEN_CONTROLS = FLAGS.namedFlag("support_full");
    protected static final long FLAG_IS_LANDSCAPE = FLAGS.namedFlag("land");
    /**
     * Set when the controller is in full screen and the screen is landscape at the same time.
     */
    protected static final long FLAG_IS_EXPANDED = FLAGS.namedFlag("expanded");
    protected static final long FLAG_IS_CONNECTION_ENABLED = FLAGS.namedFlag("connection");
    protected static final long FLAG_IN_AD_PLAYING_STATE = FLAGS.namedFlag("ad_stitching");
    protected static final long FLAG_IS_SUBTITLES_DETECTED = FLAGS.namedFlag("has_subtitles");
    protected static final long FLAG_IS_ASPECT_RATIO_FILL = FLAGS.namedFlag("aspect_ratio_fill");
    /**
     * Set when the display ratio measured by checkAspectRatio does not exceed 1.78.
     */
    protected static final long FLAG_IS_16_9_SCREEN = FLAGS.namedFlag("16_9_screen");
    protected static final long FLAG_IS_SUPPORT_VERTICAL_FULLSCREEN = FLAGS.namedFlag("support_vertical_fullscreen");
    protected static final long FLAG_IS_USERNAME_OVERLAY = FLAGS.namedFlag("usernameOverlay");
    protected static final long FLAG_SHOW_VOD_GO_LIVE = FLAGS.namedFlag("show_vod_go_live");
    /**
     * Set when not loading and the state is error or idle, or playback has completed.
     */
    protected static final long FLAG_SHOW_RETRY = FLAGS.namedFlag("show_retry");
    protected static final long FLAG_IS_SUPPORT_PLAYBACK_SPEED_UI = FLAGS.namedFlag("support_speed_ui");
    protected static final long FLAG_IS_LOCAL_STREAM = FLAGS.namedFlag("local_stream");
    
    /**
     * Receives the call made by onVodGoLiveBtnClick.
     */
    public static interface OnVodGoLiveClickListener {

        void onVodGoLiveClick();

    }
    

    /**
     * Returning true from onRetry stops retry() from resuming the media itself.
     */
    public static interface OnRetryListener {
        boolean onRetry(CommonVideoController controller);
    }

	/**
	 * Each method returning true consumes the tag, so the controller skips its own handling of it.
	 */
	public static interface OnVCIDDetectedListener {
		
		boolean onVCIDUsernameOverlayDetected(VCIDTag tag);

		boolean onVCIDKillUserSessionDetected(VCIDTag tag);
		
	}
	
	/**
	 * Returning true stops killUserSession from being called for that tag.
	 */
	public static interface OnVCIDKillSessionListener {
		
		boolean onKillSession(VCIDTag tag);
		
	}

    /**
     * Implemented by a descendant view; the hierarchy scanner keeps the latest one added so its
     * overlay configurator can be handed out.
     */
    public static interface IVCIDFrameLayout {
        VCIDFrameLayout.UserOverlayConfigurator getUserOverlayConfigurator();
    }

	/**
	 * Consulted first by back(); true means the back press was handled and no other step runs.
	 */
	public static interface OnBackPressedListener {
		boolean onBackPressed();
	}

	/**
	 * onShowPlayNextView returns the title to show near the end of media, or an empty value to
	 * hide the panel; onPlayNext is called at completion with that title and returns true when the
	 * next item starts, after which loading is shown.
	 */
	public static interface PlayNextListener {
		String onShowPlayNextView(PlayerInfo request);

		boolean onPlayNext(String title);
	}
	
	/**
	 * Conditions parsed from a view's tags; each stays null when the view declares no such tag.
	 */
	private static class TagProperties {
		
		FlagSet.Condition visible;
		FlagSet.Condition checked;
		FlagSet.Condition enabled;
		
		/**
		 * Re-evaluates only conditions affected by the changed bits, so a refresh that alters
		 * unrelated flags leaves the view untouched; callers pass -1, which has every bit set, to
		 * force a full update.
		 */
		void setFlags(View view, long target, long changed) {
			if (visible != null && visible.isAffectedBy(changed)) {
				PlayerListener.setVisible(view, visible.evaluate(target));
			}
			if (checked != null && checked.isAffectedBy(changed)) {
				PlayerListener.setChecked(view, checked.evaluate(target));
			}
			if (enabled != null && enabled.isAffectedBy(changed)) {
				PlayerListener.setEnabled(view, enabled.evaluate(target));
			}
		}
		
	}

	/**
	 * Bit mask values for setSupportedGestures that can be combined with OR; GESTURE_ALL sets
	 * every listed bit.
	 */
	public static final int GESTURE_NONE = 0x00;
	public static final int GESTURE_DOUBLE_CLICK_PAUSE = 0x01;
	public static final int GESTURE_PINCH_FULL_SCREEN = 0x02;
	public static final int GESTURE_SCROLL_HORIZONTAL_SEEK = 0x04;
	public static final int GESTURE_SCROLL_VERTICAL_VOLUME = 0x08;
	public static final int GESTURE_SCROLL_VERTICAL_BRIGHTNESS = 0x10;
	public static final int GESTURE_ALL = 0xFF;

	public static interface OnAdStitchingClickListener {

		void onAdClick(AdStitchingInfo adInfo);

	}

	/**
	 * Message codes for mHandler: a delayed hide of control bars and a coalesced component
	 * refresh.
	 */
	private static final int MSG_HIDE_CONTROL_BAR = 0x01;
    private static final int MSG_REFRESH_COMPONENTS = 0x02;

    /**
     * True when the longer display side exceeds 1.78 times the shorter one; inverted into
     * FLAG_IS_16_9_SCREEN.
     */
    private boolean mNoStandardScreen = false;
    private boolean mSupportFullscreenControls;
    private OnVodGoLiveClickListener mOnVodGoLiveClickListener;
    /**
     * Defaults to true in initialize; when set, an enabled media connection keeps control bars on
     * screen.
     */
    private boolean mKeepControlBarsWhenMediaConnectionEnabled;
    /**
     * Milliseconds; zero or less disables automatic hiding in setHideControlBarLater.
     */
    private int mHideControlBarsDelay;
    private int mUpdatePositionInterval;
    private int mFastForwardRewindOffset;
    /**
     * Bit mask of GESTURE_ constants, read again on each scroll to choose between volume,
     * brightness and seeking.
     */
    private int mSupportedGestures;
    private TimeFormat mMediaTimeFormat;
    private BitrateSelector.BitrateFilter mBitrateFilter;
    private FullScreenSystemUiControlBar mFullScreenSystemUiControlBar;
    /**
     * Flag bits computed by the last onUpdateFlags pass; rebuilt from zero on every refresh.
     */
    private long mCurrentFlags;

    private OnVCIDDetectedListener mOnVCIDDetectedListener;
	private OnVCIDKillSessionListener mOnVCIDKillSessionListener;

    private IVCIDFrameLayout mVCIDFrameLayout;
    /**
     * Label passed to TagBinder.resolve to read tags from each added view; it comes from the tags
     * config resource.
     */
    private String mViewTagsLabel;
    private boolean mShowVodGoLiveButton;
	/**
	 * True after showControlBar found at least one available bar; cleared only by hideControlBar
	 * when the computed keep state is false.
	 */
	protected boolean mShowingControlBar;
	/**
	 * Last value passed to setKeepControlBar, replayed whenever the selecting or connection state
	 * changes.
	 */
	private boolean mRequestedKeepControlBar;
    /**
     * Effective keep value: the request, an open selector, or an enabled connection while
     * mKeepControlBarsWhenMediaConnectionEnabled holds; while true, hideControlBar does nothing.
     */
    private boolean mComputedKeepControlBar;
    private boolean mSelecting;
    /**
     * Whether a delayed hide is scheduled; setHideControlBarLater compares against it and ignores
     * repeated values.
     */
    private boolean mHideControlBarLater = false;
    private boolean mShowUsernameOverlay;
	/**
	 * Last ID3 tag acted on, shared by both tag kinds; an equal tag arriving again is ignored.
	 */
	private VCIDTag mLastVCIDTag;
    private CharSequence mUserOverlayId;

    /**
     * Title last returned by the play next listener; it keeps its value when updatePlayNextView
     * fails a check before asking the listener, and onCompletion reads it.
     */
    private String mNextTitle;
	private boolean mSupportPlayNext=false;
	private PlayNextListener mPlayNextListener;
	/**
	 * Seconds before the end of the seek range at which the play next panel appears.
	 */
	private int mPlayNextViewShownSecs=10;
    private OnRetryListener mOnRetryListener;
    private OnBackPressedListener mOnBackPressedListener;

    private CommonPlaybackSpeedLayout mPlaybackSpeedLayout;
    private boolean mSupportPlaybackSpeedUi=false;

	/**
	 * Treats aspect ratio mode 1 as fill and any other mode as not fill; toggleAspectRatio
	 * switches between 1 and 0.
	 */
	public boolean isAspectRatioFill() {
        return getAspectRatioMode() == 1;
    }

	/**
	 * With vertical fullscreen supported, horizontal scrolling is enabled even when seek gestures
	 * are off, so scrolls reach onScrollHorizontally, which offers them to an outer listener
	 * before any seek. mMediaGestureDetector must already exist, which initialize ensures; the
	 * video view is told only when one is bound, and onBindVideoView calls this again.
	 */
	public void setSupportVerticalFullscreen(boolean support) {
		mSupportVerticalFullscreen = support;
		mMediaGestureDetector.setHorizontalScrollEnabled(support || (mSupportedGestures & GESTURE_SCROLL_HORIZONTAL_SEEK) != 0);
		if (mVideoView != null) {
			mVideoView.onSetSupportVerticalFullscreen(support);
			refreshComponents();
		}
	}


	/**
	 * Stored even without a bound video view; onBindVideoView replays it into the view.
	 */
	public void setVerticalFullscreenDefaultFill(boolean defaultFill) {
		mVerticalFullscreenDefaultFill = defaultFill;
		if (mVideoView != null) {
			mVideoView.onSetVerticalFullscreenDefaultFill(mVerticalFullscreenDefaultFill);
		}
	}

	public boolean isSupportVerticalFullscreen() {
		return mSupportVerticalFullscreen;
	}

	/**
	 * Setters in this group refresh only when the value actually changes.
	 */
	public void setSupportPlayNext(boolean support) {
		if (mSupportPlayNext != support) {
			mSupportPlayNext = support;
			refreshComponents();
		}
	}
	public void setPlayNextViewShownSecs(int time) {
		if (mPlayNextViewShownSecs != time) {
			mPlayNextViewShownSecs = time;
			refreshComponents();
		}
	}
	public boolean isSupportPlayNext() {
		return mSupportPlayNext;
	}
	public int getPlayNextViewShownSecs() {
		return mPlayNextViewShownSecs;
	}
	public void setPlayNextListener(PlayNextListener listener) {
		if (mPlayNextListener != listener) {
			mPlayNextListener = listener;
			refreshComponents();
		}
	}

	/**
	 * Shows the panel only when play next is supported, a listener exists, the position lies in
	 * the window before the end and the listener returns a non-empty title; any failed check hides
	 * it. Runs on each position update and each refresh.
	 */
	private void updatePlayNextView(long position) {
		if (mSupportPlayNext && mPlayNextListener != null && isNeedShowPlayNextView(position)
				&& !TextUtils.isEmpty(mNextTitle = mPlayNextListener.onShowPlayNextView(getMediaRequest()))) {
			showPlayNextView(mNextTitle);
		} else {
			hidePlayNextView();
		}
	}

	/**
	 * Returns false for live media, before preparation or without a seek range. Example: endTime
	 * 600000 ms, position 592000 ms and a 10 second window give 8000 <= 10000, so the panel shows.
	 */
	private boolean isNeedShowPlayNextView(long position) {
		if (isPrepared() && !isLive()) {
			SeekRange range = getSeekRange();
			if (range == null) {
				return false;
			}
			return range.endTime - position <= mPlayNextViewShownSecs * 1000;
		}
		return false;
	}

	/**
	 * Each of the three views is optional in the layout and skipped when absent; the up next label
	 * text comes from ResourceStrings.
	 */
	private void showPlayNextView(String title) {
		View panel = findViewById(R.id.m_play_next_panel);
		if (panel != null) {
			panel.setVisibility(View.VISIBLE);
		}
		TextView upNext = findViewById(R.id.m_play_next_panel_up_next);
		if (upNext != null) {
			upNext.setText(ResourceStrings.getString(getContext(), "nl.player.upnext"));
		}
		TextView titleView = findViewById(R.id.m_play_next_panel_text);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	private void hidePlayNextView() {
		View panel = findViewById(R.id.m_play_next_panel);
		if (panel != null) {
			panel.setVisibility(View.GONE);
		}
	}

	/**
	 * Goes through the texts editor, so every view bound to the user overlay message key is
	 * updated on commit.
	 */
	public void setUserOverlayMsg(CharSequence msg) {
		editTexts().setUserOverlayMsg(msg).commit();
	}

    /**
     * Compared with the data of a kill session tag in onVCIDKillUserSessionDetected.
     */
    public void setUserOverlayId(CharSequence id) {
        mUserOverlayId = id;
    }

	public CharSequence getUserOverlayMsg() {
		return editTexts().getUserOverlayMsg();
	}

    public CharSequence getUserOverlayId() {
        return mUserOverlayId;
    }
	
	public OnVCIDDetectedListener getOnID3DetectedListener() {
	    return mOnVCIDDetectedListener;
	}

	public void setOnID3DetectedListener(OnVCIDDetectedListener listener) {
		mOnVCIDDetectedListener = listener;
	}
	
	public OnVCIDKillSessionListener getOnVCIDKillSessionListener() {
		return mOnVCIDKillSessionListener;
	}
	
	public void setOnVCIDKillSessionListener(OnVCIDKillSessionListener listener) {
		mOnVCIDKillSessionListener = listener;
	}

    /**
     * Returns null until a view implementing IVCIDFrameLayout has been added as a descendant.
     */
    public VCIDFrameLayout.UserOverlayConfigurator getUserOverlayConfigurator() {
        return mVCIDFrameLayout == null ? null : mVCIDFrameLayout.getUserOverlayConfigurator();
    }

    public CommonPlaybackSpeedLayout.SpeedConfigurator getPlaybackSpeedLayoutConfigurator() {
        return mPlaybackSpeedLayout == null ? null : mPlaybackSpeedLayout.getPlaybackSpeedLayoutConfigurator();
    }

    /**
     * Every constructor runs initialize after the superclass constructor, with null attributes
     * here.
     */
    public CommonVideoController(Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CommonVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    /**
     * Order matters: defaults are set first so initStyleable can override them, the gesture
     * detector is created before setSupportedGestures uses it, and
     * super.setOnHierarchyChangeListener is called directly because this class's override only
     * stores an outer listener. The volume and fast seek popups share one strategy object; the
     * brightness popup gets none.
     */
    private void initialize(Context context, AttributeSet attrs) {
        VolumeController.init(context);
        BrightnessController.init(context, false);

        mSupportFullscreenControls = true;
        mKeepControlBarsWhenMediaConnectionEnabled = true;
        mHideControlBarsDelay = DEFAULT_HIDE_CONTROL_BARS_DELAY;
        mUpdatePositionInterval = 500;
        mFastForwardRewindOffset = DEFAULT_FAST_FORWARD_REWIND_OFFSET;
        mSupportedGestures = GESTURE_ALL;

        initStyleable(context, attrs);
        // Hands the possibly overridden interval to the superclass.
        setUpdatePositionInterval(mUpdatePositionInterval);

        CommonGesturePopupLayout.GestureStrategy strategy = new CommonGesturePopupLayout.GestureStrategy();

        mGestureVolumePopWindow = (CommonGesturePopupLayout) ViewFactory.inflate(
                context, R.layout.m_gesture_popup_volume);
        mGestureVolumePopWindow.setGestureStrategy(strategy);

        mGestureBrightnessPopWindow = (CommonGesturePopupLayout) ViewFactory.inflate(
                context, R.layout.m_gesture_popup_brightness);
        mGestureFastSeekPopWindow = (CommonGesturePopupLayout) ViewFactory.inflate(
                context, R.layout.m_gesture_popup_fast_seek);
        mGestureFastSeekPopWindow.setGestureStrategy(strategy);

        mMediaGestureDetector = new MediaGestureDetector(context);
        mMediaGestureDetector.setOnMediaGestureListener(mOnMediaGestureListener);

        setSupportedGestures(mSupportedGestures);
        super.setOnHierarchyChangeListener(mOnHierarchyChangeListener);

        // 检测屏幕宽高比例
        checkAspectRatio(context);
    }

    /**
     * Without attributes the defaults from initialize stay. A tags config resource is loaded in
     * mode 2 when caching is requested, otherwise mode 1, and the typed array is recycled
     * afterwards.
     */
    private void initStyleable(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.M_CommonVideoController, 0, 0);
        mHideControlBarsDelay = a.getInt(R.styleable.M_CommonVideoController_m_hideControlBarsDelay, mHideControlBarsDelay);
        mUpdatePositionInterval = a.getInt(R.styleable.M_CommonVideoController_m_updatePositionInterval, mUpdatePositionInterval);
        mFastForwardRewindOffset = a.getInt(R.styleable.M_CommonVideoController_m_fastForwardRewindOffset, mFastForwardRewindOffset);
        mSupportedGestures = a.getInt(R.styleable.M_CommonVideoController_m_supportedGestures, mSupportedGestures);

        int tags = a.getResourceId(R.styleable.M_CommonVideoController_m_tagsConfig, -1);

        if (tags != -1) {
            boolean cache = a.getBoolean(R.styleable.M_CommonVideoController_m_cacheTagsConfig, false);
            initTags(context, tags, cache ? 2 : 1);
        }

        a.recycle();
    }

    /**
     * A null config leaves the label and built-in tags as they were; otherwise both are replaced.
     */
    private void initTags(Context context, int resource, int mode) {
        TagsConfig config = TagsConfig.load(context, resource, mode);
        if (config == null) {
            return;
        }
        mViewTagsLabel = config.getLabel();
        mBuiltInTags = config.getBuiltInTags();
    }

    /**
     * Divides the longer side by the shorter so orientation does not matter. Example: 1080 by 2340
     * gives about 2.17, above 1.78, so mNoStandardScreen is true; 1080 by 1920 gives about 1.778
     * and it stays false.
     */
    private void checkAspectRatio(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        float aspectRatio;
        if(dm.widthPixels < dm.heightPixels) {
            aspectRatio = (float) dm.heightPixels / dm.widthPixels;
        } else {
            aspectRatio = (float) dm.widthPixels / dm.heightPixels;
        }
        mNoStandardScreen = aspectRatio > 1.78F;
    }

    /**
     * Runs once XML children exist: background stubs are inflated, static texts localized, and a
     * refresh evaluates tag conditions for the inflated views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setupControllerBackground();
        setupLocalization();

        refreshComponents();
    }

    /**
     * Replaces the text of each listed view, when present and a TextView, with the string for its
     * key.
     */
    private void setupLocalization() {
        findAndSetText(R.id.m_message_text, "nl.player.message");
        findAndSetText(R.id.m_error_text, "nl.player.error");
        findAndSetText(R.id.m_connection_text, "nl.player.connection");
        findAndSetText(R.id.m_loading_text, "nl.player.loading");
        findAndSetText(R.id.m_advertisement_stop, "nl.player.advertisementstop");
        findAndSetText(R.id.m_ad_see_more, "nl.player.visitadvertiser");
    }

    /**
     * Sets the URL of video thumbnail.
     * @param url Url to set.
     */
    public void setVideoImageUrl(String url) {
        RemoteImageView imageView = findViewById(R.id.m_idle_bg_image);
        if (imageView != null) {
            imageView.loadImage(url);
        }
    }

    /**
     * Sets the thumbnail image of video.
     * @param resId Resource id of drawable image.
     */
    public void setVideoImage(int resId) {
        setVideoImage(getResources().getDrawable(resId));
    }

    /**
     * Sets the thumbnail image of video.
     * @param drawable Drawable to set.
     */
    public void setVideoImage(Drawable drawable) {
        RemoteImageView imageView = findViewById(R.id.m_idle_bg_image);
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    private void findAndSetText(int id, String key) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(ResourceStrings.getString(getContext(), key));
        }
    }

    /**
     * Resolves ids by name at runtime so the host app's resources decide: when an m_logo drawable
     * exists the logo stub is inflated to show it, otherwise the progress stub is inflated.
     * getIdentifier returns 0 for an unknown name, which leaves the matching stub unused.
     */
    private void setupControllerBackground() {
        Resources res = getContext().getResources();
        String pkg = getContext().getPackageName();
        int logoStubId = res.getIdentifier("m_background_panel_logo_stub", "id", pkg);
        int progressStubId = res.getIdentifier("m_background_panel_progress_stub", "id", pkg);
        int logoId = res.getIdentifier("m_logo", "drawable", pkg);
        ViewStub logoStub = logoStubId > 0 ? findViewById(logoStubId) : null;
        ViewStub progressStub = progressStubId > 0 ? findViewById(R.id.m_background_panel_progress_stub) : null;

        if (logoId == 0) {
            if (progressStub != null) {
                progressStub.inflate();
            }

        } else {
            if (logoStub != null) {
                logoStub.inflate();
                ImageView imageView = findViewById(R.id.m_logo);
                imageView.setImageResource(logoId);
            }
        }
    }

    /**
     * Cancels a pending posted refresh and refreshes now, so a queued refresh does not run a
     * second time.
     */
    public void refreshComponents() {
        mHandler.removeMessages(MSG_REFRESH_COMPONENTS);
        onRefreshComponents();
    }

    /**
     * Queues a single refresh; repeated calls before it runs collapse into one, which the loaded
     * callbacks rely on.
     */
    public void postRefreshComponents() {
        mHandler.removeMessages(MSG_REFRESH_COMPONENTS);
        mHandler.sendEmptyMessage(MSG_REFRESH_COMPONENTS);
    }

	@Override
	public void switchBitrate(IdBitrate bitrate) {
		super.switchBitrate(bitrate);
		if (bitrate == null) {
			return;
		}
		for (Selector selector : mSelectors) {
			if (selector instanceof BitrateSelector) {
				((BitrateSelector) selector).setBitrate(bitrate.id);
			}
		}
	}

    /**
     * Searches the window's decor view depth first and returns the first controller found in child
     * order.
     */
    public static CommonVideoController find(Activity activity) {
        return activity != null ? find(activity.getWindow().getDecorView()) : null;
    }

    /**
     * A controller nested inside another controller is never reached, because the outer one is
     * returned first.
     */
    public static CommonVideoController find(View view) {
        if (view == null) {
            return null;
        }

        if (view instanceof CommonVideoController) {
            return (CommonVideoController) view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int n = group.getChildCount();
            for (int i = 0; i < n; i++) {
                CommonVideoController controller = find(group.getChildAt(i));
                if (controller != null) {
                    return controller;
                }
            }
        }

        return null;
    }

	/**
	 * Stored and applied to the bitrate selectors registered at the time of the call.
	 */
	public void setBitrateFilter(BitrateSelector.BitrateFilter filter) {
		mBitrateFilter = filter;
		for (Selector selector : mSelectors) {
			if (selector instanceof BitrateSelector) {
				((BitrateSelector) selector).setBitrateFilter(mBitrateFilter);
			}
		}
	}

    /**
     * Set false if you don't support full-screen.
     */
    public void setSupportFullScreenControls(boolean support) {
        if (mSupportFullscreenControls != support) {
            mSupportFullscreenControls = support;
            refreshComponents();
        }
    }

    public void setShowVodGoLiveButton(boolean show) {
        if (mShowVodGoLiveButton != show) {
            mShowVodGoLiveButton = show;
            refreshComponents();
        }
    }

    public void setOnVodGoLiveClickListener(OnVodGoLiveClickListener listener) {
        this.mOnVodGoLiveClickListener = listener;
    }

    public boolean isShowVodGoLiveButton() {
        return mShowVodGoLiveButton;
    }

    /**
     * Set true if you want the control overlay always shows when your media has
     * a connection. The default value is true.
     */
    public void setKeepControlBarsWhenMediaConnectionEnabled(boolean keep) {
        if (mKeepControlBarsWhenMediaConnectionEnabled != keep) {
            mKeepControlBarsWhenMediaConnectionEnabled = keep;
            setKeepControlBar(mRequestedKeepControlBar);
        }
    }

    /**
     * Rejects zero and negative offsets with IllegalArgumentException.
     */
    public void setFastForwardRewindOffset(int offset) {
        if (offset <= 0) {
            throw new IllegalArgumentException("Offset must greater than 0.");
        }

        mFastForwardRewindOffset = offset;
    }

    /**
     * Maps each gesture bit onto the detector; vertical scrolling turns on when either volume or
     * brightness is set, horizontal scrolling also when vertical fullscreen is supported. Example:
     * GESTURE_DOUBLE_CLICK_PAUSE | GESTURE_SCROLL_VERTICAL_VOLUME enables double click and
     * vertical scroll only.
     */
    public void setSupportedGestures(int gestures) {
        mSupportedGestures = gestures;
        MediaGestureDetector detector = mMediaGestureDetector;
        detector.setDoubleClickEnabled((gestures & GESTURE_DOUBLE_CLICK_PAUSE) != 0);
        detector.setPinchEnabled((gestures & GESTURE_PINCH_FULL_SCREEN) != 0);
        detector.setHorizontalScrollEnabled(mSupportVerticalFullscreen || (gestures & GESTURE_SCROLL_HORIZONTAL_SEEK) != 0);
        detector.setVerticalScrollEnabled((gestures & GESTURE_SCROLL_VERTICAL_VOLUME) != 0 ||
                (gestures & GESTURE_SCROLL_VERTICAL_BRIGHTNESS) != 0);
    }

    /**
     * Example: a current mask of 0x01 plus 0x08 gives 0x09.
     */
    public void addSupportedGestures(int gestures) {
        setSupportedGestures(gestures | mSupportedGestures);
    }

    /**
     * Example: 0xFF with 0x02 removed gives 0xFD, turning off pinch only.
     */
    public void removeSupportedGestures(int gestures) {
        setSupportedGestures(mSupportedGestures & ~gestures);
    }

    /**
     * Null is rejected here; getTimeFormat creates a default lazily when none was set.
     */
    public void setTimeFormat(TimeFormat format) {
        if (format == null) {
            throw new NullPointerException("Format must not be null.");
        }
        mMediaTimeFormat = format;
    }

    public TimeFormat getTimeFormat() {
        if (mMediaTimeFormat == null) {
            mMediaTimeFormat = new DefaultTimeFormat(getContext());
        }

        return mMediaTimeFormat;
    }

    /**
     * Only changes the controller state; onControllerStateChanged then refreshes components.
     */
    public void showLoading() {
        setControllerState(STATE_LOADING);
    }

    /**
     * The text is committed before the state changes, so bound views already show it.
     */
    public void showLoading(CharSequence message) {
        editTexts().setLoadingText(message).commit();
        showLoading();
    }

    public void showMessage() {
        setControllerState(STATE_IDLE);
    }

    public void showMessage(CharSequence message) {
        editTexts().setMessageText(message).commit();
        showMessage();
    }

    public void setDebugViewEnabled(boolean enabled) {
        switchDebugMode(enabled);
    }

    /**
     * Forwards touches on the bound video view to the gesture detector.
     */
    private final OnTouchListener mOnTouchListener = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mMediaGestureDetector.onVideoViewTouch(v, event);
        }
    };

    /**
     * 触摸事件分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mMediaGestureDetector.dispatchTouchEvent(this, ev);

        if (mShowingControlBar) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    setHideControlBarLater(false);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setHideControlBarLater(true);
                    break;
            }
        }

        super.dispatchTouchEvent(ev);

        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mMediaGestureDetector.onTouchEvent(this, event);
    }

    /**
     * Attaches touch handling and replays the stored vertical fullscreen settings into the newly
     * bound view.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onBindVideoView(VideoView videoView) {
        super.onBindVideoView(videoView);
        videoView.setOnTouchListener(mOnTouchListener);
        setSupportVerticalFullscreen(mSupportVerticalFullscreen);
        setVerticalFullscreenDefaultFill(mVerticalFullscreenDefaultFill);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onUnbindVideoView() {
        if (mVideoView != null) {
            mVideoView.setOnTouchListener(null);
        }

        super.onUnbindVideoView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshComponents();
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshComponents();
    }

    @Override
    protected void onSeek(long position) {
        super.onSeek(position);
        refreshComponents();
    }

    @Override
    protected void onSeekLive() {
        super.onSeekLive();
        refreshComponents();
    }

    /**
     * After a seek, reapplies the speed chosen in the speed layout when the speed UI is supported.
     */
    @Override
    protected void onSeekCompleted() {
        super.onSeekCompleted();
        if(mSupportPlaybackSpeedUi && mPlaybackSpeedLayout!=null) {
            Double speed = mPlaybackSpeedLayout.getCurrentSpeed();
            if(speed != null){
                setPlaybackSpeed(speed);
            }
        }
        refreshComponents();
    }

    /**
     * Refreshes first, then asks the play next listener with the title stored by
     * updatePlayNextView; a true answer switches to the loading state.
     */
    @Override
    protected void onCompletion() {
        super.onCompletion();
        refreshComponents();
        if (mPlayNextListener != null && !TextUtils.isEmpty(mNextTitle)) {
            boolean isPlayNext = mPlayNextListener.onPlayNext(mNextTitle);
            if(isPlayNext) {
                showLoading();
            }
        }
    }

    @Override
    protected void onReset(boolean release) {
        super.onReset(release);

        for (Selector selector : mSelectors) {
            selector.reset();
        }

        for (ThumbnailsSupport provider : mThumbSelectors) {
            provider.clearThumbnails();
        }
    }

    @Override
    protected void onPositionUpdate(long position) {
        updateSeekState(position);
        updatePlayNextView(position);
    }

    @Override
    protected void onBitrateLoaded(List<IdBitrate> bitrates, int index) {
        super.onBitrateLoaded(bitrates, index);

        for (Selector selector : mSelectors) {
            if (selector instanceof BitrateSelector) {
                ((BitrateSelector) selector).setBitrates(bitrates, index);
            }
        }

        postRefreshComponents();
    }

    @Override
    protected void onAudioStreamLoaded(List<IdLanguage> streams, int index) {
        super.onAudioStreamLoaded(streams, index);

        for (Selector selector : mSelectors) {
            if (selector instanceof AudioStreamSelector) {
                ((AudioStreamSelector) selector).setAudioStreams(streams, index);
            }
        }

        postRefreshComponents();
    }

    @Override
    protected void onSubtitleLoaded(List<IdLanguage> subtitles, int index) {
        super.onSubtitleLoaded(subtitles, index);

        for (Selector selector : mSelectors) {
            if (selector instanceof SubtitleSelector) {
                ((SubtitleSelector) selector).setSubtitles(subtitles, index);
            }
        }

        postRefreshComponents();
    }

    /**
     * Null is ignored; the same provider added twice is stored twice.
     */
    public void addThumbnailSelector(ThumbnailsSupport provider) {
        if (provider == null) {
            return;
        }

        mThumbSelectors.add(provider);
    }

    public void removeThumbnailSelector(ThumbnailsSupport provider) {
        if (provider == null) {
            return;
        }

        provider.clearThumbnails();
        mThumbSelectors.remove(provider);
    }

    @Override
    protected void onThumbnailLoaded(List<IdThumbnail> thumbnails) {
        super.onThumbnailLoaded(thumbnails);

        if (mThumbnailsCallback == null) {
            mThumbnailsCallback = new ThumbInfoProvider(mVideoView);
        }

        for (ThumbnailsSupport provider : mThumbSelectors) {
            provider.setThumbnails(thumbnails, mThumbnailsCallback);
        }

        postRefreshComponents();
    }

    @Override
    protected void onClosedCaptionDetected(int index) {
        super.onClosedCaptionDetected(index);

        for (Selector selector : mSelectors) {
            if (selector instanceof ClosedCaptionSelector) {
                ((ClosedCaptionSelector) selector).updateDetected(index);
            }
        }

        postRefreshComponents();
    }

    @Override
    protected void onClosedCaptionSwitched(int index) {
        super.onClosedCaptionSwitched(index);

        for (Selector selector : mSelectors) {
            if (selector instanceof ClosedCaptionSelector) {
                ((ClosedCaptionSelector) selector).updateSwitched(index);
            }
        }
    }

    @Override
    protected void onDebugModeChanged(boolean debug) {
        super.onDebugModeChanged(debug);

        // IN_DEBUG_MODE
        refreshComponents();

        if (debug) {
            startUpdateDebugRenders();
        }
    }

    @Override
    protected void onBufferStateChanged(boolean buffering) {
        super.onBufferStateChanged(buffering);

        refreshComponents();
    }

    @Override
    protected void onConnectionChanged(MediaConnection connection, boolean enabled) {
        super.onConnectionChanged(connection, enabled);

        // IS_CONNECTION_ENABLED
        setKeepControlBar(mRequestedKeepControlBar);

        refreshComponents();
    }

    @Override
    protected void onConnectionStatusUpdated() {
        super.onConnectionStatusUpdated();
        refreshComponents();
    }

    @Override
    protected void onFullScreenChanged(boolean fullScreen) {
        super.onFullScreenChanged(fullScreen);

        refreshComponents();
    }

    @Override
    protected void onFullScreenSystemUiEnabled() {
        super.onFullScreenSystemUiEnabled();

        if (mFullScreenSystemUiControlBar == null) {
            FullScreenSystemUiControlBar controlBar = new FullScreenSystemUiControlBar(this);
            controlBar.setSupported(true);
            addControlBar(controlBar);
            mFullScreenSystemUiControlBar = controlBar;

        } else {
            mFullScreenSystemUiControlBar.setSupported(true);
        }
    }

    @Override
    protected void onFullScreenSystemUiDisabled() {
        super.onFullScreenSystemUiDisabled();

        if (mFullScreenSystemUiControlBar != null) {
            mFullScreenSystemUiControlBar.setSupported(false);
        }
    }

    @Override
    protected void onControllerStateChanged(int state) {
        super.onControllerStateChanged(state);

        refreshComponents();
    }

    @Override
    protected void onScreenOrientationChanged(boolean isLandscape) {
        super.onScreenOrientationChanged(isLandscape);

        refreshComponents();
    }

    @Override
    protected void onAdStitchingStart(AdStitchingInfo adInfo) {
        super.onAdStitchingStart(adInfo);

        postRefreshComponents();

        // Hide control bars while the ad plays.
        hideControlBar();
    }

    @Override
    protected void onAdStitchingEnd() {
        super.onAdStitchingEnd();

        postRefreshComponents();
    }

    /**
     * Recomputes all flags from zero and XORs them with the previous set to find changed bits.
     * Example: previous has only playing set and the new set only paused, so diff holds both bits
     * and only conditions using them are re-evaluated. The closed caption view is hidden after its
     * own conditions when subtitles exist. Seek state fields are then copied from the flags and
     * the seek texts updated.
     */
    protected void onRefreshComponents() {
        refreshPlayNextView();
        long previousFlags = mCurrentFlags;
        // onUpdateFlags builds into mCurrentFlags, so it starts empty; getFlags during that pass
        // sees only the bits set so far.
        mCurrentFlags = 0;
        onUpdateFlags();
        long flags = mCurrentFlags;
        long diff = flags ^ previousFlags;

        // On the first pass FLAG_INITIALIZED flips from clear to set; -1 sets every bit so all
        // conditions are applied.
        if ((diff & FLAG_INITIALIZED) != 0) {
            diff = -1;
        }

        if (diff != 0) {
            for (Map.Entry<View, TagProperties> entry : mTagProperties.entrySet()) {
                View view = entry.getKey();
                TagProperties tagProperties = entry.getValue();
                tagProperties.setFlags(view, flags, diff);

                // The closed caption item is hidden when subtitles are detected.
                if (view.getId() == R.id.m_closed_caption && hasSubtitles()) {
                    view.setVisibility(View.GONE);
                }
            }
        }

        // These copies must follow onUpdateFlags because getFlags reads the newly built bits.
        PlaybackState state = mSeekState;
        state.inPlayback = getFlags(FLAG_IN_PLAYBACK_STATE);
        state.completed = getFlags(FLAG_IS_COMPLETED);
        state.live = getFlags(FLAG_IS_LIVE);
        updateSeekState(getCurrentPosition());
    }

    private void refreshPlayNextView(){
        updatePlayNextView(getCurrentPosition());
    }

    @Override
    protected void onID3DataStreamUpdate(long startTime, long duration, byte[] data, int offset) {
        super.onID3DataStreamUpdate(startTime, duration, data, offset);
        
        VCIDTag tag = parseID3DataMap(data);
        if (tag != null) {
            if (ID3_TAG_USER_NAME_OVERLAY.equalsIgnoreCase(tag.name)) {
                onVCIDUserNameOverlayDetected(tag);
            } else if (ID3_TAG_KILL_USER_SESSION.equalsIgnoreCase(tag.name)) {
                onVCIDKillUserSessionDetected(tag);
            }
        }
    }

    /**
     * Skips a tag equal to the last one handled. If no listener consumes it, start or keep shows
     * the overlay and stop hides it; other statuses change nothing.
     */
    protected void onVCIDUserNameOverlayDetected(VCIDTag tag) {
        if (mLastVCIDTag == null || !mLastVCIDTag.equals(tag)) {
            mLastVCIDTag = tag;
            if (mOnVCIDDetectedListener == null || !mOnVCIDDetectedListener.onVCIDUsernameOverlayDetected(tag)) {
                if (ID3_TAG_STATUS_START.equalsIgnoreCase(tag.status) || ID3_TAG_STATUS_KEEP.equalsIgnoreCase(tag.status)) {
                    showUsernameOverlay();
                }
                if (ID3_TAG_STATUS_STOP.equalsIgnoreCase(tag.status)) {
                    hideUsernameOverlay();
                }
            }
        }
    }

    /**
     * Releases media only when the status is start or keep and the tag data equals the user
     * overlay id, where two nulls also count as equal; either listener can consume the tag first.
     */
    protected void onVCIDKillUserSessionDetected(VCIDTag tag) {
        if (mLastVCIDTag == null || !mLastVCIDTag.equals(tag)) {
            mLastVCIDTag = tag;
            if (mOnVCIDDetectedListener == null
                    || !mOnVCIDDetectedListener.onVCIDKillUserSessionDetected(tag)) {
                if (isShownStatus(tag) && TextUtils
                        .equals(tag.data, getUserOverlayId())) {
                    if (mOnVCIDKillSessionListener == null || !mOnVCIDKillSessionListener
                            .onKillSession(tag)) {
                        killUserSession();
                    }
                }
            }
        }
    }
    private boolean isShownStatus(VCIDTag tag) {
        return ID3_TAG_STATUS_START.equalsIgnoreCase(tag.status)
                || ID3_TAG_STATUS_KEEP.equalsIgnoreCase(tag.status);
    }

    protected boolean isShowUsernameOverlay() {
        return mShowUsernameOverlay;
    }

    protected void showUsernameOverlay() {
        mShowUsernameOverlay = true;
        refreshComponents();
    }

    protected void hideUsernameOverlay() {
        mShowUsernameOverlay = false;
        refreshComponents();
    }

    /**
     * Releases the media; subclasses can override it to end the session another way.
     */
    protected void killUserSession() {
        releaseMedia();
    }

    /**
     * Returns null for null or empty data, when MediaUtils returns no map, or on a parser
     * configuration failure; the document builder is created on first use and reused afterwards.
     */
    protected VCIDTag parseID3DataMap(byte[] data) {
        if (data != null && data.length > 0) {
            try {
                if (mDocumentBuilder == null) {
                    mDocumentBuilder = createDocumentBuilder();
                }
                Map<String, String> map = MediaUtils.parseId3Data(mDocumentBuilder, data);
                if (map != null) {
                    return new VCIDTag(map.get("name"),
                            map.get("type"),
                            map.get("data"),
                            map.get("status"));
                }
            } catch (ParserConfigurationException e) {
                Logger.log(TAG, "Failed to parse Id3 data: " + e);
            }
        }
        return null;
    }
    /**
     * Configures the factory to refuse DOCTYPE declarations where the parser supports that
     * feature, not to expand entity references, to drop comments and to merge CDATA with adjacent
     * text.
     */
    protected static DocumentBuilder createDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // Not every parser supports this feature.
        }
        factory.setExpandEntityReferences(false);
        factory.setIgnoringComments(true);
        factory.setIgnoringElementContentWhitespace(true);
        factory.setCoalescing(true);
        return factory.newDocumentBuilder();
    }

    /**
     * Adds a control bar.
     * @param controlBar New control bar to add.
     */
    public void addControlBar(ControlBar controlBar) {
        if (controlBar == null) {
            return;
        }

        mControlBars.add(controlBar);

        if (!mShowingControlBar) {
            // Immediately call hide to init its visibility.
            controlBar.hide(true);

        } else {
            controlBar.show(true);
        }
    }

    /**
     * Removes a control bar.
     * @param controlBar Control bar to remove.
     */
    public void removeControlBar(ControlBar controlBar) {
        if (controlBar == null) {
            return;
        }

        mControlBars.remove(controlBar);
    }

    /**
     * Returns the live list itself, so changes to it affect which bars are shown and hidden.
     */
    public List<ControlBar> getControlBars() {
        return mControlBars;
    }

    /**
     * Set true if you want the control bars always shows, otherwise, control bars could hide
     * automatically after a period.
     */
    public void setKeepControlBar(boolean keep) {
        mRequestedKeepControlBar = keep;
        boolean newValue;

        if (keep || mSelecting || mKeepControlBarsWhenMediaConnectionEnabled && isMediaConnectionEnabled()) {
            newValue = true;
        } else {
            newValue = false;
        }

        mComputedKeepControlBar = newValue;

        if (newValue) {
            showControlBar(false, true);

        } else if (mShowingControlBar) {
            setHideControlBarLater(true);
        }
    }

    /**
     * Shows control bars with animation immediately.
     */
    public void showControlBar() {
        showControlBar(true, true);
    }

    /**
     * Shows control bars with animation.
     * @param later to hide later or not.
     * @param animate animate or not.
     */
    protected void showControlBar(boolean later, boolean animate) {
        setHideControlBarLater(later);

        if (!mShowingControlBar && !isAdStitchingPlaying()) {
            showFromVideoView();

            boolean hasControlBar = false;

            for (ControlBar controlBar : mControlBars) {
                if (controlBar.isAvailable()) {
                    hasControlBar = true;
                    break;
                }
            }

            if (hasControlBar) {
                mShowingControlBar = true;
                for (ControlBar controlBar : mControlBars) {
                    controlBar.show(animate);
                }
            }
        }
    }

    /**
     * Hides control bars with animation immediately.
     */
    public void hideControlBar() {
        hideControlBar(true);
    }

    /**
     * Hides control bars with animation.
     * @param animate animate or not.
     */
    protected void hideControlBar(boolean animate) {
        setHideControlBarLater(false);

        if (mShowingControlBar && !mComputedKeepControlBar) {
            mShowingControlBar = false;
            for (ControlBar controlBar : mControlBars) {
                controlBar.hide(animate);
            }
        }
    }

    /**
     * Returns true only when no direct child is visible; deeper descendants are not checked.
     */
    protected boolean canHideController() {
        boolean canHide = true;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                canHide = false;
                break;
            }
        }
        return canHide;
    }

    /**
     * Acts only on a change of value, so a second true does not restart the countdown. Example:
     * with a 3000 ms delay a release schedules a hide 3000 ms later; a touch before then sets
     * false and removes the message.
     */
    protected void setHideControlBarLater(boolean later) {
        if (mHideControlBarLater == later) {
            return;
        }

        mHideControlBarLater = later;

        Handler handler = mHandler;
        handler.removeMessages(MSG_HIDE_CONTROL_BAR);

        if (later && mHideControlBarsDelay > 0) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_CONTROL_BAR), mHideControlBarsDelay);
        }
    }

    /**
     * Add a observer to observe the changes of seek/play state.
     */
    public void addSeekStateObserver(SeekViewMarker observer) {
        if (observer == null) {
            return;
        }

        // Notify the init state immediately.
        observer.applySeekState(mSeekState);

        mSeekStateObservers.add(observer);
    }

    public void removeSeekStateObserver(SeekViewMarker observer) {
        if (observer == null) {
            return;
        }

        mSeekStateObservers.remove(observer);
    }

    /**
     * Each source holds one listener; removing a provider sets it to null.
     */
    public void addSeekStateProvider(SeekStateSource provider) {
        if (provider != null) {
            provider.setOnSeekStateChangeListener(mOnSeekStateChangeListener);
        }
    }

    public void removeSeekStateProvider(SeekStateSource provider) {
        if (provider != null) {
            provider.setOnSeekStateChangeListener(null);
        }
    }

    /**
     * Observers all receive the same PlaybackState object, not a copy.
     */
    public void notifySeekStateChanged() {
        PlaybackState state = mSeekState;

        for (SeekViewMarker observer : mSeekStateObservers) {
            observer.applySeekState(state);
        }
    }

    public PlaybackState getSeekState() {
        return mSeekState;
    }

    /**
     * Recomputes the seek state for the given position and notifies the observers.
     */
    public void updateSeekState(long now) {
        if (now == -1) {
            return;
        }

        TimeFormat format = getTimeFormat();
        PlaybackState state = mSeekState;

        if (!state.inPlayback) {
            CharSequence duration = format.placeholder();
            state.durationText = duration;
            state.dragText = duration;
            state.positionText = duration;

            notifySeekStateChanged();
            return;
        }

        SeekRange range = getSeekRange();
        boolean live = state.live;
        long begin = range != null ? range.beginTime : 0;
        long end = range != null ? range.endTime : 0;
        long duration = end - begin;
        long position;
        long elapsed;
        CharSequence totalTime;
        CharSequence currentTime;
        CharSequence dragTime;
        float percent;

        state.beginTime = begin;
        state.endTime = end;
        state.duration = duration;

        // A positive duration means seekable; zero or a null range falls through to the
        // non-seekable branch.
        if (duration > 0) {
            state.seekable = true;
            totalTime = format.format(duration, live);

            if (!state.completed) {
                if (live) {
                    elapsed = now - end;
                    percent = 1 + elapsed / (float) duration;

                } else {
                    elapsed = now - begin;
                    percent = elapsed / (float) duration;
                }

                position = now;

            } else {
                elapsed = live ? 0 : duration;
                position = end;
                percent = 1;
            }

            currentTime = format.formatRelative(elapsed, live);

            state.position = position;
            state.elapsed = elapsed;
            state.percent = percent;
            state.positionText = currentTime;

            // While dragging, the drag fields come from dragPercent instead of the playback
            // position. Example: duration 600000 and dragPercent 0.5 give diff 300000 and position
            // begin plus 300000; for live, elapsed is 300000 minus 600000, that is -300000.
            if (state.dragging) {
                long diff = (long) (duration * state.dragPercent);

                if (live) {
                    elapsed = diff - duration;
                    position = diff + begin;
                    dragTime = format.formatRelative(elapsed, true);

                } else {
                    elapsed = diff;
                    position = begin + diff;
                    dragTime = format.formatRelative(diff, false);
                }

            } else {
                state.dragPercent = percent;
                dragTime = currentTime;
            }

            state.dragPosition = position;
            state.dragElapsed = elapsed;
            state.durationText = totalTime;
            state.dragText = dragTime;
            notifySeekStateChanged();

        } else {
            elapsed = now - begin;
            state.seekable = false;
            state.position = now;
            state.dragPosition = now;
            state.elapsed = elapsed;
            state.dragElapsed = elapsed;
            state.percent = 1;
            state.dragPercent = 1;
            state.durationText = format.format(duration, live);
            totalTime = checkExtraFeatures(1) ? format.formatRelative(elapsed, false) : format.placeholder();
            state.positionText = totalTime;
            state.dragText = totalTime;

            notifySeekStateChanged();
        }
    }

    /**
     * Marks the state as dragging from provider, which is null for gestures and click seeking, and
     * recomputes the texts without seeking.
     */
    public void trackSeekGroupDragging(SeekStateSource provider, float percent) {
        PlaybackState state = mSeekState;
        state.dragPercent = percent;
        state.dragging = true;
        state.draggingSource = provider;
        updateSeekState(getCurrentPosition());
    }

    /**
     * Passes -1 so the seek target is computed from percent.
     */
    public void finishSeekGroupDragging(float percent) {
        finishSeekGroupDragging(percent, -1);
    }

    /**
     * Dragging is cleared before the range check, so with a null range nothing seeks and the seek
     * state is not recomputed. A negative position is replaced by begin plus duration times
     * percent. Example: begin 1000, end 601000 and percent 0.5 give 301000.
     */
    private void finishSeekGroupDragging(float percent, long position) {
        PlaybackState state = mSeekState;
        state.dragPercent = percent;
        state.dragging = false;
        state.draggingSource = null;

        SeekRange range = getSeekRange();

        if (range == null) {
            return;
        }

        long begin = range.beginTime;
        long duration = range.endTime - begin;

        if (duration > 0) {
            if (position < 0) {
                position = begin + (long) (duration * percent);
            }

            seekTo(position);
        }

        updateSeekState(getCurrentPosition());
    }

    public void addMarkView(MarkedSeekable markedSeekable) {
        mMarkView.add(markedSeekable);
    }

    public void removeMarkView(MarkedSeekable markedSeekable) {
        mMarkView.remove(markedSeekable);
    }

    /**
     * Adds a new selector to player.
     * @param selector Selector to add.
     */
    public void addSelector(Selector selector) {
        if (selector == null) {
            return;
        }

        selector.setOnSelectorChangeListener(mOnSelectorChangeListener);

        if (selector instanceof BitrateSelector) {
            ((BitrateSelector) selector).setOnBitrateChangeListener(mOnBitrateChangeListener);
        }

        if (selector instanceof ClosedCaptionSelector) {
            ((ClosedCaptionSelector) selector).setOnClosedCaptionChangeListener(mOnClosedCaptionChangeListener);
        }

        if (selector instanceof AudioStreamSelector) {
            ((AudioStreamSelector) selector).setOnAudioStreamChangeListener(mOnAudioStreamChangeListener);
        }

        if (selector instanceof SubtitleSelector) {
            ((SubtitleSelector) selector).setOnSubtitleChangeListener(mOnSubtitleChangeListener);
        }

        mSelectors.add(selector);
    }

    /**
     * Removes a selector from player.
     * @param selector Selector to remove.
     */
    public void removeSelector(Selector selector) {
        if (selector == null) {
            return;
        }

        selector.setOnSelectorChangeListener(null);

        if (selector instanceof BitrateSelector) {
            ((BitrateSelector) selector).setOnBitrateChangeListener(null);
        }

        if (selector instanceof ClosedCaptionSelector) {
            ((ClosedCaptionSelector) selector).setOnClosedCaptionChangeListener(null);
        }

        if (selector instanceof AudioStreamSelector) {
            ((AudioStreamSelector) selector).setOnAudioStreamChangeListener(null);
        }

        if (selector instanceof SubtitleSelector) {
            ((SubtitleSelector) selector).setOnSubtitleChangeListener(null);
        }

        mSelectors.remove(selector);
    }

    /**
     * Adds debug information renders.
     * @param render renderer to add.
     */
    public void addDebugRender(DebugRender render) {
        if (render == null) {
            return;
        }

        mDebugRenders.add(render);
        startUpdateDebugRenders();
    }

    /**
     * Removes debug information renders.
     * @param render renderer to remove.
     */
    public void removeDebugRender(DebugRender render) {
        if (render == null) {
            return;
        }

        mDebugRenders.remove(render);
    }

    /**
     * Starts only when debug mode is on, at least one render exists and the timer is not already
     * running.
     */
    private void startUpdateDebugRenders() {
        if (canUpdateDebugRenders() && !mDebugTimer.isUpdating()) {
            mDebugTimer.startUpdate();
        }
    }

    private boolean canUpdateDebugRenders() {
        return isInDebugMode() && !mDebugRenders.isEmpty();
    }

    protected void onVodGoLiveBtnClick() {
        if (mOnVodGoLiveClickListener != null) {
            mOnVodGoLiveClickListener.onVodGoLiveClick();
        }
    }

    /**
     * A pending play, where the target state is playing, also counts, so a second tap pauses it.
     */
    public void togglePauseResume() {
        if (isPlaying() || isTargetPlaying()) {
            pauseMedia();
        } else {
            resumeMedia();
        }
    }

    public void toggleFullscreen() {
        setFullScreen(!isFullScreen());
    }

    /**
     * Switches the mode between 1 and 0 and refreshes so FLAG_IS_ASPECT_RATIO_FILL follows.
     */
    public void toggleAspectRatio() {
        setAspectRatioMode(!isAspectRatioFill()
                ? 1
                : 0);
        refreshComponents();
    }

	public void toggleVerticalAspectRatio() {
		toggleAspectRatio();
	}

    public void setSupportPlaybackSpeedUi(boolean support) {
        if(mSupportPlaybackSpeedUi != support) {
            mSupportPlaybackSpeedUi = support;
            refreshComponents();
        }
    }

    public boolean isSupportPlaybackSpeedUi() {
        return mSupportPlaybackSpeedUi;
    }

    /**
     * True for the local stream type or an offline DASH data source; a null data source is checked
     * as an empty one, and no request gives false.
     */
    private boolean isLocalStream() {
        PlayerInfo info = getMediaRequest();
        if (info == null) return false;
        // A local stream type or an offline DASH data source counts as local.
        return info.getStreamType() == PlayerInfo.STREAM_TYPE_LOCAL || Util.isOfflineDASHDataSource(info.getDataSource()!=null ? info.getDataSource() : "");
    }

    public boolean isThumbnailsAvailable() {
        return mVideoView != null && mVideoView.isThumbnailsAvailable();
    }

	public OnBackPressedListener getOnBackPressedListener() {
		return mOnBackPressedListener;
	}

	public void setOnBackPressedListener(OnBackPressedListener l) {
		mOnBackPressedListener = l;
	}

	/**
     * Called when the back button pressed.
     *
     */
    public boolean back() {
        boolean handled;

        if (mOnBackPressedListener != null && mOnBackPressedListener.onBackPressed()) {
            handled = true;

        } else if (mSupportFullscreenControls) { // Switch from fullscreen to normal screen mode
            if (isFullScreen()) {
                setFullScreen(false);
                handled = true;

            } else { // Do nothing
                handled = false;
            }

        } else { // Exit
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
                handled = true;

            } else {
                handled = false;
            }
        }

        return handled;
    }

    /**
     * Called when the retry button clicked.
     */
    public void retry() {
        if (mOnRetryListener != null && mOnRetryListener.onRetry(this)) {
            return;
        }

        resumeMedia();
    }

    /**
     * Rewind and forward pass signed offsets to the multi click detector, whose hooks accumulate
     * them and seek in onFinishMultiClick.
     */
    public void rewind() {
        mFRMultiClickDetector.onClick(-mFastForwardRewindOffset);
    }

    public void forward() {
        mFRMultiClickDetector.onClick(mFastForwardRewindOffset);
    }

	/**
	 * Acts only while an ad plays and a click listener is set; the tracking request is sent on a
	 * new thread, and the listener gets the ad info without waiting for it.
	 */
	public void onClickAdStitchingSeeMore() {
		if (mOnAdStitchingClickListener != null && isAdStitchingPlaying()) {
			if (mAdStitching != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						MediaUtils.sendTrackingRequest(AdStitchingInfo.ClickUrls.trackingUrl(mAdStitching));
					}
				}).start();
			}

			mOnAdStitchingClickListener.onAdClick(mAdStitching);
		}
	}

	/**
	 * Full screen ad taps count as see more clicks only while mAdStitchingFullScreenClickable is
	 * true, which is its default.
	 */
	public void onClickAdStitching() {
		if (mAdStitchingFullScreenClickable) {
			onClickAdStitchingSeeMore();
		}
	}

	/**
	 * Hook for views wired by bindOnClickListener; it does nothing here.
	 */
	protected void onClickBoundView(View view) {

	}

	protected final void bindOnClickListener(View view) {
		if (view != null) {
			view.setOnClickListener(mOnClickListener);
		}
	}
	
	/**
	 * Maps a view id to a tag string that the hierarchy scanner binds before the view's own
	 * labelled tag; the map is created on first use.
	 */
	protected final void addBuiltInTag(int id, String tag) {
		SparseArray<String> builtInTags = mBuiltInTags;
		if (builtInTags == null) {
			mBuiltInTags = builtInTags = new SparseArray<>();
		}
		builtInTags.put(id, tag);
	}
	
	/**
	 * NO_ID and an absent map both give null.
	 */
	protected final String getBuiltInTag(int id) {
		SparseArray<String> builtInTags = mBuiltInTags;
		return (id == NO_ID || builtInTags == null) ? null : builtInTags.get(id);
	}

	/**
	 * Creates the editor on first use and puts it into editing mode; callers chain setters and
	 * finish with commit.
	 */
	public CommonTextsEditor editTexts() {
		CommonTextsEditor textsEditor = mTextsEditor;
		if (textsEditor == null) {
			mTextsEditor = textsEditor = createTextsEditor();
		}
		return textsEditor.edit();
	}

	/**
	 * Subclasses can return an editor subclass with more keys.
	 */
	protected CommonTextsEditor createTextsEditor() {
		return new CommonTextsEditor();
	}

	/**
	 * Holds text values by key and pushes changed ones to views bound with bindText; values
	 * persist after commit, so views bound later receive the current text.
	 */
	public class CommonTextsEditor {

		private static final String NONE = "";
		public static final String KEY_TITLE_TEXT = "${titleText}";
		public static final String KEY_DESCRIPTION_TEXT = "${descriptionText}";
		public static final String KEY_ERROR_TEXT = "${errorText}";
		public static final String KEY_LOADING_TEXT = "${loadingText}";
		public static final String KEY_CONNECTION_TEXT = "${connectionText}";
		public static final String KEY_MESSAGE_TEXT = "${messageText}";
		public static final String KEY_USER_OVERLAY_MSG = "${userOverlayMsg}";

		/**
		 * Latest value per key, kept after commit.
		 */
		private final Map<String, CharSequence> mMap = new HashMap<>();
		/**
		 * Keys changed since the last commit.
		 */
		private final Set<String> mChanges = new HashSet<>();
		private boolean mEditing = false;

		protected CommonTextsEditor() {
			super();
		}

		public CommonTextsEditor edit() {
			mEditing = true;
			return this;
		}

		/**
		 * Writes each changed key to all bound views and skips keys without views, then clears the
		 * change set, so a key with no bound views yet is not written again by a later commit.
		 */
		public void commit() {
			mEditing = false;

			Set<String> changes = mChanges;

			if (!changes.isEmpty()) {
				Map<String, CharSequence> map = mMap;
				Map<String, Set<View>> texts = CommonVideoController.this.mTexts;

				for (String key : changes) {
					CharSequence value = map.get(key);

					if (value == null) {
						continue;
					}

					Set<View> views = texts.get(key);

					if (views == null) {
						continue;
					}

					for (View view : views) {
						CommonVideoController.setText(view, value);
					}
				}

				changes.clear();
			}
		}

		/**
		 * Throws unless edit() was called. Keys are trimmed and blank keys ignored, and null text
		 * becomes NONE. A key is marked changed unless the map already held that very same object,
		 * so an equal but different string still counts as a change.
		 */
		public CommonTextsEditor setText(String key, CharSequence text) {
			if (!mEditing) {
				throw new IllegalStateException("Please call edit() first.");
			}

			if (key != null) {
				key = key.trim();

				if (key.length() != 0) {
					if (text == null) {
						text = NONE;
					}

					if (mMap.put(key, text) != text) {
						mChanges.add(key);
					}
				}
			}

			return this;
		}

		public CharSequence getText(String key) {
			return mMap.get(key);
		}

		public CommonTextsEditor setTitleText(CharSequence value) {
			return setText(KEY_TITLE_TEXT, value);
		}

		public CommonTextsEditor setDescriptionText(CharSequence value) {
			return setText(KEY_DESCRIPTION_TEXT, value);
		}

		public CommonTextsEditor setErrorText(CharSequence value) {
			return setText(KEY_ERROR_TEXT, value);
		}

		public CommonTextsEditor setLoadingText(CharSequence value) {
			return setText(KEY_LOADING_TEXT, value);
		}

		public CommonTextsEditor setMessageText(CharSequence value) {
			return setText(KEY_MESSAGE_TEXT, value);
		}

		public CommonTextsEditor setConnectionText(CharSequence value) {
			return setText(KEY_CONNECTION_TEXT, value);
		}

        public CommonTextsEditor setUserOverlayMsg(CharSequence value) {
            return setText(KEY_USER_OVERLAY_MSG, value);
        }

        public CharSequence getUserOverlayMsg() {
            return getText(KEY_USER_OVERLAY_MSG);
        }
	}

	/**
	 * Adds the view under the trimmed key and applies the key's current value at once if the
	 * editor already holds one.
	 */
	protected void bindText(View view, String key) {
		if (key == null) {
			return;
		}

		key = key.trim();

		if (key.length() == 0) {
			return;
		}

		Map<String, Set<View>> texts = mTexts;

		Set<View> views = texts.get(key);
		if (views == null) {
			texts.put(key, views = new HashSet<>());
		}

		views.add(view);

		CommonTextsEditor editor = mTextsEditor;
		if (editor != null) {
			CharSequence value = editor.getText(key);
			if (value != null) {
				setText(view, value);
			}
		}
	}

	/**
	 * Removes the view from every key's set and drops the entry of the key whose set it emptied,
	 * the last such key in iteration order.
	 */
	protected void unbindText(View view) {
		if (view == null) {
			return;
		}

		Map<String, Set<View>> texts = mTexts;
		String target = null;

		for (Map.Entry<String, Set<View>> entry : texts.entrySet()) {
			Set<View> views = entry.getValue();
			if (views.remove(view) && views.isEmpty()) {
				target = entry.getKey();
			}
		}

		if (target != null) {
			texts.remove(target);
		}
	}

	/**
	 * Binds a click that calls a method on this controller by name.
	 */
	protected void bindClickFunction(View view, String function) {
		if (view == null) {
			return;
		}

		view.setOnClickListener(new OnFunctionClickListener(this, function));
	}

	/**
	 * Calls a public no-argument method by reflection; text from the last opening parenthesis on
	 * is stripped, so retry() and retry both call retry. Any failure, including an unknown method
	 * name, is logged when logging is enabled.
	 */
	public static class OnFunctionClickListener implements View.OnClickListener {

		private final Object mTarget;
		private final String mFunction;

		public OnFunctionClickListener(Object target, String function) {
			mTarget = target;
			mFunction = function;
		}

		@Override
		public void onClick(View v) {
			final Object target = mTarget;
			final String function = generateFunction(mFunction);

			try {
				target.getClass().getMethod(function).invoke(target);
			} catch (Exception e) {
				if (Logger.isEnabled()) {
					Logger.log(TAG, "Failed to execute function: " + function);
				}
			}
		}

		/**
		 * Example: "toggleFullscreen ( )" is cut at the parenthesis and trimmed to
		 * toggleFullscreen.
		 */
		private static String generateFunction(String function) {
			int index = function.lastIndexOf('(');
			return (index != -1 ? function.substring(0, index) : function).trim();
		}

	}
	
	/**
	 * Stores the caller's listener; the internal listener set in initialize forwards each event to
	 * it after scanning.
	 */
	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
		mOuterHierarchyChangeListener = listener;
	}

	/**
	 * Mark operations are forwarded to every registered mark view; with none registered they do
	 * nothing.
	 */
	public void setSeekBarMarkList(List<SeekMark> marks) {
		if (mMarkView != null && !mMarkView.isEmpty()) {
			for (MarkedSeekable markedSeekable : mMarkView) {
				markedSeekable.setMarkList(marks);
			}
		}
	}

	public void addMark(SeekMark mark) {
		if (mMarkView != null && !mMarkView.isEmpty()) {
			for (MarkedSeekable markedSeekable : mMarkView) {
				markedSeekable.addMark(mark);
			}
		}
	}

	public void removeMark(SeekMark mark) {
		if (mMarkView != null && !mMarkView.isEmpty()) {
			for (MarkedSeekable markedSeekable : mMarkView) {
				markedSeekable.removeMark(mark);
			}
		}
	}

	public void clearSeekBarMarks() {
		if (mMarkView != null && !mMarkView.isEmpty()) {
			for (MarkedSeekable markedSeekable : mMarkView) {
				markedSeekable.clearMarks();
			}
		}
	}

	public void setSeekBarMarkFactory(CommonMarkerSeekBar.MarkFactory factory) {
		if (mMarkView != null && !mMarkView.isEmpty()) {
			for (MarkedSeekable markedSeekable : mMarkView) {
				markedSeekable.setMarkFactory(factory);
			}
		}
	}

	/**
	 * Example: current bits 0b0110 with flags 0b0010 and set false give 0b0100.
	 */
	protected void setFlags(long flags, boolean set) {
		long currentFlags = mCurrentFlags;
		mCurrentFlags = set ? flags | currentFlags : ~flags & currentFlags;
	}

	/**
	 * True when any of the given bits is set in the current flags.
	 */
	protected boolean getFlags(long flags) {
		return (flags & mCurrentFlags) != 0;
	}

	/**
	 * Reads every state from the player and the controller's fields and writes it into
	 * mCurrentFlags; subclasses can override it to add their own flags with setFlags.
	 */
	protected void onUpdateFlags() {
		int state = getControllerState();
		boolean debug = isInDebugMode();
		boolean idle = state == STATE_IDLE;
		boolean loading = state == STATE_LOADING;
		boolean error = state == STATE_ERROR;
		boolean playback = state == STATE_PLAYBACK;
		boolean playing = isPlaying();
		boolean targetPlaying = isTargetPlaying();
		boolean paused = isPaused();
		boolean buffering = isBuffering();
		boolean seeking = isSeeking();
		boolean completed = isCompleted();
		boolean live = isLive();
		boolean mbr = isMbr();
		boolean hasClosedCaption = hasClosedCaption();
		boolean multiAudioStreams = isMultiAudioStreams();
		boolean fullScreen = isFullScreen();
		boolean supportFullscreenControls = mSupportFullscreenControls;
		boolean landscape = isLandscape();
		boolean expanded = fullScreen && landscape;
		boolean mediaConnectionEnabled = isMediaConnectionEnabled();
		boolean adStitchingPlaying = isAdStitchingPlaying();
		boolean hasSubtitles = hasSubtitles();
		boolean aspectRatioFill = isAspectRatioFill();
		boolean showUsernameOverlay = isShowUsernameOverlay();
		boolean showVodGoLiveButton = isShowVodGoLiveButton();
		// Example: error state while not loading gives true; loading after completion gives false.
		boolean showRetry = !loading && (error || idle || completed);
		boolean supportPlaybackSpeedUi = isSupportPlaybackSpeedUi();
		boolean localStream = isLocalStream();

		setFlags(FLAG_INITIALIZED, true);
		setFlags(FLAG_TRUE, true);
		setFlags(FLAG_FALSE, false);
		setFlags(FLAG_IN_DEBUG_MODE, debug);
		setFlags(FLAG_IN_IDLE_STATE, idle);
		setFlags(FLAG_IN_LOADING_STATE, loading);
		setFlags(FLAG_IN_ERROR_STATE, error);
		setFlags(FLAG_IN_PLAYBACK_STATE, playback && !completed);
		setFlags(FLAG_IS_PLAYING, playing);
		setFlags(FLAG_IS_TARGET_PLAYING, targetPlaying);
		setFlags(FLAG_IS_PAUSED, paused);
		setFlags(FLAG_IS_BUFFERING, buffering);
		setFlags(FLAG_IS_SEEKING, seeking);
		setFlags(FLAG_IS_COMPLETED, completed);
		setFlags(FLAG_IS_LIVE, live);
		setFlags(FLAG_IS_MBR, mbr);
		setFlags(FLAG_IS_CC_DETECTED, hasClosedCaption);
		setFlags(FLAG_IS_MULTI_AUDIO, multiAudioStreams);
		setFlags(FLAG_IS_FULLSCREEN, fullScreen);
		setFlags(FLAG_IS_SUPPORT_FULLSCREEN_CONTROLS, supportFullscreenControls);
		setFlags(FLAG_IS_LANDSCAPE, landscape);
		setFlags(FLAG_IS_EXPANDED, expanded);
		setFlags(FLAG_IS_CONNECTION_ENABLED, mediaConnectionEnabled);
		setFlags(FLAG_IN_AD_PLAYING_STATE, adStitchingPlaying);
		setFlags(FLAG_IS_SUBTITLES_DETECTED, hasSubtitles);
		setFlags(FLAG_IS_ASPECT_RATIO_FILL, aspectRatioFill);
		setFlags(FLAG_IS_16_9_SCREEN, !mNoStandardScreen);
		setFlags(FLAG_IS_SUPPORT_VERTICAL_FULLSCREEN, isSupportVerticalFullscreen());
		setFlags(FLAG_IS_USERNAME_OVERLAY, showUsernameOverlay);
		setFlags(FLAG_SHOW_VOD_GO_LIVE, showVodGoLiveButton);
		setFlags(FLAG_SHOW_RETRY, showRetry);
		setFlags(FLAG_IS_SUPPORT_PLAYBACK_SPEED_UI, supportPlaybackSpeedUi);
		setFlags(FLAG_IS_LOCAL_STREAM, localStream);
	}

	private boolean hasSubtitles() {
		return getSubtitles() != null && !getSubtitles().isEmpty();
	}

	private TagProperties getTagProperties(View view) {
		return getTagProperties(view, true);
	}

	/**
	 * With create false an absent entry returns null instead of being added.
	 */
	private TagProperties getTagProperties(View view, boolean create) {
		TagProperties properties = mTagProperties.get(view);
		if (create && properties == null) {
			properties = new TagProperties();
			mTagProperties.put(view, properties);
		}
		return properties;
	}

	private void removeTagProperties(View view) {
		mTagProperties.remove(view);
	}

	public void setOnRetryListener(OnRetryListener listener) {
		mOnRetryListener = listener;
	}

	public void setAdStitchingFullScreenClickable(boolean clickable) {
		mAdStitchingFullScreenClickable = clickable;
	}

	public void setOnAdStitchingClickListener(OnAdStitchingClickListener listener) {
		mOnAdStitchingClickListener = listener;
	}

	/**
	 * Translates detector events into controller actions: a tap toggles the bars, a double tap
	 * toggles pause during playback, a pinch flips full screen, and scrolls change brightness,
	 * volume or the seek position.
	 */
	private final MediaGestureDetector.OnMediaGestureListener mOnMediaGestureListener = new MediaGestureDetector.OnMediaGestureListener() {
		
		@Override
		public boolean onClick() {
			if (mShowingControlBar) {
				hideControlBar();

			} else {
				showControlBar();
			}

			return true;
		}
		
		// Double taps outside playback are ignored but still reported as handled.
		@Override
		public boolean onDoubleClick() {
			if (isInPlaybackState()) {
				togglePauseResume();
				showControlBar();
			}

			return true;
		}
		
		// The detector passes the current full screen state and the controller sets its opposite.
		@Override
		public boolean onPinch(boolean fullScreen) {
			setFullScreen(!fullScreen);
			return true;
		}
		
		// Shared by vertical and horizontal scrolls and reset when either finishes.
		private final MediaGestureDetector.ScrollHelper mScrollHelper = new MediaGestureDetector.ScrollHelper();

		@Override
		public void onScrollVertically(int phase, int direction, int diff) {
			int areaHeight = getHeight();
			// A view not yet laid out has zero height, which would divide by zero in the step.
			if (areaHeight <= 0) {
				return;
			}

			boolean supportVolumeScroll = (mSupportedGestures & GESTURE_SCROLL_VERTICAL_VOLUME) != 0;
			boolean supportBrightnessScroll = (mSupportedGestures & GESTURE_SCROLL_VERTICAL_BRIGHTNESS) != 0;

			if (supportBrightnessScroll && (!supportVolumeScroll || phase != 1)) {
				if (!supportVolumeScroll || phase == 3) {
					BrightnessController brightnessController = BrightnessController.getInstance();
					float current = brightnessController.getBrightness();
					float step = -diff * 1f / areaHeight;
					mScrollHelper.update(-direction, current, step);
					brightnessController.setBrightness(getContext(), mScrollHelper.getValue());
					mGestureBrightnessPopWindow.showLevel(CommonVideoController.this, mScrollHelper.getValue());
				}
			} else {
				VolumeController volumeController = VolumeController.getInstance();
				float current = volumeController.getVolume();
				float step = -diff * 1f / areaHeight;
				mScrollHelper.update(-direction, current, step);
				volumeController.setVolume(mScrollHelper.getValue(), false);
				mGestureVolumePopWindow.showLevel(CommonVideoController.this, mScrollHelper.getValue());
			}
		}
		
		// Ends the gesture: resets the helper and dismisses both level popups.
		@Override
		public void onFinishScrollVertically(int direction) {
			mScrollHelper.reset();
			mGestureVolumePopWindow.dismiss();
			mGestureBrightnessPopWindow.dismiss();
		}

        private static final float FACTOR_SCROLL_SEEK = 0.1F;
        private static final float FACTOR_SCROLL_SEEK_LIVE = 0.5F;
        private static final float FACTOR_SCROLL_VOLUME = 1;
        private static final float FACTOR_SCROLL_BRIGHTNESS = 1;

        @Override
        public void onScrollHorizontally(int phase, int direction, int diff) {
            if (!isInPlaybackState()) {
                return;
            }

            OnHorizontallyScrollListener listener = getOnHorizontallyScrollListener();
            if (listener != null && listener.onScrollHorizontally(phase, direction, diff)) {
                return;
            }

            if ((mSupportedGestures & GESTURE_SCROLL_HORIZONTAL_SEEK) != 0) {
                int areaWidth = getWidth();
                if (areaWidth <= 0) {
                    return;
                }

                SeekRange range = getSeekRange();
                float percent = mSeekState.dragPercent;
                float step = (isLive() ? FACTOR_SCROLL_SEEK_LIVE : FACTOR_SCROLL_SEEK) * diff / areaWidth;
                // Current position relative to the start of the range, shown next to the target in
                // the popup.
                long now = getCurrentPosition() - (range != null ? range.beginTime : 0);

                mScrollHelper.update(direction, percent, step);
                long target = (long) (mScrollHelper.getValue() * getDuration());
                mGestureFastSeekPopWindow.showSeek(CommonVideoController.this, target, now, isLive());
                trackSeekGroupDragging(null, mScrollHelper.getValue());
                showControlBar(false, true);
            }
        }

        @Override
        public void onDebug() {

        }

        @Override
        public void onFinishScrollHorizontally(int direction) {
            if ((mSupportedGestures & GESTURE_SCROLL_HORIZONTAL_SEEK) != 0) {
                if (mScrollHelper.hasScrolled()) {
                    finishSeekGroupDragging(mScrollHelper.getValue());
                }

                mScrollHelper.reset();
                mGestureFastSeekPopWindow.dismiss();
            }
        }
    };

    /**
     * Thumbnail holders fed by onThumbnailLoaded and cleared on reset.
     */
    private final ArrayList<ThumbnailsSupport> mThumbSelectors = new ArrayList<>();

    private final ArrayList<ControlBar> mControlBars = new ArrayList<>();

    /**
     * Single mutable state shared by every seek view and gesture; observers receive this same
     * object.
     */
    private final PlaybackState mSeekState = new PlaybackState();

    private final ArrayList<SeekViewMarker> mSeekStateObservers = new ArrayList<>();

    /**
     * States 1 and 2 track the source's percent as a drag; state 0 finishes and seeks to the
     * source's own position, computed from the percent when that position is negative.
     */
    private final SeekStateSource.SeekStateListener mOnSeekStateChangeListener = new SeekStateSource.SeekStateListener() {
        @Override
        public void onSeekStateChanged(SeekStateSource source, int state) {
            float percent = source.getPercent();
            switch (state) {
                case 1:
                case 2:
                    trackSeekGroupDragging(source, percent);
                    break;

                case 0:
                    finishSeekGroupDragging(percent, source.getSeekPosition());
                    break;
            }
        }
    };

    private final ArrayList<MarkedSeekable> mMarkView = new ArrayList<>();

    private final ArrayList<Selector> mSelectors = new ArrayList<>();

    private final ArrayList<DebugRender> mDebugRenders = new ArrayList<>();

    /**
     * Pushes debug text to every render each 1000 ms, and returns -1 once debug mode is off or no
     * render remains.
     */
    private final UpdateTimer mDebugTimer = new UpdateTimer() {
        private static final long INTERVAL_DEBUG = 1000;
        @Override
        protected long onUpdate() {
            if (!canUpdateDebugRenders()) {
                return -1;
            }

            String information = getDebugInformation();

            for (DebugRender render : mDebugRenders) {
                render.setDebugInformation(information);
            }

            return INTERVAL_DEBUG;
        }
    };

    /**
     * Accumulates rewind and forward clicks into one offset inside the seek range and seeks once
     * at the end of the series.
     */
    private final MultiClickDetector mFRMultiClickDetector = new MultiClickDetector() {
        private long mOffset;
        private long mDuration;
        private boolean mStarted;

        @Override
        protected void onStartMultiClick() {
            boolean started = false;
            if (isInPlaybackState()) {
                SeekRange range = getSeekRange();
                long duration;
                if (range != null && (duration = range.endTime - range.beginTime) > 0) {
                    started = true;
                    mOffset = getCurrentPosition() - range.beginTime;
                    mDuration = duration;
                }
            }

            mStarted = started;
        }

        @Override
        protected void onSingleClick(int delta) {
            if (!mStarted) {
                return;
            }

            long duration = mDuration;
            long offset = mOffset + delta;
            offset = Math.min(Math.max(offset, 0), duration);

            mOffset = offset;
            trackSeekGroupDragging(null, (float) offset / duration);
        }

        @Override
        protected void onFinishMultiClick() {
            if (!mStarted) {
                return;
            }

            onCancelMultiClick();
            finishSeekGroupDragging((float) mOffset / mDuration);
        }

        @Override
        protected void onCancelMultiClick() {
            mStarted = false;
        }
    };

    /**
     * An open selector keeps bars visible; closing it replays the requested keep value.
     */
    private final Selector.OnSelectorChangeListener mOnSelectorChangeListener = new Selector.OnSelectorChangeListener() {
        @Override
        public void onStartSelecting(Selector selector) {
            mSelecting = true;
            setKeepControlBar(mRequestedKeepControlBar);
        }

        @Override
        public void onFinishSelecting(Selector selector) {
            mSelecting = false;
            setKeepControlBar(mRequestedKeepControlBar);
        }
    };

    private final BitrateSelector.BitrateChangeListener mOnBitrateChangeListener = new BitrateSelector.BitrateChangeListener() {
        @Override
        public void onBitrateSelected(IdBitrate bitrate) {
            switchBitrate(bitrate);
        }

        public void onBandwidthRangeSelected(int min, int max) {
            setBandwidthRange(min, max);
        }
    };

    private final ClosedCaptionSelector.ClosedCaptionChangeListener mOnClosedCaptionChangeListener = new ClosedCaptionSelector.ClosedCaptionChangeListener() {
        @Override
        public void onClosedCaptionSelected(int index) {
            switchClosedCaption(index);
        }
    };

    private final AudioStreamSelector.AudioStreamChangeListener mOnAudioStreamChangeListener = new AudioStreamSelector.AudioStreamChangeListener() {
        @Override
        public void onAudioStreamSelected(IdLanguage stream) {
            switchAudioStream(stream);
        }
    };

    private final SubtitleSelector.SubtitleChangeListener mOnSubtitleChangeListener = new SubtitleSelector.SubtitleChangeListener() {
        @Override
        public void onSubtitleSelected(IdLanguage subtitle) {
            switchSubtitle(subtitle);
        }
    };

    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            onClickBoundView(view);
        }
    };

    /**
     * Feeds additions and removals to the hierarchy scanner before the outer listener sees them.
     */
    private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            mHierarchyScanner.onChildViewAdded(parent, child);

            if (mOuterHierarchyChangeListener != null) {
                mOuterHierarchyChangeListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            mHierarchyScanner.onChildViewRemoved(parent, child);

            if (mOuterHierarchyChangeListener != null) {
                mOuterHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
        }
    };

    /**
     * Registers each new descendant under every interface it implements, binds its built-in tag
     * and its own labelled tag, and once flags exist applies them with changed -1 so a late view
     * matches the current state at once. Removal undoes the registrations and drops the view's
     * texts and conditions.
     */
    private final HierarchyScanner mHierarchyScanner = new HierarchyScanner() {
        @Override
        public void onDescendantViewAdded(View view) {
            if (view instanceof ControlBar) {
                addControlBar((ControlBar) view);
            }

            if (view instanceof Selector) {
                addSelector((Selector) view);
            }

            if (view instanceof SeekViewMarker) {
                addSeekStateObserver((SeekViewMarker) view);
            }

            if (view instanceof SeekStateSource) {
                addSeekStateProvider((SeekStateSource) view);
            }

            if (view instanceof DebugRender) {
                addDebugRender((DebugRender) view);
            }

            if (view instanceof ThumbnailsSupport) {
                addThumbnailSelector((ThumbnailsSupport) view);
            }

            if (view instanceof MarkedSeekable) {
                addMarkView((MarkedSeekable) view);
            }

            if (view instanceof IVCIDFrameLayout) {
                mVCIDFrameLayout = (IVCIDFrameLayout) view;
            }

            if(view instanceof CommonPlaybackSpeedLayout) {
                mPlaybackSpeedLayout = (CommonPlaybackSpeedLayout) view;
                // Deselecting or a null speed resets to 1.0; otherwise the sign of the speed
                // follows isPositive.
                mPlaybackSpeedLayout.setOnSpeedBtnClickListener(new CommonPlaybackSpeedLayout.SpeedClickListener() {
                    @Override
                    public void onSpeedBtnClick(Double speed, boolean isPositive, boolean selected) {
                        if(!selected || speed==null) {
                            setPlaybackSpeed(1.0);
                        }else {
                            setPlaybackSpeed(isPositive ? speed : -speed);
                        }
                    }
                });
            }

            TagBinder.bind(view, getBuiltInTag(view.getId()), mTagsCallback);
            TagBinder.bind(view, TagBinder.resolve(view, mViewTagsLabel), mTagsCallback);

            // Before the first refresh this is skipped, since that refresh evaluates every
            // condition anyway.
            if (getFlags(FLAG_INITIALIZED)) {
                TagProperties properties = getTagProperties(view);
                if (properties != null) {
                    properties.setFlags(view, mCurrentFlags, -1);
                }
            }
        }

        @Override
        public void onDescendantViewRemoved(View view) {
            if (view instanceof ControlBar) {
                removeControlBar((ControlBar) view);
            }

            if (view instanceof Selector) {
                removeSelector((Selector) view);
            }

            if (view instanceof SeekViewMarker) {
                removeSeekStateObserver((SeekViewMarker) view);
            }

            if (view instanceof SeekStateSource) {
                removeSeekStateProvider((SeekStateSource) view);
            }

            if (view instanceof DebugRender) {
                removeDebugRender((DebugRender) view);
            }

            if (view instanceof ThumbnailsSupport) {
                removeThumbnailSelector((ThumbnailsSupport) view);
            }

            if (view instanceof MarkedSeekable) {
                removeMarkView((MarkedSeekable) view);
            }

            if (view instanceof IVCIDFrameLayout) {
                mVCIDFrameLayout = null;
            }

            if(view instanceof CommonPlaybackSpeedLayout) {
                ((CommonPlaybackSpeedLayout) view).setOnSpeedBtnClickListener(null);
                mPlaybackSpeedLayout = null;
            }

            unbindText(view);
            removeTagProperties(view);
        }
    };

    /**
     * Tags named visible, checked and enabled become conditions on the shared flags; onclick and
     * text tags bind a method call or a text key. A later tag for the same key replaces the
     * earlier condition.
     */
    private final TagBinder.TagsCallback mTagsCallback = new TagBinder.TagsCallback() {
        @Override
        public void onDetected(View view, String key, TagBinder.TagValue value) {
            if ("visible".equals(key)) {
                getTagProperties(view).visible = new FlagSet.Condition(FLAGS, value);
                return;
            }

            if ("checked".equals(key)) {
                getTagProperties(view).checked = new FlagSet.Condition(FLAGS, value);
                return;
            }

            if ("enabled".equals(key)) {
                getTagProperties(view).enabled = new FlagSet.Condition(FLAGS, value);
            }
        }

        @Override
        public void onDetected(View view, String key, String value) {
            if ("onclick".equals(key)) {
                bindClickFunction(view, value);
                return;
            }

            if ("text".equals(key)) {
                bindText(view, value);
            }
        }

        @Override
        public void onParseFailed(String context, String message, String tag) {
            if (Logger.isEnabled()) {
                Logger.log(TAG, String.format("Failed to parse %s '%s' in tag '%s'", context, message, tag));
            }
        }
    };

    /**
     * Filled from the tags config or addBuiltInTag, keyed by view id.
     */
    private SparseArray<String> mBuiltInTags = new SparseArray<>();
    private DocumentBuilder mDocumentBuilder;
    private ThumbnailsSupport.ThumbnailsCallback mThumbnailsCallback;
    private OnHierarchyChangeListener mOuterHierarchyChangeListener;
    private CommonTextsEditor mTextsEditor;
    private CommonGesturePopupLayout mGestureVolumePopWindow;
    private CommonGesturePopupLayout mGestureBrightnessPopWindow;
    private CommonGesturePopupLayout mGestureFastSeekPopWindow;
    private MediaGestureDetector mMediaGestureDetector;
    private final Map<String, Set<View>> mTexts = new HashMap<>();
    /**
     * Weak keys let detached views be collected without explicit removal, so refreshes iterate
     * only views still referenced elsewhere.
     */
    private final Map<View, TagProperties> mTagProperties = new WeakHashMap<>();
	/**
	 * Default ad click handling opens the ad's click URL with an ACTION_VIEW intent; a null ad or
	 * empty URL is ignored.
	 */
	private OnAdStitchingClickListener mOnAdStitchingClickListener = new OnAdStitchingClickListener() {
		@Override
		public void onAdClick(AdStitchingInfo adInfo) {
			if (adInfo != null && !TextUtils.isEmpty(adInfo.getClickUrl())) {
				Uri uriUrl = Uri.parse(adInfo.getClickUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
				getContext().startActivity(intent);
			}
		}
	};
	private boolean mAdStitchingFullScreenClickable = true;

	private boolean mVerticalFullscreenDefaultFill;
	private boolean mSupportVerticalFullscreen;


	/**
	 * Created with the Looper of the constructing thread, so delayed hides and posted refreshes
	 * run on that thread.
	 */
	private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_HIDE_CONTROL_BAR:
                    hideControlBar();
                    return true;
                case MSG_REFRESH_COMPONENTS:
                    refreshComponents();
                    return true;
            }

            return false;
        }
    });
}
