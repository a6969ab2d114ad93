/*
 * Shows a paged list of revenue records for the channel passed in the arguments, asking the video
 * API for 20 records at a time and rendering them in a RecyclerView with pull-to-refresh. initView
 * builds the adapter and posts refreshRunnable, which starts the first load. The fragment is
 * itself the result callback: onResult merges each page into items, onError steps offset back and
 * shows empty or retry views, and onComplete clears isLoading and runs any reload queued
 * meanwhile. offset, pageToken, isLoading, reloadPending and hasMore are shared by all these
 * paths. onRefresh2 from the notifier rebuilds the view after a failed load once the network is
 * available.
 */
package com.jalrolix.mocha.ui.tabvideo.channelDetail.statisticalDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import api.callback.ResultCallback;
import app.video.api.VideoApi;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.VideoRevenue;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.tabvideo.adapter.RevenueAdapter;
import com.jalrolix.mocha.ui.tabvideo.BaseListAdapter;
import com.jalrolix.mocha.ui.tabvideo.channelDetail.ChannelDetailActivity;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelRefreshListener;

import app.api.util.network.VideoTabNotifier;

import java.util.ArrayList;

public class StatisticalDetailFragment extends BaseVideoFragment implements SwipeRefreshLayout.OnRefreshListener, ResultCallback<ArrayList<VideoRevenue>>, ChannelRefreshListener {


    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.empty_progress)
    ProgressLoading emptyProgress;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.empty_retry_button)
    ImageView emptyRetryButton;
    @BindView(R.id.empty_retry_text1)
    TextView emptyRetryText1;
    @BindView(R.id.empty_retry_text2)
    TextView emptyRetryText2;
    @BindView(R.id.frame_empty)
    LinearLayout frameEmpty;
    @BindView(R.id.empty_text)
    TextView emptyText;
    @BindView(R.id.ll_header)
    LinearLayout llHeader;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, which also nulls the
     * bound view fields.
     */
    Unbinder unbinder;
    private RevenueAdapter adapter;
    /**
     * Rows handed to the adapter: emptyMarker first, then VideoRevenue records, then loadingMarker
     * while another page may exist.
     */
    private ArrayList<Object> items;
    private VideoApi revenueManager;
    private VideoTabNotifier revenueEventBus;
    @Nullable
    private Channel channel;
    /**
     * Index of the first record to request; moves in steps of 20 to match the page size in
     * loadRevenue.
     */
    private int offset = 0;
    /**
     * Token from the last onResult, sent back with the next request; reset to "" on reload.
     */
    private String pageToken = "";
    private boolean isLoading = false;
    /**
     * Set when a refresh arrives while a request is in flight; onComplete replays the reload.
     */
    private boolean reloadPending = false;
    private boolean hasMore = false;
    /**
     * Plain Object sentinels made in onCreate; remove and contains match them only by identity, so
     * no record can be mistaken for them.
     */
    private Object loadingMarker;
    private Object emptyMarker;

    /**
     * Cleared by onError; onRefresh2 rebuilds the view only while it is false.
     */
    private boolean dataLoaded = true;

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the load if the view was destroyed before the posted runnable ran.
            if (refreshLayout == null) return;
            refreshLayout.setRefreshing(true);
            loadRevenue();
        }
    };

    private void hideEmptyRetry() {
        if (emptyRetryButton == null || emptyRetryText2 == null) return;
        emptyRetryButton.setVisibility(View.GONE);
        emptyRetryText2.setVisibility(View.GONE);
    }

    private void loadRevenue() {
        // One request at a time; isLoading is cleared only in onComplete.
        if (isLoading) return;
        final Channel channel = this.channel;
        if (channel == null) return;
        final String userId = channel.getId();
        isLoading = true;
        // Requests 20 records starting at offset, e.g. the third page is offset 40.
        revenueManager.loadRevenueReport(userId, "", offset, 20, pageToken, this);
    }

    private void loadNextPage() {
        // Advances before loading, e.g. 20 to 40; onError steps it back if the page fails.
        offset += 20;
        loadRevenue();
    }

    public static StatisticalDetailFragment newInstance(Channel channel) {
        Bundle bundle = new Bundle();
        // Stored under "channel" and read back in onCreate.
        bundle.putSerializable("channel", channel);
        StatisticalDetailFragment fragment = new StatisticalDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void reloadFromStart() {
        // A reload during a request is queued rather than dropped, so the running request's offset
        // is not reset under it.
        if (isLoading) {
            reloadPending = true;
            return;
        }
        // offset 0 makes onResult clear items before adding the first page.
        offset = 0;
        pageToken = "";
        loadRevenue();
    }

    private BaseListAdapter.LoadMoreListener loadMoreListener = new BaseListAdapter.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Called by the adapter near the end of the list; pages only when the last page was
            // full and nothing is loading.
            if (isLoading) return;
            if (!hasMore) return;
            loadNextPage();
        }
    };


    private void showFrameEmpty() {
        if (frameEmpty == null) return;
        frameEmpty.setVisibility(View.VISIBLE);
    }

    private void showEmptyText() {
        if (emptyText == null) return;
        emptyText.setVisibility(View.VISIBLE);
    }

    private void showEmptyRetry() {
        if (emptyRetryButton == null || emptyRetryText2 == null) return;
        emptyRetryButton.setVisibility(View.VISIBLE);
        emptyRetryText2.setVisibility(View.VISIBLE);
    }

    /**
     * Makes a new adapter on each call, so the retry button and onRefresh2 both start from a fresh
     * list.
     */
    private void initView() {
        hideFrameEmpty();
        adapter = new RevenueAdapter(activity);
        adapter.setLoadMoreListener(loadMoreListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        recyclerView.setPadding(ListUtils.dpToPx(4, getResources()), 0,
                ListUtils.dpToPx(4, getResources()), 0);
        // Removing before posting leaves at most one pending refreshRunnable.
        refreshLayout.removeCallbacks(refreshRunnable);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.post(refreshRunnable);
    }

    private void hideFrameEmpty() {
        if (frameEmpty == null) return;
        frameEmpty.setVisibility(View.GONE);
    }

    private void hideEmptyText() {
        if (emptyText == null) return;
        emptyText.setVisibility(View.GONE);
    }

    @Override
    public void onResult(String pageToken, ArrayList<VideoRevenue> result) {
        // Views are gone after onDestroyView, so the result is dropped.
        if (recyclerView == null || adapter == null) return;
        dataLoaded = true;
        this.pageToken = pageToken;
        if (items == null)
            items = new ArrayList<>();
        if (offset == 0)
            items.clear();
        // When the list starts empty and rows arrive, emptyMarker goes in first, so it leads the list.
        if (items.isEmpty() && ListUtils.isNotEmpty(result)) items.add(emptyMarker);
        // Exactly 20 records means another page may exist; fewer marks the last page.
        hasMore = (result.size() >= 20);

        items.remove(loadingMarker);
        if (ListUtils.isNotEmpty(result)) {
            for (VideoRevenue item : result) {
                // Skips records already listed, compared with equals.
                if (items.contains(item)) continue;
                items.add(item);
            }
        }
        if (hasMore)
            items.add(loadingMarker);

        recyclerView.stopScroll();
        adapter.updateItems(items);
        if (ListUtils.isNotEmpty(items)) {
            hideFrameEmpty();
        } else {
            // An empty list goes through onError to show the empty or retry views.
            onError("");
        }
    }

    @OnClick(R.id.iv_back)
    public void onIvBackClicked() {
        activity.onBackPressed();
    }

    @Override
    public void onRefresh2() {
        // Rebuilds only when online, the last load failed, nothing is shown and the view exists.
        if (NetworkUtils.isNetworkAvailable(activity)
                && !dataLoaded
                && !ListUtils.isNotEmpty(items)
                && recyclerView != null) {
            dataLoaded = true;
            initView();
        }
    }

    @Override
    public void onComplete() {
        isLoading = false;
        if (refreshLayout == null) return;
        // A queued reload starts here, keeping the spinner on until it completes.
        if (reloadPending) {
            reloadPending = false;
            reloadFromStart();
            return;
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingMarker = new Object();
        emptyMarker = new Object();
        Bundle bundle = getArguments();
        // channel stays null without arguments, and loadRevenue then does nothing.
        channel = bundle != null ? (Channel) bundle.getSerializable("channel") : null;
        revenueEventBus = app.getAppComponent().getVideoTabNotifier();
        revenueManager = app.getAppComponent().getVideoApi();
        // Registered for the fragment's whole life and removed in onDestroy, not with the view.
        revenueEventBus.addListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistical_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Consume clicks so they do not reach the views behind this fragment
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        revenueEventBus.removeListener(this);
        super.onDestroy();
    }

    @OnClick(R.id.empty_retry_button)
    public void onEmptyRetryButtonClicked() {
        initView();
    }

    @Override
    public void onError(String s) {
        dataLoaded = false;
        // A failed next page gives its offset back so the same page is asked for again.
        if (offset > 0) offset -= 20;
        // Rows already shown stay visible; empty views appear only for an empty list.
        if (ListUtils.isNotEmpty(items)) return;
        if (recyclerView == null) return;
        showFrameEmpty();
        // Offline shows the retry button, online shows the plain empty text.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showEmptyRetry();
            hideEmptyText();
        } else {
            showEmptyText();
            hideEmptyRetry();
        }
    }

    /**
     * The cast requires the host activity to be a ChannelDetailActivity.
     */
    @OnClick(R.id.iv_search)
    public void onIvSearchClicked() {
        ((ChannelDetailActivity) activity).showStatisticalSearchFragment();
    }

    @Override
    public void onRefresh() {
        reloadFromStart();
    }
}
