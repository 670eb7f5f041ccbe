/*
 * Extends the common video controller so that subtitles, audio streams and closed captions are
 * read from and sent to the receiver while a cast session is connected and casting is enabled. In
 * every other state it defers to the local player. updateRemoteData rebuilds parallel lists of
 * IdLanguage entries and CastTrack objects from the cast manager. The switch methods find the
 * track at the matching index and send it. openMedia reads per-media flags and, while connected,
 * may hand the choice to the connection view before open loads the program on the receiver. A
 * session listener and a remote media callback keep the cached tracks current. The last chosen
 * subtitle id is kept in shared preferences.
 */
package com.garlavo.android.chromecast.nlplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.CastManagerProvider;
import com.garlavo.android.chromecast.CastResourceIds;
import com.garlavo.android.chromecast.listener.CastControllerCallback;
import com.garlavo.android.chromecast.listener.CastSessionListener;
import com.garlavo.android.chromecast.provider.CastTrack;
import com.garlavo.android.chromecast.provider.CastTrackKeys;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerConnectionView;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteButton;
import com.garlavo.android.chromecast.util.CastUtils;
import com.garlavo.media.control.MediaConfigurator;
import com.garlavo.media.control.MediaConnection;
import com.garlavo.media.control.PlayerInfo;
import com.garlavo.media.control.impl.CommonVideoController;
import com.garlavo.media.core.DataType.IdLanguage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class NLCastCommonVideoController extends CommonVideoController {

    /**
     * Language values that name a track role rather than a language; trackName ignores them and
     * builds the name from the track id instead.
     */
    private static final Set<String> NON_LANGUAGE_TYPES = new HashSet<>(Arrays.asList("caption", "subtitle", "main", "alternate", "supplementary", "commentary", "dub"));
    /**
     * Two-letter ISO 639 codes from the JVM; only values in this set are turned into display
     * names.
     */
    private static final Set<String> ISO_LANGUAGES = new HashSet<>(Arrays.asList(Locale.getISOLanguages()));

    private CastControllerConnectionView connectionView;

    private NLMediaRouteButton mediaRouteButton;
    private ViewGroup castButtonPanel;

    /**
     * Attaches the remote media callback when the session becomes available and removes it when it
     * does not.
     */
    private final CastSessionListener castSessionListener = new CastSessionListener() {
        @Override
        public void onVisibilityChanged(boolean available) {
            // Without an active session there is nothing to listen to, so visibility changes are
            // ignored.
            if (castManager == null || castManager.getActiveSession() == null) {
                return;
            }
            if (available) {
                registerRemoteListener();
            } else {
                unregisterRemoteListener();
            }
        }
    };

    /**
     * Kept so that open can reapply the caller's last setting when casting takes over.
     */
    private boolean keepControlBar;

    private boolean chromecastEnabled;
    private int castButtonColor;
    /**
     * The last connection the caller asked for, kept even when it was not attached because casting
     * was disabled, so that enabling casting can attach it.
     */
    private MediaConnection pendingMediaConnection;
    private final CastManager castManager;

    /**
     * subtitles and subtitleTracks are built together, and so are audioStreams and audioTracks, so
     * entry i of one list describes entry i of the other; getTrackFor relies on this.
     */
    private List<IdLanguage> subtitles;
    private List<CastTrack> subtitleTracks;
    private IdLanguage currentSubtitle;
    private List<IdLanguage> audioStreams;
    private List<CastTrack> audioTracks;
    private IdLanguage currentAudio;

    /**
     * Every metadata or status update from the receiver rebuilds the cached track lists.
     */
    private final RemoteMediaClient.Callback remoteMediaListener = new RemoteMediaClient.Callback() {
        @Override
        public void onMetadataUpdated() {
            super.onMetadataUpdated();
            updateRemoteData();
        }

        @Override
        public void onStatusUpdated() {
            super.onStatusUpdated();
            updateRemoteData();
        }
    };

    public NLCastCommonVideoController(Context context) {
        super(context);
        castManager = CastManagerProvider.getInstance();
        // Casting starts enabled only if a manager exists and reports casting as enabled; the
        // button color defaults to white when there is no manager.
        chromecastEnabled = castManager != null && castManager.isCastEnabled();
        castButtonColor = (castManager == null ? Color.WHITE : castManager.getCastButtonColor());
    }

    public NLCastCommonVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        castManager = CastManagerProvider.getInstance();
        chromecastEnabled = castManager != null && castManager.isCastEnabled();
        castButtonColor = (castManager == null ? Color.WHITE : castManager.getCastButtonColor());
    }

    public NLCastCommonVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        castManager = CastManagerProvider.getInstance();
        chromecastEnabled = castManager != null && castManager.isCastEnabled();
        castButtonColor = (castManager == null ? Color.WHITE : castManager.getCastButtonColor());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // addCastButton needs castButtonPanel, so it can only run once the inflated views have
        // been found.
        connectionView = findViewById(CastResourceIds.CastIds.m_connection_panel);
        castButtonPanel = findViewById(CastResourceIds.CastIds.m_controller_cast_btn_panel);
        addCastButton();
    }

    public boolean isEnabledChromecast() {
        return chromecastEnabled;
    }

    public void setEnabledChromecast(boolean enabled) {
        // A request to enable takes effect only if the manager allows casting, while a request to
        // disable always succeeds.
        this.chromecastEnabled = enabled && castManager != null && castManager.isCastEnabled();
        if (connectionView != null) {
            connectionView.setEnabledChromecast(chromecastEnabled);
        }
        if (this.chromecastEnabled) {
            addCastButton();
            // Attaches the requested connection when it is not the current one. For example,
            // setMediaConnection(c) while disabled stores c but attaches nothing; enabling later
            // finds null != c and attaches c.
            if (getMediaConnection() != pendingMediaConnection) {
                applyMediaConnection(pendingMediaConnection);
            }
        } else {
            removeCastButton();
            // Disabling detaches any attached connection while pendingMediaConnection still holds
            // it.
            if (getMediaConnection() != null) {
                applyMediaConnection(null);
            }
        }
    }

    public int getCastBtnColor() {
        return castButtonColor;
    }

    public void setCastBtnColor(int castBtnColor) {
        // Only stored; it takes effect the next time addCastButton creates a button.
        this.castButtonColor = castBtnColor;
    }

    protected void addCastButton() {
        if (castManager == null || castButtonPanel == null) return;
        // Creates at most one button, so repeated calls while a button exists do nothing.
        if (this.chromecastEnabled && this.mediaRouteButton == null) {
            this.mediaRouteButton = castManager.createCastButton(getContext(), castButtonPanel, this.castButtonColor);
        }
    }

    protected void removeCastButton() {
        if (this.mediaRouteButton != null) {
            // The panel is non-null here, because a button is only created when castButtonPanel
            // was found.
            castButtonPanel.removeView(this.mediaRouteButton);
            this.mediaRouteButton = null;
        }
    }

    @Override
    public void setMediaConnection(MediaConnection connection) {
        // Records the request first so that setEnabledChromecast can reapply it later.
        this.pendingMediaConnection = connection;
        applyMediaConnection(connection);
    }

    // A non-null connection is only attached while Chromecast is enabled
    private void applyMediaConnection(MediaConnection connection) {
        // The current connection is detached before any replacement, even when the same one is
        // passed again; only CastMediaConnection instances are detached.
        MediaConnection connected = getMediaConnection();
        if (connected != null) {
            if (connected instanceof CastMediaConnection) {
                ((CastMediaConnection) connected).detach();
            }
        }
        if (connection == null) {
            super.setMediaConnection(connection);
        } else {
            if (this.chromecastEnabled) {
                super.setMediaConnection(connection);
            }
        }
    }

    @Override
    public void openMedia(final PlayerInfo info) {
        // A null info goes straight to open, which ends in the base openMedia with null.
        if (info == null) {
            open(info);
            return;
        }
        // Accepts a Boolean or a String parsed by Boolean.parseBoolean and ignores any other type;
        // it is applied before the connection check, so it already affects this call.
        Object enableChromecast = info.getProperty("enableChromecast");
        if (enableChromecast != null) {
            if (enableChromecast instanceof Boolean) {
                setEnabledChromecast((Boolean) enableChromecast);
            } else if (enableChromecast instanceof String) {
                setEnabledChromecast(Boolean.parseBoolean((String) enableChromecast));
            }
        }

        if (castManager != null && castManager.isConnected() && this.chromecastEnabled) {
            if (TextUtils.isEmpty(info.getId())) {
                // Fills in a fixed id when the caller gave none.
                info.setId("NLChromecast");
            }
            CastTrackKeys castTrackKeys = (CastTrackKeys) info.getProperty(CastTrackKeys.KEY);
            Object forcePlayValue = info.getProperty("forcePlay");
            boolean forcePlay = false;
            if (forcePlayValue != null) {
                if (forcePlayValue instanceof Boolean) {
                    forcePlay = (boolean) forcePlayValue;
                } else if (forcePlayValue instanceof String) {
                    forcePlay = Boolean.parseBoolean((String) forcePlayValue);
                }
            }
            MediaConfigurator configurator = this.getConfigurator();
            if (castTrackKeys != null) {
                // Autoplay is set to true only when the configurator's cast mode is 1, and to
                // false for any other mode; it is left unchanged without a cast context, without
                // autoplay support or without a configurator.
                if (castManager.getCastContext() != null && castManager.supportsAutoPlay()) {
                    if (configurator != null) {
                        castTrackKeys.setAutoPlay(1 == configurator.getCastMode());
                    }
                }
                // Hand playback to the cast panel; local playback starts when it finishes
                if (connectionView != null) {
                    // startPlayback reports whether the playback choice is still pending; in
                    // either case the callback's onFinish runs open later.
                    boolean pending = connectionView.startPlayback(castTrackKeys, forcePlay, new CastControllerCallback() {
                        @Override
                        public boolean onFinish() {
                            open(info);
                            return true;
                        }
                    });
                    // Opening is deferred to onFinish. While the choice is pending, the media is
                    // the player's request (nothing opens here while connected), so the top bar
                    // is up and a session that ends brings it back here. Without a connection
                    // view, execution falls through and opens immediately.
                    if (pending) {
                        super.openMedia(info);
                    }
                    return;
                }
            }
        }
        // Reached when not connected, when casting is disabled, when there are no track keys or
        // when there is no connection view; each case opens immediately.
        open(info);
    }

    @Override
    public void setKeepControlBar(boolean keepControlBar) {
        this.keepControlBar = keepControlBar;
        // Stores the flag so that open can apply it again.
        super.setKeepControlBar(keepControlBar);
    }

    protected void open(PlayerInfo info) {
        if (castManager != null && castManager.isConnected() && this.chromecastEnabled) {
            // Reapplies the stored flag before opening while casting.
            setKeepControlBar(keepControlBar);
            // The program goes to the receiver unless it already plays there.
            CastTrackKeys keys = info == null ? null : (CastTrackKeys) info.getProperty(CastTrackKeys.KEY);
            // Skips the reload when the receiver already plays this id; otherwise loading starts
            // at the info's start position.
            if (keys != null && !castManager.isCurrentMedia(keys.getId())) {
                castManager.loadVideo(keys, info.getStartPosition());
            }
        }
        // The base open always runs, including after a remote load.
        super.openMedia(info);
    }

    @Override
    protected void onClosedCaptionDetected(int subtitleId) {
        super.onClosedCaptionDetected(subtitleId);
        // While casting, the receiver's caption preference overrides what the base class detected;
        // a null preference keeps the base result.
        if (castManager != null && castManager.isConnected() && this.chromecastEnabled) {
            Boolean captionPreference = castManager.getClosedCaptionPreference();
            if (captionPreference != null) {
                switchClosedCaption(captionPreference ? 1 : 0);
            }
        }
    }

    @Override
    protected void onPrepared() {
        super.onPrepared();

        // Read once up front because both branches below need it.
        final int lastSubtitleId = getLastSubtitleId();

        if (castManager != null && castManager.isConnected() && this.chromecastEnabled) {
            showControlBar();

            Boolean captionPreference = castManager.getClosedCaptionPreference();
            if (captionPreference != null) {
                switchClosedCaption(captionPreference ? 1 : 0);
            }

            // Rebuilds the track caches, which resets currentSubtitle and currentAudio to the
            // receiver's default tracks before the saved subtitle is restored below.
            updateRemoteData();
            // The -1 has no effect, because onAudioStreamLoaded replaces it with the id of
            // currentAudio while casting.
            onAudioStreamLoaded(this.audioStreams, -1);

            // Restore the subtitle chosen last time, if the receiver still offers it
            if (lastSubtitleId != 0 && subtitles != null) {
                for (IdLanguage language : subtitles) {
                    if (lastSubtitleId == language.id) {
                        this.currentSubtitle = language;
                        break;
                    }
                }
            }

            // Falls back to an Off entry with id 0 when no default track and no saved subtitle
            // matched.
            if (this.currentSubtitle == null) {
                this.currentSubtitle = new IdLanguage(0, "Off", "Off");
            }
            onSubtitleLoaded(this.subtitles, this.currentSubtitle.id);
            switchSubtitle(this.currentSubtitle);
        } else if (lastSubtitleId == 0) {
            switchSubtitle(new IdLanguage(0, "Off", "Off"));
        }
    }

    @Override
    public void switchClosedCaption(final int state) {
        if (castManager != null && castManager.isConnected() && this.chromecastEnabled) {
            // Only state 1 counts as on; any other value is sent as off.
            final boolean enabled = state == 1;
            // Applies the change locally at once and settles it when the receiver answers.
            super.switchClosedCaption(state);

            // Revert the local state if the receiver rejects the change
            castManager.setClosedCaption(enabled, new ResultCallback<Status>() {
                @Override
                public void onResult(Status result) {
                    if (result == null || !result.isSuccess()) {
                        // A null or failed result sets the opposite state: a rejected 1 becomes 0,
                        // and any other rejected value becomes 1.
                        NLCastCommonVideoController.super.switchClosedCaption(state == 1 ? 0 : 1);
                    } else {
                        NLCastCommonVideoController.super.switchClosedCaption(state);
                    }
                }
            });
        } else {
            super.switchClosedCaption(state);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners are registered only when casting is enabled at attach time; enabling later
        // does not register them here.
        if (castManager != null && this.chromecastEnabled) {
            castManager.addSessionListener(castSessionListener);
            if (castManager.isConnected()) {
                registerRemoteListener();
            }
            // Fills the caches from the manager even when no session is connected.
            updateRemoteData();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnRequestRestartListener(null);
        // This also clears pendingMediaConnection, so a later setEnabledChromecast(true) has no
        // connection to reattach.
        setMediaConnection(null);
        if (castManager != null) {
            castManager.removeSessionListener(castSessionListener);
        }
        // Removed in every case, including when the callback was never added.
        unregisterRemoteListener();
    }

    @Override
    protected void onSubtitleLoaded(List<IdLanguage> subtitles, int selectId) {
        if (castManager != null && castManager.isConnected() && this.chromecastEnabled) {
            // While connected and enabled, the receiver's cached subtitles replace the lists from
            // the local player.
            subtitles = this.subtitles;
            // Id 0 stands for Off when no receiver subtitle is selected.
            selectId = this.currentSubtitle == null ? 0 : this.currentSubtitle.id;
        }
        super.onSubtitleLoaded(subtitles, selectId);
    }

    @Override
    public void switchSubtitle(IdLanguage subtitle) {
        if (castManager != null && castManager.isConnected() && this.chromecastEnabled) {
            // The receiver is told only during playback, but the base class is updated and the
            // choice saved in every case.
            if (isInPlaybackState()) {
                this.currentSubtitle = subtitle;
                castManager.setSubtitle(getTrackFor(subtitle, this.subtitles, this.subtitleTracks));
            }
        }
        super.switchSubtitle(subtitle);
        if (subtitle != null) {
            // The saved id lets the next onPrepared restore this subtitle; a null subtitle leaves
            // the saved value unchanged.
            saveLastSubtitleId(subtitle.id);
        }
    }

    @Override
    public IdLanguage getCurrentSubtitle() {
        if (castManager != null && castManager.isConnected() && this.chromecastEnabled) {
            return this.currentSubtitle;
        }
        return super.getCurrentSubtitle();
    }

    @Override
    public List<IdLanguage> getSubtitles() {
        if (castManager != null && castManager.isConnected() && this.chromecastEnabled) {
            return this.subtitles;
        }
        return super.getSubtitles();
    }

    @Override
    protected void onAudioStreamLoaded(List<IdLanguage> audioStreams, int audioId) {
        if (castManager != null && castManager.isConnected() && this.chromecastEnabled) {
            audioStreams = this.audioStreams;
            audioId = this.currentAudio == null ? -1 : this.currentAudio.id;
        }
        super.onAudioStreamLoaded(audioStreams, audioId);
    }

    @Override
    public boolean isMultiAudioStreams() {
        if (castManager != null && castManager.isConnected() && this.chromecastEnabled) {
            // Reports several streams only when the receiver offers more than one audio track; a
            // null list counts as one.
            return this.audioStreams != null && this.audioStreams.size() > 1;
        }
        return super.isMultiAudioStreams();
    }

    @Override
    public void switchAudioStream(IdLanguage audioStream) {
        if (castManager != null && castManager.isConnected() && this.chromecastEnabled) {
            this.currentAudio = audioStream;
            // If the id is not in the cached list, getTrackFor yields null and that null is passed
            // to the manager.
            castManager.setAudioTrack(getTrackFor(audioStream, this.audioStreams, this.audioTracks));
        }
        super.switchAudioStream(audioStream);
    }

    // Finds the cast track stored at the same index as the matching language entry
    private CastTrack getTrackFor(IdLanguage language, List<IdLanguage> languages, List<CastTrack> tracks) {
        // Matches by id and returns the track at the same index. For example, languages [A id 5, B
        // id 9] with tracks [t0, t1] returns t1 for B.
        if (language == null || languages == null || languages.isEmpty() || tracks == null || tracks.isEmpty()) {
            return null;
        }
        for (int i = 0; i < languages.size(); i++) {
            if (language.id == languages.get(i).id) {
                // Returns null rather than failing when the track list is shorter than the
                // language list.
                return i >= tracks.size() ? null : tracks.get(i);
            }
        }
        return null;
    }

    @Override
    public IdLanguage getCurrentAudioStream() {
        if (castManager != null && castManager.isConnected() && this.chromecastEnabled) {
            return this.currentAudio;
        }
        return super.getCurrentAudioStream();
    }

    @Override
    public List<IdLanguage> getAudioStreams() {
        if (castManager != null && castManager.isConnected() && this.chromecastEnabled) {
            return this.audioStreams;
        }
        return super.getAudioStreams();
    }

    protected void updateRemoteData() {
        // Does not check for a connection, so it caches whatever the manager currently reports.
        if (castManager == null || !this.chromecastEnabled) return;

        List<CastTrack> list = castManager.getAudioTracks();
        if (list != null && list.size() > 0) {
            this.audioTracks = new ArrayList<>(list.size());
            this.audioStreams = new ArrayList<>(list.size());
            // Reset before the loop, so it ends up as the last default track or as null when no
            // track is marked default.
            this.currentAudio = null;
            for (int i = 0; i < list.size(); i++) {
                CastTrack track = list.get(i);
                // A null track is skipped in both lists, which keeps their indexes aligned.
                if (track == null) continue;
                IdLanguage language = new IdLanguage(trackId(track), track.getId(), trackName(track));
                this.audioStreams.add(language);
                this.audioTracks.add(track);
                if (track.isDefault()) {
                    this.currentAudio = language;
                }
            }
        } else {
            // An empty or null track list clears both caches, so the getters return null while
            // casting.
            this.audioStreams = null;
            this.audioTracks = null;
        }

        list = castManager.getSubtitleTracks();
        if (list != null && list.size() > 0) {
            this.subtitleTracks = new ArrayList<>(list.size());
            this.subtitles = new ArrayList<>(list.size());
            // Reset like currentAudio: the last default subtitle wins, and with no default
            // onPrepared falls back to the saved subtitle or to Off.
            this.currentSubtitle = null;
            for (int i = 0; i < list.size(); i++) {
                CastTrack track = list.get(i);
                if (track == null) continue;
                IdLanguage language = new IdLanguage(trackId(track), track.getId(), trackName(track));
                this.subtitles.add(language);
                this.subtitleTracks.add(track);
                if (track.isDefault()) {
                    this.currentSubtitle = language;
                }
            }
        } else {
            this.subtitles = null;
            this.subtitleTracks = null;
        }
    }

    private int trackId(CastTrack track) {
        if (track == null) return -1;
        if (!TextUtils.isEmpty(track.getId())) {
            // Uses the id's hash, for example "en" gives 101*31+110 = 3241.
            return track.getId().hashCode();
        } else {
            // Used when the id is empty; Java string concatenation turns null parts into "null",
            // so this never throws.
            return (track.getName() + track.getLanguage() + track.getId()).hashCode();
        }
    }

    // Uses the track name unless it is numeric, otherwise derives a display language
    private String trackName(CastTrack track) {
        if (track == null) return null;
        String name = track.getName();
        // A name is kept only when CastUtils.parseCode returns the -6000 default for it.
        if (!TextUtils.isEmpty(name) && CastUtils.parseCode(name, -6000) == -6000) {
            return name;
        } else {
            String lang = track.getLanguage();
            if (TextUtils.isEmpty(lang) || NON_LANGUAGE_TYPES.contains(lang)) {
                // With no usable language, the track id is read as a locale code, for example "fr"
                // gives "French"; a null id becomes an empty locale, which yields an empty name.
                Locale locale = new Locale(track.getId() == null ? "" : track.getId());
                return locale.getDisplayLanguage(Locale.US);
            }
            // A two-letter code such as "de" becomes "German", while any other value, such as a
            // three-letter code, is returned unchanged.
            if (ISO_LANGUAGES.contains(lang)) {
                Locale locale = new Locale(lang);
                return locale.getDisplayLanguage(Locale.US);
            } else {
                return lang;
            }
        }
    }

    private void registerRemoteListener() {
        if (castManager != null) {
            castManager.addListener(remoteMediaListener);
        }
    }

    private void unregisterRemoteListener() {
        if (castManager != null) {
            castManager.removeListener(remoteMediaListener);
        }
    }

    private int getLastSubtitleId() {
        if (getContext() == null) return 0;
        // A private preferences file; the default of 0 means nothing has been saved and reads the
        // same as Off.
        SharedPreferences prefs = getContext().getSharedPreferences("NL_CAST_PLAYER_SHARE", Context.MODE_PRIVATE);
        return prefs.getInt("subtitle", 0);
    }

    private void saveLastSubtitleId(int id) {
        if (getContext() == null) return;
        SharedPreferences prefs = getContext().getSharedPreferences("NL_CAST_PLAYER_SHARE", Context.MODE_PRIVATE);
        // commit writes synchronously, so the id is stored before this method returns.
        prefs.edit().putInt("subtitle", id).commit();
    }
}
