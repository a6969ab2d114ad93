/*
 * Shows a paged three-column grid of singer topics loaded with KeengApi.getSingerList.
 * onActivityCreated posts a 300 ms delayed setup that builds the RecyclerView, the
 * TopicListAdapter, the grid and the listeners, then calls loadData(true). loadData guards on the
 * inherited loading flag, and requestData fetches page currentPage with pageSize 30. Success and
 * final failure both end in doAddResult, which clears loading, updates the list and views and
 * advances currentPage. A failed call is retried once after 3 s. onRefresh, onLoadMore and
 * onFragmentShown all lead back into loadData, and onDetach cancels requests by endpoint path and
 * resets the loading state.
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
import com.jalrolix.mocha.module.keeng.home.adapter.TopicListAdapter;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.module.keeng.base.BaseKeengListFragment;
import com.jalrolix.mocha.module.keeng.base.KeengFragmentCallback;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllTopic;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.keeng.widget.CustomGridLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.GridSpaceItemDecoration;

import java.util.ArrayList;

public class SingerHotFragment extends BaseKeengListFragment<Topic> implements KeengFragmentCallback {

    private TopicListAdapter adapter;
    private VideoTabNotifier eventListener;
    private TextView titleView;
    private View backButton;
    // This screen keeps its own page counter instead of the base one
    private int currentPage = 1;
    /**
     * Final and created with the fragment, so onDestroyView can clear the pending setup post even
     * when it never ran.
     */
    private final Handler setupHandler = new Handler();

    public SingerHotFragment() {
        super();
        // Overrides the inherited page size: each getSingerList call asks for 30 topics.
        pageSize = 30;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_album_hot;
    }


    /**
     * The single result sink. A null list means the request failed after its retry and leads to a
     * retry view whose tap reloads with the full loader. A non-null list takes one of two paths:
     * the empty-state path when both the list and the page are empty, or the append path
     * otherwise.
     */
    private void doAddResult(ArrayList<Topic> results) {
        KeengLogger.logInfo(tag, "doAddResult ...............");
        // Reset on every outcome, so the next request again gets exactly one retry.
        retryCount = 0;
        loading = false;
        try {
            // Called before the branches, so the adapter's finishLoading runs for failures and
            // empty pages too; any exception in this block is logged, not rethrown.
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
                if (getItems().isEmpty() && results.isEmpty()) {
                    hideLoading();
                    showNoData();
                    hideNoData();
                } else {
                    hideNoData();
                    hideLoading();
                    hideRetryView();
                    appendItems(results);
                    adapter.notifyDataSetChanged();
                    // Incremented whenever results are appended, including an empty page appended
                    // to a non-empty list. For example, page 1 returning 30 topics makes the next
                    // load-more ask for page 2. A failure leaves currentPage unchanged, so the
                    // retry button asks for the same page again.
                    currentPage++;
                }
            }

        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }

    }

    /**
     * The loading flag stays true from here until doAddResult, so a second call in the meantime is
     * ignored. showLoading is used only for the first load and for the retry tap, not for refresh
     * or load-more.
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
        // The success listener passes response.getData() straight to doAddResult, so a null data
        // list is handled like a failure.
        new KeengApi().getSingerList(currentPage, pageSize, new Response.Listener<RestAllTopic>() {
            @Override
            public void onResponse(RestAllTopic response) {
                doAddResult(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                KeengLogger.logErrorResponse(tag, volleyError);
                // Allows one retry: the first error moves retryCount from 0 to 1 and retries after
                // 3000 ms. A second error sees 1 and calls doAddResult(null), which resets it to
                // 0.
                if (retryCount < 1) {
                    retryCount++;
                    // The retry is posted on a fresh Handler rather than setupHandler, so the
                    // removeCallbacksAndMessages call in onDestroyView does not reach it.
                    new Handler().postDelayed(new Runnable() {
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

    public static SingerHotFragment newInstance() {
        Bundle args = new Bundle();
        SingerHotFragment fragment = new SingerHotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFragmentShown() {
        // Triggers a refresh only when the network is up, the RecyclerView has been set up by the
        // delayed runnable, and the list is still empty.
        if (NetworkUtils.isConnected(activity) && recyclerView != null && getItems().size() == 0) {
            onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // A load-more is started only when no load or refresh is running and the inherited hasMore
        // flag allows it, and the footer is shown before the request.
        if (!loading && !refreshing && hasMore) {
            showLoadMoreFooter();
            loadData(false);
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        try {
            // getTopic runs inside the try, so a failure looking up the clicked position is logged
            // instead of crashing the click.
            Topic item = adapter.getTopic(pos);
            if (item != null && activity != null) {
                activity.openTopic(item);
            }
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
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

        setupHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // setupRecyclerView must come first: every later line in this runnable uses
                // recyclerView.
                setupRecyclerView();

                adapter = new TopicListAdapter(activity, getItems(), tag);

                CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(activity, 3);

                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                // The item decoration is given the same column count of 3 as the layout manager
                // and padding_normal as its spacing.
                recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, getResources().getDimensionPixelOffset(R.dimen.padding_normal), true));
                recyclerView.setAdapter(adapter);
                adapter.setItemListener(SingerHotFragment.this);
                // The end listener and the load-more listener both pass this fragment as the
                // callback, so the scroll events they report reach this fragment's methods.
                adapter.attachEndListener(recyclerView, SingerHotFragment.this);
                adapter.attachLoadMoreListener(recyclerView, SingerHotFragment.this);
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
        titleView.setText(getString(R.string.singer_hot));
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.setItemListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // A null token removes every callback and message on setupHandler, including the setup
        // runnable if the view goes within the 300 ms.
        setupHandler.removeCallbacksAndMessages(null);
        if (eventListener != null) {
            eventListener.removeListener(this);
        }
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels outstanding requests for the getSingerList path, then clears loading so a later
        // attach can start loading again.
        KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getSingerList");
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
        // currentPage goes back to 1. loadData(false) does nothing while a request is still in
        // flight, because loading is still true.
        refreshing = true;
        currentPage = 1;
        loadData(false);
    }

    @Override
    public String getScreenName() {
        return "SingerHotFragment";
    }
}
