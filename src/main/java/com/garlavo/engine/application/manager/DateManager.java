/*
 * Parses date text with a given pattern and zone, and formats dates either in a given zone or in
 * the zone held by the registered date manager, which starts as the device default and changes
 * through setTimeZone.
 */
package com.garlavo.engine.application.manager;

import com.garlavo.engine.application.Manager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses and formats dates; formatting without a zone uses the app's current zone.
 */
public class DateManager extends Manager {

    private TimeZone timeZone = TimeZone.getDefault();

    public static DateManager getInstance() {
        return (DateManager) Registry.get("lib.manager.date");
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public static class DateParser {

        /**
         * Returns null when the text is null or does not match the pattern.
         */
        public static Date parse(String text, String pattern, TimeZone zone, Locale locale) {
            if (text == null) {
                return null;
            }
            // A new SimpleDateFormat per call, since instances are not thread-safe and each call
            // may bring its own pattern and zone.
            SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
            format.setTimeZone(zone);
            try {
                // parse(String) needs only a matching start; text after it is ignored.
                return format.parse(text);
            } catch (ParseException e) {
                return null;
            }
        }
    }

    public static class Formatter {

        public static Date parse(String text, String pattern, TimeZone zone) {
            // Locale.US keeps month and day names and digits independent of the device language.
            return DateParser.parse(text, pattern, zone, Locale.US);
        }

        public static String format(Date date, String pattern, Locale locale) {
            // Uses the zone of the manager found under lib.manager.date, read at each call.
            return formatWithZone(date, pattern, getInstance().timeZone, locale);
        }

        public static String formatWithZone(Date date, String pattern, TimeZone zone, Locale locale) {
            if (date == null) {
                // A null date formats as empty text rather than failing.
                return "";
            }
            SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
            format.setTimeZone(zone);
            return format.format(date);
        }
    }
}
