/*
 * A repeating runnable on the main-thread handler adds the interval to a running total before each
 * callback, so a 1000 ms driver reports 1000, 2000, 3000. stop pauses and keeps the total, start
 * resumes from it, and reset stops and sets the total back to zero.
 */
package com.garlavo.android.nlwidgetkit.timer.driver;

import android.os.Handler;
import android.os.Looper;

import com.garlavo.android.nlwidgetkit.timer.TimerListener;

/**
 * Ticks on the main thread every interval and tells its listener the time elapsed.
 */
public class TimerDriver {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int intervalInMillis;
    private TimerListener listener;
    private long elapsedMillis;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsedMillis += intervalInMillis;
            if (listener != null) {
                listener.onTick(elapsedMillis);
            }
            handler.postDelayed(this, intervalInMillis);
        }
    };

    public TimerDriver(int intervalInMillis) {
        this.intervalInMillis = intervalInMillis;
    }

    public void setTimerListener(TimerListener listener) {
        this.listener = listener;
    }

    public void reset() {
        stop();
        elapsedMillis = 0;
    }

    public void start() {
        // Removing first keeps repeated starts from running two tick loops; the first tick comes
        // one interval after start.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, intervalInMillis);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
