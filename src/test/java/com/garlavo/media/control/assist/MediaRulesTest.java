/*
 * Plain JUnit tests for media control helpers: flag expressions evaluated against bit masks,
 * parsing of semicolon-separated view tag text, time formatting, and a scroll helper whose value
 * stays between 0 and 1.
 */
package com.garlavo.media.control.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garlavo.media.control.impl.DefaultTimeFormat;
import com.garlavo.media.control.impl.TimeFormat;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MediaRulesTest {

    @Test
    public void tagExpressionsEvaluateOverNamedFlags() {
        FlagSet flags = new FlagSet();
        flags.newFlag();
        // Named flags come back as long masks, so the test combines them with |.
        long playback = flags.namedFlag("playback");
        long loading = flags.namedFlag("loading");
        long wide = flags.namedFlag("16_9_screen");
        long other = flags.namedFlag("debug");
        FlagSet.Condition condition = new FlagSet.Condition(flags,
                new TagBinder.TagValue("(playback && !loading) || 16_9_screen"));

        // The expression holds when playback is set without loading, or whenever 16_9_screen is
        // set regardless of the others.
        assertTrue(condition.evaluate(playback));
        assertFalse(condition.evaluate(playback | loading));
        assertTrue(condition.evaluate(playback | loading | wide));
        assertFalse(condition.evaluate(0));
        // isAffectedBy is true for a flag the expression names and false for one it doesn't.
        assertTrue(condition.isAffectedBy(loading));
        assertFalse(condition.isAffectedBy(other));
        // An unknown name does not match even with every bit set in -1.
        assertFalse(new FlagSet.Condition(flags, new TagBinder.TagValue("unknown")).evaluate(-1));
    }

    @Test
    public void tagTextSplitsIntoExpressionsAndTextsAndReportsBadOnes() {
        final List<String> found = new ArrayList<>();
        // Entries split on semicolons with surrounding spaces dropped; a bare expression goes to
        // the TagValue callback, calls and ${} texts go to the string callback, and an unbalanced
        // parenthesis or an entry without = is reported as a failure, all in text order.
        TagBinder.bind(null, "visible=playing; onclick=retry();text=${titleText};checked=(full;enabled",
                new TagBinder.TagsCallback() {
                    @Override
                    public void onDetected(View view, String key, TagBinder.TagValue value) {
                        found.add(key);
                    }

                    @Override
                    public void onDetected(View view, String key, String value) {
                        found.add(key + ":" + value);
                    }

                    @Override
                    public void onParseFailed(String context, String message, String tag) {
                        found.add("failed " + message);
                    }
                });

        assertEquals("[visible, onclick:retry(), text:${titleText}, failed (full, failed enabled]", found.toString());
    }

    /**
     * 65999 ms is cut down to 65 s, not rounded, giving 01:05; hours appear unpadded once present,
     * as in 1:02:03; a negative relative time gets a minus sign and zero gets none.
     */
    @Test
    public void timesFormatAsMinutesOrHoursAndLiveCountsBack() {
        TimeFormat format = new DefaultTimeFormat(null);

        assertEquals("--:--", format.placeholder());
        assertEquals("01:05", format.format(65999, false));
        assertEquals("1:02:03", format.format(3723000, false));
        assertEquals("-00:15", format.formatRelative(-15000, true));
        assertEquals("00:00", format.formatRelative(0, true));
    }

    /**
     * The value is pinned to the 0..1 range, shown by results of exactly 0 and 1; after reset, an
     * update with a zero third argument is not counted as a scroll.
     */
    @Test
    public void scrollMovesFromTheValueAtItsStartWithinZeroToOne() {
        MediaGestureDetector.ScrollHelper helper = new MediaGestureDetector.ScrollHelper();
        helper.update(1, 0.5f, 0.2f);
        helper.update(1, 0.9f, 0.3f);
        assertEquals(0.8f, helper.getValue(), 1e-6);
        assertTrue(helper.hasScrolled());

        helper.update(-1, 0.9f, 0.7f);
        assertEquals(0f, helper.getValue(), 1e-6);

        helper.reset();
        helper.update(1, 0.9f, 0f);
        assertFalse(helper.hasScrolled());
        helper.update(1, 0.9f, 0.5f);
        assertEquals(1f, helper.getValue(), 1e-6);
    }
}
