/*
 * Runs a search over one channel's video revenue report and lists the results in a RecyclerView
 * through RevenueAdapter. onCreate reads the Channel from the arguments and gets the VideoApi.
 * onCreateView binds the views, then initView sets up the list and posts the first search on the
 * refresh layout. Each text edit reposts the shared searchRunnable, which shows the spinner and
 * calls loadRevenueReport with this fragment as the callback. onResult, onError and onComplete
 * then fill the list, switch the empty or retry frame, and stop the spinner. onDestroyView unbinds
 * the views and sets their fields to null, so the helpers and callbacks check for null before
 * touching a view.
 */
package com.jalrolix.mocha.ui.tabvideo.channelDetail.statisticalSearch;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;

import java.util.ArrayList;

/**
 * Receives its own text edits, pull-to-refresh events and the revenue request's results, so every
 * path runs on this one fragment instance.
 */
public class StatisticalSearchFragment extends BaseVideoFragment implements TextWatcher,
        SwipeRefreshLayout.OnRefreshListener, ResultCallback<ArrayList<VideoRevenue>> {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.btnSearch)
    TextView btnSearch;
    @BindView(R.id.empty_progress)
    ProgressLoading emptyProgress;
    @BindView(R.id.empty_text)
    TextView emptyText;
    @BindView(R.id.empty_retry_text1)
    TextView emptyRetryText1;
    @BindView(R.id.empty_retry_text2)
    TextView emptyRetryText2;
    @BindView(R.id.empty_retry_button)
    ImageView emptyRetryButton;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.frame_empty)
    LinearLayout frameEmpty;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * The refresh layout is looked up as optional, so this field can be null. searchRunnable and
     * afterTextChanged both return early without it, so no search is ever sent when it is missing.
     */
    @Nullable
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @Nullable
    Unbinder unbinder;
    private VideoApi revenuePresenter;
    private ArrayList<Object> revenueItems;
    private RevenueAdapter revenueAdapter;
    /**
     * Plain marker object placed at index 0 of revenueItems whenever results exist. It is made
     * once in onCreate, so the same instance is reused on every rebuild.
     */
    private Object listHeader;
    @Nullable
    private Channel channel;

    /**
     * The channel is stored under the "channel" key, and onCreate reads it back from that same
     * key.
     */
    public static StatisticalSearchFragment newInstance(Channel channel) {

        Bundle args = new Bundle();
        args.putSerializable("channel", channel);
        StatisticalSearchFragment fragment = new StatisticalSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listHeader = new Object();
        Bundle bundle = getArguments();
        // With no arguments the channel stays null, and performSearch then sends nothing.
        channel = (Channel) (bundle != null ? bundle.getSerializable("channel") : null);
        revenuePresenter = app.getAppComponent().getVideoApi();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistical_search, container, false);
        unbinder = ButterKnife.bind(this, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // consume click event
            }
        });
        initView();
        return view;
    }

    /**
     * Listeners are detached before unbinding because unbind sets edtSearch and refreshLayout to
     * null, and a late text event would otherwise reach a torn-down fragment.
     */
    @Override
    public void onDestroyView() {
        if (edtSearch != null)
            edtSearch.removeTextChangedListener(this);
        if (refreshLayout != null)
            refreshLayout.setOnRefreshListener(null);
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroyView();
    }


    private void hideEmptyText() {
        if (emptyText == null) return;
        emptyText.setVisibility(View.GONE);
    }

    private void hideFrameEmpty() {
        if (frameEmpty == null) return;
        frameEmpty.setVisibility(View.GONE);
    }

    private void showFrameEmpty() {
        if (frameEmpty == null) return;
        frameEmpty.setVisibility(View.VISIBLE);
    }

    private void showEmptyText() {
        if (emptyText == null) return;
        emptyText.setVisibility(View.VISIBLE);
    }

    private void hideRetryButton() {
        if (emptyRetryButton == null || emptyRetryText2 == null) return;
        emptyRetryButton.setVisibility(View.GONE);
        emptyRetryText2.setVisibility(View.GONE);
    }

    private void showRetryButton() {
        if (emptyRetryButton == null || emptyRetryText2 == null) return;
        emptyRetryButton.setVisibility(View.VISIBLE);
        emptyRetryText2.setVisibility(View.VISIBLE);
    }


    private void initView() {
        hideFrameEmpty();
        revenueAdapter = new RevenueAdapter(activity);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(revenueAdapter);
        recyclerView.setHasFixedSize(true);
        int itemPadding = ListUtils.dpToPx(4, getResources());
        recyclerView.setPadding(itemPadding, 0, itemPadding, 0);

        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            // Removing any pending run first keeps at most one search queued when initView runs
            // again from retry.
            refreshLayout.removeCallbacks(searchRunnable);
            refreshLayout.post(searchRunnable);
        }

        edtSearch.addTextChangedListener(this);
        emptyText.setText(R.string.typing_no_result);

        edtSearch.requestFocus();
    }

    /**
     * Shared by the first load, text edits and retry. Because the same instance is used,
     * removeCallbacks can cancel whichever run is pending.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (refreshLayout == null) return;
            refreshLayout.setRefreshing(true);
            performSearch();
        }
    };

    /**
     * Asks for the first page only, at offset 0 with 20 items, using the normalized query text.
     * Results come back to onResult or onError, then onComplete.
     */
    private void performSearch() {
        if (channel != null && edtSearch != null && edtSearch.getText() != null)
            revenuePresenter.loadRevenueReport(channel.getId(), ListUtils.normalize(edtSearch.getText().toString()), 0,
                    20, "", this);
    }

    @Override
    public void onRefresh() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Returning here stops a search from being scheduled once the views have been unbound.
        if (recyclerView == null || refreshLayout == null) return;
        // Debounce: typing "abc" quickly cancels the runs queued after "a" and "ab", so one search
        // runs 300 ms after the last keystroke.
        refreshLayout.removeCallbacks(searchRunnable);
        refreshLayout.postDelayed(searchRunnable, 300);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard on pause, and onResume forces it back up.
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @OnClick(R.id.iv_back)
    public void onIvBackClicked() {
        activity.onBackPressed();
    }

    @OnClick(R.id.empty_retry_button)
    public void onEmptyRetryButtonClicked() {
        // Retry rebuilds the adapter and posts a fresh search through initView.
        initView();
    }

    @Override
    public void onResult(String s, ArrayList<VideoRevenue> videoRevenues) {
        if (recyclerView == null || revenueAdapter == null) return;
        if (revenueItems == null) {
            revenueItems = new ArrayList<>();
        }
        revenueItems.clear();
        if (ListUtils.isNotEmpty(videoRevenues)) {
            revenueItems.add(listHeader);
            for (VideoRevenue item : videoRevenues) {
                // contains scans the whole list, so removing duplicates costs time quadratic in
                // the result size.
                if (revenueItems.contains(item)) continue;
                revenueItems.add(item);
            }
        }
        revenueAdapter.updateItems(revenueItems);
        recyclerView.stopScroll();
        if (ListUtils.isNotEmpty(revenueItems)) {
            hideFrameEmpty();
        } else {
            // An empty result goes through onError with an empty message so that it shows the same
            // empty state.
            onError("");
        }
    }

    @Override
    public void onError(String s) {
        // Errors are ignored while earlier results are still listed, so a failed search keeps the
        // old rows on screen.
        if (ListUtils.isNotEmpty(revenueItems) || recyclerView == null) return;

        showFrameEmpty();
        // When offline, the retry button and its text are shown. When online, the empty result is
        // shown as the "no result" text instead.
        if (!NetworkUtils.isConnected(activity)) {
            showRetryButton();
            hideEmptyText();
        } else {
            showEmptyText();
            hideRetryButton();
        }
    }

    @Override
    public void onComplete() {
        if (refreshLayout == null) return;
        refreshLayout.setRefreshing(false);
    }
}
