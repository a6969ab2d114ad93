/*
 * Shows a list of objects as promotion detail rows, with one PromotionDetailHolder per non-null
 * entry, each given the activity and the shared detail listener.
 */
package com.jalrolix.mocha.module.myviettel.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.myviettel.listener.DetailListener;
import com.jalrolix.mocha.module.myviettel.holder.PromotionDetailHolder;

public class PromotionDetailAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    /**
     * Passed to each holder at creation, so set it before rows are first laid out.
     */
    private DetailListener listener;

    public PromotionDetailAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        // Non-null gives type 2, and null gives 0, which leads to the EmptyViewHolder.
        if (object != null) return 2;
        else return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(getItem(position),position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2 is the only value that builds a detail row.
        if(viewType==2){
            return new PromotionDetailHolder(activity, inflater.inflate(R.layout.holder_promotion_detail_mvt, parent, false), listener);
        }
        return new EmptyViewHolder(inflater,parent);

    }

    public void setListener(DetailListener listener) {
        this.listener = listener;
    }
}
