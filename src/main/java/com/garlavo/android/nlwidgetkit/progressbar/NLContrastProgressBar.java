/*
 * Draws a bar split into two panels, left and right, separated by a slanted edge. Their widths
 * follow an XML ratio string such as 3:1, and an optional divider band of its own colour can sit
 * between them. Layout computes the divider's x position and the slant offset. onDraw then paints
 * the right panel, the divider and finally the left panel, each as a path sharing the same leaning
 * edge. RenderTask repeats the same drawing into an offscreen bitmap, reusing the panel methods,
 * and stores it in cachedBitmap.
 */
package com.garlavo.android.nlwidgetkit.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.android.nlwidgetkit.R;

import java.lang.ref.WeakReference;

public class NLContrastProgressBar extends View {
    protected int leftColor;
    protected int rightColor;
    /**
     * The x position where the left panel's slanted edge crosses mid-height; set on every layout.
     */
    protected float dividerPosition;
    protected float dividerWidth;
    protected int dividerColor;
    /**
     * Expected as two numbers joined by a colon, such as 3:1; null or empty means an even split.
     */
    protected String contrastRatio;

    private Paint basePaint;
    private Paint leftPaint;
    private Paint rightPaint;
    private Paint dividerPaint;

    private Path leftPath;
    private Path rightPath;
    private Path dividerPath;

    /**
     * Horizontal shift of the edge from mid-height to the top or bottom: the top point sits this
     * far right of dividerPosition and the bottom point this far left.
     */
    private float skewOffset;
    /**
     * Volatile so that a bitmap written by RenderTask on another thread is visible to readers on
     * other threads.
     */
    private volatile Bitmap cachedBitmap;

    /**
     * Holds the bar only weakly, so a pending task does not keep a detached view in memory.
     */
    private RenderTask renderTask = new RenderTask(this);

