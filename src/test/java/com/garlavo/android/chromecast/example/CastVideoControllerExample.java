/*
 * Walks one cast session from start to finish under Robolectric and prints what the screen shows
 * at each step instead of asserting. run builds the activity and keeps it and the provider's
 * manager in fields that every helper reads, so the helpers work only after run has set both. It
 * then drives the cast button, the device list, the current video and the main looper's clock in a
 * fixed order. Each print joins the device state taken from the manager with the visibility of the
 * controller's views.
 */
package com.garlavo.android.chromecast.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bt.btsport.boxoffice.R;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.CastManagerProvider;
import com.garlavo.android.chromecast.provider.CastProviderBuilder;
import com.garlavo.android.chromecast.ui.player.CastVideoController;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerBottomView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The caller's part of the cast library's video controller: an activity that shows the library's cast_video_controller
 * layout with a cast button in its panel, connects to the stand-in TV through that button, sets the current video and
 * prints what the controller and its listeners report while the stand-in device plays. Run by the README's cast video
 * controller command (main).
 */
@RunWith(RobolectricTestRunner.class)
public class CastVideoControllerExample {

    public static void main(String[] args) {
        // JUnitCore runs the class under the runner named in @RunWith, so run executes inside
        // Robolectric. Each failure's trace is printed, and the exit code is 0 only when
        // everything passed.
        Result result = new JUnitCore().run(CastVideoControllerExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The caller: the controller's layout, the cast button in its panel, and the controller's listeners. */
    public static class ControllerActivity extends AppCompatActivity {
        CastVideoController controller;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the activity's views are created with it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cast_video_controller);
            // The layout's root is the first child of the content frame and is taken as the
            // CastVideoController.
            controller = (CastVideoController) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            // The cast button goes into the controller's own panel; tapCastButton later clicks
            // that panel's first child.
            CastManagerProvider.getInstance().setupCastButton(this, (ViewGroup) findViewById(R.id.m_controller_cast_btn_panel));
            controller.setOnCastCompletionListener(() -> System.out.println(
                    "  completion listener: the video ended at " + seconds(controller.getCurrentPosition())));
            controller.setCastControllerListener(status -> System.out.println("  controller listener: " + status));
        }
    }

    private ControllerActivity activity;
    private CastManager castManager;

    @Test
    public void run() {
        // setup takes the activity through create, start and resume, so the controller and the
        // cast button exist before the first print.
        activity = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        castManager = CastManagerProvider.getInstance();
        System.out.println("Layout shown: " + views());

        tapCastButton();
        // Clicks position 0 of the first ListView in the dialog's view tree, choosing the first
        // device listed.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        System.out.println("Cast button tapped, first device chosen: connected to " + castManager.getDeviceName());

        activity.controller.setCurrentVideo(new CastProviderBuilder().setId("1001").setName("Title Fight").build());
        System.out.println("Current video set to 1001: the device loads " + castManager.getMediaInfo().getContentId()
                + ", " + state() + "; " + views());
        // Half a second passes first, then three 2-second steps, each printing the device and
        // controller positions side by side. Because seconds truncates, 4500 ms prints as 4 s.
        idle(Duration.ofMillis(500));
        for (int i = 0; i < 3; i++) {
            idle(Duration.ofSeconds(2));
            System.out.println("Device " + state() + " at " + seconds(castManager.getRemoteMediaClient().getApproximateStreamPosition())
                    + ": controller position " + seconds(activity.controller.getCurrentPosition()) + "; " + views());
        }

        // Expanding and then collapsing shows which of the two centre containers each state makes
        // visible.
        activity.controller.setCollapsed(false);
        System.out.println("setCollapsed(false): " + containers());
        activity.controller.setCollapsed(true);
        System.out.println("setCollapsed(true): " + containers());

        System.out.println("The device plays on to the end of the video (one hour):");
        idle(Duration.ofHours(1));
        System.out.println("Device " + state() + "; " + views());

        System.out.println("Another sender plays video 2002 on the device:");
        // Loading through the remote media client bypasses the controller, as another sender
        // would. One second later the device state and views are printed.
        castManager.getRemoteMediaClient().load(new MediaInfo.Builder("2002").build(), true, 0);
        idle(Duration.ofSeconds(1));
        System.out.println("Device " + state() + " with " + castManager.getMediaInfo().getContentId() + "; " + views());

        System.out.println("Cast button tapped, Stop casting chosen:");
        tapCastButton();
        // button1 is the dialog's positive button, clicked here as the stop-casting choice.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        System.out.println("Connected: " + castManager.isConnected() + "; controller " + shown(activity.controller));
    }

    private void tapCastButton() {
        ((ViewGroup) activity.findViewById(R.id.m_controller_cast_btn_panel)).getChildAt(0).performClick();
        // A zero-length idle runs only tasks already due on the main looper, before the caller
        // reads the dialog.
        idle(Duration.ZERO);
    }

    private String views() {
        return "controller " + shown(activity.controller) + ", centre " + shown(activity.findViewById(R.id.cast_controller_center_view))
                + ", bottom " + shown(find(activity.controller, CastControllerBottomView.class))
                + ", loading " + shown(activity.findViewById(R.id.cast_controller_loading_view));
    }

    private String containers() {
        return "expanded container " + shown(activity.findViewById(R.id.cast_controller_center_container))
                + ", collapsed container " + shown(activity.findViewById(R.id.cast_controller_center_collapsed_container));
    }

    private String state() {
        // Maps the player state to a word. Idle is marked finished only when the idle reason is
        // IDLE_REASON_FINISHED, and any other state prints unknown.
        switch (castManager.getPlayerState()) {
            case MediaStatus.PLAYER_STATE_IDLE:
                return castManager.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED ? "idle (finished)" : "idle";
            case MediaStatus.PLAYER_STATE_PLAYING:
                return "playing";
            case MediaStatus.PLAYER_STATE_PAUSED:
                return "paused";
            case MediaStatus.PLAYER_STATE_BUFFERING:
                return "buffering";
            default:
                return "unknown";
        }
    }

    private static String shown(View view) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both print hidden, and ancestors'
        // visibility is not checked.
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    private static String seconds(long ms) {
        // Integer division truncates, so 59999 ms gives 59 s.
        return ms / 1000 + " s";
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Searches depth-first, checking the view itself before its children in index order. Returns
     * the first match, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
