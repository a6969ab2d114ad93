/*
 * Shows a list of strings in a RecyclerView. Each non-null string gets a holder inflated from the
 * subscribe layout, and a null entry gets the base adapter's empty holder. The type returned by
 * getItemViewType is the value onCreateViewHolder switches on.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.information.subscribe;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;

public class SubscribeAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, String> {

    public SubscribeAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a present string and -1 marks a null one.
        if (getItem(position) != null) {
            return 1;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 1 falls through to the empty holder, so a null item shows an
        // empty row instead of a blank title.
        if (viewType == 1) {
            return new SubscribeHolder(inflater.inflate(R.layout.holder_info_subscribe, parent, false));
        }
        return new BaseRecyclerAdapter.EmptyViewHolder(inflater, parent);
    }

}
