/*
 * Shows a paged, single-column list of top-hit topics loaded with KeengApi.getTophitList, using a
 * TopicAdapter with the home divider. onActivityCreated posts a 300 ms setup that builds the list
 * and calls loadData(true). loadData guards on the inherited loading flag, and requestData fetches
 * the inherited page with pageSize. Success and final failure both end in doAddResult, which
 * clears loading, updates the views and advances page. Failures are retried once through
 * retryHandler, so onDetach and onRefresh can cancel a pending retry as well as the network
 * request. A tap on an item opens its topic list through the host activity.
 */
package com.jalrolix.mocha.module.keeng.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.api.util.network.VideoTabNotifier;
import app.listener.DebouncedClickListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.module.keeng.home.adapter.TopicAdapter;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.module.keeng.base.BaseKeengListFragment;
import com.jalrolix.mocha.module.keeng.base.KeengFragmentCallback;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllTopic;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

import java.util.ArrayList;

public class TopHitFragment extends BaseKeengListFragment<Topic> implements KeengFragmentCallback {

    private TopicAdapter adapter;
    private VideoTabNotifier eventListener;
    private TextView titleView;
    private View backButton;
    /**
     * Kept as a field so onRefresh and onDetach can remove a pending 3 s retry; a retry left in
     * place could restart loading after a reset.
     */
    private final Handler retryHandler = new Handler();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_album_hot;
    }

    /**
     * Receives either the server list or null after the retry is used up. It clears loading and
     * retryCount on every path, then shows the retry view, the empty-state path or appends the
     * page.
     */
    private void doAddResult(ArrayList<Topic> results) {
        KeengLogger.logInfo(tag, "doAddResult ...............");
        retryCount = 0;
        loading = false;
        try {
            adapter.finishLoading();
            updateItems(results);
            if (results == null) {
                if (refreshing) {
                    refreshing = false;
                }
                hideLoading();
                showRetryView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(true);
                    }
                });
            } else {
                refreshing = false;
                if (getItems().size() == 0 && results.size() == 0) {
                    hideLoading();
                    showNoData();
                    hideNoData();
                } else {
                    hideNoData();
                    hideLoading();
                    hideRetryView();
                    appendItems(results);
                    adapter.notifyDataSetChanged();
                    // The inherited page counter is advanced after each append; for example, page
                    // 1 becomes 2 after the first list arrives. It is unchanged on failure, so a
                    // retry tap asks for the same page.
                    page++;
                }
            }
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }
    }

    /**
     * A call made while loading is true is dropped, so at most one tophit request and its retry
     * are active at a time.
     */
    private void loadData(boolean showLoading) {
        if (!loading) {
            if (showLoading) {
                showLoading();
            }
            loading = true;
            requestData();
        }
    }

    private void requestData() {
        // Requests the current page; the success listener hands response.getData() directly to
        // doAddResult, so a null list takes the failure path.
        new KeengApi().getTophitList(page, pageSize, new Response.Listener<RestAllTopic>() {
            @Override
            public void onResponse(RestAllTopic response) {
                doAddResult(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only one retry, after 3 s. loading stays true until doAddResult, so load-more
                // is ignored while it waits; a refresh cancels it.
                KeengLogger.logErrorResponse(tag, volleyError);
                if (retryCount < 1) {
                    retryCount++;
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestData();
                        }
                    }, 3000L);
                } else {
                    doAddResult(null);
                }
            }
        });
    }

    public static TopHitFragment newInstance() {
        Bundle args = new Bundle();
        TopHitFragment fragment = new TopHitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFragmentShown() {
        if (NetworkUtils.isConnected(activity) && recyclerView != null && getItems().size() == 0) {
            onRefresh();
        }
    }

    @Override
    public void onListItemClick(View view, int pos) {
        // Clicks before the delayed setup, when adapter is still null, or after detach are
        // ignored, as are positions for which getTopic returns null.
        if (activity != null && adapter != null) {
            Topic item = adapter.getTopic(pos);
            if (item != null) {
                activity.openTopicList(item);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // A load-more is started only when idle, not refreshing and while hasMore is set.
        if (!loading && !refreshing && hasMore) {
            showLoadMoreFooter();
            loadData(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onBack();
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // setupRecyclerView runs before the adapter is created and attached, because the
                // following calls use recyclerView.
                setupRecyclerView();
                adapter = new TopicAdapter(activity, getItems(), tag);
                addDivider(adapter, R.drawable.home_divider);
                adapter.attachLoadMoreListener(recyclerView, TopHitFragment.this);
                loadData(true);
            }
        }, 300L);
        eventListener = ApplicationController.getInstance().getInjectedBusiness();
        if (eventListener != null) {
            eventListener.addListener(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            return null;
        }
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        backButton = rootView.findViewById(R.id.iv_back);
        titleView.setText(getString(R.string.tophit));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (eventListener != null) {
            eventListener.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getListTophit");
        // Drops a pending retry so no request starts after the fragment has detached.
        retryHandler.removeCallbacksAndMessages(null);
        loading = false;
        hideNoData();
        hideLoading();
        hideRetryView();
        if (adapter != null) {
            adapter.finishLoading();
        }
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        // Resets hasMore and page so a refresh starts again from page 1. A request already in
        // flight, or a pending retry, is cancelled first.
        KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getListTophit");
        retryHandler.removeCallbacksAndMessages(null);
        retryCount = 0;
        // Clearing loading here lets the loadData guard below pass even if a request was in flight
        // when the refresh began.
        loading = false;
        hasMore = true;
        page = 1;
        loadData(false);
    }

    @Override
    public String getScreenName() {
        return "TopHitFragment";
    }
}
