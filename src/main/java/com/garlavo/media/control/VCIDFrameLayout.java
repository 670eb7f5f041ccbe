/*
 * Frame layout holding a single centered TextView that serves as the username overlay, with a
 * configurator for its look. The configurator's setters only store values and return itself for
 * chaining; nothing reaches the TextView until apply copies all three values at once.
 */
package com.garlavo.media.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlavo.media.control.impl.CommonVideoController;

/**
 * Shows the user name watermark over the video while the stream asks for it (flag
 * usernameOverlay); its text is the controller's ${userOverlayMsg}.
 */
public class VCIDFrameLayout extends FrameLayout implements CommonVideoController.IVCIDFrameLayout {

    private final TextView overlayText;
    private final UserOverlayConfigurator configurator = new UserOverlayConfigurator();

    public VCIDFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayText = new TextView(context);
        // Visibility and text are given only through this tag; the layout itself never sets either
        // on the TextView.
        overlayText.setTag("visible=usernameOverlay;text=${userOverlayMsg}");
        addView(overlayText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public UserOverlayConfigurator getUserOverlayConfigurator() {
        return configurator;
    }

    public class UserOverlayConfigurator {

        /**
         * Starts at 0, which as an ARGB color int is fully transparent, so there is no backdrop
         * unless one is set.
         */
        private int backgroundColor;
        private int textColor = Color.WHITE;
        private float textSize = 16;

        public UserOverlayConfigurator setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public UserOverlayConfigurator setTextColor(int color) {
            textColor = color;
            return this;
        }

        public UserOverlayConfigurator setTextSize(float size) {
            textSize = size;
            return this;
        }

        public void apply() {
            overlayText.setBackgroundColor(backgroundColor);
            overlayText.setTextColor(textColor);
            // The float overload of setTextSize takes scaled pixels, so the default 16 follows the
            // user's font scale.
            overlayText.setTextSize(textSize);
        }
    }
}
