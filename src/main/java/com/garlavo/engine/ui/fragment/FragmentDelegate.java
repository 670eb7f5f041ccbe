/*
 * A fragment calls each lifecycle method from its matching callback. Each call records a state
 * number and reports it to the host together with the current readiness. Readiness comes from two
 * flags, resumed and hidden, so a change in either one is reported again even when the state
 * number is unchanged. A main-thread handler runs delayed work until destroy clears it.
 */
package com.garlavo.engine.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Follows the fragment's lifecycle state; the fragment is ready while resumed and not hidden.
 * Delayed work is dropped once the fragment is destroyed.
 */
public class FragmentDelegate {

    public static final int STATE_ATTACHED = 1;
    public static final int STATE_CREATED = 2;
    public static final int STATE_VIEW_CREATED = 3;
    public static final int STATE_ACTIVITY_CREATED = 4;
    public static final int STATE_STARTED = 5;
    public static final int STATE_RESUMED = 6;
    public static final int STATE_PAUSED = 7;
    public static final int STATE_STOPPED = 8;
    public static final int STATE_VIEW_DESTROYED = 9;
    public static final int STATE_DESTROYED = 10;
    public static final int STATE_DETACHED = 11;

    private final Fragment fragment;
    private final Host host;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state;
    /**
     * Set by resume and cleared by pause and by saveInstanceState, so a fragment whose state has
     * been saved is no longer ready.
     */
    private boolean resumed;
    private boolean hidden;

    public FragmentDelegate(Fragment fragment, Host host) {
        this.fragment = fragment;
        this.host = host;
    }

    public void attach(Activity activity) {
        setState(STATE_ATTACHED);
    }

    public void create(Bundle savedInstanceState) {
        setState(STATE_CREATED);
    }

    public void viewCreated(View view, Bundle savedInstanceState) {
        setState(STATE_VIEW_CREATED);
    }

    public void activityCreated(Bundle savedInstanceState) {
        setState(STATE_ACTIVITY_CREATED);
    }

    public void start() {
        setState(STATE_STARTED);
    }

    public void resume() {
        resumed = true;
        setState(STATE_RESUMED);
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void hiddenChanged(boolean hidden) {
        this.hidden = hidden;
        // Reports the same state again so the host sees the new readiness. For example, hiding a
        // resumed fragment reports STATE_RESUMED with ready false.
        setState(state);
    }

    public void pause() {
        resumed = false;
        setState(STATE_PAUSED);
    }

    public void stop() {
        setState(STATE_STOPPED);
    }

    public void saveInstanceState(Bundle outState) {
        // Clears readiness when state is saved, while the state number stays as it was.
        resumed = false;
        setState(state);
    }

    public void destroyView() {
        setState(STATE_VIEW_DESTROYED);
    }

    public void destroy() {
        // Empties the handler queue before recording destruction, so no delayed work runs after
        // it.
        handler.removeCallbacksAndMessages(null);
        setState(STATE_DESTROYED);
    }

    public void detach() {
        setState(STATE_DETACHED);
    }

    public boolean isReady() {
        return resumed && !hidden;
    }

    public void runDelayed(int delayTime, Runnable runnable) {
        // Posting is accepted for states 0 through STATE_VIEW_DESTROYED and skipped after destroy
        // and detach, which are 10 and 11.
        if (state < STATE_DESTROYED) {
            handler.postDelayed(runnable, delayTime);
        }
    }

    public <T> T getComponent(Class<T> clazz) {
        return clazz.isInstance(fragment) ? clazz.cast(fragment) : null;
    }

    private void setState(int state) {
        this.state = state;
        host.onStateChanged(state, isReady());
    }

    public interface Host {
        void onStateChanged(int state, boolean isReady);
    }
}
