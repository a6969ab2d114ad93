/*
 * Draws each non-null item of an untyped list with a RankItemHolder over holder_my_info_rank, and
 * a null item with an EmptyViewHolder. The listener from setListener is handed to each
 * RankItemHolder when it is created, so it must be set before rows are built.
 */
package com.jalrolix.mocha.module.selfcare.fragment.rank;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.rank.holder.RankItemHolder;

public class RankMyInfoAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {
    private RankListener listener;

    public RankMyInfoAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Any non-null object maps to 2, so an item's class or content never changes its view type.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object != null) {
            return 2;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerAdapter.BaseViewHolder holder, final int position) {
        // The holder gets the raw object and its position; interpreting the object is left to the
        // holder.
        holder.bind(getItem(position), position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                // Uses the inherited activity field, whereas RankListAdapter passes its own copy.
                return new RankItemHolder(inflater.inflate(R.layout.holder_my_info_rank, parent, false), activity, listener);
            default:
                return new EmptyViewHolder(inflater, parent);
        }
    }

    public void setListener(RankListener listener) {
        this.listener = listener;
    }
}
