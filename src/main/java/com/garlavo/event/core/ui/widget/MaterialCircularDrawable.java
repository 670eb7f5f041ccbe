/*
 * A single ValueAnimator runs from 0 to 360 degrees each second without end and invalidates the
 * drawable on every frame. draw uses the current value as the start angle of a fixed 270-degree
 * sweep. One Paint and one RectF, reused on every draw, hold the stroke, bounds and color. start,
 * stop and isRunning follow the animator.
 */
package com.garlavo.event.core.ui.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * A three-quarter arc that turns once a second while running.
 */
public class MaterialCircularDrawable extends Drawable implements Animatable {
    private static final float SWEEP = 270F;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final ValueAnimator rotation = ValueAnimator.ofFloat(0F, 360F);

    public MaterialCircularDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        rotation.setDuration(1000);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame redraws so the arc visibly turns.
                invalidateSelf();
            }
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A square centred in the bounds, inset by the stroke so the arc is not clipped.
        float size = Math.min(bounds.width(), bounds.height());
        // For example, 100 by 60 bounds give size 60 and stroke 6: a 60-pixel square centred in
        // the bounds, inset by 6 to 48 pixels.
        float stroke = size / 10;
        paint.setStrokeWidth(stroke);
        arcBounds.set(bounds.exactCenterX() - size / 2, bounds.exactCenterY() - size / 2,
                bounds.exactCenterX() + size / 2, bounds.exactCenterY() + size / 2);
        arcBounds.inset(stroke, stroke);
        canvas.drawArc(arcBounds, (Float) rotation.getAnimatedValue(), SWEEP, false, paint);
    }

    @Override
    public void start() {
        // Skips a second start, which would restart the turn from zero.
        if (!rotation.isStarted()) {
            rotation.start();
        }
    }

    @Override
    public void stop() {
        // cancel leaves the last angle, so a stopped arc stays where it was until the next start
        // begins again from zero.
        rotation.cancel();
    }

    @Override
    public boolean isRunning() {
        return rotation.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the arc covers only part of the bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
