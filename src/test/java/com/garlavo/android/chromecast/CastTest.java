/*
 * Robolectric tests of the cast UI, run against the provider's CastManager and a fresh activity
 * whose content is a FrameLayout panel. Tests that need a connection select the media router's
 * route at index 1. They load media through the manager or its remote media client, then advance
 * the main looper's clock so posted work runs before asserting. Inflated views are added to the
 * panel, and tearDown ends the session so no connection carries into the next test.
 */
package com.garlavo.android.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.media.MediaRouter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bt.btsport.boxoffice.R;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaTrack;
import com.garlavo.android.chromecast.listener.CastControllerCallback;
import com.garlavo.android.chromecast.nlplayer.NLCastCommonVideoController;
import com.garlavo.android.chromecast.provider.CastProviderBuilder;
import com.garlavo.android.chromecast.provider.CastTrackKeys;
import com.garlavo.android.chromecast.ui.player.CastControllerListener;
import com.garlavo.android.chromecast.ui.player.CastVideoController;
import com.garlavo.android.chromecast.ui.activity.NLCastPlaylistViewActivity;
import com.garlavo.android.chromecast.ui.activity.NLCastVideoControllerActivity;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerConnectionView;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteButton;
import com.garlavo.media.control.impl.Selector;
import com.garlavo.media.control.impl.SubtitleSelector;
import com.garlavo.media.core.DataType.IdLanguage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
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
        // Passing true also stops casting on the receiver, so a session opened in one test is
        // ended before the next.
        castManager.getCastContext().getSessionManager().endCurrentSession(true);
    }

    @Test
    public void connectionPanelFinishesOrOffersQueueActionsByConnectionAndMedia() {
        CastControllerConnectionView connectionView = inflate(R.layout.cast_connection_view);
        FinishCounter finished = new FinishCounter();

        // With no route selected, startPlayback is expected to return false and call onFinish
        // once.
        assertFalse(connectionView.startPlayback(keys("1"), false, finished));
        assertEquals(1, finished.count);

        MediaRouter.getInstance(activity).getRoutes().get(1).select();
        assertFalse(connectionView.startPlayback(keys("1"), false, finished));
        assertEquals(2, finished.count);

        castManager.loadVideo(keys("1"));
        idle();
        // With video 1 already on the device, asking for video 1 again also finishes, bringing the
        // count to 3.
        assertFalse(connectionView.startPlayback(keys("1"), false, finished));
        assertEquals(3, finished.count);

        // A different video returns true without finishing, and the panel shows the play-now
        // action, whose click finishes (count 4).
        assertTrue(connectionView.startPlayback(keys("2"), false, finished));
        assertEquals(3, finished.count);
        View playNow = connectionView.findViewById(R.id.cast_btn_play_now_img);
        assertEquals(View.VISIBLE, playNow.getVisibility());
        playNow.performClick();
        assertEquals(4, finished.count);
    }

    @Test
    public void closedCaptionSwitchesLocallyAndRevertsWhenTheReceiverRefuses() {
        // Records each index passed to onClosedCaptionSwitched, in call order, after the base
        // handling.
        final List<Integer> states = new ArrayList<>();
        NLCastCommonVideoController controller = new NLCastCommonVideoController(activity) {
            @Override
            protected void onClosedCaptionSwitched(int index) {
                super.onClosedCaptionSwitched(index);
                states.add(index);
            }
        };

        // With no session, the switch to 1 is kept: after idling the list is [1].
        controller.switchClosedCaption(1);
        idle();
        assertEquals(Arrays.asList(1), states);

        MediaRouter.getInstance(activity).getRoutes().get(1).select();
        castManager.loadVideo(keys("1"));
        idle();
        // Once connected, the switch is reported at once, before any idle, and after idling the
        // test expects a revert to 0.
        controller.switchClosedCaption(1);
        assertEquals(Arrays.asList(1, 1), states);
        idle();
        assertEquals(Arrays.asList(1, 1, 0), states);

        // Media 2 carries one English text track with id 5. After loading it and switching, two
        // more entries of 1 are expected, with no revert and captions reported on.
        MediaTrack captions = new MediaTrack.Builder(5, MediaTrack.TYPE_TEXT).setLanguage("en").build();
        castManager.getRemoteMediaClient().load(new MediaInfo.Builder("2")
                .setMediaTracks(Collections.singletonList(captions)).build(), true, 0);
        idle();
        controller.switchClosedCaption(1);
        idle();
        assertEquals(Arrays.asList(1, 1, 0, 1, 1), states);
        assertEquals(Boolean.TRUE, castManager.isClosedCaptionEnabled());
    }

    @Test
    public void localSubtitlesStayWhileChromecastIsDisabledForTheController() {
        MediaRouter.getInstance(activity).getRoutes().get(1).select();
        // var keeps the anonymous subclass type, so the test can call loadLocalSubtitles, which
        // hands the list to onSubtitleLoaded with 0.
        var controller = new NLCastCommonVideoController(activity) {
            void loadLocalSubtitles(List<IdLanguage> subtitles) {
                onSubtitleLoaded(subtitles, 0);
            }
        };
        final List<Object> shown = new ArrayList<>();
        // A dynamic proxy implements SubtitleSelector, records the first argument of each
        // setSubtitles call, and returns null from every method.
        controller.addSelector((Selector) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SubtitleSelector.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setSubtitles")) {
                        shown.add(args[0]);
                    }
                    return null;
                }));
        // The route is selected, yet after setEnabledChromecast(false) the local list is expected
        // to reach the selector exactly once, unchanged.
        controller.setEnabledChromecast(false);
        List<IdLanguage> local = Collections.singletonList(new IdLanguage(0, "fr", "French"));
        controller.loadLocalSubtitles(local);
        assertEquals(Arrays.asList(local), shown);
    }

    @Test
    public void castScreensOpenResumeAndPauseWithoutACastManager() {
        MediaRouter.getInstance(activity).getRoutes().get(1).select();
        // Both cast screens are set up with the provider's manager cleared. The finally block
        // restores the manager from setUp even if a screen throws.
        CastManagerProvider.setCastManager(null);
        try {
            ActivityController<NLCastVideoControllerActivity> expanded =
                    Robolectric.buildActivity(NLCastVideoControllerActivity.class).setup();
            assertEquals(View.VISIBLE, expanded.get().findViewById(R.id.button_closed_captions).getVisibility());
            ActivityController<NLCastPlaylistViewActivity> queue =
                    Robolectric.buildActivity(NLCastPlaylistViewActivity.class).setup();
            idle();
            assertEquals(View.VISIBLE, queue.get().findViewById(R.id.empty).getVisibility());
            // Pausing and resuming the queue screen must not throw; there is no other check.
            queue.pause().resume();
        } finally {
            CastManagerProvider.setCastManager(castManager);
        }
    }

    @Test
    public void unsupportedCastButtonStaysHidden() {
        NLMediaRouteButton button = castManager.createCastButton(activity, panel, Color.WHITE);
        // After setSupport(false), a later setVisibility(VISIBLE) is still expected to leave the
        // button GONE.
        button.setSupport(false);
        button.setVisibility(View.VISIBLE);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void videoControllerFollowsTheDeviceUntilItsVideoEndsAndHidesWhenTheSessionEnds() {
        CastVideoController controller = inflate(R.layout.cast_video_controller);
        final List<String> completions = new ArrayList<>();
        controller.setOnCastCompletionListener(() -> completions.add("completed"));
        MediaRouter.getInstance(activity).getRoutes().get(1).select();

        controller.setCurrentVideo(keys("1"));
        assertTrue(castManager.isCurrentMedia("1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five seconds of looper time, the controller is expected to report 4000 ms.
        assertEquals(4000, controller.getCurrentPosition());
        controller.setCollapsed(false);
        assertEquals(View.VISIBLE, controller.findViewById(R.id.cast_controller_center_container).getVisibility());

        // One hour of looper time reaches the end: one completion and a position of 60 × 60 × 1000
        // = 3,600,000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertEquals(Arrays.asList("completed"), completions);
        assertEquals(60 * 60 * 1000, controller.getCurrentPosition());

        // Ending the session hides the controller with GONE, checked without idling.
        castManager.getCastContext().getSessionManager().endCurrentSession(true);
        assertEquals(View.GONE, controller.getVisibility());
    }

    @Test
    public void anotherVideoOnTheDeviceIsReportedInStrictModeOnly() {
        CastVideoController controller = inflate(R.layout.cast_video_controller);
        final List<CastControllerListener.Status> statuses = new ArrayList<>();
        controller.setCastControllerListener(statuses::add);
        MediaRouter.getInstance(activity).getRoutes().get(1).select();
        controller.setCurrentVideo(keys("1"));
        idle();
        assertEquals(Collections.emptyList(), statuses);

        // Media 2, loaded through the remote media client rather than the controller, is reported
        // as DIFFERENT_VIDEO at once.
        castManager.getRemoteMediaClient().load(new MediaInfo.Builder("2").build(), true, 0);
        assertEquals(Arrays.asList(CastControllerListener.Status.DIFFERENT_VIDEO), statuses);
        // After leaving strict mode and idling, no second status is expected.
        controller.setStrictMode(false);
        idle();
        assertEquals(Arrays.asList(CastControllerListener.Status.DIFFERENT_VIDEO), statuses);
    }

    @Test
    public void routeDialogSaysNoMediaSelectedUntilTheDeviceLoadsMedia() {
        View button = castManager.createCastButton(activity, panel, Color.WHITE);
        MediaRouter.getInstance(activity).getRoutes().get(1).select();
        // Clicking the cast button while connected opens the route dialog; idling lets it show
        // before its text is read.
        button.performClick();
        idle();
        assertEquals("No media selected", dialogText(R.id.mr_control_title));

        ShadowDialog.getLatestDialog().dismiss();
        // After a video with a name and a description is loaded, reopening the dialog shows them
        // as title and subtitle.
        castManager.loadVideo(new CastProviderBuilder().setId("1").setName("Event 1").setDescription("Round one").build());
        button.performClick();
        idle();
        assertEquals("Event 1", dialogText(R.id.mr_control_title));
        assertEquals("Round one", dialogText(R.id.mr_control_subtitle));
    }

    /**
     * Reads from the most recently shown dialog, so call it only after the click and idle that
     * opened the one wanted.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static class FinishCounter extends CastControllerCallback {
        int count;

        @Override
        public boolean onFinish() {
            count++;
            return true;
        }
    }

    /**
     * Inflates with the panel as parent only for layout params, then adds the view. Because the
     * cast is unchecked, a wrong expected type fails with ClassCastException at the caller.
     */
    private <T extends View> T inflate(int layout) {
        @SuppressWarnings("unchecked")
        T view = (T) LayoutInflater.from(activity).inflate(layout, panel, false);
        panel.addView(view);
        return view;
    }

    /**
     * Builds track keys with the given id and the name "Event " + id; for example, keys("2") gives
     * id 2 and name Event 2.
     */
    private static CastTrackKeys keys(String id) {
        return new CastProviderBuilder().setId(id).setName("Event " + id).build();
    }

    /**
     * Runs main-looper tasks due within the next 600 ms of looper time, letting posted updates
     * happen before assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
