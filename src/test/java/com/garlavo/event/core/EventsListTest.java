package com.garlavo.event.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bt.btsport.boxoffice.R;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.event.core.bean.EventWrapper;
import com.garlavo.event.core.request.EventLoader;
import com.garlavo.event.core.ui.callback.EventCallback;
import com.garlavo.event.core.ui.widget.adapter.EventPagerAdapter;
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

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EventsListTest {

    private ServiceStandIn standIn;
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        // Lets the launch finish first: its confirmed settings reload the configuration and the network.
        shadowOf(Looper.getMainLooper()).idle();
        standIn = new ServiceStandIn(0).start();
        pointConfigAt(standIn);
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        standIn.stop();
        Locale.setDefault(locale);
    }

    @Test
    public void categoryLoadsFromTheStandInAndShowsAsPages() {
        Loaded loaded = load(AppConfig.config.get("nl.app.settings", "catRoot"));
        assertEquals(4, loaded.events.size());

        Activity activity = Robolectric.setupActivity(Activity.class);
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        EventPagerAdapter adapter = new EventPagerAdapter(activity);
        pager.setAdapter(adapter);
        adapter.setEvents(loaded.events);
        shadowOf(Looper.getMainLooper()).idle();

        View live = pager.getChildAt(0);
        assertEquals("Fight Night: Heavyweight Showdown", text(live, R.id.event_page_name));
        assertEquals("Wembley Stadium, London", text(live, R.id.event_page_venue));
        assertEquals("LIVE", text(live, R.id.event_page_state));
        assertEquals(View.GONE, live.findViewById(R.id.event_page_clock).getVisibility());

        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View upcoming = pageNamed(pager, "Darts Masters Opening Night");
        assertEquals("STARTS IN", text(upcoming, R.id.event_page_state));
        assertEquals(View.VISIBLE, upcoming.findViewById(R.id.event_page_clock).getVisibility());
        assertEquals("01", text(upcoming, R.id.text_Clock_H));
    }

    @Test
    public void dateShowsInTheAppTimeZoneAndFallsBackToTheEnd() throws Exception {
        DateManager.getInstance().setTimeZone(TimeZone.getTimeZone("Europe/London"));
        assertEquals("Saturday, Jul 04 - 19:30 BST",
                event("{\"beginDateTimeGMT\":\"2026-07-04T18:30:00.000\"}").getDisplayDate());
        assertEquals("Saturday, Jul 04 - 21:00 BST",
                event("{\"endDateTimeGMT\":\"2026-07-04T20:00:00.000\"}").getDisplayDate());
        assertEquals("", event("{\"beginDateTimeGMT\":\"04/07/2026\"}").getDisplayDate());

        DateManager.getInstance().setTimeZone(TimeZone.getTimeZone("America/New_York"));
        assertEquals("Saturday, Jul 04 - 14:30 EDT",
                event("{\"beginDateTimeGMT\":\"2026-07-04T18:30:00.000\"}").getDisplayDate());
    }

    @Test
    public void pageShowsLiveUpcomingAndGeoBlockedStatesAndWatchOpensTheEvent() throws Exception {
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

        EventWrapper upcoming = event("{\"liveState\":0,\"beginDateTimeGMT\":\"" + gmt(26 * 3600000L + 60000) + "\"}");
        page.setEvent(upcoming, false);
        assertEquals("STARTS IN", text(page, R.id.event_page_state));
        assertEquals(View.VISIBLE, page.findViewById(R.id.event_page_clock).getVisibility());
        assertEquals("01", text(page, R.id.text_Clock_D));
        assertEquals("02", text(page, R.id.text_Clock_H));
        page.findViewById(R.id.event_page_watch).performClick();
        assertSame(upcoming, clicked[0]);

        page.setEvent(event("{\"liveState\":0,\"beginDateTimeGMT\":\"" + gmt(-60000) + "\"}"), false);
        assertEquals(View.GONE, page.findViewById(R.id.event_page_clock).getVisibility());

        page.setEvent(event("{\"liveState\":1}"), false);
        assertEquals("LIVE", text(page, R.id.event_page_state));
        assertEquals(View.GONE, page.findViewById(R.id.event_page_clock).getVisibility());

        page.setEvent(event("{\"liveState\":1}"), true);
        assertEquals("Not available in your region", text(page, R.id.event_page_state));
        assertEquals(View.GONE, page.findViewById(R.id.event_page_watch).getVisibility());
    }

    @Test
    public void unknownNameLoadsAnEmptyListAndFailuresReachTheirCallbacks() throws Exception {
        Loaded empty = load("no-such-category");
        assertTrue(empty.events.isEmpty());

        Loaded refused = load("");
        assertNull(refused.events);
        assertNotNull(refused.error);

        standIn.stop();
        Loaded offline = load("boxoffice");
        assertNull(offline.events);
        assertNotNull(offline.networkError);

        standIn = new ServiceStandIn(standIn.getPort()).start();
        assertEquals(4, load("boxoffice").events.size());
    }

    /** Other runs may hold the configured port: the service values name this stand-in's port instead. */
    private static void pointConfigAt(ServiceStandIn standIn) throws Exception {
        Field root = AppConfig.class.getDeclaredField("root");
        root.setAccessible(true);
        JSONObject values = ((JSONObject) root.get(AppConfig.config)).getJSONObject("values");
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, values.getString(key).replace(":" + ServiceStandIn.DEFAULT_PORT, ":" + standIn.getPort()));
        }
    }

    private static EventWrapper event(String json) throws Exception {
        return new EventWrapper(ResponseParser.parse(json, NLSProgram.class));
    }

    private static String gmt(long fromNow) {
        SimpleDateFormat format = new SimpleDateFormat(EventWrapper.BEGIN_DATE_ORIGIN_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(System.currentTimeMillis() + fromNow));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View pageNamed(ViewPager pager, String name) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (name.equals(text(pager.getChildAt(i), R.id.event_page_name))) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static Loaded load(String seoName) {
        Loaded loaded = new Loaded();
        new EventLoader(loaded).load(seoName, true);
        assertTrue(loaded.started);
        long deadline = System.currentTimeMillis() + 10000;
        while (!loaded.done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(loaded.done);
        return loaded;
    }

    private static class Loaded implements EventCallback {
        boolean started;
        boolean done;
        List<EventWrapper> events;
        Exception error;
        String networkError;

        @Override
        public void onLoadStart(boolean refresh) {
            started = refresh;
        }

        @Override
        public void onEventsLoaded(List<EventWrapper> events) {
            this.events = events;
            done = true;
        }

        @Override
        public void onError(Exception e) {
            error = e;
            done = true;
        }

        @Override
        public void onNetworkError(String message) {
            networkError = String.valueOf(message);
            done = true;
        }
    }
}
