package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.garlavo.engine.application.Manager;
import com.garlavo.engine.application.manager.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the configuration once the application is ready, on the main thread after the start-up
 * has added its settings listeners; that load is the confirmed one.
 */
public class LaunchManager extends Manager {

    private final List<Listener> listeners = new ArrayList<>();
    private boolean launched;

    public static LaunchManager getInstance() {
        return (LaunchManager) Registry.get("lib.manager.launch");
    }

    @Override
    protected void onReady(final Application application) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppConfig.getInstance().load(application, true);
                launched = true;
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onLaunched();
                }
            }
        });
    }

    /**
     * Called back at once when the launch is already done.
     */
    public void addListener(Listener listener) {
        if (launched) {
            listener.onLaunched();
        } else {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onLaunched();
    }
}
