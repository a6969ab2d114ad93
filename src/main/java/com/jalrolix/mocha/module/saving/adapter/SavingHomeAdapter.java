/*
 * Builds the saving home screen from a list of SavingStatisticsModel cards, each of which is
 * either a promotion card or a saving summary card. getItemViewType uses the model's type VALUE,
 * or -1 for a null entry, and onCreateViewHolder inflates the promotion, saving or empty layout to
 * match. A promotion card holds a nested list driven by PromotionAdapter. A saving card shows
 * totals and a pie chart when its total is above zero, and a no-data layout otherwise. Buttons on
 * the saving card open a help dialog, the saving detail screen or another screen through
 * NavigationHelper.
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
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder2;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.saving.model.SavingStatisticsModel;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog2;

import java.util.List;

public class SavingHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;
    private List<SavingStatisticsModel> items;

    public SavingHomeAdapter(BaseSlidingFragmentActivity activity, List<SavingStatisticsModel> items) {
        this.activity = activity;
        // The activity must be non-null, because its application is cast to ApplicationController
        // here.
        this.app = (ApplicationController) this.activity.getApplication();
        this.items = items;
        app.getResources();
    }

    /**
     * Returns null when the list is null or the position is out of range.
     */
    public SavingStatisticsModel getItem(int position) {
        if (items != null && items.size() > position && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (items != null && !items.isEmpty()) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        SavingStatisticsModel item = getItem(position);
        // -1 matches neither type constant, so a null entry gets the empty layout. Any type whose
        // VALUE equals neither constant falls through to it as well.
        return item != null ? item.getType().VALUE : -1;
    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == SavingStatisticsModel.Type.PROMOTION.VALUE) {
            view = LayoutInflater.from(app).inflate(R.layout.holder_promotion_home, parent, false);
        } else if (viewType == SavingStatisticsModel.Type.SAVING.VALUE) {
            view = LayoutInflater.from(app).inflate(R.layout.holder_saving_home, parent, false);
        } else {
            view = LayoutInflater.from(app).inflate(R.layout.holder_empty, parent, false);
        }
        return new BaseViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SavingStatisticsModel item = getItem(position);
        int viewType = getItemViewType(position);
        if (holder instanceof BaseViewHolder2) {
            BaseViewHolder2 holder2 = ((BaseViewHolder2) holder);
            if (item != null) {
                // Only the promotion and saving types are bound, so any other type value, -1
                // included, leaves the row as inflated.
                if (viewType == SavingStatisticsModel.Type.PROMOTION.VALUE) {
                    RecyclerView recyclerView = (RecyclerView) holder2.getView(R.id.recycler);
                    // The layout manager is set up only while no item decorations are attached,
                    // and the inner adapter is rebuilt from this card's promotions on every bind.
                    if (recyclerView.getItemDecorationCount() <= 0) {
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false));
                    }
                    // PromotionAdapter keeps this list reference and treats a null list as zero
                    // rows.
                    PromotionAdapter adapter = new PromotionAdapter(activity, item.getPromotion());
                    recyclerView.setAdapter(adapter);

                } else if (viewType == SavingStatisticsModel.Type.SAVING.VALUE) {
                    // When the statistics are null the card shows the no-data layout with an empty date.
                    if (item.getSavingStatistics() != null) {
                        holder2.setText(R.id.tv_datetime, item.getSavingStatistics().getRangeDate());

                        // Data shows only for a total strictly above zero, so a total of 0 brings
                        // up the no-data layout while the date range still shows.
                        boolean hasData = item.getSavingStatistics().getTotalSavingInt() > 0;
                        if (hasData) {
                            // Both layouts are toggled in each branch because a recycled holder
                            // keeps the visibility it had for the previous card.
                            holder2.setVisible(R.id.layout_data, true);
                            holder2.setVisible(R.id.layout_no_data, false);

                            PieChart chart = (PieChart) holder2.getView(R.id.chart_saving);
                            // This card passes false to the chart helper, while the overview row
                            // of the detail list passes true.
                            ListUtils.setupSavingChart(activity, item.getSavingStatistics(), chart, false);
                            holder2.setText(R.id.tv_total_saving, item.getSavingStatistics().getTotalSaving());
                            holder2.setText(R.id.tv_sms_out_saving_detail, item.getSavingStatistics().getSmsOutSaving());
                            holder2.setText(R.id.tv_call_out_saving_detail, item.getSavingStatistics().getCallOutSaving());
                            holder2.setText(R.id.tv_data_saving_detail, item.getSavingStatistics().getDataSaving());
                            // Each breakdown line is hidden when ListUtils.hasValue reports no
                            // value for it.
                            holder2.setVisible(R.id.layout_sms_out_saving_detail, ListUtils.hasValue(item.getSavingStatistics().getSmsOutSaving()));
                            holder2.setVisible(R.id.layout_call_out_saving_detail, ListUtils.hasValue(item.getSavingStatistics().getCallOutSaving()));
                            holder2.setVisible(R.id.layout_data_saving_detail, ListUtils.hasValue(item.getSavingStatistics().getDataSaving()));

                            // Listeners are set again on every bind that has data, so a recycled
                            // holder's buttons act on the current item. The help dialog opens only
                            // when that item has dialog info.
                            holder2.setOnClickListener(R.id.button_help_saving, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (activity != null && item != null && item.getDialogInfo() != null) {
                                        // The title, body and button label of the dialog all come
                                        // from the item's dialog info.
                                        ConfirmDialog2 dialog = new ConfirmDialog2(activity, true);
                                        dialog.setTitleText(item.getDialogInfo().getTitle());
                                        dialog.setMessageText(item.getDialogInfo().getBody());
                                        dialog.setButtonText(item.getDialogInfo().getLabel());
                                        dialog.show();
                                    }
                                }
                            });
                            holder2.setOnClickListener(R.id.button_view_detail, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (activity != null) {
                                        // Opens the detail screen without passing anything from
                                        // this card.
                                        NavigationHelper.openSavingDetail(activity);
                                    }
                                }
                            });

                            holder2.setOnClickListener(R.id.button_invite, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (activity != null) {
                                        NavigationHelper.openScreen(activity, 25);
                                    }
                                }
                            });
                        } else {
                            holder2.setVisible(R.id.layout_data, false);
                            holder2.setVisible(R.id.layout_no_data, true);
                        }
                    } else {
                        holder2.setText(R.id.tv_datetime, "");
                        holder2.setVisible(R.id.layout_data, false);
                        holder2.setVisible(R.id.layout_no_data, true);
                    }
                }
            }
        }
    }
}
