/*
 * Shows a history result as one or two fixed rows, built from the adapter's own fields rather than
 * the base item list. The first is a summary row with the amount and total, followed by a box of
 * history items when that list is non-empty. The setters only store values, which are read when a
 * row is bound, so the caller refreshes the list after setting them.
 */
package com.jalrolix.mocha.module.myviettel.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.myviettel.model.CommissionItem;
import com.jalrolix.mocha.module.myviettel.holder.BoxDetailHolder;
import com.jalrolix.mocha.module.myviettel.holder.ResultCommissionHolder;

import java.util.ArrayList;

public class ResultHistoryAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, CommissionItem> {

    private  ArrayList<CommissionItem> items3;
    private long amount;
    private long total;

    public ResultHistoryAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        // Null or empty items3 gives 1 row, so the box row is never requested. Any non-empty list
        // gives 2 rows whatever its length, e.g. ten items still give 2.
        if (ListUtils.isNotEmpty(items3)) return 2;
        else return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Dispatch is by holder class, so an EmptyViewHolder matches neither branch and binds
        // nothing.
        if (holder instanceof ResultCommissionHolder) {
            ((ResultCommissionHolder) holder).showAmounts(amount,total);
        } else if (holder instanceof BoxDetailHolder) {
            ((BoxDetailHolder) holder).setItems(items3);
        }

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ResultCommissionHolder(inflater.inflate(R.layout.holder_result_history_mvt_dc, parent,false),activity);
        }else if (viewType== 2){
            // True is passed here, while the commission result screen passes false for the same
            // box layout.
            return new BoxDetailHolder(inflater.inflate(R.layout.holder_box_commission_mvt_dc, parent, false),activity,true);
        }
        return new EmptyViewHolder(inflater,parent);
    }

    public void setItems3(ArrayList<CommissionItem> items3) {
        this.items3 = items3;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0) return 1;
        else if (position==1) return 2;
        else return -1;
    }
}
