/*
 * Shows one row per account value, with title, value and an optional expiry line. When
 * `setShowBuyMoreDay(true)` is used, the last row becomes a buy-more-days row. In that row the
 * value text moves into the expiry line, the value view is hidden and the button calls the
 * listener. Values, flag and listener come only from the setters, which do not refresh the list.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.holder.AccountInfoHolder;
import com.jalrolix.mocha.module.selfcare.model.SCAccountDataInfo;

import java.util.ArrayList;

public class AccountInfoAdapter extends KeengBaseAdapter<DetailViewHolder> {
    private ArrayList<SCAccountDataInfo.SCValue > values;
    private AccountInfoHolder.BuyMoreListener listener;
    /**
     * Off by default; when on, only the last position is turned into the buy-more row.
     */
    private boolean showBuyMoreDay = false;

    public AccountInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return values != null ? values.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        SCAccountDataInfo.SCValue value = values.get(position);
        // A null entry leaves the row unbound.
        if (value == null) return;

        holder.setText(R.id.tvName, TextUtils.isEmpty(value.getTitle()) ? "" : value.getTitle());
        holder.setText(R.id.tvContent, TextUtils.isEmpty(value.getValue()) ? "" : value.getValue());
        // The expiry line is shown only when there is expiry text.
        if (TextUtils.isEmpty(value.getExp())) {
            holder.getView(R.id.tvExpire).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tvExpire).setVisibility(View.VISIBLE);
            holder.setText(R.id.tvExpire, TextUtils.isEmpty(value.getExp()) ? "" : value.getExp());
        }

        // The last row is `getItemCount() - 1`; for example, with 4 values it is position 3. Its
        // expiry line shows the value rather than the expiry date.
        if (showBuyMoreDay && position == getItemCount() - 1) {

            //Button view visible
            holder.getView(R.id.btnBuyMoreDay).setVisibility(View.VISIBLE);

            //Value view disappear
            holder.getView(R.id.tvContent).setVisibility(View.GONE);

            //Expire view show content value
            holder.getView(R.id.tvExpire).setVisibility(View.VISIBLE);
            holder.setText(R.id.tvExpire, TextUtils.isEmpty(value.getValue()) ? "" : value.getValue());

            //Handle buy more day event
            holder.getView(R.id.btnBuyMoreDay).setOnClickListener(this::onBuyMoreClicked);
        } else {
            // Rows are recycled, so a view that was the buy-more row must have its button hidden
            // and value view shown again.
            holder.getView(R.id.btnBuyMoreDay).setVisibility(View.GONE);
            holder.getView(R.id.tvContent).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards the click to the listener set through `setListener`.
     */
    private void onBuyMoreClicked(View view) {
        listener.onBuyMoreClick();
    }

    @Override
    public @NonNull DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sc_account_info, null);
        return new DetailViewHolder(view);
    }

    public void setShowBuyMoreDay(boolean showBuyMoreDay) {
        this.showBuyMoreDay = showBuyMoreDay;
    }

    public void setValues(ArrayList<SCAccountDataInfo.SCValue> values) {
        this.values = values;
    }
    public void setListener(AccountInfoHolder.BuyMoreListener listener) {
        this.listener = listener;
    }
}
