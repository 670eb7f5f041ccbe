/*
 * Gives state sets for matching against a ColorStateList and tints a drawable by wrapping it for
 * compat tinting.
 */
package com.garlavo.android.nlwidgetkit.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * State sets and tinting for icons that change colour with their state.
 */
public class DrawableTintHelper {
    /**
     * A minus sign before an attribute matches when that state is absent, here when the view is
     * not enabled.
     */
    public static final int[] DISABLED_STATE_SET = new int[] {-android.R.attr.state_enabled};
    public static final int[] PRESSED_STATE_SET = new int[] {android.R.attr.state_pressed};
    public static final int[] EMPTY_STATE_SET = new int[0];

    public static Drawable tint(Drawable drawable, ColorStateList tint) {
        // mutate keeps the tint off other drawables sharing the same state; callers must use the
        // returned drawable.
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(wrapped, tint);
        return wrapped;
    }
}
