// Stand-in for the Google Cast MediaTrack (not served): an audio or text track of a media item.
package com.google.android.gms.cast;

public final class MediaTrack {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_AUDIO = 2;

    private final long id;
    private final int type;
    private String name;
    private String language;

    private MediaTrack(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public static class Builder {
        private final MediaTrack track;

        /**
         * Any track type is accepted here, while the library's builder throws
         * IllegalArgumentException for an invalid type.
         */
        public Builder(long trackId, int trackType) {
            track = new MediaTrack(trackId, trackType);
        }

        public Builder setName(String name) {
            track.name = name;
            return this;
        }

        public Builder setLanguage(String language) {
            track.language = language;
            return this;
        }

        public MediaTrack build() {
            return track;
        }
    }
}
