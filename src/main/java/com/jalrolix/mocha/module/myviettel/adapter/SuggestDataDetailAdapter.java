/*
 * Lists suggested data entries as CommissionItem rows. Each row is drawn by a
 * SuggestDataDetailHolder that gets the activity and the shared invite listener.
 */
package com.jalrolix.mocha.module.myviettel.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.myviettel.model.CommissionItem;
import com.jalrolix.mocha.module.myviettel.listener.ContactInviteListener;
import com.jalrolix.mocha.module.myviettel.holder.SuggestDataDetailHolder;

public class SuggestDataDetailAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, CommissionItem> {

    /**
     * Passed into each holder when it is created. Set it before the first layout, or holders built
     * earlier keep what they got.
     */
    private ContactInviteListener listener;

    public SuggestDataDetailAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        CommissionItem item = getItem(position);
        // Null items give -1 and so an EmptyViewHolder, while every other item gives type 1.
        if (item!= null) return 1;
        else return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(getItem(position),position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==1){
            return new SuggestDataDetailHolder(inflater.inflate(R.layout.holder_suggest_data_mvt_dc, parent, false),
                    activity,listener);
        }
        return new EmptyViewHolder(inflater,parent);

    }

    public void setListener(ContactInviteListener listener) {
        this.listener = listener;
    }
}
