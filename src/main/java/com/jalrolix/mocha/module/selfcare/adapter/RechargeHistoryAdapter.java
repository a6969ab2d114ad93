/*
 * Shows recharge history entries, one row each with serial number, date and amount. Items are read
 * through the base adapter's `getItem` and handed to the row holder's `bind`.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestRechargeHistory;

public class RechargeHistoryAdapter extends BaseRecyclerAdapter<ClickableViewHolder, RestRechargeHistory.RechargeHistory> {
    public RechargeHistoryAdapter(Activity act) {
        super(act);
    }

    @Override
    public void onBindViewHolder(@NonNull ClickableViewHolder holder, int position) {
        // The holder casts the item itself, so the base adapter's items must be `RechargeHistory`
        // objects.
        holder.bind(getItem(position));
    }

    @Override
    public @NonNull
    ClickableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row keeps its layout parameters.
        View mView = inflater.inflate(R.layout.item_recharge_history, parent, false);
        return new RechargeHistoryViewHolder(mView);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so the view type is always 0.
        return 0;
    }

    public static class RechargeHistoryViewHolder extends ClickableViewHolder {
        private AppCompatTextView nameView;
        private AppCompatTextView dateView;
        private AppCompatTextView valueView;

        public RechargeHistoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            dateView = itemView.findViewById(R.id.tvDateTime);
            valueView = itemView.findViewById(R.id.tvValue);

        }

        /**
         * Any other item type fails the cast with a `ClassCastException`.
         */
        @Override
        public void bind(Object obj) {
            RestRechargeHistory.RechargeHistory history = (RestRechargeHistory.RechargeHistory) obj;
            nameView.setText(history.getSeriNumber());
            dateView.setText(history.getRefill_date());
            valueView.setText(history.getRefillAmount());
        }
    }
}
