/*
 * Pager pages are EventPageViews built from the current event list, and each page gets the same
 * two listeners and the geo-blocked flag. Any change to the events or to the flag calls
 * notifyDataSetChanged. Because getItemPosition answers POSITION_NONE, the pager then destroys and
 * rebuilds every live page.
 */
package com.garlavo.event.core.ui.widget.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.event.core.bean.EventWrapper;
import com.garlavo.event.core.util.CountdownTimer;
import com.garlavo.event.core.ui.widget.page.EventPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One EventPageView per event. Pages are built anew on every data change, so a new time zone or
 * geo state shows at once.
 */
public class EventPagerAdapter extends PagerAdapter {

    private final Context context;
    private List<EventWrapper> events = new ArrayList<>();
    private EventPageView.PageListener pageListener;
    private CountdownTimer.AccessListener accessListener;
    private boolean geoBlocked;

    public EventPagerAdapter(Context context) {
        this.context = context;
    }

    public void setPageListener(EventPageView.PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setAccessListener(CountdownTimer.AccessListener accessListener) {
        this.accessListener = accessListener;
    }

    public void setEvents(List<EventWrapper> events) {
        // The list is held as given; later changes to it are seen only after another
        // notifyDataSetChanged.
        this.events = events;
        notifyDataSetChanged();
    }

    public void setGeoBlocked(boolean geoBlocked) {
        this.geoBlocked = geoBlocked;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EventPageView page = new EventPageView(context);
        page.setPageListener(pageListener);
        page.setAccessListener(accessListener);
        // The listeners are set before setEvent, so a page already has them when the event is
        // applied.
        page.setEvent(events.get(position), geoBlocked);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view itself, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
