/*
 * Plays one event full screen, either on the device or on a connected cast receiver, and ties the
 * PCM session to the player's lifecycle. loadEvent stores the event and builds publish-point
 * parameters, then startPlayback either builds cast keys or requests a publish point. A DRM
 * response may first need the service config, and the finished PlayerInfo is handed to the video
 * controller. Lifecycle methods, controller listeners and the session-timeout callback share
 * resumePosition, wasStopped, sessionTimedOut and pcmToken: onStop records the position and
 * onResume resumes or restarts from it. Error paths end in a dialog whose button finishes the
 * activity.
 */
package com.garlavo.event.core.ui.fragment.impl;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.bt.btsport.boxoffice.R;
import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.listener.CastProviderListener;
import com.garlavo.android.chromecast.nlplayer.CastMediaConnection;
import com.garlavo.android.chromecast.provider.CastTrackKeys;
import com.garlavo.android.tracking.core.TrackingClient;
import com.garlavo.android.tracking.core.params.media.MediaTrackingParams;
import com.garlavo.android.tracking.core.player.MediaAnalytics;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.application.manager.PcmManager;
import com.garlavo.app.core.request.RequestListener;
import com.garlavo.common.util.DeviceUtils;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.event.core.application.manager.AppCastManager;
import com.garlavo.event.core.application.manager.ServiceConfigManager;
import com.garlavo.event.core.application.manager.TrackingManager;
import com.garlavo.event.core.bean.EventWrapper;
import com.garlavo.event.core.nlservice.request.NLSServiceConfigRequest;
import com.garlavo.event.core.nlservice.response.NLSServiceConfigResponse;
import com.garlavo.event.core.request.PublishPointRequest;
import com.garlavo.event.core.request.ServiceConfigRequest;
import com.garlavo.event.core.ui.fragment.CoreBaseFragment;
import com.garlavo.event.core.ui.widget.CoreCommonVideoController;
import com.garlavo.event.core.util.DialogFactory;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaError;
import com.garlavo.media.control.PlayerInfo;
import com.garlavo.media.control.impl.CommonVideoController;
import com.garlavo.media.core.VCIDTag;
import com.garlavo.services.request.PublishPointRequestParams;
import com.garlavo.services.response.NLSPublishPointResponse;

import org.json.JSONObject;

public class PlayerFragment extends CoreBaseFragment {
    protected CastManager castManager;
    protected FrameLayout castButtonPanel;

    private CoreCommonVideoController videoController;
    private PublishPointRequestParams publishPointParams;
    private PublishPointRequest publishPointLoader;
    private ServiceConfigRequest serviceConfigLoader;
    private EventWrapper eventWrapper;

    /**
     * Captured in onStop and on session timeout, then used as the start position when playback is
     * rebuilt; onResume resets it to 0 after a restart.
     */
    private long resumePosition;
    private String deviceId;
    /**
     * Set in onStop and cleared in onResume, so the first onResume after creation does nothing and
     * only a real stop leads to resuming.
     */
    private boolean wasStopped;
    /**
     * Stays true while the session-timeout dialog is pending, which keeps onResume from restarting
     * playback behind the dialog until a button is chosen.
     */
    private boolean sessionTimedOut;
    /**
     * Replaced from each publish-point response. When it is null or empty, the PCM start, pause,
     * resume and stop calls guarded by it are skipped, but onPrepared2 still stops PCM while
     * casting.
     */
    private String pcmToken;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // cast
        castManager = AppCastManager.getInstance().getCastManager();
        // Paired with removeListener in onDestroyView.
        castManager.addListener(castListener);

