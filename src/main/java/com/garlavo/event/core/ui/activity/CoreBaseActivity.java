/*
 * Base activity for app screens that wires each screen into app-wide listeners and common chrome.
 * superOnCreate registers locale, geo, access, device and timezone listeners, inflates the
 * subclass layout and sets up an optional toolbar. superOnDestroy removes the same listeners and
 * cancels any pending sign-out request, so the two must stay paired. Key events go to the cast
 * controller first and the home button finishes the screen. signOut shows progress, runs the
 * request and reports the outcome, stopping remote playback on success.
 */
package com.garlavo.event.core.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.bt.btsport.boxoffice.R;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.CastController;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.application.manager.LocaleManager;
import com.garlavo.app.core.geo.Geo;
import com.garlavo.app.core.geo.Geo.GeoCallback;
import com.garlavo.app.core.ui.activity.AppGeoActivity;
import com.garlavo.app.core.util.Toasts;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.engine.ui.activity.BaseActionBarActivity;
import com.garlavo.event.core.application.manager.CastManager;
import com.garlavo.event.core.ui.widget.callback.ActivityCallbacks;
import com.garlavo.event.core.util.DialogFactory;
import com.garlavo.services.bean.NLSFailedgeoInfo;
import com.garlavo.services.response.NLSAbsCodeResponse;

import java.util.TimeZone;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 基本的Activity，继承{@link BaseActionBarActivity}。
 * 加入了一些快速实现App内公共行为的代码，以及维护了一些App级的监听器，充当了中转的作用。
 */
public abstract class CoreBaseActivity extends BaseActionBarActivity implements AccessManager.Listener, ActivityCallbacks {
    protected CastController castController;
    private Request pendingRequest;
    private BroadcastReceiver timezoneReceiver;
    protected Toolbar toolbar;

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);

        // Runs before the layout is set; superOnDestroy removes this activity from DeviceManager
        // whether or not an override of registerAppListeners added it.
        registerAppListeners();

        setContentView(getLayoutResId());

        LocaleManager.getInstance().addListener(restartListener);
        Geo.register(geoListener);
        AccessManager.getInstance().addListener(this);
        registerTimezoneReceiver();

        // The toolbar is optional: when the layout has no view with getToolbarId, no support
        // action bar is set and setupToolbar is skipped.
        toolbar = findViewById(getToolbarId());
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            setupToolbar();
        }

        // Fetched last and may be null; dispatchKeyEvent and the sign-out success path both check
        // for null before using it.
        castController = CastManager.getInstance().getCastController();
    }

    protected abstract int getLayoutResId();

    protected int getToolbarId() {
        return R.id.toolbar;
    }

    protected void registerAppListeners() {
        DeviceManager.getInstance().addListener(this);
    }

    @Override
    public void onFlagChanged(String flag, boolean isGranted) {
        //NO OP
    }

    protected int getNavigationIconResId() {
        return R.drawable.icon_toolbar_back_selector;
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // A value of zero or less skips setting a navigation icon, which lets subclasses opt out
        // of the back icon.
        int resId = getNavigationIconResId();
        if (resId > 0) {
            toolbar.setNavigationIcon(resId);
        }
    }

    protected void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Title display is turned back on here because setupToolbar hides it; a null title is
            // shown as an empty string.
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title == null ? "" : title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled; other items return false without reaching the
        // superclass handler.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        return handleHomeSelected();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The cast controller sees each key event first; if it consumes the event, normal dispatch
        // is skipped.
        if (castController != null && castController.handleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    protected boolean handleHomeSelected() {
        finish();
        return true;
    }

    @Override
    public void onAccessChanged(boolean accept) {
        //NO OP
    }

    @Override
    public void signOut() {
        // The dialog and request are posted through runDelayed with a delay of 55 rather than run
        // inline.
        runDelayed(55, new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = DialogFactory.showProgressDialog(CoreBaseActivity.this,
                        AppConfig.Localization.Strings.get("nl.p.account.signingout"), false);
                // Only one sign-out request is held at a time. An earlier one is cancelled and
                // dropped before the new one is stored.
                if (pendingRequest != null) {
                    pendingRequest.cancel();
                    pendingRequest = null;
                }
                pendingRequest = AccessManager.getInstance().signOut(new AccessManager.Callback() {
                    @Override
                    public void onSuccess(NLSAbsCodeResponse response) {
                        // On success, remote playback is stopped only when the cast controller is
                        // connected, has an active remote session and returns a media client.
                        dialog.dismiss();

                        if (castController != null && castController.isConnected() && castController.isRemoteSessionActive()) {
                            RemoteMediaClient remoteMediaClient = castController.getRemoteMediaClient();
                            if (remoteMediaClient != null) {
                                remoteMediaClient.stop();
                            }
                        }

                        Toast.makeText(CoreBaseActivity.this, AppConfig.Localization.Strings.get("nl.message.signoutsuccess"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // Failure and error both dismiss the dialog and show the same sign-out
                        // failed message.
                        dialog.dismiss();
                        Toasts.show(CoreBaseActivity.this, AppConfig.Localization.Strings.get("nl.message.signoutfailed"));
                    }

                    @Override
                    public void onError(Throwable error) {
                        dialog.dismiss();
                        Toasts.show(CoreBaseActivity.this, AppConfig.Localization.Strings.get("nl.message.signoutfailed"));
                    }
                });
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the default font configured in the application apply to
        // this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void superOnDestroy() {
        super.superOnDestroy();

        LocaleManager.getInstance().removeListener(restartListener);
        Geo.unregister(geoListener);
        unregisterTimezoneReceiver();
        // Cancels an in-flight sign-out request so it does not outlive the activity.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        AccessManager.getInstance().removeListener(this);
        DeviceManager.getInstance().removeListener(this);
    }

    // 语言切换后重新启动当前页面
    private final LocaleManager.Listener restartListener = new LocaleManager.Listener() {
        @Override
        public void onChanged(LocaleManager manager) {
            // Starts a new instance with the same intent, so it receives the same extras, then
            // finishes the current one.
            Intent intent = getIntent();
            startActivity(intent);
            finish();
        }
    };

    private final GeoCallback geoListener = new GeoCallback() {
        @Override
        public void onGeoFailed(NLSFailedgeoInfo info) {
            // The geo-failure screen opens only when isReady() is true, but this activity finishes
            // either way.
            if (isReady()) {
                startActivity(AppGeoActivity.createIntent(CoreBaseActivity.this, info));
            }

            finish();
        }
    };

    private void registerTimezoneReceiver() {
        timezoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The device default time zone is pushed into DateManager before the
                // onTimezoneChanged hook runs, so overrides already see the new zone.
                if (Intent.ACTION_TIMEZONE_CHANGED.equalsIgnoreCase(intent.getAction())) {
                    DateManager.getInstance().setTimeZone(TimeZone.getDefault());//update timezone
                    onTimezoneChanged();
                }
            }
        };

        IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(timezoneReceiver, filter);
    }

    private void unregisterTimezoneReceiver() {
        // The null check guards against unregistering a receiver that was never created.
        if (timezoneReceiver != null) {
            unregisterReceiver(timezoneReceiver);
        }
    }

    /**
     * Hook called after each time zone change broadcast; the default does nothing.
     */
    protected void onTimezoneChanged() {
        //NO OP
    }
}
