// Stand-in for the Google Cast MediaInfo (not served): the media a receiver is asked to play.
package com.google.android.gms.cast;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public final class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    private final String contentId;
    private int streamType = STREAM_TYPE_BUFFERED;
    private MediaMetadata metadata;
    private long streamDuration = -1;
    private List<MediaTrack> mediaTracks = Collections.emptyList();

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public int getStreamType() {
        return streamType;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public long getStreamDuration() {
        return streamDuration;
    }

    public List<MediaTrack> getMediaTracks() {
        return mediaTracks;
    }

    public static class Builder {
        private final MediaInfo info;

        public Builder(String contentId) {
            info = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            info.streamType = streamType;
            return this;
        }

        /**
         * The content type is dropped, and no getter returns it, while the Cast library's
         * MediaInfo keeps it.
         */
        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            info.metadata = metadata;
            return this;
        }

        public Builder setMediaTracks(List<MediaTrack> tracks) {
            info.mediaTracks = tracks;
            return this;
        }

        /**
         * Custom data is ignored here, unlike the library, which sends it with the media.
         */
        public Builder setCustomData(JSONObject customData) {
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
