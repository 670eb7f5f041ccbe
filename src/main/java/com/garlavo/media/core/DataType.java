package com.garlavo.media.core;

/**
 * Value types the player reports: bitrates, audio and subtitle languages, thumbnail tracks and the
 * seekable range.
 */
public class DataType {

    public static class IdBitrate {
        public final int id;
        public final int bitrate;

        public IdBitrate(int id, int bitrate) {
            this.id = id;
            this.bitrate = bitrate;
        }
    }

    public static class IdLanguage {
        public final int id;
        public final String code;
        public final String name;

        public IdLanguage(int id, String code, String name) {
            this.id = id;
            this.code = code;
            this.name = name;
        }
    }

    /**
     * A source the preview frames are taken from.
     */
    public static class IdThumbnail {
        public final String url;

        public IdThumbnail(String url) {
            this.url = url;
        }
    }

    public static class SeekRange {
        public long beginTime;
        public long endTime;

        public SeekRange(long beginTime, long endTime) {
            this.beginTime = beginTime;
            this.endTime = endTime;
        }
    }
}
