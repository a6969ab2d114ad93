/*
 * Shows a commission result as at most two fixed rows, built from the adapter's own fields rather
 * than the base item list. Row 0 displays the amount and total. Row 1 is present only when the
 * second list is non-empty and shows that list in a box. The caller fills the fields through the
 * setters and then refreshes the list. Positions map to view types, view types map to holders, and
 * binding pushes the stored fields into whichever holder arrives.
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

public class CommissionResultAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, CommissionItem> {

    private  ArrayList<CommissionItem> items2;
    private long amount;
    private long total;

    public CommissionResultAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        // The row count comes from items2 only. Null or empty gives 1 (summary only), while three
        // items, or any other non-empty list, give 2.
        if (ListUtils.isNotEmpty(items2)) return 2;
        else return 1;
    }



    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Binding dispatches on holder class, not position, and reads the fields at bind time. A
        // value set after binding shows only once the row is bound again.
        if (holder instanceof ResultCommissionHolder){
            ((ResultCommissionHolder) holder).showAmounts(amount,total);
        } else if (holder instanceof BoxDetailHolder) {
            ((BoxDetailHolder) holder).setItems(items2);
        }

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ResultCommissionHolder(inflater.inflate(R.layout.holder_result_commission_mvt_dc, parent,false),activity);
        }else if (viewType== 2){
            // This adapter passes false here, while ResultHistoryAdapter passes true for the same
            // box layout.
            return new BoxDetailHolder(inflater.inflate(R.layout.holder_box_commission_mvt_dc, parent, false),activity,false);
        }
        return new EmptyViewHolder(inflater,parent);
    }

    public void setItems2(ArrayList<CommissionItem> items2) {
        this.items2 = items2;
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
