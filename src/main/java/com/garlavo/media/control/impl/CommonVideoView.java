/*
 * Extends VideoView with XML attributes for full-screen behaviour. It reads whether to start in
 * full screen, landscape and system-UI options, and a full-screen orientation. A requested initial
 * full screen is held as a flag and applied only when the view attaches to a window. Any explicit
 * setFullScreen call, or any full-screen change reported by the superclass, clears that pending
 * request.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoView;

public class CommonVideoView extends VideoView {
    private boolean mInitializeFullScreen;

    public CommonVideoView(Context context) {
        super(context);
        // With null attributes initStyleable returns at once, so the view never starts in full
        // screen unless setInitializeFullScreen is called.
        initialize(context, null);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CommonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        mInitializeFullScreen = false;
        initStyleable(context, attrs);
    }

    private void initStyleable(Context context, AttributeSet attrs) {
        if (attrs == null) return;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.M_CommonVideoView, 0, 0);

        mInitializeFullScreen = typedArray.getBoolean(R.styleable.M_CommonVideoView_m_fullScreen,
                mInitializeFullScreen);

        // Only applied when the attribute is present, so the superclass setting is otherwise left
        // untouched.
        if (typedArray.hasValue(R.styleable.M_CommonVideoView_m_fullScreenOnLandscape))
            setFullScreenOnLandscape(typedArray.getBoolean(R.styleable.M_CommonVideoView_m_fullScreenOnLandscape, false));

        // Unlike the landscape option, this one is always set and defaults to false when absent.
        setFullScreenSystemUiSupported(typedArray.getBoolean(R.styleable.M_CommonVideoView_m_fullScreenSystemUiSupported, false));

        int fullScreenOrientation = typedArray.getInt(R.styleable.M_CommonVideoView_m_fullScreenOrientation, 0);

        // Attribute values 0 to 4 map to ActivityInfo orientations. Any other value skips the call
        // and leaves the orientation as it was.
        switch (fullScreenOrientation) {
            case 0://unspecified
                setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case 1://sensor
                setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 2://sensorLandscape
                setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 3://landscape
                setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 4://reverse landscape
                setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                break;
        }

        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mInitializeFullScreen) {
            // The flag is cleared first so that a later detach and re-attach does not enter full
            // screen again.
            mInitializeFullScreen = false;
            setFullScreen(true);
        }
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        mInitializeFullScreen = false;
        super.setFullScreen(isFullScreen);
    }

    @Override
    protected void onFullScreenChanged(boolean isFullScreen) {
        mInitializeFullScreen = false;
        super.onFullScreenChanged(isFullScreen);
    }

    /**
     * This only takes effect at the next attach to a window. An explicit full-screen change before
     * then cancels it.
     */
    public void setInitializeFullScreen(boolean initializeFullScreen) {
        this.mInitializeFullScreen = initializeFullScreen;
    }
}
