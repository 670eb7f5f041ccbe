/*
 * Supplies a marker drawer per seek mark that paints a small yellow bar on the seek bar, and
 * refreshes by invalidating the bar.
 */
package com.garlavo.media.control.assist;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.garlavo.media.control.impl.CommonMarkerSeekBar;

/**
 * Draws each mark as a yellow tick at its share of the duration.
 */
public class DefaultMarkFactory implements CommonMarkerSeekBar.MarkFactory {

    private final CommonMarkerSeekBar seekBar;
    private final Paint paint = new Paint();

    public DefaultMarkFactory(CommonMarkerSeekBar seekBar) {
        this.seekBar = seekBar;
        paint.setColor(Color.YELLOW);
    }

    @Override
    public CommonMarkerSeekBar.MarkerDrawer createDrawer(final SeekMark mark) {
        // Duration is read once here; without a positive duration no drawer is made, which also
        // avoids dividing by zero.
        final long duration = seekBar.getDuration();
        if (duration <= 0) {
            return null;
        }
        return new CommonMarkerSeekBar.MarkerDrawer() {
            @Override
            public void draw(Canvas canvas) {
                int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
                int height = seekBar.getHeight() - seekBar.getPaddingTop() - seekBar.getPaddingBottom();
                // Example: content width 1000, position 30000 of 120000 gives x = 250; with height
                // 60 the bar is 4 wide and 20 tall, centered vertically.
                float x = width * (float) mark.position / duration;
                float half = height / 6f;
                canvas.drawRect(x - 2, height / 2f - half, x + 2, height / 2f + half, paint);
            }
        };
    }

    @Override
    public void refresh() {
        seekBar.invalidate();
    }
}
