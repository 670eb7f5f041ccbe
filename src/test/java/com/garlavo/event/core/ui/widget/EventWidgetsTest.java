/*
 * Robolectric tests that drive the event widgets through a real Activity and the main looper's
 * virtual clock: a CountdownTimer bound to four text views, a ClockView counting to a deadline, a
 * paging RecyclerView, a header/footer adapter, a video controller's close panel, a loading layout
 * and pager dots. Each test builds its views in code and attaches them where layout matters. It
 * then calls idleFor to move time forward, so posted ticks, layout passes and smooth scrolls run
 * before the assertions. The text helper joins several views' texts into one string, so a whole
 * countdown reading is checked in one assertion.
 */
package com.garlavo.event.core.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.customrecyclerview.NLListsTest.Rows;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.engine.application.Manager;
import com.garlavo.event.core.R;
import com.garlavo.event.core.util.CountdownTimer;
import com.garlavo.media.control.PlayerInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventWidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh, fully set-up Activity per test gives each widget a context and a window for
        // setContentView.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The timer is expected to show remaining time rounded up to whole seconds, split into
     * two-digit day, hour, minute and second fields, and to call its listener once when it reaches
     * zero.
     */
    @Test
    public void countdownShowsTwoDigitUnitsEachSecondAndCompletesAtTheEnd() {
        TextView days = new TextView(activity);
        TextView hours = new TextView(activity);
        TextView minutes = new TextView(activity);
        TextView seconds = new TextView(activity);
        // A one-element array lets the anonymous listener bump a counter that the test can read
        // afterwards.
        final int[] completed = {0};
        CountdownTimer.AccessListener listener = new CountdownTimer.AccessListener() {
            @Override
            public void onCompleted() {
                completed[0]++;
            }
        };
        // 26 h 1 min 2.5 s is 1 day 2 h 1 min 2.5 s; the 2.5 s shows as 03 because the reading
        // rounds up.
        CountdownTimer timer = countdown(((26 * 60 + 1) * 60 + 2) * 1000L + 500, days, hours,
                minutes, seconds, listener);
        timer.start();
        assertEquals("01 02 01 03", text(days, hours, minutes, seconds));
        idleFor(600);
        assertEquals("01 02 01 02", text(days, hours, minutes, seconds));
        // After 0.6 s, 93661.9 s remain; 62 s more leaves 93599.9 s, which rounds up to 93600 s,
        // exactly 1 day 2 h, hence 01 02 00 00.
        idleFor(62 * 1000);
        assertEquals("01 02 00 00", text(days, hours, minutes, seconds));
        // The long timer is stopped before the same views and listener are reused, so the readings
        // and the count below come from the 1500 ms timer.
        timer.stop();

        countdown(1500, days, hours, minutes, seconds, listener).start();
        // 1.5 s rounds up to 02.
        assertEquals("00 00 00 02", text(days, hours, minutes, seconds));
        idleFor(2000);
        assertEquals("00 00 00 00", text(days, hours, minutes, seconds));
        assertEquals(1, completed[0]);
        // Idling well past the end checks that completion is still counted once.
        idleFor(5000);
        assertEquals(1, completed[0]);
    }

    @Test
    public void clockCountsDownToItsDeadlineAndHidesItselfAtTheEnd() {
        Manager.Registry.register("lib.manager.api", new AccessManager());
        ClockView clock = new ClockView(activity, null);
        TextView seconds = null;
        // The four children carry the ids the clock reads for days, hours, minutes and seconds;
        // after the loop, seconds holds the last one, the S view.
        for (int id : new int[] {R.id.text_Clock_D, R.id.text_Clock_H, R.id.text_Clock_M, R.id.text_Clock_S}) {
            seconds = new TextView(activity);
            seconds.setId(id);
            clock.addView(seconds);
        }
        final int[] completed = {0};
        clock.setOnCompletedListener(new CountdownTimer.AccessListener() {
            @Override
            public void onCompleted() {
                completed[0]++;
            }
        });
        activity.setContentView(clock);
        // Once attached and laid out with no deadline set, the clock is expected to be hidden.
        idleFor(100);
        assertEquals("no deadline", View.GONE, clock.getVisibility());

        // A deadline 3 s ahead shows at once with 03 in the seconds field; 3.5 s later the clock
        // is gone and the listener has fired once.
        clock.startCountdown(new Date(System.currentTimeMillis() + 3000));
        assertEquals(View.VISIBLE, clock.getVisibility());
        assertEquals("03", seconds.getText().toString());
        idleFor(3500);
        assertEquals(View.GONE, clock.getVisibility());
        assertEquals(1, completed[0]);
        // A deadline already in the past leaves the clock hidden.
        clock.startCountdown(new Date(System.currentTimeMillis() - 1000));
        assertEquals(View.GONE, clock.getVisibility());
    }

    /**
     * Builds an unstarted timer over the four views with the given listener; callers start it
     * themselves.
     */
    private static CountdownTimer countdown(long durationMs, TextView days, TextView hours,
            TextView minutes, TextView seconds, CountdownTimer.AccessListener listener) {
        CountdownTimer timer = new CountdownTimer(durationMs);
        timer.setDaysView(days);
        timer.setHoursView(hours);
        timer.setMinutesView(minutes);
        timer.setSecondsView(seconds);
        timer.setListener(listener, 0L);
        return timer;
    }

    /**
     * The list reads fixed size, paging, a trigger distance of 3 and an indicator layout from
     * attributes, and requests another page once the last visible row is within that distance of
     * the end.
     */
    @Test
    public void pagingListReadsItsAttributesAndAsksForMoreNearItsEnd() {
        final PagingRecyclerView list = new PagingRecyclerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hasFixedSize, "true")
                .addAttribute(R.attr.pagingEnabled, "true")
                .addAttribute(R.attr.pagingTrigger, "3")
                .addAttribute(R.attr.pagingIndicator, "@android:layout/simple_list_item_1")
                .build());
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Rows(20));
        // With more pages flagged, the adapter count is expected to be 21, one above the 20 rows.
        list.setMore(true);
        final int[] requests = {0};
        list.setOnPagingRequestedListener(new OnPagingRequestedListener() {
            @Override
            public void onPagingRequested() {
                requests[0]++;
            }
        });
        // This listener removes itself during its first onScrolled call, so scroll dispatch runs
        // with a listener leaving mid-callback.
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                list.removeOnScrollListener(this);
            }
        });
        // A 1000 px tall list shows ten 100 px rows, as the row ranges below assume.
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 1000));
        idleFor(0);

        assertTrue(list.hasFixedSize());
        assertEquals(21, list.getAdapter().getItemCount());
        // Last visible row 15 is five positions before the last index 20, beyond the trigger of 3,
        // so no request yet; at row 17 the distance is 3 and one request is made.
        list.scrollBy(0, 600); // rows 6..15: 5 from the end
        assertEquals(0, requests[0]);
        list.scrollBy(0, 200); // rows 8..17: 3 from the end
        assertEquals(1, requests[0]);
    }

    /**
     * Footers come after the wrapped items, and change notifications from the inner adapter are
     * shifted by the header count.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void headerAdapterPutsFooterRowsAfterTheItems() {
        // One null footer entry; the raw List is why unchecked warnings are suppressed.
        List footers = Collections.singletonList(null);
        HeaderRecyclerView.HeaderFooterAdapter adapter =
                new HeaderRecyclerView.HeaderFooterAdapter(new Rows(2), null, footers);

        // Two rows plus one footer give three items; position 2 is the footer, and its view type
        // yields a null holder, matching the null entry.
        assertEquals(3, adapter.getItemCount());
        assertNull("the footer's own holder", adapter.onCreateViewHolder(
                new FrameLayout(activity), adapter.getItemViewType(2)));

        Rows rows = new Rows(2);
        // The same one-element list passed as headers puts one header row in front of the items.
        adapter = new HeaderRecyclerView.HeaderFooterAdapter(rows, footers, null); // one header row
        final int[] changed = {-1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed[0] = positionStart;
            }
        });
        // Inner position 1 plus one header is reported at position 2.
        rows.notifyItemChanged(1);
        assertEquals("the row after the header", 2, changed[0]);
    }

    @Test
    public void videoControllerWithoutATopBarGoesThroughPreparing() {
        // The controller is built in code, so the close panel and button it looks up by id are
        // added by hand and onFinishInflate is called directly.
        CoreCommonVideoController controller = new CoreCommonVideoController(activity);
        FrameLayout closePanel = new FrameLayout(activity);
        closePanel.setId(R.id.m_close_panel);
        View closeButton = new View(activity);
        closeButton.setId(R.id.m_close_btn);
        closePanel.addView(closeButton);
        controller.addView(closePanel);
        controller.onFinishInflate();

        // While preparing, the close panel is shown; once prepared it is hidden.
        controller.onPreparing(new PlayerInfo("http://127.0.0.1/video.m3u8"));
        assertEquals(View.VISIBLE, closePanel.getVisibility());
        controller.onPrepared();
        assertEquals(View.GONE, closePanel.getVisibility());
    }

    @Test
    public void loadingLayoutShowsItsMessageAndRetriesOnTap() {
        // Calling onFinishInflate on a layout built in code gives it the loading_top, message,
        // retry_message and content_panel children that the assertions look up.
        LoadingLayout layout = new LoadingLayout(activity, null);
        layout.onFinishInflate();
        final int[] retries = {0};
        layout.setOnRetryListener(new LoadingLayout.RetryListener() {
            @Override
            public void onRetry() {
                retries[0]++;
            }
        });

        layout.showLoading();
        assertEquals(View.VISIBLE, layout.findViewById(R.id.loading_top).getVisibility());
        // Showing a message hides the loading view and shows the text and the retry hint; a click
        // on the content panel then calls the retry listener once.
        layout.showMessage(-1, "No network", "Tap to retry");
        assertEquals(View.GONE, layout.findViewById(R.id.loading_top).getVisibility());
        assertEquals("No network", ((TextView) layout.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.retry_message).getVisibility());
        layout.findViewById(R.id.content_panel).performClick();
        assertEquals(1, retries[0]);
    }

    @Test
    public void pagerDotsTakeTheirSizeFromAttributesAndScrollOneDotPerPage() {
        HorizontalScrollView scrollView = new HorizontalScrollView(activity);
        // With 20 px dots and 10 px gaps, 40 pages give 40*20 + 39*10 = 1190 px: gaps only between
        // dots, none at the ends.
        CorePagerDotsView dots = new CorePagerDotsView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dotSize, "20px")
                .addAttribute(R.attr.dotSpacing, "10px")
                .build());
        scrollView.addView(dots);
        dots.setHorizontalScrollView(scrollView);
        dots.setTotalPage(40);
        activity.setContentView(scrollView, new ViewGroup.LayoutParams(300, 50));
        idleFor(0);

        assertEquals(40 * 20 + 39 * 10, dots.getWidth());
        // Moving to page 1 scrolls by one dot plus one gap, 20 + 10 = 30 px, once the idled second
        // has let the scroll finish.
        dots.setCurrentPage(1);
        idleFor(1000);
        assertEquals(30, scrollView.getScrollX());
    }

    /**
     * Joins texts with single spaces and no leading space, e.g. 01 02 01 03.
     */
    private static String text(TextView... views) {
        StringBuilder text = new StringBuilder();
        for (TextView view : views) {
            text.append(text.length() == 0 ? "" : " ").append(view.getText());
        }
        return text.toString();
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due in that span; 0
     * runs only what is already due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
