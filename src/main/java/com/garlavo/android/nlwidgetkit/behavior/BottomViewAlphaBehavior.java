package com.garlavo.android.nlwidgetkit.behavior;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.garlavo.android.nlwidgetkit.behavior.animator.AlphaAnimator;

/**
 * Interact with views on the bottom by fading them based on user's vertical scrolling.
 */
public class BottomViewAlphaBehavior extends ReactingScrollingBehavior {

    private static final Interpolator interpolator = new LinearOutSlowInInterpolator();

    public BottomViewAlphaBehavior() {}

    public BottomViewAlphaBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Return the animator used to animate child views the bottom.
     * @param showDirection The scroll direction, 1 or -1; -1 fades the child in.
     * @return The animator to be used to animate the child.
     */
    @Override
    protected ObjectAnimator createAnimator(View child, int showDirection) {
        // Direction -1 fades from fully transparent to opaque, and 1 fades from opaque to
        // transparent. Both start from a fixed alpha rather than the child's current one.
        return AlphaAnimator.ofAlpha(child, showDirection == -1 ? 0.0F : 1.0F,
                                     showDirection == -1 ? 1.0F : 0.0F);
    }

    /**
     * Returning true makes the base class move the Snackbar and FAB margins with the child on
     * every animation frame.
     */
    @Override
    protected boolean shouldAdjustMargins() {
        return true;
    }
}
