/*
 * Wraps the shared cast context for the app. It loads the cast configuration, follows cast session
 * changes, and exposes the remote player's state, loading, queue and track selection, plus
 * factories for cast buttons and menu items. Listeners that callers add are kept in sets and
 * forwarded to the remote media client of the current session. attach registers them all when a
 * session starts or resumes, and detach removes them when it ends or is suspended, so callers can
 * register once whatever the connection state. The last program loaded is kept in currentVideo,
 * and provider listeners hear each change, including the reset to null on detach.
 */
package com.garlavo.android.chromecast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteChooserDialogFragment;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.support.v7.app.MediaRouteDialogFactory;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.garlavo.android.chromecast.CastResourceIds.CastStrings;
import com.garlavo.android.chromecast.listener.CastProviderListener;
import com.garlavo.android.chromecast.listener.CastSessionListener;
import com.garlavo.android.chromecast.provider.CastTrack;
import com.garlavo.android.chromecast.provider.CastTrackKeys;
import com.garlavo.android.chromecast.provider.NLMediaRouteActionProvider;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteButton;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteChooserDialogFragment;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteControllerDialogFragment;
import com.garlavo.android.chromecast.util.CastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's way to the cast framework: the session, the remote player, its tracks and queue, and
 * the cast buttons. Listeners added here follow the client of whichever session is connected.
 */
public class CastManager implements CastController {

    /**
     * The queue actions offered by getControlActions, which returns all three in declaration
     * order.
     */
    public enum ControlAction {
        ADD_TO_QUEUE, PLAY_NOW, PLAY_NEXT
    }

    public interface NavigationHelper {
        boolean handlesActivity(Activity activity);
    }

    public interface TargetInfo {
        Class<?> getTargetActivity();
    }

    /**
     * Status code given to a locally made failed result when there is no client, media status or
     * text track to act on.
     */
    private static final int STATUS_FAILED = 2100;
    /**
     * Interval in milliseconds passed with every progress listener registered on the client, both
     * in attach and in addProgressListener.
     */
    private static final long PROGRESS_PERIOD_MS = 1000;

    private final Context context;
    private final CastConfiguration configuration;
    private CastContext castContext;
    /**
     * Client of the session last attached. It is null before any session and after detach, and the
     * add and remove methods forward to it only while it is set.
     */
    private RemoteMediaClient attachedClient;
    /**
     * Program last loaded through loadVideo, changed only through changeVideo and cleared on
     * detach.
     */
    private CastTrackKeys currentVideo;
    /**
     * Copy-on-write sets let attach and detach iterate while other code adds or removes listeners.
     * A duplicate add returns false, so it is not forwarded to the client twice.
     */
    private final Set<RemoteMediaClient.Callback> mediaCallbacks = new CopyOnWriteArraySet<>();
    private final Set<RemoteMediaClient.Listener> mediaListeners = new CopyOnWriteArraySet<>();
    private final Set<RemoteMediaClient.ProgressListener> progressListeners = new CopyOnWriteArraySet<>();
    private final Set<CastSessionListener> sessionListeners = new CopyOnWriteArraySet<>();
    private final Set<CastProviderListener> providerListeners = new CopyOnWriteArraySet<>();

    /** Back from the expanded controller goes to the activity below it; a task root opens the target. */
    private final NavigationHelper navigationHelper = new NavigationHelper() {
        @Override
        public boolean handlesActivity(Activity activity) {
            return !activity.isTaskRoot();
        }
    };

    /**
     * Gives every cast button and menu item made here the app's own chooser and controller dialogs
     * in place of the defaults.
     */
    private final MediaRouteDialogFactory dialogFactory = new MediaRouteDialogFactory() {
        @Override
        public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
            return new NLMediaRouteChooserDialogFragment();
        }

