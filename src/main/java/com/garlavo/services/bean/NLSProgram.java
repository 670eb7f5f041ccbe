/*
 * Serializable data bean describing one program: identity, text, images, runtime, schedule,
 * purchase and access flags, plus nested lists of purchases, tags, categories and other programs.
 * Every field is private and exposed only through getters. The class declares no setters or
 * constructor, so values stay at their defaults unless something outside these methods fills them.
 * The integer liveState is read through isUpcoming, isLive and isDVR, which compare it against the
 * LIVESTATE constants.
 */
package com.garlavo.services.bean;

import java.io.Serializable;
import java.util.List;

public class NLSProgram implements Serializable {

    /**
     * Fixed serialization id: serialized instances stay readable while it is unchanged, and
     * changing it makes earlier serialized data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3540467415659793693L;

    /**
     * These are the liveState values. isUpcoming, isLive and isDVR each test for exactly one of
     * them, and LIVESTATE_OTHER has no matching check.
     */
    public static final int LIVESTATE_UPCOMING = 0;
    public static final int LIVESTATE_LIVE = 1;
    public static final int LIVESTATE_DVR = 2;
    public static final int LIVESTATE_OTHER = 3;

    private String id;
    private String name;
    private String seoName;
    private String programCode;
    private String description;
    private String image;
    /**
     * Runtime is kept as three separate strings, and nothing here derives one from another or
     * checks that they agree.
     */
    private String runtime;
    private String runtimeMins;
    private String runtimeHours;
    /**
     * Defaults to LIVESTATE_OTHER, so an unfilled bean answers false to isUpcoming, isLive and
     * isDVR, and any value outside 0 to 3 behaves the same way.
     */
    private int liveState = LIVESTATE_OTHER;
    /**
     * Date and time values are held as raw strings, with no parsing or time zone handling in this
     * class.
     */
    private String beginDateTime;
    private String beginDateTimeGMT;
    private String endDateTimeGMT;
    private String releaseDate;
    private String location;
    private String venue;
    private String extId;
    private String extUrl;
    private String bigImage;
    private String share;
    private String purchaseTypeId;
    private String mainProgramId;
    private String eventId;
    /**
     * Boolean flags such as this one default to false when the bean is not filled.
     */
    private boolean purchasable;
    private NLSBlackoutInfo blackout;
    private boolean noAccess;
    private String style;
    private boolean drm;
    private boolean trailer;
    private String tvRating;
    private boolean highRes;
    private String showName;
    private String seasonName;
    private boolean vr;
    private String multiCameras;


    //sub items
    private List<NLSProgramPurchase> programPurchases;
    /**
     * Sub-item lists stay null until filled, so callers must check for null before iterating.
     */
    private List<NLSBundlePurchase> bundlePurchases;
    private List<String> tags;
    /**
     * These lists hold further NLSProgram instances, so a program can nest other programs to any
     * depth.
     */
    private List<NLSProgram> eventPrograms;
    private List<NLSProgram> relatedSimilar;
    private List<NLSProgram> relatedCategory;
    private List<NLSProgram> relatedKeyword;
    private List<NLSCategory> categories;

    /**
     * Compares liveState with the constant directly; for example liveState 1 gives isLive true and
     * the other two checks false.
     */
    public boolean isUpcoming() {
        return liveState == LIVESTATE_UPCOMING;
    }

    public boolean isLive() {
        return liveState == LIVESTATE_LIVE;
    }

