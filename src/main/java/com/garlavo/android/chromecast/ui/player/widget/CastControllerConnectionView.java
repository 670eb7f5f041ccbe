/*
 * Shows a cast connection widget that, for a track offered for casting, either finishes at once or
 * waits for the user to pick a queue action, and fills a panel with the track's names and artwork.
 * startPlayback fills the panel through setContent. handleConnection then either calls
 * finishConnection, which shows the panel and fires the callback, or calls bindActions, which
 * shows the tab and the buttons. Every entry point returns early unless the base class's
 * castManager is set and chromecastEnabled is true. onFinishInflate must run first, because it
 * looks up the child views the other methods use.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.garlavo.android.chromecast.CastLocalizer;
import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.CastResourceIds.CastDrawables;
import com.garlavo.android.chromecast.CastResourceIds.CastIds;
import com.garlavo.android.chromecast.CastResourceIds.CastStrings;
import com.garlavo.android.chromecast.listener.CastControllerCallback;
import com.garlavo.android.chromecast.util.CastUtils;
import com.garlavo.android.chromecast.provider.CastTrackKeys;
import com.garlavo.android.chromecast.provider.ImageLoadTask;

public class CastControllerConnectionView extends CastControllerBaseView {

    /**
     * These codes are passed only to showActionToast, where they pick the toast text; they are not
     * the manager's ControlAction values.
     */
    private final static int ACTION_ADD_TO_QUEUE = 0;

    private final static int ACTION_PLAY_NOW = 1;

    private final static int ACTION_PLAY_NEXT = 2;

    /**
     * Written by setMinimized even while casting is disabled; it is read only inside that method.
     */
    private boolean minimized;

    /**
     * Shown while action buttons wait for a choice, and hidden again whenever the panel is shown.
     */
    private View tabToPanel;

    private View panel;

    private View miniView;

    private View contentView;

    private View loadingView;

    private TextView castingToText;

    private TextView tabToCastText;

    private View teamRoot;

    private ImageView teamLeftImage;

    private TextView teamLeftName;

    private ImageView teamRightImage;

    private TextView teamRightName;

    private View normalRoot;

    private ImageView normalImage;

    private TextView normalName;

    private TextView normalDesc;

    private View addToPlaylistButton;

    private View playNowButton;

    private View playNextButton;

    /**
     * There is one task per image slot, kept so that a new load or a detach can cancel the one
     * still pending for that slot.
     */
    private ImageLoadTask leftImageTask;

    private ImageLoadTask rightImageTask;

    private ImageLoadTask normalImageTask;

    public CastControllerConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastControllerConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // bindActions uses the three button views below without null checks, so the inflated
        // layout must contain them; the name and image views are null-checked before use.
        panel = findViewById(CastIds.cast_connection_panel);
        contentView = findViewById(CastIds.cast_connection_content_view);
        miniView = findViewById(CastIds.cast_connection_mini_view);
        loadingView = findViewById(CastIds.cast_loading_view);

        normalRoot = findViewById(CastIds.cast_connection_normal_root);
        normalImage = findViewById(CastIds.cast_connection_normal_image);
        normalName = findViewById(CastIds.cast_connection_normal_name);
        normalDesc = findViewById(CastIds.cast_connection_normal_desc);

        teamRoot = findViewById(CastIds.cast_connection_team_root);
        teamLeftImage = findViewById(CastIds.cast_connection_team_left_img);
        teamLeftName = findViewById(CastIds.cast_connection_team_left_name);
        teamRightImage = findViewById(CastIds.cast_connection_team_right_img);
        teamRightName = findViewById(CastIds.cast_connection_team_right_name);

        castingToText = findViewById(CastIds.cast_casting_to_text);
        tabToPanel = findViewById(CastIds.cast_connection_tab_to_panel);
        tabToCastText = findViewById(CastIds.cast_tab_to_cast);

        addToPlaylistButton = findViewById(CastIds.cast_btn_add_to_playlist_img);
        playNowButton = findViewById(CastIds.cast_btn_play_now_img);
        playNextButton = findViewById(CastIds.cast_btn_play_next_img);

        CastUtils.setLocalizedText(this, CastIds.cast_connection_team_vs, CastStrings.nl_cast_vs);

        // The device name is filled in once here and refreshed on each visibility change.
        updateCastingText();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels every pending image load started by setContent or loadImages.
        if (leftImageTask != null) {
            leftImageTask.cancelTask();
        }
        if (rightImageTask != null) {
            rightImageTask.cancelTask();
        }
        if (normalImageTask != null) {
            normalImageTask.cancelTask();
        }
    }

    /**
     * The panel replaces the tab. The loading indicator is then re-evaluated through
     * onStatusChanged.
     */
    public void showPanel() {
        if (!chromecastEnabled || castManager == null) {
            return;
        }
        showView(this);
        hideView(tabToPanel);
        showView(panel);
        onStatusChanged();
    }

    /**
     * Swaps the mini view and the full content view; when casting is disabled the flag is stored
     * but no view changes.
     */
    public void setMinimized(boolean minimized) {
        this.minimized = minimized;
        if (!chromecastEnabled) {
            return;
        }
        if (this.minimized) {
            showView(miniView);
            hideView(contentView);
        } else {
            showView(contentView);
            hideView(miniView);
        }
    }

    /**
     * Shows the tab instead of the panel and exposes one button per action the manager offers. For
     * example, actions {PLAY_NOW, PLAY_NEXT} make two buttons visible while add-to-playlist stays
     * gone. If the track is null or no action is offered, no choice is possible, so a non-null
     * callback gets onFinish at once.
     */
    public void bindActions(final CastTrackKeys track, final CastControllerCallback callback) {
        if (!chromecastEnabled || castManager == null) {
            return;
        }
        showView(this);
        hideView(panel);
        showView(tabToPanel);
        // All three buttons are hidden first, so buttons shown for an earlier track do not linger
        // when the new set is smaller.
        addToPlaylistButton.setVisibility(GONE);
        playNowButton.setVisibility(GONE);
        playNextButton.setVisibility(GONE);

        CastManager.ControlAction[] actions;

        // Without queue support only Play now is offered, whatever getControlActions would return.
        if (castManager.isQueueSupported()) {
            actions = castManager.getControlActions();
        } else {
            actions = new CastManager.ControlAction[] {
                    CastManager.ControlAction.PLAY_NOW
            };
        }
        if (track != null && actions != null && actions.length > 0) {
            for (CastManager.ControlAction item : actions) {
                if (CastManager.ControlAction.ADD_TO_QUEUE == item) {
                    addToPlaylistButton.setVisibility(VISIBLE);
                    // Each listener captures this track; only the Play now button also receives
                    // the callback, so it is the only button that ends the flow through onFinish.
                    addToPlaylistButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addToQueue(track);
                        }
                    });
                } else if (CastManager.ControlAction.PLAY_NOW == item) {
                    playNowButton.setVisibility(VISIBLE);
                    playNowButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playNow(track, callback);
                        }
                    });
                } else if (CastManager.ControlAction.PLAY_NEXT == item) {
                    playNextButton.setVisibility(VISIBLE);
                    playNextButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playNext(track);
                        }
                    });
                }
            }
        } else {
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    /**
     * Queues the track and shows a toast; the panel and the callback are left as they are.
     */
    protected void addToQueue(CastTrackKeys track) {
        if (castManager == null || !chromecastEnabled) {
            return;
        }
        castManager.addToQueue(track);
        showActionToast(ACTION_ADD_TO_QUEUE, track);
    }

    /**
     * Unlike the other two actions, this sends nothing to the manager; it shows the panel and
     * fires onFinish through finishConnection.
     */
    protected void playNow(CastTrackKeys track, CastControllerCallback callback) {
        if (castManager == null || !chromecastEnabled) {
            return;
        }
        finishConnection(callback);
        showActionToast(ACTION_PLAY_NOW, track);
    }

    protected void playNext(CastTrackKeys track) {
        if (castManager == null || !chromecastEnabled) {
            return;
        }
        castManager.playNext(track);
        showActionToast(ACTION_PLAY_NEXT, track);
    }

    /**
     * Toast text is the track title, a space and a localized string for add-to-queue and
     * play-next; play-now shows only the localized string. Unknown action codes show nothing.
     */
    protected void showActionToast(int action, CastTrackKeys track) {
        if (castManager == null || track == null || !chromecastEnabled) {
            return;
        }
        switch (action) {
            case ACTION_ADD_TO_QUEUE:
                Toast.makeText(getContext(), track.getTitle() + " " + castManager.getString(CastStrings.nl_cast_addedtoqueue), Toast.LENGTH_SHORT).show();
                break;
            case ACTION_PLAY_NOW:
                Toast.makeText(getContext(), castManager.getString(CastStrings.nl_cast_queueplaynow), Toast.LENGTH_SHORT).show();
                break;
            case ACTION_PLAY_NEXT:
                Toast.makeText(getContext(), track.getTitle() + " " + castManager.getString(CastStrings.nl_cast_queueplaynext), Toast.LENGTH_SHORT).show();
                break;
            default:
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        updateCastingText();
    }

    /**
     * Each text becomes its localized label, a space and the device name; an empty or null name
     * clears both texts.
     */
    public void updateCastingText() {
        if (castManager == null || !chromecastEnabled) {
            return;
        }
        String deviceName = castManager.getDeviceName();
        if (!TextUtils.isEmpty(deviceName)) {
            CastUtils.setText(castingToText, CastLocalizer.getInstance().getString(getContext(), CastStrings.nl_cast_castingto) + " " + deviceName);
            CastUtils.setText(tabToCastText, CastLocalizer.getInstance().getString(getContext(), CastStrings.nl_cast_tabtocast) + " " + deviceName);
        } else {
            CastUtils.setText(castingToText, null);
            CastUtils.setText(tabToCastText, null);
        }
    }

    /**
     * Returns true only when handleConnection returned false, i.e. buttons were bound and a user
     * choice is pending. Every path returning false has already called onFinish on a non-null
     * callback.
     */
    public boolean startPlayback(CastTrackKeys track, boolean immediately, CastControllerCallback callback) {
        // Every precondition failure still fires a non-null callback, so callers never wait on a
        // choice that cannot happen.
        if (castManager == null || !chromecastEnabled || !castManager.isConnected() || track == null) {
            if (callback != null) {
                callback.onFinish();
            }
            return false;
        }

        // Content is set before the branch, so the panel and the tab both show this track
        // whichever path follows.
        setContent(track);
        // If the remote player already holds this track's id, no action buttons are offered.
        if (!castManager.isCurrentMedia(track.getId())) {
            // The result is inverted because handleConnection returns false only when buttons were
            // bound.
            return !handleConnection(track, immediately, callback);
        } else {
            finishConnection(callback);
            return false;
        }
    }

    /**
     * Team events fill the two-team layout and other tracks fill the normal one. isFirstTeamOnLeft
     * picks the sides: when it is false, the second team's image and name go left and the first
     * team's go right. Null names, titles and descriptions become empty strings.
     */
    public void setContent(CastTrackKeys track) {
        if (castManager == null || track == null || !chromecastEnabled) {
            return;
        }
        if (track.isTeamEvent()) {
            String leftImageUrl, leftName;
            if (track.isFirstTeamOnLeft()) {
                leftImageUrl = track.getFirstTeamImage();
                leftName = track.getFirstTeamName();
            } else {
                leftImageUrl = track.getSecondTeamImage();
                leftName = track.getSecondTeamName();
            }
            String rightImageUrl, rightName;
            if (track.isFirstTeamOnLeft()) {
                rightImageUrl = track.getSecondTeamImage();
                rightName = track.getSecondTeamName();
            } else {
                rightImageUrl = track.getFirstTeamImage();
                rightName = track.getFirstTeamName();
            }
            loadImages(leftImageUrl, rightImageUrl);
            if (teamLeftName != null) {
                teamLeftName.setText(leftName == null ? "" : leftName);
            }
            if (teamRightName != null) {
                teamRightName.setText(rightName == null ? "" : rightName);
            }
            showView(teamRoot);
            hideView(normalRoot);
        } else {
            if (normalName != null) {
                normalName.setText(track.getTitle() == null ? "" : track.getTitle());
            }
            if (normalDesc != null) {
                normalDesc.setText(track.getDescription() == null ? "" : track.getDescription());
            }
            if (normalImage != null) {
                // The old artwork is cleared and the previous load cancelled, so a slow earlier
                // load cannot overwrite this track's image.
                normalImage.setImageDrawable(null);
                if (normalImageTask != null) {
                    normalImageTask.cancelTask();
                }
                normalImageTask = new ImageLoadTask(getContext(), track.getImageUrl(), normalImageCallback);
                normalImageTask.execute();
            }
            showView(normalRoot);
            hideView(teamRoot);
        }
    }

    /**
     * Clears both team images and starts a fresh load for each slot whose view exists, cancelling
     * that slot's earlier task first.
     */
    protected void loadImages(String leftImageUrl, String rightImageUrl) {
        if (castManager == null || !chromecastEnabled) {
            return;
        }
        if (teamLeftImage != null) {
            teamLeftImage.setImageDrawable(null);
            if (leftImageTask != null) {
                leftImageTask.cancelTask();
            }
            leftImageTask = new ImageLoadTask(getContext(), leftImageUrl, leftImageCallback);
            leftImageTask.execute();
        }
        if (teamRightImage != null) {
            teamRightImage.setImageDrawable(null);
            if (rightImageTask != null) {
                rightImageTask.cancelTask();
            }
            rightImageTask = new ImageLoadTask(getContext(), rightImageUrl, rightImageCallback);
            rightImageTask.execute();
        }
    }

    /**
     * A null bitmap, meaning the load failed or gave no image, shows the team placeholder drawable
     * instead.
     */
    private final ImageLoadTask.ImageLoadCallback leftImageCallback = new ImageLoadTask.ImageLoadCallback() {
        @Override
        public void onImageLoaded(Bitmap bitmap) {
            if (bitmap != null) {
                teamLeftImage.setImageBitmap(bitmap);
            } else {
                teamLeftImage.setImageResource(CastDrawables.cast_icon_controller_dialog_team_placeholder);
            }
        }
    };

    private final ImageLoadTask.ImageLoadCallback rightImageCallback = new ImageLoadTask.ImageLoadCallback() {
        @Override
        public void onImageLoaded(Bitmap bitmap) {
            if (bitmap != null) {
                teamRightImage.setImageBitmap(bitmap);
            } else {
                teamRightImage.setImageResource(CastDrawables.cast_icon_controller_dialog_team_placeholder);
            }
        }
    };

    /**
     * A null bitmap falls back to the album-art placeholder.
     */
    private final ImageLoadTask.ImageLoadCallback normalImageCallback = new ImageLoadTask.ImageLoadCallback() {
        @Override
        public void onImageLoaded(Bitmap bitmap) {
            if (bitmap != null) {
                normalImage.setImageBitmap(bitmap);
            } else {
                normalImage.setImageResource(CastDrawables.cast_album_art_placeholder);
            }
        }
    };

    /**
     * The loading view shows only while the manager reports the buffering state. Any other state,
     * a null manager or disabled casting hides it.
     */
    @Override
    public void onStatusChanged() {
        super.onStatusChanged();
        if (castManager != null && chromecastEnabled && MediaStatus.PLAYER_STATE_BUFFERING == castManager.getPlaybackState()) {
            showView(loadingView);
        } else {
            hideView(loadingView);
        }
    }

    @Override
    public void onProgressChanged(long position, long duration) {
        super.onProgressChanged(position, duration);
        if (isCurrentVideoCastable()) {
            showPanel();
        }
    }

    @Override
    public void onMetadataChanged() {
        super.onMetadataChanged();
    }


    /**
     * Returns true when the flow is finished and a non-null callback has had onFinish, and false
     * only after bindActions. Decision order: immediately finishes at once. If remote media is
     * loaded with non-null info, a matching id finishes and a different id binds the buttons. If
     * nothing is loaded remotely, it finishes.
     */
    public boolean handleConnection(CastTrackKeys track, boolean immediately, CastControllerCallback callback) {
        if (castManager == null || !chromecastEnabled || !castManager.isConnected() || track == null) {
            if (callback != null) {
                callback.onFinish();
            }
            return true;
        }
        if (immediately) {
            finishConnection(callback);
        } else {
            MediaInfo mediaInfo = castManager.getRemoteMediaInfo();
            if (castManager.isRemoteMediaLoaded() && mediaInfo != null) {
                if (castManager.isCurrentMedia(track.getId())) {
                    finishConnection(callback);
                } else {
                    bindActions(track, callback);
                    return false;
                }
            } else {
                finishConnection(callback);
            }
        }
        return true;
    }

    /**
     * The panel is shown before the callback fires, so the callback runs with the panel already
     * visible.
     */
    protected void finishConnection(CastControllerCallback callback) {
        showPanel();
        if (callback != null) {
            callback.onFinish();
        }
    }

}
