/*
 * Cycles its text through empty, one, two and three dots every 750 ms while the view is shown. The
 * cycle starts on attach and on each visibility change, restarting from the empty frame if the
 * timer is not already running.
 */
package com.garlavo.media.control.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.media.control.assist.UpdateTimer;

/**
 * A text view with "..." animation. The view should be used as waiting tips. You can add this view
 * into your layout for your own playback activity directly.
 */
public class WaitingView extends AppCompatTextView {

    private static final String[] FRAMES = {"", ".", "..", "..."};

    private final UpdateTimer dotsUpdater = new UpdateTimer() {
        @Override
        protected long onUpdate() {
            // Returns -1 instead of a delay once the view is no longer shown. A later visibility
            // change calls startAnimation, which starts the timer again when it is not updating.
            if (!isVisibleOnScreen()) return -1;

            // The index steps 0, 1, 2, 3 and back to 0. Example: 3 gives (3 + 1) % 4 = 0, the
            // empty frame. A reset value of -1 starts at 0.
            int index = frameIndex < 0 ? 0 : (frameIndex + 1) % FRAMES.length;
            frameIndex = index;
            setText(FRAMES[frameIndex]);
            return 750;
        }
    };

    private int frameIndex;

    public WaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaitingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        startAnimation();
    }

    private void startAnimation() {
        // The null check covers a call from the superclass constructor, which runs before field
        // initializers. The isUpdating check keeps repeated events from restarting a running
        // cycle.
        if (dotsUpdater == null || dotsUpdater.isUpdating() || !isVisibleOnScreen()) return;

        frameIndex = -1;
        dotsUpdater.startUpdate();
    }

    private boolean isVisibleOnScreen() {
        return isShown();
    }
}
