/*
 * Shows the events of the configured category root as pages in a ViewPager, together with pager
 * dots, an empty panel and the inherited loading overlay. eventLoader reports category loads back
 * through this fragment's EventCallback methods. The first view creation, access refreshes and
 * retries all trigger those loads. Clicking an event resolves its SEO name and, unless the user is
 * signed in or the event is free, goes through sign-in first. checkAccess then loads that single
 * event with a separate callback. That callback picks a no-access dialog, a blackout alert, direct
 * playback while casting, or a publish-point request that opens the player. One progress dialog
 * spans these steps, and cancelling it cancels the outstanding requests.
 */
package com.garlavo.event.core.ui.fragment.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.bt.btsport.boxoffice.R;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.request.RequestListener;
import com.garlavo.app.core.geo.Geo;
import com.garlavo.common.util.DeviceUtils;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.event.core.application.manager.CastManager;
import com.garlavo.event.core.bean.EventWrapper;
import com.garlavo.event.core.request.EventLoader;
import com.garlavo.event.core.request.PublishPointRequest;
import com.garlavo.event.core.util.CountdownTimer;
import com.garlavo.event.core.ui.activity.impl.PlayerActivity;
import com.garlavo.event.core.ui.activity.impl.SignInActivity;
import com.garlavo.event.core.ui.callback.EventCallback;
import com.garlavo.event.core.ui.fragment.CoreContentFragment;
import com.garlavo.event.core.ui.widget.CorePagerDotsView;
import com.garlavo.event.core.ui.widget.adapter.EventPagerAdapter;
import com.garlavo.event.core.ui.widget.page.EventPageView;
import com.garlavo.event.core.util.DialogFactory;
import com.garlavo.event.core.util.PlayerLauncher;
import com.garlavo.services.bean.NLSFailedgeoInfo;
import com.garlavo.services.request.PublishPointRequestParams;
import com.garlavo.services.response.NLSPublishPointResponse;

import java.util.ArrayList;
import java.util.List;

