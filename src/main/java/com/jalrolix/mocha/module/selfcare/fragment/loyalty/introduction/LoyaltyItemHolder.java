/*
 * Binds an SCSubTabLoyalty or SCRankInfo into a title and description row that expands and
 * collapses. Each branch sets every view's visibility because rows are recycled. Tapping the arrow
 * flips the desc flag on the model object itself and asks the listener to refresh. The rebind that
 * follows then shows the new state.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty.introduction;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.selfcare.model.SCRankInfo;
import com.jalrolix.mocha.module.selfcare.model.SCSubTabLoyalty;

public class LoyaltyItemHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private AppCompatTextView titleView, contentView;
    private AppCompatImageView arrowView;
    private View dividerView;

    private Activity activity;
    private LoyaltyItemListener listener;

    public LoyaltyItemHolder(View itemView, Activity activity, LoyaltyItemListener listener) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        contentView = itemView.findViewById(R.id.tv_content);
        arrowView = itemView.findViewById(R.id.iv_arrow);
        dividerView = itemView.findViewById(R.id.line);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void bind(Object item, int position) {
        super.bind(item, position);
        if (item instanceof SCSubTabLoyalty) {
            titleView.setText(((SCSubTabLoyalty) item).getTitle());
            contentView.setText(((SCSubTabLoyalty) item).getDescription());

            // Arrow items are always shown expanded, with no visible arrow to toggle them. Other
            // items follow desc: false gives a hidden description and a right arrow, and true
            // gives a visible description and an up arrow.
            if (((SCSubTabLoyalty) item).isArrow()) {
                arrowView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
            } else {
                arrowView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                if (!((SCSubTabLoyalty) item).isDesc()) {
                    contentView.setVisibility(View.GONE);
                    arrowView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_arrow_right_loyalty));
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    arrowView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_arrow_up_loyalty));
                }
            }

            // A new click listener is attached on each bind and captures this bind's item and
            // position, so a recycled row toggles the item it currently shows.
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SCSubTabLoyalty) item).setDesc(!((SCSubTabLoyalty) item).isDesc());
                    // With no listener the flag still flips, but the row keeps its old look until
                    // it is rebound.
                    if (listener != null) {
                        listener.onItemChanged((SCSubTabLoyalty) item, position);
                    }
                }
            });
        } else if (item instanceof SCRankInfo) {
            titleView.setText(((SCRankInfo) item).getRankName());
            contentView.setText(((SCRankInfo) item).getDescription());

            arrowView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            if (!((SCRankInfo) item).isDesc()) {
                contentView.setVisibility(View.GONE);
                arrowView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_arrow_right_loyalty));
            } else {
                contentView.setVisibility(View.VISIBLE);
                arrowView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_arrow_up_loyalty));
            }

            // Same toggle as for sub-tabs: the flag lives on the SCRankInfo object, so the state
            // survives recycling.
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SCRankInfo) item).setDesc(!((SCRankInfo) item).isDesc());
                    if (listener != null) {
                        listener.onItemChanged((SCRankInfo) item, position);
                    }
                }
            });
        }
    }
}
