/*
 * Extends the Cast SDK mini controller with a line naming the device being cast to, under the
 * title. onInflate reads a subtitle text appearance from the XML attributes. onCreateView finds
 * the title and casting-to views, applies that appearance and fills in the text. A session
 * listener added in onViewCreated and removed in onDestroyView refreshes the text whenever cast
 * visibility changes.
 */
package com.garlavo.android.chromecast.ui.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment;
import com.garlavo.android.chromecast.CastLocalizer;
import com.garlavo.android.chromecast.CastManagerProvider;
import com.garlavo.android.chromecast.CastResourceIds.CastAttrs;
import com.garlavo.android.chromecast.CastResourceIds.CastIds;
import com.garlavo.android.chromecast.CastResourceIds.CastStrings;
import com.garlavo.android.chromecast.CastResourceIds.CastStyleables;
import com.garlavo.android.chromecast.CastResourceIds.CastStyles;
import com.garlavo.android.chromecast.listener.CastSessionListener;
import com.garlavo.android.chromecast.util.CastUtils;

/**
 * A {@link MiniControllerFragment} that also shows the name of the device being cast to.
 */
public class CastMiniControllerFragment extends MiniControllerFragment {
    /**
     * Style resource read in onInflate; 0 means none was set, so the casting-to view keeps the
     * appearance from its layout.
     */
    private int mSubtitleTextAppearance;
    private TextView mTitleView;
    private TextView mCastingToView;

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // Attributes resolve from the XML first, then the theme's castMiniControllerStyle
        // attribute, then the CastMiniController default style.
        TypedArray array = context.obtainStyledAttributes(attrs,
                CastStyleables.CastMiniController,
                CastAttrs.castMiniControllerStyle,
                CastStyles.CastMiniController);
        mSubtitleTextAppearance = array.getResourceId(
                CastStyleables.CastMiniController_castSubtitleTextAppearance, 0);
        // The array goes back to the pool here and must not be read after this call.
        array.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        mTitleView = root.findViewById(CastIds.title_view);
        mCastingToView = root.findViewById(CastIds.casting_to_view);
        if (mCastingToView != null && mSubtitleTextAppearance != 0) {
                mCastingToView.setTextAppearance(getActivity(), mSubtitleTextAppearance);
        }
        // Filled at once so the first frame already shows the right state, without waiting for a
        // session callback.
        updateCastingText();
        return root;
    }

    private void updateCastingText() {
        // A layout without casting_to_view leaves everything unchanged.
        if (mCastingToView == null) { return; }

        String deviceName = CastManagerProvider.getInstance().getCastingTo();
        // A null or empty name hides the line and lets the title use two lines. Otherwise the text
        // becomes the localized prefix, a space and the name, and the title drops to one line, so
        // the two views together still take two lines.
        if (TextUtils.isEmpty(deviceName)) {
            mCastingToView.setVisibility(View.GONE);
            mTitleView.setMaxLines(2);
        } else {
            mCastingToView.setVisibility(View.VISIBLE);
            CastUtils.setText(mCastingToView, CastLocalizer.getInstance().getString(
                    getContext(), CastStrings.nl_cast_castingto) + " " + deviceName);
            mTitleView.setMaxLines(1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CastManagerProvider.getInstance().addSessionListener(mCastListener);
    }


    @Override
    public void onDestroyView() {
        // Removed before the views go away, so a late callback cannot update destroyed views.
        CastManagerProvider.getInstance().removeSessionListener(mCastListener);
        super.onDestroyView();
    }

    /**
     * Any visibility change only re-reads the device name; the flag itself is not used.
     */
    private final CastSessionListener mCastListener
            = new CastSessionListener() {

        @Override
        public void onVisibilityChanged(boolean show) {
            updateCastingText();
        }
    };
}
