// Stand-in for the Google Cast MediaStatus (not served): a snapshot of the receiver's player.
package com.google.android.gms.cast;

import java.util.List;

/**
 * Holds only six values, set once through the constructor; the Cast library's MediaStatus also
 * reports others, such as stream position, volume and playback rate.
 */
public final class MediaStatus {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;
    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;

    private final MediaInfo mediaInfo;
    private final int playerState;
    private final int idleReason;
    private final long[] activeTrackIds;
    private final int currentItemId;
    private final List<MediaQueueItem> queueItems;

    public MediaStatus(MediaInfo mediaInfo, int playerState, int idleReason, long[] activeTrackIds,
            int currentItemId, List<MediaQueueItem> queueItems) {
        this.mediaInfo = mediaInfo;
        this.playerState = playerState;
        this.idleReason = idleReason;
        this.activeTrackIds = activeTrackIds;
        this.currentItemId = currentItemId;
        this.queueItems = queueItems;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }

    public int getCurrentItemId() {
        return currentItemId;
    }

    public List<MediaQueueItem> getQueueItems() {
        return queueItems;
    }
}
