/*
 * A dialog telling the user they have no access, with a title, a description, an optional link
 * line and an OK button, all filled from localized strings. The dialog's title bar is removed
 * before the base class inflates the content layout. The close button and OK both only dismiss the
 * dialog and report nothing back.
 */
package com.garlavo.event.core.ui.fragment.impl;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bt.btsport.boxoffice.R;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.event.core.ui.fragment.CoreBaseDialogFragment;

public class NoAccessDialogFragment extends CoreBaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Window w = getDialog().getWindow();
        if (w != null) {
            // requestFeature has to be called before content is added to the window, which is why
            // it comes before super.onCreateView inflates the layout.
            w.requestFeature(Window.FEATURE_NO_TITLE);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View closeBtn = findView(R.id.close_btn);
        // The title view is looked up by the support library's title id, so the layout must use
        // that id rather than an app-defined one.
        TextView title = findView(android.support.v4.R.id.title);
        title.setText(AppConfig.Localization.Strings.get("nl.p.events.noaccesstitle"));
        TextView desc = findView(R.id.desc);
        desc.setText(AppConfig.Localization.Strings.get("nl.p.events.noaccessdesc"));
        final TextView site = findView(R.id.site);
        // TextUtils.isEmpty is true for both null and "", so a missing site string hides the line
        // entirely instead of showing blank space.
        if (TextUtils.isEmpty(AppConfig.Localization.Strings.get("nl.p.events.noaccesssite"))) {
            site.setVisibility(View.GONE);
        } else {
            // Html.fromHtml turns the markup into styled spans, and LinkMovementMethod makes any
            // link spans respond to taps; without it, links would render but not open.
            site.setText(Html.fromHtml(AppConfig.Localization.Strings.get("nl.p.events.noaccesssite")));
            site.setMovementMethod(LinkMovementMethod.getInstance());
        }
        Button button = findView(R.id.ok_btn);
        button.setText(AppConfig.Localization.Strings.get("nl.ui.ok"));

        // The close button and OK behave identically: each just dismisses the dialog.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comp_no_access;
    }
}
