/*
 * Inflates its layout into itself and looks up the child views once, in the constructor. Each
 * setEvent call fills the views from an EventWrapper and picks exactly one state: geo-blocked,
 * live, upcoming, or none, which hides the state label. Only the upcoming state gives the
 * ClockView a start time; every other branch passes null. The watch button reports the event from
 * the latest setEvent call to the PageListener, and the AccessListener goes straight to the clock
 * view.
 */
package com.garlavo.event.core.ui.widget.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bt.btsport.boxoffice.R;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.event.core.bean.EventWrapper;
import com.garlavo.event.core.util.CountdownTimer;
import com.garlavo.event.core.ui.widget.ClockView;

/**
 * One event: image, name, date, venue, its live or upcoming state with a countdown to the start,
 * and a watch button.
 */
public class EventPageView extends FrameLayout {

    private final NLImageView imageView;
    private final TextView stateView;
    private final TextView nameView;
    private final TextView dateView;
    private final TextView venueView;
    private final ClockView clockView;
    private final View watchButton;

    private EventWrapper event;
    private PageListener pageListener;

    public EventPageView(Context context) {
        super(context);
        // With attachToRoot set to true, the layout's views become children of this FrameLayout,
        // so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_event_page, this, true);
        imageView = findViewById(R.id.event_page_image);
        stateView = findViewById(R.id.event_page_state);
        nameView = findViewById(R.id.event_page_name);
        dateView = findViewById(R.id.event_page_date);
        venueView = findViewById(R.id.event_page_venue);
        clockView = findViewById(R.id.event_page_clock);
        watchButton = findViewById(R.id.event_page_watch);
        watchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageListener != null) {
                    // Passes the event from the latest setEvent call, which is null before the
                    // first call.
                    pageListener.onEventClicked(event);
                }
            }
        });
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setAccessListener(CountdownTimer.AccessListener accessListener) {
        clockView.setOnCompletedListener(accessListener);
    }

    public void setEvent(EventWrapper event, boolean geoBlocked) {
        this.event = event;
        imageView.loadImage(event.getMiddleImageUrl(), true);
        nameView.setText(event.getName());
        dateView.setText(event.getDisplayDate());
        // With no location only the venue is shown; with venue V and location L the text is "V,
        // L".
        if (TextUtils.isEmpty(event.getLocation())) {
            venueView.setText(event.getVenue());
        } else {
            venueView.setText(event.getVenue() + ", " + event.getLocation());
        }

        // Reset to visible first because the final branch hides it, and a reused view may still be
        // hidden from an earlier event.
        stateView.setVisibility(VISIBLE);
        watchButton.setVisibility(geoBlocked ? GONE : VISIBLE);
        // Tested first, so a geo-blocked event shows the blocked text even when it is live or
        // upcoming.
        if (geoBlocked) {
            stateView.setText(R.string.events_geo_blocked);
            // Colour 0 is fully transparent, so the geo-blocked label has no background.
            stateView.setBackgroundColor(0);
            clockView.startCountdown(null);
        } else if (event.isLive()) {
            stateView.setText(R.string.events_live);
            stateView.setBackgroundResource(R.color.events_state_live);
            clockView.startCountdown(null);
        } else if (event.isUpcoming()) {
            stateView.setText(R.string.events_upcoming);
            stateView.setBackgroundResource(R.color.events_state_upcoming);
            clockView.startCountdown(event.getStartDateGMT());
        } else {
            stateView.setVisibility(GONE);
            clockView.startCountdown(null);
        }
    }

    public interface PageListener {

        void onEventClicked(EventWrapper event);

        void onTabSelected(String tab, boolean selected);
    }
}
