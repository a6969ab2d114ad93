/*
 * Shows one loyalty point-transfer history list in a swipe-to-refresh RecyclerView, filtered by a
 * category string given at creation. onCreateView builds the views and the adapter. The first load
 * runs from onActivityCreated, and each pull-to-refresh also calls loadHistory with empty dates.
 * LoyaltyHistoryFragment can call loadHistory directly with a chosen date range. The response's
 * "data" field is parsed with Gson into historyList, which the adapter shows. A null or empty
 * result clears the rows and shows loadingView instead.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.Logger;
import app.game.iq.http.HttpCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;
import com.jalrolix.mocha.module.selfcare.loyalty.LoyaltyApi;
import com.jalrolix.mocha.module.selfcare.model.SCHistoryModel;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class HistoryListFragment extends BaseSelfCareFragment implements BaseRecyclerAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HistoryAdapter historyAdapter;
    private RelativeLayout loadingView;
    private ArrayList<SCHistoryModel> historyList;
    /**
     * Page index sent with each request, together with a page size of 10.
     */
    private int page = 0;
    /**
     * Category sent with each request. It is empty by default and is set by newInstance through
     * setCategory.
     */
    private String category = "";
    private RoundTextView filterButton;

    private void setupFilterButton() {
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter action runs only when the host is a TabSelfCareActivity. With any
                // other host the click does nothing.
                if(activity instanceof TabSelfCareActivity) {
                    ((TabSelfCareActivity)activity).showFragmentType23(null);
                }
            }
        });
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        loadingView = view.findViewById(R.id.loadingView);
        filterButton = view.findViewById(R.id.tv_find);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.sc_primary);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.sc_primary));
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        // On a recreated view the existing list instance is kept and emptied, so the adapter and
        // later loads share one list and no rows remain from the earlier view.
        if(historyList == null) {
            this.historyList = new ArrayList<>();
        } else {
            this.historyList.clear();
        }
        this.historyAdapter = new HistoryAdapter(activity);
        this.historyAdapter.setItems(this.historyList);
        this.layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        BaseRecyclerAdapter.setupPrefetch(activity, recyclerView, layoutManager, historyAdapter, true, 3);
        BaseRecyclerAdapter.addLoadMoreListener(recyclerView, this);
    }

    /**
     * The category goes into a field through setCategory, not into the arguments bundle.
     */
    public static HistoryListFragment newInstance(Bundle args, String category) {
        HistoryListFragment fragment = new HistoryListFragment();
        fragment.setCategory(category);
        fragment.setArguments(args);
        return fragment;
    }

    public void loadHistory(String fromDate, String toDate) {
        // The loading dialog shown here is dismissed in onCompleted, which also stops the refresh
        // spinner.
        activity.showLoadingDialogRes("", R.string.loading);
        LoyaltyApi client = new LoyaltyApi(application);
        // Requests page `page`, ten items per page, for this category and date range. The first
        // load and pull-to-refresh both pass empty strings for the dates.
        client.getPointTransferHistory(new HttpCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                activity.dismissLoadingDialog();
                hideRefresh();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // On failure the current rows are left as they are and loadingView is made
                // visible.
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                Logger.debug(logTag, data);
                // Only the "data" field holds the list. If the field is missing, optString gives
                // an empty string, Gson parses that to null, and the empty branch below runs.
                final String ls = new JSONObject(data).optString("data");
                ArrayList<SCHistoryModel> historyList = (ArrayList<SCHistoryModel>) new Gson().fromJson(ls, new TypeToken<ArrayList<SCHistoryModel>>() {
                }.getType());
                if (historyList != null && historyList.size() > 0) {
                    // The field now points at the newly parsed list, so a later empty result
                    // clears this list.
                    HistoryListFragment.this.historyList = historyList;
                    historyAdapter.setItems(historyList);
                    historyAdapter.notifyDataSetChanged();
                    loadingView.setVisibility(View.GONE);
                } else {
                    // A null or empty result empties the adapter and shows loadingView.
                    HistoryListFragment.this.historyList.clear();
                    // The cleared list is handed back to the adapter so that the adapter and the
                    // field share one instance.
                    historyAdapter.setItems(HistoryListFragment.this.historyList);
                    historyAdapter.notifyDataSetChanged();
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        }, page, 10, category, fromDate, toDate);
    }

    /**
     * Takes effect from the next loadHistory call, because the category is read only when a
     * request is built.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, once the host activity exists, because loadHistory uses
        // activity to show its loading dialog.
        loadHistory("", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        setupFilterButton();
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_loyalty_history_child;
    }

    @Override
    public String getScreenName() {
        return getClass().getName();
    }

    @Override
    public void onLoadMore2() {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads with empty dates, so a date range chosen earlier in the dialog
        // is not kept.
        loadHistory("", "");
    }

}
