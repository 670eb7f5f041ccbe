/*
 * Robolectric tests that build each widget of the kit inside a fresh Activity, feed it touch
 * events, nested scrolls, attributes or values, and check what it shows or draws. Time is
 * simulated: idleFor advances the main looper's clock, so animations, settle moves and delayed
 * timer ticks run in order before each assertion. Drawing is checked without pixels through
 * RecordingCanvas, which keeps the colour, sweep, path bound or stroke width of each call. Only
 * the image test uses real time and a local HTTP server, polling until the download lands.
 */
package com.garlavo.android.nlwidgetkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.behavior.BottomViewAlphaBehavior;
import com.garlavo.android.nlwidgetkit.behavior.BottomViewTranslationBehavior;
import com.garlavo.android.nlwidgetkit.imageview.ImageViewConfig;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.android.nlwidgetkit.layout.swipeitem.NLSwipeItem;
import com.garlavo.android.nlwidgetkit.progressbar.NLBaseProgressCircle;
import com.garlavo.android.nlwidgetkit.progressbar.NLContrastProgressBar;
import com.garlavo.android.nlwidgetkit.timer.driver.TimerDriver;
import com.garlavo.android.nlwidgetkit.timer.view.NLTimer;
import com.garlavo.android.nlwidgetkit.webview.NLWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NLWidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it has a window that
        // setContentView can fill and lay out.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void behaviorsHideTheBottomBarOnScrollDownAndShowItOnScrollUp() {
        CoordinatorLayout coordinator = new CoordinatorLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        // The list fills the coordinator and is the child that starts nested scrolls; the two bars
        // are its siblings, and their behaviors receive those scrolls.
        coordinator.addView(list, new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View slidingBar = bottomBar(coordinator, new BottomViewTranslationBehavior());
        View fadingBar = bottomBar(coordinator, new BottomViewAlphaBehavior());
        activity.setContentView(coordinator);
        // Zero time runs only the work already queued, chiefly the first layout, so the bars have
        // their positions before scrolling starts.
        idleFor(0);

        // Nested pre-scrolls go only to a parent found by a started nested scroll, so this
        // assertion guards that the coordinator accepted the vertical axis.
        assertTrue(list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL));
        // A positive dy moves the content up, the direction that hides the bars; 500 ms lets the
        // hiding animations finish.
        list.dispatchNestedPreScroll(0, 30, new int[2], null);
        idleFor(500);
        // Hidden means moved down by the bar's whole 100 px height, set in bottomBar, and faded to
        // fully transparent.
        assertEquals(100F, slidingBar.getTranslationY(), 0F);
        assertEquals(0F, fadingBar.getAlpha(), 0F);

        // A negative dy reverses both: the sliding bar returns to 0 and the fading bar to full
        // opacity.
        list.dispatchNestedPreScroll(0, -30, new int[2], null);
        idleFor(500);
        assertEquals(0F, slidingBar.getTranslationY(), 0F);
        assertEquals(1F, fadingBar.getAlpha(), 0F);
    }

    @Test
    public void swipeRowOpensPastHalfItsOptionsWidthAndClosesOtherwise() {
        NLSwipeItem item = new NLSwipeItem(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.contentResId, "@android:layout/simple_list_item_1")
                .addAttribute(R.attr.optionsResId, "@android:layout/simple_list_item_1")
                .build());
        // The 50 px left margin moves the row inside root, so the checks below show that the
        // options child is laid out in the row's own coordinates, 0 to 400, not the parent's.
        FrameLayout root = new FrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(400, 100);
        lp.leftMargin = 50;
        root.addView(item, lp);
        activity.setContentView(root);
        idleFor(0);
        // The row holds two children: options at index 0 behind, and content at index 1 on top,
        // which is the one that slides.
        View options = item.getChildAt(0);
        View content = item.getChildAt(1);
        assertEquals(0, options.getLeft());
        assertEquals(400, options.getRight());

        // 350 to 100 is a 250 px drag left, more than half of the 400 px options width (200), so
        // the content settles fully open at -400.
        drag(content, 350, 100);
        assertEquals(-400F, content.getTranslationX(), 0F);
        // Starting from open, 100 to 150 moves right, which closes the row.
        drag(content, 100, 150);
        assertEquals("a drag back closes", 0F, content.getTranslationX(), 0F);
        // 350 to 250 is only 100 px, under the 200 px half-way point.
        drag(content, 350, 250);
        assertEquals("a drag short of half the width closes", 0F, content.getTranslationX(), 0F);

        // A quick 90 px flick through the row, which hands the content its own coordinates.
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 350, 50, 0));
        // Thirty events 10 ms apart move 3 px each, the last being the release at x 260; 90 px is
        // under the 200 px half-way point, so here the opening comes from the release speed of
        // about 0.3 px per ms.
        for (int i = 1; i <= 30; i++) {
            item.dispatchTouchEvent(MotionEvent.obtain(0, i * 10,
                    i < 30 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 350 - i * 3, 50, 0));
        }
        // 300 ms lets the settle animation reach its end before the offset is read.
        idleFor(300);
        assertEquals("a fling opens", -400F, content.getTranslationX(), 0F);
    }

    @Test
    public void progressCircleSweepsItsPercentageInTheThemeColours() {
        // The cast picks the AttributeSet overload of the two-argument constructor; with no
        // attributes, the colours asserted below come from the theme.
        NLBaseProgressCircle circle = new NLBaseProgressCircle(activity, (AttributeSet) null);
        // Laying out without measuring is enough to give the circle 100 x 100 bounds for draw.
        circle.layout(0, 0, 100, 100);
        circle.setProgress(25);
        RecordingCanvas canvas = new RecordingCanvas(100);
        circle.draw(canvas);

        assertEquals(themeColor(R.attr.colorPrimaryDark), canvas.circleColors.get(0).intValue());
        assertEquals(themeColor(R.attr.colorPrimary), canvas.arcColors.get(0).intValue());
        // 25 percent of a 360 degree turn is a 90 degree sweep.
        assertEquals(90F, canvas.sweeps.get(0), 0.001F);
    }

    @Test
    public void contrastBarSplitsByItsRatioAndRedrawsWithNewSizeAndDivider() {
        NLContrastProgressBar bar = new NLContrastProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.contrastRatio, "1:3")
                .addAttribute(R.attr.dividerWidth, "10px")
                .addAttribute(R.attr.dividerColor, "#FF0000FF")
                .build());
        // The slanted panel edge reaches this far past the split; the 20 matches half of the 40 px
        // height that draw lays the bar out at.
        float skew = (float) (20 / Math.tan(Math.toRadians(65)));
        RecordingCanvas wide = draw(bar, 410);
        // The left panel ends a quarter into the width less the divider: (410 - 10) / 4 = 100.
        assertEquals(100 + skew, wide.pathRight.get(wide.pathRight.size() - 1), 0.01F);
        // Drawing again at 210 px gives (210 - 10) / 4 = 50, so the split follows the new width
        // with no new attribute set.
        RecordingCanvas narrow = draw(bar, 210);
        assertEquals(50 + skew, narrow.pathRight.get(narrow.pathRight.size() - 1), 0.01F);
        // "#FF0000FF" is opaque blue, the divider colour, read from the first line drawn.
        assertEquals(Color.BLUE, narrow.lineColors.get(0).intValue());

        // One draw with no divider, then new colour and width, checks that both setters take
        // effect on the next draw even after a zero-width pass.
        bar.setDividerWidth(0);
        draw(bar, 210);
        bar.setDividerColor(Color.RED);
        bar.setDividerWidth(4);
        RecordingCanvas divided = draw(bar, 210);
        assertEquals(Color.RED, divided.lineColors.get(0).intValue());
        assertEquals(4F, divided.lineWidths.get(0), 0F);
    }

    @Test
    public void timerTicksEveryIntervalUntilStoppedOrDetached() {
        FrameLayout root = new FrameLayout(activity);
        // The attribute gives a 500 ms interval, which the subclass hands to its TimerDriver.
        CountingTimer timer = new CountingTimer(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.intervalInMillis, "500").build());
        root.addView(timer);
        activity.setContentView(root);

        // Ticks at 500, 1000 and 1500 ms fall inside 1600 ms, so the last reported elapsed time is
        // 1500.
        timer.start();
        idleFor(1600);
        assertEquals(1500, timer.elapsed);
        // After stop, 2 s more of simulated time brings no further tick.
        timer.stop();
        idleFor(2000);
        assertEquals(1500, timer.elapsed);

        // A new start resets the count: one tick inside 600 ms reports 500, not 2000.
        timer.start();
        idleFor(600);
        assertEquals("a start counts from the beginning", 500, timer.elapsed);
        // Removing the view detaches it, and that alone must halt a timer that is still running.
        root.removeView(timer);
        idleFor(2000);
        assertEquals(500, timer.elapsed);
    }

    @Test
    public void webViewLoadsLinksInPlaceAndNewTabLinksOutside() {
        // The layout's root is the NLWebView; getRealWebView returns the WebView inside it, whose
        // client the shadow exposes so its callbacks can be called by hand.
        NLWebView browser = (NLWebView) LayoutInflater.from(activity).inflate(R.layout.fragment_browser, null);
        activity.setContentView(browser);
        WebView webView = browser.getRealWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        browser.loadUrl("http://127.0.0.1:8088/help");
        assertEquals("http://127.0.0.1:8088/help", shadowOf(webView).getLastLoadedUrl());
        // Robolectric loads no pages, so the page callbacks are invoked directly to drive the
        // loading view and the buttons.
        client.onPageStarted(webView, "http://127.0.0.1:8088/help", null);
        assertEquals(View.VISIBLE, browser.getLoadingView().getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.nl_webview_refresh_btn).getVisibility());
        assertTrue(browser.findViewById(R.id.nl_webview_stop_btn).isEnabled());
        client.onPageFinished(webView, "http://127.0.0.1:8088/help");
        assertEquals(View.GONE, browser.getLoadingView().getVisibility());
        assertFalse(browser.findViewById(R.id.nl_webview_stop_btn).isEnabled());

        // Returning true means the client took the link itself and loaded it in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:8088/page2"));
        assertEquals("http://127.0.0.1:8088/page2", shadowOf(webView).getLastLoadedUrl());
        // A "newtab:" prefix sends the rest of the URL out as an ACTION_VIEW intent, prefix
        // removed, instead of loading it here.
        client.shouldOverrideUrlLoading(webView, "newtab:http://127.0.0.1:8088/other");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:8088/other", opened.getDataString());

        client.onPageStarted(webView, "http://127.0.0.1:8088/page2", null);
        // Opens the URL of the last started page, page2, not the first one loaded.
        browser.openCurrentUrlExternally();
        assertEquals("the page shown now", "http://127.0.0.1:8088/page2",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // With activity checking on, Robolectric throws when an intent resolves to no activity, so
        // a pass shows the client copes with a link no app handles and still reports it handled.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue("no app for a mail link", client.shouldOverrideUrlLoading(webView, "mailto:viewer@example.com"));
    }

    @Test
    public void imageViewShowsTheImageLoadedFromItsUrl() throws Exception {
        // Bytes of a PNG image, served as the body of the one route below.
        final byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        // Port 0 lets the system pick a free port, read back through getAddress to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/staytuned.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                // The declared length matches the body, so the client reads the whole image before
                // the exchange closes.
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
                exchange.close();
            }
        });
        server.start();
        try {
            // The image loader is configured before any NLImageView is created.
            ImageViewConfig.init(activity, false);
            NLImageView image = new NLImageView(activity, null);
            image.loadImage("http://127.0.0.1:" + server.getAddress().getPort() + "/staytuned.png", true);
            // Up to 100 rounds: a real 50 ms sleep lets the background download proceed, then 200
            // ms of simulated main-looper time delivers any posted result; the loop stops as soon
            // as a drawable is set.
            for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
                Thread.sleep(50);
                idleFor(200);
            }
            assertTrue(image.getDrawable() instanceof BitmapDrawable);
        } finally {
            // Stopping with zero delay inside finally frees the port even when the assertion
            // fails.
            server.stop(0);
        }
    }

    /**
     * A full-width, 100 px tall bar pinned to the coordinator's bottom, with the given behavior
     * attached through its layout params.
     */
    private View bottomBar(CoordinatorLayout coordinator, CoordinatorLayout.Behavior behavior) {
        View bar = new View(activity);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 100);
        lp.gravity = Gravity.BOTTOM;
        lp.setBehavior(behavior);
        coordinator.addView(bar, lp);
        return bar;
    }

    /** A slow drag on the row's content from one x to another, then release. */
    private void drag(View content, float fromX, float toX) {
        // A shared down time of 0 with moves 1000 ms apart makes the release slow, so the row
        // settles by distance alone, not by fling.
        long t = 0;
        // Events go straight to the content view in its own coordinates, at y 50, the middle of
        // the 100 px row.
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE,
                (fromX + toX) / 2, 50, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, toX, 50, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, toX, 50, 0));
        idleFor(300);
    }

    private int themeColor(int attr) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /**
     * Measures exactly at the given width and 40 px tall, lays out to match, then draws into a
     * fresh RecordingCanvas.
     */
    private static RecordingCanvas draw(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 40);
        RecordingCanvas canvas = new RecordingCanvas(width);
        view.draw(canvas);
        return canvas;
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock by the given time, running each task due within it;
        // zero runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A Canvas that records the arguments of four draw calls and draws nothing; the bitmap only
     * gives the canvas a target, 100 px tall whatever the width.
     */
    private static class RecordingCanvas extends Canvas {
        final List<Integer> circleColors = new ArrayList<>();
        final List<Integer> arcColors = new ArrayList<>();
        final List<Float> sweeps = new ArrayList<>();
        final List<Float> pathRight = new ArrayList<>();
        final List<Integer> lineColors = new ArrayList<>();
        final List<Float> lineWidths = new ArrayList<>();

        RecordingCanvas(int width) {
            super(Bitmap.createBitmap(width, 100, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circleColors.add(paint.getColor());
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter,
                Paint paint) {
            arcColors.add(paint.getColor());
            sweeps.add(sweepAngle);
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            RectF bounds = new RectF();
            // Exact bounds of the path, so right is the furthest x any of its points reaches.
            path.computeBounds(bounds, true);
            pathRight.add(bounds.right);
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lineColors.add(paint.getColor());
            lineWidths.add(paint.getStrokeWidth());
        }
    }

    /**
     * NLTimer subclass that supplies its own root view and driver and stores the last elapsed time
     * it was told.
     */
    private static class CountingTimer extends NLTimer {
        private TextView text;
        long elapsed;

        CountingTimer(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Built after super, since the base constructor fills intervalInMillis from the
            // attributes.
            driver = new TimerDriver(intervalInMillis);
        }

        @Override
        protected View getInflatedRootView() {
            // Created once and reused, so repeated calls return the same view.
            if (text == null) {
                text = new TextView(getContext());
            }
            return text;
        }

        @Override
        public void onTick(long elapsedMillis) {
            elapsed = elapsedMillis;
        }
    }
}
