/*
 * A RecyclerView that adds a loading-indicator footer row and asks a PagingRequestListener for the
 * next page when the user scrolls near the end or taps the indicator. The caller's adapter is kept
 * in rawAdapter. When paging is enabled and an indicator view exists, updateAdapter installs it
 * wrapped in a PagingAdapter, which adds the footer row only while hasMore is true. Scroll events
 * reach internalScrollListener, which runs loadMoreIfNeeded and then passes them on to any
 * listener given to setOnScrollListener. A request sets loading to true and only setLoading(false)
 * clears it, so the caller must reset it after each page and call setMore(false) to drop the
 * footer. A declared android:columnWidth also resizes a GridLayoutManager's span count on each
 * measure.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.android.nlwidgetkit.R;

public class NLPagingRecyclerView extends NLHeaderRecyclerView implements Pageable {

    /**
     * The only listener registered with the superclass; the overridden setOnScrollListener just
     * stores the caller's listener, which this forwarder then calls.
     */
    private final OnScrollListener internalScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Runs the near-end check on every scroll step before the caller's listener sees the
            // event.
            loadMoreIfNeeded(false);

            if (scrollListener != null) {
                scrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    };
    /**
     * The adapter the caller passed in, never wrapped; updateAdapter rebuilds the installed
     * adapter from it.
     */
    private Adapter rawAdapter;
    private LayoutManager layoutManager;
    private OnScrollListener scrollListener;

    private PagingRequestListener pagingListener;

    private boolean pagingEnabled;
    /**
     * Distance from the end, in items, at which an automatic page request fires; kept at 0 or
     * above.
     */
    private int trigger;
    private View indicator;

    /**
     * Pixel width from android:columnWidth, or -1 when absent; only values above 0 change the span
     * count.
     */
    private int columnWidth;

    private boolean hasMore;
    private boolean loading;

    /**
     * Layout id remembered when the indicator could not be inflated yet for lack of a layout
     * manager; setLayoutManager inflates it later.
     */
    private int indicatorLayoutId;

    public NLPagingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public NLPagingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(final Context context, final AttributeSet attrs) {

        readAttributes(context, attrs);

        // Registers through super because this class's own setOnScrollListener only stores the
        // listener.
        super.setOnScrollListener(internalScrollListener);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {
            // A one-entry attribute array, so the column width is read at index 0.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
            columnWidth = a.getDimensionPixelSize(0, -1);
            a.recycle();

            a = context.obtainStyledAttributes(attrs, R.styleable.NLPagingRecyclerView, 0, 0);

            // The current field values (false and 0) serve as defaults when the XML omits these
            // attributes.
            setPagingEnabled(a.getBoolean(R.styleable.NLPagingRecyclerView_pagingEnabled,
                    pagingEnabled));
            setTrigger(a.getInteger(R.styleable.NLPagingRecyclerView_pagingTrigger,
                    trigger));
            setIndicator(a.getResourceId(R.styleable.NLPagingRecyclerView_pagingIndicator, 0));

            a.recycle();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.rawAdapter = adapter;
        // force is true so RecyclerView.setAdapter runs even when the same unwrapped adapter is
        // set again.
        updateAdapter(true);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        layoutManager = layout;

        // RecyclerView builds child layout params through its layout manager, so an indicator id
        // given before one existed is inflated only now.
        if (indicator == null)
            setIndicator(indicatorLayoutId);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Example: a measured width of 1080 with columnWidth 300 gives 3 spans; a width of 200
        // gives 0, raised to 1 by Math.max.
        if (columnWidth > 0 && layoutManager instanceof GridLayoutManager) {
            GridLayoutManager lm = (GridLayoutManager) layoutManager;
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            lm.setSpanCount(spanCount);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only stored; internalScrollListener forwards both callbacks to it.
        this.scrollListener = listener;
    }

    public void setPagingEnabled(boolean enabled) {

        // Rebuilds the adapter only on a real change.
        if (pagingEnabled != enabled) {
            pagingEnabled = enabled;
            updateAdapter(false);
        }
    }

    public void setTrigger(int value) {
        // Negative values become 0; with 0, a request fires only once the footer row is the last
        // child on screen.
        this.trigger = Math.max(value, 0);
    }

    public int getTrigger() {
        return trigger;
    }

    public void setIndicator(int layoutId) {

        // Negative ids count as 0. An id of 0 inflates nothing and leaves any current indicator in
        // place.
        layoutId = Math.max(layoutId, 0);
        indicatorLayoutId = layoutId;

        if (layoutId != 0 && getLayoutManager() != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated against this view without attaching it, so its XML layout params are
            // generated by this RecyclerView.
            setIndicator(inflater.inflate(layoutId, this, false));
        }
    }

    public void setIndicator(View indicator) {

        // Clears any pending id so a later setLayoutManager does not replace an indicator set
        // explicitly.
        indicatorLayoutId = 0;

        if (this.indicator != indicator) {

            // The old indicator's click listener is removed so tapping it can no longer request a
            // page.
            if (this.indicator != null)
                this.indicator.setOnClickListener(null);

            this.indicator = indicator;

            if (this.indicator != null) {

                ViewGroup.LayoutParams lp = this.indicator.getLayoutParams();

                if (lp != null) {

                    // Params of another kind are converted so the footer can be laid out as a
                    // RecyclerView child.
                    if (!checkLayoutParams(lp)) {
                        this.indicator.setLayoutParams(generateLayoutParams(lp));
                    }

                } else {
                    this.indicator.setLayoutParams(generateDefaultLayoutParams());
                }

                // A tap skips the trigger distance but still passes the paging, hasMore and
                // loading checks.
                this.indicator.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMoreIfNeeded(true);
                    }
                });
            }

            // Re-wraps the raw adapter around the new indicator, or unwraps it when the indicator
            // is null.
            updateAdapter(false);
        }
    }

    public View getIndicator() {
        return this.indicator;
    }

    public void setOnPagingRequestedListener(PagingRequestListener listener) {
        pagingListener = listener;
    }

    /**
     * Toggling hasMore adds or removes the footer row, so a wrapped adapter is told to refresh; an
     * unwrapped adapter has no footer to change.
     */
    public void setMore(boolean more) {

        if (hasMore != more) {
            hasMore = more;
            Adapter adapter = getAdapter();
            if (adapter instanceof PagingAdapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setLoading(boolean loading) {
        // Must be reset to false after each page arrives, or loadMoreIfNeeded never requests
        // again.
        this.loading = loading;
    }

    /**
     * Wraps only when paging is on and both an indicator and a raw adapter exist, otherwise
     * installs the raw adapter. Each wrap is a new PagingAdapter, so in that case it always
     * differs from getAdapter() and is reinstalled.
     */
    private void updateAdapter(boolean force) {

        Adapter adapter = this.rawAdapter;

        if (pagingEnabled) {
            View indicator = this.indicator;
            if (indicator != null && adapter != null) {
                adapter = new PagingAdapter(adapter, indicator);
            }
        }

        // When not wrapping, the raw adapter is reinstalled only if it is not already installed or
        // if force is set.
        if (force || adapter != getAdapter()) {
            super.setAdapter(adapter);
        }
    }

    /**
     * Paging must be enabled, more pages must exist and no request may be pending; a tap (force)
     * then requests at once, a scroll only near the end.
     */
    private void loadMoreIfNeeded(boolean force) {

        if (!pagingEnabled) {
            return;
        }

        if (!hasMore) {
            return;
        }

        if (loading) {
            return;
        }

        if (!force) {
            // Counts come from the raw adapter, so the footer row is not included.
            Adapter adapter = this.rawAdapter;
            if (adapter != null) {
                int itemCount = adapter.getItemCount();
                int childCount = getChildCount();
                // With no items or no laid-out children, scrolling never requests a page.
                if (itemCount != 0 && childCount != 0) {
                    View v = getChildAt(childCount - 1);
                    // Example: 20 raw items and trigger 3; a request fires once the last child's
                    // adapter position reaches 17 (20 - 17 = 3). The footer sits at position 20,
                    // giving 0.
                    if (itemCount - getChildAdapterPosition(v) <= trigger) {
                        force = true;
                    }
                }
            }
        }

        if (force) {
            // Set before the callback and even with no listener, so further scroll events skip
            // until setLoading(false).
            loading = true;
            PagingRequestListener listener = this.pagingListener;
            if (listener != null) {
                listener.onPagingRequested();
            }
        }
    }

    /**
     * Adds one footer row after the wrapped adapter's rows while hasMore is true. Wrapped view
     * types are shifted up by one so Integer.MIN_VALUE marks the footer, and the same footerHolder
     * is returned every time that type is created.
     */
    private class PagingAdapter extends HeaderAdapter implements NLRecyclerViewFastScroller.BubbleTextProvider {

        private final Adapter wrappedAdapter;
        private final FooterViewHolder footerHolder;

        public PagingAdapter(Adapter wrappedAdapter, View indicator) {
            this.wrappedAdapter = wrappedAdapter;
            this.footerHolder = new FooterViewHolder(indicator);
            // Calls super directly so the wrapped adapter's flag is copied without being written
            // back to it.
            super.setHasStableIds(wrappedAdapter.hasStableIds());
        }

        @Override
        public void setScrolling(boolean scrolling) {
            if (wrappedAdapter instanceof ScrollAwareAdapter) {
                ((ScrollAwareAdapter) wrappedAdapter).setScrolling(scrolling);
            }
        }

        @Override
        public void onScrollIdle() {
            if (wrappedAdapter instanceof ScrollAwareAdapter) {
                ((ScrollAwareAdapter) wrappedAdapter).onScrollIdle();
            }
        }

        @Override
        public int getItemCount() {
            return NLPagingRecyclerView.this.hasMore ?
                    wrappedAdapter.getItemCount() + 1 : wrappedAdapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Example: wrapped type 0 becomes 1 here, and onCreateViewHolder subtracts 1 before
            // asking the wrapped adapter.
            return position < wrappedAdapter.getItemCount() ?
                    wrappedAdapter.getItemViewType(position) + 1 : Integer.MIN_VALUE;
        }

        @Override
        public long getItemId(int position) {
            // The footer row has no id.
            return position < wrappedAdapter.getItemCount() ?
                    wrappedAdapter.getItemId(position) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType != Integer.MIN_VALUE ?
                    wrappedAdapter.onCreateViewHolder(parent, viewType - 1) : footerHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The footer needs no binding; positions pass through unchanged because the footer
            // comes after every wrapped row.
            if (holder != footerHolder) {
                wrappedAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
            if (wrappedAdapter != null) {
                wrappedAdapter.setHasStableIds(hasStableIds);
            }
        }

        @Override
        public void onAttach() {
            // do nothing here
        }

        @Override
        public void onDetach() {
            // do nothing here
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            if (wrappedAdapter != null)
                wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            if (wrappedAdapter != null)
                wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (wrappedAdapter != null && holder != footerHolder)
                wrappedAdapter.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (wrappedAdapter != null && holder != footerHolder) {
                wrappedAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (wrappedAdapter != null && holder != footerHolder) {
                wrappedAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            super.registerAdapterDataObserver(observer);
            // Sharing the observer lets the wrapped adapter's own change notifications reach the
            // RecyclerView; its positions match because the footer is last. A wrapped
            // ScrollAwareAdapter is not registered.
            if (wrappedAdapter != null && !(wrappedAdapter instanceof ScrollAwareAdapter))
                wrappedAdapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            if (wrappedAdapter != null && !(wrappedAdapter instanceof ScrollAwareAdapter))
                wrappedAdapter.unregisterAdapterDataObserver(observer);
        }

        @Override
        public String getBubbleText(int position) {

            // Returns null when the wrapped adapter provides no bubble text.
            if (wrappedAdapter != null &&
                    wrappedAdapter instanceof NLRecyclerViewFastScroller.BubbleTextProvider) {
                return ((NLRecyclerViewFastScroller.BubbleTextProvider) wrappedAdapter).getBubbleText(position);
            }

            return null;
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
