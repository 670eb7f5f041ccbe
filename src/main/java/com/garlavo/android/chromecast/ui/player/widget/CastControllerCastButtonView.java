/*
 * A cast controller widget with no behavior beyond its base class: it shows and hides with the
 * session and receives the remote media hooks.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CastControllerCastButtonView extends CastControllerBaseView {

    public CastControllerCastButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastControllerCastButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
