/*
 * Extends the cast SDK's expanded player screen with a closed-caption toggle, a start label that
 * hides for live streams, a queue menu item and return navigation. onCreate checks the cast
 * session before building the screen. It then registers a media callback, which refreshes the
 * caption button and the label on status and metadata updates until onDestroy removes it. Caption
 * state flows from the manager into the button through refreshClosedCaptionButton, and each
 * selection change is stored in shared preferences. Finishing the screen can start the manager's
 * target activity.
 */
package com.garlavo.android.chromecast.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.CastManagerProvider;
import com.garlavo.android.chromecast.CastResourceIds;
import com.garlavo.android.chromecast.util.CastUtils;

public class NLCastVideoControllerActivity extends ExpandedControllerActivity {

    private TextView startText;
    private ImageButton closedCaptionButton;

    private CastManager castManager;

    /**
     * The toggle is optimistic. The button flips at once, and then the result callback keeps the
     * new state only when the status is non-null and isSuccess() is true. Otherwise it restores
     * the earlier state.
     */
    private final View.OnClickListener closedCaptionClickListener =
            new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The manager is read fresh from the provider on every click, not from the
                    // field set in onCreate.
                    final CastManager castManager = getCastManager();
                    if (castManager == null) {
                        return;
                    }
                    final boolean selected = closedCaptionButton.isSelected();
                    setClosedCaptionSelected(!selected);

