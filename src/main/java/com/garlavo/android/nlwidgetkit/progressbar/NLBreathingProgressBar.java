/*
 * Adds an endless breathing pulse to NLProgressBar by scaling both axes from 1 down to 0.65 and
 * back. The animator is built in init, started when the view is attached to a window, and
 * cancelled when it is detached. The view itself is registered as listener on attach. On cancel,
 * its listener restores full scale, so the view is not left shrunk mid-pulse.
 */
package com.garlavo.android.nlwidgetkit.progressbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NLBreathingProgressBar extends NLProgressBar implements Animator.AnimatorListener {
    private ObjectAnimator breathAnimator;

    public NLBreathingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLBreathingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // Each direction takes 600 ms, and REVERSE with INFINITE repeats means one full
        // shrink-and-grow cycle lasts 1200 ms, forever.
        breathAnimator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat(View.SCALE_X, 1F, 0.65F), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1F, 0.65F));
        breathAnimator.setDuration(600);
        breathAnimator.setRepeatCount(ValueAnimator.INFINITE);
        breathAnimator.setRepeatMode(ValueAnimator.REVERSE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guards against attaching before init has built the animator.
        if (breathAnimator == null) {
            return;
        }
        // If it is still running on re-attach, it is cancelled and its listeners are dropped, so
        // this view ends up registered only once.
        if (breathAnimator.isRunning()) {
            breathAnimator.cancel();
            breathAnimator.removeAllListeners();
        }
        breathAnimator.addListener(this);
        breathAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (breathAnimator != null) {
            // Cancelling reaches onAnimationCancel first, resetting the scale; the listener is
            // removed afterwards.
            breathAnimator.cancel();
            breathAnimator.removeAllListeners();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {

    }

    /**
     * Restores full size, since cancelling leaves the scale wherever the pulse stopped.
     */
    @Override
    public void onAnimationCancel(Animator animator) {
        setScaleX(1.0F);
        setScaleY(1.0F);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
