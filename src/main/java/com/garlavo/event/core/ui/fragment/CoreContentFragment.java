/*
 * Adds an optional loading overlay, the view with id loading_layout, to the content fragment base.
 * The show methods make it visible and then put it into a loading or message state.
 * hideLoadingLayout fades it out and then removes it from layout. The fragment registers itself as
 * the overlay's retry listener but leaves onRetry to subclasses. When the layout has no such view,
 * every method here does nothing.
 */
package com.garlavo.event.core.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

import com.bt.btsport.boxoffice.R;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.event.core.ui.widget.LoadingLayout;

public abstract class CoreContentFragment extends CoreBaseFragment implements LoadingLayout.RetryListener {

    private LoadingLayout loadingLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Null when the subclass layout lacks this id. Each method below checks for that.
        loadingLayout = findView(R.id.loading_layout);
        if (loadingLayout != null) {
            loadingLayout.setOnRetryListener(this);
        }
    }

    public void hideLoadingLayout() {
        if (loadingLayout != null) {
            // Fades to transparent over 500 ms. The listener then sets GONE and restores alpha 1,
            // so the next showLoadingLayout displays it fully opaque.
            ViewCompat.animate(loadingLayout).setDuration(500).alpha(0).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                }

                @Override
                public void onAnimationEnd(View view) {
                    loadingLayout.setVisibility(View.GONE);
                    loadingLayout.setAlpha(1);
                }

                @Override
                public void onAnimationCancel(View view) {
                }
            }).start();
        }
    }

    public void showLoadingLayout() {
        if (loadingLayout != null) {
            // Ends a running fade-out first, so its end listener cannot hide the layout after this.
            ViewCompat.animate(loadingLayout).cancel();
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show the loading layout in its loading state.
     */
    public void showEmptyState() {
        showLoadingLayout();
        if (loadingLayout != null) {
            // Visibility is set first by showLoadingLayout, and only then is the content switched
            // to the loading indicator.
            loadingLayout.showLoading();
        }
    }

    /**
     * Show network error, and retry button.
     */
    public void showNetworkError() {
        showLoadingLayout();
        // The icon is a local drawable, and the message and retry texts come from the configured
        // strings by key. showError also makes the layout visible.
        showError(R.drawable.icon_network_error,
                AppConfig.config.strings.get("nl.message.networkerrormsg"),
                AppConfig.config.strings.get("nl.message.retry"));
    }

    /**
     * Show an error with its icon, message and retry text.
     */
    public void showError(int iconRes, String message, String retryMessage) {
        showLoadingLayout();
        if (loadingLayout != null) {
            // The retry text is passed with the message. Tapping retry reaches this fragment's
            // onRetry through the listener set in onViewCreated.
            loadingLayout.showMessage(iconRes, message, retryMessage);
        }
    }
}
