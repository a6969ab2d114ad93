/*
 * A RecyclerView holder that routes clicks and long clicks on the whole row to an
 * ItemClickListener and carries a plain selected flag; subclasses supply bind to fill the row.
 */
package com.jalrolix.mocha.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.ui.ItemClickListener;

public abstract class ClickableViewHolder extends RecyclerView.ViewHolder {

    private ItemClickListener listener;
    private boolean selected = false;
    private View rootView;

    public ClickableViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Position and item are captured at the time of this call, so a click reports the values from
     * the latest bindListeners call. The listener field is read at click time, so setListener
     * works whether it comes before or after this call.
     */
    public void bindListeners(final int position, final Object item) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, position, item);
                }
            }
        });
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long click counts as handled only when a listener exists; returning false
                // otherwise lets the platform carry on with its normal long-press handling.
                if (listener != null) {
                    listener.onItemLongClick(view, position, item);
                    return true;
                }
                return false;
            }
        });
    }

    public abstract void bind(Object data);
}
