/*
 * Shows or hides a bottom child view as the user drags or flings vertically, and keeps a Snackbar
 * and a FloatingActionButton positioned above it. layoutDependsOn serves as a hook to capture a
 * Snackbar or FloatingActionButton sibling. The pre-scroll and fling callbacks from
 * VerticalScrollingBehavior then call animateBottomViews, which starts the subclass's animator
 * once per change of direction. When the subclass asks for it, each animation frame rewrites the
 * Snackbar's and the button's bottom margins from the child's current translation, so they follow
 * the child. The captured views, the margins and the last animator are state shared between these
 * callbacks.
 */
package com.garlavo.android.nlwidgetkit.behavior;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;

/**
 * Animates its child based on user's vertical scrolling and keeps a Snackbar and a
 * FloatingActionButton above it.
 */
public abstract class ReactingScrollingBehavior<V extends View> extends
        VerticalScrollingBehavior<V> {

    private FloatingActionButton fab;
    /**
     * The last started animation, kept so it can be cancelled before a new one starts.
     */
    private ObjectAnimator animator;
    private Snackbar.SnackbarLayout snackbarLayout;
    /**
     * Set true after direction 1 and false after -1 in animateBottomViews; a repeat of the same
     * direction starts nothing.
     */
    private boolean isShown = false;
    private int snackbarHeight = -1;
    private boolean fabMarginInitialized = false;
    private float snackbarBottomMargin = 0;
    private float fabBottomMargin = 0;
    /**
     * The button's bottom margin as first seen; margins computed later are based on it rather than
     * on a margin this class has already rewritten.
     */
    private float fabBaseMargin = 0;
    /**
     * The Snackbar's height less its current translationY, set by its layout listener and added to
     * the button's margin so the button sits above the Snackbar.
     */
    private float snackbarOffset = 0;

    public ReactingScrollingBehavior() {}

    public ReactingScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, V child, View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        // Used to capture Snackbar and button siblings; the result still comes from the base
        // class, which by default reports no dependency.
        updateSnackbar(child, dependency);
        updateFab(dependency);
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public void onVerticalPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx,
            int dy, int[] consumed, int scrollDirection) {
        // Reacts to finger drags; the direction is 0 until the first change of direction, and
        // animateBottomViews ignores 0.
        animateBottomViews(child, scrollDirection);
    }

    @Override
    protected boolean onVerticalFling(CoordinatorLayout coordinatorLayout, V child, View target,
            float velX, float velY, int direction) {
        animateBottomViews(child, direction);
        return true;
    }

    private void animateBottomViews(final V child, int direction) {
        // One animation per change of direction. Example: directions 1, 1, -1 start an animation
        // on the first and third calls only; 0 matches neither branch and returns.
        if (direction == -1 && isShown) {
            isShown = false;
        } else if (direction == 1 && !isShown) {
            isShown = true;
        } else {
            return;
        }

        // Stops a running animation in the other direction so two animators never write the same
        // property at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = createAnimator(child, direction);
        if (shouldAdjustMargins()) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (snackbarLayout != null
                            && snackbarLayout.getLayoutParams() instanceof MarginLayoutParams) {
                        // The Snackbar's bottom margin equals the visible part of the child.
                        // Example: height 56 and translationY 56 give 0; translationY 0 gives 56.
                        snackbarBottomMargin = child.getMeasuredHeight() - child.getTranslationY();
                        final MarginLayoutParams layoutParams
                                = (MarginLayoutParams) snackbarLayout.getLayoutParams();
                        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                                                layoutParams.rightMargin, (int) snackbarBottomMargin);
                        snackbarLayout.requestLayout();
                    }

                    if (fab != null
                            && fab.getLayoutParams() instanceof MarginLayoutParams) {
                        final MarginLayoutParams layoutParams
                                = (MarginLayoutParams) fab.getLayoutParams();
                        // Example: fabBaseMargin 72, translationY 56 and snackbarOffset 0 give 16,
                        // so the button drops as the child moves down and rises by the Snackbar's
                        // visible height.
                        fabBottomMargin = fabBaseMargin - child.getTranslationY() + snackbarOffset;
                        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                                                layoutParams.rightMargin, (int) fabBottomMargin);
                        fab.requestLayout();
                    }
                }
            });
        }
        animator.start();
    }

    private void updateSnackbar(final View child, final View dependency) {
        if (dependency != null && dependency instanceof Snackbar.SnackbarLayout) {
            snackbarLayout = (Snackbar.SnackbarLayout) dependency;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Recomputes the button margin whenever the Snackbar's layout changes, such as
                // while it slides in or out.
                snackbarLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                            int oldLeft, int oldTop, int oldRight, int oldBottom) {

                        if (fab != null
                                && fab.getLayoutParams() instanceof MarginLayoutParams) {
                            final MarginLayoutParams layoutParams
                                    = (MarginLayoutParams) fab.getLayoutParams();
                            // bottom minus getY is the Snackbar's height less its translationY,
                            // the part of it currently showing.
                            snackbarOffset =  bottom - v.getY();
                            fabBottomMargin = fabBaseMargin - child.getTranslationY() + snackbarOffset;
                            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                                                    layoutParams.rightMargin, (int) fabBottomMargin);
                            fab.requestLayout();
                        }
                    }
                });
            }

            if (snackbarHeight == -1) {
                snackbarHeight = dependency.getHeight();
            }
            // Places the Snackbar just above the visible part of the child, using the same formula
            // as the animation listener.
            final int defaultMargin = (int) (child.getMeasuredHeight() - child.getTranslationY());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Without elevation on older platforms, draw order decides overlap, so the child
                // is moved to the end of its parent's order and drawn over the Snackbar.
                child.bringToFront();
            }
            if (dependency.getLayoutParams() instanceof MarginLayoutParams) {
                final MarginLayoutParams layoutParams
                        = (MarginLayoutParams) dependency.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                                        layoutParams.rightMargin, defaultMargin);
                dependency.requestLayout();
            }
        }
    }

    private void updateFab(final View dependency) {
        if (dependency != null && dependency instanceof FloatingActionButton) {
            fab = (FloatingActionButton) dependency;
            // Only the first margin is stored, because later margins are ones this class has
            // rewritten.
            if (!fabMarginInitialized && dependency.getLayoutParams() instanceof MarginLayoutParams) {
                fabMarginInitialized = true;
                fabBaseMargin = ((MarginLayoutParams) dependency.getLayoutParams()).bottomMargin;
            }
        }
    }

    /**
     * Return the animator used to animate child views the bottom.
     * @param showDirection The scroll direction, 1 or -1.
     * @return The animator to be used to animate the child.
     */
    protected abstract ObjectAnimator createAnimator(V child, int showDirection);

    /**
     * Left empty: this behavior reacts to pre-scroll and fling events, not to the unconsumed
     * scroll reported here.
     */
    @Override
    public void onScrolledVertically(CoordinatorLayout coordinatorLayout, V child,
            int scrollDirection, int dy, int accumulatedDy) {}

    /**
     * decide if should adjust view's margins or not.
     * @return True if adjust margins.
     */
    protected abstract boolean shouldAdjustMargins();
}
