/*
 * Maps SCTabLumitelModel items to row holders by their type field. Types 1 and 2 both become a
 * PromotionSectionHolder over the same layout and differ only in the fourth constructor flag,
 * which is true for type 1 and false for type 2. A null item or any other type gets an
 * EmptyViewHolder.
 */
package com.jalrolix.mocha.module.selfcare.fragment.promotion;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.home.holder.PromotionSectionHolder;
import com.jalrolix.mocha.module.selfcare.model.SCTabLumitelModel;

public class PromotionListAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, SCTabLumitelModel> {
    /**
     * Handed to each holder when it is built, so setListener should be called before the list
     * first lays out rows.
     */
    private PromotionListener listener;

    public PromotionListAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Types 1 and 2 pass through unchanged and everything else maps to -1. For example, type 3
     * becomes -1 and is drawn as an empty row.
     */
    @Override
    public int getItemViewType(int position) {
        SCTabLumitelModel item = getItem(position);
        if (item != null) {
            if (item.getType() == 1) {
                return 1;
            }

            if (item.getType() == 2) {
                return 2;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerAdapter.BaseViewHolder holder, final int position) {
        // The holder receives the item at this position, which may be null, together with the
        // position itself.
        holder.bind(getItem(position), position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new PromotionSectionHolder(inflater.inflate(R.layout.holder_loyalty_home_normal, parent, false), activity, listener, true, false);
            case 2:
                return new PromotionSectionHolder(inflater.inflate(R.layout.holder_loyalty_home_normal, parent, false), activity, listener, false, false);
            default:
                return new EmptyViewHolder(inflater, parent);
        }
    }

    public void setListener(PromotionListener listener) {
        this.listener = listener;
    }
}
