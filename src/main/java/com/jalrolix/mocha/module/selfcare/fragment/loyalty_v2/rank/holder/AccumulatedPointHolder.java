/*
 * Shows one loyalty points range for an SCTabRankModel row: a header, the min and max points as
 * text, and a seek bar that places the current point value between them. The views are found once
 * in the constructor. bind writes to them only when the model has accumulated-point data.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.rank.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.selfcare.model.SCTabRankModel;

public class AccumulatedPointHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private AppCompatTextView headerView;
    private AppCompatTextView startPointView;
    private AppCompatTextView endPointView;
    private AppCompatSeekBar seekBar;

    public AccumulatedPointHolder(View itemView) {
        super(itemView);
        headerView = itemView.findViewById(R.id.tv_header);
        startPointView = itemView.findViewById(R.id.tv_start_point);
        endPointView = itemView.findViewById(R.id.tv_end_point);
        seekBar = itemView.findViewById(R.id.seek_bar_point);
    }

    @Override
    public void bind(Object item, int position) {
        if (item instanceof SCTabRankModel) {
            // Without accumulated-point data, the views keep whatever the previous bind put there.
            if (((SCTabRankModel) item).getAccumulatedPoint() != null) {
                headerView.setText(((SCTabRankModel) item).getAccumulatedPoint().getTitle());
                // Appending "" turns the numbers into strings, because passing an int straight to
                // setText would be read as a string resource id.
                startPointView.setText(((SCTabRankModel) item).getAccumulatedPoint().getMinPoint() + "");
                endPointView.setText(((SCTabRankModel) item).getAccumulatedPoint().getMaxPoint() + "");
                // Max is set before progress because progress is clamped to the current max; e.g.
                // min 0, max 1000, point 450.9 gives progress 450.
                seekBar.setMax(((SCTabRankModel) item).getAccumulatedPoint().getMaxPoint()
                        - ((SCTabRankModel) item).getAccumulatedPoint().getMinPoint());
                // The cast applies only to getPoint, so its fraction is dropped before the min is
                // subtracted; e.g. point 1250.7 with min 1000 gives progress 250.
                seekBar.setProgress((int) ((SCTabRankModel) item).getAccumulatedPoint().getPoint()
                        - ((SCTabRankModel) item).getAccumulatedPoint().getMinPoint());
            }
        }
    }
}