    public boolean isDVR() {
        return liveState == LIVESTATE_DVR;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getProgramCode() {
        return programCode;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getRuntime() {
        return runtime;
    }

    public String getRuntimeMins() {
        return runtimeMins;
    }

    public String getRuntimeHours() {
        return runtimeHours;
    }

    /**
     * Returns the raw integer, including values that none of the is-checks recognise.
     */
    public int getLiveState() {
        return liveState;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public String getBeginDateTimeGMT() {
        return beginDateTimeGMT;
    }

    public String getEndDateTimeGMT() {
        return endDateTimeGMT;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getLocation() {
        return location;
    }

    public String getVenue() {
        return venue;
    }

    public String getExtId() {
        return extId;
    }

    public String getExtUrl() {
        return extUrl;
    }

    public String getBigImage() {
        return bigImage;
    }

    public String getShare() {
        return share;
    }

    public String getPurchaseTypeId() {
        return purchaseTypeId;
    }

    public String getMainProgramId() {
        return mainProgramId;
    }

    public String getEventId() {
        return eventId;
    }

    public boolean isPurchasable() {
        return purchasable;
    }

    public String getMultiCameras() {
        return multiCameras;
    }

    public NLSBlackoutInfo getBlackout() {
        return blackout;
    }

    public boolean isNoAccess() {
        return noAccess;
    }

    public String getStyle() {
        return style;
    }

    public boolean isDRM() {
        return drm;
    }

    public boolean isTrailer() {
        return trailer;
    }

    public boolean isHighRes() {
        return highRes;
    }

    /**
     * List getters return the stored list itself, not a copy, so changes made through them alter
     * this bean, and the result may be null.
     */
    public List<NLSProgramPurchase> getProgramPurchases() {
        return programPurchases;
    }

    public List<NLSBundlePurchase> getBundlePurchases() {
        return bundlePurchases;
    }

    public List<NLSCategory> getCategories() {
        return categories;
    }

    public List<NLSProgram> getRelatedSimilar() {
        return relatedSimilar;
    }

    public List<NLSProgram> getRelatedCategory() {
        return relatedCategory;
    }

    public List<NLSProgram> getRelatedKeyword() {
        return relatedKeyword;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<NLSProgram> getEventPrograms() {
        return eventPrograms;
    }

    public String getTvRating() {
        return tvRating;
    }

    public String getShowName() {
        return showName;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public boolean isVR() {
        return vr;
    }

    @Override
    public String toString() {
        // Lists every field, with string values in single quotes and null printed as null. Nested
        // programs, purchases and categories print through their own toString, so the output grows
        // with every related list.
        return "NLSProgram{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", seoName='" + seoName + '\'' +
                ", programCode='" + programCode + '\'' +
                ", description='" + description + '\'' +
                ", image='" + image + '\'' +
                ", runtime='" + runtime + '\'' +
                ", runtimeMins='" + runtimeMins + '\'' +
                ", runtimeHours='" + runtimeHours + '\'' +
                ", liveState=" + liveState +
                ", beginDateTime='" + beginDateTime + '\'' +
                ", beginDateTimeGMT='" + beginDateTimeGMT + '\'' +
                ", endDateTimeGMT='" + endDateTimeGMT + '\'' +
                ", releaseDate='" + releaseDate + '\'' +
                ", location='" + location + '\'' +
                ", venue='" + venue + '\'' +
                ", extId='" + extId + '\'' +
                ", extUrl='" + extUrl + '\'' +
                ", bigImage='" + bigImage + '\'' +
                ", share='" + share + '\'' +
                ", purchaseTypeId='" + purchaseTypeId + '\'' +
                ", mainProgramId='" + mainProgramId + '\'' +
                ", eventId='" + eventId + '\'' +
                ", purchasable=" + purchasable +
                ", blackout=" + blackout +
                ", noAccess=" + noAccess +
                ", style='" + style + '\'' +
                ", drm=" + drm +
                ", trailer=" + trailer +
                ", tvRating='" + tvRating + '\'' +
                ", highRes=" + highRes +
                ", showName='" + showName + '\'' +
                ", seasonName='" + seasonName + '\'' +
                ", vr=" + vr +
                ", multiCameras='" + multiCameras + '\'' +
                ", programPurchases=" + programPurchases +
                ", bundlePurchases=" + bundlePurchases +
                ", tags=" + tags +
                ", eventPrograms=" + eventPrograms +
                ", relatedSimilar=" + relatedSimilar +
                ", relatedCategory=" + relatedCategory +
                ", relatedKeyword=" + relatedKeyword +
                ", categories=" + categories +
                '}';
    }
}
