/*
 * Turns a list of loyalty home sections into list rows. Each item's type number, checked together
 * with whether its payload is present or non-empty, picks a view type, and onCreateViewHolder maps
 * that view type to a holder built from a layout. Each section holder is given the activity and
 * the current listener when it is created, so setListener has to run before any rows are created.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty.home;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.home.holder.HomeEventHolder;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.home.holder.ProfileHolder;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.home.holder.PromotionSectionHolder;
import com.jalrolix.mocha.module.selfcare.response.LoyaltyDataResponse;

public class HomeAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, LoyaltyDataResponse> {
    /**
     * Handed to each section holder when that holder is constructed, so holders made before
     * setListener runs receive null.
     */
    private HomeListener listener;

    public HomeAdapter(Activity act) {
        super(act);
    }

    /**
     * The view type equals the item's type (1 to 4) only when that type's payload is usable. For
     * example, type 3 with two telecom promotions gives 3, type 3 with none gives -1, and a null
     * item also gives -1.
     */
    @Override
    public int getItemViewType(int position) {
        LoyaltyDataResponse item = getItem(position);
        if (item != null) {
            if (item.getType() == 1 && item.getCustomerInfo() != null) return 1;
            if (item.getType() == 2 && item.getEvents().size() > 0) return 2;
            if (item.getType() == 3 && item.getTelecomPromotion().size() > 0) return 3;
            if (item.getType() == 4 && item.getLumitelPromotion().size() > 0) return 4;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The same call serves every view type, so each holder receives the whole section item and
        // its position unchanged.
        holder.bind(getItem(position), position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 3 and 4 inflate the same layout and differ in holder class, and type 4 also passes
        // two true flags. Any other value, including -1, gets an EmptyViewHolder.
        switch (viewType) {
            case 1:
                return new ProfileHolder(inflater.inflate(R.layout.holder_loyalty_home_info, parent, false), activity, listener);

            case 2:
                return new HomeEventHolder(inflater.inflate(R.layout.holder_loyalty_home_event, parent, false),activity, listener,false);

            case 3:
                return new com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.home.holder.SectionHolder(inflater.inflate(R.layout.holder_loyalty_home_normal, parent, false), activity, listener);

            case 4:
                return new PromotionSectionHolder(inflater.inflate(R.layout.holder_loyalty_home_normal, parent, false), activity, listener, true, true);

            default:
                return new EmptyViewHolder(inflater, parent);
        }
    }

    public void setListener(HomeListener listener) {
        this.listener = listener;
    }
}
