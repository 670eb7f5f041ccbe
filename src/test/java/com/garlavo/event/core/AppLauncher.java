package com.garlavo.event.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bt.btsport.boxoffice.R;
import com.garlavo.standin.ServiceStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric the way a device does: the manifest's launcher activity first, then
 * the screen it opens. Run by the README's start command (main), which starts the service stand-in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    public static void main(String[] args) throws IOException {
        ServiceStandIn standIn = new ServiceStandIn(ServiceStandIn.configuredPort()).start();
        Result result = new JUnitCore().run(AppLauncher.class);
        standIn.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        // The screen is settled before it is read, so pending frames, animations and network
        // answers have already been applied.
        Activity main = start().get();
        settle(main);
        System.out.println("Main screen:\n" + String.join("\n", textsOnScreen(main)));
        // The path is relative to the working directory; save creates the folder.
        save(main, new File("target/main-screen.png"));

        openMenu(main);
        System.out.println("Side menu open:\n" + String.join("\n", textsOnScreen(main)));
        save(main, new File("target/main-menu.png"));
    }

    /** The host's part: starts the launcher activity, then the activity it opens, and moves the launcher off. */
    public static ActivityController<? extends Activity> start() {
        Application app = RuntimeEnvironment.getApplication();
        // This is the intent the launcher would fire: the manifest's main/launcher entry for the
        // app's own package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The controller's class comes from the intent's component, and setup() runs create, start
        // and resume.
        ActivityController<? extends Activity> launcher = Robolectric.buildActivity(activityClass(launch), launch).setup();
        Intent next = null;
        // Idles for up to 30 s until the launcher has called startActivity. getNextStartedActivity
        // returns that recorded intent and removes it from the queue.
        for (long deadline = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < deadline; ) {
            idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("The launcher activity opened no screen");
        }
        // The order matches a device: the launcher pauses, the new screen is created and resumed,
        // and then the launcher stops.
        launcher.pause();
        ActivityController<? extends Activity> main = Robolectric.buildActivity(activityClass(next), next).setup();
        launcher.stop();
        // The launcher is destroyed only if it called finish; otherwise it stays stopped, as it
        // would in the back stack.
        if (launcher.get().isFinishing()) {
            launcher.destroy();
        }
        // Runs the work that the new screen posted while it was starting.
        idle();
        return main;
    }

    /** Taps the toolbar's navigation button, as a user opens the side menu. */
    public static void openMenu(Activity activity) {
        // The activity must have R.id.toolbar. Every ImageButton child is clicked, and the
        // navigation button is one of them.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(activity);
    }

    /** Lets the screen run for a while (about a second), drawn frame by frame: animations end. */
    public static void settle(Activity activity) {
        // 20 rounds of drawing and 50 ms of looper time each add up to 1000 ms of simulated time.
        for (int i = 0; i < 20; i++) {
            draw(activity);
            idle();
        }
    }

    /** Draws the screen once, as the display does each frame (the drawer moves while it is drawn). */
    private static Bitmap draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap has the decor view's laid-out size, so the view must have been laid out; a
        // zero size makes createBitmap throw. With the class qualifiers (360×640 dp at xhdpi, 2 px
        // per dp) the size is 720×1280.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Runs what is due on the main thread and lets background work (network answers) come in. */
    private static void idle() {
        // idleFor moves the looper clock forward 50 ms and runs delayed tasks and animation
        // frames. The real sleep gives background threads time, and the last idle runs whatever
        // they posted in the meantime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Texts are listed in depth-first view order, top of the hierarchy first.
     */
    public static List<String> textsOnScreen(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Skips views that are not VISIBLE or have no area on screen, together with their whole
        // subtree. A closed drawer's texts are therefore left out.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Only non-empty text counts. Subclasses such as Button are TextViews too, so their labels
        // are included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void save(Activity activity, File file) throws IOException {
        Bitmap bitmap = draw(activity);
        // The file always has a parent here, because every path used contains a folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent must name an explicit component. The unchecked cast assumes that class is
            // an Activity.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown unchecked so that callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
