/*
 * Holds a growable list of arbitrary objects and shows each one in a BlockContactViewHolder built
 * from one saved-message layout. Items can be appended, replaced all at once or removed one at a
 * time, each with the matching RecyclerView notification. The mode given at construction and the
 * action listener are copied into every holder when it is created.
 */
package com.jalrolix.mocha.v5.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.v5.holder.BlockContactViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseRecyclerAdapter<ClickableViewHolder, Object> {

    /**
     * Mixed-type backing list; each element is passed unchanged to the holder's bind.
     */
    private List<Object> items4;

    /**
     * Fixed mode for all rows, used in place of RecyclerView's view type, which is always 0 here.
     */
    private int viewType;

    private ItemActionListener listener;

    public MessageListAdapter(Activity activity, int viewType) {
        super(activity);
        this.viewType = viewType;
        items4 = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items4.size();
    }

    public <T> void addItems(List<T> list) {
        if (list != null && !list.isEmpty()) {
            items4.addAll(list);
            // The new range starts at the old size; for example, 3 existing items plus 2 added
            // gives size 5, so rows 3 and 4 are inserted.
            notifyItemRangeInserted(items4.size() - list.size(), list.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ClickableViewHolder viewHolder, int position) {
        viewHolder.bind(items4.get(position));
    }

    @NonNull
    @Override
    public ClickableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the activity rather than the parent's context.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.item_saved_message_v5, parent, false);
        BlockContactViewHolder holder = new BlockContactViewHolder(view, this.viewType);
        holder.setSelectedState(this.viewType);
        // The listener is captured per holder, so setListener must run before rows are created.
        holder.setActionListener(listener);
        return holder;
    }

    public void removeAt(int position) {
        // The position must be in range, or List.remove throws IndexOutOfBoundsException.
        items4.remove(position);
        notifyItemRemoved(position);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public <T> void replaceItems(List<T> list) {
        items4.clear();
        // A null list just leaves the adapter empty.
        if (list != null) {
            items4.addAll(list);
        }
        notifyDataSetChanged();
    }

    public interface ItemActionListener {

        void onItemClick(int position);

        void onItemLongClick(int position);

        void removeItem(int pos);
    }

}
