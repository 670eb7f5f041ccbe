package com.garlavo.event.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts a duration down on the main thread, writing the days, hours, minutes and seconds left as
 * two digits into its views each second, and tells its listener when the time is up.
 */
public class CountdownTimer {
    private static final long SECOND = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long durationMs;
    private long endTime;
    private TextView daysView;
    private TextView hoursView;
    private TextView minutesView;
    private TextView secondsView;
    private AccessListener listener;
    private long offsetMs;
    private boolean notified;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0, endTime - SystemClock.elapsedRealtime());
            show(left);
            if (!notified && left <= offsetMs) {
                notified = true;
                if (listener != null) {
                    listener.onCompleted();
                }
            }
            if (left > 0) {
                // Next tick when the shown second changes: 2.3 s left shows 3 and ticks in 0.3 s.
                long toNextSecond = left % SECOND;
                handler.postDelayed(this, toNextSecond == 0 ? SECOND : toNextSecond);
            }
        }
    };

    public CountdownTimer(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setDaysView(TextView view) {
        daysView = view;
    }

    public void setHoursView(TextView view) {
        hoursView = view;
    }

    public void setMinutesView(TextView view) {
        minutesView = view;
    }

    public void setSecondsView(TextView view) {
        secondsView = view;
    }

    /**
     * @param offsetMs how long before the end the listener is told; 0 tells it at the end
     */
    public void setListener(AccessListener listener, long offsetMs) {
        this.listener = listener;
        this.offsetMs = offsetMs;
    }

    public void start() {
        handler.removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + durationMs;
        notified = false;
        tick.run();
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void show(long leftMs) {
        // Whole seconds rounded up, so the last second shows 01 until the end.
        long seconds = (leftMs + SECOND - 1) / SECOND;
        setText(daysView, seconds / 86400);
        setText(hoursView, seconds / 3600 % 24);
        setText(minutesView, seconds / 60 % 60);
        setText(secondsView, seconds % 60);
    }

    private static void setText(TextView view, long value) {
        if (view != null) {
            view.setText(String.format(Locale.US, "%02d", value));
        }
    }

    public interface AccessListener {
        void onCompleted();
    }
}
