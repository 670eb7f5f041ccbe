/*
 * Holds one program: display fields and param maps fixed at build time, plus live, auto-play, DRM
 * and user-token values that callers change afterwards. The id serves as both program and video id
 * and forms the player URL, and the team getters always answer as for a program without teams.
 */
package com.garlavo.android.chromecast.provider;

import java.util.Map;

/**
 * One program to load on the receiver: what it shows, and the request, access and tracking
 * params the receiver uses to fetch the stream.
 */
public class CastTrackKeys {
    public static final String KEY = "CastTrackKeys";

    private final String id;
    private final String title;
    private final String description;
    private final String imageUrl;
    private final Map<String, String> defaultParams;
    private final Map<String, String> accessParams;
    private final Map<String, String> trackingParams;
    private final int liveState;
    private final String releaseDate;
    /**
     * Starts false and is set separately from liveState; nothing here ties the two together.
     */
    private boolean live;
    /**
     * Auto-play is on unless a caller turns it off.
     */
    private boolean autoPlay = true;
    private boolean drmEnabled;
    /**
     * Not set by the builder; stays null until setUserToken is called.
     */
    private String userToken;

    /**
     * Package-private, so keys are made through CastProviderBuilder; the maps are kept by
     * reference, so later changes to them show here.
     */
    CastTrackKeys(String id, String title, String description, String imageUrl, Map<String, String> defaultParams,
                  Map<String, String> accessParams, Map<String, String> trackingParams, int liveState, String releaseDate) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.defaultParams = defaultParams;
        this.accessParams = accessParams;
        this.trackingParams = trackingParams;
        this.liveState = liveState;
        this.releaseDate = releaseDate;
    }

    public String getId() {
        return id;
    }

    public String getVideoId() {
        return id;
    }

    /** The address the player opens for this program; the receiver fetches the stream itself. */
    public String getUrl() {
        return "cast://" + id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Map<String, String> getDefaultParams() {
        return defaultParams;
    }

    public Map<String, String> getAccessParams() {
        return accessParams;
    }

    public Map<String, String> getTrackingParams() {
        return trackingParams;
    }

    public int getLiveState() {
        return liveState;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    /** The builder carries no team data, so programs show their title and image. */
    public boolean isTeamEvent() {
        return false;
    }

    public boolean isFirstTeamOnLeft() {
        return true;
    }

    /**
     * This getter and the other three team name and image getters return null, in line with
     * isTeamEvent returning false.
     */
    public String getFirstTeamName() {
        return null;
    }

    public String getFirstTeamImage() {
        return null;
    }

    public String getSecondTeamName() {
        return null;
    }

    public String getSecondTeamImage() {
        return null;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isDrmEnabled() {
        return drmEnabled;
    }

    public void setDrmEnabled(boolean drmEnabled) {
        this.drmEnabled = drmEnabled;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
