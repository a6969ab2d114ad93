/*
 * Lists avatar models with one ContactHolder per row, all of a single view type inflated from the
 * officer viewer layout. When an ItemClickListener is set, it is given to each holder at creation
 * and per-item listeners are bound on every bind. Without a listener, neither step happens, so
 * setListener should come before the first layout.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.holder.contact.ContactHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class OfficerViewerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<AvatarModel> items;
    private ItemClickListener listener;

    public OfficerViewerAdapter(Context context, int type, ArrayList<AvatarModel> values) {
        this.context = context;
        this.items = values;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<AvatarModel> items) {
        this.items = items;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Throws for a null list or an out-of-range position; getItemCount returns 0 for a null list,
     * so the RecyclerView does not ask for rows in that case.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ContactHolder holder = (ContactHolder) viewHolder;
        // With no listener set, listener binding is skipped and rows bind content only.
        if (listener != null)
            holder.bindListeners(position, getItem(position));
        holder.bind(getItem(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.holder_officer_viewer, parent, false);
        ClickableViewHolder holder;
        // Click handling is wired through setListener below, which is applied only when a listener
        // is already set.
        holder = new ContactHolder(v, context, null);
        if (listener != null) holder.setListener(listener);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow order rather than item identity.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
