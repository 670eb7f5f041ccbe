/*
 * A RelativeLayout that, after inflation, finds a seek bar and duration and position text views by
 * ids given as attributes. It drives them from each PlaybackState passed to applySeekState. Touch
 * tracking on an attached plain seek bar becomes seek states 0, 1 and 2 for a SeekStateListener.
 * Children that are themselves SeekViewMarker are not kept, so the group leaves them alone.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlavo.media.R;
import com.garlavo.media.control.PlayerListener.PlaybackState;
import com.garlavo.media.control.PlayerListener.SeekStateSource;
import com.garlavo.media.control.PlayerListener.SeekStateSource.SeekStateListener;
import com.garlavo.media.control.PlayerListener.SeekViewMarker;

public class CommonSeekGroup extends RelativeLayout implements SeekViewMarker, SeekStateSource {



    private int seekBarId;

    private int positionId;

    private int durationId;

    private SeekBar seekBar;
    private TextView durationText;
    private TextView positionText;

    private SeekStateListener seekStateListener;

    private boolean useSeekPosition;
    // Seek states: 0 = stop, 1 = start, 2 = adjust
    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(fromUser) notifySeekState(2);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            notifySeekState(1);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            notifySeekState(0);
        }
    };
    public CommonSeekGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        // -1 marks an id that was not given; readAttributes passes these as defaults, so absent
        // attributes stay -1 and onFinishInflate skips the lookup.
        this.useSeekPosition = true;
        this.seekBarId = -1;
        this.positionId = -1;
        this.durationId = -1;

        readAttributes(context, attrs);
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.M_CommonSeekGroup, 0, 0);
        seekBarId = array.getResourceId(R.styleable.M_CommonSeekGroup_m_seekBarId, seekBarId);
        durationId = array.getResourceId(R.styleable.M_CommonSeekGroup_m_durationId, durationId);
        positionId = array.getResourceId(R.styleable.M_CommonSeekGroup_m_positionId, positionId);
        array.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the children exist, so findViewById can resolve them; a missing id gives null,
        // which each setter accepts.
        if (seekBarId != -1) {
            setSeekBar((SeekBar) findViewById(seekBarId));
        }
        if (durationId != -1) {
            setDuration((TextView) findViewById(durationId));
        }
        if (positionId != -1) {
            setPosition((TextView) findViewById(positionId));
        }
    }


    @Override
    public float getPercent() {
        // Returns 0 when no bar is stored; a max of 0 makes the float division give NaN or
        // infinity.
        return seekBar!=null? (float) seekBar.getProgress() / seekBar.getMax():0;
    }

    @Override
    public void setOnSeekStateChangeListener(SeekStateListener listener) {
        this.seekStateListener = listener;
    }

    @Override
    public void applySeekState(PlaybackState seekState) {

        boolean enabled = seekState.seekable && seekState.inPlayback;
        if (durationText != null) {
            durationText.setEnabled(enabled);
            durationText.setText(seekState.durationText);
        }
        if (positionText != null) {
            positionText.setEnabled(enabled);
            // With useSeekPosition false, the drag text replaces the position while dragging; by
            // default the playback position is always shown.
            if (!useSeekPosition && seekState.dragging) {
                positionText.setText(seekState.dragText);
            } else {
                positionText.setText(seekState.positionText);
            }
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
            if (enabled) {
                // Example: max 100 and dragPercent 0.4 give 40; a disabled bar is full when
                // completed or in playback, otherwise empty.
                seekBar.setProgress((int) (seekBar.getMax() * seekState.dragPercent));
            } else {
                seekBar.setProgress(seekState.completed || seekState.inPlayback ? seekBar.getMax() : 0);
            }
        }

    }

    public void setUseSeekPosition(boolean useSeekPosition) {
        this.useSeekPosition = useSeekPosition;
    }


    public void setSeekBar(SeekBar seekBar) {
        if (this.seekBar == seekBar) {
            return;
        }
        if (this.seekBar != null) {
            // Removes the previous bar's listener so it stops reporting through this group.
            this.seekBar.setOnSeekBarChangeListener(null);
        }
        // A bar that reports its own seek states gets no group listener; a CommonSeekBar is both
        // SeekStateSource and SeekViewMarker, so it gets no listener and is not stored.
        if (seekBar != null && !(seekBar instanceof SeekStateSource)) {
            seekBar.setOnSeekBarChangeListener(seekListener);
        }
        if (seekBar instanceof SeekViewMarker) {
            // A SeekViewMarker bar is left unstored, so applySeekState and getPercent skip it.
            this.seekBar = null;
        } else {
            this.seekBar = seekBar;
        }
    }

    public void setDuration(TextView duration) {
        // Follows the same rule as the seek bar: a SeekViewMarker text view is not stored and is
        // never updated here.
        if (duration instanceof SeekViewMarker) {
            this.durationText = null;
        } else {
            this.durationText = duration;
        }
    }

    public void setPosition(TextView position) {
        if (position instanceof SeekViewMarker) {
            this.positionText = null;
        } else {
            this.positionText = position;
        }
    }

    private void notifySeekState(int state){
        if(seekStateListener==null) return;
        seekStateListener.onSeekStateChanged(this,state);
    }

    @Override
    public long getSeekPosition() {
        return -1;
    }
}
