package com.garlavo.event.core.util;

import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.event.core.bean.EventWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shows an event's raw GMT time in DateManager's zone; the zone's name is added when that zone is
 * not the device's own.
 */
public class DateFormatter {

    public static String format(String rawGmt) {
        Date date = DateManager.DateParser.parse(rawGmt, EventWrapper.BEGIN_DATE_ORIGIN_FORMAT,
                TimeZone.getTimeZone("GMT"), Locale.US);
        if (date == null) {
            return "";
        }
        TimeZone zone = DateManager.getInstance().getTimeZone();
        String pattern = zone.getID().equals(TimeZone.getDefault().getID())
                ? EventWrapper.BEGIN_DATE_DISPLAY_FORMAT : EventWrapper.BEGIN_DATE_DISPLAY_FORMAT_WITH_TIMEZONE;
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone);
        return format.format(date);
    }
}
