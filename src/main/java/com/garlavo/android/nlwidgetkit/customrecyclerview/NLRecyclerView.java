/*
 * A RecyclerView that reads hasFixedSize from XML and tells a ScrollAwareAdapter adapter when
 * scrolling starts and stops. Attaching to a window adds a scroll-state listener; detaching
 * removes it and calls the adapter's onDetach.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.garlavo.android.nlwidgetkit.R;

public class NLRecyclerView extends RecyclerView {

    private RecyclerView.OnScrollListener scrollStateListener;

    public NLRecyclerView(Context context, AttributeSet attrs) {
        // Uses the recyclerViewStyle theme attribute as the default style.
        this(context, attrs, R.attr.recyclerViewStyle);
    }

    public NLRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NLRecyclerView, defStyle, 0);
        // Keeps the current hasFixedSize value when the attribute is absent.
        setHasFixedSize(
                a.getBoolean(R.styleable.NLRecyclerView_hasFixedSize, hasFixedSize()));
        a.recycle();
    }

    private void registerScrollListener() {

        // A new listener is made on each attach; the field keeps the latest one so
        // onDetachedFromWindow can remove it.
        this.addOnScrollListener(scrollStateListener = new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter type is checked on each event, so an adapter swapped in later is
                // handled too.
                if (!(getAdapter() instanceof ScrollAwareAdapter)) {
                    return;
                }

                ((ScrollAwareAdapter) getAdapter()).setScrolling(SCROLL_STATE_IDLE != newState);

                // onScrollIdle runs after setScrolling(false) has been sent.
                if (SCROLL_STATE_IDLE == newState){
                    ((ScrollAwareAdapter) getAdapter()).onScrollIdle();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerScrollListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnScrollListener(scrollStateListener);

        if (getAdapter() instanceof ScrollAwareAdapter) {
            ((ScrollAwareAdapter) getAdapter()).onDetach();
        }
    }
}
