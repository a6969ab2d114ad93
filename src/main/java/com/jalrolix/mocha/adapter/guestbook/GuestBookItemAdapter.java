/*
 * Shows a RecyclerView of either backgrounds or template previews. setItems loads BackgroundInfo
 * objects and setBookItems loads TemplatePreview objects into one untyped list, and each entry's
 * runtime class picks its view type. A TemplatePreview uses the template layout with
 * ThumbnailItemHolder; anything else uses the background layout with BannerHolder. Both holders
 * are ClickableViewHolder, so binding and click wiring go through the same bind and bindListeners
 * calls.
 */
package com.jalrolix.mocha.adapter.guestbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.memorytemplate.BackgroundInfo;
import com.jalrolix.mocha.database.model.memorytemplate.TemplatePreview;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.holder.guestbook.BannerHolder;
import com.jalrolix.mocha.holder.guestbook.ThumbnailItemHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class GuestBookItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Null until the first set call, which getItemCount reports as empty; each set call copies the
     * entries into a new list.
     */
    private ArrayList<Object> items;

    private LayoutInflater inflater;

    private ItemClickListener listener;

    public GuestBookItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Does not notify the RecyclerView itself; the caller must call a notify method for the new
     * items to appear.
     */
    public void setItems(ArrayList<BackgroundInfo> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
    }

    public void setBookItems(ArrayList<TemplatePreview> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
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

    @Override
    public int getItemViewType(int position) {
        // The class test picks the layout: a TemplatePreview gives 1, and a BackgroundInfo falls
        // through to 0.
        if (items.get(position) instanceof TemplatePreview) {
            return 1;
        } else {
            return 0;
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ClickableViewHolder viewHolder = (ClickableViewHolder) holder;
        viewHolder.bind(getItem(position));
        // Click listeners are bound per position only while a listener is set.
        if (listener != null) {
            viewHolder.bindListeners(position, getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ClickableViewHolder holder;
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.holder_guest_book_template, parent, false);
            holder = new ThumbnailItemHolder(view, context);
        } else {
            View view = inflater.inflate(R.layout.holder_guest_book_background, parent, false);
            holder = new BannerHolder(view, context);
        }
        // A holder gets the listener only if one is set when the holder is created; holders made
        // earlier still receive bindListeners calls once a listener is set.
        if (listener != null) holder.setListener(listener);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow list order, not item identity.
        return position;
    }
}
