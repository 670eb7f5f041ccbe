/*
 * Draws a quarter-circle arc whose start angle follows the uptime clock, and animates it by
 * rescheduling a frame runnable about every 16 ms while running. start and stop only add or remove
 * that runnable. The angle is worked out fresh in each draw, so the arc's position depends on when
 * it is drawn, not on how many frames have run. Frames are scheduled through the drawable's
 * callback, so it animates only while attached to a view.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * An indeterminate spinner: a quarter arc that turns once a second while running.
 */
public class CastProgressDrawable extends Drawable implements Animatable {
    /**
     * About 60 frames a second.
     */
    private static final long FRAME_MS = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Redraws, then books the next frame; stop removes the booked frame, which ends the
            // loop.
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    };

    public CastProgressDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, and insetting the oval by it keeps the stroke
        // inside the bounds; for 100 by 80 bounds the stroke is 8 and the oval is 84 by 64.
        float stroke = Math.min(getBounds().width(), getBounds().height()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(getBounds());
        oval.inset(stroke, stroke);
        // 0 to 999 ms maps to 0 to about 359.6 degrees, one full turn a second; at 250 ms the arc
        // starts at 90 degrees and sweeps 90 more.
        float angle = (SystemClock.uptimeMillis() % 1000) * 0.36f;
        canvas.drawArc(oval, angle, 90, false, paint);
    }

    @Override
    public void start() {
        // The guard keeps a second start from booking a second frame loop.
        if (!running) {
            running = true;
            scheduleSelf(frame, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(frame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, since only the arc is painted and the rest stays clear.
        return PixelFormat.TRANSLUCENT;
    }
}
