// Stand-in for the support mediarouter's MediaRouteControllerDialog (not served): shows the selected route's
// name, the title and subtitle of the media the cast session plays (with its playback state), and a stop
// button (android:id/button1) that returns to the phone's route. Its title and subtitle views take the ids
// mr_control_title and mr_control_subtitle from the app's resources.
package android.support.v7.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.media.MediaRouter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class MediaRouteControllerDialog extends AlertDialog {
    FrameLayout mDefaultControlLayout;
    MediaDescriptionCompat mDescription;
    MediaRouter.RouteInfo mRoute;
    PlaybackStateCompat mState;
    private TextView titleView;
    private TextView subtitleView;

    public MediaRouteControllerDialog(Context context) {
        this(context, 0);
    }

    public MediaRouteControllerDialog(Context context, int theme) {
        super(context, theme);
        mRoute = MediaRouter.getInstance(context).getSelectedRoute();
    }

    /**
     * Empty here, where the library's dialog shows or hides its volume slider.
     */
    public void setVolumeControlEnabled(boolean enable) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mDefaultControlLayout = new FrameLayout(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setId(context.getResources().getIdentifier("mr_control_title", "id", context.getPackageName()));
        subtitleView = new TextView(context);
        subtitleView.setId(context.getResources().getIdentifier("mr_control_subtitle", "id", context.getPackageName()));
        texts.addView(titleView);
        texts.addView(subtitleView);
        mDefaultControlLayout.addView(texts);
        Button stop = new Button(context);
        stop.setId(android.R.id.button1);
        stop.setText("Stop casting");
        stop.setOnClickListener(v -> {
            MediaRouter router = MediaRouter.getInstance(getContext());
            router.selectRoute(router.getDefaultRoute());
            dismiss();
        });
        root.addView(mDefaultControlLayout);
        root.addView(stop);
        setView(root);
        super.onCreate(savedInstanceState);
        setTitle(mRoute.getName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        update(true);
    }

    /** Fills the state and description from the media the cast session plays; both are null while nothing is loaded. */
    void update(boolean metadataChanged) {
        // State and description come from the current cast session's media status here. The
        // library's dialog reads them from its media session controller.
        CastSession session = CastContext.getSharedInstance(getContext()).getSessionManager().getCurrentCastSession();
        RemoteMediaClient client = session == null ? null : session.getRemoteMediaClient();
        MediaStatus status = client == null ? null : client.getMediaStatus();
        MediaMetadata metadata = status == null ? null : status.getMediaInfo().getMetadata();
        mState = status == null ? null : new PlaybackStateCompat.Builder()
                .setState(playbackState(status.getPlayerState()), client.getApproximateStreamPosition(), 1f).build();
        mDescription = metadata == null ? null : new MediaDescriptionCompat.Builder()
                .setTitle(metadata.getString(MediaMetadata.KEY_TITLE))
                .setSubtitle(metadata.getString(MediaMetadata.KEY_SUBTITLE)).build();
        titleView.setText(mDescription == null ? null : mDescription.getTitle());
        subtitleView.setText(mDescription == null ? null : mDescription.getSubtitle());
        updateLayoutHeightInternal(false);
    }

    /** An idle or unknown receiver has no media to control. */
    private static int playbackState(int playerState) {
        switch (playerState) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                return PlaybackStateCompat.STATE_PLAYING;
            case MediaStatus.PLAYER_STATE_PAUSED:
                return PlaybackStateCompat.STATE_PAUSED;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                return PlaybackStateCompat.STATE_BUFFERING;
            default:
                return PlaybackStateCompat.STATE_NONE;
        }
    }

    /**
     * Empty: no album art is loaded, unlike the library's dialog.
     */
    void updateArtIconIfNeeded() {
    }

    /**
     * Empty: the library's dialog resizes its layout here.
     */
    void updateLayoutHeightInternal(boolean animate) {
    }

    /**
     * Returns the height unchanged; the library derives it from the dialog's content width.
     */
    int getDesiredArtHeight(int originalWidth, int originalHeight) {
        return originalHeight;
    }
}
