/*
 * Keeps its own copy of the items plus one selected item, and both setters redraw every row. Each
 * bind writes the title, marks the row selected when its item equals the selected one, and
 * installs a click handler for that item. A tap moves the selection only when the listener returns
 * true, and the move rebinds all rows.
 */
package com.garlavo.event.core.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bt.btsport.boxoffice.R;
import com.garlavo.engine.application.data.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of menu item titles with the selected one marked. A tap asks the SelectionListener and
 * selects the item only when the listener handles it.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Only setItems changes this list, by clearing it and copying the given references in, so
     * later edits to the caller's list do not show here.
     */
    private final List<MenuItem> items = new ArrayList<>();
    /**
     * May be null, or an item that is no longer listed; in either case no row shows as selected.
     */
    private MenuItem selectedItem;
    private SelectionListener selectionListener;

    public MenuAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setItems(List<MenuItem> items) {
        this.items.clear();
        // A null list leaves the adapter empty instead of failing.
        if (items != null) {
            this.items.addAll(items);
        }
        // No per-item diff is kept, so every row is rebound.
        notifyDataSetChanged();
    }

    public void setSelectedItem(MenuItem item) {
        selectedItem = item;
        notifyDataSetChanged();
    }

    public MenuItem getSelectedItem() {
        return selectedItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) inflater.inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MenuItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // Uses equals, not identity, so an equal item from a newly set list still shows as
        // selected.
        holder.title.setSelected(item.equals(selectedItem));
        // A new handler is set on every bind, so a recycled holder drops the item of its previous
        // row.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing; a false return leaves the selection as it
                // was.
                if (selectionListener != null && selectionListener.onItemSelected(item)) {
                    setSelectedItem(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(TextView title) {
            super(title);
            this.title = title;
        }
    }

    public interface SelectionListener {
        boolean onItemSelected(MenuItem item);
    }
}
