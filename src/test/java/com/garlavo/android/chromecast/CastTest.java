package com.garlavo.android.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.media.MediaRouter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bt.btsport.boxoffice.R;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.listener.CastControllerCallback;
import com.garlavo.android.chromecast.nlplayer.NLCastCommonVideoController;
import com.garlavo.android.chromecast.provider.CastProviderBuilder;
import com.garlavo.android.chromecast.provider.CastTrackKeys;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerCenterView;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerConnectionView;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteChooserDialog;
import com.garlavo.media.control.PlayerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private CastManager castManager;
    private AppCompatActivity activity;
    private FrameLayout panel;

    @Before
    public void setUp() {
        castManager = CastManagerProvider.getInstance();
        activity = Robolectric.setupActivity(AppCompatActivity.class);
        panel = new FrameLayout(activity);
        activity.setContentView(panel);
    }

    @After
    public void tearDown() {
        castManager.getCastContext().getSessionManager().endCurrentSession(true);
    }

    @Test
    public void choosingTheStandInDeviceConnectsAndTheLoadedEventPlaysThere() {
        CastControllerConnectionView connectionView = inflateConnectionView();
        castManager.setupCastButton(activity, panel);
        View castButton = panel.getChildAt(1);

        castButton.performClick();
        idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof NLMediaRouteChooserDialog);
        ListView routes = findListView(chooser.getWindow().getDecorView());
        routes.performItemClick(null, 0, 0);

        assertTrue(castManager.isConnected());
        assertEquals("Casting to Stand-in TV", ((TextView) connectionView.findViewById(R.id.cast_casting_to_text)).getText().toString());

        CastTrackKeys keys = keys("42");
        CastControllerCenterView controls = new CastControllerCenterView(activity, null);
        panel.addView(controls);
        controls.setVideo(keys);
        final List<Long> progress = new ArrayList<>();
        castManager.addProgressListener(new RemoteMediaClient.ProgressListener() {
            @Override
            public void onProgressUpdated(long progressMs, long durationMs) {
                progress.add(progressMs);
            }
        });
        PlayerInfo info = new PlayerInfo(keys.getUrl());
        info.putParam(CastTrackKeys.KEY, keys);
        NLCastCommonVideoController player = new NLCastCommonVideoController(activity);
        player.openMedia(info);
        assertEquals(MediaStatus.PLAYER_STATE_BUFFERING, castManager.getPlayerState());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, castManager.getPlayerState());
        assertTrue(castManager.isCurrentMedia("42"));
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(2, progress.size());
        assertTrue(progress.get(1) > progress.get(0));
    }

    @Test
    public void connectionPanelFinishesOrOffersQueueActionsByConnectionAndMedia() {
        CastControllerConnectionView connectionView = inflateConnectionView();
        FinishCounter finished = new FinishCounter();

        assertFalse(connectionView.startPlayback(keys("1"), false, finished));
        assertEquals(1, finished.count);

        MediaRouter.getInstance(activity).getRoutes().get(1).select();
        assertFalse(connectionView.startPlayback(keys("1"), false, finished));
        assertEquals(2, finished.count);

        castManager.loadVideo(keys("1"));
        idle();
        assertFalse(connectionView.startPlayback(keys("1"), false, finished));
        assertEquals(3, finished.count);

        assertTrue(connectionView.startPlayback(keys("2"), false, finished));
        assertEquals(3, finished.count);
        View playNow = connectionView.findViewById(R.id.cast_btn_play_now_img);
        assertEquals(View.VISIBLE, playNow.getVisibility());
        playNow.performClick();
        assertEquals(4, finished.count);
    }

    @Test
    public void closedCaptionSwitchesLocallyAndRevertsWhenTheReceiverRefuses() {
        final List<Integer> states = new ArrayList<>();
        NLCastCommonVideoController controller = new NLCastCommonVideoController(activity) {
            @Override
            protected void onClosedCaptionSwitched(int index) {
                super.onClosedCaptionSwitched(index);
                states.add(index);
            }
        };

        controller.switchClosedCaption(1);
        idle();
        assertEquals(Arrays.asList(1), states);

        MediaRouter.getInstance(activity).getRoutes().get(1).select();
        castManager.loadVideo(keys("1"));
        idle();
        controller.switchClosedCaption(1);
        assertEquals(Arrays.asList(1, 1), states);
        idle();
        assertEquals(Arrays.asList(1, 1, 0), states);

        MediaTrack captions = new MediaTrack.Builder(5, MediaTrack.TYPE_TEXT).setLanguage("en").build();
        castManager.getRemoteMediaClient().load(new MediaInfo.Builder("2")
                .setMediaTracks(Collections.singletonList(captions)).build(), true, 0);
        idle();
        controller.switchClosedCaption(1);
        idle();
        assertEquals(Arrays.asList(1, 1, 0, 1, 1), states);
        assertEquals(Boolean.TRUE, castManager.isClosedCaptionEnabled());
    }

    private static class FinishCounter extends CastControllerCallback {
        int count;

        @Override
        public boolean onFinish() {
            count++;
            return true;
        }
    }

    private CastControllerConnectionView inflateConnectionView() {
        CastControllerConnectionView view = (CastControllerConnectionView) LayoutInflater.from(activity)
                .inflate(R.layout.cast_connection_view, panel, false);
        panel.addView(view);
        return view;
    }

    private static CastTrackKeys keys(String id) {
        return new CastProviderBuilder().setId(id).setName("Event " + id).build();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findListView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
