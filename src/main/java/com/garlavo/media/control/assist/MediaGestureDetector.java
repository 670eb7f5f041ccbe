/*
 * Feeds touch events to a GestureDetector for taps and scrolls and, through a separate entry
 * point, to a ScaleGestureDetector for pinches, translating both into OnMediaGestureListener
 * calls. Each gesture kind can be switched on or off. Scroll state lives in scrollMode and
 * direction between touch events and is reported and cleared when the finger lifts or the touch is
 * cancelled. ScrollHelper turns a scroll's direction and step into a value clamped to 0..1.
 */
package com.garlavo.media.control.assist;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Turns touches on the player into taps, double taps, pinches and scrolls. A scroll keeps the axis
 * it starts on; its phase is the third of the view (1 left, 2 middle, 3 right) where it began, and
 * it reports the distance from its start with a direction (1 right or up, -1 left or down).
 */
public class MediaGestureDetector {

    public interface OnMediaGestureListener {
        boolean onClick();

        boolean onDoubleClick();

        /**
         * @param fullScreen true for a pinch in, false for a spread
         */
        boolean onPinch(boolean fullScreen);

        void onScrollVertically(int phase, int direction, int diff);

        void onFinishScrollVertically(int direction);

        void onScrollHorizontally(int phase, int direction, int diff);

        void onFinishScrollHorizontally(int direction);

        void onDebug();
    }

    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_HORIZONTAL = 1;
    private static final int SCROLL_VERTICAL = 2;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnMediaGestureListener listener;
    private boolean doubleClickEnabled;
    private boolean pinchEnabled;
    private boolean horizontalScrollEnabled;
    private boolean verticalScrollEnabled;
    private View target;
    private int scrollMode;
    /**
     * Direction of the latest scroll update, passed on to the finish callback.
     */
    private int direction;
    /**
     * Running product of scale factors since the pinch began.
     */
    private float scale;

    public MediaGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Without double taps, a click fires on tap up at once; with them it waits for
                // onSingleTapConfirmed, so a double tap never also reports a click.
                return !doubleClickEnabled && listener != null && listener.onClick();
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return doubleClickEnabled && listener != null && listener.onClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return doubleClickEnabled && listener != null && listener.onDoubleClick();
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float distanceX, float distanceY) {
                return down != null && onScrollFrom(down, e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scale = 1;
                // Returning false when pinches are off makes the detector ignore the rest of that
                // gesture.
                return pinchEnabled;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale *= detector.getScaleFactor();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Only a total change past 20% counts: factors 0.9 then 0.85 give 0.765, below
                // 0.8, so onPinch(true) is called.
                if (listener != null && (scale > 1.2f || scale < 0.8f)) {
                    listener.onPinch(scale < 1);
                }
            }
        });
    }

    public void setOnMediaGestureListener(OnMediaGestureListener listener) {
        this.listener = listener;
    }

    public void setDoubleClickEnabled(boolean enabled) {
        doubleClickEnabled = enabled;
    }

    public void setPinchEnabled(boolean enabled) {
        pinchEnabled = enabled;
    }

    public void setHorizontalScrollEnabled(boolean enabled) {
        horizontalScrollEnabled = enabled;
    }

    public void setVerticalScrollEnabled(boolean enabled) {
        verticalScrollEnabled = enabled;
    }

    /**
     * Sees every touch of the player, including those its children take, for pinches.
     */
    public void dispatchTouchEvent(View view, MotionEvent event) {
        // The scale detector is fed only here, so pinches need events routed through this method
        // as well as onTouchEvent.
        if (pinchEnabled) {
            scaleDetector.onTouchEvent(event);
        }
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        // Remembered for onScrollFrom, which needs its width to compute the phase.
        target = view;
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            finishScroll();
        }
        // Always consumes the event so the whole gesture keeps arriving.
        return true;
    }

    public boolean onVideoViewTouch(View view, MotionEvent event) {
        return onTouchEvent(view, event);
    }

    private boolean onScrollFrom(MotionEvent down, MotionEvent e) {
        if (listener == null || e.getPointerCount() > 1 || scaleDetector.isInProgress()) {
            return false;
        }
        // Measured from the down event rather than from the previous move, so diff is the total
        // travel.
        float dx = e.getX() - down.getX();
        float dy = e.getY() - down.getY();
        // The axis is chosen on the first scroll event and then kept; if that axis is disabled the
        // mode stays none and the next event chooses again.
        if (scrollMode == SCROLL_NONE) {
            if (Math.abs(dx) > Math.abs(dy)) {
                scrollMode = horizontalScrollEnabled ? SCROLL_HORIZONTAL : SCROLL_NONE;
            } else {
                scrollMode = verticalScrollEnabled ? SCROLL_VERTICAL : SCROLL_NONE;
            }
        }
        int width = target.getWidth();
        // Example: width 900 and a down at x 450 give 1 + (int) 1.5 = 2; x 900 would give 4 and is
        // clamped to 3.
        int phase = width > 0 ? Math.min(3, Math.max(1, 1 + (int) (3 * down.getX() / width))) : 1;
        if (scrollMode == SCROLL_HORIZONTAL) {
            direction = dx >= 0 ? 1 : -1;
            listener.onScrollHorizontally(phase, direction, (int) Math.abs(dx));
        } else if (scrollMode == SCROLL_VERTICAL) {
            // Screen y grows downward, so moving up (dy <= 0) is direction 1.
            direction = dy <= 0 ? 1 : -1;
            listener.onScrollVertically(phase, direction, (int) Math.abs(dy));
        }
        return scrollMode != SCROLL_NONE;
    }

    private void finishScroll() {
        if (scrollMode == SCROLL_HORIZONTAL) {
            listener.onFinishScrollHorizontally(direction);
        } else if (scrollMode == SCROLL_VERTICAL) {
            listener.onFinishScrollVertically(direction);
        }
        // Cleared so the next gesture picks its axis afresh.
        scrollMode = SCROLL_NONE;
    }

    /**
     * Follows one scroll: the value starts from the current value at the first update and moves by
     * direction * step, within 0..1.
     */
    public static class ScrollHelper {

        private boolean started;
        private float start;
        private float value;

        public void update(int direction, float current, float step) {
            if (!started) {
                started = true;
                start = current;
            }
            // Example: start 0.4, direction -1, step 0.5 gives -0.1, clamped to 0.
            value = Math.min(1, Math.max(0, start + direction * step));
        }

        public float getValue() {
            return value;
        }

        public boolean hasScrolled() {
            return started && value != start;
        }

        public void reset() {
            // Only started is cleared; the next update captures a new start.
            started = false;
        }
    }
}
