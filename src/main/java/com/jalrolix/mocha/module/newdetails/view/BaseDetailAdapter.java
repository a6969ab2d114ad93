/*
 * Adds drag-to-reorder to a BaseNewsAdapter. enableDragItem stores the ItemTouchHelper and the id
 * of the handle view, and onBindViewHolder then wires that handle on each row of view type 0 to
 * start a drag, either on long press or on first touch. The three onItemDrag methods work in data
 * positions, which are adapter positions minus the header rows, and report the start, each move
 * and the drop to the listener.
 */
package com.jalrolix.mocha.module.newdetails.view;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * A BaseNewsAdapter whose rows can be reordered by dragging the toggle view of each row. The data
 * list is reordered in place while a row moves, and the ConfigItemListener is told each step.
 */
public abstract class BaseDetailAdapter<T, K extends DetailViewHolder> extends BaseNewsAdapter<T, K> {
    private ItemTouchHelper itemTouchHelper;
    private int toggleViewId;
    private boolean dragOnLongPress;
    private ConfigItemListener dragListener;

    public BaseDetailAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    protected abstract void bindItem(K holder, T item);

    @Override
    protected void convert(K holder, T item) {
        bindItem(holder, item);
    }

    public void enableDragItem(ItemTouchHelper itemTouchHelper, int toggleViewId, boolean dragOnLongPress) {
        this.itemTouchHelper = itemTouchHelper;
        this.toggleViewId = toggleViewId;
        this.dragOnLongPress = dragOnLongPress;
    }

    public void setOnItemDragListener(ConfigItemListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        super.onBindViewHolder(holder, position);
        // Without enableDragItem, and for header and other non-data rows, the row stays as the
        // base adapter bound it.
        if (itemTouchHelper == null || getItemViewType(position) != 0) return;
        View toggle = holder.getView(toggleViewId);
        if (toggle == null) return;
        if (dragOnLongPress) {
            toggle.setOnLongClickListener(v -> {
                itemTouchHelper.startDrag(holder);
                return true;
            });
        } else {
            // Returning false lets the touch go on to the row's own handling while the drag starts
            // on ACTION_DOWN.
            toggle.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startDrag(holder);
                }
                return false;
            });
        }
    }

    public boolean isDataRow(RecyclerView.ViewHolder holder) {
        return holder.getItemViewType() == 0;
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (dragListener != null) {
            dragListener.onItemSelected(holder, holder.getAdapterPosition() - getHeaderCount());
        }
    }

    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition() - getHeaderCount();
        int to = target.getAdapterPosition() - getHeaderCount();
        // Moves that touch a header or fall beyond the data are ignored; for example, a target in
        // the header row gives to = -1.
        if (from < 0 || to < 0 || from >= data.size() || to >= data.size()) return;
        if (from < to) {
            // Adjacent swaps shift the item one step at a time: moving from 1 to 3 swaps 1 with 2,
            // then 2 with 3, so the item ends at 3 and the two rows between move up one.
            for (int i = from; i < to; i++) Collections.swap(data, i, i + 1);
        } else {
            for (int i = from; i > to; i--) Collections.swap(data, i, i - 1);
        }
        // notifyItemMoved takes adapter positions, header rows included, while the listener gets
        // data positions.
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        if (dragListener != null) {
            dragListener.onItemMoved(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (dragListener != null) {
            dragListener.onItemDropped(holder, holder.getAdapterPosition() - getHeaderCount());
        }
    }
}
