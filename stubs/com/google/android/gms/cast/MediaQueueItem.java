// Stand-in for the Google Cast MediaQueueItem (not served): one entry of the receiver's queue.
package com.google.android.gms.cast;

public final class MediaQueueItem {
    public static final int INVALID_ITEM_ID = 0;
    private static int lastItemId;

    private final int itemId;
    private final MediaInfo media;

    private MediaQueueItem(MediaInfo media) {
        // The ID is numbered at build here, while the library leaves INVALID_ITEM_ID until the
        // receiver assigns one.
        this.itemId = ++lastItemId;
        this.media = media;
    }

    public int getItemId() {
        return itemId;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public static class Builder {
        private final MediaInfo media;

        public Builder(MediaInfo media) {
            this.media = media;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem(media);
        }
    }
}
