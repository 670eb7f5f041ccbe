/*
 * Tracks whether the device counts as a tablet, meaning a smallest screen width of at least 600dp,
 * so 599dp is a phone and 600dp a tablet. It reads the width on attach and checks it again on each
 * configuration change. Listeners hear only a change of the flag, through onFlagChanged with
 * FLAG_TABLET. The set holds them weakly, so a listener with no other reference drops out without
 * removeListener.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.content.res.Configuration;

import com.garlavo.engine.application.Manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The device class from the screen size: a tablet from 600dp smallest width. Listeners hear the
 * "tablet" flag change and are held weakly.
 */
public class DeviceManager extends Manager {

    public static final String FLAG_TABLET = "tablet";

    private final Set<Listener> listeners = Collections.newSetFromMap(new WeakHashMap<Listener, Boolean>());
    private boolean tablet;

    public static DeviceManager getInstance() {
        return (DeviceManager) Registry.get("lib.manager.device");
    }

    public static DeviceManager getDefault() {
        return getInstance();
    }

    @Override
    protected void onAttach(Application application) {
        tablet = application.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        boolean isTablet = newConfig.smallestScreenWidthDp >= 600;
        if (isTablet != tablet) {
            tablet = isTablet;
            // A copy is iterated so a listener can add or remove listeners inside its callback
            // without breaking the loop.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onFlagChanged(FLAG_TABLET, isTablet);
            }
        }
    }

    public boolean isTablet() {
        return tablet;
    }

    public boolean isPhone() {
        return !tablet;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onFlagChanged(String flag, boolean isGranted);
    }
}
