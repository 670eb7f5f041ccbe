package com.garlavo.android.nlwidgetkit.textview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Fades its new text in whenever the text changes.
 */
public class AnimatedTextView extends AppCompatTextView {
    private int duration;

    public AnimatedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param intervalInMillis time between two changes; the fade takes half of it
     */
    public void setAnimation(int intervalInMillis) {
        duration = intervalInMillis / 2;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        boolean changed = !TextUtils.equals(text, getText());
        super.setText(text, type);
        if (changed && duration > 0) {
            setAlpha(0F);
            animate().alpha(1F).setDuration(duration);
        }
    }
}
