/*
 * Shows one centered text, the localized geo-block message, as the whole screen; callers build the
 * launching intent with createIntent.
 */
package com.garlavo.app.core.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.services.bean.NLSFailedgeoInfo;

/**
 * Tells the user that the service is not available where they are.
 */
public class AppGeoActivity extends Activity {

    public static final String EXTRA_GEO_INFO = "com.garlavo.app.core.intent.extra.GEO_INFO";

    public static Intent createIntent(Context context, NLSFailedgeoInfo info) {
        // The failure info travels as an intent extra under EXTRA_GEO_INFO.
        return new Intent(context, AppGeoActivity.class).putExtra(EXTRA_GEO_INFO, info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        // Looked up by key in the configuration's strings section; a missing key gives null, which
        // a TextView shows as empty text.
        message.setText(AppConfig.Localization.Strings.get("nl.message.geoblocked"));
        setContentView(message);
    }
}
