/*
 * Keeps one app-wide EventManager and the listeners registered with it; Listener declares no
 * callbacks of its own.
 */
package com.garlavo.engine.event;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide events for listeners that override the callbacks they need.
 */
public class EventManager {

    private static EventManager instance;

    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public interface Listener {
    }
}
