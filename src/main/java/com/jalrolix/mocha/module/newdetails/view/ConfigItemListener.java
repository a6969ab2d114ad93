package com.jalrolix.mocha.module.newdetails.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag events of a BaseDetailAdapter row: picked up, moved over another row, dropped. Positions
 * are data positions, headers not counted.
 */
public interface ConfigItemListener {
    void onItemSelected(RecyclerView.ViewHolder holder, int position);

    void onItemMoved(RecyclerView.ViewHolder prev, int prevPosition, RecyclerView.ViewHolder current, int position);

    void onItemDropped(RecyclerView.ViewHolder holder, int position);
}
