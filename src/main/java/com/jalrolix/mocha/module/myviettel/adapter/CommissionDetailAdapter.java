/*
 * Lists commission items in a RecyclerView and picks one of two row layouts by a flag fixed at
 * construction. Null entries fall back to an empty holder.
 */
package com.jalrolix.mocha.module.myviettel.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.myviettel.model.CommissionItem;
import com.jalrolix.mocha.module.myviettel.holder.CommissionDetailHolder;
import com.jalrolix.mocha.module.myviettel.holder.HistoryDetailHolder;

public class CommissionDetailAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, CommissionItem> {

    /**
     * Set once in the constructor and never changed. True makes every non-null row a
     * HistoryDetailHolder, and false makes it a CommissionDetailHolder.
     */
    private boolean isHistory;

    public CommissionDetailAdapter(Activity activity, boolean isHistory) {
        super(activity);
        this.isHistory = isHistory;
    }

    @Override
    public int getItemViewType(int position) {
        CommissionItem item = getItem(position);
        // Only null items get -1, which onCreateViewHolder turns into an EmptyViewHolder.
        if (item!= null) return 1;
        else return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // For a -1 row, the item handed to bind is null.
        holder.bind(getItem(position),position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 means a non-null item, and the one history flag applies to every such row, so
        // history and commission rows never mix in one list.
        if(viewType==1){
            if (isHistory){
                return new HistoryDetailHolder(inflater.inflate(R.layout.holder_history_detail_mvt_dc, parent, false),activity);
            }else return new CommissionDetailHolder(inflater.inflate(R.layout.holder_commission_detail_mvt_dc, parent, false),activity);
        }
        return new EmptyViewHolder(inflater,parent);
    }


}
