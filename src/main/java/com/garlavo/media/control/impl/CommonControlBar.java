/*
 * A LinearLayout ControlBar whose fades run 200 ms: show starts from alpha 0 and rises to 1, and
 * hide falls to 0 before setting GONE. The supported flag blocks show, and isAvailable reports it.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A bar of controls that fades in and out with the controller. An unsupported bar stays hidden.
 */
public class CommonControlBar extends LinearLayout implements ControlBar {

    private static final long FADE_DURATION = 200;

    private boolean supported = true;

    public CommonControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
        if (!supported) {
            setVisibility(GONE);
        }
    }

    @Override
    public void show(boolean animate) {
        if (!supported) {
            return;
        }
        // Cancelling first stops the end action of an unfinished fade-out from setting GONE after
        // this show, since a cancelled animation skips its end action.
        animate().cancel();
        setVisibility(VISIBLE);
        if (animate) {
            setAlpha(0);
            animate().alpha(1).setDuration(FADE_DURATION);
        } else {
            // Restores full alpha, which an interrupted fade may have left part way.
            setAlpha(1);
        }
    }

    @Override
    public void hide(boolean animate) {
        animate().cancel();
        // A bar that is not visible has nothing to fade, so it goes GONE at once.
        if (animate && getVisibility() == VISIBLE) {
            animate().alpha(0).setDuration(FADE_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            });
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public boolean isAvailable() {
        return supported;
    }
}
