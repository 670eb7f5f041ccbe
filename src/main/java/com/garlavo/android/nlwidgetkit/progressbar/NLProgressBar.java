/*
 * Both constructors call init once the superclass is set up, and setColor tints the indeterminate
 * drawable with one colour for every state.
 */
package com.garlavo.android.nlwidgetkit.progressbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate progress bar tinted with one colour; subclasses set up more in init().
 */
public class NLProgressBar extends ProgressBar {

    public NLProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NLProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
    }

    public void setColor(int color) {
        // setIndeterminateTintList needs API level 21 or later.
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
