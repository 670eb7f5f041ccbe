/*
 * Hosts one RecyclerView and, while a finger moves, lets it scroll only along the axis the finger
 * has moved along most. dispatchTouchEvent records the down point, compares each later position
 * with it, and sets the two axis flags on the child's ScrollLockLayoutManager before passing every
 * event on. Layout managers of any other type are left alone.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavo.android.nlwidgetkit.customrecyclerview.layoutmanager.ScrollLockLayoutManager;

/**
 * This wrapping {@link FrameLayout} enables you to lock a {@link RecyclerView} to a specific scroll direction
 * if the inner {@link RecyclerView}'s {@link RecyclerView.LayoutManager} subclasses {@link ScrollLockLayoutManager}.
 */

public class NLLockedTwoWayRecyclerViewWrapper extends FrameLayout {

    /**
     * Scaled minimum distance in pixels before a move counts as a drag along an axis.
     */
    private int touchSlop;
    private int downX;
    private int downY;

    private RecyclerView recyclerView;

    public NLLockedTwoWayRecyclerViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public NLLockedTwoWayRecyclerViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only one child is allowed, and it must be a RecyclerView, because dispatchTouchEvent
        // reads its layout manager.
        if (getChildCount() > 0)
            throw new IllegalStateException("NLLockedTwoWayRecyclerViewWrapper can host only one direct child");

        if (!(child instanceof RecyclerView))
            throw new IllegalStateException("NLLockedTwoWayRecyclerViewWrapper's child has to be exact or subclass of a RecyclerView");

        super.addView(child, index, params);
        this.recyclerView = (RecyclerView) child;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Adding 0.5 before the cast rounds non-negative coordinates to the nearest pixel.
                downX = (int) (event.getX() + 0.5f);
                downY = (int) (event.getY() + 0.5f);
                break;

            case MotionEvent.ACTION_MOVE:
                final int x = (int) (event.getX() + 0.5f);
                final int y = (int) (event.getY() + 0.5f);
                // Distances are measured from the down point, not from the previous move, so the
                // choice follows the whole gesture so far.
                final int dx = Math.abs(downX - x);
                final int dy = Math.abs(downY - y);

                if (recyclerView.getLayoutManager() instanceof ScrollLockLayoutManager) {
                    final ScrollLockLayoutManager layoutManager = (ScrollLockLayoutManager) recyclerView.getLayoutManager();

                    // Example: slop 8, down at (100,100) and a move to (130,110) give dx 30 and dy
                    // 10, so only horizontal scrolling stays on. Equal distances, or a move
                    // shorter than the slop, leave the flags as they were.
                    if (dx > dy && dx >= touchSlop) {
                        // if we move horizontal, let the RecyclerView scroll only horizontally
                        layoutManager.setHorizontalScrollEnabled(true);
                        layoutManager.setVerticalScrollEnabled(false);

                    } else if (dy > dx && dy >= touchSlop) {
                        // if we move vertical, let the RecyclerView scroll only vertically
                        layoutManager.setHorizontalScrollEnabled(false);
                        layoutManager.setVerticalScrollEnabled(true);
                    }
                }
                break;
        }

        // Every event is passed on, so the RecyclerView still receives the gesture with the
        // updated flags.
        return super.dispatchTouchEvent(event);
    }
}
