/*
 * Shows a paged, single-column list of hot topics loaded with KeengApi.getHotTopicList, using a
 * TopicAdapter with the home divider. onActivityCreated posts a 300 ms setup that builds the list
 * and calls loadData(true). requestData fetches the inherited page with pageSize. Success and
 * final failure both end in doAddResult, which clears loading, updates the views and advances
 * page. Failures are retried once through retryHandler, which onDetach clears. onRefresh resets
 * paging and cancels only when a load is running. A tap on an item opens its topic detail through
 * the host activity.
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

public class TopicHotFragment extends BaseKeengListFragment<Topic> implements KeengFragmentCallback {

    private TopicAdapter adapter;
    /**
     * Kept as a field so a pending 3 s retry can be removed in onDetach and in onRefresh.
     */
    private final Handler retryHandler = new Handler();
    private VideoTabNotifier eventListener;
    private TextView titleView;
    private View backButton;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_album_hot;
    }

    /**
     * The one place a load finishes: loading and retryCount are cleared first, and null (failure
     * after the retry) shows a retry view that reloads with the full loader.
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
                    // Advanced after each append, so with page at 1 a successful first load leaves
                    // it at 2 for the next load-more.
                    page++;
                }
            }
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }
    }

    /**
     * The inherited loading flag blocks overlapping calls; showLoading is used only for the first
     * load and the retry tap.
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
        new KeengApi().getHotTopicList(page, pageSize, new Response.Listener<RestAllTopic>() {
            @Override
            public void onResponse(RestAllTopic response) {
                doAddResult(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                KeengLogger.logErrorResponse(tag, volleyError);
                // One retry only: retryCount goes 0 to 1 on the first error, and a second error
                // calls doAddResult(null), which resets it.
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

    public static TopicHotFragment newInstance() {
        Bundle args = new Bundle();
        TopicHotFragment fragment = new TopicHotFragment();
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
        // Clicks before the delayed setup creates the adapter, or while no activity is attached,
        // are ignored.
        if (activity != null && adapter != null) {
            Topic item = adapter.getTopic(pos);
            if (item != null) {
                activity.openTopicDetail(item);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // A load-more is started only when idle, not refreshing and while hasMore is set, after
        // showing the footer.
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
                // The recycler must be set up before the adapter, divider and load-more listener
                // are attached to it.
                setupRecyclerView();
                adapter = new TopicAdapter(activity, getItems(), tag);
                addDivider(adapter, R.drawable.home_divider);
                adapter.attachLoadMoreListener(recyclerView, TopicHotFragment.this);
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
        titleView.setText(getString(R.string.topic_hot));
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
        KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getListTopicHot");
        // Drops a pending retry so a request cannot start after the fragment is detached.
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
        // A refresh restores hasMore and goes back to page 1. A request already running is
        // cancelled first.
        hasMore = true;
        page = 1;
        // The cancel and resets run only while a load is running, which includes waiting for a
        // retry. When idle, doAddResult has already cleared retryCount and loading.
        if (loading) {
            KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getListTopicHot");
            retryHandler.removeCallbacksAndMessages(null);
            retryCount = 0;
            loading = false;
        }
        // Because loading was cleared above, this always starts a fresh request for page 1 without
        // the full-screen loader.
        loadData(false);
    }

    @Override
    public String getScreenName() {
        return "TopicHotFragment";
    }
}
