/*
 * Shows a URL either in an embedded NLWebView or in an external browser. newInstance stores the
 * URL, the external-browser flag and an optional JavaScript bridge object with its name in the
 * argument bundle. onActivityCreated reads them back. In external mode it hands the URL off and
 * finishes the host activity. Otherwise it registers the bridge when both the object and the name
 * are present, and then loads the URL in the web view.
 */
package com.garlavo.event.core.ui.fragment.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bt.btsport.boxoffice.R;
import com.garlavo.android.nlwidgetkit.webview.NLWebView;
import com.garlavo.engine.ui.fragment.BaseFragment;

import java.io.Serializable;

public class BrowserFragment extends BaseFragment {

    /**
     * Assigned in onViewCreated and used in onActivityCreated, which needs the view to exist by
     * then.
     */
    NLWebView webView;

    public static BrowserFragment newInstance(String url, boolean openInExternalBrowser) {
        // Delegates with no JavaScript bridge, so the web view only loads the page.
        return newInstance(url, null, null, openInExternalBrowser);
    }

    public static BrowserFragment newInstance(String url, Serializable javaScriptInstance,
                                              String interfaceName, boolean openInExternalBrowser) {
        Bundle args = new Bundle();
        args.putString("key.webview.url", url);
        args.putBoolean("key.webview.open.in.ext.browser", openInExternalBrowser);
        // The interface name is stored only together with an instance, so a name passed without an
        // instance is dropped.
        if (javaScriptInstance != null) {
            args.putSerializable("webview.key.js.interface", javaScriptInstance);
            args.putString("webview.key.js.name", interfaceName);
        }
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = view.findViewById(R.id.canal_webview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Bundle args = getArguments();
        // Without arguments nothing is loaded and the web view stays blank.
        if (args == null) return;

        final String url = args.getString("key.webview.url");
        // Defaults to false when the key is absent, which selects the embedded path.
        final boolean openInExternalBrowser = args.getBoolean("key.webview.open.in.ext.browser");
        if (openInExternalBrowser) {
            webView.openInExternalBrowser(url);
            // Finishes the whole host activity right after the hand-off, not just this fragment.
            getActivity().finish();
        } else {
            Serializable instance = args.getSerializable("webview.key.js.interface");
            String interfaceName = args.getString("webview.key.js.name");
            // Both parts are required. A bridge with an empty or null name is not registered.
            if (instance != null && !TextUtils.isEmpty(interfaceName)) {
                webView.addJavascriptInterface(instance, interfaceName);
            }
            // The bridge is added before loadUrl so the page can use it once loading starts.
            webView.loadUrl(url);
        }
    }
}
