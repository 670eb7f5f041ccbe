/*
 * Shows the cast queue in a list fragment, with an empty-queue label that follows the remote
 * queue's contents. The cast manager is read once in onCreate. onResume registers a session
 * listener and, when a remote media client is available, a queue callback; onPause removes both.
 * The session listener swaps the cached remote client as sessions start, resume, suspend or end,
 * and the queue callback shows the label whenever the status is missing or holds no items.
 */
package com.garlavo.android.chromecast.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.CastLocalizer;
import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.CastManagerProvider;
import com.garlavo.android.chromecast.CastResourceIds;
import com.garlavo.android.chromecast.ui.fragment.QueueListViewFragment;
import com.garlavo.android.chromecast.util.CastUtils;

import java.util.List;

public class NLCastPlaylistViewActivity extends AppCompatActivity {
    private CastContext castContext;
    private CastManager castManager;
    private TextView emptyView;
    private int buttonColor;
    private RemoteMediaClient remoteMediaClient;
    /**
     * Both listeners are single final instances, so the exact objects added in onResume are the
     * ones removed in onPause.
     */
    private final RemoteMediaClient.Callback queueCallback = new QueueCallback();
    private final SessionManagerListener<CastSession> sessionListener =
            new SessionListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CastUtils.applyTheme(this);
        setContentView(CastResourceIds.CastLayouts.cast_queue_activity);
        Log.d("NLCastPlaylistViewAct.", "onCreate() was called");
        castManager = getCastManager();

        // Color precedence is the int in the extras bundle, then the manager's color, then white.
        // For example, a bundle without the color key and no manager gives Color.WHITE.
        Bundle extra = getIntent().getBundleExtra("NLCastPlaylistViewActivity.EXTRA_KEY");
        if (extra != null) {
            buttonColor = extra.getInt("NLCastPlaylistViewActivity.EXTRA_KEY_CAST_BUTTON_COLOR", castManager == null ? Color.WHITE : castManager.getButtonColor());
        } else {
            buttonColor = castManager == null ? Color.WHITE : castManager.getButtonColor();
        }

        QueueListViewFragment fragment = new QueueListViewFragment();
        fragment.setCastManager(castManager);
        // On recreation the fragment manager restores the earlier fragment, so adding only on
        // first creation avoids a second list in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(CastResourceIds.CastIds.container, fragment,
                            "list view").commit();
        }
        setupToolbar();
        emptyView = findViewById(CastResourceIds.CastIds.empty);
        emptyView.setText(CastLocalizer.getInstance().getString(this, CastResourceIds.CastStrings.nl_cast_queueempty));
        // If the shared cast context cannot be obtained the activity is closed; finish() only
        // schedules that, so onCreate returns normally.
        try {
            castContext = CastContext.getSharedInstance(this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            finish();
        }
    }

    private void setupToolbar() {
        // A toolbar is inflated into the app bar only when the theme supplies no action bar;
        // either way the title and up arrow are set below.
        if (getSupportActionBar() == null) {
            AppBarLayout appBarLayout = findViewById(CastResourceIds.CastIds.appbar);
            Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(CastResourceIds.CastLayouts.cast_toolbar, appBarLayout, false);
            appBarLayout.addView(toolbar);
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setTitle(CastLocalizer.getInstance().getString(this, CastResourceIds.CastStrings.nl_cast_queue));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPause() {
        if (castManager != null) {
            castManager.removeListener(queueCallback);
            castManager.removeListener(sessionListener);
        }
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(CastResourceIds.CastMenus.menu_cast_playlist, menu);
        if (castManager != null) {
            castManager.addMediaRouteMenuItem(this, menu, buttonColor);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the activity, and every item, handled or not, reports true.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys go to the cast context first, and the normal dispatch runs only when it does
        // not consume the event.
        return castContext.onDispatchVolumeKeyEventBeforeJellyBean(event)
                || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        if (castManager != null) {
            castManager.addListener(sessionListener);
        }
        // The cached client is kept across pauses and fetched again only when the first resume or
        // a session listener left it null.
        if (remoteMediaClient == null){
            remoteMediaClient = getRemoteMediaClient();
        }
        // A non-null client implies a non-null manager, since getRemoteMediaClient returns null
        // without one, so the addListener call below has a manager.
        if (remoteMediaClient != null) {
            castManager.addListener(queueCallback);
            MediaStatus status = remoteMediaClient.getMediaStatus();
            List<MediaQueueItem> itemList = status == null ? null : status.getQueueItems();
            // Resuming only hides the label, and only for a non-empty queue; showing it is left to
            // the queue callback and to session end.
            if (itemList != null && !itemList.isEmpty()) {
                emptyView.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    private RemoteMediaClient getRemoteMediaClient() {
        return castManager == null ? null : castManager.getRemoteMediaClient();
    }

    @Deprecated
    protected CastManager getCastManager() {
        return CastManagerProvider.getCastManager();
    }

    private class QueueCallback extends RemoteMediaClient.Callback {
        @Override
        public void onStatusUpdated() {
            updateEmptyView();
        }

        @Override
        public void onQueueStatusUpdated() {
            updateEmptyView();
        }

        /**
         * Null status, null list and empty list all count as an empty queue and show the label.
         */
        private void updateEmptyView() {
            MediaStatus status = remoteMediaClient.getMediaStatus();
            List<MediaQueueItem> itemList = status == null ? null : status.getQueueItems();
            if (itemList == null || itemList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private class SessionListener implements SessionManagerListener<CastSession> {

        /**
         * An ended session drops the client and shows the label, while a suspended one below only
         * drops the client.
         */
        @Override
        public void onSessionEnded(CastSession session, int error) {
            remoteMediaClient = null;
            emptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            // Started and resumed sessions fetch the client from the manager, and the result is
            // null when there is no manager.
            remoteMediaClient = getRemoteMediaClient();
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            remoteMediaClient = getRemoteMediaClient();
        }

        @Override
        public void onSessionSuspended(CastSession session, int error) {
            remoteMediaClient = null;
        }

        /**
         * The remaining session events need no change to the view or to the cached client.
         */
        @Override
        public void onSessionStarting(CastSession session) {}

        @Override
        public void onSessionEnding(CastSession session) {}

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {}

        @Override
        public void onSessionStartFailed(CastSession session, int code) {}

        @Override
        public void onSessionResumeFailed(CastSession session, int code) {}
    }
}