                    castManager.setClosedCaptionEnabled(!selected, new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            if (status != null && status.isSuccess()) {
                                setClosedCaptionSelected(!selected);
                            } else {
                                setClosedCaptionSelected(selected);
                            }
                        }
                    });
                }
            };

    /**
     * Status and metadata updates refresh both the caption button and the start label, preload
     * updates refresh only the button, and the other events are ignored.
     */
    private final RemoteMediaClient.Callback mediaCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            refreshClosedCaptionButton();
            updateStartTextVisibility();
        }

        @Override
        public void onMetadataUpdated() {
            refreshClosedCaptionButton();
            updateStartTextVisibility();
        }

        @Override
        public void onQueueStatusUpdated() {
        }

        @Override
        public void onPreloadStatusUpdated() {
            refreshClosedCaptionButton();
        }

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onAdBreakStatusUpdated() {
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        SessionManager sessionManager = null;
        try {
            // Any failure here, not just IllegalStateException, leaves sessionManager null, so
            // neither session branch below runs.
            sessionManager = CastContext.getSharedInstance(this).getSessionManager();
        } catch (Exception e) {
            Log.w("NLCastVideoCtrl..Act..", "onCreate() error -> finish");
            Log.w("NLCastVideoCtrl..Act..", e);
            finish();
        }

        // The session checks run before super.onCreate. On any failure the current session ends
        // with casting stopped and the activity finishes. finish() only schedules closing, so the
        // rest of onCreate still runs. Without a session manager it has finished already.
        if (sessionManager != null && sessionManager.getCurrentCastSession() != null && sessionManager.getCurrentCastSession().isConnected()) {
            try {
                sessionManager.getCurrentCastSession().getRemoteMediaClient();
            } catch (IllegalStateException e) {
                sessionManager.endCurrentSession(true);
                Log.w("NLCastVideoCtrl..Act..", "onCreate() error -> finish");
                Log.w("NLCastVideoCtrl..Act..", e);
                finish();
            }

        } else if (sessionManager != null) {
            sessionManager.endCurrentSession(true);
            Log.w("NLCastVideoCtrl..Act..", "onCreate() error -> finish");
            finish();
        }
        // super.onCreate runs on every path, including after finish() above, as Android requires
        // of onCreate.
        super.onCreate(savedInstanceState);
        CastUtils.applyTheme(this);
        // The field is a snapshot for this activity's lifetime. With no manager there is no media
        // callback, caption setup, queue menu or target launch.
        castManager = getCastManager();
        if (castManager != null) {
            castManager.addListener(mediaCallback);
        }

        setupClosedCaptionButton();
        startText = findViewById(CastResourceIds.CastIds.start_text);
        updateStartTextVisibility();
    }

    private void updateStartTextVisibility() {
        // Live streams hide the label and all other stream types show it, with visibility written
        // only when it differs. No media info, no manager or a missing start_text view leaves the
        // label untouched.
        final MediaInfo info = castManager == null ? null : castManager.getMediaInfo();
        if (info != null && startText != null) {
            // nothing to update while the player is idle or in an unknown state
            if (MediaStatus.PLAYER_STATE_IDLE == castManager.getPlayerState()
                    || castManager.getPlayerState() == MediaStatus.PLAYER_STATE_UNKNOWN) {
                return;
            }
            if (MediaInfo.STREAM_TYPE_LIVE == info.getStreamType()) {
                if (startText.getVisibility() != View.GONE) {
                    startText.setVisibility(View.GONE);
                }
            } else {
                if (startText.getVisibility() != View.VISIBLE) {
                    startText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override protected void onResume() {
        // Refreshing on resume picks up caption changes made while the screen was in the
        // background.
        super.onResume();
        refreshClosedCaptionButton();
    }

    @Override
    public void finish() {
        // After closing, the target activity starts unless the navigation helper handles this
        // activity. A finish() from the onCreate checks runs before castManager is assigned, so
        // the field is still null there and no target activity starts.
        super.finish();
        if (castManager != null && !castManager.getNavigationHelper().handlesActivity(this)) {
            startTargetActivity();
        }
    }

    protected void startTargetActivity() {
        // Nothing starts without a manager, target info or a target activity class.
        if (castManager == null || castManager.getTargetInfo() == null) {
            return;
        }
        final Class<?> targetActivity = castManager.getTargetInfo().getTargetActivity();
        if (targetActivity != null) {
            startActivity(new Intent(this, targetActivity));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The expanded-controller menu and the route item are added only with a manager, and the
        // menu is shown either way since true is returned.
        if(null != castManager) {
            getMenuInflater().inflate(CastResourceIds.CastMenus.menu_cast_expanded_controller, menu);
            castManager.addMediaRouteMenuItem(this, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The show-queue item opens the playlist screen, and every other item is passed to the
        // base class.
        if (item.getItemId() == CastResourceIds.CastIds.cast_action_show_queue) {
            startActivity(new Intent(this, NLCastPlaylistViewActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setupClosedCaptionButton() {
        closedCaptionButton = findViewById(CastResourceIds.CastIds.button_closed_captions);

        if (castManager != null && closedCaptionButton != null) {
            // The button starts disabled, and only refreshClosedCaptionButton enables it, once the
            // manager reports a known caption state. Clicks are wired only when captions are
            // available; otherwise the button is hidden.
            closedCaptionButton.setEnabled(false);
            if(castManager.isClosedCaptionAvailable()){
                closedCaptionButton.setVisibility(View.VISIBLE);
                closedCaptionButton.setOnClickListener(closedCaptionClickListener);
            } else {
                closedCaptionButton.setVisibility(View.GONE);
            }
        }
    }

    protected void refreshClosedCaptionButton() {
        if (closedCaptionButton == null) {
            return;
        }
        final CastManager castManager = getCastManager();
        // A button hidden because captions are unavailable is never refreshed, nor one without a
        // manager.
        if (castManager == null || View.GONE == closedCaptionButton.getVisibility()) {
            return;
        }

        // The Boolean has three states. Null means the state is unknown and disables the button,
        // while true or false enables it and sets the selection to match.
        final Boolean enabled = castManager.isClosedCaptionEnabled();
        if (enabled == null) {
            closedCaptionButton.setEnabled(false);
        } else {
            closedCaptionButton.setEnabled(true);
            setClosedCaptionSelected(enabled);
        }
    }

    protected void setClosedCaptionSelected(boolean selected) {
        if (closedCaptionButton == null) {
            return;
        }
        closedCaptionButton.setSelected(selected);

        // Every selection change is written to private preferences as 1 or 0, including an
        // optimistic flip that is later reverted, so one click writes twice.
        getSharedPreferences("_garlavo_default_media_configurator_audio", MODE_PRIVATE).edit()
                .putInt("_closed_caption", selected ? 1 : 0).apply();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addListener in onCreate and uses the same manager snapshot.
        if (null != castManager) {
            castManager.removeListener(mediaCallback);
        }
        super.onDestroy();
    }

    /**
     * Returns whatever manager the provider holds at call time, so it can differ from the
     * castManager field.
     */
    @Deprecated
    protected CastManager getCastManager(){
        return CastManagerProvider.getCastManager();
    }
}