        @Override
        public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
            return new NLMediaRouteControllerDialogFragment();
        }
    };

    /**
     * Only start, resume, end and suspend act. The first two attach the session's client, the last
     * two detach, and the starting, ending, resuming and failure callbacks are ignored.
     */
    private final SessionManagerListener<CastSession> sessionManagerListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            attach(session);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            attach(session);
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            detach();
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            detach();
        }

        @Override
        public void onSessionStarting(CastSession session) {}

        @Override
        public void onSessionStartFailed(CastSession session, int error) {}

        @Override
        public void onSessionEnding(CastSession session) {}

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {}

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {}
    };

    public CastManager(Context context) {
        // Keeps the application context, so the manager does not hold on to the context of
        // whichever activity created it.
        this.context = context.getApplicationContext();
        configuration = new CastConfiguration(CastUtils.getConfigData(this.context));
        // Handed over before CastContext.getSharedInstance, which is where the cast framework
        // builds its options; keep this order.
        NLCastOptionsProvider.setCastConfiguration(configuration);
        try {
            castContext = CastContext.getSharedInstance(this.context);
            castContext.getSessionManager().addSessionManagerListener(sessionManagerListener, CastSession.class);
        } catch (IllegalStateException e) {
            Log.w("CastManager", "Cast is not available", e);
        }
    }

    private void attach(CastSession session) {
        // Every callback, listener and progress listener already added is registered on the new
        // client. Then session listeners hear that cast is now visible.
        attachedClient = session.getRemoteMediaClient();
        for (RemoteMediaClient.Callback callback : mediaCallbacks) {
            attachedClient.registerCallback(callback);
        }
        for (RemoteMediaClient.Listener listener : mediaListeners) {
            attachedClient.addListener(listener);
        }
        for (RemoteMediaClient.ProgressListener listener : progressListeners) {
            attachedClient.addProgressListener(listener, PROGRESS_PERIOD_MS);
        }
        for (CastSessionListener listener : sessionListeners) {
            listener.onVisibilityChanged(true);
        }
    }

    private void detach() {
        // A detach with no client attached, such as an end event before any attach, skips
        // unregistering but still notifies visibility and clears the video.
        if (attachedClient != null) {
            for (RemoteMediaClient.Callback callback : mediaCallbacks) {
                attachedClient.unregisterCallback(callback);
            }
            for (RemoteMediaClient.Listener listener : mediaListeners) {
                attachedClient.removeListener(listener);
            }
            for (RemoteMediaClient.ProgressListener listener : progressListeners) {
                attachedClient.removeProgressListener(listener);
            }
            attachedClient = null;
        }
        for (CastSessionListener listener : sessionListeners) {
            listener.onVisibilityChanged(false);
        }
        // Clearing the current video on every detach lets provider listeners see the change from
        // the old program to null.
        changeVideo(null);
    }

    private void changeVideo(CastTrackKeys keys) {
        CastTrackKeys old = currentVideo;
        currentVideo = keys;
        // Listeners fire only on a real change: nothing when both are null, and nothing when
        // CastUtils.isSameVideo treats the two as one program. For example, a second detach in a
        // row, with both null, fires nothing.
        if ((old != null || keys != null) && !CastUtils.isSameVideo(old, keys)) {
            for (CastProviderListener listener : providerListeners) {
                listener.onProviderChanged(old, keys);
            }
        }
    }

    // session and state

    public CastContext getCastContext() {
        return castContext;
    }

    public CastSession getActiveSession() {
        // Null when cast is unavailable or no cast session is current. Every remote-player query
        // below builds on this.
        return castContext == null ? null : castContext.getSessionManager().getCurrentCastSession();
    }

    @Override
    public boolean isConnected() {
        CastSession session = getActiveSession();
        // A session can be current without being connected, so its own isConnected is checked too.
        return session != null && session.isConnected();
    }

    @Override
    public boolean isRemoteSessionActive() {
        // The remote session counts as active only when the receiver has a media session loaded,
        // not merely when a device is connected.
        return isRemoteMediaLoaded();
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Volume key handling is passed to the cast context. The result is false when cast is
        // unavailable or the context does not consume the event.
        return castContext != null && castContext.onDispatchVolumeKeyEventBeforeJellyBean(event);
    }

    public boolean isCastEnabled() {
        return castContext != null;
    }

    /**
     * Availability and support both come down to the cast context having been created.
     */
    public boolean isCastAvailable() {
        return isCastEnabled();
    }

    public boolean isCastSupported() {
        return isCastEnabled();
    }

    public boolean supportsAutoPlay() {
        return configuration.supportsAutoPlay();
    }

    public String getDeviceName() {
        CastSession session = getActiveSession();
        // Null without a session; otherwise the friendly name comes from the session's cast
        // device.
        return session == null ? null : session.getCastDevice().getFriendlyName();
    }

    public String getCastingTo() {
        return getDeviceName();
    }

    /** A MediaStatus player state; 0 (unknown) without a status. */
    public int getPlayerState() {
        MediaStatus status = getMediaStatus();
        return status == null ? MediaStatus.PLAYER_STATE_UNKNOWN : status.getPlayerState();
    }

    public int getPlaybackState() {
        return getPlayerState();
    }

    public int getIdleReason() {
        MediaStatus status = getMediaStatus();
        // Gives IDLE_REASON_NONE when no status is available, so this value alone does not tell a
        // missing status from a player that is not idle.
        return status == null ? MediaStatus.IDLE_REASON_NONE : status.getIdleReason();
    }

    public String getString(int castStringId) {
        return CastLocalizer.getInstance().getString(context, castStringId);
    }

    public NavigationHelper getNavigationHelper() {
        return navigationHelper;
    }

    /** The app's launch activity, or null. */
    public TargetInfo getTargetInfo() {
        // The launcher intent names the target. An app without a launcher activity, or an intent
        // without an explicit component, gives null.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return null;
        }
        final String name = launch.getComponent().getClassName();
        return new TargetInfo() {
            @Override
            public Class<?> getTargetActivity() {
                try {
                    // The class is looked up again on each call and is null if it cannot be
                    // loaded.
                    return Class.forName(name);
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        };
    }

    // remote media

    @Override
    public RemoteMediaClient getRemoteMediaClient() {
        CastSession session = getActiveSession();
        return session == null ? null : session.getRemoteMediaClient();
    }

    private MediaStatus getMediaStatus() {
        RemoteMediaClient client = getRemoteMediaClient();
        return client == null ? null : client.getMediaStatus();
    }

    public MediaInfo getMediaInfo() {
        RemoteMediaClient client = getRemoteMediaClient();
        return client == null ? null : client.getMediaInfo();
    }

    public MediaInfo getRemoteMediaInfo() {
        return getMediaInfo();
    }

    public boolean isRemoteMediaLoaded() {
        RemoteMediaClient client = getRemoteMediaClient();
        return client != null && client.hasMediaSession();
    }

    public boolean isCurrentMedia(String id) {
        MediaInfo info = getMediaInfo();
        // False for a null id or when no media is loaded. Otherwise the id is compared with the
        // content id of the loaded MediaInfo.
        return info != null && id != null && id.equals(info.getContentId());
    }

    public boolean isCurrentVideo(String videoId) {
        return isCurrentMedia(videoId);
    }

    /** The program last loaded on the receiver through this manager, while connected. */
    public CastTrackKeys getCurrentVideo() {
        return currentVideo;
    }

    public void loadVideo(CastTrackKeys keys) {
        loadVideo(keys, 0);
    }

    /**
     * Does nothing without a client or keys. position is the start offset in milliseconds that the
     * client's load takes, and keys decide whether playback starts at once.
     */
    public void loadVideo(CastTrackKeys keys, long position) {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null || keys == null) {
            return;
        }
        client.load(buildMediaInfo(keys), keys.isAutoPlay(), position);
        // currentVideo changes as soon as the load is sent, not when the receiver reports it
        // playing.
        changeVideo(keys);
    }

    private MediaInfo buildMediaInfo(CastTrackKeys keys) {
        // Title and description go into movie metadata; everything else the receiver needs travels
        // in customData.
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, keys.getTitle());
        metadata.putString(MediaMetadata.KEY_SUBTITLE, keys.getDescription());
        JSONObject customData = new JSONObject();
        // putOpt skips null values, so absent params, image url, release date or token are left
        // out instead of written as nulls. liveState and drm are always written.
        try {
            customData.putOpt("defaultParams", toJson(keys.getDefaultParams()));
            customData.putOpt("accessParams", toJson(keys.getAccessParams()));
            customData.putOpt("trackingParams", toJson(keys.getTrackingParams()));
            customData.putOpt("imageUrl", keys.getImageUrl());
            customData.putOpt("releaseDate", keys.getReleaseDate());
            customData.put("liveState", keys.getLiveState());
            customData.put("drm", keys.isDrmEnabled());
            customData.putOpt("userToken", keys.getUserToken());
        } catch (JSONException e) {
            Log.w("CastManager", "buildMediaInfo()", e);
        }
        // The program id becomes the content id that isCurrentMedia compares against. The stream
        // is declared as an HLS playlist, live or buffered according to keys.
        return new MediaInfo.Builder(keys.getId())
                .setStreamType(keys.isLive() ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("application/x-mpegurl")
                .setMetadata(metadata)
                .setCustomData(customData)
                .build();
    }

    private static JSONObject toJson(Map<String, String> params) {
        // A null map stays null, so putOpt omits the field instead of sending an empty object.
        return params == null ? null : new JSONObject(params);
    }

    // queue

    public boolean isQueueSupported() {
        return configuration.isQueueSupported();
    }

    public ControlAction[] getControlActions() {
        return ControlAction.values();
    }

    public void addToQueue(CastTrackKeys keys) {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client != null && keys != null) {
            // The item goes to the end of the receiver's queue, with no completion callback data.
            client.queueAppendItem(new MediaQueueItem.Builder(buildMediaInfo(keys)).build(), null);
        }
    }

    /** Inserts the program right after the playing item. */
    public void playNext(CastTrackKeys keys) {
        RemoteMediaClient client = getRemoteMediaClient();
        MediaStatus status = getMediaStatus();
        if (client == null || keys == null) {
            return;
        }
        // INVALID_ITEM_ID makes the insert go to the end of the queue. That happens when there is
        // no status, the current item is last, or it is not in the list.
        int insertBefore = MediaQueueItem.INVALID_ITEM_ID;
        List<MediaQueueItem> items = status == null ? new ArrayList<MediaQueueItem>() : status.getQueueItems();
        // Stops one short of the end because the item after the match is read. For example, with
        // queue ids 5, 7, 9 and 7 playing, insertBefore becomes 9; with 9 playing it stays invalid
        // and the item is appended.
        for (int i = 0; i < items.size() - 1; i++) {
            if (items.get(i).getItemId() == status.getCurrentItemId()) {
                insertBefore = items.get(i + 1).getItemId();
            }
        }
        client.queueInsertItems(new MediaQueueItem[] {new MediaQueueItem.Builder(buildMediaInfo(keys)).build()},
                insertBefore, null);
    }

    // tracks and closed captions

    public List<CastTrack> getAudioTracks() {
        return getTracks(MediaTrack.TYPE_AUDIO);
    }

    public List<CastTrack> getSubtitleTracks() {
        return getTracks(MediaTrack.TYPE_TEXT);
    }

    /**
     * Returns null instead of an empty list when no media status exists, so callers can tell no
     * status from no tracks of that type.
     */
    private List<CastTrack> getTracks(int type) {
        MediaStatus status = getMediaStatus();
        if (status == null) {
            return null;
        }
        List<CastTrack> tracks = new ArrayList<>();
        for (MediaTrack track : status.getMediaInfo().getMediaTracks()) {
            if (track.getType() == type) {
                // Each track is wrapped together with whether its id is among the status's active
                // track ids.
                tracks.add(new CastTrack(track, isActive(status, track.getId())));
            }
        }
        return tracks;
    }

    private static boolean isActive(MediaStatus status, long trackId) {
        // A linear scan of the active ids; false when none are active.
        for (long id : status.getActiveTrackIds()) {
            if (id == trackId) {
                return true;
            }
        }
        return false;
    }

    /** A null track turns the subtitles off. */
    public void setSubtitle(CastTrack track) {
        setActiveTrack(MediaTrack.TYPE_TEXT, track == null ? null : track.getMediaTrack());
    }

    /**
     * A null audio track does nothing, whereas a null subtitle turns the text tracks off.
     */
    public void setAudioTrack(CastTrack track) {
        if (track != null) {
            setActiveTrack(MediaTrack.TYPE_AUDIO, track.getMediaTrack());
        }
    }

    /** Makes the given track the only active one of its type; null leaves none of that type. */
    private PendingResult<Status> setActiveTrack(int type, MediaTrack track) {
        RemoteMediaClient client = getRemoteMediaClient();
        MediaStatus status = getMediaStatus();
        if (client == null || status == null) {
            return new PendingResult<>(new Status(STATUS_FAILED));
        }
        // Active tracks of other types are kept, so switching subtitles leaves the audio track as
        // it was and the reverse. The chosen track, if any, is then added. For example, active ids
        // {1 audio, 3 text} with text track 4 chosen sends {1, 4}.
        List<Long> ids = new ArrayList<>();
        for (MediaTrack other : status.getMediaInfo().getMediaTracks()) {
            if (other.getType() != type && isActive(status, other.getId())) {
                ids.add(other.getId());
            }
        }
        if (track != null) {
            ids.add(track.getId());
        }
        long[] trackIds = new long[ids.size()];
        for (int i = 0; i < trackIds.length; i++) {
            trackIds[i] = ids.get(i);
        }
        // The ids sent replace the whole active set, which is why the active ids of the other
        // types are included.
        return client.setActiveMediaTracks(trackIds);
    }

    /**
     * The first text track in the loaded media info's order; null with no media or no text track.
     */
    private MediaTrack getFirstTextTrack() {
        MediaInfo info = getMediaInfo();
        if (info != null) {
            for (MediaTrack track : info.getMediaTracks()) {
                if (track.getType() == MediaTrack.TYPE_TEXT) {
                    return track;
                }
            }
        }
        return null;
    }

    public boolean isClosedCaptionAvailable() {
        return getFirstTextTrack() != null;
    }

    /** Whether a text track is active; null when that is unknown. */
    public Boolean isClosedCaptionEnabled() {
        MediaStatus status = getMediaStatus();
        // Null when there is no status or no text track at all, so callers can tell unknown from
        // off.
        if (status == null || getFirstTextTrack() == null) {
            return null;
        }
        for (CastTrack track : getSubtitleTracks()) {
            if (track.isDefault()) {
                return true;
            }
        }
        return false;
    }

    /** The choice saved by the expanded controller's caption button; null when none was saved. */
    public Boolean getClosedCaptionPreference() {
        SharedPreferences prefs = context.getSharedPreferences(
                "_garlavo_default_media_configurator_audio", Context.MODE_PRIVATE);
        // A stored 1 means on and any other stored int means off.
        return prefs.contains("_closed_caption") ? prefs.getInt("_closed_caption", 0) == 1 : null;
    }

    /** Turns the first text track on or all off; fails without a text track to turn on. */
    public void setClosedCaption(boolean enabled, ResultCallback<Status> callback) {
        MediaTrack track = enabled ? getFirstTextTrack() : null;
        // Turning captions on with no text track reports failure through the callback and sends
        // nothing to the receiver.
        if (enabled && track == null) {
            new PendingResult<>(new Status(STATUS_FAILED)).setResultCallback(callback);
        } else {
            // Turning captions off passes a null track, which drops every text track and keeps the
            // other active tracks.
            setActiveTrack(MediaTrack.TYPE_TEXT, track).setResultCallback(callback);
        }
    }

    public void setClosedCaptionEnabled(boolean enabled, ResultCallback<Status> callback) {
        setClosedCaption(enabled, callback);
    }

    // listeners

    public void addListener(RemoteMediaClient.Callback callback) {
        // Only a newly added callback is forwarded, and only while a client is attached; otherwise
        // attach registers it on the next session.
        if (mediaCallbacks.add(callback) && attachedClient != null) {
            attachedClient.registerCallback(callback);
        }
    }

    public void removeListener(RemoteMediaClient.Callback callback) {
        // The attached client is told only if the callback was in the set. A callback removed
        // while detached is simply dropped from the set.
        if (mediaCallbacks.remove(callback) && attachedClient != null) {
            attachedClient.unregisterCallback(callback);
        }
    }

    public void addListener(RemoteMediaClient.Listener listener) {
        if (mediaListeners.add(listener) && attachedClient != null) {
            attachedClient.addListener(listener);
        }
    }

    public void removeListener(RemoteMediaClient.Listener listener) {
        if (mediaListeners.remove(listener) && attachedClient != null) {
            attachedClient.removeListener(listener);
        }
    }

    /**
     * Session manager listeners go straight to the framework and are not kept here; without a cast
     * context the call does nothing.
     */
    public void addListener(SessionManagerListener<CastSession> listener) {
        if (castContext != null) {
            castContext.getSessionManager().addSessionManagerListener(listener, CastSession.class);
        }
    }

    public void removeListener(SessionManagerListener<CastSession> listener) {
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(listener, CastSession.class);
        }
    }

    /**
     * Provider listeners only hear currentVideo changes from changeVideo and are not tied to a
     * client.
     */
    public void addListener(CastProviderListener listener) {
        providerListeners.add(listener);
    }

    public void removeListener(CastProviderListener listener) {
        providerListeners.remove(listener);
    }

    /**
     * Session listeners are told true on attach and false on detach. Adding one does not report
     * the current state.
     */
    public void addSessionListener(CastSessionListener listener) {
        sessionListeners.add(listener);
    }

    public void removeSessionListener(CastSessionListener listener) {
        sessionListeners.remove(listener);
    }

    public void addProgressListener(RemoteMediaClient.ProgressListener listener) {
        // Uses the same forwarding rule as the callbacks, and each registration asks for an update
        // every PROGRESS_PERIOD_MS.
        if (progressListeners.add(listener) && attachedClient != null) {
            attachedClient.addProgressListener(listener, PROGRESS_PERIOD_MS);
        }
    }

    public void removeProgressListener(RemoteMediaClient.ProgressListener listener) {
        if (progressListeners.remove(listener) && attachedClient != null) {
            attachedClient.removeProgressListener(listener);
        }
    }

    // cast buttons

    public int getCastButtonColor() {
        return configuration.getCastButtonColor();
    }

    public int getButtonColor() {
        return getCastButtonColor();
    }

    /** Adds a cast button to the panel and returns it. */
    public NLMediaRouteButton createCastButton(Context context, ViewGroup panel, int color) {
        // The button gets the given color, the app's dialogs and the support flag before it is
        // added to the panel. It is returned so callers can keep hold of it.
        NLMediaRouteButton button = new NLMediaRouteButton(context);
        button.setCastButtonStyle(color);
        button.setDialogFactory(dialogFactory);
        button.setSupport(true);
        panel.addView(button);
        return button;
    }

    public void setupCastButton(Context context, ViewGroup panel) {
        createCastButton(context, panel, getCastButtonColor());
    }

    public void addMediaRouteMenuItem(Activity activity, Menu menu) {
        addMediaRouteMenuItem(activity, menu, getButtonColor());
    }

    public void addMediaRouteMenuItem(Activity activity, Menu menu, int color) {
        // The item is titled with the localized cast button text and is always shown in the action
        // bar, never in the overflow.
        MenuItem item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, getString(CastStrings.nl_cast_castbutton));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // A new action provider is made on each call, styled and given the app's dialogs like the
        // panel buttons.
        NLMediaRouteActionProvider provider = new NLMediaRouteActionProvider(activity);
        provider.setCastButtonStyle(color);
        provider.setDialogFactory(dialogFactory);
        MenuItemCompat.setActionProvider(item, provider);
    }
}
