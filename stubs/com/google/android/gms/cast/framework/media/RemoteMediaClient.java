// Stand-in for the Google Cast RemoteMediaClient (not served). It plays the stand-in receiver itself:
// a loaded media buffers briefly, then plays for its stream duration (one hour when it has none),
// reporting status to the callbacks and progress every second; the queue advances when an item ends.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteMediaClient {
    static final long BUFFERING_MS = 500;
    static final long PROGRESS_PERIOD_MS = 1000;
    static final long DEFAULT_DURATION_MS = 60 * 60 * 1000;

    public abstract static class Callback {
        public void onStatusUpdated() {}
        public void onMetadataUpdated() {}
        public void onQueueStatusUpdated() {}
        public void onPreloadStatusUpdated() {}
        public void onSendingRemoteMediaRequest() {}
        public void onAdBreakStatusUpdated() {}
    }

    public interface Listener {
        void onStatusUpdated();
        void onMetadataUpdated();
        void onQueueStatusUpdated();
        void onPreloadStatusUpdated();
        void onSendingRemoteMediaRequest();
        void onAdBreakStatusUpdated();
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private final List<MediaQueueItem> queue = new ArrayList<>();
    private MediaQueueItem current;
    private int playerState = MediaStatus.PLAYER_STATE_UNKNOWN;
    private int idleReason;
    private long position;
    private long playingSince;
    private long[] activeTrackIds = new long[0];

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (playerState != MediaStatus.PLAYER_STATE_PLAYING) {
                return;
            }
            long duration = getStreamDuration();
            if (getApproximateStreamPosition() >= duration) {
                finishItem();
                return;
            }
            for (ProgressListener listener : progressListeners) {
                listener.onProgressUpdated(getApproximateStreamPosition(), duration);
            }
            handler.postDelayed(this, PROGRESS_PERIOD_MS);
        }
    };

    public PendingResult<Status> load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        queue.clear();
        // Callbacks and listeners run inside the calling method in this stub, and results come
        // back at once; in the library, they follow the receiver's replies and status messages.
        play(new MediaQueueItem.Builder(mediaInfo).build(), autoplay, playPosition);
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> queueAppendItem(MediaQueueItem item, JSONObject customData) {
        return queueInsertItems(new MediaQueueItem[] {item}, MediaQueueItem.INVALID_ITEM_ID, customData);
    }

    public PendingResult<Status> queueInsertItems(MediaQueueItem[] items, int insertBeforeItemId, JSONObject customData) {
        int index = queue.size();
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).getItemId() == insertBeforeItemId) {
                index = i;
            }
        }
        for (MediaQueueItem item : items) {
            queue.add(index++, item);
        }
        if (current == null) {
            play(queue.get(0), true, 0);
        }
        for (Callback callback : callbacks) {
            callback.onQueueStatusUpdated();
        }
        for (Listener listener : listeners) {
            listener.onQueueStatusUpdated();
        }
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> stop() {
        if (current != null) {
            // This stub keeps the item loaded and reports idle reason none, while the library's
            // receiver reports a stop as IDLE_REASON_CANCELED.
            setState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_NONE);
        }
        return new PendingResult<>(new Status(0));
    }

    /** Fails when an id names no track of the loaded media. */
    public PendingResult<Status> setActiveMediaTracks(long[] trackIds) {
        MediaInfo info = getMediaInfo();
        for (long id : trackIds) {
            boolean known = false;
            for (int i = 0; info != null && i < info.getMediaTracks().size(); i++) {
                known |= info.getMediaTracks().get(i).getId() == id;
            }
            if (!known) {
                return new PendingResult<>(new Status(2100));
            }
        }
        activeTrackIds = trackIds.clone();
        setState(playerState, idleReason);
        return new PendingResult<>(new Status(0));
    }

    public MediaStatus getMediaStatus() {
        if (current == null) {
            return null;
        }
        return new MediaStatus(current.getMedia(), playerState, idleReason, activeTrackIds,
                current.getItemId(), new ArrayList<>(queue));
    }

    public MediaInfo getMediaInfo() {
        return current == null ? null : current.getMedia();
    }

    public boolean hasMediaSession() {
        return current != null && playerState != MediaStatus.PLAYER_STATE_IDLE;
    }

    /** 0 while no media plays. */
    public long getStreamDuration() {
        if (!hasMediaSession()) {
            return 0;
        }
        long duration = current.getMedia().getStreamDuration();
        // In this stub, media without a positive duration counts as one hour, while the library
        // returns the media's own stream duration.
        return duration > 0 ? duration : DEFAULT_DURATION_MS;
    }

    public long getApproximateStreamPosition() {
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            return position + SystemClock.uptimeMillis() - playingSince;
        }
        return position;
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void addProgressListener(ProgressListener listener, long periodMs) {
        // This stub ignores periodMs and reports every PROGRESS_PERIOD_MS, while the library
        // reports at the period asked for.
        progressListeners.add(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    private void play(MediaQueueItem item, final boolean autoplay, long playPosition) {
        if (!queue.contains(item)) {
            queue.add(0, item);
        }
        handler.removeCallbacks(tick);
        playerState = MediaStatus.PLAYER_STATE_UNKNOWN;
        current = item;
        position = Math.max(0, playPosition);
        activeTrackIds = new long[0];
        for (Callback callback : callbacks) {
            callback.onMetadataUpdated();
        }
        for (Listener listener : listeners) {
            listener.onMetadataUpdated();
        }
        setState(MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.IDLE_REASON_NONE);
        final MediaQueueItem loading = item;
        handler.postDelayed(() -> {
            if (current == loading && playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
                setState(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED,
                        MediaStatus.IDLE_REASON_NONE);
            }
        }, BUFFERING_MS);
    }

    private void finishItem() {
        int next = queue.indexOf(current) + 1;
        if (next < queue.size()) {
            play(queue.get(next), true, 0);
        } else {
            setState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_FINISHED);
        }
    }

    private void setState(int state, int reason) {
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING && state != playerState) {
            position = getApproximateStreamPosition();
        }
        if (state == MediaStatus.PLAYER_STATE_PLAYING && playerState != state) {
            playingSince = SystemClock.uptimeMillis();
            handler.postDelayed(tick, PROGRESS_PERIOD_MS);
        }
        playerState = state;
        idleReason = reason;
        for (Callback callback : callbacks) {
            callback.onStatusUpdated();
        }
        for (Listener listener : listeners) {
            listener.onStatusUpdated();
        }
    }
}
