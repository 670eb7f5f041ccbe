/*
 * EventLoader reports each load's start, then the events or either of two error kinds.
 */
package com.garlavo.event.core.ui.callback;

import com.garlavo.event.core.bean.EventWrapper;

import java.util.List;

public interface EventCallback {

    void onLoadStart(boolean refresh);

    void onEventsLoaded(List<EventWrapper> events);

    void onError(Exception e);

    void onNetworkError(String message);
}
