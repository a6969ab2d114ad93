/*
 * Shows a statistics screen for spoint history: a pie chart, the spoint and bonus totals, a money
 * total and a list of entries. onCreateView finds the views, builds a default filter, requests the
 * history through SpointApi and wires the filter button. The JSON reply is parsed and passed to
 * bindStatistic, which fills every view. Tapping the filter button opens FilterSpointFragment with
 * the current filter; a chosen filter replaces the stored one and starts a new request. The filter
 * field is the state these steps share, because loadStatistic reads whatever filter is stored when
 * it is called.
 */
package com.jalrolix.mocha.module.spoint.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.game.iq.http.HttpCallback;
import app.util.ListUtils;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.spoint.SpointActivity;
import com.jalrolix.mocha.module.spoint.list.StatisticalAdapter;
import com.jalrolix.mocha.module.spoint.network.model.FilterSpoint;
import com.jalrolix.mocha.module.spoint.network.model.StatisticalModel;
import com.jalrolix.mocha.module.spoint.network.response.StatisticalResponse;
import com.jalrolix.mocha.module.spoint.request.SpointApi;

public class StatisticalFragment extends Fragment implements View.OnClickListener {
    private AppCompatImageView filterButton;
    private PieChart chart;
    private RecyclerView recyclerView;
    private AppCompatTextView spointText;
    private AppCompatTextView spointPlusText;
    private AppCompatTextView sumMoneyText;
    /**
     * Current filter whose type and deal values are sent by loadStatistic, so it must exist before
     * the first request; initViews creates it.
     */
    private FilterSpoint filter;
    private SpointActivity activity;
    /**
     * Last parsed data, overwritten on each accepted reply even when the reply holds no data, in
     * which case the views keep their earlier values.
     */
    private StatisticalModel statistic;
    private StatisticalAdapter adapter;

    /**
     * The arguments bundle is empty, and nothing is read back from it.
     */
    public static StatisticalFragment newInstance() {
        Bundle args = new Bundle();
        StatisticalFragment fragment = new StatisticalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs only for replies with code "200". Each call builds a new StatisticalAdapter over the
     * reply's list, so the list is replaced, not merged with earlier entries.
     */
    private void bindStatistic(StatisticalResponse response) {
        statistic = response.getData();
        if (statistic == null) return;

        // No separator is added between the formatted number and the spoint label string.
        String spoint = TextHelper.formatNumber(String.valueOf(statistic.getSpoint()));
        spointText.setText(spoint + activity.getString(R.string.spoint));

        String spointPlus = TextHelper.formatNumber(String.valueOf(statistic.getSpointPromotion()));
        spointPlusText.setText(spointPlus + activity.getString(R.string.spoint));

        sumMoneyText.setText(TextHelper.formatMoney(statistic.getTotalSpointString()));

        ListUtils.drawPieChart(activity, statistic, chart, false);
        adapter = new StatisticalAdapter(activity, statistic.getList());
        recyclerView.setAdapter(adapter);
    }

    private void setListeners() {
        filterButton.setOnClickListener(this);
    }

    private void initViews(View view) {
        chart = view.findViewById(R.id.chart_saving);
        spointText = view.findViewById(R.id.tv_spoint);
        spointPlusText = view.findViewById(R.id.tv_spoint_plus);
        sumMoneyText = view.findViewById(R.id.tv_sum_money);
        recyclerView = view.findViewById(R.id.recycler_view);

        filterButton = view.findViewById(R.id.iv_filter);

        // Uses activity, so onCreateView must assign activity before calling this method.
        LinearLayoutManager layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // Default filter for the first request; only applyFilter replaces it afterwards.
        filter = new FilterSpoint(2, 0);
    }

    private void applyFilter(FilterSpoint filter) {
        // A null result from the filter dialog is ignored and keeps both the current filter and
        // the data shown.
        if (filter == null) return;

        this.filter = filter;
        loadStatistic();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_filter:
                FilterSpointFragment fragment = FilterSpointFragment.newInstance();
                // The dialog starts from the stored filter, and its result returns through this
                // listener into applyFilter.
                fragment.setFilter(filter);
                fragment.setFilterListener(filter -> {
                    applyFilter(filter);
                });
                fragment.show(getChildFragmentManager(), "");
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistic_spoint, container, false);
        // The order matters: initViews and bindStatistic need activity, loadStatistic reads the
        // filter that initViews creates, and setListeners needs filterButton to be found already.
        activity = (SpointActivity) getActivity();
        initViews(view);
        loadStatistic();
        setListeners();
        return view;
    }

    /**
     * Creates a new SpointApi on each call and sends the filter's type and deal values as the
     * pointType and transType of the history request.
     */
    public void loadStatistic() {
        SpointApi api = new SpointApi(ApplicationController.getInstance());
        api.getHistory(new HttpCallback() {
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                Gson gson = new Gson();
                StatisticalResponse response = gson.fromJson(data, StatisticalResponse.class);

                // A null reply, or any code other than "200", leaves the views unchanged.
                if (response != null && response.getCode().equals("200")) {
                    bindStatistic(response);
                }
            }
        }, filter.getTypePoint(), filter.getDealPoint());
    }
}
