/*
 * Provides the bar of back, forward, refresh, stop and external-browser buttons used by NLWebView.
 * onFinishInflate binds the buttons and sets this class as their click listener. setup then stores
 * the NavigationListener and tints the icons and the bottom progress bar, and updateButtons
 * reflects the page state that the client reports. Clicks are forwarded to the listener by view
 * id, so the buttons do nothing until setup has been called.
 */
package com.garlavo.android.nlwidgetkit.webview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.util.DrawableTintHelper;
import com.garlavo.android.nlwidgetkit.progressbar.NLProgressBar;

public class NLWebViewController extends LinearLayout implements View.OnClickListener {
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    private ImageView stopButton;
    private ImageView externalBrowserButton;

    private NLProgressBar loadingBottom;

    /**
     * Null until setup runs; onClick ignores clicks while it is null.
     */
    private NavigationListener listener;

    public NLWebViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public NLWebViewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        // Inflates the buttons into this layout so that onFinishInflate can find them by id.
        inflate(getContext(), R.layout.comp_webview_controller, this);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        backButton = findViewById(R.id.nl_webview_back_btn);
        backButton.setOnClickListener(this);

        forwardButton = findViewById(R.id.nl_webview_forward_btn);
        forwardButton.setOnClickListener(this);

        refreshButton = findViewById(R.id.nl_webview_refresh_btn);
        refreshButton.setOnClickListener(this);

        stopButton = findViewById(R.id.nl_webview_stop_btn);
        stopButton.setOnClickListener(this);

        externalBrowserButton = findViewById(R.id.nl_webview_external_browser_btn);
        externalBrowserButton.setOnClickListener(this);

        loadingBottom = findViewById(R.id.nl_webview_browser_loading_bottom);
    }

    /**
     * set active color and navigation listener
     * @param color active color
     * @param listener navigation listener
     */
    public void setup(int color, NavigationListener listener) {
        // Requires onFinishInflate to have bound the buttons. NLWebView calls this from its own
        // onFinishInflate, after this child has finished inflating.
        this.listener = listener;

        loadingBottom.setColor(color);

        backButton.setImageDrawable(
                tintIcon(R.drawable.icon_webview_back, color));
        forwardButton.setImageDrawable(
                tintIcon(R.drawable.icon_webview_forward, color));
        refreshButton.setImageDrawable(
                tintIcon(R.drawable.icon_webview_refresh, color));
        stopButton.setImageDrawable(
                tintIcon(R.drawable.icon_webview_stop, color));
        externalBrowserButton.setImageDrawable(
                tintIcon(R.drawable.icon_webview_external, color));
    }

    /**
     * update button status
     * @param isLoading loading state
     * @param canGoBack if go backward
     * @param canGoForward if go forward
     */
    public void updateButtons(boolean isLoading, boolean canGoBack, boolean canGoForward) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout. For example,
        // updateButtons(true, false, true) shows the bar, enables stop, hides refresh and enables
        // only forward. updateButtons(false, true, false) hides the bar, disables stop, shows
        // refresh and enables only back.
        loadingBottom.setVisibility(isLoading ? VISIBLE : INVISIBLE);

        stopButton.setEnabled(isLoading);
        refreshButton.setVisibility(isLoading ? GONE : VISIBLE);
        refreshButton.setEnabled(!isLoading);
        backButton.setEnabled(canGoBack);
        forwardButton.setEnabled(canGoForward);
    }

    /**
     * set state for external browser icon
     * @param visible is visible
     */
    public void setExtBrowserEnabled(boolean visible) {
        externalBrowserButton.setVisibility(visible ? VISIBLE : GONE);
    }

    private ColorStateList buildIconTint(int color) {
        // ColorStateList picks the first state set that matches the button's state, so this order
        // sets precedence. The DISABLED_STATE_SET entry comes before PRESSED_STATE_SET, both map
        // to grey, and the given color belongs to the EMPTY_STATE_SET entry listed last.
        final int[][] states = new int[][] {
                DrawableTintHelper.DISABLED_STATE_SET,
                DrawableTintHelper.PRESSED_STATE_SET,
                DrawableTintHelper.EMPTY_STATE_SET
        };
        final int[] colors = new int[] {
                ContextCompat.getColor(getContext(), R.color.color_grey),
                ContextCompat.getColor(getContext(), R.color.color_grey),
                color
        };
        return new ColorStateList(states, colors);
    }

    private Drawable tintIcon(int res, int color) {
        // Loads the icon on each call and applies the state-dependent tint built by buildIconTint.
        Drawable drawable = ContextCompat.getDrawable(getContext(), res);
        return DrawableTintHelper.tint(drawable, buildIconTint(color));
    }

    @Override public void onClick(View v) {
        if (listener == null) return;

        // Dispatch is by view id, so any id other than these five does nothing.
        int id = v.getId();
        if (id == R.id.nl_webview_back_btn) {
            listener.goBack();
        } else if (id == R.id.nl_webview_forward_btn) {
            listener.goForward();
        } else if (id == R.id.nl_webview_refresh_btn) {
            listener.reload();
        } else if (id == R.id.nl_webview_stop_btn) {
            listener.stop();
        } else if (id == R.id.nl_webview_external_browser_btn) {
            listener.openExternal();
        }
    }

    /**
     * Implemented by NLWebView, which maps each call onto its inner WebView or onto an external
     * browser intent.
     */
    public interface NavigationListener {
        void goBack();

        void goForward();

        void reload();

        void stop();

        void openExternal();
    }
}
