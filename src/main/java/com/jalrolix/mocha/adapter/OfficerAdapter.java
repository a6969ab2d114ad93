/*
 * Shows a list of Contact entries in a RecyclerView, using one row layout and a
 * ContactSimpleHolder for every item. The item-click listener from setListener is attached when
 * holders are created, and on each bind its per-row wiring runs before the contact data is bound;
 * holders created before setListener keep none.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.holder.contact.ContactSimpleHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class OfficerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private ApplicationController app;
    private ArrayList<Contact> items;
    private ItemClickListener listener;

    public OfficerAdapter(ApplicationController app, ArrayList<Contact> list) {
        this.app = app;
        // The inflater comes from the application controller's system service rather than from a
        // view's context.
        this.inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = list;
    }

    public void setItems(ArrayList<Contact> items) {
        // Swapping the list does not notify the RecyclerView; the caller must refresh it.
        this.items = items;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View holderView = inflater.inflate(R.layout.holder_officer_viewer, viewGroup, false);
        ClickableViewHolder viewHolder = new ContactSimpleHolder(holderView, app);
        // Attached only at creation, so the listener must be set before the first rows are laid
        // out to reach every holder.
        if (listener != null) viewHolder.setListener(listener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ContactSimpleHolder holder = (ContactSimpleHolder) viewHolder;
        // Listener wiring runs before bind here, the reverse of DocumentAdapter's order.
        if (listener != null) {
            holder.bindListeners(position, getItem(position));
        }
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change when rows shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0: every row uses the same layout and holder, so any recycled holder fits any
        // position.
        return 0;
    }
}
