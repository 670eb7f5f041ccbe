/*
 * Robolectric tests that drive the event app from its main screen into the player screen, through
 * casting, and into the sign-in and access checks. Each test starts a ServiceStandIn server on the
 * configured port, builds a MainActivity, and waits for its events pager to fill. Every later step
 * talks to that server. The helpers at the bottom click through the UI and then poll the main
 * looper in bounded rounds of virtual plus real time, because the server's replies arrive from
 * other threads. ShadowSpeedMediaPlayer records the last playback speed so the speed buttons can
 * be checked.
 */
package com.garlavo.event.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bt.btsport.boxoffice.R;
import com.google.android.gms.cast.MediaStatus;
import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.ui.activity.NLCastPlaylistViewActivity;
import com.garlavo.android.chromecast.ui.activity.NLCastVideoControllerActivity;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteButton;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.application.manager.PcmManager;
import com.garlavo.event.core.application.manager.AppCastManager;
import com.garlavo.event.core.application.manager.ServiceConfigManager;
import com.garlavo.event.core.bean.EventWrapper;
import com.garlavo.event.core.ui.activity.impl.MainActivity;
import com.garlavo.event.core.ui.activity.impl.PlayerActivity;
import com.garlavo.event.core.ui.activity.impl.SignInActivity;
import com.garlavo.event.core.ui.fragment.impl.EventsFragment;
import com.garlavo.event.core.ui.fragment.impl.NoAccessDialogFragment;
import com.garlavo.event.core.ui.widget.CoreCommonVideoController;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.services.util.ResponseParser;
import com.garlavo.standin.ServiceStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URL;
import java.time.Duration;

