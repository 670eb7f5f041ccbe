/*
 * A seek bar that shows a popup window above the thumb while dragging and reports touch states to
 * a SeekStateListener. The base class gets only the internal change listener. It refreshes the
 * popup, reports the seek state, then forwards to the listener stored by
 * setOnSeekBarChangeListener. applySeekState turns a PlaybackState into the enabled state,
 * dragging flag and progress, then calls onSeekStateUpdated. refreshPopup runs after progress,
 * layout, configuration and visibility changes, and either shows and positions the popup or
 * dismisses it.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.garlavo.media.R;
import com.garlavo.media.control.PlayerListener;
import com.garlavo.media.control.PlayerListener.PlaybackState;
import com.garlavo.media.control.PlayerListener.SeekStateSource;
import com.garlavo.media.control.PlayerListener.SeekStateSource.SeekStateListener;
import com.garlavo.media.control.PlayerListener.SeekViewMarker;

public class CommonSeekBar extends AppCompatSeekBar implements SeekViewMarker, SeekStateSource {

    /**
     * Scratch buffers shared by all instances and overwritten on every updatePopupPosition call,
     * so no allocation happens per update.
     */
    private static final int[] location = new int[2];
    private static final Rect displayFrame = new Rect();
    /**
     * Lets the popup content measure at its natural size, with no constraint.
     */
    private static final int unspecifiedMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    // Seek states: 0 = stop, 1 = start, 2 = adjust
    private final OnSeekBarChangeListener seekListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The popup also follows progress set in code, but the adjust state is reported only
            // for user moves.
            refreshPopup();
            if(fromUser) notifySeekState(2);
            if (userSeekListener != null)
                userSeekListener.onProgressChanged(seekBar, progress, fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            notifySeekState(1);
            if (userSeekListener != null)
                userSeekListener.onStartTrackingTouch(seekBar);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            notifySeekState(0);
            if (userSeekListener != null)
                userSeekListener.onStopTrackingTouch(seekBar);
        }
    };
    private PopupWindow popupWindow;
    private View popupContent;
    private int popupContentLayoutId;
    private int popupContentId;
    private SeekBar.OnSeekBarChangeListener userSeekListener;
    private boolean dragging;
    private Drawable thumb;
    private SeekStateListener seekStateListener;

    public CommonSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public CommonSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        // Created here rather than in onFinishInflate, so a bar built in code has it as well.
        // setPopupView and refreshPopup depend on it.
        popupWindow = createPopupWindow(context);
        super.setOnSeekBarChangeListener(seekListener);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // readAttributes stores -1 when the attribute is absent, and the field stays 0 when attrs
        // is null; both mean no layout.
        if (popupContentLayoutId != 0 && popupContentLayoutId != -1) {
            setPopupContent(popupContentLayoutId);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.M_CommonSeekBar, 0, 0);
        popupContentLayoutId = array.getResourceId(R.styleable.M_CommonSeekBar_m_popupContentLayout, -1);
        array.recycle();
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        super.setThumb(thumb);
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        // Kept for forwarding instead of passed to super, so the popup and seek-state reporting
        // keep working.
        this.userSeekListener = l;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            refreshPopup();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshPopup();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        refreshPopup();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A popup left showing would stay bound to the window that is going away.
        if (popupWindow.isShowing()) popupWindow.dismiss();
        super.onDetachedFromWindow();
    }

    protected boolean isDragging() {
        return dragging;
    }

    protected void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public float getPercent() {
        // Float division of two ints; a max of 0 gives NaN or infinity rather than an exception.
        return (float) getProgress() / getMax();
    }

    protected void onSeekStateUpdated(PlaybackState seekState){
        refreshPopup();
    }


    @Override
    public void setOnSeekStateChangeListener(SeekStateListener listener) {
        this.seekStateListener = listener;
    }

    @Override
    public long getSeekPosition() {
        return -1;
    }

    @Override
    public void applySeekState(PlaybackState seekState) {
        boolean enabled = seekState.seekable && seekState.inPlayback;
        // Set before setProgress, because a changed progress fires onProgressChanged, whose
        // refreshPopup reads the dragging flag.
        setDragging(seekState.dragging);
        setEnabled(enabled);
        // Example with max 1000: enabled with dragPercent 0.25 gives 250; disabled gives 1000 when
        // completed or in playback, otherwise 0.
        if (enabled) {
            setProgress((int) (getMax() * seekState.dragPercent));
        } else {
            setProgress(seekState.completed || seekState.inPlayback ? getMax() : 0);
        }
        onSeekStateUpdated(seekState);
    }


    public boolean shouldShowPopup() {
        return isDragging() && popupContent != null && isShown();
    }

    public void setPopupContent(int layoutId) {
        // Repeating the current id does nothing, and 0 removes the content; the layout is inflated
        // without a parent, so its root layout params are not applied.
        if (this.popupContentId == layoutId) {
            return;
        }
        this.popupContentId = layoutId;
        if (layoutId != 0)
            setPopupView(LayoutInflater.from(getContext())
                    .inflate(layoutId, null));
        else
            setPopupView(null);
    }

    public void setPopupContent(View view) {
        if (popupContent == view) {
            return;
        }
        // Resets the id so that a later setPopupContent with the previously used layout id
        // inflates it again.
        popupContentId = 0;
        setPopupView(view);
    }

    public View getPopupContent(){
        return popupContent;
    }

    protected void setPopupView(View view) {
        popupContent = view;
        // Overrides must call super, because this is where popupContent and the window's content
        // are updated.
        popupWindow.setContentView(popupContent);
    }

    protected PopupWindow createPopupWindow(Context context) {
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(false);

        return popupWindow;
    }

    protected void updatePopupPosition() {
        getLocationOnScreen(location);
        getWindowVisibleDisplayFrame(displayFrame);

        // Screen x of the progress point: the bar's left edge on screen, plus left padding, plus
        // the progress share of the available width.
        int popupX = location[0] + getProgressX();
        View contentView = this.popupContent;
        // Measured before placement because both offsets below need its width, even if the content
        // has never been laid out.
        contentView.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);

        int offsetX;
        // Compared with the middle of the visible display frame, e.g. left 0 and right 1080 give
        // 540.
        if (popupX > (displayFrame.left + displayFrame.right) / 2) {
            // to right of center, popup to left
            PlayerListener.setChecked(contentView, false);
            // With the default getOffsetX of minus half the measured width, 200 px content gives
            // -(200 - 100) = -100 here, and -100 in the other branch as well.
            offsetX = -(contentView.getMeasuredWidth() + getOffsetX());
        } else {
            // to left of center, popup to right
            PlayerListener.setChecked(contentView, true);
            offsetX = getOffsetX();
        }

        int popupViewX = popupX + offsetX;
        // Puts the popup's bottom at the bar's top; before layout the content height is 0, so the
        // measured height is used instead.
        int popupViewY = location[1] -
                (popupContent.getHeight() <= 0
                        ? popupContent.getMeasuredHeight()
                        : popupContent.getHeight());

        if (popupWindow.isShowing()) {
            popupWindow.update(popupViewX, popupViewY, popupWindow.getWidth(), popupWindow.getHeight());
        } else {
            popupWindow.showAtLocation(this, Gravity.TOP | Gravity.LEFT,
                    popupViewX, popupViewY);
        }
    }


    protected int getOffsetX() {
        return (int) (-popupContent.getMeasuredWidth() / 2f);
    }

    protected void refreshPopup() {
        if (shouldShowPopup()) {
            updatePopupPosition();
        } else if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private int getProgressX() {
        // Example: padding 16 and an available width of 368 at 50% give 16 + 184 = 200.
        return getAvailableLeft() + (int) (getPercent() * getAvailableWidth());
    }

    private int getAvailableLeft() {
        return getPaddingLeft();
    }

    private int getAvailableWidth() {
        // Example: width 400, thumb offset 16, padding 16 per side and a 32 px thumb give 400 + 32
        // - 32 - 32 = 368; only a thumb passed through setThumb is subtracted.
        int width = getWidth() + getThumbOffset() * 2 - (getPaddingLeft() + getPaddingRight());
        return thumb != null ? width - thumb.getIntrinsicWidth() : width;
    }


    private void notifySeekState(int state){
        if(seekStateListener==null) return;
        seekStateListener.onSeekStateChanged(this,state);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
