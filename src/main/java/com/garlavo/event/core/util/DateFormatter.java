package com.garlavo.event.core.util;

import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.event.core.bean.EventWrapper;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shows an event's raw GMT time in the app's time zone, with the zone's name.
 */
public class DateFormatter {

    public static String format(String rawGmt) {
        Date date = DateManager.DateParser.parse(rawGmt, EventWrapper.BEGIN_DATE_ORIGIN_FORMAT,
                TimeZone.getTimeZone("GMT"), Locale.US);
        if (date == null) {
            return "";
        }
        return DateManager.Formatter.format(date, EventWrapper.BEGIN_DATE_DISPLAY_FORMAT_WITH_TIMEZONE,
                Locale.getDefault());
    }
}
