package com.garlavo.android.nlwidgetkit.behavior.animator;

import android.animation.ObjectAnimator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;

/**
 * Makes the fade animators of the bottom view behaviors; the caller starts them.
 */
public class AlphaAnimator {
    private static final long DURATION = 250;

    public static ObjectAnimator ofAlpha(View view, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        return animator;
    }
}
