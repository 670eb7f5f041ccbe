/*
 * Exercises the events screen against a local ServiceStandIn. It covers the event pager and dots,
 * the network error with retry, access refresh, the empty category, the access-check dialog and
 * lifecycle, time-zone redraws, date formatting and an event page's states. startMainScreen builds
 * MainActivity, keeps its EventsFragment in a field and idles until the service answers. The
 * default Locale is set to US for each test and restored afterwards, and settings() reaches the
 * live app configuration through reflection so a test can change it before the screen starts.
 */
package com.garlavo.event.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bt.btsport.boxoffice.R;
import com.garlavo.common.network.NetworkConfig;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.event.core.bean.EventWrapper;
import com.garlavo.event.core.request.PublishPointRequest;
import com.garlavo.event.core.ui.activity.impl.MainActivity;
import com.garlavo.event.core.ui.fragment.impl.EventsFragment;
import com.garlavo.event.core.ui.widget.page.EventPageView;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.util.ResponseParser;
import com.garlavo.standin.ServiceStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EventsListTest {

    private ServiceStandIn standIn;
    private EventsFragment eventsFragment;
    /**
     * Captured when the object is built so that tearDown can restore it after setUp switches to
     * US.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        // Lets the launch finish first: its confirmed settings reload the configuration and the network.
        shadowOf(Looper.getMainLooper()).idle();
        standIn = new ServiceStandIn(ServiceStandIn.configuredPort()).start();
        // Formats English texts such as "Saturday, Jul 04" regardless of the machine's locale.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        standIn.stop();
        Locale.setDefault(locale);
    }

    @Test
    public void mainScreenShowsTheStandInEventsAsPagesWithDots() throws Exception {
        View screen = startMainScreen();
        ViewPager pager = screen.findViewById(R.id.events_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pager_dots).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.empty_panel).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.loading_layout).getVisibility());

        // Only pages the ViewPager has already created are searched: by default the current page
        // plus one on each side.
        View live = pageNamed(pager, "Fight Night: Heavyweight Showdown");
        assertEquals("Wembley Stadium, London", text(live, R.id.event_page_venue));
        assertEquals("LIVE", text(live, R.id.event_page_state));
    }

    @Test
    public void networkErrorOffersRetryAndAccessRefreshReloads() throws Exception {
        standIn.stop();
        View screen = startMainScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loading_layout).getVisibility());
        assertEquals("Please check your network connection.", text(screen, R.id.message));
        assertEquals(View.GONE, screen.findViewById(R.id.events_view_pager).getVisibility());

        // Restarts on the same port the screen's requests already point at.
        standIn = new ServiceStandIn(standIn.getPort()).start();
        // Tapping the content panel retries the load.
        screen.findViewById(R.id.content_panel).performClick();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.events_view_pager).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.loading_layout).getVisibility());

        // A refresh shows the top loader and hides the pager until the reload answers.
        eventsFragment.onAccessRefreshed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loading_top).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.events_view_pager).getVisibility());
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.events_view_pager).getVisibility());

        // An error shown while the loading layout fades out stays on screen.
        eventsFragment.hideLoadingLayout();
        // The error is shown while the fade-out started on the line above is still running.
        eventsFragment.showNetworkError();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void accessCheckWhileAwayClosesItsDialogAndAClosedScreenOpensNoPlayer() throws Exception {
        // Built directly and not through the launcher; main_content holds the EventsFragment.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        EventsFragment events = (EventsFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Clicking starts an access check, which shows a dialog; pausing while it runs must close
        // that dialog.
        events.onEventClicked(event("{\"seoName\":\"cup-final\"}"));
        Dialog checking = ShadowDialog.getLatestDialog();
        screen.pause();
        idle();
        assertFalse(checking.isShowing());

        // A one-element array so the anonymous listener can set the flag from inside.
        final boolean[] queued = {false};
        RequestQueue.RequestEventListener publishPoint = new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                // |= keeps the flag true once a publish-point request has been seen, whatever
                // events follow.
                queued[0] |= request.getTag() instanceof PublishPointRequest;
            }
        };
        NetworkConfig.getRequestQueue().addRequestEventListener(publishPoint);
        screen.resume();
        events.onEventClicked(event("{\"seoName\":\"cup-final\"}"));
        // Runs one main-looper task at a time, or sleeps 5 ms when the looper is idle, so the
        // check proceeds until the publish-point request is queued. At most 1000 rounds.
        for (int i = 0; i < 1000 && !queued[0]; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The queue is shared through NetworkConfig, so the listener is removed to keep it out of
        // later tests.
        NetworkConfig.getRequestQueue().removeRequestEventListener(publishPoint);
        // The screen is closed before the answer is handled, and afterwards no activity (player)
        // may be started.
        screen.pause().stop().destroy();
        idle();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void emptyCategoryShowsTheEmptyPanelAndAnEmptyAccessCheckFails() throws Exception {
        // Changes the loaded configuration in place before the screen starts, pointing catRoot at
        // a category with no events.
        settings().put("catRoot", "no-such-category");
        View screen = startMainScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_panel).getVisibility());
        assertEquals("Stay tuned", text(screen, R.id.empty_title));
        assertEquals(View.GONE, screen.findViewById(R.id.events_view_pager).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pager_dots).getVisibility());

        // An event the access check cannot resolve leads to the "cannot be played" alert.
        eventsFragment.onEventClicked(event("{\"seoName\":\"no-such-event\"}"));
        idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("This video cannot be played.", text(alert.getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void timeZoneChangeRedrawsTheDates() throws Exception {
        // Saved and restored in finally, so a failure does not leave Tokyo as the default zone for
        // other tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            View screen = startMainScreen();
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            // Sends the same broadcast the system sends, after which the dates redraw with the JST
            // abbreviation.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            idle();
            ViewPager pager = screen.findViewById(R.id.events_view_pager);
            assertTrue(text(pageNamed(pager, "Fight Night: Heavyweight Showdown"), R.id.event_page_date).endsWith("JST"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void dateShowsInTheAppTimeZoneAndFallsBackToTheEnd() throws Exception {
        // Uses DateManager's zone and not the JVM default. For example, 18:30 GMT becomes 19:30
        // BST (UTC+1 in summer).
        DateManager.getInstance().setTimeZone(TimeZone.getTimeZone("Europe/London"));
        assertEquals("Saturday, Jul 04 - 19:30 BST",
                event("{\"beginDateTimeGMT\":\"2026-07-04T18:30:00.000\"}").getDisplayDate());
        // With no begin date the end date is used: 20:00 GMT shows as 21:00 BST.
        assertEquals("Saturday, Jul 04 - 21:00 BST",
                event("{\"endDateTimeGMT\":\"2026-07-04T20:00:00.000\"}").getDisplayDate());
        // Unreadable date text shows as an empty string.
        assertEquals("", event("{\"beginDateTimeGMT\":\"04/07/2026\"}").getDisplayDate());

        DateManager.getInstance().setTimeZone(TimeZone.getTimeZone("America/New_York"));
        // 18:30 GMT in New York summer time (UTC−4) shows as 14:30 EDT.
        assertEquals("Saturday, Jul 04 - 14:30 EDT",
                event("{\"beginDateTimeGMT\":\"2026-07-04T18:30:00.000\"}").getDisplayDate());
    }

    @Test
    public void pageShowsLiveUpcomingAndGeoBlockedStatesAndWatchOpensTheEvent() throws Exception {
        // A plain Activity hosts the page by itself, without the events screen.
        Activity activity = Robolectric.setupActivity(Activity.class);
        EventPageView page = new EventPageView(activity);
        final EventWrapper[] clicked = new EventWrapper[1];
        page.setPageListener(new EventPageView.PageListener() {
            @Override
            public void onEventClicked(EventWrapper event) {
                clicked[0] = event;
            }

            @Override
            public void onTabSelected(String tab, boolean selected) {
            }
        });
        activity.setContentView(page);

        // Starts 26 h + 1 min from now; 26 h is 1 day and 2 h, so the clock reads D "01" and H
        // "02". The extra minute keeps the hours at 02 despite the time that passes before
        // setEvent.
        EventWrapper upcoming = event("{\"liveState\":0,\"beginDateTimeGMT\":\"" + gmt(26 * 3600000L + 60000) + "\"}");
        page.setEvent(upcoming, false);
        assertEquals("STARTS IN", text(page, R.id.event_page_state));
        assertEquals(View.VISIBLE, page.findViewById(R.id.event_page_clock).getVisibility());
        assertEquals("01", text(page, R.id.text_Clock_D));
        assertEquals("02", text(page, R.id.text_Clock_H));
        page.findViewById(R.id.event_page_watch).performClick();
        assertSame(upcoming, clicked[0]);

        // A start time already past with liveState 0 hides the countdown.
        page.setEvent(event("{\"liveState\":0,\"beginDateTimeGMT\":\"" + gmt(-60000) + "\"}"), false);
        assertEquals(View.GONE, page.findViewById(R.id.event_page_clock).getVisibility());

        page.setEvent(event("{\"liveState\":1}"), false);
        assertEquals("LIVE", text(page, R.id.event_page_state));
        assertEquals(View.GONE, page.findViewById(R.id.event_page_clock).getVisibility());

        // The second argument true selects the geo-blocked state, which also hides the watch
        // button.
        page.setEvent(event("{\"liveState\":1}"), true);
        assertEquals("Not available in your region", text(page, R.id.event_page_state));
        assertEquals(View.GONE, page.findViewById(R.id.event_page_watch).getVisibility());
    }

    private View startMainScreen() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Kept in a field so that the tests can call the fragment directly afterwards.
        eventsFragment = (EventsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        idle();
        return eventsFragment.getView();
    }

    /** Runs the main thread, its animations and delayed work included, until the service has answered. */
    private static void idle() throws InterruptedException {
        // 40 rounds add 2000 ms of looper time (40 × 50 ms) and about 400 ms of real sleep for
        // network answers.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static JSONObject settings() throws Exception {
        // Returns the live settings object, so a put changes what the app reads afterwards.
        return root().getJSONObject("settings").getJSONObject("nl.app.settings");
    }

    private static JSONObject root() throws Exception {
        // Reads the private root field of the AppConfig.config instance through reflection; no
        // copy is made.
        Field root = AppConfig.class.getDeclaredField("root");
        root.setAccessible(true);
        return (JSONObject) root.get(AppConfig.config);
    }

    private static EventWrapper event(String json) throws Exception {
        // Parses the JSON into an NLSProgram in the same way a service answer is parsed, then
        // wraps it.
        return new EventWrapper(ResponseParser.parse(json, NLSProgram.class));
    }

    private static String gmt(long fromNow) {
        // Uses the wrapper's own begin-date pattern in GMT, so the wrapper can read the text back.
        SimpleDateFormat format = new SimpleDateFormat(EventWrapper.BEGIN_DATE_ORIGIN_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(System.currentTimeMillis() + fromNow));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View pageNamed(ViewPager pager, String name) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page without an event_page_name view makes text throw; no match returns null.
            if (name.equals(text(pager.getChildAt(i), R.id.event_page_name))) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }
}
