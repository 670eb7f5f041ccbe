/*
 * Layout that can switch its CoordinatorLayout behavior off at the request of PlayerAssist. It
 * remembers the behavior found in its layout params whenever those params are set, and
 * setBehaviorLocked swaps in an empty Behavior or restores the remembered one.
 */
package com.garlavo.app.core.ui.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garlavo.media.control.assist.PlayerAssist;

public class NeuPlayerFrameLayout extends RelativeLayout implements PlayerAssist.BehaviorToggleListener {

    private CoordinatorLayout.LayoutParams layoutParams;
    private CoordinatorLayout.Behavior behavior;
    private final CoordinatorLayout.Behavior fallbackBehavior = new FrameBehavior();

    public NeuPlayerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeuPlayerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The cast requires the parent to be a CoordinatorLayout; any other params type throws
        // ClassCastException here.
        layoutParams = (CoordinatorLayout.LayoutParams) getLayoutParams();
        // Captured each time params are set, so unlocking restores the behavior of the most recent
        // params.
        behavior = layoutParams.getBehavior();
    }

    @Override
    public void setBehaviorLocked(boolean locked) {
        // Without params or an original behavior there is nothing to restore, so the lock request
        // is ignored.
        if (layoutParams == null || behavior == null) {
            return;
        }
        // Swaps the original behavior for an empty one, and back
        if (locked) {
            layoutParams.setBehavior(fallbackBehavior);
        } else {
            layoutParams.setBehavior(behavior);
        }
    }

    /**
     * Overrides no callbacks, so while it is installed the coordinator applies none of the
     * Behavior defaults' effects beyond doing nothing.
     */
    private static class FrameBehavior extends CoordinatorLayout.Behavior<View> {}

}
