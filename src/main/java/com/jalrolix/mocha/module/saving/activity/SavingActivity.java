/*
 * Hosts the saving screens in two ways. For type 2 it builds the history list itself and pages
 * through it from AvnoHelper. For any other type it puts a search or statistics fragment into the
 * container once. Paging state (page, loading, lastPage) is shared by the scroll load-more
 * listener and the request callback. This allows one request at a time and stops paging at the
 * first empty or null page.
 */
package com.jalrolix.mocha.module.saving.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.saving.adapter.SavingDetailsAdapter;
import com.jalrolix.mocha.module.saving.fragment.SavingSearchFragment;
import com.jalrolix.mocha.module.saving.fragment.SavingStatisticsFragment;
import com.jalrolix.mocha.module.saving.model.SavingDetailModel;

import java.util.ArrayList;

/**
 * The saving screens by "TYPE": none the saving statistics, 1 the date-range search, 2 the saving
 * history of "start_date" to "end_date" (yyyy-MM-dd) titled "title", loaded page by page.
 */
public class SavingActivity extends BaseSlidingFragmentActivity {
    private TextView tvTitle;
    private TextView tvMessage;
    private SavingDetailsAdapter historyAdapter;
    private final ArrayList<SavingDetailModel.SavingDetails> history = new ArrayList<>();
    private String startDate;
    private String endDate;
    /**
     * Zero-based number of the next page to request. It advances only after a non-empty page
     * arrives, so a failed request is retried with the same page.
     */
    private int page;
    /**
     * True while a request is running, so scroll events during it do not start a second request.
     */
    private boolean loading;
    private boolean lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving);
        tvTitle = findViewById(R.id.tv_title);
        tvMessage = findViewById(R.id.tv_message);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        int type = getIntent().getIntExtra("TYPE", 0);
        // Type 2 builds its list here even when state is restored, because the rows live only in
        // fields; after recreation the history loads again from page 0.
        if (type == 2) {
            setToolbarTitle(getIntent().getStringExtra("title"));
            startDate = getIntent().getStringExtra("start_date");
            endDate = getIntent().getStringExtra("end_date");
            showHistory();
        } else if (savedInstanceState == null) {
            // Any type other than 1, including a missing extra (default 0), gets the statistics
            // fragment.
            Fragment fragment = type == 1 ? SavingSearchFragment.newInstance() : SavingStatisticsFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    public void setToolbarTitle(String title) {
        tvTitle.setText(title);
    }

    private void showHistory() {
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setVisibility(View.VISIBLE);
        recycler.setLayoutManager(new CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        historyAdapter = new SavingDetailsAdapter(this, history);
        recycler.setAdapter(historyAdapter);
        BaseRecyclerAdapter.addLoadMoreListener(recycler, this::loadHistory);
        loadHistory();
    }

    private void loadHistory() {
        if (loading || lastPage) {
            return;
        }
        loading = true;
        // Only the first page shows the blocking dialog; later pages load under the visible list.
        if (page == 0) {
            showLoadingDialog("", R.string.loading);
        }
        AvnoHelper.getInstance(getApplicationController()).getSavingDetail(startDate, endDate, page,
                new AvnoHelper.SavingDetailCallback() {
                    @Override
                    public void onSavingDetail(SavingDetailModel model) {
                        loading = false;
                        hideLoadingDialog();
                        if (model == null || model.getSavingDetails().isEmpty()) {
                            lastPage = true;
                        } else {
                            // The statistics header comes from the first page only; later pages
                            // add just rows.
                            if (page == 0) {
                                historyAdapter.setStatistics(model.getSavingStatistics());
                            }
                            history.addAll(model.getSavingDetails());
                            page++;
                            historyAdapter.notifyDataSetChanged();
                        }
                        // The message shows only when there are no rows at all. An empty first
                        // page shows no_data; an empty later page only ends paging and keeps the
                        // message hidden.
                        showResult(history.isEmpty() ? getString(R.string.no_data) : null);
                    }

                    @Override
                    public void onError(int code, String message) {
                        loading = false;
                        hideLoadingDialog();
                        // With nothing loaded the error takes the list's place; otherwise a toast
                        // keeps the loaded rows in view. lastPage stays false, so the next scroll
                        // tries again.
                        if (history.isEmpty()) {
                            showResult(message);
                        } else {
                            showToast(message);
                        }
                    }
                });
    }

    /**
     * A null message hides the view.
     */
    private void showResult(String message) {
        tvMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
        tvMessage.setText(message);
    }
}
