/*
 * RecyclerView adapter over a mixed list of Contact objects and other items that are bound as call
 * histories. getItemViewType maps a Contact with a null id to 3 (section header), a Contact with
 * an id to 1 (contact row), and anything else to 2 (call history row). onCreateViewHolder builds
 * the matching holder, and onBindViewHolder binds listeners and then data through the
 * ClickableViewHolder base. Listeners reach holders only when the holders are created, so
 * setItemListener and setSelectionListener must be called before the list is first laid out.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.callhistory.CallHistory;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.holder.callhistory.CallHistoryHolder;
import com.jalrolix.mocha.holder.contact.ContactSelectHolder;
import com.jalrolix.mocha.holder.contact.SectionHeaderHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class ContactHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "j";
    private ApplicationController application;
    private ArrayList<Object> items;
    private ItemActionListener callHistoryListener;

    private LayoutInflater inflater;
    /**
     * Passed to setMaxWidth on each call-history row every time it is bound, so a change takes
     * effect on the next bind.
     */
    private int mode;
    private ItemClickListener itemSelectionListener;



    public ContactHistoryAdapter(ApplicationController application,
                          ArrayList<Object> items) {
        this.application = application;
        this.inflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public void setItemListener(ItemActionListener listener) {
        this.callHistoryListener = listener;
    }

    /**
     * Replaces the list without notifying; the caller must refresh the RecyclerView.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * For example, a header Contact built without a contact id yields 3, a saved contact yields 1,
     * and a CallHistory yields 2.
     */
    public int getItemViewType(int position) {
        Object item = this.getItem(position);
        if (item instanceof Contact) {
            if (((Contact)item).getContactId() == null) {
                return 3;
            } else {
                return 1;
            }
        } else {
            return 2;
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.debug(LOG_TAG, "onBindViewHolder: " + position);
        // The cast holds because viewType 2 always creates a CallHistoryHolder.
        if (this.getItemViewType(position) == 2) {
            ((CallHistoryHolder)holder).setMaxWidth(this.mode);
        }

        ClickableViewHolder clickableHolder = (ClickableViewHolder) holder;
        // Listeners receive the current position and item before the data is bound, so reused
        // holders act on their new row.
        clickableHolder.bindListeners(position, this.getItem(position));
        clickableHolder.bind(this.getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.debug(LOG_TAG, "onCreateViewHolder");
        ClickableViewHolder holder;

        // Contact and header rows are both created with a null third argument and index 5.
        if (viewType == 1) {
            holder = new ContactSelectHolder(this.inflater.inflate(R.layout.holder_contact_viewer, parent, false), this.application, null);
            ((ContactSelectHolder)holder).setIndex(5);
        } else if (viewType == 3) {
            holder = new SectionHeaderHolder(this.inflater.inflate(R.layout.holder_contact_section, parent, false), this.application, null);
            ((SectionHeaderHolder)holder).setIndex(5);
        } else {
            // Call-history rows receive callHistoryListener only here, so a listener set after
            // creation does not reach existing holders.
            holder = new CallHistoryHolder(this.inflater.inflate(R.layout.holder_call_history, parent, false), this.application, this.callHistoryListener);
        }

        // The selection listener is attached only at creation and is skipped entirely while it is
        // null.
        if (this.itemSelectionListener != null) {
            holder.setListener(this.itemSelectionListener);
        }

        return holder;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and are not stable across list changes.
        return (long)position;
    }

    public void setSelectionListener(ItemClickListener listener) {
        this.itemSelectionListener = listener;
    }

    /**
     * Receives the tapped or long-pressed CallHistory from call-history rows.
     */
    public interface ItemActionListener {
        void onItemSelected(CallHistory callHistory);

        void onItemLongSelected(CallHistory callHistory);


    }
}
