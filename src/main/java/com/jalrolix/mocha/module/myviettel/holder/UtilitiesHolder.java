/*
 * Holder for a fixed block of four shortcut views. Each view that is present forwards its click to
 * a matching DetailListener callback that takes no argument. Apart from the bound views the holder
 * keeps no state, and all of the wiring happens once, in the constructor.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.view.View;

import butterknife.BindView;

import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.myviettel.listener.DetailListener;

public class UtilitiesHolder extends BaseRecyclerAdapter.BaseViewHolder {

    /**
     * These four fields are not marked nullable, and their binder treats the ids as required. Even
     * so, the constructor null-checks each one before it attaches a handler.
     */
    @BindView(R.id.layout_top_up)
    View viewTopUp;
    @BindView(R.id.layout_charging_history)
    View viewChargingHistory;
    @BindView(R.id.layout_viettel_plus)
    View viewViettelPlus;
    @BindView(R.id.layout_shop)
    View viewShop;

    public UtilitiesHolder(View itemView, DetailListener listener) {
        super(itemView);

        // The listener is checked for null inside each click handler rather than up front. With a
        // null listener the handlers are still installed, but they do nothing.
        if (viewTopUp != null) {
            viewTopUp.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) listener.onTopUpClick();
                }
            });
        }
        if (viewChargingHistory != null) viewChargingHistory.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null)
                    listener.onChargingHistoryClick();
            }
        });
        if (viewViettelPlus != null)
            viewViettelPlus.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null)
                        listener.onViettelPlusClick();
                }
            });
        if (viewShop != null) viewShop.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null)
                    listener.onShopClick();
            }
        });
    }
}
