/*
 * Moves its own translationX to follow a horizontal drag, kept between 0 and minus the scroll
 * threshold, and on release animates to one of those two ends. All tracking happens in
 * dispatchTouchEvent, before children see the event. DOWN records the start point. MOVE either
 * slides the view or hands a mostly vertical gesture back to the parent. UP decides from fling
 * velocity or drag distance whether to show or hide. The threshold starts at 0, so nothing moves
 * until the owner calls setScrollThreshold, as NLSwipeItem does on layout.
 */
package com.garlavo.android.nlwidgetkit.layout.swipeitem;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class OverlayContentView extends FrameLayout {

    /**
     * Minimum distance between DOWN and UP, in pixels, for a slow release to count as a drag
     * rather than a tap.
     */
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Obtained lazily on the first event of a gesture and recycled in resetTouchState, so each
     * gesture starts with fresh samples.
     */
    private VelocityTracker velocityTracker;

    /**
     * Raw screen coordinates, which do not shift when the view's own translation changes mid-drag.
     */
    private float downX;
    private float lastX;
    private float lastY;

    /**
     * How far left, in pixels, the content may slide; 0 until set, which pins the translation at
     * 0.
     */
    private float scrollThreshold;
    private OnItemDraggedCallback onItemDraggedCallback;

    public OverlayContentView(Context context) {
        super(context);

        readViewConfiguration(context);
    }

    public OverlayContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readViewConfiguration(context);
    }

    public OverlayContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readViewConfiguration(context);
    }

    /**
     * Values are scaled for the display density, so thresholds are in pixels like the event
     * coordinates.
     */
    private void readViewConfiguration(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    public void inflateContent(int contentResId) {
        // Inflated with this as parent so the child gets FrameLayout params, then attached
        // explicitly.
        View contentView = LayoutInflater.from(getContext()).inflate(contentResId, this, false);
        addView(contentView);
    }

    public void setOnItemDraggedCallback(OnItemDraggedCallback callback) {
        this.onItemDraggedCallback = callback;
    }

    public void setScrollThreshold(float scrollThreshold) {
        this.scrollThreshold = scrollThreshold;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Tracked in untranslated coordinates, since the view itself follows the finger.
        motionEvent.offsetLocation(getTranslationX(), 0);
        velocityTracker.addMovement(motionEvent);
        motionEvent.offsetLocation(-getTranslationX(), 0);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                float x = motionEvent.getRawX();
                float y = motionEvent.getRawY();
                downX = x;
                lastX = x;
                lastY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                float newX = motionEvent.getRawX();
                float newY = motionEvent.getRawY();
                // Deltas are truncated to whole pixels before comparison and use.
                int dx = (int) (newX - lastX);
                int dy = (int) (newY - lastY);
                // Fires on every MOVE, including one about to be handed back as vertical.
                if (onItemDraggedCallback != null) {
                    onItemDraggedCallback.onItemDragged();
                }
                // A mostly vertical move ends the drag and releases the intercept lock, so a
                // scrolling parent such as a list can take over.
                if (Math.abs(dy) > Math.abs(dx)) {
                    resetTouchState();
                    return super.dispatchTouchEvent(motionEvent);
                } else {
                    // A horizontal move keeps the parent from intercepting for the rest of the
                    // gesture.
                    requestDisallowInterceptTouchEvent(true);
                }
                lastX = newX;
                lastY = newY;
                // Clamped to the range minus threshold to 0: with threshold 120 and translation
                // -100, dx of -30 gives -130, so -120 is set; from -10, dx of +30 gives 20, so 0
                // is set.
                float nextTranslationX = getTranslationX() + dx;
                if (nextTranslationX <= 0 && nextTranslationX >= -scrollThreshold) {
                    setTranslationX(nextTranslationX);
                } else if (dx > 0) {
                    setTranslationX(0);
                } else {
                    setTranslationX(-scrollThreshold);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                resetTouchState();
                break;

            case MotionEvent.ACTION_UP:
                final int pointerId = motionEvent.getPointerId(0);
                // Velocity in pixels per second, capped at the system maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityX = velocityTracker.getXVelocity(pointerId);
                // A fast enough flick decides by direction alone: leftward (negative) shows the
                // options, rightward hides them.
                if (Math.abs(velocityX) > minFlingVelocity) {
                    if (velocityX < 0) {
                        showOptions();
                    } else {
                        hideOptions();
                    }
                    resetTouchState();
                    return true;
                } else {
                    // Without a fling, the total distance from the DOWN point decides.
                    float currentX = motionEvent.getRawX();
                    float deltaX = currentX - downX;
                    if (Math.abs(deltaX) > touchSlop) {
                        if (currentX > downX) {
                            hideOptions();
                        } else if (Math.abs(getTranslationX()) > scrollThreshold / 2) {
                            showOptions();
                        } else {
                            hideOptions();
                        }
                        resetTouchState();
                        // Consuming the UP keeps children from treating the drag as a click.
                        return true;
                    } else {
                        // A tap within the slop falls through the default branch to super, so the
                        // child still receives the UP and can handle its click.
                        resetTouchState();
                    }
                }

            default:
                break;
        }

        return super.dispatchTouchEvent(motionEvent);
    }

    public void showOptions() {
        // Slides left by the full threshold, uncovering the options view beneath.
        animateTranslation(getTranslationX(), -scrollThreshold);
    }

    public void hideOptions() {
        animateTranslation(getTranslationX(), 0);
    }

    /**
     * A 200 ms decelerating animation that starts from the current translation, so a half-dragged
     * view continues smoothly.
     */
    private void animateTranslation(float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", from, to);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Releases the parent intercept lock and recycles the tracker; the next event obtains a new
     * one.
     */
    private void resetTouchState() {
        lastX = 0;
        requestDisallowInterceptTouchEvent(false);
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Claiming every event means that when no child takes DOWN, the parent still sends this view
     * the MOVE and UP events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Invoked on each MOVE of a gesture, before its direction is checked.
     */
    public interface OnItemDraggedCallback {
        void onItemDragged();
    }
}
