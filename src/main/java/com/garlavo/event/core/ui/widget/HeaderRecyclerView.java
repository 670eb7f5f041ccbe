/*
 * RecyclerView that can show fixed header and footer holders around the items of a caller's
 * adapter. setAdapter keeps the caller's adapter and, when the header or footer list is non-empty,
 * wraps it in HeaderFooterAdapter, which lays out positions as headers, then inner items, then
 * footers. The wrapper maps view types into three separate ranges so onCreateViewHolder can tell
 * which list to use. It binds and forwards lifecycle calls only for inner items, and relays the
 * inner adapter's change notifications through an observer that shifts them past the headers.
 */
package com.garlavo.event.core.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.garlavo.android.nlwidgetkit.customrecyclerview.NLHeaderRecyclerView;

import java.util.Collections;
import java.util.List;

public class HeaderRecyclerView extends CustomRecyclerView {
  private RecyclerView.Adapter wrappedAdapter; // 原始Adapter
  private List<HeaderHolder> headers;// 头部
  private List<HeaderHolder> footers;// 底部

  public HeaderRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HeaderRecyclerView(Context context, AttributeSet attrs, int defaultStyle) {
    super(context, attrs, defaultStyle);
  }

  @Override
  public void setAdapter(RecyclerView.Adapter adapter) {
    wrappedAdapter = adapter;
    // With no headers and no footers, the adapter is set as it is, without a wrapper.
    if (headers == null || headers.isEmpty()) {
      if (footers == null || footers.isEmpty()) {
        super.setAdapter(adapter);
        return;
      }
    }
    adapter = new HeaderFooterAdapter(adapter, headers, footers);
    super.setAdapter(adapter);
  }

  public static class HeaderFooterAdapter extends RecyclerView.Adapter {
    private static final List<HeaderHolder> EMPTY_LIST = Collections.emptyList();

    private final RecyclerView.Adapter innerAdapter;
    private final List<HeaderHolder> headerList;
    private final List<HeaderHolder> footerList;

    private final int headerTypeBase;
    private final int footerTypeBase;
    private final int innerTypeOffset;
    private final RecyclerView.AdapterDataObserver innerObserver;

    public HeaderFooterAdapter(RecyclerView.Adapter adapter, List<HeaderHolder> headers, List<HeaderHolder> footers) {
      innerAdapter = adapter;
      headerList = headers == null ? EMPTY_LIST : headers;
      footerList = footers == null ? EMPTY_LIST : footers;
      innerObserver = new NLHeaderRecyclerView.HeaderOffsetObserver(this, headerList);
      final int h = getHeaderCount();
      final int f = getFooterCount();
      // Type ranges, e.g. with 2 headers and 1 footer: headers get MIN_VALUE and MIN_VALUE+1, the
      // footer gets MIN_VALUE+2 (headerTypeBase), and inner types are shifted up by 3, so inner
      // type 0 becomes 3.
      headerTypeBase = Integer.MIN_VALUE + h;
      footerTypeBase = headerTypeBase + f;
      innerTypeOffset = h + f;
    }

    public int getHeaderCount() {
      return headerList.size();
    }

    public int getFooterCount() {
      return footerList.size();
    }

    @Override
    public int getItemCount() {
      // A null inner adapter counts as zero items.
      return innerAdapter != null ? getHeaderCount() + getFooterCount() + innerAdapter.getItemCount() : getHeaderCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
      final int h = getHeaderCount();
      if (position < h) {
        return position + Integer.MIN_VALUE;
      }

      int inner = position - h;
      final int c = innerAdapter != null ? innerAdapter.getItemCount() : 0;
      if (inner < c) {
        return innerAdapter.getItemViewType(inner) + innerTypeOffset;
      }

      return inner - c + headerTypeBase;
    }

    @Override
    public long getItemId(int position) {
      if (innerAdapter != null) {
        final int h = getHeaderCount();
        if (position >= h) {
          final int inner = position - h;
          if (inner < innerAdapter.getItemCount()) {
            return innerAdapter.getItemId(inner);
          }
        }
      }
      // Headers and footers have no stable id.
      return RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Reverses getItemViewType: types below headerTypeBase index headerList, types below
      // footerTypeBase index footerList, and the rest have innerTypeOffset removed before the
      // inner adapter creates the holder.
      if (viewType < headerTypeBase) {
        final int i = viewType - Integer.MIN_VALUE;
        // Header and footer holders are the stored instances themselves, not new ones.
        return headerList.get(i);
      } else if (viewType < footerTypeBase) {
        final int i = viewType - headerTypeBase;
        return footerList.get(i);
      } else {
        final int i = viewType - innerTypeOffset;
        return innerAdapter.onCreateViewHolder(parent, i);
      }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Only inner positions are bound; header and footer holders keep their existing content.
      if (innerAdapter != null) {
        final int h = getHeaderCount();
        if (position >= h) {
          final int inner = position - h;
          if (inner < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, inner);
          }
        }
      }
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
      // The flag is mirrored on the inner adapter, whose ids getItemId returns.
      super.setHasStableIds(hasStableIds);
      if (innerAdapter != null) {
        innerAdapter.setHasStableIds(hasStableIds);
      }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
      if (innerAdapter != null) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
      }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
      if (innerAdapter != null) {
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
      }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
      // Header and footer holders are not passed to the inner adapter, which did not create them.
      if (innerAdapter != null && !(holder instanceof HeaderHolder)) {
        innerAdapter.onViewRecycled(holder);
      }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
      if (innerAdapter != null && !(holder instanceof HeaderHolder)) {
        innerAdapter.onViewAttachedToWindow(holder);
      }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
      if (innerAdapter != null && !(holder instanceof HeaderHolder)) {
        innerAdapter.onViewDetachedFromWindow(holder);
      }
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
      // With the first observer, innerObserver is registered on the inner adapter, so its change
      // notifications reach the observers shifted past the headers.
      if (innerAdapter != null && !hasObservers()) {
        innerAdapter.registerAdapterDataObserver(innerObserver);
      }
      super.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
      // Removing the last observer also detaches innerObserver from the inner adapter, pairing the
      // registration made for the first one.
      super.unregisterAdapterDataObserver(observer);
      if (innerAdapter != null && !hasObservers()) {
        innerAdapter.unregisterAdapterDataObserver(innerObserver);
      }
    }
  }

  private static class HeaderHolder extends RecyclerView.ViewHolder {
    protected HeaderHolder() {
      super(null);
    }
  }
}
