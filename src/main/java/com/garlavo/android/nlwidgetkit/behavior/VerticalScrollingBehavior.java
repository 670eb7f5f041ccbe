package com.garlavo.android.nlwidgetkit.behavior;

import android.content.Context;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Tracks vertical nested scrolling and flinging and reports the scroll direction to subclasses:
 * 1 for a positive vertical delta, -1 for a negative one.
 */
public abstract class VerticalScrollingBehavior<V extends View> extends
        CoordinatorLayout.Behavior<V> {

    /**
     * Starting at -1 makes the first positive delta count as a reversal and set direction 1 at
     * once. A first negative delta leaves the direction at 0 until a positive one arrives.
     */
    private int accumulatedDyConsumed = -1;
    private int accumulatedDy = -1;
    // 0 until the first direction change, then 1 or -1
    private int scrollDirection = 0;
    /**
     * Shared by pre-scroll and fling, so a fling overwrites the direction last derived from
     * dragging.
     */
    private int dragDirection = 0;

    public VerticalScrollingBehavior() {}

    public VerticalScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                              View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // The direction flips only when the delta's sign opposes the accumulated sum. The sum then
        // restarts from the reversal, e.g. sum -30 and delta 5 give direction 1 and sum 5.
        if (dyUnconsumed > 0 && accumulatedDyConsumed < 0) {
            // Reset Scroll Direction.
            accumulatedDyConsumed = 0;
            scrollDirection = 1;
        } else if (dyUnconsumed < 0 && accumulatedDyConsumed > 0) {
            // Reset Scroll Direction.
            accumulatedDyConsumed = 0;
            scrollDirection = -1;
        }
        // Keep track of the scroll amount.
        accumulatedDyConsumed += dyUnconsumed;

        // Direction and the running sum come from unconsumed deltas, but the dy passed on is the
        // consumed one.
        onScrolledVertically(coordinatorLayout, child, scrollDirection, dyConsumed, accumulatedDyConsumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx,
                                   int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        // Same reversal rule on raw pre-scroll dy, e.g. sum 40 and dy -3 give direction -1 and sum
        // -3.
        if (dy > 0 && accumulatedDy < 0) {
            // Reset Scroll Direction.
            accumulatedDy = 0;
            dragDirection = 1;
        } else if (dy < 0 && accumulatedDy > 0) {
            // Reset Scroll Direction.
            accumulatedDy = 0;
            dragDirection = -1;
        }
        // Keep track of the scroll amount.
        accumulatedDy += dy;

        onVerticalPreScroll(coordinatorLayout, child, target, dx, dy, consumed, dragDirection);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX,
            float velocityY, boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        // A zero vertical velocity counts as direction -1.
        dragDirection = velocityY > 0 ? 1 : -1;

        return onVerticalFling(coordinatorLayout, child, target, velocityX, velocityY, dragDirection);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX,
            float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child,
                                              WindowInsetsCompat insets) {
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout coordinatorLayout, V child) {
        return super.onSaveInstanceState(coordinatorLayout, child);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
            View target, int nestedScrollAxes) {
        // True only when the vertical axis bit is set in the requested axes.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    /**
     * Called on every nested scroll with the current scroll direction.
     * @param coordinatorLayout The Coordinate layout.
     * @param child The child view of the CoordinateLayout this Behavior is associated with.
     * @param scrollDirection direction. 0 before the first change, 1 for positive dy, -1 for negative dy
     * @param dy Vertical scroll distance in pixels.
     * @param accumulatedDy accumulated scroll distance in pixels
     */
    public abstract void onScrolledVertically(CoordinatorLayout coordinatorLayout, V child,
            int scrollDirection, int dy, int accumulatedDy);

    /**
     * Called before a nested scroll is consumed.
     * @param coordinatorLayout The Coordinate layout.
     * @param child The child view of the CoordinateLayout this Behavior is associated with.
     * @param target The descendant view of the CoordinatorLayout initiating the nested scroll.
     * @param dx The raw horizontal number of pixels that the user's scroll moved.
     * @param dy The raw vertical number of pixels that the user's scroll moved.
     * @param consumed Out parameter. consumed[0] should be set to the distance of dx that
     *                 was consumed, and consumed[1] should be set to the distance of dy that
     *                 was consumed
     * @param scrollDirection direction. 0 before the first change, 1 for positive dy, -1 for negative dy
     */
    public abstract void onVerticalPreScroll(CoordinatorLayout coordinatorLayout, V child, View target,
                              int dx, int dy, int[] consumed, int scrollDirection);

    /**
     * Called when a nested fling happens.
     * @param coordinatorLayout The Coordinate layout.
     * @param child The child view of the CoordinateLayout this Behavior is associated with.
     * @param target The descendant view of the CoordinatorLayout initiating the nested scroll.
     * @param velX Horizontal velocity of the fling.
     * @param velY Vertical velocity of the fling.
     * @param scrollDirection direction. 1 for positive velY, -1 otherwise
     */
    protected abstract boolean onVerticalFling(CoordinatorLayout coordinatorLayout, V child, View target,
                                        float velX, float velY, int scrollDirection);
}
