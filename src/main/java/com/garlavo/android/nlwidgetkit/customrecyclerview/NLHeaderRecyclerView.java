/*
 * Wraps a RecyclerView adapter so fixed header holders come before its items and footer holders
 * after them, all in one list. setAdapter installs the adapter directly when there are no headers
 * or footers, and otherwise installs a HeaderFooterAdapter around it. That adapter maps each outer
 * position to a header, a wrapped item or a footer, encodes the three kinds into separate view
 * type ranges, and forwards item calls to the wrapped adapter with positions shifted by the header
 * count. HeaderOffsetObserver carries the wrapped adapter's change notifications back out with the
 * same shift.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * RecyclerView that wraps its adapter with fixed header and footer view holders.
 */
public class NLHeaderRecyclerView extends NLRecyclerView {
    private List<FixedViewHolder> headers;
    private List<FixedViewHolder> footers;
    private Adapter adapter;


    public NLHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Holds the adapter the caller passed in, even when a wrapper is installed instead.
        this.adapter = adapter;
        // The wrapper is used only if there is at least one header or footer; a null list counts
        // as empty.
        if ((headers == null || headers.isEmpty()) && (footers == null || footers.isEmpty())) {
            super.setAdapter(adapter);
        } else {
            super.setAdapter(new HeaderFooterAdapter(adapter, headers, footers));
        }

    }

    /**
     * Marks header and footer holders so the view lifecycle callbacks below are not forwarded to
     * the wrapped adapter for them.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        protected FixedViewHolder() {
            super(null);
        }
    }

    /**
     * Passes a wrapped adapter's changes on to the observers of the adapter that wraps it, with
     * positions shifted past that adapter's headers.
     */
    public static class HeaderOffsetObserver extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter adapter;
        /**
         * Held by reference, so each shift uses the header count at the time of the notification.
         */
        private final List<?> headers;

        public HeaderOffsetObserver(RecyclerView.Adapter adapter, List<?> headers) {
            this.adapter = adapter;
            this.headers = headers;
        }

        @Override
        public void onChanged() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // Example: with 2 headers, a change at wrapped positions 0 to 2 is reported at outer
            // positions 2 to 4.
            adapter.notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            adapter.notifyItemRangeInserted(positionStart + headers.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            adapter.notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Both ends of the move are shifted by the header count.
            adapter.notifyItemMoved(fromPosition + headers.size(), toPosition + headers.size());
        }
    }

    public static class HeaderFooterAdapter extends RecyclerView.Adapter {

        /**
         * Used when a null list is passed, so counts and lookups need no null checks.
         */
        private static final List<FixedViewHolder> EMPTY_LIST = Collections.emptyList();
        private final Adapter wrapped;
        private final List<FixedViewHolder> headers;
        private final List<FixedViewHolder> footers;
        private final int footerTypeBase;
        private final int footerTypeLimit;
        private final int wrappedTypeOffset;
        private final RecyclerView.AdapterDataObserver wrappedObserver;

        public HeaderFooterAdapter(Adapter wrapped, List<FixedViewHolder> headers, List<FixedViewHolder> footers) {
            this.wrapped = wrapped;
            this.headers = headers == null ? EMPTY_LIST : headers;
            this.footers = footers == null ? EMPTY_LIST : footers;
            this.wrappedObserver = new HeaderOffsetObserver(this, this.headers);
            // View types fall into three ranges: headers take Integer.MIN_VALUE up to
            // footerTypeBase, footers take footerTypeBase up to footerTypeLimit, and wrapped types
            // are raised by the header and footer counts together. Example: 2 headers and 1 footer
            // give the headers MIN_VALUE and MIN_VALUE+1 and the footer MIN_VALUE+2, and wrapped
            // type 0 becomes 3.
            final int headersCount = getHeaderCount();
            final int footersCount = getFooterCount();
            footerTypeBase = Integer.MIN_VALUE + headersCount;
            footerTypeLimit = footerTypeBase + footersCount;
            wrappedTypeOffset = headersCount + footersCount;
        }

        public int getHeaderCount() {
            return headers.size();
        }

        public int getFooterCount() {
            return footers.size();
        }

        @Override
        public int getItemCount() {
            // With no wrapped adapter, only headers and footers are counted.
            if (wrapped != null) return getHeaderCount() + getFooterCount() + wrapped.getItemCount();
            return getHeaderCount() + getFooterCount();
        }

        @Override
        public int getItemViewType(int position) {
            final int headersCount = getHeaderCount();
            // Each header has its own type, so onCreateViewHolder can find its holder from the
            // type alone.
            if (position < headersCount) {
                return Integer.MIN_VALUE + position;
            }
            int adjPosition = position - headersCount;
            int adapterCount = 0;
            if (wrapped != null) {
                adapterCount = wrapped.getItemCount();
                if (adjPosition < adapterCount) {
                    return wrapped.getItemViewType(adjPosition) + wrappedTypeOffset;
                }
            }
            // Reached for footers, and for every position after the headers when wrapped is null.
            // Example: 2 headers and 5 wrapped items put position 7 at adjPosition 5, which gives
            // the first footer type.
            return footerTypeBase + (adjPosition - adapterCount);
        }

        @Override
        public long getItemId(int position) {
            // Headers, footers and a missing wrapped adapter all report NO_ID.
            if (wrapped == null) return NO_ID;
            final int headersCount = getHeaderCount();
            if (position >= headersCount) {
                final int adjPosition = position - headersCount;
                if (adjPosition < wrapped.getItemCount()) {
                    return wrapped.getItemId(adjPosition);
                }
            }

            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reverses the ranges from getItemViewType; header and footer types return the stored
            // holder itself rather than a new one.
            if (viewType < footerTypeBase) {
                return headers.get(viewType - Integer.MIN_VALUE);
            } else if (viewType < footerTypeLimit) {
                return footers.get(viewType - footerTypeBase);
            }
            return wrapped.onCreateViewHolder(parent, viewType - wrappedTypeOffset);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header and footer holders get no binding; only positions inside the wrapped range
            // are passed on, shifted back by the header count.
            if (wrapped == null) return;

            final int headersCount = getHeaderCount();
            if (position >= headersCount) {
                final int adjPosition = position - headersCount;
                if (adjPosition < wrapped.getItemCount()) {
                    wrapped.onBindViewHolder(holder, adjPosition);
                }
            }
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            // Mirrors the stable id setting on the wrapped adapter, whose getItemId values are the
            // ones reported.
            super.setHasStableIds(hasStableIds);
            if (wrapped != null) {
                wrapped.setHasStableIds(hasStableIds);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            if (wrapped != null) {
                wrapped.onAttachedToRecyclerView(recyclerView);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            if (wrapped != null) {
                wrapped.onDetachedFromRecyclerView(recyclerView);
            }
        }

        /**
         * Header and footer holders were not created by the wrapped adapter, so it is not told
         * about them here or in the two attach and detach callbacks below.
         */
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (wrapped != null && !(holder instanceof FixedViewHolder)) {
                wrapped.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (wrapped != null && !(holder instanceof FixedViewHolder)) {
                wrapped.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (wrapped != null && !(holder instanceof FixedViewHolder)) {
                wrapped.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            // The wrapped adapter's change notifications reach the same observer through
            // wrappedObserver, which is registered with the first observer.
            if (wrapped != null && !hasObservers()) {
                wrapped.registerAdapterDataObserver(wrappedObserver);
            }
            super.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            // The superclass is called first so hasObservers reflects the removal, and the wrapped
            // adapter is released only after the last observer leaves.
            super.unregisterAdapterDataObserver(observer);
            if (wrapped != null && !hasObservers()) {
                wrapped.unregisterAdapterDataObserver(wrappedObserver);
            }
        }
    }
}