public class EventsFragment extends CoreContentFragment implements AccessManager.RefreshListener,
        CountdownTimer.AccessListener, EventCallback, EventPageView.PageListener {

    private HorizontalScrollView scrollView;
    private NLImageView emptyBackground;
    private ViewPager viewPager;
    private EventPagerAdapter adapter;
    private CorePagerDotsView pagerDots;
    private View emptyPanel;

    /**
     * Set to false right after the first load call returns. onLoadStart therefore sees it true
     * only if the loader reports the start before load returns.
     */
    private boolean initialLoad = true;

    private EventLoader eventLoader;
    private String categoryRoot;

    /**
     * Null whenever no progress dialog is owned. dismissProgress always clears it, and
     * showProgress creates a new one.
     */
    private AlertDialog progressDialog;

    /**
     * Resolved on each click and read by checkAccess, including after sign-in returns through
     * onActivityResult.
     */
    private String seoName;
    /**
     * Holds the callback of the current access check. Only onDestroy clears it.
     */
    private EventCallback accessCallback;
    /**
     * Created lazily on the first publish-point request and reused for later ones.
     */
    private PublishPointRequest publishPointRequest;
    /**
     * Set by onAccessRefreshed and consumed by the next refresh start, so only that reload blanks
     * the pager into the loading state.
     */
    private boolean pendingAccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, so it outlives view recreation. Category loads report to this
        // fragment, and access checks report to their own callback.
        eventLoader = new EventLoader(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onTimeZoneChanged() {
        super.onTimeZoneChanged();

        if (adapter != null) {
            // Rebinds the pages after the base class has switched DateManager to the new zone.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_events;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // When no category root is configured, no load is made and the empty panel shows at once.
        categoryRoot = AppConfig.config.get("nl.app.settings", "catRoot");
        if (!TextUtils.isEmpty(categoryRoot)) {
            // Passes the same true flag that onAccessRefreshed and onRetry use for their reloads.
            eventLoader.load(categoryRoot, true);
            initialLoad = false;
        } else {
            setEmptyVisible(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            pagerDots.setVisibility(View.GONE);
        }

        // Both registrations are undone in onDestroy, not in onDestroyView.
        Geo.register(geoCallback);
        AccessManager.getInstance().addRefreshListener(this);
    }

    private void initViews() {
        // findView returns null before onCreateView. The unchecked TextView casts below need these
        // ids to be in fragment_events.
        emptyPanel = findView(R.id.empty_panel);
        ((TextView)findView(R.id.empty_title))
                .setText(AppConfig.config.strings.get("nl.p.events.emptytitle"));
        ((TextView)findView(R.id.empty_desc))
                .setText(AppConfig.config.strings.get("nl.p.events.emptydesc"));
        emptyBackground = findView(R.id.empty_bg);
        viewPager = findView(R.id.events_view_pager);
        scrollView = findView(R.id.scrollview);
        pagerDots = findView(R.id.pager_dots);
        // Links the dots to the scroll view that holds them.
        pagerDots.setHorizontalScrollView(scrollView);
        adapter = new EventPagerAdapter(getActivity());
        adapter.setPageListener(this);
        // The fragment receives both page events and access events from every page.
        adapter.setAccessListener(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot on the selected page.
                if (pagerDots != null) {
                    pagerDots.setCurrentPage(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses the dialog, drops registrations and cancels both kinds of in-flight request,
        // so no callback works on a destroyed fragment.
        dismissProgress();

        Geo.unregister(geoCallback);
        AccessManager.getInstance().removeRefreshListener(this);

        eventLoader.cancel();
        if (publishPointRequest != null) {
            publishPointRequest.cancel();
        }
        if (accessCallback != null) {
            accessCallback = null;
        }
    }

    @Override
    public void onLoadStart(boolean refresh) {
        // Load results can arrive after detach. Each callback here returns early in that case and
        // leaves the views alone.
        if (isDetached()) {
            return;
        }

        // Both branches blank the pager behind the loading state. Only the access flag is reset
        // here, so later plain refreshes keep the current pages visible.
        if (refresh && pendingAccess) {
            showEmptyState();
            setEmptyVisible(View.GONE);
            viewPager.setVisibility(View.GONE);
            pendingAccess = false;
        }

        if (refresh && initialLoad) {
            showEmptyState();
            setEmptyVisible(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventsLoaded(List<EventWrapper> events) {
        if (isDetached()) {
            return;
        }

        hideLoadingLayout();
        // An empty result hands the adapter a fresh empty list and hides both the pager and the
        // dots.
        if (events.isEmpty()) {
            setEmptyVisible(View.VISIBLE);
            adapter.setEvents(new ArrayList<EventWrapper>());
            pagerDots.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        } else {
            adapter.setEvents(events);
            setEmptyVisible(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            // Dots appear only for more than one page. For example, 1 event shows the pager alone,
            // while 3 events show the pager and 3 dots.
            if (events.size() > 1) {
                pagerDots.setVisibility(View.VISIBLE);
                pagerDots.setTotalPage(events.size());
                pagerDots.invalidate();
            } else {
                pagerDots.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(Exception e) {
        if (isDetached()) {
            return;
        }

        hideLoadingLayout();
        // A generic failure shows the empty panel with no retry. onNetworkError instead shows the
        // retry overlay and hides the panel.
        setEmptyVisible(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        pagerDots.setVisibility(View.GONE);
    }

    @Override
    public void onNetworkError(String message) {
        if (isDetached()) {
            return;
        }

        showNetworkError();
        setEmptyVisible(View.GONE);
        viewPager.setVisibility(View.GONE);
        pagerDots.setVisibility(View.GONE);
    }

    @Override
    public void onTabSelected(String tab, boolean selected) {
        // no-op.
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onAccessRefreshed() {
        // Any access change reloads the category as a refresh, flagged so onLoadStart shows the
        // loading state. Like a retry, it does nothing when no category root is configured.
        if (!TextUtils.isEmpty(categoryRoot)) {
            pendingAccess = true;
            eventLoader.load(categoryRoot, true);
        }
    }

    @Override
    public void onEventClicked(EventWrapper event) {
        if (event == null) {
            return;
        }

        if (TextUtils.isEmpty(event.getSeoName())) {
            // Falls back to the configured default SEO name when the event has none.
            this.seoName = AppConfig.config.get("nl.app.settings", "eventSEOName");
        } else {
            this.seoName = event.getSeoName();
        }

        // Drops any earlier dialog, so the following showProgress builds a fresh one.
        dismissProgress();
        if (AccessManager.getInstance().isAuthenticated() || hasFreeAccess(event)) {
            checkAccess();
        } else {
            // Request code 1000 routes the result to onActivityResult, which resumes the check
            // only if the user is now signed in.
            startActivityForResult(new Intent(getActivity(), SignInActivity.class), 1000);
        }
    }

    private boolean hasFreeAccess(EventWrapper event) {
        return event.getAccessType() == EventWrapper.AccessType.FREE;
    }

    private void openPlayer(EventWrapper event, NLSPublishPointResponse response) {
        PlayerLauncher.prepare(event);

        Intent intent = new Intent(getActivity(), PlayerActivity.class);
        intent.putExtra("com.garlavo.canal.intent.extra.EXTRA_EVENT_DETAIL", event);
        intent.putExtra("com.garlavo.canal.intent.extra.EVENT_PPT_RESPONSE", response);
        startActivity(intent);
    }

    private final Geo.GeoCallback geoCallback = new Geo.GeoCallback() {
        @Override
        public void onGeoFailed(NLSFailedgeoInfo failedgeoInfo) {
            // Any geo failure marks the whole adapter as blocked, and nothing here clears the flag
            // again.
            adapter.setGeoBlocked(true);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read. Signed-in state alone decides whether the check continues.
        if (requestCode == 1000) {
            if (AccessManager.getInstance().isAuthenticated()) {
                checkAccess();
            }
        }
    }

    private void checkAccess() {
        showProgress(AppConfig.config.strings.get("nl.p.message.checkingaccess"));
        // The false flag is passed, unlike the true flag of the category loads.
        eventLoader.load(seoName, accessCallback = new EventCallback() {
            @Override
            public void onLoadStart(boolean refresh) {
                if (isDetached()) {
                    return;
                }
            }

            @Override
            public void onEventsLoaded(List<EventWrapper> events) {
                if (isDetached()) {
                    return;
                }

                // Results arriving while the fragment is not resumed are ignored, and the
                // progress dialog is dismissed.
                if (isResumed()) {
                    if (events.isEmpty()) {
                        // Resolves to this anonymous callback's own onError, so an empty lookup
                        // shows the player error alert rather than the fragment's empty panel.
                        onError(null);
                    } else if (events.get(0).isNoAccess()) {

                        dismissProgress();
                        new NoAccessDialogFragment()
                                .show(getChildFragmentManager(), "NoAccessDialogFragment");

                    } else if (events.get(0).isBlackout()) {

                        dismissProgress();
                        DialogFactory.showAlert(getActivity(),
                                "",
                                AppConfig.config.strings.get("nl.message.contentblackout"),
                                AppConfig.config.strings.get("nl.ui.ok"));

                    } else if (CastManager.getInstance().getSession().isConnected()) {
                        dismissProgress();
                        openPlayer(events.get(0), null);
                    } else {
                        // The progress dialog stays up until the publish-point request finishes.
                        requestPublishPoint(events.get(0));
                    }
                } else {
                    dismissProgress();
                }
            }

            @Override
            public void onError(Exception exception) {
                if (isDetached()) {
                    return;
                }

                dismissProgress();

                DialogFactory.showAlert(getActivity(),
                        AppConfig.config.strings.get("nl.ui.error"),
                        AppConfig.config.strings.get("nl.player.error"),
                        AppConfig.config.strings.get("nl.ui.ok"));
            }

            @Override
            public void onNetworkError(String message) {
                if (isDetached()) {
                    return;
                }

                dismissProgress();

                DialogFactory.showAlert(getActivity(),
                        AppConfig.config.strings.get("nl.ui.error"),
                        AppConfig.config.strings.get("nl.message.networkerrormsg"),
                        AppConfig.config.strings.get("nl.ui.ok"));
            }
        }, false);

        // Cancelling the progress dialog aborts the access lookup.
        if (progressDialog != null) {
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    eventLoader.cancel();
                }
            });
        }
    }

    private void requestPublishPoint(final EventWrapper event) {
        if (publishPointRequest == null) {
            publishPointRequest = new PublishPointRequest();
        }

        // The parameters are built from the event. DRM events also get the DRM flag and this
        // device's id.
        PublishPointRequestParams params = event.generatePPT(getContext());
        String deviceId = DeviceUtils.getDeviceId(getActivity());
        if (event.isDRM()) {
            params.setDrm(true);
            params.putParam("deviceid", deviceId);
        }
        publishPointRequest.load(params, new RequestListener<NLSPublishPointResponse>() {

            @Override
            public void onError(VolleyError error) {
                if (isDetached()) {
                    return;
                }

                // Error dialogs reuse the fragment's activity, so the detach check above must come
                // first.
                dismissProgress();
                // A NoConnectionError gets the network-error text; every other error gets the generic
                // player error.
                if (error instanceof NoConnectionError) {
                    DialogFactory.showAlert(getActivity(),
                            AppConfig.config.strings.get("nl.ui.error"),
                            AppConfig.config.strings.get("nl.message.networkerrormsg"),
                            AppConfig.config.strings.get("nl.ui.ok"));
                } else {
                    DialogFactory.showAlert(getActivity(),
                            AppConfig.config.strings.get("nl.ui.error"),
                            AppConfig.config.strings.get("nl.player.error"),
                            AppConfig.config.strings.get("nl.ui.ok"));
                }
            }

            @Override
            public void onSuccess(NLSPublishPointResponse nlsPublishPointResponse) {
                dismissProgress();
                // A missing response or a missing path is treated the same as a player error.
                if (nlsPublishPointResponse == null || nlsPublishPointResponse.getPath() == null) {
                    DialogFactory.showAlert(getActivity(),
                            AppConfig.config.strings.get("nl.ui.error"),
                            AppConfig.config.strings.get("nl.player.error"),
                            AppConfig.config.strings.get("nl.ui.ok"));
                } else {
                    openPlayer(event, nlsPublishPointResponse);
                }
            }
        });

        if (progressDialog != null) {
            // Replaces the listener set in checkAccess, so cancelling now aborts both the lookup
            // and the publish-point request.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    eventLoader.cancel();
                    publishPointRequest.cancel();
                }
            });
        }
    }

    @Override
    public void onRetry() {
        // A retry does nothing when no category root is configured.
        if (!TextUtils.isEmpty(categoryRoot)) {
            eventLoader.load(categoryRoot, true);
        }
    }

    private void showProgress(String message) {
        // Builds the dialog through DialogFactory only when none is owned. Otherwise it updates
        // the message and shows it again if hidden.
        if (progressDialog == null) {
            progressDialog = DialogFactory.showProgressDialog(getActivity(), message, false);
        } else {
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showProgress always creates a
        // new one.
        progressDialog = null;
    }

    private void setEmptyVisible(int visibility) {
        if (visibility == View.VISIBLE) {
            emptyPanel.setVisibility(visibility);
            // Reloads the stay-tuned image from the configured path each time the panel is shown,
            // with the device-type placeholder filled from the resolved device name.
            emptyBackground.loadImage(
                    AppConfig.config.get("nl.image.path.staytuned",
                            AppConfig.config.placeholders.get("deviceType",
                                    AppConfig.config.resolve("deviceName"))), true);
        } else {
            emptyPanel.setVisibility(View.GONE);
        }
    }
}
