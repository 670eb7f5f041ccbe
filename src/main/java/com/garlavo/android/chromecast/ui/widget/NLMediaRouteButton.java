/*
 * Shows a media route button only when both the caller and the cast provider allow casting, and
 * can tint its icon with one color. setVisibility is overridden so that, while unsupported, any
 * visibility request becomes GONE.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.app.MediaRouteButton;
import android.util.AttributeSet;

import com.garlavo.android.chromecast.CastManagerProvider;
import com.garlavo.android.chromecast.CastResourceIds.CastDrawables;

public class NLMediaRouteButton extends MediaRouteButton {

    private boolean supported;

    public NLMediaRouteButton(Context context) {
        super(context);
    }

    public NLMediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLMediaRouteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Deprecated
    public void setCastButtonStyle(boolean darkMode) {
        // Maps dark mode to white and light mode to black.
        setCastButtonStyle(darkMode ? Color.WHITE : Color.BLACK);
    }

    public void setCastButtonStyle(int color) {
        // mutate gives this button its own drawable state, so the color filter does not tint other
        // users of the same resource.
        Drawable drawable = getResources().getDrawable(CastDrawables.mr_button_dark).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        setRemoteIndicatorDrawable(drawable);
    }

    public void setSupport(boolean support) {
        // Both the caller's flag and provider support must be true; the result then drives the
        // button's visibility.
        supported = support && CastManagerProvider.getInstance().isCastSupported();
        setVisibility(supported ? VISIBLE : GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // Until setSupport(true) succeeds, the field is false, so every visibility request is
        // turned into GONE.
        super.setVisibility(supported ? visibility : GONE);
    }
}
