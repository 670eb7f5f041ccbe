/*
 * An activity calls each lifecycle method of the delegate from its matching callback. Each call
 * records a state number and a ready flag and reports both to the host. Only resume sets ready, so
 * saving instance state clears it while keeping the state number. A shared main-thread handler
 * runs delayed work, and destroy empties its queue.
 */
package com.garlavo.engine.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Follows the activity's lifecycle state; the activity is ready between resume and pause or save.
 * Delayed work is dropped once the activity is destroyed.
 */
public class ActionBarDelegate {

    public static final int STATE_CREATED = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_RESUMED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_DESTROYED = 6;

    private final Activity activity;
    private final Host host;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One of the STATE_ constants, or 0 before create; runDelayed reads it.
     */
    private int state;
    private boolean ready;

    public ActionBarDelegate(Activity activity, Host host) {
        this.activity = activity;
        this.host = host;
    }

    public void create(Bundle savedInstanceState) {
        setState(STATE_CREATED, false);
    }

    public void start() {
        setState(STATE_STARTED, false);
    }

    public void resume() {
        setState(STATE_RESUMED, true);
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void pause() {
        setState(STATE_PAUSED, false);
    }

    public void stop() {
        setState(STATE_STOPPED, false);
    }

    public void saveInstanceState(Bundle outState) {
        setState(state, false);
    }

    public void destroy() {
        // Drops pending delayed runnables before the destroyed state is recorded, so none of them
        // run after destroy.
        handler.removeCallbacksAndMessages(null);
        setState(STATE_DESTROYED, false);
    }

    public boolean isReady() {
        return ready;
    }

    public void runDelayed(int delayTime, Runnable runnable) {
        // Work posted after destroy is ignored rather than queued.
        if (state != STATE_DESTROYED) {
            handler.postDelayed(runnable, delayTime);
        }
    }

    public <T> T getComponent(Class<T> clazz) {
        // Null when the activity is not an instance of the class.
        return clazz.isInstance(activity) ? clazz.cast(activity) : null;
    }

    private void setState(int state, boolean ready) {
        this.state = state;
        this.ready = ready;
        host.onStateChanged(state, ready);
    }

    public interface Host {
        void onStateChanged(int state, boolean isReady);
    }
}
