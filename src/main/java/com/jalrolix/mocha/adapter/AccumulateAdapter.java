/*
 * Shows a list of accumulate-point items in a RecyclerView, with one AccumulateHolder per row
 * inflated from a single layout. The adapter only maps positions to items. Row content and clicks
 * are handled by the holder, which receives the application context and the listener when it is
 * created. Because the listener is handed over at creation, setListener has to be called before
 * the list first lays out rows; holders created before that call were given the earlier value.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.accumulatepoint.AccumulatePointItem;
import com.jalrolix.mocha.holder.accumulate.AccumulateHolder;

import java.util.ArrayList;

public class AccumulateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ApplicationController appContext;

    private LayoutInflater inflater;
    private ArrayList<AccumulatePointItem> items;
    private AccumulateListener listener;

    public AccumulateAdapter(ApplicationController context, ArrayList<AccumulatePointItem> items) {
        this.appContext = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public AccumulatePointItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Only swaps the list reference. Nothing is redrawn until the caller notifies the adapter of
     * the change.
     */
    public void setItems(ArrayList<AccumulatePointItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can ask for the count before any items
        // are supplied.
        if (items == null) return 0;
        return items.size();
    }

    public void setListener(AccumulateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((AccumulateHolder) holder).bind(getItem(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.holder_accumulate_item, parent, false);
        return new AccumulateHolder(v, appContext, listener);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they follow order rather than item identity and
        // shift when items move.
        return position;
    }

    /**
     * Callbacks handed to each AccumulateHolder at creation; the adapter itself never calls them.
     */
    public interface AccumulateListener {
        void onAccumulateSelected(AccumulatePointItem item);

        void onAccumulateDetail(AccumulatePointItem item);

        void onAccumulateAction(AccumulatePointItem item);

    }
}
