/*
 * A horizontal LinearLayout holding a draggable handle and an optional bubble TextView that
 * scrolls an attached RecyclerView. RecyclerView scrolls move the handle to offset / (range -
 * height) of this view's height, and dragging moves the handle to the finger and scrolls the list
 * to the matching item, showing that item's bubble text. handle.isSelected() marks a drag in
 * progress and stops scroll-driven moves from fighting the finger. Dragging casts the layout
 * manager to LinearLayoutManager and the adapter to BubbleTextProvider, so both are required. The
 * handle and bubble are looked up by id after inflation.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.R;

public class NLRecyclerViewFastScroller extends LinearLayout {

    private TextView bubble;
    private View handle;
    private RecyclerView recyclerView;
    /**
     * This view's height in pixels from onSizeChanged; 0 until the first layout.
     */
    private int height;
    private boolean initialized = false;
    /**
     * The current bubble fade; the hide fade sets it back to null when it ends or is cancelled.
     */
    private ObjectAnimator bubbleAnimator = null;

    public interface BubbleTextProvider {
        String getBubbleText(int position);
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // Without a bubble, scrolling does not move the handle.
            if (bubble == null) return;

            if (!handle.isSelected()) {
                int verticalScrollOffset = rv.computeVerticalScrollOffset();
                int verticalScrollRange = rv.computeVerticalScrollRange();
                // Example: offset 500, range 2500, height 500 gives 500 / 2000 = 0.25, so the
                // handle is placed at y 125.
                float proportion = (float) verticalScrollOffset / ((float) verticalScrollRange - height);
                setBubbleAndHandlePosition(height * proportion);
            }
        }
    };

    public NLRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NLRecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {

        if (initialized) {
            return;
        }

        initialized = true;
        // Child clipping is turned off so children are not clipped to their bounds.
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handle = findViewById(R.id.fastscroller_handle);
        bubble = findViewById(R.id.fastscroller_bubble);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ignore touches too far left of the handle
                if (event.getX() < ((ViewGroup) handle.getParent()).getX() - handle.getWidth() * 2) {
                    return false;
                }

                // Cancelling a pending hide runs its cancel listener, which sets the bubble
                // INVISIBLE, so the check below then fades it back in.
                if (bubbleAnimator != null) {
                    bubbleAnimator.cancel();
                }

                if (bubble != null && bubble.getVisibility() == INVISIBLE) {
                    showBubble();
                }

                handle.setSelected(true);
            // ACTION_DOWN has no break, so it also runs the move handling and positions the handle
            // on the first touch.
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                setBubbleAndHandlePosition(y);
                setRecyclerViewPosition(y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                hideBubble();
                return true;
        }
        // Other actions go to the LinearLayout handling.
        return super.onTouchEvent(event);
    }

    /**
     * Moves the scroll listener to the new RecyclerView. Every call with a non-null view also
     * places the handle once before its next draw.
     */
    public void setRecyclerView(final RecyclerView recyclerView) {
        if (this.recyclerView != recyclerView) {
            if (this.recyclerView != null) {
                this.recyclerView.removeOnScrollListener(scrollListener);
            }

            this.recyclerView = recyclerView;

            if (this.recyclerView == null) {
                return;
            }

            this.recyclerView.addOnScrollListener(scrollListener);
        }

        if (recyclerView != null) {
            recyclerView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed at once so the listener runs a single time.
                            recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (bubble == null || handle.isSelected()) return true;
                            int verticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                            int verticalScrollRange = recyclerView.computeVerticalScrollRange();
                            float proportion = (float) verticalScrollOffset / ((float) verticalScrollRange - height);
                            setBubbleAndHandlePosition(height * proportion);
                            return true;
                        }
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            // Cleared so a later drag does not scroll a detached list.
            recyclerView = null;
        }
    }

    /**
     * Called after setBubbleAndHandlePosition, so the handle position tested here is the new one.
     * The ratio snaps to 0 at the top and to 1 within 5 px of the bottom, otherwise y / height.
     * Example: 40 items, height 400, y 100 gives 0.25 and item 10; a ratio of 1 gives 40, clamped
     * to 39.
     */
    private void setRecyclerViewPosition(float y) {
        if (recyclerView != null) {
            int itemCount = recyclerView.getAdapter().getItemCount();
            float proportion = 0f;

            if (handle.getY() == 0) {
                proportion = 0f;
            } else if (handle.getY() + handle.getHeight() >= height - 5) {
                proportion = 1f;
            } else {
                proportion = y / (float) height;
            }

            int targetPos = clamp(0, itemCount - 1, (int) (proportion * itemCount));
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(targetPos, 0);
            String bubbleText = ((BubbleTextProvider) recyclerView.getAdapter()).getBubbleText(targetPos);

            if (bubble != null) {
                bubble.setText(bubbleText);
            }
        }
    }

    private int clamp(int min, int max, int value) {
        // The lower bound is applied first, so when max is below min the result is max.
        return Math.min(Math.max(min, value), max);
    }

    private void setBubbleAndHandlePosition(float y) {
        int handleHeight = handle.getHeight();
        // Centres the handle on y. Example: handle 40 high, height 400; y 100 puts it at 80, and y
        // 390 gives 370, clamped to 360.
        handle.setY(clamp(0, height - handleHeight, (int) (y - handleHeight / 2)));

        if (bubble != null) {
            int bubbleHeight = bubble.getHeight();
            // The bubble's bottom edge sits at y, kept half a handle above the bottom. Example:
            // bubble 60 high with a 40 px handle; y 100 gives 40, at most 400 - 60 - 20 = 320.
            bubble.setY(clamp(0, height - bubbleHeight - handleHeight / 2, (int) (y - bubbleHeight)));
        }
    }

    private void showBubble() {
        if (bubble == null) {
            return;
        }

        // Made visible first so the 100 ms fade-in from alpha 0 can be seen.
        bubble.setVisibility(VISIBLE);
        if (bubbleAnimator != null) {
            bubbleAnimator.cancel();
        }

        bubbleAnimator = ObjectAnimator.ofFloat(bubble, "alpha", 0f, 1f).setDuration(100);
        bubbleAnimator.start();
    }

    private void hideBubble() {
        if (bubble == null) {
            return;
        }

        if (bubbleAnimator != null) {
            bubbleAnimator.cancel();
        }

        bubbleAnimator = ObjectAnimator.ofFloat(bubble, "alpha", 1f, 0f).setDuration(100);
        // Cancel and end both hide the bubble and clear the field, so a new touch that cancels
        // this fade starts from an invisible bubble.
        bubbleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bubble.setVisibility(INVISIBLE);
                bubbleAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                bubble.setVisibility(INVISIBLE);
                bubbleAnimator = null;
            }
        });
        bubbleAnimator.start();
    }
}
