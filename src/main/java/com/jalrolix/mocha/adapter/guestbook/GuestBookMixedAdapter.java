/*
 * Renders a mixed RecyclerView list and picks a layout and holder from each item's class. A
 * non-blank MemoryTemplate shows as a thumbnail, a blank MemoryTemplate as an add-book
 * placeholder, a Page as a background entry, and anything else as a divider. The list is shared by
 * reference with the caller. Every holder is a ClickableViewHolder, so bind and the optional click
 * listener apply the same way to all four kinds.
 */
package com.jalrolix.mocha.adapter.guestbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.memorytemplate.Page;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.holder.guestbook.DividerHolder;
import com.jalrolix.mocha.holder.guestbook.BackgroundHolder;
import com.jalrolix.mocha.holder.guestbook.PlaceholderHolder;
import com.jalrolix.mocha.holder.guestbook.ThumbnailHolder;
import com.jalrolix.mocha.database.model.memorytemplate.MemoryTemplate;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class GuestBookMixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String logTag = "e";
    private Context context;

    /**
     * Held by reference, not copied, so the caller's later edits show once the adapter is
     * notified; null counts as empty.
     */
    private ArrayList<Object> items;
    private LayoutInflater mInflater;
    private ItemClickListener listener;

    public GuestBookMixedAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public GuestBookMixedAdapter(Context context, ArrayList<Object> items) {
        this(context);
        this.items = items;
    }

    public void setItems(ArrayList<Object> items) {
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
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Type codes: 0 for a filled template, 1 for a blank template, 2 for any other object, 3 for a
     * Page; onCreateViewHolder must decode the same numbers.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof MemoryTemplate) {
            // e.g. a MemoryTemplate whose isBlank() returns true maps to 1 and gets the add-book
            // placeholder.
            if (((MemoryTemplate) item).isBlank()) {
                return 1;
            } else {
                return 0;
            }
        } else if (item instanceof Page) {
            return 3;
        } else {
            // The catch-all for every other class, so divider entries need no type check of their
            // own.
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.d(logTag, "onBindViewHolder: " + position);
        ClickableViewHolder viewHolder = (ClickableViewHolder) holder;
        viewHolder.bind(getItem(position));
        if (listener != null) {
            viewHolder.bindListeners(position, getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ClickableViewHolder holder;
        if (viewType == 0) {
            View view = mInflater.inflate(R.layout.holder_guest_book_template, parent, false);
            holder = new ThumbnailHolder(view, context);
        } else if (viewType == 1) {
            View view = mInflater.inflate(R.layout.holder_guest_book_add_book, parent, false);
            holder = new PlaceholderHolder(view, context);
        } else if (viewType == 3) {
            View view = mInflater.inflate(R.layout.holder_guest_book_template, parent, false);
            holder = new BackgroundHolder(view, context);
        } else {
            View view = mInflater.inflate(R.layout.holder_guest_book_divider, parent, false);
            holder = new DividerHolder(view, context);
        }
        // The listener is captured at creation, so holders created before setListener never get it
        // here.
        if (listener != null) holder.setListener(listener);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
