/*
 * Wraps a program record from the service layer and derives what screens and playback need from
 * it: image URLs, a display date, an access type, a publish-point request and a cast descriptor.
 * The constructor parses the begin and end GMT strings once into Date fields, and generatePPT
 * reuses them for DVR start and duration. The other getters read the record directly. The wrapped
 * record is never null after construction, so getters call it without checks.
 */
package com.garlavo.event.core.bean;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.chromecast.provider.CastProviderBuilder;
import com.garlavo.android.chromecast.provider.CastTrackKeys;
import com.garlavo.android.tracking.core.params.base.TrackingParams;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.application.manager.PcmManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.event.core.util.DateFormatter;
import com.garlavo.event.core.util.ImageUrls;
import com.garlavo.services.request.PublishPointRequestParams;
import com.garlavo.services.bean.NLSProgram;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Event数据Wrapper，提供基本数据支持以及Event通用属性的处理。
 */
public class EventWrapper implements Serializable {

    public static final String BEGIN_DATE_ORIGIN_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final String BEGIN_DATE_DISPLAY_FORMAT = "EEEE, MMM dd - HH:mm";
    public static final String BEGIN_DATE_DISPLAY_FORMAT_WITH_TIMEZONE = "EEEE, MMM dd - HH:mm z";

    /**
     * Both stay null when the wrapper is built from a null program.
     */
    private Date startDateGMT, endDateGMT;//原始时间，用于生成PPT使用

    private NLSProgram mNLSProgram;

    public EventWrapper(NLSProgram program) {
        mNLSProgram = program;
        // Parsing happens only for a non-null program, as GMT with a fixed US locale; for null the
        // date fields stay null and an empty record replaces the program below.
        if (program != null) {
            startDateGMT = DateManager.DateParser.parse(mNLSProgram.getBeginDateTimeGMT(), EventWrapper.BEGIN_DATE_ORIGIN_FORMAT,
                    TimeZone.getTimeZone("GMT"), Locale.US);
            endDateGMT = DateManager.DateParser.parse(mNLSProgram.getEndDateTimeGMT(), EventWrapper.BEGIN_DATE_ORIGIN_FORMAT,
                    TimeZone.getTimeZone("GMT"), Locale.US);
        }
        if (program == null) {
            mNLSProgram = new NLSProgram();
        }
    }

    public String getId() {
        return mNLSProgram.getId();
    }

    public String getName() {
        return mNLSProgram.getName();
    }

    /**
     * Returns the thumbnail variant of the program image, or an empty string, never null, when the
     * program has no image.
     */
    public String getImageUrl() {
        if (!TextUtils.isEmpty(mNLSProgram.getImage())) {
            return ImageUrls.thumbnail(mNLSProgram.getImage());
        }

        return "";
    }

    public String getBeginDateTime() {
        return mNLSProgram.getBeginDateTimeGMT();
    }

    public Date getStartDateGMT() {
        return startDateGMT;
    }

    public String getEndDateTime() {
        return mNLSProgram.getEndDateTimeGMT();
    }

    public String getDisplayDate() {
        // Formats the begin time when present and otherwise falls back to the end time; with
        // neither it returns an empty string.
        if (!TextUtils.isEmpty(mNLSProgram.getBeginDateTimeGMT())) {
            return DateFormatter.format(mNLSProgram.getBeginDateTimeGMT());
        } else if (!TextUtils.isEmpty(mNLSProgram.getEndDateTimeGMT())) {
            return DateFormatter.format(mNLSProgram.getEndDateTimeGMT());
        }
        return "";
    }

    public String getReleaseDate() {
        return mNLSProgram.getReleaseDate();
    }

    public String getDescription() {
        return mNLSProgram.getDescription();
    }

    public String getVenue() {
        return mNLSProgram.getVenue();
    }

    public String getLocation() {
        return mNLSProgram.getLocation();
    }

