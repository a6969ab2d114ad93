/*
 * Shows saving history grouped by date, with an optional overview row of totals and a pie chart at
 * the top. When statistics are set, position 0 becomes the overview row (type 2) and every detail
 * moves down one position. getDetail, getItemCount and getItemViewType all apply this same one-row
 * shift. Each group row (type 1) holds a nested list, filled by a new SavingDetailAdapter on every
 * bind.
 */
package com.jalrolix.mocha.module.saving.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ListUtils;

import com.github.mikephil.charting.charts.PieChart;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder2;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.saving.model.SavingDetailModel;
import com.jalrolix.mocha.module.saving.model.SavingStatistics;

import java.util.List;

public class SavingDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;
    private List<SavingDetailModel.SavingDetails> details;
    private SavingStatistics statistics;

    public SavingDetailsAdapter(BaseSlidingFragmentActivity activity, List<SavingDetailModel.SavingDetails> details) {
        this.activity = activity;
        this.app = (ApplicationController) this.activity.getApplication();
        this.details = details;
        app.getResources();
    }

    public SavingDetailModel.SavingDetails getDetail(int position) {
        // The overview row occupies position 0 when statistics are set
        if (statistics != null) {
            // With statistics set and three details, position 1 maps to details[0]. Position 0
            // maps to -1, which the range check below turns into null.
            position = position - 1;
        }
        if (details != null && details.size() > position && position >= 0) {
            return details.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 2) {
            view = LayoutInflater.from(app).inflate(R.layout.holder_saving_overview, parent, false);
        } else if (viewType == 1) {
            view = LayoutInflater.from(app).inflate(R.layout.holder_saving_detail, parent, false);
        } else {
            view = LayoutInflater.from(app).inflate(R.layout.holder_empty, parent, false);
        }
        return new BaseViewHolder2(view);
    }

    @Override
    public int getItemCount() {
        // The overview row counts only when at least one detail exists, so statistics with an
        // empty list give zero rows. Three details plus statistics give four rows.
        int size = 0;
        if (details != null) {
            size += details.size();
        }
        if (size > 0 && statistics != null) size += 1;
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // This check must come first: with statistics set, getDetail(0) returns null and would
        // give the empty type.
        if (position == 0 && statistics != null) {
            return 2;
        }
        SavingDetailModel.SavingDetails detail = getDetail(position);
        return detail != null ? 1 : 0;
    }

    public void setStatistics(SavingStatistics statistics) {
        this.statistics = statistics;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (holder instanceof BaseViewHolder2) {
            BaseViewHolder2 holder2 = ((BaseViewHolder2) holder);
            // The overview text is always set, but each breakdown line is hidden when
            // ListUtils.hasValue reports no value for it.
            if (viewType == 2 && statistics != null) {
                holder2.setText(R.id.tv_datetime, statistics.getRangeDate());
                holder2.setText(R.id.tv_total_saving, statistics.getTotalSaving());
                holder2.setText(R.id.tv_sms_out_saving_detail, statistics.getSmsOutSaving());
                holder2.setText(R.id.tv_call_out_saving_detail, statistics.getCallOutSaving());
                holder2.setText(R.id.tv_data_saving_detail, statistics.getDataSaving());
                holder2.setVisible(R.id.layout_sms_out_saving_detail, ListUtils.hasValue(statistics.getSmsOutSaving()));
                holder2.setVisible(R.id.layout_call_out_saving_detail, ListUtils.hasValue(statistics.getCallOutSaving()));
                holder2.setVisible(R.id.layout_data_saving_detail, ListUtils.hasValue(statistics.getDataSaving()));

                PieChart chart = (PieChart) holder2.getView(R.id.chart_saving);
                ListUtils.setupSavingChart(activity, statistics, chart, true);
            } else if (viewType == 1) {
                SavingDetailModel.SavingDetails detail = getDetail(position);
                if (detail != null) {
                    // The isFirst record of a group shows the more button, and also a separator
                    // line unless it is at position 0. Positions count the overview row, so with
                    // statistics set the first detail sits at position 1 and does show the line.
                    holder2.setVisible(R.id.line, detail.isFirst() && position > 0);
                    holder2.setVisible(R.id.button_more, detail.isFirst());
                    holder2.setText(R.id.tv_datetime, detail.getDate());
                    RecyclerView recyclerView = (RecyclerView) holder2.getView(R.id.recycler);
                    // The layout manager is set up only while the nested list has no item
                    // decorations, but its adapter is replaced on every bind.
                    if (recyclerView.getItemDecorationCount() <= 0) {
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false));
                    }
                    // A new adapter on each bind keeps the inner rows matched to the detail now
                    // bound to this recycled holder.
                    SavingDetailAdapter adapter = new SavingDetailAdapter(activity, detail.getDetails());
                    recyclerView.setAdapter(adapter);
                }
            }
        }
    }
}
