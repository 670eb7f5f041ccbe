/*
 * Runnable demonstration that builds one screen holding every widget, drives it with simulated
 * input, prints what each widget does and saves a picture. main runs the class's single test
 * through JUnit and exits with its status. The test builds WidgetsActivity, then works through the
 * progress views, the two timers over simulated seconds, the swipe row, the paging list with its
 * bottom bars and the fast scroller, in that order; later steps depend on earlier state, such as
 * the pages already added to Rows. Native graphics mode gives real pixels for the saved PNG, and
 * the qualifiers fix a 360 x 640 dp screen at xhdpi, where one dp is two pixels.
 */
package com.garlavo.android.nlwidgetkit.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.behavior.BottomViewAlphaBehavior;
import com.garlavo.android.nlwidgetkit.behavior.BottomViewTranslationBehavior;
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLPagingRecyclerView;
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLRecyclerViewFastScroller;
import com.garlavo.android.nlwidgetkit.customrecyclerview.PagingRequestListener;
import com.garlavo.android.nlwidgetkit.layout.swipeitem.NLSwipeItem;
import com.garlavo.android.nlwidgetkit.progressbar.NLBaseProgressCircle;
import com.garlavo.android.nlwidgetkit.progressbar.NLBreathingProgressBar;
import com.garlavo.android.nlwidgetkit.progressbar.NLContrastProgressBar;
import com.garlavo.android.nlwidgetkit.textview.AnimatedTextView;
import com.garlavo.android.nlwidgetkit.timer.driver.TimerDriver;
import com.garlavo.android.nlwidgetkit.timer.view.NLComposedTimer;
import com.garlavo.android.nlwidgetkit.timer.view.NLPlainTimer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The host's part of the widget kit: one screen that holds each control, driven by the input given here (finger
 * drags, values, time), printing what each control does, and saved as target/widget-kit.png. Run by the README's
 * widget kit command (main).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetKitExample {

    public static void main(String[] args) {
        // JUnitCore runs the class under the Robolectric runner named on it; failure traces go to
        // standard output.
        Result result = new JUnitCore().run(WidgetKitExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 0 on success and 1 on any failure, so a script can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The screen: progress views and timers, a swipe row, a paging list with its fast scroller, two bottom bars. */
    public static class WidgetsActivity extends Activity {
        NLBaseProgressCircle circle;
        NLBreathingProgressBar breathing;
        NLContrastProgressBar contrast;
        SecondsTimer plainTimer;
        ClockTimer composedTimer;
        NLSwipeItem swipeRow;
        NLPagingRecyclerView list;
        Rows rows = new Rows();
        NLRecyclerViewFastScroller scroller;
        View scrollerTrack;
        TextView bottomBar;
        TextView fadingBar;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, so every view built below, such as the
            // progress circle with its theme colours, resolves its attributes from it.
            setTheme(com.bt.btsport.boxoffice.R.style.AppTheme);
            super.onCreate(savedInstanceState);
            // A CoordinatorLayout root, so the two bars' behaviors receive the list's nested
            // scrolls.
            CoordinatorLayout root = new CoordinatorLayout(this);
            root.setBackgroundColor(Color.WHITE);
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            root.addView(column, new CoordinatorLayout.LayoutParams(match(), match()));

            LinearLayout progress = new LinearLayout(this);
            progress.setGravity(Gravity.CENTER_VERTICAL);
            // The cast picks the AttributeSet overload of the two-argument constructor.
            circle = new NLBaseProgressCircle(this, (AttributeSet) null);
            progress.addView(circle, new LinearLayout.LayoutParams(dp(56), dp(56)));
            breathing = new NLBreathingProgressBar(this, null);
            breathing.setColor(Color.rgb(0x15, 0x65, 0xC0));
            progress.addView(breathing, new LinearLayout.LayoutParams(dp(48), dp(48)));
            // A 2:3 split of the bar's width, blue on the left and red on the right, with a 4 dp
            // white divider.
            contrast = new NLContrastProgressBar(this, Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.contrastRatio, "2:3")
                    .addAttribute(R.attr.leftPanelColor, "#FF1565C0")
                    .addAttribute(R.attr.rightPanelColor, "#FFC62828")
                    .addAttribute(R.attr.dividerWidth, "4dp")
                    .addAttribute(R.attr.dividerColor, "#FFFFFFFF")
                    .build());
            // Zero width with weight 1 gives the contrast bar whatever the circle and the
            // breathing bar leave of the row.
            progress.addView(contrast, new LinearLayout.LayoutParams(0, dp(24), 1));
            column.addView(progress, new LinearLayout.LayoutParams(match(), dp(64)));

            // One attribute set shared by both timers: a tick every 1000 ms.
            AttributeSet everySecond = Robolectric.buildAttributeSet().addAttribute(R.attr.intervalInMillis, "1000").build();
            LinearLayout timers = new LinearLayout(this);
            plainTimer = new SecondsTimer(this, everySecond);
            timers.addView(plainTimer, new LinearLayout.LayoutParams(0, dp(40), 1));
            composedTimer = new ClockTimer(this, everySecond);
            timers.addView(composedTimer, new LinearLayout.LayoutParams(0, dp(40), 1));
            column.addView(timers);

            swipeRow = new NLSwipeItem(this, Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.contentResId, "@android:layout/simple_list_item_1")
                    .addAttribute(R.attr.optionsResId, "@android:layout/simple_list_item_1")
                    .build());
            // Child 0 is the options view behind the row; simple_list_item_1 has a TextView root,
            // so the cast holds.
            TextView options = (TextView) swipeRow.getChildAt(0);
            options.setText("Delete");
            // End gravity puts "Delete" at the right edge, the side uncovered when the content
            // slides left.
            options.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            options.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
            options.setTextColor(Color.WHITE);
            // Child 1 is the sliding content; the root of that layout is itself text1, so
            // findViewById returns the same view.
            View content = swipeRow.getChildAt(1);
            ((TextView) content.findViewById(android.R.id.text1)).setText("Swipe me to the left");
            content.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
            column.addView(swipeRow, new LinearLayout.LayoutParams(match(), dp(48)));

            FrameLayout listArea = new FrameLayout(this);
            // A trigger of 3 asks for the next page three rows before the end.
            list = new NLPagingRecyclerView(this, Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.pagingEnabled, "true")
                    .addAttribute(R.attr.pagingTrigger, "3")
                    .addAttribute(R.attr.pagingIndicator, "@android:layout/simple_list_item_1")
                    .build());
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(rows);
            // setMore(true) tells the list another page exists, so it may ask for one and show the
            // indicator row.
            list.setMore(true);
            listArea.addView(list, new FrameLayout.LayoutParams(match(), match()));
            // 120 dp wide, pinned to the end edge over the list.
            scroller = new FastScroller(this);
            listArea.addView(scroller, new FrameLayout.LayoutParams(dp(120), match(), Gravity.END));
            // Child 1 is the track holding the handle; the run aims its touches at this view's x.
            scrollerTrack = scroller.getChildAt(1);
            column.addView(listArea, new LinearLayout.LayoutParams(match(), 0, 1));

            // The sliding bar, 48 dp tall and full width.
            bottomBar = bar("Bottom bar (slides)", Color.rgb(0x15, 0x65, 0xC0), new BottomViewTranslationBehavior(), dp(48));
            root.addView(bottomBar);
            // The fading bar, 32 dp tall and so, by bar's rule, 96 dp wide; its 56 dp bottom
            // margin lifts it above the 48 dp sliding bar at the end edge.
            fadingBar = bar("Fades", Color.rgb(0x2E, 0x7D, 0x32), new BottomViewAlphaBehavior(), dp(32));
            ((CoordinatorLayout.LayoutParams) fadingBar.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.END;
            ((CoordinatorLayout.LayoutParams) fadingBar.getLayoutParams()).bottomMargin = dp(56);
            root.addView(fadingBar);
            setContentView(root);
            // Connected after setContentView, once the list is part of the window.
            scroller.setRecyclerView(list);
        }

        /**
         * Builds a bottom-pinned bar carrying a behavior; a height of 48 dp gives full width, any
         * other height 96 dp.
         */
        private TextView bar(String text, int color, CoordinatorLayout.Behavior behavior, int height) {
            TextView bar = new TextView(this);
            bar.setText(text);
            bar.setGravity(Gravity.CENTER);
            bar.setTextColor(Color.WHITE);
            bar.setBackgroundColor(color);
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                    height == dp(48) ? match() : dp(96), height);
            lp.gravity = Gravity.BOTTOM;
            lp.setBehavior(behavior);
            bar.setLayoutParams(lp);
            return bar;
        }

        private int dp(int dp) {
            // Rounds dp times the display density; at xhdpi the density is 2, so dp(48) is 96 px.
            return Math.round(dp * getResources().getDisplayMetrics().density);
        }

        private static int match() {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /** The fast scroller as a layout gives it: a bubble, then a track holding the handle. */
    static class FastScroller extends NLRecyclerViewFastScroller {
        FastScroller(Context context) {
            // Builds the children a layout would hold, in the same order: bubble first, track
            // second, the index the activity reads the track by.
            super(context, null);
            TextView bubble = new TextView(context);
            bubble.setId(R.id.fastscroller_bubble);
            bubble.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
            bubble.setTextColor(Color.WHITE);
            bubble.setVisibility(INVISIBLE);
            // Zero width with weight 1 lets the bubble fill the scroller's width beside the 20 px
            // track.
            addView(bubble, new LinearLayout.LayoutParams(0, 80, 1));
            FrameLayout track = new FrameLayout(context);
            View handle = new View(context);
            handle.setId(R.id.fastscroller_handle);
            handle.setBackgroundColor(Color.DKGRAY);
            track.addView(handle, new FrameLayout.LayoutParams(20, 80));
            addView(track, new LinearLayout.LayoutParams(20, ViewGroup.LayoutParams.MATCH_PARENT));
            // Called from the constructor because nothing inflates this view, and only after both
            // children are added.
            onFinishInflate();
        }
    }

    /** A plain timer showing the seconds counted. */
    public static class SecondsTimer extends NLPlainTimer {
        /**
         * Generated once for the class, so the root view and getTimerTextViewId agree on the id.
         */
        private static final int TEXT_ID = View.generateViewId();
        private TextView text;

        public SecondsTimer(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Built after super, because the base constructor fills intervalInMillis from the
            // attributes.
            driver = new TimerDriver(intervalInMillis);
            // Called by hand because nothing inflates this view.
            onFinishInflate();
        }

        @Override
        protected View getInflatedRootView() {
            if (text == null) {
                text = new TextView(getContext());
                text.setId(TEXT_ID);
            }
            return text;
        }

        @Override
        protected int getTimerTextViewId() {
            return TEXT_ID;
        }

        @Override
        public void onTick(long elapsedMillis) {
            // Whole seconds by integer division: 3000 ms and 3999 ms both print "Plain: 3 s".
            timerTextView.setText("Plain: " + elapsedMillis / 1000 + " s");
        }

        String timerText() {
            return timerTextView.getText().toString();
        }
    }

    /** A composed timer showing days, hours, minutes and seconds, each in its own animated text. */
    public static class ClockTimer extends NLComposedTimer {
        /**
         * Four ids generated once for the class, in the order days, hours, minutes, seconds that
         * the getters below return.
         */
        private static final int[] IDS = {View.generateViewId(), View.generateViewId(), View.generateViewId(), View.generateViewId()};
        private LinearLayout units;

        public ClockTimer(Context context, AttributeSet attrs) {
            super(context, attrs);
            driver = new TimerDriver(intervalInMillis);
            onFinishInflate();
        }

        @Override
        protected View getInflatedRootView() {
            // Built once and reused; each unit is an AnimatedTextView carrying one of the ids the
            // getters report.
            if (units == null) {
                units = new LinearLayout(getContext());
                for (int id : IDS) {
                    AnimatedTextView unit = new AnimatedTextView(getContext(), null);
                    unit.setId(id);
                    unit.setPadding(8, 0, 8, 0);
                    units.addView(unit);
                }
            }
            return units;
        }

        @Override
        protected int getDayViewId() {
            return IDS[0];
        }

        @Override
        protected int getHourViewId() {
            return IDS[1];
        }

        @Override
        protected int getMinuteViewId() {
            return IDS[2];
        }

        @Override
        protected int getSecondViewId() {
            return IDS[3];
        }

        @Override
        public void onTick(long elapsedMillis) {
            // Splits the elapsed seconds into units: 93784 s gives 93784 / 86400 = 1 day, 93784 /
            // 3600 = 26 mod 24 = 2 hours, 93784 / 60 = 1563 mod 60 = 3 minutes and 93784 mod 60 =
            // 4 seconds, shown as "1d 2h 3m 4s".
            long seconds = elapsedMillis / 1000;
            dayView.setText(seconds / 86400 + "d");
            hourView.setText(seconds / 3600 % 24 + "h");
            minuteView.setText(seconds / 60 % 60 + "m");
            secondView.setText(seconds % 60 + "s");
        }

        String clockText() {
            return dayView.getText() + " " + hourView.getText() + " " + minuteView.getText() + " " + secondView.getText();
        }
    }

    /** The list's rows, a page of 20 at a time. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements NLRecyclerViewFastScroller.BubbleTextProvider {
        /**
         * Starts at one page of 20; the run raises it by 20 by hand when it loads a page.
         */
        int count = 20;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setPadding(24, 0, 0, 0);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Every row is 100 px tall, whatever the density.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getBubbleText(position));
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public String getBubbleText(int position) {
            // Labels are 1-based: position 0 reads "Event 1", matching firstVisible and
            // lastVisible.
            return "Event " + (position + 1);
        }
    }

    /**
     * Set by run and read by the helpers and the paging listener.
     */
    private WidgetsActivity screen;
    /**
     * Counts the paging requests the list makes during the run.
     */
    private int pagesAsked;

    @Test
    public void run() throws IOException {
        // Builds and resumes the activity; 100 ms of simulated time lets the first layout settle.
        screen = Robolectric.buildActivity(WidgetsActivity.class).setup().get();
        idle(100);

        screen.circle.setProgress(40);
        System.out.println("Progress circle set to 40%");
        // getWidth is the width from that first layout.
        System.out.println("Contrast bar split 2:3 over " + screen.contrast.getWidth() + " px, divider 4dp");
        System.out.println("Breathing bar shown, tinted blue (its pulse is an endless animator, which Robolectric does not run)");

        // Both timers start together; 3100 ms covers ticks at 1, 2 and 3 s, so the plain timer
        // reads 3 s and the clock 0d 0h 0m 3s.
        screen.plainTimer.start();
        screen.composedTimer.start();
        idle(3100);
        System.out.println("Timers after 3 s: " + screen.plainTimer.timerText() + " | " + screen.composedTimer.clockText());
        // Only the plain timer stops: 2 s later it still reads 3 s while the composed one reaches
        // 5 s.
        screen.plainTimer.stop();
        idle(2000);
        System.out.println("Plain timer stopped, 2 s later: " + screen.plainTimer.timerText()
                + " | composed still counting: " + screen.composedTimer.clockText());

        View content = screen.swipeRow.getChildAt(1);
        // The content's laid-out width in px, so the swipe distances below are fractions of the
        // row.
        int width = content.getWidth();
        // 0.9 to 0.6 of the width is 30 percent, short of half, so the row settles closed.
        swipe(content, width * 0.9F, width * 0.6F);
        System.out.println("Swipe row dragged 30% of its width: offset " + content.getTranslationX() + " (closed)");
        // 0.9 to 0.2 is 70 percent, past half, so the row opens.
        swipe(content, width * 0.9F, width * 0.2F);
        System.out.println("Swipe row dragged 70% of its width: offset " + content.getTranslationX() + " (open)");
        // Moving right from the open row closes it.
        swipe(content, width * 0.2F, width * 0.5F);
        System.out.println("Swipe row dragged back: offset " + content.getTranslationX() + " (closed)");

        // Set here rather than in the activity, so the count and the print belong to the run.
        screen.list.setOnPagingRequestedListener(new PagingRequestListener() {
            @Override
            public void onPagingRequested() {
                pagesAsked++;
                System.out.println("Paging list asks for the next page (" + screen.rows.count + " rows, last shown "
                        + lastVisible() + ")");
            }
        });
        // A finger moving up 400 px scrolls the list toward later rows; the same nested scroll
        // hides the sliding bar and fades the other.
        drag(screen.list, 600, 200);
        System.out.println("List dragged up: rows " + firstVisible() + ".." + lastVisible() + " shown; "
                + "bottom bar offset " + screen.bottomBar.getTranslationY() + ", fading bar alpha " + screen.fadingBar.getAlpha());
        // Further drags bring the end within reach of the trigger, where the list asks for page 2.
        for (int i = 0; i < 3; i++) {
            drag(screen.list, 600, 200);
        }
        System.out.println("List at rows " + firstVisible() + ".." + lastVisible() + ", pages asked: " + pagesAsked);
        // While the first request is still loading, further scrolling asks for nothing.
        drag(screen.list, 600, 400);
        System.out.println("Dragged on while the page loads: pages asked still " + pagesAsked);

        // Loading a page by hand: 20 more rows, the change announced, and only then loading
        // cleared, so any next request sees 40 rows.
        screen.rows.count += 20;
        screen.list.getAdapter().notifyDataSetChanged();
        screen.list.setLoading(false);
        System.out.println("Page 2 loaded: " + screen.rows.count + " rows");
        for (int i = 0; i < 6; i++) {
            drag(screen.list, 600, 200);
        }
        System.out.println("List at rows " + firstVisible() + ".." + lastVisible() + ", pages asked: " + pagesAsked);
        // Clearing loading and then setting no more pages ends paging: the drag below reaches the
        // last row with no further request.
        screen.list.setLoading(false);
        screen.list.setMore(false);
        drag(screen.list, 600, 200);
        System.out.println("No more pages: list ends at row " + lastVisible() + ", pages asked: " + pagesAsked);

        // A finger moving down 500 px scrolls back toward earlier rows and brings both bars back.
        drag(screen.list, 200, 700);
        System.out.println("List dragged down: bottom bar offset " + screen.bottomBar.getTranslationY()
                + ", fading bar alpha " + screen.fadingBar.getAlpha());

        // x lands inside the track and y a quarter down the scroller's height, so the bubble names
        // the row about a quarter through the list.
        float x = screen.scrollerTrack.getX() + 5;
        float y = screen.scroller.getHeight() / 4F;
        screen.scroller.onTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        TextView bubble = screen.scroller.findViewById(R.id.fastscroller_bubble);
        System.out.println("Fast scroller touched a quarter down: bubble shows \"" + bubble.getText() + "\"");
        // Release, then 300 ms for the list to settle at the row the bubble named.
        screen.scroller.onTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        idle(300);
        System.out.println("List moved to rows " + firstVisible() + ".." + lastVisible());
        save(new File("target/widget-kit.png"));
    }

    private int firstVisible() {
        // Adds one so positions read like the 1-based "Event n" labels.
        return ((LinearLayoutManager) screen.list.getLayoutManager()).findFirstVisibleItemPosition() + 1;
    }

    /** The last row shown, with the paging indicator below the rows when it shows. */
    private String lastVisible() {
        int last = ((LinearLayoutManager) screen.list.getLayoutManager()).findLastVisibleItemPosition() + 1;
        // One past the row count is the indicator row the list adds after the rows: with 40 rows a
        // last position of 40 gives 41, shown as "40 and the loading indicator".
        return last > screen.rows.count ? screen.rows.count + " and the loading indicator" : String.valueOf(last);
    }

    /** A slow finger drag on a view from one y to another, then release. */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // A third of the width keeps the finger on the rows, away from the fast scroller at the
        // end edge.
        float x = view.getWidth() / 3F;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Ten moves 100 ms apart each cover a tenth of the distance, then release at 1500 ms; 500
        // ms of idle lets any fling and the bar animations finish.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, toY, 0));
        idle(500);
    }

    /** A slow finger swipe across a view from one x to another, then release. */
    private static void swipe(View view, float fromX, float toX) {
        // Down time 0 with 1000 ms between events keeps the release slow, so the row settles by
        // distance, not by fling.
        long t = 0;
        float y = view.getHeight() / 2F;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, toX, y, 0));
        idle(300);
    }

    private static MotionEvent event(int action, float x, float y) {
        // Down time and event time are both now, since each event stands alone.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void idle(long millis) {
        // Advances the main looper's simulated clock, running each task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void save(File file) throws IOException {
        View decor = screen.getWindow().getDecorView();
        // A bitmap the size of the decor view, so the picture covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates the target folder if it is absent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored; try-with-resources closes the
            // file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath());
    }
}