    public String getMiddleImageUrl() {
        if (!TextUtils.isEmpty(mNLSProgram.getImage())) {
            return ImageUrls.middle(mNLSProgram.getImage());
        }

        return "";
    }

    public boolean isNoAccess() {
        return mNLSProgram.isNoAccess();
    }

    /**
     * Any non-null blackout object counts as a blackout, whatever its contents.
     */
    public boolean isBlackout() {
        return mNLSProgram.getBlackout() != null;
    }

    public boolean isUpcoming() {
        return mNLSProgram.isUpcoming();
    }

    public boolean isLive() {
        return mNLSProgram.isLive();
    }

    public boolean isDVR() {
        return mNLSProgram.isDVR();
    }

    public boolean isDRM() {
        return mNLSProgram.isDRM();
    }

    public NLSProgram getNLSProgram() {
        return mNLSProgram;
    }

    public int getLiveState() {
        return mNLSProgram.getLiveState();
    }

    public AccessType getAccessType() {
        // A null or empty purchase type id means FREE; any other value means PACKAGE.
        if (TextUtils.isEmpty(mNLSProgram.getPurchaseTypeId())) {
            return AccessType.FREE;
        } else {
            return AccessType.PACKAGE;
        }
    }

    /**
     * Builds a video publish-point request for this program using the application context. For DVR
     * programs it adds the start as epoch milliseconds and the length, so an end one hour after
     * the start gives a duration of "3600000". The current PCM parameters are attached in every
     * case.
     */
    public PublishPointRequestParams generatePPT(Context context) {
        PublishPointRequestParams ppt = new PublishPointRequestParams(context.getApplicationContext(),
                PublishPointRequestParams.MediaType.VIDEO, mNLSProgram.getId());
        if (isDVR()) {
            ppt.setStartTime(String.valueOf(startDateGMT.getTime()));
            ppt.setDuration(String.valueOf(endDateGMT.getTime() - startDateGMT.getTime()));
        }

        ppt.setPcmParams(PcmManager.getInstance().getPcm());

        return ppt;
    }

    //通用共性参数+链接的参数都是必要参数。
    public CastTrackKeys buildCastProvider(PublishPointRequestParams requestParams, TrackingParams trackingParams) {
        // Both parameter objects are required; if either is null no descriptor is built and null
        // is returned.
        if (requestParams == null || trackingParams == null) {
            return null;
        }
        CastProviderBuilder builder = new CastProviderBuilder();
        builder.setId(mNLSProgram.getId());
        builder.setName(mNLSProgram.getName());
        builder.setDescription(mNLSProgram.getDescription());
        builder.setImageUrl(getImageUrl());
        builder.setDefaultParams(requestParams.getDefaultParams());
        builder.setAccessParams(AccessManager.getInstance().getAccessParams());
        builder.setTrackingParams(getTrackingParams(trackingParams));
        builder.setLiveState(mNLSProgram.getLiveState());
        builder.setReleaseDate(mNLSProgram.getReleaseDate());
        // The live flag is applied to the built keys rather than through the builder.
        CastTrackKeys keys = builder.build();
        keys.setLive(mNLSProgram.isLive());
        return keys;
    }

    /**
     * Converts the tracking map to strings for the cast descriptor: null values are dropped and
     * the rest go through String.valueOf, so an Integer 5 becomes "5". A null or empty source map
     * yields an empty map, never null.
     */
    private static HashMap<String, String> getTrackingParams(TrackingParams trackingParams) {
        Map<String, Object> params = trackingParams.toMap();
        HashMap<String, String> map = new HashMap<>();
        if (params == null || params.isEmpty()) {
            return map;
        }

        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value != null) {
                map.put(key, String.valueOf(value));
            }
        }

        return map;
    }

    public enum AccessType {
        FREE,
        PACKAGE
    }

    public String getSeoName() {
        return mNLSProgram.getSeoName();
    }
}
