/*
 * Robolectric tests for the recycler widgets: the paging list's next-page requests and loading
 * row, the fast scroller's drag to a proportional row, the header adapter's shifting of the
 * wrapped adapter's change notices, and the two-way wrapper's axis lock. Rows, a fixed count of
 * blank 100 px rows, serves as the adapter for most of them and records the scroll callbacks it
 * receives.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.customrecyclerview.layoutmanager.ScrollLockLayoutManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NLListsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void pagingListAsksForTheNextPageNearItsEndOncePerLoad() {
        // The trigger of 5 is the distance from the end, counted as in the scroll comments below,
        // at which a request fires; the indicator layout becomes an extra row while a page is
        // expected.
        NLPagingRecyclerView list = new NLPagingRecyclerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pagingEnabled, "true")
                .addAttribute(R.attr.pagingTrigger, "5")
                .addAttribute(R.attr.pagingIndicator, "@android:layout/simple_list_item_1")
                .build());
        list.setLayoutManager(new LinearLayoutManager(activity));
        Rows rows = new Rows(50);
        list.setAdapter(rows);
        list.setMore(true);
        // A one-element array, because the anonymous listener can only change state it reaches
        // through a final reference.
        final int[] requests = {0};
        list.setOnPagingRequestedListener(new PagingRequestListener() {
            @Override
            public void onPagingRequested() {
                requests[0]++;
            }
        });
        // 1000 px of height shows ten 100 px rows at a time.
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 1000));
        idle();

        list.scrollBy(0, 3400); // rows 34..43 show: 7 from the end
        assertEquals(0, requests[0]);
        list.scrollBy(0, 200); // rows 36..45: 5 from the end
        assertEquals(1, requests[0]);
        // A request stays pending until setLoading(false), so further scrolling near the end asks
        // for nothing.
        list.scrollBy(0, 100);
        assertEquals("no request while loading", 1, requests[0]);
        list.setLoading(false);
        list.scrollBy(0, 100);
        assertEquals(2, requests[0]);
        list.setLoading(false);
        // Clicking the indicator row requests a page directly, with no scroll.
        list.getIndicator().performClick();
        assertEquals(3, requests[0]);
        // 50 rows plus the indicator row.
        assertEquals(51, list.getAdapter().getItemCount());

        list.setLoading(false);
        // With no more pages the indicator row goes, bringing the count back to 50, and scrolling
        // near the end asks for nothing.
        list.setMore(false);
        list.scrollBy(0, 100);
        assertEquals(3, requests[0]);
        assertEquals(50, list.getAdapter().getItemCount());

        // A smooth scroll passes through real scroll states, so Rows hears setScrolling and then
        // onScrollIdle when it stops; scrolled keeps its true even after a later false.
        list.smoothScrollBy(0, -300);
        idle();
        assertTrue(rows.scrolled);
        assertTrue(rows.idle);
    }

    @Test
    public void fastScrollerDragMovesTheListToTheProportionalRow() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Rows(40));
        NLRecyclerViewFastScroller scroller = new NLRecyclerViewFastScroller(activity, null);
        TextView bubble = new TextView(activity);
        bubble.setId(R.id.fastscroller_bubble);
        bubble.setVisibility(View.INVISIBLE);
        scroller.addView(bubble, new LinearLayout.LayoutParams(100, 60));
        FrameLayout track = new FrameLayout(activity);
        View handle = new View(activity);
        handle.setId(R.id.fastscroller_handle);
        track.addView(handle, new FrameLayout.LayoutParams(20, 50));
        scroller.addView(track, new LinearLayout.LayoutParams(20, ViewGroup.LayoutParams.MATCH_PARENT));
        // Called by hand because the children were added in code and no inflater calls it; they
        // must all be in place first.
        scroller.onFinishInflate();
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(400, 1000));
        root.addView(scroller, new FrameLayout.LayoutParams(120, 1000));
        activity.setContentView(root);
        idle();
        // Connected after the idle, once both views are laid out.
        scroller.setRecyclerView(list);

        // x lands inside the 20 px track, which sits beside the bubble.
        float x = track.getX() + 5;
        // onTouchEvent is called directly, skipping dispatch and interception; y 500 is half of
        // the 1000 px height, so the 50 px handle centres on the finger at 500 - 25 = 475 and half
        // of 40 rows is row 20.
        scroller.onTouchEvent(event(MotionEvent.ACTION_DOWN, x, 500));
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals(475F, handle.getY(), 0F);
        assertEquals("Row 20", bubble.getText().toString());
        scroller.onTouchEvent(event(MotionEvent.ACTION_UP, x, 500));
        // After release and idle the list has moved so row 20 is first, and the bubble hides
        // again.
        idle();
        assertEquals(20, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.INVISIBLE, bubble.getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void headerAdapterShiftsTheWrappedChangesPastItsHeaders() {
        Rows rows = new Rows(5);
        // Two header entries in a raw list, so the wrapper's positions sit two past the wrapped
        // ones; no footers are passed.
        List headers = Collections.nCopies(2, null);
        NLHeaderRecyclerView.HeaderFooterAdapter adapter =
                new NLHeaderRecyclerView.HeaderFooterAdapter(rows, headers, null);
        final List<String> seen = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                seen.add("changed " + positionStart);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                seen.add("inserted " + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                seen.add("removed " + positionStart);
            }
        });

        // Each notice from the wrapped adapter reaches the observer shifted by the two headers: 0
        // becomes 2, 1 becomes 3, 3 becomes 5.
        rows.notifyItemChanged(0);
        rows.notifyItemInserted(1);
        rows.notifyItemRemoved(3);
        assertEquals(Arrays.asList("changed 2", "inserted 3", "removed 5"), seen);
    }

    @Test
    public void lockedWrapperLetsTheListScrollOnlyAlongTheDominantAxis() {
        NLLockedTwoWayRecyclerViewWrapper wrapper = new NLLockedTwoWayRecyclerViewWrapper(activity, null);
        RecyclerView list = new RecyclerView(activity);
        // LayoutManager requires generateDefaultLayoutParams, so the anonymous subclass supplies
        // fixed 100 x 100 params.
        ScrollLockLayoutManager layoutManager = new ScrollLockLayoutManager() {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(100, 100);
            }
        };
        list.setLayoutManager(layoutManager);
        wrapper.addView(list);

        wrapper.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // A 2 by 1 px move decides nothing yet: both axes stay open.
        wrapper.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 102, 101));
        assertTrue(layoutManager.canScrollHorizontally() && layoutManager.canScrollVertically());
        // 60 across against 10 down from the press: horizontal dominates, so vertical scrolling is
        // locked.
        wrapper.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 160, 110));
        assertTrue(layoutManager.canScrollHorizontally());
        assertFalse(layoutManager.canScrollVertically());
        // Now 70 across against 100 down: the lock switches to vertical within the same gesture.
        wrapper.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 170, 200));
        assertFalse(layoutManager.canScrollHorizontally());
        assertTrue(layoutManager.canScrollVertically());
    }

    private static MotionEvent event(int action, float x, float y) {
        // Down time and event time are both now, since each event stands alone.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows of 100px; the event widgets' tests use it too. */
    public static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements ScrollAwareAdapter, NLRecyclerViewFastScroller.BubbleTextProvider {
        /**
         * Fixed for the adapter's life; the 51 items seen in the paging test come from the list's
         * indicator row, not from here.
         */
        private final int count;
        boolean scrolled;
        boolean idle;

        public Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(row) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public String getBubbleText(int position) {
            return "Row " + position;
        }

        @Override
        public void setScrolling(boolean scrolling) {
            // OR keeps the flag true once any true arrives, so a closing false does not clear it.
            scrolled |= scrolling;
        }

        @Override
        public void onScrollIdle() {
            idle = true;
        }

        @Override
        public void onAttach() {
        }

        @Override
        public void onDetach() {
        }
    }
}
