/*
 * Collects the fields of one program through chained setters and turns them into a CastTrackKeys
 * in build. Fields never set stay null, or 0 for the live state. The maps are passed to the keys
 * as given, and build can be called more than once to make several keys from the same values.
 */
package com.garlavo.android.chromecast.provider;

import java.util.HashMap;
import java.util.Map;

public class CastProviderBuilder {
    private String id;
    private String name;
    private String description;
    private String imageUrl;
    private Map<String, String> defaultParams;
    private Map<String, String> accessParams;
    private Map<String, String> trackingParams;
    private int liveState;
    private String releaseDate;

    public CastProviderBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public CastProviderBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public CastProviderBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public CastProviderBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public CastProviderBuilder setDefaultParams(Map<String, String> defaultParams) {
        this.defaultParams = defaultParams;
        return this;
    }

    public CastProviderBuilder setAccessParams(Map<String, String> accessParams) {
        this.accessParams = accessParams;
        return this;
    }

    /**
     * Takes a HashMap, while the other map setters take any Map.
     */
    public CastProviderBuilder setTrackingParams(HashMap<String, String> trackingParams) {
        this.trackingParams = trackingParams;
        return this;
    }

    public CastProviderBuilder setLiveState(int liveState) {
        this.liveState = liveState;
        return this;
    }

    public CastProviderBuilder setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
        return this;
    }

    /**
     * The keys' package-private constructor is reached from here; the id later answers both getId
     * and getVideoId, and the name becomes the title.
     */
    public CastTrackKeys build() {
        return new CastTrackKeys(id, name, description, imageUrl, defaultParams, accessParams, trackingParams,
                liveState, releaseDate);
    }
}
