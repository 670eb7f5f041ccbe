/*
 * Binds the single TextView that a subclass names through getTimerTextViewId once inflation
 * finishes. The field is null before onFinishInflate, and it stays null if the id is not in the
 * inflated layout.
 */
package com.garlavo.android.nlwidgetkit.timer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public abstract class NLPlainTimer extends NLTimer {
    protected TextView timerTextView;

    public NLPlainTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLPlainTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        findTimerTextView();
    }

    private void findTimerTextView() {
        timerTextView = findViewById(getTimerTextViewId());
    }

    protected abstract int getTimerTextViewId();
}
