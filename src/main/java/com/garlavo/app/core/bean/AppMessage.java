/*
 * Holds one in-app message and decides whether it may be shown now. The fields have no setters
 * here, so their values come from outside this class. isAvailable is the single check that
 * combines five tests, all of which must pass: the GMT start and end window, the frequency rule
 * against the last show time and show count, the device-type bitmask, and whether the message was
 * already shown.
 */
package com.garlavo.app.core.bean;

import android.text.TextUtils;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.engine.application.manager.DateManager;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AppMessage implements Serializable {
    private String ID;
    private String GroupID;
    private String Frequency;
    private String Message;
    private String Trigger;
    private String CurrentSKU;
    private String StartTime;
    private String EndTime;
    private String ButtonText;
    private String Link;
    /**
     * Defaults to ALL, so a message with no platform value passes the platform check on any
     * device.
     */
    private int Platform = PlatformType.ALL;
    private String Style;
    private String PurchaseType;
    private boolean NoThanks;
    private boolean OptOut;

    /**
     * Both time fields must follow this pattern and are read as GMT, not in the device zone.
     */
    private final static String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private final static String TIMEZONE_GMT = "GMT";

    public String getId() {
        return ID;
    }

    public String getGroupId() {
        return GroupID;
    }

    public String getFrequency() {
        return Frequency;
    }

    public String getMessage() {
        return Message;
    }

    public String getTrigger() {
        // Null and empty values are returned unchanged; any other value has its surrounding
        // whitespace removed.
        return !TextUtils.isEmpty(Trigger) ? Trigger.trim() : Trigger;
    }

    public String getCurrentSKU() {
        return CurrentSKU;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getButtonText() {
        return !TextUtils.isEmpty(ButtonText) ? ButtonText.trim() : ButtonText;
    }

    public String getLink() {
        return Link;
    }

    public String getStyle() {
        return Style;
    }

    public int getPlatform() {
        return Platform;
    }

    public String getPurchaseType() {
        return PurchaseType;
    }

    public boolean isNoThanks() {
        return NoThanks;
    }

    public boolean isOptOut() {
        return OptOut;
    }

    /**
     * A last show time of -1 means never shown and always passes. Otherwise EveryTime always
     * passes. Day and Week pass only when the last show fell in a different day or week of the
     * year, or in a different year. One passes only while the show count is 0. Any other frequency
     * text, including null, fails.
     */
    public boolean frequencyAvailable(long lastshowtime, int shownum) {
        if (lastshowtime == -1)
            return true;
        if (TextUtils.equals(FrequencyType.EveryTime, Frequency)) {
            return true;
        }
        if (TextUtils.equals(FrequencyType.Day, Frequency)) {
            if (!isInSameTimeField(lastshowtime, Calendar.DAY_OF_YEAR))
                return true;
        }
        if (TextUtils.equals(FrequencyType.One, Frequency)) {
            if (shownum == 0)
                return true;
        }

        if (TextUtils.equals(FrequencyType.Week, Frequency)) {
            if (!isInSameTimeField(lastshowtime, Calendar.WEEK_OF_YEAR))
                return true;
        }

        return false;

    }

    /**
     * Passes when no start time is set, or when the current moment is strictly after the parsed
     * start.
     */
    public boolean startTimeAvailable() {
        if (!TextUtils.isEmpty(StartTime)) {
            Date startTime = DateManager.Formatter.parse(StartTime, TIME_FORMAT, TimeZone.getTimeZone(TIMEZONE_GMT));
            if (new Date().after(startTime)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }

    }

    /**
     * Passes when no end time is set, or when the current moment is strictly before the parsed
     * end.
     */
    public boolean endTimeAvailable() {
        if (!TextUtils.isEmpty(EndTime)) {
            Date endTime = DateManager.Formatter.parse(EndTime, TIME_FORMAT, TimeZone.getTimeZone(TIMEZONE_GMT));
            if (new Date().before(endTime)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }

    }

    /**
     * Phone is checked before tablet, so a device reported as both counts as a phone.
     */
    private int getCurrentPlatform() {
        if (DeviceManager.getDefault().isPhone()) {
            return PlatformType.Phone;
        } else if (DeviceManager.getDefault().isTablet()) {
            return PlatformType.Tablet;
        } else {
            return PlatformType.UnSupport;
        }

    }

    /**
     * Platform is a bitmask of Tablet (2) and Phone (4). A value of 6 allows both: on a phone 6 &
     * 4 = 4 passes, while a value of 2 gives 2 & 4 = 0 and fails. An unsupported device gives -1,
     * and any positive Platform & -1 equals that Platform, not -1, so such a device fails unless
     * Platform is ALL.
     */
    public boolean platformAvailable() {
        int currentP = getCurrentPlatform();
        if (Platform == PlatformType.UnSupport) {
            return false;
        } else if (Platform == PlatformType.ALL) {
            return true;
        } else return ((Platform & currentP) == currentP);
    }

    public boolean isAvailable(long lastshowtime, int shownum, boolean isShowed) {
        return startTimeAvailable() && endTimeAvailable() && frequencyAvailable(lastshowtime, shownum) && platformAvailable() && !isShowed;
    }


    /**
     * Compares the year and the given field of now against those of the last time, both in the
     * default calendar. A show on the last day of one year and a check on the first day of the
     * next differ in year, so they never count as the same day or week.
     */
    private boolean isInSameTimeField(long lastTime, int field) {
        if (lastTime == -1)
            return true;
        Calendar calendar = Calendar.getInstance();
        Calendar lastShow = Calendar.getInstance();
        lastShow.setTimeInMillis(lastTime);
        if (calendar != null && lastShow != null) {
            return calendar.get(Calendar.YEAR) == lastShow.get(Calendar.YEAR) && calendar.get(field) == lastShow.get(field);
        }
        return false;
    }


    /**
     * These annotation types serve only as holders of constant values.
     */
    public @interface StyleType {
        String Modal = "modal";
        String Bubble = "bubble";
        String Bubble_Header = "header";
    }

    public @interface FrequencyType {
        String One = "0";
        String Day = "1";
        String Week = "2";
        String EveryTime = "3";
    }

    /**
     * Tablet and Phone are distinct bits so they can be combined; ALL and UnSupport are special
     * values checked before the bitmask test.
     */
    public @interface PlatformType {
        int ALL = 0;
        int Tablet = 2;
        int Phone = 4;
        int UnSupport = -1;
    }
}
