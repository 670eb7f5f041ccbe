/*
 * Checks three engine rules without starting an activity. Manager.Registry runs each attach step
 * before any ready step and keeps a re-registered key in its first place. DateManager parses and
 * formats in the time zone it is given and gives null or "" for unreadable or null input.
 * MenuItem.Finder searches a tree by an equal node, and MenuItem.Matcher is false for null.
 */
package com.garlavo.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.garlavo.engine.application.Manager;
import com.garlavo.engine.application.data.MenuItem;
import com.garlavo.engine.application.manager.DateManager;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EngineRulesTest {

    @Test
    public void registryRunsEachStepInRegistrationOrderAndKeepsAKeysPlace() {
        // Records the order in which the registry calls the managers.
        final List<String> calls = new ArrayList<>();
        // The ids are not in alphabetical order, so the expected list shows registration order and
        // not sorted order.
        String[] ids = {"test.z", "test.a", "test.m"};
        for (final String id : ids) {
            Manager.Registry.register(id, new Manager() {
                @Override
                protected void onAttach(Application application) {
                    calls.add("attach " + id);
                }

                @Override
                protected void onReady(Application application) {
                    calls.add("ready " + id);
                }
            });
        }
        // Re-registering "test.z" puts this manager in its place. Because only onAttach is
        // overridden, nothing is logged for test.z in the ready phase, and its entry stays first.
        Manager.Registry.register("test.z", new Manager() {
            @Override
            protected void onAttach(Application application) {
                calls.add("attach again");
            }
        });

        // A null Application is accepted because none of these managers reads it. Every attach
        // step runs before any ready step.
        Manager.Registry.attach(null);
        Manager.Registry.ready(null);

        // The comparison starts at the replacement's entry, so anything logged before it does not
        // count.
        assertEquals(List.of("attach again", "attach test.a", "attach test.m", "ready test.a", "ready test.m"),
                calls.subList(calls.indexOf("attach again"), calls.size()));
    }

    @Test
    public void dateParserReadsGmtAndGivesNullForBadText() {
        // The pattern has no zone field, so the zone argument decides the instant.
        TimeZone gmt = TimeZone.getTimeZone("GMT");
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS";

        assertEquals(1700000000000L, DateManager.DateParser.parse("2023-11-14T22:13:20.000", pattern, gmt, Locale.US).getTime());
        // The same wall-clock text read in GMT+01:00 is 3600000 ms (one hour) earlier than when it
        // is read in GMT.
        assertEquals(1700000000000L - 3600000L, DateManager.DateParser.parse("2023-11-14T22:13:20.000", pattern,
                TimeZone.getTimeZone("GMT+01:00"), Locale.US).getTime());
        // Text in another layout gives null instead of throwing, and so does null text.
        assertNull(DateManager.DateParser.parse("14/11/2023", pattern, gmt, Locale.US));
        assertNull(DateManager.DateParser.parse(null, pattern, gmt, Locale.US));
        // Formatting a null date gives an empty string.
        assertEquals("", DateManager.Formatter.formatWithZone(null, pattern, gmt, Locale.US));
    }

    @Test
    public void menuFinderSearchesTheTreeAndMatcherIsFalseForNull() throws Exception {
        // Builds the tree root → a, b; b → c, with b marked as the default child.
        MenuItem root = new MenuItem(new JSONObject("{\"id\":\"root\",\"children\":[{\"id\":\"a\"},"
                + "{\"id\":\"b\",\"default\":true,\"children\":[{\"id\":\"c\"}]}]}"));
        MenuItem c = new MenuItem(new JSONObject("{\"id\":\"c\"}"));

        // The search matches a separately built c but returns the node inside the tree, and it
        // descends through b to find it.
        assertSame(root.getChildren().get(1).getChildren().get(0), MenuItem.Finder.find(root, c));
        // Searching from the leaf a finds nothing.
        assertNull(MenuItem.Finder.find(root.getChildren().get(0), c));
        assertEquals("b", root.getDefaultChild().getId());
        // Two nulls do not match; null never counts as a match.
        assertFalse(MenuItem.Matcher.matches(null, null, false));
        assertFalse(MenuItem.Matcher.matches(root, c, false));
    }
}
