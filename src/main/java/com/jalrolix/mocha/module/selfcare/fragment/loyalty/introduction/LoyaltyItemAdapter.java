/*
 * Maps list items to row kinds. An SCSubTabLoyalty of type 1 becomes a banner row, view type 1.
 * Any other SCSubTabLoyalty and any SCRankInfo become an expandable row, view type 2. Null or
 * other items get -1 and an EmptyViewHolder. The listener is handed to holders when they are
 * created, so it must be set before rows are first built.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty.introduction;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.selfcare.model.SCRankInfo;
import com.jalrolix.mocha.module.selfcare.model.SCSubTabLoyalty;

public class LoyaltyItemAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    private LoyaltyItemListener listener;

    public LoyaltyItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a parsed sub-tab with type 0 returns 2, and the banner built in
        // ChildIntroductionFragment with type 1 returns 1.
        Object item = getItem(position);

        if (item == null)
            return -1;

        if (item instanceof SCSubTabLoyalty) {
            if (((SCSubTabLoyalty) item).getType() == 1) {
                return 1;
            } else {
                return 2;
            }
        } else if (item instanceof SCRankInfo) {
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
        BaseViewHolder holder;
        // Any view type other than 1 or 2, including -1, falls through to EmptyViewHolder.
        if (viewType == 2) {
            holder = new LoyaltyItemHolder(inflater.inflate(R.layout.holder_info_rank, parent, false), activity, listener);
        } else if (viewType == 1) {
            holder = new LoyaltyBannerHolder(inflater.inflate(R.layout.holder_banner_loyalty, parent, false), activity, listener);
        } else {
            holder = new EmptyViewHolder(inflater, parent);
        }
        return holder;
    }

    public void setListener(LoyaltyItemListener listener) {
        this.listener = listener;
    }
}
