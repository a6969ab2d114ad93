/*
 * Recycler adapter for the subscriber list: a non-null item gets view type 1 and a
 * SubscriberHolder row, and a null item gets type -1 and an EmptyViewHolder. Binding hands the
 * item at each position to whichever holder was built for it.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.rank.subscriber;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;

public class SubscriberAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {
    public SubscriberAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Items come from the base adapter's list, which the owning fragment fills in place.
        Object object = getItem(position);
        if (object != null) {
            return 1;
        }
        // A null entry maps to -1, and onCreateViewHolder turns any type other than 1 into an
        // empty view.
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerAdapter.BaseViewHolder holder, int position) {
        // Both holder types get the same call, so a null item reaches EmptyViewHolder.bind
        // unchanged.
        holder.bind(getItem(position), position);
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 1: subscriber item, otherwise empty view
        if (viewType == 1) {
            return new SubscriberHolder(inflater.inflate(R.layout.holder_subscriber_in_group, parent, false), activity);
        }
        return new EmptyViewHolder(inflater, parent);
    }
}
