/*
 * Row for one rank definition in the nested rank list. It always shows the rank name and an arrow,
 * and when the item's desc flag is set it also shows the description, the minimum points with
 * their unit, and the usage-time text. Tapping the arrow flips that flag on the SCRankInfo itself
 * and reports the item and its position through RankListener.onDataChanged. The holder does not
 * redraw itself after the tap, so the new state shows only once the row is bound again.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.rank.holder;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.selfcare.fragment.rank.RankListener;
import com.jalrolix.mocha.module.selfcare.model.SCRankInfo;

public class RankItemHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private RankListener listener;
    private Activity activity;

    private AppCompatTextView titleView;
    private AppCompatTextView contentView;
    private AppCompatImageView arrowView;
    private View lineView;
    private AppCompatTextView pointView;
    private AppCompatTextView dateView;

    /**
     * listener may be null; the click handler checks it before use.
     */
    public RankItemHolder(View itemView, Activity activity, RankListener listener) {
        super(itemView);

        titleView = itemView.findViewById(R.id.tv_title);
        contentView = itemView.findViewById(R.id.tv_content);
        arrowView = itemView.findViewById(R.id.iv_arrow);
        lineView = itemView.findViewById(R.id.line);
        pointView = itemView.findViewById(R.id.tv_point);
        dateView = itemView.findViewById(R.id.tv_date);

        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void bind(Object item, int position) {
        super.bind(item, position);

        if (item instanceof SCRankInfo) {
            titleView.setText(((SCRankInfo) item).getRankName());
            contentView.setText(((SCRankInfo) item).getDescription());
            dateView.setText(((SCRankInfo) item).getUsedTimeDescription());
            // The minimum points and the unit string are joined with a single space.
            pointView.setText(((SCRankInfo) item).getMinPoint() + " " + activity.getString(R.string.sc_unit_point));
            arrowView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);

            // Visibility and arrow icon are set in both branches on every bind, so a recycled row
            // that was expanded for another item is collapsed again when needed.
            if (!((SCRankInfo) item).isDesc()) {
                contentView.setVisibility(View.GONE);
                pointView.setVisibility(View.GONE);
                dateView.setVisibility(View.GONE);
                arrowView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_arrow_right_loyalty));
            } else {
                contentView.setVisibility(View.VISIBLE);
                pointView.setVisibility(View.VISIBLE);
                dateView.setVisibility(View.VISIBLE);
                arrowView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_arrow_up_loyalty));
            }

            // A new click listener replaces the old one on each bind, so the tap acts on this
            // bind's item and position.
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SCRankInfo) item).setDesc(!((SCRankInfo) item).isDesc());
                    if (listener != null) {
                        listener.onDataChanged(((SCRankInfo) item), position);
                    }
                }
            });
        }
    }
}
