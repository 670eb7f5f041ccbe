/*
 * Draws a progress ring: a thin full circle in circleColor, plus an arc in progressColor when
 * progress is above 0. The arc starts at the top and sweeps clockwise by progress percent of 360
 * degrees. Colours come first from the theme's colorPrimary and colorPrimaryDark, and the stroke
 * width from a dimension resource. A Style built with its Builder may override any of the three.
 * setProgress only stores the value and schedules a redraw; onDraw derives all geometry from the
 * current size.
 */
package com.garlavo.android.nlwidgetkit.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.android.nlwidgetkit.R;

public class NLBaseProgressCircle extends View {
    private Paint paint;
    private RectF arcBounds;
    private float strokeWidth;
    private int progressColor;
    private int circleColor;
    private int progress;

    public NLBaseProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    public NLBaseProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    /**
     * For creating the view in code: no XML attributes are read, and the Style supplies overrides.
     */
    public NLBaseProgressCircle(Context context, Style style) {
        super(context);
        initPaint(style);
    }

    private void initDefaults() {
        initPaint(null);
    }

    /**
     * Theme colours are read first, then the stroke width resource, then any Style values
     * overwrite them; -1 marks an unset Style field, so an ARGB colour equal to -1 (opaque white)
     * is read as unset.
     */
    private void initPaint(Style style) {
        readThemeColors();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        arcBounds = new RectF();

        strokeWidth = getContext().getResources().getDimension(R.dimen.default_stroke_width);

        if (style != null) {
            if (style.getCircleColor() != -1) {
                circleColor = style.getCircleColor();
            }

            if (style.getProgressColor() != -1) {
                progressColor = style.getProgressColor();
            }

            if (style.getStrokeWidth() != -1) {
                strokeWidth = style.getStrokeWidth();
            }
        }
    }

    private void readThemeColors() {
        // With a null attribute set, the values come only from the theme; indices 0 and 1 follow
        // the array order, and a missing attribute yields 0, which is transparent.
        TypedArray a = getContext().obtainStyledAttributes(null, new int[] {
                R.attr.colorPrimary,
                R.attr.colorPrimaryDark});
        try {
            progressColor = a.getColor(0,0);
            circleColor = a.getColor(1,0);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is inset by half the border stroke so the stroke stays inside the view: for
        // width 100 and border 4, the radius is 48 and the stroke spans 46 to 50.
        int centre = getWidth()/2;
        float borderWidth = getContext().getResources().getDimension(R.dimen.border_width);
        float radius = centre - borderWidth/2;

        paint.setColor(circleColor);
        paint.setStrokeWidth(borderWidth);
        canvas.drawCircle(centre, centre, radius, paint);
        if (progress > 0) {
            paint.setColor(progressColor);
            paint.setStrokeWidth(strokeWidth);
            // Insets the arc by half of stroke plus 2: for a stroke of 6 the inset is 4, so the
            // stroke's outer edge lies 1 pixel inside the view.
            float reserve = strokeWidth + 2;
            arcBounds.set(reserve/2, reserve/2, getWidth() - reserve/2, getHeight() - reserve/2);
            // The float cast avoids integer division: a progress of 25 gives 0.25 times 360, which
            // is 90 degrees, drawn from 270 (the top) clockwise.
            float sweepAngle = (float) progress/100*360;
            canvas.drawArc(arcBounds, 270, sweepAngle, false, paint);
        }
    }

    /**
     * postInvalidate schedules the redraw on the UI thread, so this can be called from other
     * threads.
     */
    public synchronized void setProgress(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    /**
     * Keeps a reference to its Builder rather than copying values, so changing the Builder after
     * build() changes what the getters return.
     */
    public static class Style {
        Builder builder;

        public Style(Builder builder) {
            this.builder = builder;
        }

        public int getCircleColor() {
            return builder.circleColor;
        }

        public int getProgressColor() {
            return builder.progressColor;
        }

        public float getStrokeWidth() {
            return builder.strokeWidth;
        }

        public static class Builder {
            /**
             * -1 means not set; initPaint keeps the theme or resource value for any field left at
             * -1.
             */
            int circleColor = -1;
            int progressColor = -1;
            float strokeWidth = -1;

            public Builder() {
            }

            public Builder circleColor(int color) {
                this.circleColor = color;
                return this;
            }

            public Builder progressColor(int color) {
                this.progressColor = color;
                return this;
            }

            public Builder strokeWidth(float strokeWidth) {
                this.strokeWidth = strokeWidth;
                return this;
            }

            public Style build() {
                return new Style(this);
            }
        }
    }
}
