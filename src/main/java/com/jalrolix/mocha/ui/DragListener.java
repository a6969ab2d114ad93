package com.jalrolix.mocha.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when the user grabs a row's handle, so the row can start being dragged.
 */
public interface DragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
