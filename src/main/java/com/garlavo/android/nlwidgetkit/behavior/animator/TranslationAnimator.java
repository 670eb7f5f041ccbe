package com.garlavo.android.nlwidgetkit.behavior.animator;

import android.animation.ObjectAnimator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;

/**
 * Makes the slide animators of the bottom view behaviors; the caller starts them.
 */
public class TranslationAnimator {
    private static final long DURATION = 250;

    public static ObjectAnimator ofTranslation(View view, float toY) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                view.getTranslationY(), toY);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        return animator;
    }
}
