/*
 * Shows a list of account balance sections in a RecyclerView, one row per SCAccountDataInfo, each
 * drawn by an AccountInfoHolder with its title hidden. The buy-more listener is handed to each
 * holder when it is created, so it must be set before the list is laid out.
 */
package com.jalrolix.mocha.v5.adapter;

import android.content.Context;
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

public class BalanceDetailAdapter extends KeengBaseAdapter<DetailViewHolder> {

    private final ArrayList<SCAccountDataInfo> items;
    private AccountInfoHolder.BuyMoreListener listener;

    public BalanceDetailAdapter(Context activity, ArrayList<SCAccountDataInfo> items) {
        super(activity);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder here only ever returns AccountInfoHolder
        // instances.
        AccountInfoHolder holder = (AccountInfoHolder) viewHolder;
        SCAccountDataInfo scAccountDataInfo = items.get(position);
        holder.bind(scAccountDataInfo);
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_balance_detail_info, parent, false);
        // The listener is read once per holder, so calling setListener after holders exist does
        // not reach them.
        AccountInfoHolder holder = new AccountInfoHolder(context, view, listener);
        holder.setTitleMode(View.GONE);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return items != null ? items.size() : 0;
    }

    public void setListener(AccountInfoHolder.BuyMoreListener listener) {
        this.listener = listener;
    }
}
