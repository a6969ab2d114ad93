/*
 * Lists avatar models as official-account rows, with some items drawn as divider rows according to
 * their status. The status is checked both in getItemViewType and in onBindViewHolder, and the two
 * checks must agree so that a divider holder is never cast to SuggestHolder. Divider holders bind
 * nothing. Other rows are SuggestHolders that, when a listener is set, get it at creation and get
 * per-item listeners on bind.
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
import com.jalrolix.mocha.holder.contact.SuggestHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class OfficialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<AvatarModel> items;
    private ItemClickListener listener;

    public OfficialAdapter(Context context, ArrayList<AvatarModel> itemValues) {
        this.context = context;
        this.items = itemValues;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<AvatarModel> items) {
        this.items = items;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    // status -2 marks a divider row
    @Override
    public int getItemViewType(int position) {
        int status = items.get(position).getStatus();
        if (status == -2) return 1;
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vHolder, int position) {
        // Divider rows get a bind call that does nothing and no listeners.
        int status = items.get(position).getStatus();
        if(status == -2){
            ((ClickableViewHolder) vHolder).bind(getItem(position));
        } else {
            SuggestHolder holder = (SuggestHolder) vHolder;
            if (listener != null)
                holder.bindListeners(position, getItem(position));
            holder.bind(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        ClickableViewHolder holder;
        if (viewType == 1) {
            v = inflater.inflate(R.layout.holder_fake_divider, parent, false);
            // The divider's bind is empty, so the row shows only its inflated layout.
            holder = new ClickableViewHolder(v) {
                @Override
                public void bind(Object object) {

                }
            };
        } else {
            v = inflater.inflate(R.layout.holder_official, parent, false);
            // SuggestHolder receives true as its last argument for these rows; the listener is
            // attached here only if one is already set.
            holder = new SuggestHolder(v, context, null, true);
            if (listener != null) holder.setListener(listener);
        }
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not follow an item when the list is reordered.
        return position;
    }
}
