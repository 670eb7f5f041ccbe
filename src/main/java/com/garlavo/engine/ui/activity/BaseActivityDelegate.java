/*
 * Each lifecycle method passes its call, with the saved state where there is one, to the matching
 * super method of the host. The delegate keeps no state of its own besides the host.
 */
package com.garlavo.engine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Runs the final create, post-create and destroy steps of its activity through the host.
 */
public class BaseActivityDelegate {

    private final Host host;

    public BaseActivityDelegate(Activity activity, Host host) {
        this.host = host;
    }

    public void create(Bundle savedInstanceState) {
        host.superOnCreate(savedInstanceState);
    }

    public void postCreate(Bundle savedInstanceState) {
        host.superOnPostCreate(savedInstanceState);
    }

    public void destroy() {
        host.superOnDestroy();
    }

    /**
     * The activity implements this so the delegate can reach its superclass callbacks.
     */
    public interface Host {
        void superOnCreate(Bundle savedInstanceState);

        void superOnPostCreate(Bundle savedInstanceState);

        void superOnDestroy();

        void superOnCreateWithoutState();

        void superOnDestroyCompat();
    }
}