        // Must follow the castManager assignment, because initViews passes the cast button panel
        // to it.
        initViews();
    }

    private void initViews() {
        // Read here and later added to DRM publish-point parameters in loadEvent, so loadEvent has
        // to run after the view is created.
        deviceId = DeviceUtils.getDeviceId(getActivity());
        videoController = findView(R.id.video_controller);
        castButtonPanel = findView(R.id.cast_btn_panel);

        videoController.setFullScreen(true);
        videoController.setFullScreenButtonVisible(false);
        videoController.getVideoView().setSupportPauseInBackground(true);
        videoController.setSupportedGestures(0);
        videoController.setMediaConnection(new CastMediaConnection(getActivity()));
        videoController.setOnRequestRestartListener(restartListener);
        videoController.setControllerListener(controllerListener);
        videoController.setOnErrorListener(errorListener);
        videoController.setFullScreenOnLandscape(false);
        // The overlay text and id are built from the user signed in at this moment; they are not
        // rebuilt if the user changes later.
        configureOverlay();
        castManager.setupCastButton(getActivity(), castButtonPanel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only after an onStop and only when no timeout dialog is waiting for an answer.
        if (wasStopped && !sessionTimedOut) {
            wasStopped = false;

            if (eventWrapper != null) {
                // Access is checked again on return: a signed-out user on a non-free event has the
                // activity closed instead of resuming.
                if (AccessManager.getInstance().isAuthenticated() || eventWrapper.getAccessType() == EventWrapper.AccessType.FREE) {
                    // A live PCM session means the paused media can simply continue. Otherwise the
                    // media is released and a fresh publish point is requested from the stored
                    // position. For example, 90000 saved in onStop becomes the start position, and
                    // the field then goes back to 0.
                    if (isPcmSessionActive()) {
                        if (!TextUtils.isEmpty(pcmToken)) {
                            PcmManager.getInstance().resume();
                        }
                        videoController.resumeMedia();
                        return;
                    }

                    // Null parameters mean loadEvent never ran, so there is nothing to restart.
                    if (publishPointParams != null) {
                        videoController.releaseMedia();
                        startPlayback(resumePosition, null);
                        resumePosition = 0;
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        }
    }

    /**
     * True only when a token was received and PcmManager reports an active session; without a
     * token the manager's state is not consulted.
     */
    private boolean isPcmSessionActive() {
        if (!TextUtils.isEmpty(pcmToken)) {
            return PcmManager.getInstance().isActive();
        }
        return false;
    }

    @Override
    public void onStop() {
        // The position is read before pausing so onResume or a later restart can start from it.
        resumePosition = videoController.getCurrentPosition();
        videoController.pauseMedia();
        wasStopped = true;
        if (!TextUtils.isEmpty(pcmToken)) {
            PcmManager.getInstance().pause();
        }

        super.onStop();
    }

    private boolean isCasting() {
        return castManager.isConnected();
    }

    @Override
    public void onDestroyView() {
        // Both loaders are created lazily, so either may still be null here.
        if (publishPointLoader != null) {
            publishPointLoader.cancel();
        }
        if (serviceConfigLoader != null) {
            serviceConfigLoader.cancel();
        }
        castManager.removeListener(castListener);
        videoController.releaseMedia();
        if (!TextUtils.isEmpty(pcmToken)) {
            PcmManager.getInstance().stop();
        }

        videoController.setOnRequestRestartListener(null);
        videoController.setMediaConnection(null);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_player;
    }

    /**
     * Stops PCM before the dialog, since the dialog's button closes the activity.
     */
    private void onPlaybackError() {
        if (!TextUtils.isEmpty(pcmToken)) {
            PcmManager.getInstance().stop();
        }
        showErrorDialog(AppConfig.Localization.INSTANCE.getString("nl.player.error"));
    }

    /**
     * Entry point for playback; a null wrapper is ignored. A response passed in is used instead of
     * requesting the publish point again, unless a cast session is connected, in which case
     * startPlayback ignores it.
     */
    public void loadEvent(EventWrapper wrapper, NLSPublishPointResponse response) {
        if (wrapper != null) {
            eventWrapper = wrapper;
            publishPointParams = eventWrapper.generatePPT(getContext());
            // DRM events get the DRM flag and the device id read in initViews.
            if (eventWrapper.isDRM()) {
                publishPointParams.setDrmEnabled(true);
                publishPointParams.putParam("deviceid", deviceId);
            }
            startPlayback(null, response);
        }
    }

    /**
     * Returns without a dialog once detached. The close button finishes the hosting activity, so
     * every path through here ends the player screen.
     */
    private void showErrorDialog(String message) {
        if (isDetached()) {
            return;
        }
        DialogFactory.showMessageDialog(getActivity(), message, AppConfig.Localization.INSTANCE.getString("nl.ui.close"), false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
    }

    /**
     * Chooses the route by the cast state at call time, so a restart after connecting or
     * disconnecting switches target. A null startPosition leaves the start position unset.
     */
    private void startPlayback(final Long startPosition, NLSPublishPointResponse response) {
        if (castManager.isConnected()) {
            startCastPlayback(startPosition);
        } else {
            requestPublishPoint(startPosition, response);
        }
    }

    /**
     * Casting skips the publish-point request: the cast keys are built from the same tracking
     * event used locally, plus the DRM flag and the signed-in user's token.
     */
    private void startCastPlayback(Long startPosition) {
        MediaTrackingParams event = buildTrackingEvent(
                publishPointParams.getTrackingData(), eventWrapper);
        CastTrackKeys keys = eventWrapper.buildCastProvider(publishPointParams, event);
        if (eventWrapper.isDRM()) {
            keys.setDrmEnabled(true);
        }
        keys.setUserToken(AccessManager.getInstance().getUserToken());
        openCastMedia(startPosition, keys);
    }

    private void openCastMedia(Long startPosition, CastTrackKeys keys) {
        // The URL comes from the keys, and the keys themselves travel inside the PlayerInfo under
        // CastTrackKeys.KEY.
        PlayerInfo info = new PlayerInfo(keys.getUrl());
        info.putParam(CastTrackKeys.KEY, keys);
        if (startPosition != null) {
            info.setStartPosition(startPosition);
        }
        videoController.openMedia(info);
    }

    private void requestPublishPoint(final Long startPosition,
                                     NLSPublishPointResponse response) {
        // Only loadEvent can pass a response; restarts, provider changes and resumes pass null and
        // always fetch a new one.
        if (response != null) {
            openMediaForResponse(startPosition, response);
            return;
        }

        // Created once and reused for later restarts; onDestroyView cancels it.
        if (publishPointLoader == null) {
            publishPointLoader = new PublishPointRequest();
        }
        publishPointLoader.load(publishPointParams,
                new RequestListener<NLSPublishPointResponse>() {
                    @Override
                    public void onError(VolleyError error) {
                        if (isDetached()) {
                            return;
                        }
                        // A NoConnectionError shows the network message; any other error shows the
                        // server-unavailable one. Both also open the dialog that closes the
                        // activity.
                        if (error instanceof NoConnectionError) {
                            videoController.showMessage(AppConfig.Localization.INSTANCE.getString("nl.message.networkerrormsg"));
                            showErrorDialog(AppConfig.Localization.INSTANCE.getString("nl.message.networkerrormsg"));
                        } else {
                            videoController.showMessage(AppConfig.Localization.INSTANCE.getString("nl.message.serverisnotavailable"));
                            showErrorDialog(AppConfig.Localization.INSTANCE.getString("nl.message.serverisnotavailable"));
                        }
                    }

                    @Override
                    public void onSuccess(NLSPublishPointResponse response) {
                        // A response arriving after detachment is dropped instead of opening
                        // media.
                        if (isDetached()) {
                            return;
                        }
                        openMediaForResponse(startPosition, response);
                    }
                });
    }

    /**
     * When a DRM token is present, its value is sent as "bearer " plus the token under the
     * parameter name given by the service token. If that name is still unknown, the service config
     * is loaded first; otherwise media opens at once.
     */
    private void openMediaForResponse(Long startPosition, NLSPublishPointResponse response) {
        final PlayerInfo info = buildMedia(response.getPath(), eventWrapper, publishPointParams);
        pcmToken = response.getPcmToken();
        if (!TextUtils.isEmpty(response.getDRMToken())) {
            final String token = "bearer " + response.getDRMToken();
            String serviceToken = ServiceConfigManager.getInstance().getServiceToken();
            if (TextUtils.isEmpty(serviceToken)) {
                requestServiceConfig(startPosition, info, token);
            } else {
                info.putParam(serviceToken, token);
                openMedia(info, startPosition);
            }
        } else {
            openMedia(info, startPosition);
        }
    }

    /**
     * vcidState becomes 1 only when tracking is an EventWrapper, which also creates media
     * analytics from the tracking data in ppt. Any other object leaves it at 0 with no analytics
     * set.
     */
    private PlayerInfo buildMedia(String url, Object tracking,
                                           PublishPointRequestParams ppt) {
        PlayerInfo info = new PlayerInfo(url);
        int vcidState = 0;
        if (tracking instanceof EventWrapper) {
            vcidState = 1;
            EventWrapper event = (EventWrapper) tracking;
            MediaTrackingParams trackingEvent = buildTrackingEvent(ppt.getTrackingData(), event);
            MediaAnalytics analytics = TrackingClient.getInstance().createMediaAnalytics(trackingEvent);
            videoController.setMediaAnalytics(analytics);
        }
        info.setVcidState(vcidState);

        return info;
    }

    private MediaTrackingParams buildTrackingEvent(JSONObject trackingData, EventWrapper wrapper) {
        MediaTrackingParams event = new MediaTrackingParams(wrapper.getId(), wrapper.getName());
        // A negative live state is not copied, leaving MediaTrackingParams with its own default.
        if (wrapper.getLiveState() >= 0) {
            event.setLiveState(wrapper.getLiveState());
        }
        event.setBeginDateTime(wrapper.getBeginDateTime());
        event.setEndDateTime(wrapper.getEndDateTime());
        event.setTrackingData(trackingData);
        return event;
    }

    /**
     * Stores the loaded config in ServiceConfigManager so later DRM opens skip this request, then
     * reads the service token again. A successful load that still yields an empty token is shown
     * as a player error.
     */
    private void requestServiceConfig(final Long startPosition, final PlayerInfo info,
                                      final String token) {
        if (serviceConfigLoader == null) {
            serviceConfigLoader = new ServiceConfigRequest();
        }
        serviceConfigLoader.load(new NLSServiceConfigRequest(), new RequestListener<NLSServiceConfigResponse>() {
                                  @Override
                                  public void onError(VolleyError error) {
                                      if (isDetached()) {
                                          return;
                                      }
                                      if (error instanceof NoConnectionError) {
                                          videoController.showMessage(AppConfig.Localization.INSTANCE.getString("nl.message.networkerrormsg"));
                                          showErrorDialog(AppConfig.Localization.INSTANCE.getString("nl.message.networkerrormsg"));
                                      } else {
                                          videoController.showMessage(AppConfig.Localization.INSTANCE.getString("nl.message.serverisnotavailable"));
                                          showErrorDialog(AppConfig.Localization.INSTANCE.getString("nl.message.serverisnotavailable"));
                                      }
                                  }

                                  @Override
                                  public void onSuccess(NLSServiceConfigResponse response) {
                                      if (isDetached()) {
                                          return;
                                      }
                                      ServiceConfigManager.getInstance().setConfig(response);
                                      String serviceToken
                                              = ServiceConfigManager.getInstance().getServiceToken();
                                      if (TextUtils.isEmpty(serviceToken)) {
                                          videoController.showMessage(AppConfig.Localization.INSTANCE.getString("nl.player.error"));
                                          showErrorDialog(AppConfig.Localization.INSTANCE.getString("nl.player.error"));

                                      } else {
                                          info.putParam(serviceToken, token);
                                          openMedia(info, startPosition);
                                      }
                                  }
                              }
        );
    }

    /**
     * The start position is set only when given, so null starts from the player's default.
     */
    private void openMedia(PlayerInfo info, Long startPosition) {
        if (startPosition != null) {
            info.setStartPosition(startPosition);
        }
        if (info != null)
            videoController.openMedia(info);
    }


    /**
     * Restarts only when the provider switches between two non-null keys. A change from or to null
     * does not trigger it here. The restart starts from the default position.
     */
    private final CastProviderListener castListener = new CastProviderListener() {
        @Override
        public void onProviderChanged(CastTrackKeys oldKeys, CastTrackKeys currentKeys) {
             if (currentKeys != null && oldKeys != null) {
                startPlayback(null, null);
            }
        }
    };

    /**
     * Always reports the restart as handled after routing it through startPlayback at seekTime.
     */
    private final MediaControl.OnRequestRestartListener restartListener = new MediaControl.OnRequestRestartListener() {
        @Override
        public boolean onRequestRestart(Long seekTime) {
            startPlayback(seekTime, null);
            return true;
        }
    };

    /**
     * Interruptions and remote cancels are ignored. Any other reason stops PCM and shows the
     * closing error dialog.
     */
    private final MediaControl.OnErrorListener errorListener = new MediaControl.OnErrorListener() {
        @Override
        public void onError(MediaError error) {
            if (TextUtils.equals(error.reason, "ERROR_VIDEO_INTERRUPTED")) {
                return;
            }
            if (TextUtils.equals(error.reason, "remote canceled")) {
                return;
            }
            onPlaybackError();
        }
    };

    private final CoreCommonVideoController.ControllerListener controllerListener = new CoreCommonVideoController.ControllerListener() {
        @Override
        public void onPrepared2() {
            if (isCasting()) {
                PcmManager.getInstance().stop();
            } else {
                if (!TextUtils.isEmpty(pcmToken)) {
                    PcmManager.getInstance().start(pcmToken, sessionTimeoutCallback);
                }
            }
        }

        @Override
        public void onPreparing2(PlayerInfo info) {

        }

        @Override
        public void onCompletion2() {
            // Playback reaching its end stops PCM and closes the activity, as the back button does
            // below.
            if (!TextUtils.isEmpty(pcmToken)) {
                PcmManager.getInstance().stop();
            }

            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onBackClicked() {
            if (!TextUtils.isEmpty(pcmToken)) {
                PcmManager.getInstance().stop();
            }

            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onRelease2(boolean release) {
            // Any release of the player, including the one in onDestroyView, stops PCM when a
            // token exists.
            if (!TextUtils.isEmpty(pcmToken)) {
                PcmManager.getInstance().stop();
            }
        }
    };

    /**
     * Saves the position, releases the media and flags the timeout so onResume waits. The positive
     * button restarts from the saved position through a fresh publish point; any other button
     * clears the flag and closes the activity.
     */
    private final PcmManager.SessionListener sessionTimeoutCallback = new PcmManager.SessionListener() {
        @Override
        public void onSessionTimeout() {
            resumePosition = videoController.getCurrentPosition();
            videoController.releaseMedia();
            videoController.showMessage(AppConfig.Localization.INSTANCE.getString("nl.message.sessiontimeout"));
            sessionTimedOut = true;
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        startPlayback(resumePosition, null);
                        sessionTimedOut = false;
                    } else {
                        sessionTimedOut = false;
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            };
            DialogFactory.showSessionTimeoutDialog(getContext(), listener);
        }
    };

    //ID3 Overlay
    private void configureOverlay() {
        // Both ID3 handlers return false for every tag.
        videoController.setOnID3DetectedListener(new CommonVideoController.OnVCIDDetectedListener() {
            @Override
            public boolean onVCIDKillUserSessionDetected(VCIDTag vcidTag) {
                return false;
            }

            @Override
            public boolean onVCIDUsernameOverlayDetected(VCIDTag vcidTag) {
                return false;
            }
        });
        videoController.setOnVCIDKillSessionListener
                (new CommonVideoController.OnVCIDKillSessionListener() {
                    @Override
                    public boolean onKillSession(VCIDTag vcidTag) {
                        // A kill-session tag shows the error dialog, whose button closes the
                        // activity.
                        showErrorDialog(AppConfig.Localization.INSTANCE.getString("nl.message.killusersession"));
                        return false;
                    }
                });
        videoController.setUserOverlayMsg(buildOverlayMessage());
        videoController.setUserOverlayId(buildOverlayId());
        // A background colour of 0 is fully transparent, so only the white text shows over the
        // video.
        videoController.getUserOverlayConfigurator()
                .setBackgroundColor(0)
                .setTextColor(Color.WHITE).setTextSize(26.0F).apply();
    }

    /**
     * Starts from the username. When the decoded track username begins with siteID, that prefix is
     * cut and the text becomes the rest, a colon, and at most seven characters of the username.
     * Each character is then encoded with hexOfChar and joined with "-". No user, or an empty
     * result, gives an empty message.
     */
    private String buildOverlayMessage() {
        String siteID = TrackingManager.getInstance().getParam("siteID", "ExampleSite");
        String userName = "";
        String vcid = "";
        if (AccessManager.getInstance().getUser() != null) {
            userName = AccessManager.getInstance().getUser().getUsername();
            vcid = AccessManager.getInstance().getUser().getTrackUsername();
        }
        if (!TextUtils.isEmpty(siteID) && !TextUtils.isEmpty(vcid)) {
            String str = decodeHex(vcid);
            // indexOf equal to 0 means the decoded text begins with siteID; otherwise the plain
            // username is used.
            if (str.indexOf(siteID) == 0) {
                str = str.substring(siteID.length());
                if (!TextUtils.isEmpty(userName) && userName.length() >= 7) {
                    userName = userName.substring(0, 7);
                }
                userName = str.concat(":" + userName);
            }
        }
        String message = "";
        if (!TextUtils.isEmpty(userName)) {
            int len = userName.length();
            message += hexOfChar(userName.charAt(0), 0);
            for (int i = 1; i < len; i++) {
                message += "-" + hexOfChar(userName.charAt(i), i);
            }
        }
        return message;
    }

    /**
     * The decoded track username, with a leading siteID removed when present; a decoded text that
     * does not start with siteID is returned whole, and no user gives an empty id.
     */
    private String buildOverlayId() {
        String overlayId = "";
        String vcid = "";
        String siteID = TrackingManager.getInstance().getParam("siteID", "ExampleSite");
        if (AccessManager.getInstance().getUser() != null) {
            vcid = AccessManager.getInstance().getUser().getTrackUsername();
        }
        if (!TextUtils.isEmpty(vcid) && !TextUtils.isEmpty(siteID)) {
            overlayId = decodeHex(vcid);
            if (overlayId.indexOf(siteID) == 0) {
                overlayId = overlayId.substring(siteID.length());
            }
        }
        return overlayId;
    }

    /**
     * Each pair of hex digits becomes one char; with an odd length the last digit is dropped, and
     * a non-hex pair throws NumberFormatException from parseInt.
     */
    private String decodeHex(String str) {
        String str2 = "";
        for (int i = 0; i < str.length() - 1; i += 2) {
            char character = (char) Integer.parseInt(str.substring(i, i + 2), 16);
            str2 += character;
        }
        return str2;
    }

    // Hex of the character code, shifted by its position in the text
    private String hexOfChar(char c, int position) {
        int charHashCode = Character.valueOf(c).hashCode();
        // Character hashCode equals the char value. For 'a' (97) at position 4: 97 - 13 + 4 = 88,
        // plus 4 % 3 = 1 gives 89, returned as "59".
        int charHashCodeToHex = 0 + charHashCode - 13 + position;
        return Integer.toHexString(charHashCodeToHex + (position % 3));
    }

}
