/*
 * Checks that toggling a CheckableLinearLayout checks the layout and each CheckBox child,
 * including one added after the toggle, and puts state_checked in its drawable state. It also
 * checks that a second toggle unchecks both children.
 */
package com.garlavo.media.control.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckableLinearLayoutTest {

    @Test
    public void toggleChecksTheLayoutAndItsCheckableChildren() {
        CheckableLinearLayout layout = new CheckableLinearLayout(RuntimeEnvironment.getApplication(), null);
        CheckBox before = new CheckBox(layout.getContext());
        layout.addView(before);

        layout.toggle();
        CheckBox after = new CheckBox(layout.getContext());
        layout.addView(after);

        assertTrue(layout.isChecked());
        assertArrayEquals(new boolean[] {true, true}, new boolean[] {before.isChecked(), after.isChecked()});
        assertTrue(contains(layout.getDrawableState(), android.R.attr.state_checked));
        layout.toggle();
        assertFalse(before.isChecked() || after.isChecked());
    }

    /**
     * Linear search of the drawable state array for one state id.
     */
    private static boolean contains(int[] states, int state) {
        for (int s : states) {
            if (s == state) return true;
        }
        return false;
    }
}
