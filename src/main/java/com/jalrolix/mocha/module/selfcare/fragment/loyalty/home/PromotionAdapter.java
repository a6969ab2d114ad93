/*
 * Lists promotion items in one of two styles, chosen by a mode number set from outside. Mode 3
 * draws each non-null item as a gift card, mode 4 draws it as a gift item, and any other mode
 * gives empty rows. Sizes are read once in the constructor from the grid helper and handed to
 * holders when they are created, so the fixed-width flag only affects the gift item margin.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty.home;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.content.convert.HomeMenuUtils;
import com.jalrolix.mocha.module.selfcare.fragment.promotion.PromotionListener;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.home.holder.GiftCardHolder;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.home.holder.GiftItemHolder;

public class PromotionAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {
    private PromotionListener listener;
    /**
     * Starts at -1, which maps to the empty view type until setMode is called. setMode does not
     * notify the adapter, so rows already on screen keep their view type until the list is
     * refreshed.
     */
    private int mode = -1;
    /**
     * Stays 0 unless the adapter is built with isFixedWidth true.
     */
    private int promoMargin;
    private int promoSpacing;

    public PromotionAdapter(Activity act, PromotionListener listener, boolean isFixedWidth) {
        super(act);
        this.listener = listener;

        if (isFixedWidth) {
            promoMargin = HomeMenuUtils.getHalfGridWidthThird();
        }
        promoSpacing = HomeMenuUtils.getGridWidthFiveSlots();
    }

    @Override
    public int getItemViewType(int position) {
        // Null items get the empty type whatever the mode. For example, mode 4 with a non-null
        // item gives view type 2, and mode 3 with a null item gives -1.
        if (getItem(position) == null) {
            return -1;
        }

        if (mode == 3) {
            return 1;
        } else if (mode == 4) {
            return 2;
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
        switch (viewType) {
            case 1:
                return new GiftCardHolder(inflater.inflate(R.layout.holder_home_telecom_promotion, parent, false), listener, promoSpacing);

            case 2:
                return new GiftItemHolder(inflater.inflate(R.layout.holder_home_lumitel_promotion, parent, false), activity, promoMargin, listener);

            default:
                return new EmptyViewHolder(inflater, parent);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
