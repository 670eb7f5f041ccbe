/*
 * Wraps a WebView, a centered NLProgressBar and an optional NLWebViewController bar, all inflated
 * from comp_webview. The constructor inflates the layout and reads hasController and the active
 * color; onFinishInflate then binds the children, colors them and configures the WebView. The
 * nested NLWebViewClient reports each page start, finish or error back to the spinner and the
 * controller buttons. Controller clicks return through the NavigationListener methods, which drive
 * the inner WebView. Links with target _blank and mailto links are handed to another app through
 * an ACTION_VIEW intent.
 */
package com.garlavo.android.nlwidgetkit.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.progressbar.NLProgressBar;

public class NLWebView extends RelativeLayout implements NLWebViewController.NavigationListener {
    private WebView webView;
    private NLWebViewController controller;
    private NLProgressBar loadingView;
    private View controllerShadow;
    private boolean hasController = true;

    /**
     * Holds the URL of the last loadUrl call or the last page started; it is read by
     * openCurrentUrlExternally.
     */
    private String url;
    /**
     * Tints the progress bars and the controller icons. It comes from the controllerActiveColor
     * attribute, or else from the theme's colorPrimary.
     */
    private int controllerActiveColor;
    //<nlwidgetkit:controllerActiveColor>

    public NLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public NLWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // Inflation must come first so the children are attached. parseAttributes only sets
        // fields, which bindViews reads later in onFinishInflate.
        inflate(getContext(), R.layout.comp_webview, this);
        parseAttributes(attrs);
    }

    private void parseAttributes(AttributeSet attrs) {
        // A view built without attributes keeps the controller shown and takes its color from the
        // theme.
        if (attrs == null) {
            readThemeColor();
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.NLWebView,0,0);
        if (ta.hasValue(R.styleable.NLWebView_hasController)) {
            hasController = ta.getBoolean(R.styleable.NLWebView_hasController, true);
        }
        if (ta.hasValue(R.styleable.NLWebView_controllerActiveColor)) {
            controllerActiveColor = ta.getColor(R.styleable.NLWebView_controllerActiveColor,-1);
        } else {
            readThemeColor();
        }
        ta.recycle();
    }

    private void readThemeColor() {
        int[] attrsArray = new int[] {
                R.attr.colorPrimary
        };
        // With a null attribute set, values come only from the context's theme. Index 0 maps to
        // colorPrimary, and a theme without that attribute yields 0.
        TypedArray ta = getContext().obtainStyledAttributes(null, attrsArray);
        try {
            controllerActiveColor = ta.getColor(0, 0);
        } finally {
            ta.recycle();
        }
    }

    @Override protected void onFinishInflate() {
        // bindViews must run before configureWebView, because the NLWebViewClient made by
        // createWebViewClient captures the WebView, controller and progress bar through the
        // getters at that moment.
        super.onFinishInflate();
        bindViews();
        configureWebView();
    }

    private void bindViews() {
        loadingView = findViewById(R.id.nl_browser_loading_center);
        loadingView.setColor(controllerActiveColor);

        webView = findViewById(R.id.nl_inner_webview);

        controller = findViewById(R.id.nl_webview_controller);
        // The controller is set up even when hidden, so a later setControllerStatus(true) shows a
        // bar that is already colored and wired to this listener.
        controller.setVisibility(hasController ? VISIBLE : GONE);
        controller.setup(controllerActiveColor, this);

        controllerShadow = findViewById(R.id.nl_webview_controller_shadow);
    }

    /**
     * get backend WebView instance
     * @return WebView instance
     */
    public WebView getRealWebView() {
        return webView;
    }

    /**
     * get NLWebViewController instance
     * @return NLWebViewController instance
     */
    public NLWebViewController getController() {
        return controller;
    }

    /**
     * get NLProgressBar instance that indicates the loading state
     * @return NLProgressBar instance
     */
    public NLProgressBar getLoadingView() {
        return loadingView;
    }

    /**
     * judge whether it has navigation controller
     * @return true show controller otherwise no
     */
    public boolean hasController() {
        return hasController;
    }

    @SuppressLint({ "SetJavaScriptEnabled" })
    private void configureWebView() {
        if (webView == null) return;

        WebSettings webSettings = webView.getSettings();
        // JavaScript must stay enabled for the link-rewriting script that the client runs after
        // each page finishes.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(createWebViewClient());

        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollbarOverlay(true);
    }

    /**
     * create WebViewClient, subclasses may override this method
     * @return WebViewClient instance to be created
     */
    protected WebViewClient createWebViewClient() {
        return new NLWebViewClient(this);
    }

    /**
     * Keeps the spinner and the controller buttons in step with the WebView's page events, and
     * routes link clicks. It takes its view references once, in the constructor, so it must be
     * created after NLWebView has bound its children.
     */
    public static class NLWebViewClient extends WebViewClient {
        private NLWebView nlWebView;
        private WebView webView;
        private NLWebViewController controller;
        private NLProgressBar loadingCenter;

        /**
         * Reads hasController on every update, so later setControllerStatus calls take effect.
         */
        public NLWebViewClient(NLWebView nlWebView) {
            this.nlWebView = nlWebView;
            this.webView = nlWebView.getRealWebView();
            this.controller = nlWebView.getController();
            this.loadingCenter = nlWebView.getLoadingView();
        }

        /**
         * Passing true shows the centered spinner and puts the controller into its loading state.
         * Whether back and forward are enabled comes from the WebView history at the time of the
         * event.
         */
        private void updateWebView(boolean isLoading) {
            loadingCenter.setVisibility(isLoading ? VISIBLE : GONE);
            if (nlWebView.hasController()) {
                controller.updateButtons(isLoading,
                        webView.canGoBack(),
                        webView.canGoForward());
            }
        }

        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true on every path means the WebView never loads a URL by itself. Ordinary
            // links are loaded again through view.loadUrl, and an empty URL is dropped.
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("newtab:")) {
                    // Strips the 7-character prefix added by the injected script; for example,
                    // newtab:abc becomes abc and is opened outside the view.
                    String newUrl = url.substring(7, url.length());
                    nlWebView.openInExternalBrowser(newUrl);
                } else if (url.startsWith("mailto:")) {
                    // Passes mailto links unchanged, so that an app handling that scheme can
                    // receive them.
                    nlWebView.openInExternalBrowser(url);
                } else {
                    view.loadUrl(url);
                }
            }
            return true;
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page the view goes to, by a link, back or forward, becomes the current URL.
            nlWebView.url = url;
            updateWebView(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
            updateWebView(false);
            // Ends the loading state and keeps the WebView visible so its error page shows.
            view.setVisibility(VISIBLE);
        }

        @Override public void onPageFinished(WebView view, String url) {
            updateWebView(false);
            view.setVisibility(VISIBLE);
            // Rewrites each anchor whose target is _blank so it opens in the same frame and its
            // href gets the newtab: prefix. A click on such a link then reaches
            // shouldOverrideUrlLoading with that prefix and is sent to an external browser.
            view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');link.setAttribute('href','newtab:'+link.href);}}}");
        }

        @Override public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }
    }

    /**
     * add a javascript interface to the inner WebView
     * @param interfaceObj object exposed to javascript
     * @param interfaceName name used in javascript
     */
    @SuppressLint({ "JavascriptInterface" })
    public void addJavascriptInterface(Object interfaceObj, String interfaceName) {
        // webView must already be bound by onFinishInflate. The object is exposed to page
        // JavaScript under interfaceName, which works because configureWebView enables JavaScript.
        webView.addJavascriptInterface(interfaceObj, interfaceName);
    }

    /**
     * set NLWebViewController visibility
     * @param hasController tag
     */
    public void setControllerStatus(boolean hasController) {
        // While the controller is hidden, the client skips button updates. When it is shown again,
        // the buttons keep their old state until the next page event.
        this.hasController = hasController;
        controller.setVisibility(hasController ? VISIBLE : GONE);
    }

    /**
     * set shadow visibility
     * @param shown tag
     */
    public void setShadowStatus(boolean shown) {
        controllerShadow.setVisibility(shown ? VISIBLE: GONE);
    }

    /**
     * load Url
     * @param url given url, ignored when empty
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        // Remembered for openCurrentUrlExternally. It stays null until a non-empty URL is loaded,
        // and each page started inside the view replaces it.
        this.url = url;
        webView.loadUrl(this.url);
    }

    /**
     * open current Url in external browser
     */
    public void openCurrentUrlExternally() {
        // Does nothing while url is still null, because openInExternalBrowser ignores empty input.
        openInExternalBrowser(this.url);
    }

    /**
     * open given url in external browser
     * @param url a link
     */
    public void openInExternalBrowser(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent browser = new Intent(Intent.ACTION_VIEW, uri);
            try {
                getContext().startActivity(browser);
            } catch (ActivityNotFoundException e) {
                // No app on the device handles this link, so it is not opened.
            }
        }
    }

    //========================================================================================
    //=== NLWebViewController.NavigationListener
    //========================================================================================

    @Override public void goBack() {
        webView.goBack();
    }

    @Override public void goForward() {
        webView.goForward();
    }

    @Override public void reload() {
        webView.reload();
    }

    /**
     * Does by hand what the client's updateWebView(false) does, so the spinner and buttons leave
     * the loading state right after stopLoading.
     */
    @Override public void stop() {
        webView.stopLoading();
        loadingView.setVisibility(GONE);
        if (hasController) {
            controller.updateButtons(false, webView.canGoBack(), webView.canGoForward());
        }
    }

    @Override public void openExternal() {
        openCurrentUrlExternally();
    }
}
