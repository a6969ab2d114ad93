/*
 * Shows a list of menu entries as RecyclerView rows, each with a title and an optional icon. The
 * adapter holds the list and one click listener. onCreateViewHolder inflates the row layout and
 * hands that listener to each new holder. onBindViewHolder first attaches the row's position and
 * entry for clicks, then fills the row's views.
 */
package com.jalrolix.mocha.adapter.bottomsheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.ContactHistoryAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class SheetMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log lines from this adapter are tagged with ContactHistoryAdapter's simple name.
     */
    private static final String TAG = ContactHistoryAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private ArrayList<MenuItem> items;
    private ItemClickListener menuListener;

    public SheetMenuAdapter(ArrayList<MenuItem> items) {
        // Rows are inflated with the application's context, fetched through the
        // ApplicationController singleton.
        inflater = (LayoutInflater) ApplicationController.getInstance().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public void setMenuListener(ItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    public Object getItem(int position) {
        // Returns null when the list is null or the position is past its end. For example, with
        // three entries, position 3 gives null and position 2 gives the last entry.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows and never calls bind.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids follow the row's place rather than the entry.
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Logger.debug(TAG, "onBindViewHolder: " + position);
        ((ClickableViewHolder) viewHolder).bindListeners(position, getItem(position));
        ((MenuViewHolder) viewHolder).bind(getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Logger.debug(TAG, "onCreateViewHolder");
        View v = inflater.inflate(R.layout.holder_bottom_sheet_menu, viewGroup, false);
        ClickableViewHolder holder = new MenuViewHolder(v);
        // The listener is copied into each holder when it is created, so call setMenuListener
        // before rows are created. Holders made earlier keep the listener they got here.
        holder.setListener(menuListener);
        return holder;
    }

    private class MenuViewHolder extends ClickableViewHolder {

        private AppCompatImageView iconView;
        private TextView textView;
        private MenuItem item;

        public MenuViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.bottom_sheet_holder_icon);
            textView = itemView.findViewById(R.id.bottom_sheet_holder_text);
        }

        @Override
        public void bind(Object object) {
            item = (MenuItem) object;
            textView.setText(item.getTitle());
            // An icon resource of -1 means the entry has no icon. The icon view is then GONE, so
            // the title takes its space.
            if (item.getIconRes() != -1) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(item.getIconRes());
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
    }

}
