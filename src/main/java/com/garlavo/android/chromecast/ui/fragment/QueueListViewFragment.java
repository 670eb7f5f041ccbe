/*
 * Shows the receiver's queue as a plain list of titles. The cast manager is set from outside
 * before the fragment resumes. onResume registers a callback that rebuilds the list on queue and
 * status updates, and onPause removes it, so updates arrive only while resumed. refresh reads the
 * current media status and refills the adapter from scratch each time.
 */
package com.garlavo.android.chromecast.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.CastManager;

import java.util.ArrayList;

/**
 * Lists the titles in the receiver's queue and follows its changes while resumed.
 */
public class QueueListViewFragment extends Fragment {
    /**
     * May stay null; then nothing is registered and the list stays empty.
     */
    private CastManager castManager;
    private ArrayAdapter<String> adapter;

    private final RemoteMediaClient.Callback queueCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onQueueStatusUpdated() {
            refresh();
        }

        @Override
        public void onStatusUpdated() {
            refresh();
        }
    };

    /**
     * Registration happens in onResume, so a manager set while the fragment is already resumed
     * gets no callback until the next resume.
     */
    public void setCastManager(CastManager castManager) {
        this.castManager = castManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // refresh uses this adapter, so it must not run before the view exists; onResume, where
        // refresh first runs and the callback is registered, comes after onCreateView.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (castManager != null) {
            castManager.addListener(queueCallback);
        }
        // Refreshes once on resume so the list matches the receiver without waiting for an update.
        refresh();
    }

    @Override
    public void onPause() {
        if (castManager != null) {
            castManager.removeListener(queueCallback);
        }
        super.onPause();
    }

    private void refresh() {
        RemoteMediaClient client = castManager == null ? null : castManager.getRemoteMediaClient();
        MediaStatus status = client == null ? null : client.getMediaStatus();
        // Clearing first means a missing client or status leaves the list empty rather than stale.
        adapter.clear();
        if (status != null) {
            for (MediaQueueItem item : status.getQueueItems()) {
                MediaMetadata metadata = item.getMedia().getMetadata();
                // An item without metadata shows its content id; otherwise its title.
                adapter.add(metadata == null ? item.getMedia().getContentId() : metadata.getString(MediaMetadata.KEY_TITLE));
            }
        }
    }
}
