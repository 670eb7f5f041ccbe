/*
 * Checks what app startup leaves in place and the parsing rules of core data types, running under
 * Robolectric with CoreApplication. The first test reads state before and after idling the main
 * looper, which separates the parts of startup that are immediate from those that wait for the
 * confirmed configuration load. The other tests parse JSON through ResponseParser into AppMessage
 * and Program, look up configuration sections, values and localized strings, and click a
 * BottomNavigationView built from the selected menu's children.
 */
package com.garlavo.app.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;

import com.garlavo.app.core.application.CoreApplication;
import com.garlavo.app.core.bean.AppMessage;
import com.garlavo.app.core.bean.Program;
import com.garlavo.app.core.listener.MenuSelectListener;
import com.garlavo.app.core.ui.widget.BottomNavigationView;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.common.network.NetworkConfig;
import com.garlavo.common.network.interceptor.InterceptorManager;
import com.garlavo.engine.application.data.MenuItem;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.model.SettingsChange;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.util.ResponseParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class CoreStartTest {

    @Test
    public void startLoadsTheConfigurationAndTheConfirmedLoadFillsTheAuthConfigOnce() {
        final List<String> changes = new ArrayList<>();
        // The listener is registered before idling so the first confirmed load is seen. Each
        // notice is recorded as the change name plus the confirmed flag.
        AppConfig.getInstance().addSettingsListener(new AppConfig.SettingsListener() {
            @Override
            public void onSettingsChanged(AppConfig settings, SettingsChange changed, boolean confirmed) {
                changes.add(changed + " " + confirmed);
            }
        });
        // The auth config is reached through the interceptor stored under this key, so its URL
        // checks reflect whatever the configuration load has filled in.
        AuthConfig auth = (AuthConfig) ((AuthInterceptor) InterceptorManager.get("interceptor_key_auth")).getConfig();

        // Before the looper is idled, the service address, request queue and default menu item
        // already exist, but the auth config does not yet treat service URLs as its own.
        assertEquals("http://127.0.0.1:8088", AppConfig.Values.getValue("nl.service.app"));
        RequestQueue queue = NetworkConfig.getRequestQueue();
        assertEquals("events", MenuManager.getInstance().getSelectedItem().getDefaultChild().getId());
        assertFalse(auth.isServiceUrl("http://127.0.0.1:8088/api/x"));

        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one FIRST notice arrives, and the request queue is the same object, so the load
        // did not replace it. The auth checks now match the service address and the access token
        // path, but not /events.
        assertEquals(List.of("FIRST true"), changes);
        assertSame(queue, NetworkConfig.getRequestQueue());
        assertTrue(auth.isServiceUrl("http://127.0.0.1:8088/api/x"));
        assertTrue(auth.isAuthUrl("http://127.0.0.1:8088/api/secure/accesstoken"));
        assertFalse(auth.isAuthUrl("http://127.0.0.1:8088/events"));

        // Loading again gives an UPDATE notice rather than a second FIRST, which is the "once" in
        // the test name.
        AppConfig.getInstance().load(RuntimeEnvironment.getApplication(), true);
        assertEquals(List.of("FIRST true", "UPDATE true"), changes);
    }

    @Test
    public void configLookupsReadSectionsFormatValuesAndGiveNullForMissingKeys() {
        // get(section, key) gives null for a missing key instead of throwing. The staytuned path
        // is filled through placeholders for the resolved device name.
        assertEquals("boxoffice", AppConfig.config.get("nl.app.settings", "catRoot"));
        assertNull(AppConfig.config.get("nl.app.settings", "missing"));
        assertEquals("http://127.0.0.1:8088/events/images/staytuned_phone.png", AppConfig.config.get("nl.image.path.staytuned",
                AppConfig.config.placeholders.get("deviceType", AppConfig.config.resolve("deviceName"))));
        // formatValue fills only the suffix and leaves {image} in place; the Program test below
        // shows image "a" becoming a_eb.png.
        assertEquals("http://127.0.0.1:8088/events/images/{image}_eb.png", AppConfig.Values.formatValue("nl.image.path.program", "_eb"));
        assertEquals(Boolean.FALSE, AppConfig.settings.getBoolean("trustAllCertificates"));
        // getBoolean gives null for a section name that holds no boolean value.
        assertNull(AppConfig.settings.getBoolean("nl.app.settings"));
        assertEquals("OK", AppConfig.Localization.Strings.get("nl.ui.ok"));
        assertNull(AppConfig.Localization.INSTANCE.getString("nl.ui.missing"));
    }

    @Test
    public void appMessageNeedsItsWindowFrequencyAndPlatform() throws Exception {
        // An empty message passes only when the third argument is false. A start time far ahead or
        // an end time already past makes it unavailable. With the current time and a count,
        // Frequency "1" fails at count 1 and "3" passes at count 5, while "0" fails; Platform 6 is
        // accepted, and 2 and -1 are refused.
        assertTrue(message("{}").isAvailable(-1, 0, false));
        assertFalse(message("{}").isAvailable(-1, 0, true));
        assertFalse(message("{\"StartTime\":\"2999-01-01T00:00:00.000\"}").isAvailable(-1, 0, false));
        assertFalse(message("{\"EndTime\":\"2000-01-01T00:00:00.000\"}").isAvailable(-1, 0, false));
        long now = System.currentTimeMillis();
        assertFalse(message("{\"Frequency\":\"1\"}").isAvailable(now, 1, false));
        assertTrue(message("{\"Frequency\":\"3\"}").isAvailable(now, 5, false));
        assertFalse(message("{\"Frequency\":\"0\"}").isAvailable(now, 1, false));
        assertFalse(message("{\"Platform\":2}").isAvailable(-1, 0, false));
        assertTrue(message("{\"Platform\":6}").isAvailable(-1, 0, false));
        assertFalse(message("{\"Platform\":-1}").isAvailable(-1, 0, false));
    }

    @Test
    public void programAccessAndDurations() throws Exception {
        // A blackout deny outranks noAccess and gives BLOCKOUT. noAccess alone gives NO_ACCESS,
        // and deny false gives HAVE_ACCESS.
        assertEquals(Program.Access.BLOCKOUT, program("{\"noAccess\":true,\"blackout\":{\"deny\":true}}").hasAccess());
        assertEquals(Program.Access.NO_ACCESS, program("{\"noAccess\":true}").hasAccess());
        assertEquals(Program.Access.HAVE_ACCESS, program("{\"blackout\":{\"deny\":false}}").hasAccess());
        // runtime "125" is read as minutes: shown as 2:05:00 and 7500 seconds (125 × 60).
        // runtimeHours "45" gives 2700, also 45 × 60. "1:30" gives 90, and an empty or missing
        // runtime gives 0.
        Program twoHours = program("{\"runtime\":\"125\"}");
        assertEquals("2:05:00", twoHours.getStreamDurationText());
        assertEquals(7500, twoHours.getStreamDuration());
        assertEquals(2700, program("{\"runtimeHours\":\"45\"}").getStreamDuration());
        assertEquals(90, program("{\"runtime\":\"1:30\"}").getStreamDuration());
        assertEquals(0, program("{\"runtime\":\"\"}").getStreamDuration());
        assertEquals(0, program("{}").getStreamDuration());
        // Two programs built from the same seoName count as equal set elements, so the HashSet
        // keeps one.
        assertEquals(1, new HashSet<>(List.of(program("{\"seoName\":\"a\"}"), program("{\"seoName\":\"a\"}"))).size());
        assertEquals("http://127.0.0.1:8088/events/images/a_eb.png", program("{\"image\":\"a\"}").getBigImageUrl());
    }

    private static AppMessage message(String json) throws Exception {
        return ResponseParser.parse(json, AppMessage.class);
    }

    private static Program program(String json) throws Exception {
        return new Program(ResponseParser.parse(json, NLSProgram.class));
    }

    @Test
    public void bottomNavigationSelectsTheTappedItem() {
        // The view is built with no attribute set. The test relies on child index matching item
        // index after setMenu.
        BottomNavigationView navigation = new BottomNavigationView(RuntimeEnvironment.getApplication(), null);
        final List<MenuItem> selected = new ArrayList<>();
        navigation.setMenuSelectListener(new MenuSelectListener() {
            @Override
            public void onMenuSelected(MenuItem item) {
                selected.add(item);
            }
        });
        List<MenuItem> items = MenuManager.getInstance().getSelectedItem().getChildren();
        navigation.setMenu(items);

        // Clicking child 1 notifies the listener once with that item, marks it and its view
        // selected, and leaves child 0 unselected.
        navigation.getChildAt(1).performClick();

        assertEquals(List.of(items.get(1)), selected);
        assertTrue(navigation.isSelected(items.get(1)));
        assertTrue(navigation.getChildAt(1).isSelected());
        assertFalse(navigation.getChildAt(0).isSelected());
    }
}
