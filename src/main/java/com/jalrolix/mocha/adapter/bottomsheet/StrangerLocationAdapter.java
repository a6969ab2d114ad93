/*
 * Lists address entries as RecyclerView rows that show a name and a mark on selected entries. The
 * application controller supplies the layout inflater. Each new holder receives the current click
 * listener when it is created. Binding attaches the row's position and entry for clicks, then
 * fills in the name and the mark.
 */
package com.jalrolix.mocha.adapter.bottomsheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AddressItem;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class StrangerLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "b";
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list.
     */
    private ArrayList<AddressItem> items = new ArrayList<>();
    private ItemClickListener listener;
    private ApplicationController controller;

    public StrangerLocationAdapter(ApplicationController controller,
                                   ArrayList<AddressItem> items) {
        this.controller = controller;
        inflater = (LayoutInflater) controller.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    /**
     * Only swaps the reference; the RecyclerView is not notified here, so the caller has to
     * refresh it.
     */
    public void setItems(ArrayList<AddressItem> items) {
        this.items = items;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public Object getItem(int position) {
        // No bounds or null check: the position must lie within a non-null list.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list; unlike SheetMenuAdapter, null is not treated as empty.
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Logger.debug(TAG, "onBindViewHolder: " + position);
        ((ClickableViewHolder) viewHolder).bindListeners(position, getItem(position));
        ((StrangerLocationHolder) viewHolder).bind(getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Logger.debug(TAG, "onCreateViewHolder");
        View v = inflater.inflate(R.layout.holder_stranger_location, viewGroup, false);
        ClickableViewHolder holder = new StrangerLocationHolder(controller, v);
        // The listener is captured at creation, so setListener must come before rows are created
        // to reach every holder.
        holder.setListener(listener);
        return holder;
    }

    private class StrangerLocationHolder extends ClickableViewHolder {

        private AppCompatImageView selectedIcon;
        private AppCompatTextView nameView;
        private AddressItem item;

        public StrangerLocationHolder(Context context, View itemView) {
            super(itemView);
            selectedIcon = itemView.findViewById(R.id.stranger_location_selected);
            nameView = itemView.findViewById(R.id.stranger_location_name);
        }

        @Override
        public void bind(Object object) {
            item = (AddressItem) object;
            nameView.setText(item.getName());
            // isSelected alone decides the mark, so the list must be refreshed after selection
            // changes for the mark to move.
            if (item.isSelected()) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether
                // or not their row is selected.
                selectedIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

}
