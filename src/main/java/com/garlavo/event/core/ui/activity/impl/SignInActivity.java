package com.garlavo.event.core.ui.activity.impl;

import android.os.Bundle;

import com.bt.btsport.boxoffice.R;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.event.core.ui.activity.CoreBaseActivity;
import com.garlavo.event.core.ui.fragment.impl.SignInFragment;

/**
 * Hosts the sign-in screen under a toolbar whose back icon closes it; the fragment finishes it
 * after a successful sign-in.
 */
public class SignInActivity extends CoreBaseActivity {

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);

        setActionBarTitle(AppConfig.Localization.Strings.get("nl.ui.login"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sign_in_container, new SignInFragment())
                    .commit();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sign_in;
    }
}
