package com.garlavo.android.nlwidgetkit.timer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.timer.TimerListener;
import com.garlavo.android.nlwidgetkit.timer.driver.TimerDriver;

/**
 * Class NLTimer provides a base type for all timer view components.
 */
public abstract class NLTimer extends LinearLayout implements TimerListener {
    protected TimerDriver driver;
    /**
     * Default tick of 1000 ms. It is replaced by the intervalInMillis attribute when that
     * attribute is present.
     */
    protected int intervalInMillis = 1000;

    private boolean running;

    public NLTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public NLTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Called from the constructor, so overrides of getRootLayoutId() and getInflatedRootView() run
     * before subclass fields are initialized and must not depend on them.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // With no attributes the root view is never inflated either, so such a timer has no
        // children.
        if (attrs == null) {
            return; //definitely no custom attributes to read, so return
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NLTimer, 0,0);
        if (ta.hasValue(R.styleable.NLTimer_intervalInMillis)) {
            intervalInMillis = ta.getInteger(R.styleable.NLTimer_intervalInMillis, 1000);
        }
        ta.recycle();
        //inflate the root view from getRootLayoutId() or getInflatedRootView()
        inflateRootView();
    }

    /**
     * A non-zero layout id wins. Otherwise getInflatedRootView() is called twice and must return
     * the same non-null view each time, or construction fails with NullPointerException.
     */
    private void inflateRootView() {
        if (getRootLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getRootLayoutId(), this, true);
        } else {
            if (getInflatedRootView() == null) {
                throw new NullPointerException("Root view cannot be null");
            } else {
                addView(getInflatedRootView());
            }
        }
    }

    /**
     * Starts the timer
     */
    public void start() {
        // Without a driver nothing happens, and running keeps its old value.
        if (driver == null) return;
        driver.setTimerListener(this);
        // Reset before start so every start counts from the beginning.
        driver.reset();
        driver.start();
        running = true;
    }

    /**
     * Stops the timer
     */
    public void stop() {
        if (driver == null) return;
        driver.stop();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * @return the root view to add when {@link NLTimer#getRootLayoutId()} returns 0
     */
    protected View getInflatedRootView() {
        return null;
    }

    /**
     * @return the layout id of this timer view
     */
    protected int getRootLayoutId() {
        return 0;
    }
}
