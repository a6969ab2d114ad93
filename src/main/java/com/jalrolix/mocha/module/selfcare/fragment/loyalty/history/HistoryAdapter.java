/*
 * Adapts a list of SCHistoryModel items to a RecyclerView and picks a holder per position: a
 * non-null item gets a HistoryViewHolder built from the loyalty history row layout, and any other
 * position gets an EmptyViewHolder. Each holder then fills itself in its own bind method.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty.history;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.selfcare.model.SCHistoryModel;

public class HistoryAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, SCHistoryModel> {
    public HistoryAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item != null) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new HistoryViewHolder(inflater.inflate(R.layout.holder_loyalty_history, parent, false));
        }
        return new EmptyViewHolder(inflater, parent);
    }

}
