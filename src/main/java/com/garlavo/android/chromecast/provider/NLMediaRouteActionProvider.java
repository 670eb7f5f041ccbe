/*
 * Supplies the action bar's cast route button and keeps its color in step with the provider's
 * setting. The color is held in a field from construction and applied when the button is created.
 * Either setter also pushes the new color to the live button if one exists.
 */
package com.garlavo.android.chromecast.provider;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.app.MediaRouteButton;

import com.garlavo.android.chromecast.CastManagerProvider;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteButton;

public class NLMediaRouteActionProvider extends MediaRouteActionProvider {

    /**
     * Falls back to white when no cast manager is registered at construction time.
     */
    private int mButtonColor = CastManagerProvider.getCastManager() == null ? Color.WHITE :
            CastManagerProvider.getCastManager().getButtonColor();

    private NLMediaRouteButton mMediaRouteButton;

    public NLMediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public MediaRouteButton onCreateMediaRouteButton() {
        mMediaRouteButton = new NLMediaRouteButton(getContext());
        mMediaRouteButton.setCastButtonStyle(mButtonColor);
        mMediaRouteButton.setSupport(true);
        return mMediaRouteButton;
    }

    /**
     *
     * @param isLight if true, use a white button,
     *                              otherwise, use a black button
     */
    public void setCastButtonStyle(boolean isLight) {
        mButtonColor = isLight ? Color.WHITE : Color.BLACK;
        // Before the button is created the color is only stored, and onCreateMediaRouteButton
        // applies it later.
        if (mMediaRouteButton != null) {
            mMediaRouteButton.setCastButtonStyle(mButtonColor);
        }
    }

    public void setCastButtonStyle(int color) {
        mButtonColor = color;
        if (mMediaRouteButton != null) {
            mMediaRouteButton.setCastButtonStyle(mButtonColor);
        }
    }
}
