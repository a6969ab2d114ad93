/*
 * Lists pages for editing in a RecyclerView, one GuestBookPageEditHolder per Page. The
 * PageEditListener given at construction is passed into every holder, so page edit actions go back
 * to the caller. A separate ItemClickListener, if set, handles plain item clicks through
 * bindListeners. The pages list is held by reference and can be replaced with setPages.
 */
package com.jalrolix.mocha.adapter.guestbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.memorytemplate.Page;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.holder.guestbook.GuestBookPageEditHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class GuestBookPageEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ArrayList<Page> pages;

    private LayoutInflater inflater;
    /**
     * Handed to each holder at creation, unlike listener, which may stay unset.
     */
    private GuestBookPageEditHolder.PageEditListener pageCallback;

    private ItemClickListener listener;

    public GuestBookPageEditAdapter(Context context, ArrayList<Page> pages, GuestBookPageEditHolder.PageEditListener pageCallback) {
        this.context = context;
        this.pageCallback = pageCallback;
        this.inflater = LayoutInflater.from(context);
        this.pages = pages;
    }

    public void setPages(ArrayList<Page> pages) {
        // Only swaps the reference; the RecyclerView redraws only after it is notified.
        this.pages = pages;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getItemCount() {
        if (pages == null) {
            return 0;
        }
        return pages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single layout, so every row is type 0 and any holder can be reused for any
        // page.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates GuestBookPageEditHolder.
        GuestBookPageEditHolder viewHolder = (GuestBookPageEditHolder) holder;
        viewHolder.bind(getItem(position));
        if (listener != null) {
            viewHolder.bindListeners(position, getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ClickableViewHolder holder;
        View view = inflater.inflate(R.layout.holder_guest_book_page_edit, parent, false);
        holder = new GuestBookPageEditHolder(view, context, pageCallback);
        // Holders created before setListener is called are not given the listener here.
        if (listener != null) holder.setListener(listener);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when pages are inserted or removed.
        return position;
    }
}
