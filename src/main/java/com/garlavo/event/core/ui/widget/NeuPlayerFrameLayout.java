/*
 * Player container that drops its CoordinatorLayout behavior in full screen and restores it
 * afterwards. setLayoutParams caches the params and their behavior, and onBehaviorToggle swaps
 * between that behavior and an empty one.
 */
package com.garlavo.event.core.ui.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garlavo.media.control.assist.PlayerAssist;

public class NeuPlayerFrameLayout extends RelativeLayout implements PlayerAssist.BehaviorToggleListener {
    private final CoordinatorLayout.Behavior hideBehavior = new LayoutBehavior();
    private CoordinatorLayout.LayoutParams coordinatorParams;
    private CoordinatorLayout.Behavior behavior;

    public NeuPlayerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeuPlayerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The cast requires a CoordinatorLayout parent; any other layout params throw
        // ClassCastException here.
        coordinatorParams = (CoordinatorLayout.LayoutParams) getLayoutParams();
        // Cached here and not in onBehaviorToggle, so the restore target is the behavior present
        // when the params were last set.
        behavior = coordinatorParams.getBehavior();
    }

    @Override
    public void onBehaviorToggle(boolean isFullScreen) {
        // Without a cached behavior, the toggle does nothing.
        if (coordinatorParams != null && behavior != null) {
            if (isFullScreen) {
                coordinatorParams.setBehavior(hideBehavior);
            } else {
                coordinatorParams.setBehavior(behavior);
            }
        }
    }

    // Behavior without any effect, swapped in place of the original one
    private static class LayoutBehavior extends CoordinatorLayout.Behavior<View> {
    }
}
