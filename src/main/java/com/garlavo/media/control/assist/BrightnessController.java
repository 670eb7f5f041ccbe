/*
 * Process-wide holder of the player window's brightness, remembering the last value set and
 * otherwise reading a default.
 */
package com.garlavo.media.control.assist;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness of the player's window as a fraction 0..1.
 */
public class BrightnessController {

    private static BrightnessController instance;

    private final Context context;
    /**
     * When the window has no brightness of its own: true reads the system setting, false gives 0.5.
     */
    private final boolean followSystem;
    /**
     * Negative means no value set yet, which sends getBrightness to its fallback.
     */
    private float brightness = -1;

    private BrightnessController(Context context, boolean followSystem) {
        this.context = context;
        this.followSystem = followSystem;
    }

    /**
     * Only the first call has effect and keeps the application context; getInstance returns null
     * until then.
     */
    public static void init(Context context, boolean followSystem) {
        if (instance == null) {
            instance = new BrightnessController(context.getApplicationContext(), followSystem);
        }
    }

    public static BrightnessController getInstance() {
        return instance;
    }

    public float getBrightness() {
        if (brightness >= 0) {
            return brightness;
        }
        if (!followSystem) {
            return 0.5f;
        }
        // The system setting runs 0..255, with 128 if it cannot be read; 255 gives 1.0 and 128
        // about 0.5.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
    }

    /**
     * The value is remembered even for a non-Activity context, which leaves the window unchanged.
     */
    public void setBrightness(Context context, float value) {
        brightness = value;
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.screenBrightness = value;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }
}
