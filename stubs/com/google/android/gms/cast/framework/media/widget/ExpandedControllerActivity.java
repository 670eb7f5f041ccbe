// Stand-in for the Google Cast ExpandedControllerActivity (not served): a full-screen controller with a toolbar
// as its action bar (so the activity's options menu is on screen), showing the casting media's title, its
// position (start_text) and a closed-caption button (button_closed_captions), with ids from the app's resources.
package com.google.android.gms.cast.framework.media.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class ExpandedControllerActivity extends AppCompatActivity {
    private TextView titleView;
    private TextView startText;
    private RemoteMediaClient client;

    private final RemoteMediaClient.Callback callback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            showMedia();
        }
    };

    /**
     * This stub shows only the elapsed position and ignores durationMs; the library's controller
     * also shows the end time and a seek bar.
     */
    private final RemoteMediaClient.ProgressListener progressListener = (progressMs, durationMs) ->
            startText.setText(DateUtils.formatElapsedTime(progressMs / 1000));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        TypedValue primary = new TypedValue();
        getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, primary, true);
        toolbar.setBackgroundColor(primary.data);
        root.addView(toolbar);
        setSupportActionBar(toolbar);
        titleView = new TextView(this);
        startText = new TextView(this);
        startText.setId(id(this, "start_text"));
        ImageButton closedCaptions = new ImageButton(this);
        // This stub gives the closed-caption button no click handler, while the library's button
        // opens a dialog for choosing media tracks.
        closedCaptions.setId(id(this, "button_closed_captions"));
        root.addView(titleView);
        root.addView(startText);
        root.addView(closedCaptions);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        client = session == null ? null : session.getRemoteMediaClient();
        if (client != null) {
            client.registerCallback(callback);
            client.addProgressListener(progressListener, 1000);
        }
        showMedia();
    }

    @Override
    protected void onPause() {
        if (client != null) {
            client.unregisterCallback(callback);
            client.removeProgressListener(progressListener);
        }
        super.onPause();
    }

    private void showMedia() {
        MediaInfo info = client == null ? null : client.getMediaInfo();
        titleView.setText(info == null || info.getMetadata() == null ? null
                : info.getMetadata().getString(MediaMetadata.KEY_TITLE));
        startText.setText(DateUtils.formatElapsedTime(client == null ? 0 : client.getApproximateStreamPosition() / 1000));
    }

    static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