    public NLContrastProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NLContrastProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        // Paints are set up after attributes are read, because the divider paint takes its colour
        // and width from them.
        initPaints();
        initPaths();
    }

    private void initPaths() {
        leftPath = new Path();
        rightPath = new Path();
        dividerPath = new Path();
    }

    private void initPaints() {
        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        basePaint.setStyle(Paint.Style.FILL);

        leftPaint = new Paint();
        leftPaint.setAntiAlias(true);
        leftPaint.setStyle(Paint.Style.FILL);

        rightPaint = new Paint();
        rightPaint.setAntiAlias(true);
        rightPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // With no attributes, the colours stay 0 (transparent), the divider width stays 0 and the
        // ratio stays null, giving an even split.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NLContrastProgressBar, 0, 0);
        if (typedArray.hasValue(R.styleable.NLContrastProgressBar_leftPanelColor)) {
            leftColor = typedArray.getColor(R.styleable.NLContrastProgressBar_leftPanelColor, context.getResources().getColor(R.color.color_white));
        } else {
            leftColor = context.getResources().getColor(R.color.color_white);
        }
        if (typedArray.hasValue(R.styleable.NLContrastProgressBar_rightPanelColor)) {
            rightColor = typedArray.getColor(R.styleable.NLContrastProgressBar_rightPanelColor, context.getResources().getColor(R.color.color_grey));
        } else {
            rightColor = context.getResources().getColor(R.color.color_grey);
        }
        if (typedArray.hasValue(R.styleable.NLContrastProgressBar_dividerColor)) {
            dividerColor = typedArray.getColor(R.styleable.NLContrastProgressBar_dividerColor, context.getResources().getColor(android.R.color.transparent));
        } else {
            dividerColor = context.getResources().getColor(android.R.color.transparent);
        }
        // An absent width leaves 0, which makes onDraw use the thin shadowed strip in place of the
        // divider band.
        if (typedArray.hasValue(R.styleable.NLContrastProgressBar_dividerWidth)) {
            dividerWidth = typedArray.getDimension(R.styleable.NLContrastProgressBar_dividerWidth, 0F);
        }
        if (typedArray.hasValue(R.styleable.NLContrastProgressBar_contrastRatio)) {
            contrastRatio = typedArray.getString(R.styleable.NLContrastProgressBar_contrastRatio);
        }
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Recomputed on each layout because both this and the slant offset depend on the measured
        // size; the slant uses integer half-height, so a height of 41 uses 20.
        computeDividerPosition();

        // the divider slants at 65 degrees (1.13446... radians)
        skewOffset = (float) (getMeasuredHeight() / 2 / Math.tan(1.1344640137963142));
    }

    private void computeDividerPosition() {
        // The divider's own width is excluded before splitting, so the two panels share the
        // remaining space.
        float contentWidth = getMeasuredWidth() - dividerWidth;
        if (TextUtils.isEmpty(contrastRatio)) {
            dividerPosition = contentWidth / 2;
        } else {
            String[] parts = contrastRatio.split(":");
            // Any string without exactly one colon, such as 3 or 1:2:3, throws during layout.
            if (parts.length != 2) {
                throw new IllegalArgumentException("The contrast ratio must be in format of x:x");
            }

            try {
                float leftRatio = Float.parseFloat(parts[0]);
                // Negative parts are clamped to 0, so -1:2 gives the whole content width to the
                // right panel.
                leftRatio = Math.max(0F, leftRatio);
                float rightRatio = Float.parseFloat(parts[1]);
                rightRatio = Math.max(0F, rightRatio);
                float totalRatio = leftRatio + rightRatio;

                // Truncated to whole pixels: for width 410, divider 10 and ratio 3:1, contentWidth
                // is 400 and the position is 300.
                dividerPosition = (int) (contentWidth * leftRatio / totalRatio);
            } catch (NumberFormatException e) {
                // A non-numeric part falls back to the even split instead of failing.
                dividerPosition = (int) (contentWidth / 2);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Left is painted last so its slanted edge lies over whatever sits beneath it along the
        // boundary.
        drawRightPanel(canvas, skewOffset);

        if (dividerWidth != 0) {
            drawDivider(canvas, skewOffset);
        }

        drawLeftPanel(canvas, skewOffset);
    }

    private void drawLeftPanel(Canvas canvas, float skewOffset) {
        // Without a divider, a 1.5 pixel dark strip is drawn just inside the left edge with a
        // shadow offset 6 pixels down; the left panel then covers the strip, leaving mostly the
        // shadow on the right panel.
        if (dividerWidth == 0) {
            dividerPaint.setStyle(Paint.Style.FILL);
            dividerPaint.setColor(Color.DKGRAY);
            dividerPaint.setShadowLayer(4F, 0F, 6F, Color.DKGRAY);
            dividerPath.reset();
            dividerPath.moveTo(dividerPosition + skewOffset - 1.5F, 0F);
            dividerPath.lineTo(dividerPosition + skewOffset, 0F);
            dividerPath.lineTo(dividerPosition - skewOffset, getHeight());
            dividerPath.lineTo(dividerPosition - skewOffset - 1.5F, getHeight());
            dividerPath.close();
            canvas.drawPath(dividerPath, dividerPaint);
        }

        leftPaint.setColor(leftColor);
        leftPath.reset();
        leftPath.moveTo(0F, 0F);
        // The top point is further right than the bottom point by twice skewOffset, which gives
        // the edge its lean.
        leftPath.lineTo(dividerPosition + skewOffset, 0F);
        leftPath.lineTo(dividerPosition - skewOffset, getHeight());
        leftPath.lineTo(0F, getHeight());
        leftPath.close();
        canvas.drawPath(leftPath, leftPaint);
    }

    private void drawDivider(Canvas canvas, float skewOffset) {
        // Centring a stroke of dividerWidth at +dividerWidth/2 fills exactly the gap between the
        // left panel's edge and the right panel's start. The paint is set each time, since the
        // no-divider strip turns it into a shadowed fill.
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(dividerWidth);
        dividerPaint.clearShadowLayer();
        canvas.drawLine(dividerPosition + skewOffset + dividerWidth / 2, 0, dividerPosition - skewOffset + dividerWidth / 2, getHeight(), dividerPaint);
    }

    private void drawRightPanel(Canvas canvas, float skewOffset) {
        rightPaint.setColor(rightColor);
        rightPath.reset();
        // Starts dividerWidth to the right of the left panel's edge, leaving room for the divider
        // band.
        rightPath.moveTo(dividerPosition + skewOffset + dividerWidth, 0F);
        rightPath.lineTo(getWidth(), 0F);
        rightPath.lineTo(getWidth(), getHeight());
        rightPath.lineTo(dividerPosition - skewOffset + dividerWidth, getHeight());
        rightPath.close();
        canvas.drawPath(rightPath, rightPaint);
    }

    /**
     * Requests layout as well as a redraw, since the content width and therefore dividerPosition
     * depend on the divider width.
     */
    public void setDividerWidth(float dividerWidth) {
        this.dividerWidth = dividerWidth;
        requestLayout();
        invalidate();
    }

    /**
     * Only a redraw is needed; drawDivider reads dividerColor into the paint on every draw.
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /**
     * Renders the same layers as onDraw into a new bitmap sized to the measured view, then stores
     * it and requests a redraw.
     */
    private static class RenderTask implements Runnable {
        private WeakReference<NLContrastProgressBar> barRef;

        RenderTask(NLContrastProgressBar bar) {
            barRef = new WeakReference<>(bar);
        }

        @Override
        public void run() {
            NLContrastProgressBar bar = barRef.get();
            // The view may already have been collected, in which case there is nothing to render.
            if (bar == null) {
                return;
            }

            bar.computeDividerPosition();

            // The measured size must be positive, since Bitmap.createBitmap rejects a zero width
            // or height.
            int height = bar.getMeasuredHeight();
            int width = bar.getMeasuredWidth();
            float skewOffset = (float) (bar.getMeasuredHeight() / 2 / Math.tan(1.1344640137963142));

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            bar.drawRightPanel(canvas, skewOffset);

            if (bar.dividerWidth != 0) {
                bar.drawDivider(canvas, skewOffset);
            }

            bar.drawLeftPanel(canvas, skewOffset);

            // The finished bitmap is published only after drawing completes, so readers never see
            // it half drawn.
            bar.cachedBitmap = bitmap;
            bar.postInvalidate();
        }
    }
}