/**
 * Opening an event from its watch button (issue 6) and the player screen's controls (issue 7).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.ShadowSpeedMediaPlayer.class)
public class PlayerTest {

    /** Robolectric's media player keeps no playback params; this one keeps the speed. */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Static, so a test can read the speed without holding the shadow instance. It keeps the
         * last value set by any player until it is set again.
         */
        static float speed;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    /**
     * Started fresh in setUp and stopped in tearDown, so each test runs against its own server.
     */
    private ServiceStandIn standIn;
    /**
     * The MainActivity built in setUp. watch, awaitStarted and the paid-event checks read the
     * intents it starts.
     */
    private Activity main;
    /**
     * The fragment in R.id.main_content. Tests call onEventClicked on it directly to open events
     * that are not on a pager page.
     */
    private EventsFragment events;

    @Before
    public void setUp() throws Exception {
        // Drains anything already queued on the main looper before the server and activity start.
        shadowOf(Looper.getMainLooper()).idle();
        standIn = new ServiceStandIn(ServiceStandIn.configuredPort()).start();
        // setup() runs create, start, post-create, resume and visible, so the fragment and its
        // views exist when the next line runs.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        events = (EventsFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_content);
        ViewPager pager = main.findViewById(R.id.events_view_pager);
        // Waits at most 100 idle rounds for the pager adapter to hold items. If the events never
        // load, the loop ends quietly and the first watch call finds no page.
        for (int i = 0; i < 100 && (pager.getAdapter() == null || pager.getAdapter().getCount() == 0); i++) {
            idle();
        }
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void freeEventWatchOpensThePlayerWhichPlaysAndKeepsThePcmSession() throws Exception {
        // A free event's watch button goes straight to PlayerActivity, with no sign-in screen in
        // between.
        Intent intent = watch("Cup Final Highlights Show");
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());

        // play registers a 60000 ms length for the stream, so the duration text below reads
        // "01:00".
        ActivityController<PlayerActivity> player = play(intent);
        CoreCommonVideoController controller = player.get().findViewById(R.id.video_controller);
        assertTrue(controller.isPlaying());
        assertEquals("01:00", this.<TextView>view(player.get(), R.id.player_duration).getText().toString());
        assertTrue(PcmManager.getInstance().isActive());

        // The service ends the session while the screen is away; coming back, the timeout dialog shows.
        String token = PcmManager.getInstance().getPcm().get("pcmtoken");
        // Ends the session on the server directly, using the token the app holds, so the app finds
        // out only on its next check.
        new URL(standIn.getBaseUrl() + "/service/pcm?action=stop&token=" + token).openStream().close();
        // Cycling the lifecycle is what brings the screen back. The timeout alert appears only
        // after resume.
        player.pause().stop().start().resume();
        assertEquals("Your session has timed out.", awaitAlert());
        assertFalse(PcmManager.getInstance().isActive());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // The negative button's click is handled on the looper. Idling lets the finish request run
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.get().isFinishing());

        // Signed in, the overlay reads the service's hex track user name, and the event plays.
        signIn();
        // After signIn, the same watch and play path is repeated, now as a signed-in viewer.
        controller = play(watch("Cup Final Highlights Show")).get().findViewById(R.id.video_controller);
        assertTrue(controller.isPlaying());
        assertTrue(PcmManager.getInstance().isActive());
    }

    @Test
    public void castButtonSendsThePlayingEventToTheStandInTvAndDisconnectingPlaysItHereAgain() throws Exception {
        // The first child of cast_btn_panel is the route button. Clicking it opens the route
        // chooser dialog, whose ListView item 0 is the first route the cast stack lists.
        PlayerActivity activity = play(watch("Cup Final Highlights Show")).get();
        CoreCommonVideoController controller = activity.findViewById(R.id.video_controller);
        CastManager castManager = AppCastManager.getInstance().getCastManager();
        assertFalse(main.findViewById(R.id.cast_mini_controller).isShown());
        this.<ViewGroup>view(activity, R.id.cast_btn_panel).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        this.<ListView>find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);

        // "1002" matches the stream path the server serves for this event (/streams/1002/). The
        // local player stops once the media is handed over.
        assertTrue(castManager.isCurrentMedia("1002"));
        assertFalse(controller.isPlaying());
        assertEquals("Casting to Stand-in TV", this.<TextView>view(activity, R.id.cast_casting_to_text).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.m_connection_panel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cast_loading_view).getVisibility());
        // The loading view is still shown right after the handover. 600 ms of looper time lets the
        // cast player reach the playing state and hide it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, castManager.getPlayerState());
        assertEquals(View.GONE, activity.findViewById(R.id.cast_loading_view).getVisibility());
        assertTrue(activity.findViewById(R.id.cast_btn_panel).isShown());
        assertFalse(activity.findViewById(R.id.m_close_panel).isShown());

        // The main screen while connected: its mini controller opens the expanded controller, whose menu opens the queue.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second MainActivity built while connected shows the mini controller; the one from
        // setUp was checked before connecting and did not.
        assertTrue(home.findViewById(R.id.cast_mini_controller).isShown());
        assertEquals("Casting to Stand-in TV", this.<TextView>view(home, R.id.casting_to_view).getText().toString());
        home.findViewById(R.id.cast_mini_controller).performClick();
        // The mini controller's click starts the expanded controller. That intent is used to build
        // the activity, because Robolectric does not launch started activities itself.
        Intent expandedIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(NLCastVideoControllerActivity.class.getName(), expandedIntent.getComponent().getClassName());
        Activity expanded = Robolectric.buildActivity(NLCastVideoControllerActivity.class, expandedIntent).setup().get();
        assertNotNull(find(expanded.getWindow().getDecorView(), "Cup Final Highlights Show"));
        View queueItem = find(expanded.getWindow().getDecorView(), "Queue");
        assertTrue(this.<View>find(expanded.getWindow().getDecorView(), NLMediaRouteButton.class).isShown());
        assertTrue(queueItem.isShown());
        queueItem.performClick();
        Activity queue = Robolectric.buildActivity(NLCastPlaylistViewActivity.class,
                shadowOf(expanded).getNextStartedActivity()).setup().get();
        assertNotNull(find(queue.getWindow().getDecorView(), "Cup Final Highlights Show"));
        assertEquals(View.GONE, queue.findViewById(R.id.empty).getVisibility());

        // Watching while connected opens the player without a publish point; the event playing there is not reloaded.
        Intent again = watch("Cup Final Highlights Show");
        // While connected, watching skips the publish point request, so the intent carries no
        // EVENT_PPT_RESPONSE. For that reason this one is built directly and not passed to play,
        // which reads that extra.
        assertNull(again.getSerializableExtra("com.garlavo.canal.intent.extra.EVENT_PPT_RESPONSE"));
        ActivityController<PlayerActivity> second = Robolectric.buildActivity(PlayerActivity.class, again).setup();
        assertEquals("Casting to Stand-in TV", this.<TextView>view(second.get(), R.id.cast_casting_to_text).getText().toString());
        assertTrue(second.get().findViewById(R.id.cast_btn_panel).isShown());
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, castManager.getPlayerState());
        // Tears the second player down so it does not stay resumed alongside the first one.
        second.pause().stop().destroy();

        // Gives any data source a 60000 ms length with no preparation delay, so whatever source
        // the player loads when playback returns here can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        this.<ViewGroup>view(activity, R.id.cast_btn_panel).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cup Final Highlights Show", this.<TextView>view(ShadowDialog.getLatestDialog(), R.id.mr_control_title).getText().toString());
        // button1 in the route controller dialog disconnects. The loop below then waits up to 100
        // rounds for local playback to resume.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertFalse(castManager.isConnected());
        for (int i = 0; i < 100 && !controller.isPlaying(); i++) {
            idle();
        }
        assertTrue(controller.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.m_connection_panel).getVisibility());
    }

    @Test
    public void anotherEventWhileCastingOffersItsQueueActionsAndTheCastButtonStopsCastingToPlayItHere() throws Exception {
        PlayerActivity first = play(watch("Cup Final Highlights Show")).get();
        this.<ViewGroup>view(first, R.id.cast_btn_panel).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        this.<ListView>find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Closes the first player so the next started intent comes from the Darts event and not
        // from it.
        first.finish();

        // Darts is sent to the TV with the connection panel's Play now, in place of the Cup Final.
        events.onEventClicked(event("darts-masters", ""));
        // Without casting, this same event shows "This video cannot be played." (see
        // publishPointWithoutAPathShowsThePlayerError). Here it opens the player, because casting
        // skips the publish point.
        PlayerActivity darts = Robolectric.buildActivity(PlayerActivity.class, awaitStarted()).setup().get();
        assertTrue(darts.findViewById(R.id.cast_btn_add_to_playlist_img).isShown());
        assertTrue(darts.findViewById(R.id.cast_btn_play_next_img).isShown());
        // Play now replaces what the TV is playing. The check below expects the cast media id to
        // become "1004".
        darts.findViewById(R.id.cast_btn_play_now_img).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        CastManager castManager = AppCastManager.getInstance().getCastManager();
        assertTrue(castManager.isCurrentMedia("1004"));
        darts.finish();

        // The Cup Final waits for a choice; its cast button stops casting, and it plays here.
        PlayerActivity cup = Robolectric.buildActivity(PlayerActivity.class, watch("Cup Final Highlights Show")).setup().get();
        // The Cup Final is not the media on the TV now, so its screen offers the queue actions
        // again. The cast button panel stays reachable and the close panel stays hidden.
        assertTrue(cup.findViewById(R.id.cast_btn_play_now_img).isShown());
        assertTrue(cup.findViewById(R.id.cast_btn_panel).isShown());
        assertFalse(cup.findViewById(R.id.m_close_panel).isShown());
        // Set before disconnecting, for the same reason as in the previous test: local playback
        // must prepare whatever source it loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        this.<ViewGroup>view(cup, R.id.cast_btn_panel).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        CoreCommonVideoController controller = cup.findViewById(R.id.video_controller);
        for (int i = 0; i < 100 && !controller.isPlaying(); i++) {
            idle();
        }
        assertFalse(castManager.isConnected());
        assertTrue(controller.isPlaying());
        assertEquals(View.GONE, cup.findViewById(R.id.m_connection_panel).getVisibility());
    }

    @Test
    public void paidEventAsksForSignInThenShowsNoAccessAndBlackoutShowsItsAlert() throws Exception {
        // The event built with purchaseTypeId "ppv" is not free, so a guest is sent to sign-in for
        // a result.
        events.onEventClicked(event("fight-night", "ppv"));
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A request started from a fragment keeps the fragment's index in the upper 16 bits, so
        // only the low 16 bits hold the code 1000.
        assertEquals(1000, signIn.requestCode & 0xffff);

        signIn();
        // Delivers the sign-in result by hand once the account is signed in. The access check then
        // ends with the NoAccessDialogFragment, which the loop below polls for by tag.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        Fragment dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            idle();
            dialog = events.getChildFragmentManager().findFragmentByTag("NoAccessDialogFragment");
        }
        assertTrue(dialog instanceof NoAccessDialogFragment);
        Dialog shown = ((DialogFragment) dialog).getDialog();
        // The title view comes from the support library's R, not the app's R.
        assertEquals("No access", this.<TextView>view(shown, android.support.v4.R.id.title).getText().toString());
        shown.findViewById(R.id.ok_btn).performClick();
        idle();
        assertFalse(dialog.isAdded());

        // This event gets the area alert in place of the player, so no activity is started.
        events.onEventClicked(event("regional-derby", ""));
        assertEquals("This event is not available in your area.", awaitAlert());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void publishPointWithoutAPathShowsThePlayerError() throws Exception {
        // The server's publish point for this event has no path, so the app shows the player error
        // and never starts PlayerActivity.
        events.onEventClicked(event("darts-masters", ""));
        assertEquals("This video cannot be played.", awaitAlert());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void playerControlsActOnThePlayingMediaWithTheDrmTokenFromTheServiceConfig() throws Exception {
        // Builds the intent by hand, so the test chooses the stream and the DRM token without
        // going through the events list.
        String url = standIn.getBaseUrl() + "/streams/1002/video.m3u8";
        Activity activity = play(playerIntent(url, "tok")).get();
        CoreCommonVideoController controller = activity.findViewById(R.id.video_controller);
        assertTrue(controller.isPlaying());
        // The property name comes from the service config at runtime. The value is the intent's
        // drmToken with the "bearer " prefix.
        assertEquals("bearer tok",
                controller.getMediaRequest().getProperty(ServiceConfigManager.getInstance().getServiceToken()));

        // The play/pause button's parent is the bottom bar. It starts hidden, and tap shows it.
        View bottomBar = (View) activity.findViewById(R.id.player_play_pause).getParent();
        assertEquals(View.GONE, bottomBar.getVisibility());
        tap(controller);
        assertEquals(View.VISIBLE, bottomBar.getVisibility());

        View playPause = activity.findViewById(R.id.player_play_pause);
        // A selected play/pause button means playing. Each click flips both the player and the
        // selection.
        assertTrue(playPause.isSelected());
        playPause.performClick();
        assertFalse(controller.isPlaying());
        assertFalse(playPause.isSelected());
        playPause.performClick();
        assertTrue(controller.isPlaying());

        SeekBar bar = activity.findViewById(R.id.player_seek_bar);
        // Drives the listener by hand in the order a real drag uses: start tracking, change with
        // fromUser true, stop tracking.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(500);
        drag.onProgressChanged(bar, 500, true);
        drag.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // With the 60000 ms media, progress 500 is expected to land at 30000 ms, within 200 ms,
        // and to show "00:30".
        assertEquals(30000, controller.getCurrentPosition(), 200);
        assertEquals("00:30", this.<TextView>view(activity, R.id.player_position).getText().toString());

        long before = controller.getCurrentPosition();
        activity.findViewById(R.id.player_forward).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Forward jumps 10000 ms. The 700 ms tolerance covers the playback that also runs during
        // the 700 ms idle, and rewind is checked the same way.
        assertEquals(before + 10000, controller.getCurrentPosition(), 700);
        before = controller.getCurrentPosition();
        activity.findViewById(R.id.player_rewind).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(before - 10000, controller.getCurrentPosition(), 700);

        ViewGroup speeds = activity.findViewById(R.id.player_speed_panel);
        speeds.getChildAt(0).findViewById(R.id.m_playback_speed_forward).performClick();
        // The first speed item's forward button is expected to set speed 2 on the media player,
        // which the shadow records.
        assertEquals(2f, ShadowSpeedMediaPlayer.speed, 0f);

        View fullScreen = activity.findViewById(R.id.m_full_screen);
        // The player starts full screen. One click leaves it, and the button is then not selected.
        assertTrue(controller.isFullScreen());
        fullScreen.performClick();
        assertFalse(controller.isFullScreen());
        assertFalse(fullScreen.isSelected());
    }

    @Test
    public void unplayableStreamShowsTheErrorStateAndItsDialogClosesThePlayer() throws Exception {
        // No media info is registered for this path, so the shadow player cannot play it and the
        // controller enters its error state.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class,
                playerIntent(standIn.getBaseUrl() + "/streams/none.m3u8", null)).setup();
        idle();
        CoreCommonVideoController controller = player.get().findViewById(R.id.video_controller);
        // State 4 is the value the controller reports for this failed stream, and the error text
        // and alert go with it.
        assertEquals(4, controller.getControllerState());
        assertEquals(View.VISIBLE, player.get().findViewById(R.id.m_error_text).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This video cannot be played.",
                this.<TextView>view(dialog, android.R.id.message).getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.get().isFinishing());
    }

    /**
     * Signs in through AccessManager and polls up to 100 idle rounds for onSuccess. On failure or
     * error the loop simply runs out, and the caller goes on as a guest.
     */
    private static void signIn() {
        // A one-element array, so the anonymous callback can set the flag from inside.
        final boolean[] done = new boolean[1];
        AccessManager.getInstance().signIn("viewer@example.com", "ringside1", new AccessManager.Callback() {
            @Override
            public void onSuccess(com.garlavo.services.response.NLSAbsCodeResponse response) {
                done[0] = true;
            }

            @Override
            public void onFailure(String code, String message) {
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        for (int i = 0; i < 100 && !done[0]; i++) {
            idle();
        }
    }

    /**
     * Parses a minimal NLSProgram with id "0". The tests use purchaseTypeId "" for free events and
     * "ppv" for the paid one.
     */
    private EventWrapper event(String seoName, String purchaseTypeId) throws Exception {
        return new EventWrapper(ResponseParser.parse(new JSONObject().put("id", "0").put("seoName", seoName)
                .put("purchaseTypeId", purchaseTypeId).toString(), NLSProgram.class));
    }

    /**
     * Carries the two extras PlayerActivity reads. A null drmToken makes JSONObject.put drop the
     * key, so the publish point has no token at all.
     */
    private Intent playerIntent(String path, String drmToken) throws Exception {
        Intent intent = new Intent(main, PlayerActivity.class);
        intent.putExtra("com.garlavo.canal.intent.extra.EXTRA_EVENT_DETAIL", event("cup-final", ""));
        intent.putExtra("com.garlavo.canal.intent.extra.EVENT_PPT_RESPONSE", ResponseParser.parse(
                new JSONObject().put("path", path).put("drmToken", drmToken).toString(), NLSPublishPointResponse.class));
        return intent;
    }

    /** The host's part: the device's media player learns the stream, then the player screen starts. */
    private ActivityController<PlayerActivity> play(Intent intent) {
        // The intent must carry a publish point; without one, response is null and getPath throws.
        NLSPublishPointResponse response = (NLSPublishPointResponse)
                intent.getSerializableExtra("com.garlavo.canal.intent.extra.EVENT_PPT_RESPONSE");
        // Registered before setup, so the shadow player knows the source's 60000 ms length (0 ms
        // preparation) when the screen sets it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(response.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        CoreCommonVideoController controller = player.get().findViewById(R.id.video_controller);
        // Returns the controller even if it is not playing after 100 rounds; the callers assert
        // isPlaying themselves.
        for (int i = 0; i < 100 && !controller.isPlaying(); i++) {
            idle();
        }
        return player;
    }

    private void tap(View view) {
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one downTime and land at (200, 200), so the view sees a single
            // tap.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 200, 200, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Lets delayed tap handling on the looper run before the caller checks the bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Clicks the watch button on every pager page whose name matches, then waits for the next
     * started activity. It returns null if none starts within 100 rounds.
     */
    private Intent watch(String eventName) {
        ViewPager pager = main.findViewById(R.id.events_view_pager);
        // Only pages the ViewPager has created are its children, so the event has to be on one of
        // them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView name = pager.getChildAt(i).findViewById(R.id.event_page_name);
            if (eventName.contentEquals(name.getText())) {
                pager.getChildAt(i).findViewById(R.id.event_page_watch).performClick();
            }
        }
        return awaitStarted();
    }

    /** The first view in the tree that is of the given class or a TextView with the given text. */
    @SuppressWarnings("unchecked")
    private static <T> T find(View view, Object what) {
        // The class check uses equals, so a subclass does not match. A text match needs the full
        // text to be equal.
        if (what.equals(view.getClass()) || view instanceof TextView && what.equals(((TextView) view).getText().toString())) {
            return (T) view;
        }
        // Searches depth-first in child order and returns the first match in that order, or null
        // if none is found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Each round idles first, so a start triggered by a background reply has time to arrive. It
     * returns null after 100 rounds.
     */
    private Intent awaitStarted() {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            idle();
            intent = shadowOf(main).getNextStartedActivity();
        }
        return intent;
    }

    /**
     * Polls the latest dialog for a showing message that is not empty. It returns null after 100
     * rounds, which then fails the caller's assertEquals.
     */
    private String awaitAlert() {
        Dialog dialog = null;
        for (int i = 0; i < 100; i++) {
            idle();
            dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
            // The progress dialog's text ends with "..."; the alert that follows it is the answer.
            if (message != null && dialog.isShowing() && message.getText().length() > 0
                    && !message.getText().toString().endsWith("...")) {
                return message.getText().toString();
            }
        }
        return null;
    }

    /**
     * The holder must be an Activity or a Dialog, since anything else fails the cast. A missing id
     * fails the test here, not later with a null.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(Object holder, int id) {
        View found = holder instanceof Activity ? ((Activity) holder).findViewById(id) : ((Dialog) holder).findViewById(id);
        assertNotNull(found);
        return (T) found;
    }

    private static void idle() {
        // First runs 20 ms of looper time, so delayed posts fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            // Then gives other threads, such as the server's replies, 20 ms of real time to post
            // back.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Runs anything those threads posted, so one call both advances time and delivers replies.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
