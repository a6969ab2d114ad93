/*
 * Maps SCTabRankModel items to four holders by type: 1 RankAccountHolder, 2 RankSubscriberHolder,
 * 3 AccumulatedPointHolder and 4 RankInfoHolder. A null item or any other type maps to 0 and gets
 * an EmptyViewHolder. Only the type 2 and type 4 holders receive the listener, so rows of other
 * types cannot call back into the fragment.
 */
package com.jalrolix.mocha.module.selfcare.fragment.rank;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.rank.holder.AccumulatedPointHolder;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.rank.holder.RankAccountHolder;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.rank.holder.RankInfoHolder;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.rank.holder.RankSubscriberHolder;
import com.jalrolix.mocha.module.selfcare.model.SCTabRankModel;

public class RankListAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, SCTabRankModel> {
    private RankListener listener;
    /**
     * Keeps the Activity from the constructor; the holders get it from this field, while the
     * inflater comes from the base class.
     */
    private Activity activity2;

    public RankListAdapter(Activity activity) {
        super(activity);
        this.activity2 = activity;
    }

    /**
     * Types 1 through 4 pass through unchanged. For example, type 5 or a null item yields 0, which
     * onCreateViewHolder turns into an empty row.
     */
    @Override
    public int getItemViewType(int position) {
        SCTabRankModel item = getItem(position);
        if (item != null) {
            if (1 == item.getType()) {
                return 1;
            }

            if (2 == item.getType()) {
                return 2;
            }

            if (3 == item.getType()) {
                return 3;
            }
            if (4 == item.getType()) {
                return 4;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerAdapter.BaseViewHolder holder, final int position) {
        holder.bind(getItem(position), position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new RankAccountHolder(inflater.inflate(R.layout.holder_rank_info, parent, false), activity2);
            case 2:
                return new RankSubscriberHolder(inflater.inflate(R.layout.holder_rank_add_phone, parent, false), activity2, listener);
            case 3:
                return new AccumulatedPointHolder(inflater.inflate(R.layout.holder_rank_accumulated, parent, false));
            case 4:
                return new RankInfoHolder(inflater.inflate(R.layout.holder_loyalty_home_normal, parent, false), activity2, listener);
            default:
                return new EmptyViewHolder(inflater, parent);
        }
    }

    /**
     * Holders capture the listener when they are created, so it must be set before the first rows
     * are built.
     */
    public void setListener(RankListener listener) {
        this.listener = listener;
    }
}
