/*
 * Shows a days, hours, minutes and seconds countdown to a deadline, and hides itself once that
 * deadline is reached or absent. startCountdown records the deadline and builds a CountdownTimer
 * bound to four child text views. Attaching to a window restarts the countdown from the stored
 * deadline and detaching stops it, so the remaining time is recomputed from the current clock on
 * each attach. When the timer completes, the view hides before the caller's listener is told.
 */
package com.garlavo.event.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bt.btsport.boxoffice.R;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.event.core.util.CountdownTimer;

import java.util.Date;

public class ClockView extends LinearLayout {
    private CountdownTimer countdownTimer;
    private Date deadline;
    private CountdownTimer.AccessListener completedListener;
    /**
     * Hides the clock first, then forwards completion to the listener set through
     * setOnCompletedListener, if there is one.
     */
    private final CountdownTimer.AccessListener internalCompletedListener = new CountdownTimer.AccessListener() {
        @Override
        public void onCompleted() {
            setVisibility(GONE);
            if (completedListener != null) {
                completedListener.onCompleted();
            }
        }
    };

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recomputes the remaining time from the stored deadline; a null deadline just hides the
        // view.
        startCountdown(deadline);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
    }

    public void startCountdown(Date deadline) {
        this.deadline = deadline;
        // Stopping the old timer first keeps two timers from writing into the same text views.
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        if (deadline == null) {
            setVisibility(GONE);
            return;
        }
        long now = AccessManager.getDefault().getCurrentDate(false).getTime();
        long time = deadline.getTime();
        // Example: a deadline 90 000 ms after now gives a 90 000 ms timer, while a deadline equal
        // to or before now hides the view and creates no timer.
        if (now >= time) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            countdownTimer = new CountdownTimer(time - now);
            countdownTimer.setDaysView((TextView) findViewById(R.id.text_Clock_D));
            countdownTimer.setHoursView((TextView) findViewById(R.id.text_Clock_H));
            countdownTimer.setMinutesView((TextView) findViewById(R.id.text_Clock_M));
            countdownTimer.setSecondsView((TextView) findViewById(R.id.text_Clock_S));
            countdownTimer.setListener(internalCompletedListener, 0L);
            countdownTimer.start();
        }
    }

    public void setOnCompletedListener(CountdownTimer.AccessListener listener) {
        completedListener = listener;
    }
}
