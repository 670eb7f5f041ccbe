/*
 * A RecyclerView that adds paging: while paging is on and an indicator view exists, the caller's
 * adapter is wrapped in LoadMoreAdapter, which appends the indicator as a footer row whenever more
 * data is flagged. Every scroll runs checkLoadMore, which asks the OnPagingRequestedListener for
 * the next page once the last shown item is within the trigger distance of the end; a click on the
 * indicator asks at once. A request sets the loading flag, so the caller must later call
 * setLoading(false) and setMore to allow the next one. Public scroll listeners are kept in a
 * private list and fed by one internal listener, and a columnWidth attribute resizes grid spans on
 * measure.
 */
package com.garlavo.event.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.garlavo.android.nlwidgetkit.customrecyclerview.Pageable;
import com.garlavo.event.core.R;

import java.util.ArrayList;
import java.util.List;

public class PagingRecyclerView extends HeaderRecyclerView implements Pageable {

    private View indicator;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private int columnWidth;
    private boolean pagingEnabled;
    private int trigger;
    private boolean hasMore;
    private boolean loading;
    private OnPagingRequestedListener pagingListener;
    private int indicatorResId;
    private List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();

    public PagingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PagingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        // add super internal listener
        super.addOnScrollListener(scrollListener);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The platform columnWidth attribute; -1 when absent, which turns off span adjustment
            // in onMeasure.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
            columnWidth = a.getDimensionPixelSize(0, -1);
            a.recycle();
            a = context.obtainStyledAttributes(attrs, R.styleable.PagingRecyclerView, 0, 0);
            // Defaults are the current field values, so a missing attribute leaves paging off and
            // the trigger at 0.
            setPagingEnabled(a.getBoolean(R.styleable.PagingRecyclerView_pagingEnabled, pagingEnabled));
            setTrigger(a.getInteger(R.styleable.PagingRecyclerView_pagingTrigger, trigger));
            // No layout manager is set yet during construction, so this only stores the resource
            // id; inflation waits for setLayoutManager.
            setIndicator(a.getResourceId(R.styleable.PagingRecyclerView_pagingIndicator, 0));
            a.recycle();
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Forced so the RecyclerView is reset even when the resulting adapter equals the current
        // one.
        updateAdapter(true);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        this.layoutManager = layout;
        // Inflates an indicator resource that was stored before any layout manager existed.
        if (indicator == null) {
            setIndicator(indicatorResId);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0 && layoutManager instanceof GridLayoutManager) {
            // For example, a measured width of 1000 px with columnWidth 300 gives 3 spans; a width
            // of 200 px gives 0, raised to 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
        }
    }

    @Override
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Not registered with the RecyclerView; the internal scrollListener forwards to each
        // entry.
        scrollListeners.add(listener);
    }

    @Override
    public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
        scrollListeners.remove(listener);
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (!scrollListeners.isEmpty()) {
                // Iterates over a copy so a listener may add or remove listeners during its own
                // callback.
                for (RecyclerView.OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrollStateChanged(recyclerView, newState);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Paging is checked before the outside listeners are notified.
            checkLoadMore(false);
            if (!scrollListeners.isEmpty()) {
                for (RecyclerView.OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrolled(recyclerView, dx, dy);
                }
            }
        }

    };

    public void setPagingEnabled(boolean enabled) {
        if (pagingEnabled != enabled) {
            pagingEnabled = enabled;
            updateAdapter(false);
        }
    }

    public void setTrigger(int trigger) {
        // Negative values become 0.
        this.trigger = Math.max(trigger, 0);
    }

    public int getTrigger() {
        return trigger;
    }

    public void setIndicator(int layoutId) {
        // Negative ids become 0, which means no indicator resource.
        indicatorResId = Math.max(layoutId, 0);
        // Without a layout manager the id is kept for setLayoutManager to inflate later.
        if (indicatorResId != 0 && getLayoutManager() != null) {
            setIndicator(LayoutInflater.from(getContext()).inflate(indicatorResId, this, false));
        }
    }

    public void setIndicator(View indicator) {
        // Clears any pending resource id so setLayoutManager will not later replace a view set
        // here; this also runs after an inflation from setIndicator(int).
        indicatorResId = 0;
        if (this.indicator != indicator) {
            if (this.indicator != null) {
                this.indicator.setOnClickListener(null);
            }
            this.indicator = indicator;
            if (indicator != null) {
                ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
                if (layoutParams != null) {
                    // Converts foreign params to the RecyclerView's own type so the view can be
                    // laid out as an item.
                    if (!checkLayoutParams(layoutParams)) {
                        indicator.setLayoutParams(generateLayoutParams(layoutParams));
                    }
                } else {
                    indicator.setLayoutParams(generateDefaultLayoutParams());
                }
                indicator.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skips the scroll-position test but still obeys the enabled, more and
                        // loading flags.
                        checkLoadMore(true);
                    }
                });
            }
            // Rewraps the adapter so the new indicator, or its absence, takes effect.
            updateAdapter(false);
        }
    }

    public View getIndicator() {
        return indicator;
    }

    public void setOnPagingRequestedListener(OnPagingRequestedListener listener) {
        pagingListener = listener;
    }

    public void setMore(boolean hasMore) {
        if (this.hasMore != hasMore) {
            this.hasMore = hasMore;
            RecyclerView.Adapter adapter = getAdapter();
            // Only the wrapped adapter changes its item count with hasMore, since the footer row
            // appears or disappears.
            if (adapter instanceof LoadMoreAdapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setLoading(boolean loading) {
        // Must be reset to false after a page arrives, or checkLoadMore never requests again.
        this.loading = loading;
    }

    private void updateAdapter(boolean force) {
        RecyclerView.Adapter adapter = this.adapter;
        // Wraps only when paging is on and both an indicator and an adapter exist; otherwise the
        // caller's adapter is used as is.
        if (pagingEnabled && indicator != null && adapter != null) {
            adapter = new LoadMoreAdapter(adapter, indicator);
        }
        // A new wrapper is built each call, so in the wrapped case it always differs from the
        // current adapter and is always installed.
        if (force || adapter != getAdapter()) {
            super.setAdapter(adapter);
        }
    }

    private void checkLoadMore(boolean manual) {
        if (!pagingEnabled || !hasMore || loading) {
            return;
        }
        if (!manual) {
            RecyclerView.Adapter adapter = this.adapter;
            if (adapter != null) {
                // Counts come from the caller's adapter, so with the footer showing its position
                // equals itemCount.
                int itemCount = adapter.getItemCount();
                int childCount = getChildCount();
                if (itemCount != 0 && childCount != 0) {
                    int lastItem = getChildAdapterPosition(getChildAt(childCount - 1));
                    // Example: with 20 items and trigger 3, a last child at position 17 gives 20 -
                    // 17 = 3, which requests a page; with trigger 0 only the footer row itself, at
                    // position 20, gives 0 and triggers.
                    int itemsFromEnd = itemCount - lastItem;
                    manual = itemsFromEnd <= trigger;
                }
            }
        }
        if (manual) {
            // Set before calling the listener so scroll events during the request do not fire it
            // again.
            loading = true;
            if (pagingListener != null) {
                pagingListener.onPagingRequested();
            }
        }
    }

    /**
     * Uses the outer hasMore to decide whether the footer row exists; wrapped positions are
     * unchanged because the footer is always last.
     */
    private class LoadMoreAdapter extends RecyclerView.Adapter implements RecyclerViewFastScroller.SectionTitleProvider {

        private final RecyclerView.Adapter wrappedAdapter;
        private final FooterViewHolder footerHolder;

        public LoadMoreAdapter(Adapter wrapped, View indicator) {
            wrappedAdapter = wrapped;
            footerHolder = new FooterViewHolder(indicator);
        }

        @Override
        public int getItemCount() {
            return hasMore ? wrappedAdapter.getItemCount() + 1 : wrappedAdapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < wrappedAdapter.getItemCount()) {
                // Wrapped view types are shifted up by one so they are kept apart from the footer
                // type, Integer.MIN_VALUE; onCreateViewHolder shifts them back.
                return wrappedAdapter.getItemViewType(position) + 1;
            }
            return Integer.MIN_VALUE;
        }

        @Override
        public long getItemId(int position) {
            if (position < wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemId(position);
            }
            // The footer row reports id -1.
            return -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != Integer.MIN_VALUE) {
                return wrappedAdapter.onCreateViewHolder(parent, viewType - 1);
            }
            // The single footer holder is returned each time the footer type is requested.
            return footerHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The footer needs no binding; every other position passes straight through.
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
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            if (wrappedAdapter != null) {
                wrappedAdapter.onAttachedToRecyclerView(recyclerView);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            if (wrappedAdapter != null) {
                wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            // Lifecycle callbacks skip the footer, which the wrapped adapter never created.
            if (wrappedAdapter != null && holder != footerHolder) {
                wrappedAdapter.onViewRecycled(holder);
            }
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
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            // Registering the observer on the wrapped adapter as well lets its change
            // notifications reach the RecyclerView directly, with positions that still match.
            super.registerAdapterDataObserver(observer);
            if (wrappedAdapter != null) {
                wrappedAdapter.registerAdapterDataObserver(observer);
            }
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            if (wrappedAdapter != null) {
                wrappedAdapter.unregisterAdapterDataObserver(observer);
            }
        }

        @Override
        public String getSectionTitle(int position) {
            // Section titles come from the wrapped adapter when it provides them, otherwise null.
            if (wrappedAdapter != null && wrappedAdapter instanceof RecyclerViewFastScroller.SectionTitleProvider) {
                return ((RecyclerViewFastScroller.SectionTitleProvider) wrappedAdapter).getSectionTitle(position);
            }
            return null;
        }

    }

    /**
     * A concrete subclass is needed because RecyclerView.ViewHolder is abstract.
     */
    private static class FooterViewHolder extends ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

    }

}
