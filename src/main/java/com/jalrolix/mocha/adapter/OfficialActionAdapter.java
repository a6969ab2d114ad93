/*
 * Shows a list of actions as title rows. The selected item is drawn in the view's selected state,
 * and a back item shows a fixed localized label instead of its title. Items start as an empty list
 * and setItems never stores null, so binding always has a list to read. Each holder receives the
 * listener current at its creation, gets per-position listeners on every bind, and every bind is
 * logged.
 */
package com.jalrolix.mocha.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.action.ActionItem;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class OfficialActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Short tag used for the bind log entries.
     */
    private static final String TAG = "e0";

    private ApplicationController context;

    private LayoutInflater inflater;
    private ArrayList<ActionItem> items;
    private ItemClickListener listener;

    public OfficialActionAdapter(ApplicationController context) {
        this.context = context;
        this.items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        context.getResources();
    }

    public void setItems(ArrayList<ActionItem> items) {
        // Null becomes an empty list so that counting and binding never see null. Like the other
        // setters, this does not notify the adapter.
        this.items = items != null ? items : new ArrayList<>();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Logger.log(TAG, "onBindViewHolder");
        OfficialActionHolder holder = (OfficialActionHolder) viewHolder;
        // Per-position listeners are bound on every bind whether or not setListener was called;
        // the holder was given the same listener value at creation.
        holder.bindListeners(position, items.get(position));
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        ClickableViewHolder holder;
        v = inflater.inflate(R.layout.holder_official_action, parent, false);
        holder = new OfficialActionHolder(v, context);
        // Passes the listener current at creation, which is null if setListener has not been
        // called yet.
        holder.setListener(listener);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private class OfficialActionHolder extends ClickableViewHolder {

        private TextView titleView;
        private ActionItem action;

        /**
         * Taken from the application context so that bind can look up the back label.
         */
        private Resources resources;

        public OfficialActionHolder(@NonNull View itemView, ApplicationController context) {
            super(itemView);
            resources = context.getResources();
            titleView = itemView.findViewById(R.id.holder_oa_action_title);
        }

        @Override
        public void bind(Object object) {
            action = (ActionItem) object;
            // Selection is mirrored onto the title view's selected state, which state-dependent
            // drawables or text colours can react to.
            titleView.setSelected(action.isSelected());
            // The back entry always shows the fixed string, whatever its title holds.
            if (action.isBack()) {
                titleView.setText(resources.getString(R.string.official_action_back));
            } else {
                titleView.setText(action.getTitle());
            }
        }
    }
}
