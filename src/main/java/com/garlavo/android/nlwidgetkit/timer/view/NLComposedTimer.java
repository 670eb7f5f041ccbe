/*
 * Finds up to four AnimatedTextView children for days, hours, minutes and seconds once inflation
 * finishes, using view ids that each subclass supplies. It passes each one the interval that the
 * NLTimer constructor already read from the XML attributes. A unit whose id is not in the layout
 * stays null, so subclasses must check for null before using it.
 */
package com.garlavo.android.nlwidgetkit.timer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.android.nlwidgetkit.textview.AnimatedTextView;

public abstract class NLComposedTimer extends NLTimer {

    protected AnimatedTextView dayView;
    protected AnimatedTextView hourView;
    protected AnimatedTextView minuteView;
    protected AnimatedTextView secondView;

    public NLComposedTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLComposedTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        findUnitViews();
    }

    /**
     * This runs from onFinishInflate, after the constructor has set intervalInMillis. That value
     * is 1000 unless the intervalInMillis attribute overrides it, so each view found here gets the
     * configured value.
     */
    private void findUnitViews() {
        dayView = findViewById(getDayViewId());
        if (dayView != null) {
            dayView.setAnimation(intervalInMillis);
        }
        hourView = findViewById(getHourViewId());
        if (hourView != null) {
            hourView.setAnimation(intervalInMillis);
        }
        minuteView = findViewById(getMinuteViewId());
        if (minuteView != null) {
            minuteView.setAnimation(intervalInMillis);
        }
        secondView = findViewById(getSecondViewId());
        if (secondView != null) {
            secondView.setAnimation(intervalInMillis);
        }
    }

    protected abstract int getDayViewId();

    protected abstract int getHourViewId();

    protected abstract int getMinuteViewId();

    protected abstract int getSecondViewId();
}
