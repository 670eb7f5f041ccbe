/*
 * Wraps one program from either of two sources, an NLSProgram or a SolrProgramDoc, and answers
 * display, access, timing and playback questions about it. Each constructor sets only one of the
 * two sources. Most getters read the NLSProgram first, fall back to the other document, and return
 * an empty string when neither is present. Playback, access, live state and dates read only the
 * NLSProgram. getPublishPointRequest builds the stream request with DRM device and DVR window
 * data, and getTrackingMediaParams reuses it to fill tracking parameters; equality and hashing
 * both rest on the seo name.
 */
package com.garlavo.app.core.bean;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.params.media.MediaParams;
import com.garlavo.android.tracking.core.params.media.VideoMediaParams;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.application.manager.SettingManager;
import com.garlavo.app.core.util.ProgramUtil;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.engine.ui.image.ImageUtils;
import com.garlavo.services.bean.NLSBlackoutInfo;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.PublishPointRequestParams;
import com.garlavo.common.util.DeviceUtils;
import com.garlavo.common.util.SecureFlagUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Program implements VideoImpl {

    /**
     * Live state reported to tracking when the program carries no live state of its own.
     */
    public static final int VOD = 3;

    protected NLSProgram nlsProgram;
    protected SolrProgramDoc solrProgramDoc;

    public NLSProgram getProgram() {
        return nlsProgram;
    }

    public SolrProgramDoc getSolrProgramDoc() {
        return solrProgramDoc;
    }

    public Program(NLSProgram program) {
        nlsProgram = program;
    }

    public Program(SolrProgramDoc program) {
        solrProgramDoc = program;
    }

    @Override
    public PublishPointRequestParams getPublishPointRequest(Context ctx) {
        // Returns null when there is no NLSProgram or the context is null, so a program built from
        // a SolrProgramDoc never gets a request.
        if (nlsProgram != null && ctx != null) {
            PublishPointRequestParams params = new PublishPointRequestParams(ctx, PublishPointRequestParams.PublishPointType.VIDEO, nlsProgram.getId());
            params.setDrm(isDRM());
            if (isDRM()) {
                params.setDeviceId(DeviceUtils.getDeviceId(ctx));
            }
            // For DVR programs the start time is sent as epoch milliseconds, and a window of end
            // minus begin is sent only when begin is strictly earlier; begin 1000 and end 3601000
            // send a window of 3600000. A missing begin date skips both values, and a missing end
            // date skips only the window.
            if (isDvr()) {
                Date sDate = getBeginDate();
                if (sDate != null) {
                    params.setStartTime(String.valueOf(sDate.getTime()));
                    Date eDate = getEndDate();
                    if (eDate != null) {
                        if (sDate.before(eDate)) {
                            long dvrWindow = eDate.getTime() - sDate.getTime();
                            params.setDvrWindow(String.valueOf(dvrWindow));
                        }
                    }
                }
            }
            return params;
        }
        return null;
    }

    @Override
    public MediaParams getTrackingMediaParams(Context ctx) {
        if (nlsProgram != null && ctx != null) {
            // Both this method and getPublishPointRequest require a non-null NLSProgram and
            // context, so params is never null here.
            PublishPointRequestParams params = getPublishPointRequest(ctx);
            VideoMediaParams mediaParams = new VideoMediaParams();
            mediaParams.setId(nlsProgram.getId());
            mediaParams.setName(nlsProgram.getName());
            mediaParams.setReleaseDate(nlsProgram.getReleaseDate());
            mediaParams.setPublishPointType(params.getPublishPointType());
            mediaParams.setHighRes(nlsProgram.isHighRes());
            // Live programs report a duration of -1 instead of a parsed runtime.
            if (nlsProgram.isLive()) {
                mediaParams.setDuration(-1);
            } else {
                mediaParams.setDuration(getStreamDuration());
            }
            // Integer.MIN_VALUE marks an unset live state, which is reported as VOD (3).
            if (nlsProgram.getLiveState() != Integer.MIN_VALUE) {
                mediaParams.setLiveState(nlsProgram.getLiveState());
            } else {
                mediaParams.setLiveState(VOD);
            }
            return mediaParams;
        }
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    private String getImage() {
        if (nlsProgram != null) {
            return nlsProgram.getImage();
        } else if (solrProgramDoc != null) {
            return solrProgramDoc.getImage();
        }
        return "";
    }

    @Override
    public String getBigImageUrl() {
        return getProgramImage(ImageType.BIMAGE);
    }

    @Override
    public String getSmallImageUrl() {
        return getProgramImage(ImageType.SIMAGE);
    }

    /**
     * The path comes from the nl.image.path.program setting formatted with the type suffix, such
     * as _eb for the big image, and is combined with the source's image name.
     */
    public String getProgramImage(String imageType) {
        return ImageUtils.buildUrl(getImage(), AppConfig.Values.formatValue("nl.image.path.program", imageType), null);
    }

    /**
     * Parses the text from getStreamDurationText into seconds by its number of colon-separated
     * parts. One part is minutes, so "90" gives 5400. Two parts are minutes and seconds, so
     * "45:00" gives 2700. Three parts are hours, minutes and seconds, so "1:02:05" gives 3725.
     * Empty text, or more than three parts, gives 0.
     */
    public int getStreamDuration() {
        String durationStr = getStreamDurationText();
        if (!TextUtils.isEmpty(durationStr)) {
            String[] durationSplit = durationStr.split(":");
            if (durationSplit != null && durationSplit.length != 0) {
                int streamDuration = 0;
                if (durationSplit.length == 1) {
                    streamDuration += SecureFlagUtil.toInt(durationSplit[0]) * 60;
                }
                if (durationSplit.length == 2) {
                    streamDuration = streamDuration + SecureFlagUtil.toInt(durationSplit[0]) * 60
                            + SecureFlagUtil.toInt(durationSplit[1]);
                } else if (durationSplit.length == 3) {
                    streamDuration = streamDuration + SecureFlagUtil.toInt(durationSplit[0]) * 3600
                            + SecureFlagUtil.toInt(durationSplit[1]) * 60
                            + SecureFlagUtil.toInt(durationSplit[2]);
                }
                return streamDuration;
            }
        }
        return 0;
    }

    public String getStreamDurationText() {
        if (nlsProgram != null) {
            // A runtime-hours text, when present, takes priority over the runtime value.
            if (!TextUtils.isEmpty(nlsProgram.getRuntimeHours())) {
                return nlsProgram.getRuntimeHours();
            }

            String durationStr = nlsProgram.getRuntime();
            if (durationStr != null && durationStr.contains(":")) {
                return durationStr;
            }
            // Runtime without ':' is whole minutes: 125 becomes "2:05:00" and 45 becomes "45:00".
            // A missing, empty or non-numeric value counts as 0 minutes and gives "0:00".
            long duration = SecureFlagUtil.toInt(durationStr);

            long hours = duration / 60;
            long minutes = duration % 60;

            String minutesStr;
            String secondsStr = "00";
            if (minutes < 10 && hours != 0) {
                minutesStr = "0" + String.valueOf(minutes);
            } else {
                minutesStr = String.valueOf(minutes);
            }

            return ((hours != 0) ? (hours + ":") : "") + minutesStr + ":" + secondsStr;

        } else if (solrProgramDoc != null) {
            // This runtime is in seconds: 3725 gives 1 hour, 2 minutes and 5 seconds, so
            // "1:02:05", while 125 gives "2:05" with no hour part.
            long duration = solrProgramDoc.getRuntime();

            long hours = duration / 3600;
            long minutes = (duration - 3600 * hours) / 60;
            long seconds = (duration - 3600 * hours) % 60;

            String minutesStr;
            String secondsStr;
            // Minutes are padded to two digits only when an hour part precedes them; seconds are
            // always padded.
            if (minutes < 10 && hours != 0) {
                minutesStr = "0" + String.valueOf(minutes);
            } else {
                minutesStr = String.valueOf(minutes);
            }
            if (seconds < 10) {
                secondsStr = "0" + String.valueOf(seconds);
            } else {
                secondsStr = String.valueOf(seconds);
            }
            return ((hours != 0) ? (hours + ":") : "") + minutesStr + ":" + secondsStr;
        } else {
            return "";
        }
    }

    @Override
    public boolean equals(Object o) {
        // Two programs with the same seo name are equal, including when both names are null;
        // otherwise this falls back to Object's identity check.
        if (o != null && o instanceof Program) {
            Program p = (Program) o;
            if (TextUtils.equals(p.getSeoName(), this.getSeoName())) {
                return true;
            } else {
                return super.equals(o);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal seo names give equal hashes, as equals requires; a null name hashes to 0.
        String seoName = getSeoName();
        return seoName != null ? seoName.hashCode() : 0;
    }

    /**
     * Suffixes inserted into the program image path; getBigImageUrl uses _eb and getSmallImageUrl
     * uses _es.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageType {
        String BGIMAGE = "_bg";
        String BIMAGE = "_eb";
        String SIMAGE = "_es";
        String PIMAGE = "_ep";
        String XIMAGE = "_ex";
        String LIMAGE = "_el";
    }

    /**
     * Values returned by hasAccess.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Access {
        int BLOCKOUT = 0;
        int NO_ACCESS = 1;
        int HAVE_ACCESS = 2;
        int PURCHASE = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StreamType {
    }

    /**
     * Upcoming, live and DVR programs are dated by their begin date, all others by their release
     * date.
     */
    public String getDate(String format) {
        if (isEvent()) {
            return getBeginDate(format);
        } else {
            return getReleaseDate(format);
        }
    }

    public Date getDate() {
        if (isEvent()) {
            return getBeginDate();
        } else {
            return getReleaseDate();
        }
    }

    private String getReleaseDate(String format) {
        Date releaseDate = getReleaseDate();
        if (releaseDate == null) {
            return "";
        }
        // With the local-time setting on, the date is formatted in the device's zone and locale;
        // otherwise it uses the US locale and no explicit zone.
        if (useLocalTime()) {
            return DateManager.Formatter.formatWithZone(releaseDate, format, TimeZone.getDefault(), Locale.getDefault());
        } else {
            return DateManager.Formatter.format(releaseDate, format, Locale.US);
        }
    }

    private String getBeginDate(String format) {
        Date beginDate = getBeginDate();
        if (beginDate == null) {
            return "";
        }
        if (useLocalTime()) {
            return DateManager.Formatter.formatWithZone(beginDate, format, TimeZone.getDefault(), Locale.getDefault());
        } else {
            return DateManager.Formatter.format(beginDate, format, Locale.US);
        }
    }

    /**
     * Release, begin and end dates are read only from the NLSProgram, never from the
     * SolrProgramDoc.
     */
    private Date getReleaseDate() {
        return ProgramUtil.getReleaseDate(nlsProgram);
    }

    private Date getBeginDate() {
        return ProgramUtil.getBeginDate(nlsProgram);
    }

    private Date getEndDate() {
        return ProgramUtil.getEndDate(nlsProgram);
    }

    /**
     * Defaults to false, so dates use the US locale unless the setting is turned on.
     */
    private boolean useLocalTime() {
        return SettingManager.getDefault().getBoolean("nl.setting.localTime", false);
    }

    /**
     * Blackout is checked first and wins over no-access. A program without access reports PURCHASE
     * instead of NO_ACCESS when purchasing is enabled, and everything else reports HAVE_ACCESS.
     * Only the NLSProgram carries access or blackout data, so a program built from a
     * SolrProgramDoc always reports HAVE_ACCESS.
     */
    public int hasAccess() {
        if (isBlackout()) {
            return Access.BLOCKOUT;
        } else if (nlsProgram != null && nlsProgram.isNoAccess()) {
            if (AccessManager.getDefault().isPurchaseEnabled()) {
                return Access.PURCHASE;
            }
            return Access.NO_ACCESS;
        }
        return Access.HAVE_ACCESS;
    }

    public boolean isLive() {
        return nlsProgram != null && nlsProgram.isLive();
    }

    public boolean isDvr() {
        return nlsProgram != null && nlsProgram.isDVR();
    }

    public boolean isUpcoming() {
        return nlsProgram != null && nlsProgram.isUpcoming();
    }

    /**
     * Any of the three live-related flags makes a program an event, which changes the date that
     * getDate uses.
     */
    public boolean isEvent() {
        return isUpcoming() || isLive() || isDvr();
    }

    @Override
    public boolean isNoAccess() {
        if (nlsProgram != null) {
            return nlsProgram.isNoAccess();
        }
        return false;
    }

    @Override
    public String getSeoName() {
        if (nlsProgram != null) {
            return nlsProgram.getSeoName();
        } else if (solrProgramDoc != null) {
            return solrProgramDoc.getSeoName();
        } else {
            return "";
        }
    }

    public String getEventId() {
        if (nlsProgram != null) {
            return nlsProgram.getEventId();
        } else if (solrProgramDoc != null) {
            return solrProgramDoc.getEventId();
        } else {
            return "";
        }
    }

    public String getCode() {
        if (nlsProgram != null) {
            return nlsProgram.getProgramCode();
        } else if (solrProgramDoc != null) {
            return solrProgramDoc.getProgramCode();
        } else {
            return "";
        }
    }

    @Override
    public String getId() {
        if (nlsProgram != null) {
            return nlsProgram.getId();
        } else if (solrProgramDoc != null) {
            // For a SolrProgramDoc the id comes from its pid field.
            return solrProgramDoc.getPid();
        } else {
            return "";
        }
    }

    @Override
    public String getName() {
        if (nlsProgram != null) {
            return nlsProgram.getName();
        } else if (solrProgramDoc != null) {
            return solrProgramDoc.getName();
        } else {
            return "";
        }
    }

    @Override
    public boolean isDRM() {
        if (nlsProgram != null) {
            return nlsProgram.isDRM();
        }
        return false;
    }

    public String getDescription() {
        if (nlsProgram != null) {
            return nlsProgram.getDescription();
        } else if (solrProgramDoc != null) {
            return solrProgramDoc.getDescription();
        }
        return "";
    }

    @Override
    public NLSBlackoutInfo getBlackout() {
        if (nlsProgram != null) {
            return nlsProgram.getBlackout();
        } else {
            return null;
        }
    }

    /**
     * True only when blackout data exists and its deny flag is set.
     */
    public boolean isBlackout() {
        NLSBlackoutInfo blackout = getBlackout();
        return blackout != null && blackout.isDeny();
    }
}
