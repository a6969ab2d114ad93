/*
 * Shows each BankItem as a row: onBindViewHolder picks the logo, name and fee text and wires the
 * click only for supported items, while Holder looks up the three views once per inflated row.
 */
package com.obritec.sdk.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.obritec.sdk.Bank;
import com.obritec.sdk.item.BankItem;
import com.obritec.sdk.util.InputValidator;
import com.obritec.sdk.view.ItemClickCallback;

import java.util.List;

/**
 * Sources to pay from, with logo, name and fee. A source the fee request marked unsupported is
 * dimmed and does not react.
 */
public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.Holder> {

    /**
     * Held as passed, not copied, so the owner must notify the adapter after changing it.
     */
    private final List<BankItem> items;
    private final ItemClickCallback<BankItem> callback;

    public BankListAdapter(List<BankItem> items, ItemClickCallback<BankItem> callback) {
        this.items = items;
        this.callback = callback;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bp_item_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final BankItem item = items.get(position);
        View view = holder.itemView;
        // A money source draws the logo of its source code, and a bank account the logo of its
        // bank code.
        Bank bank = Bank.getBank(item.isMoneySource ? item.source : item.bankCode);
        holder.logo.setImageDrawable(bank.getLogo(view.getContext()));
        holder.name.setText(item.getDisplayName(view.getContext()));
        // Unsupported wins over any fee; a null fee means none is known yet and shows blank, 0
        // shows free, and 15000 shows "15.000đ" in the fee text.
        if (!item.supported) {
            holder.fee.setText(R.string.bp_unsupported);
        } else if (item.transFee == null) {
            holder.fee.setText("");
        } else if (item.transFee == 0) {
            holder.fee.setText(R.string.bp_free);
        } else {
            holder.fee.setText(view.getContext().getString(R.string.bp_fee, InputValidator.formatPrice(String.valueOf(item.transFee)) + "đ"));
        }
        view.setAlpha(item.supported ? 1f : 0.5f);
        // Alpha and listener are set on every bind, which clears a recycled row's listener, so a
        // dimmed row never keeps the click of a supported one.
        view.setOnClickListener(item.supported ? v -> callback.onItemClick(item) : null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;
        final TextView fee;

        Holder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.iv_bank_logo);
            name = itemView.findViewById(R.id.tv_bank_name);
            fee = itemView.findViewById(R.id.tv_bank_fee);
        }
    }
}
