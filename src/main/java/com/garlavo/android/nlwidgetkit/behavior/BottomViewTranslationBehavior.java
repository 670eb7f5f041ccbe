package com.garlavo.android.nlwidgetkit.behavior;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.android.nlwidgetkit.behavior.animator.TranslationAnimator;

/**
 * Interact with views on the bottom by telling them to translate based on user's vertical scrolling.
 */
public class BottomViewTranslationBehavior extends ReactingScrollingBehavior {

    public BottomViewTranslationBehavior() {}

    public BottomViewTranslationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Return the animator used to animate child views the bottom.
     * @param showDirection The scroll direction, 1 or -1; -1 moves the child back into place.
     * @return The animator to be used to animate the child.
     */
    @Override
    protected ObjectAnimator createAnimator(View child, int showDirection) {
        // Direction -1 translates the child back to 0. Direction 1 moves it by its own height. The
        // height is read now, so a child not yet laid out has height 0 and does not move.
        return TranslationAnimator.ofTranslation(child, showDirection == -1 ? 0
                : child.getHeight());
    }

    /**
     * Returning true keeps the Snackbar and FAB margins following the child's translation while it
     * animates.
     */
    @Override
    protected boolean shouldAdjustMargins() {
        return true;
    }
}
