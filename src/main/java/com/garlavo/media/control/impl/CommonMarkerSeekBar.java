/*
 * Draws SeekMark markers over the track of the base seek bar, then draws the thumb again so it
 * stays above them. Marks live in one list. setMarkList, addMark, removeMark and clearMarks edit
 * it, and each edit ends with the mark factory's refresh and requestLayout. At draw time the
 * factory turns each mark into a MarkerDrawer. applySeekState also keeps the latest PlaybackState
 * so that position and duration can be read back.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.garlavo.media.R;
import com.garlavo.media.control.PlayerListener;
import com.garlavo.media.control.assist.DefaultMarkFactory;
import com.garlavo.media.control.assist.SeekMark;

import java.util.ArrayList;
import java.util.List;

public class CommonMarkerSeekBar extends CommonSeekBar implements MarkedSeekable {


    private MarkFactory markFactory;
    private List<SeekMark> marks;
    private Drawable thumb;

    public CommonMarkerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.seekBarStyle);
        init(context, attrs, 0);
    }

    public CommonMarkerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Called at the end of both constructors; the two-argument constructor passes 0 as defStyle
     * here, even though it hands R.attr.seekBarStyle to super.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle) {

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // super paints the track and its own thumb, so the markers painted next would cover that
        // thumb without the final drawThumb call.
        super.onDraw(canvas);
        drawMarkers(canvas);
        drawThumb(canvas);
    }

    @Override
    public void setThumb(Drawable d) {
        thumb = d;
        super.setThumb(d);
    }

    public Drawable getMyThumb(){
        // getThumb exists only from API 16, so older releases fall back to the drawable captured
        // in setThumb.
        return Build.VERSION.SDK_INT >= 16 ? super.getThumb() : thumb;
    }

    // The thumb is drawn again on top of the markers.
    void drawThumb(Canvas canvas)
    {
        if (marks == null || marks.isEmpty()) {
            return; // Nothing to draw
        }

        Drawable tb = getMyThumb();
        if (tb != null) {
            final int count = canvas.save();
            // Moves the origin by the padding, less the thumb offset on the x axis, before the
            // thumb draws at its own bounds; restoreToCount undoes the move for later drawing.
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            tb.draw(canvas);
            canvas.restoreToCount(count);
        }
    }

    protected void drawMarkers(Canvas canvas) {
        if (marks == null || marks.isEmpty()) {
            return; // Nothing to draw
        }

        final int count = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        for (int i = 0; i < marks.size(); i++) {
            // A fresh drawer is requested from the factory for every mark on every draw; a null
            // drawer skips that mark, and all marks draw relative to the padded origin set above.
            MarkerDrawer drawer = getMarkFactory().createDrawer(marks.get(i));
            if (drawer != null) {
                drawer.draw(canvas);
            }
        }
        canvas.restoreToCount(count);
    }

    private PlayerListener.PlaybackState seekState;

    @Override
    public void applySeekState(PlayerListener.PlaybackState seekState) {
        // Stored before calling super so that onSeekStateUpdated, and anything else the base
        // triggers, already sees the new state through getSeekState, getCurrentPosition and
        // getDuration.
        this.seekState = seekState;
        super.applySeekState(seekState);
    }

    /**
     * This getter and getDuration both return 0 until the first applySeekState.
     */
    public long getCurrentPosition() {
        return seekState == null ? 0 : seekState.position;
    }

    public long getDuration() {
        return seekState == null ? 0 : seekState.duration;
    }

    public interface MarkerDrawer {
        void draw(Canvas canvas);
    }

    public interface MarkFactory {
        MarkerDrawer createDrawer(SeekMark mark);

        void refresh();
    }


    public PlayerListener.PlaybackState getSeekState(){
        return seekState;
    }

    @Override
    public void setMarkList(List<SeekMark> markList) {
        // The list is kept by reference, so later addMark, removeMark and clearMarks calls change
        // the caller's list too.
        this.marks = markList;
        getMarkFactory().refresh();
        requestLayout();
    }

    @Override
    public void clearMarks() {
        if (marks == null) {
            return;
        }
        marks.clear();
        marks = null;
        getMarkFactory().refresh();
        requestLayout();
    }

    @Override
    public void addMark(SeekMark mark) {
        if (mark == null) {
            return;
        }

        if (marks == null) {
            marks = new ArrayList<>();
        }

        // A mark equal to one already present is not added again, but the factory is still
        // refreshed.
        if (!marks.contains(mark)) {
            marks.add(mark);
        }

        getMarkFactory().refresh();
        requestLayout();
    }


    @Override
    public void removeMark(SeekMark mark) {
        if (marks == null || mark == null || !marks.contains(mark)) {
            return;
        }

        marks.remove(mark);
        getMarkFactory().refresh();
        requestLayout();
    }

    public MarkFactory getMarkFactory() {
        // Created on first use and bound to this bar; a factory given later through setMarkFactory
        // replaces it without a refresh call.
        if (markFactory == null) {
            markFactory = new DefaultMarkFactory(this);
        }

        return markFactory;
    }

    @Override
    public void setMarkFactory(MarkFactory markFactory) {
        this.markFactory = markFactory;
    }
}
