// Stand-in for the Google Cast MiniControllerFragment (not served): a strip with the casting media's title
// (title_view) and a second line (casting_to_view), hidden while nothing is cast; a tap opens the expanded
// controller named in the cast options.
package com.google.android.gms.cast.framework.media.widget;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class MiniControllerFragment extends Fragment {
    private TextView titleView;
    private RemoteMediaClient client;

    private final RemoteMediaClient.Callback callback = new RemoteMediaClient.Callback() {
        @Override
        public void onMetadataUpdated() {
            showTitle();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This stub builds only the two text lines; the library's strip also shows artwork and a
        // play/pause button.
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(getContext());
        titleView.setId(ExpandedControllerActivity.id(getContext(), "title_view"));
        TextView castingTo = new TextView(getContext());
        // This stub never sets this line's text, while the library's strip names the device being
        // cast to.
        castingTo.setId(ExpandedControllerActivity.id(getContext(), "casting_to_view"));
        root.addView(titleView);
        root.addView(castingTo);
        root.setOnClickListener(v -> {
            String name = CastContext.getSharedInstance(getContext()).getCastOptions()
                    .getCastMediaOptions().getExpandedControllerActivityClassName();
            if (name != null) {
                startActivity(new Intent().setComponent(new ComponentName(getContext(), name)));
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        CastSession session = CastContext.getSharedInstance(getContext()).getSessionManager().getCurrentCastSession();
        client = session == null ? null : session.getRemoteMediaClient();
        if (client != null) {
            client.registerCallback(callback);
        }
        showTitle();
    }

    @Override
    public void onPause() {
        if (client != null) {
            client.unregisterCallback(callback);
        }
        super.onPause();
    }

    private void showTitle() {
        MediaInfo info = client == null ? null : client.getMediaInfo();
        getView().setVisibility(info == null ? View.GONE : View.VISIBLE);
        titleView.setText(info == null || info.getMetadata() == null ? null
                : info.getMetadata().getString(MediaMetadata.KEY_TITLE));
    }
}
