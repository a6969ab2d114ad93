/*
 * Shows one rank chart as a list fetched from KeengApi.getRankDetail, using the RankModel and list
 * type taken from the fragment arguments. Loading starts from onResume or loadIfEmpty when no
 * items are held, and loadData uses the inherited loading flag so only one request runs at a time.
 * Both the success and failure paths end in showResult, which clears that flag and decides between
 * the retry, empty and content views. A failed request is retried once before the retry view
 * appears, and item taps are handed to the hosting TabKeengActivity, so attaching to any other
 * activity throws a ClassCastException in onAttach.
 */
package com.jalrolix.mocha.module.keeng.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.api.util.network.VideoTabNotifier;

import com.android.volley.VolleyError;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.adapter.list.TypedListAdapter;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.module.keeng.base.BaseKeengListFragment;
import com.jalrolix.mocha.module.keeng.base.KeengFragmentCallback;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.RankModel;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllModel;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.keeng.utils.KeengModelConverter;

import java.util.List;

public class ChildRankFragment extends BaseKeengListFragment<AllModel> implements KeengFragmentCallback {

    /**
     * Called at the end of showResult when the list ends up empty or filled, but not when a
     * failure shows the retry view, because that branch returns early.
     */
    interface RankRefreshListener {
        void onContentChanged();
    }

    private TypedListAdapter adapter;
    private RankModel rank;
    private TabKeengActivity activity;
    private VideoTabNotifier eventBus;
    private RankRefreshListener refreshListener;
    /**
     * Read from the "type" argument; 1 also turns on source and image tagging in showResult, and 3
     * turns on the rank type remapping in requestRank.
     */
    private int listType = 1;

    /**
     * The loading flag is set before the request and cleared only in showResult, so calls made
     * while a request is pending do nothing.
     */
    private void loadData(boolean showProgress) {
        if (!loading) {
            if (showProgress) {
                showLoading();
            }
            loading = true;
            requestRank();
        }
    }

    private void handleResponse(RestAllModel res) {
        showResult(res.getData());
    }

    private void handleError(VolleyError volleyError) {
        KeengLogger.logErrorResponse(tag, volleyError);
        // The post-increment compares the old value: with retryCount at 0 the request is sent
        // again and retryCount becomes 1, and the next failure sees 1, fails the test and shows
        // the retry view. showResult sets the count back to 0.
        if (retryCount++ < 1) {
            requestRank();
        } else {
            showResult(null);
        }
    }

    private void onRetryClicked(View v) {
        loadData(true);
    }

    private void requestRank() {
        // Before onAttach, or without a "DATA" argument, nothing is requested, and loading stays
        // true, so later loadData calls are ignored.
        if (activity != null && rank != null) {
            int type = rank.getType();
            // List type 3 requests rank types 50-52 as 53-55
            if (listType == 3 && rank.getType() == 50) {
                type = 53;
            } else if (listType == 3 && rank.getType() == 51) {
                type = 54;
            } else if (listType == 3 && rank.getType() == 52) {
                type = 55;
            }
            KeengApi api = new KeengApi();
            // The page size is fixed at 100, and page only grows after a non-empty result, while
            // onRefresh sets it back to 1.
            api.getRankDetail(listType, type, page, 100,
                    restAllModel -> handleResponse(restAllModel),
                    volleyError -> handleError(volleyError));
        }
    }

    public static ChildRankFragment newInstance(Bundle bundle, RankRefreshListener rankRefreshListener) {
        ChildRankFragment fragment = new ChildRankFragment();
        fragment.refreshListener = rankRefreshListener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadIfEmpty() {
        if (NetworkUtils.isConnected(activity)) {
            if (recyclerView != null) {
                int currentSize = getItems().size();
                if (currentSize == 0) {
                    onRefresh();
                }
            }
        }
    }

    /**
     * A null list means the request failed and shows the retry view. An empty list with no items
     * already held shows the empty view. Any other list is appended and advances the page.
     * Exceptions raised while updating the views are logged and swallowed, and in that case the
     * refresh listener is not called.
     */
    protected void showResult(List<AllModel> list) {
        loading = false;
        retryCount = 0;
        try {
            setItems(list);
            if (list == null) {
                if (refreshing) {
                    refreshing = false;
                }
                stopRefreshing();
                adapter.setLoaded();
                showRetryView(v -> onRetryClicked(v));
                return;
            } else if (getItems().isEmpty() && list.isEmpty()) {
                hideLoading();
                stopRefreshing();
                showEmpty();
            } else {
                hideLoading();
                stopRefreshing();
                showContent();
                // Only list type 1 gets source 3 and images set before the items are appended.
                // Other list types are appended as the server returned them.
                if (listType == 1) {
                    KeengModelConverter.setSourceAndImages(list, 3);
                }
                appendItems(list);
                adapter.setLoaded();
                adapter.notifyDataSetChanged();
                page++;
            }
            // Reached from the empty and content branches only.
            if (refreshListener != null) {
                refreshListener.onContentChanged();
            }
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (activity != null && adapter != null) {
            AllModel category = adapter.getModel(position);
            activity.showBottomSheetForModel(category);
        }
    }

    @Override
    public void onItemAction(View view, int position) {
        if (activity != null && adapter != null) {
            AllModel category = adapter.getModel(position);
            if (category != null) {
                category.setSource(3);
                // Types 2 and 101 play as video, 3 opens an album, and 1 plays the whole loaded
                // list starting at the tapped position. Any other type only gets its source set.
                switch (category.type) {
                    case 2:
                    case 101:
                        activity.playVideo(category);
                        break;
                    case 3:
                        activity.openAlbum(category);
                        break;
                    case 1:
                        // Uses every loaded item with source 3, the same value set on the tapped
                        // item above, and names the list after the tapped item.
                        PlayingList playingList = new PlayingList(getItems(), 0, 3);
                        playingList.setName(category.getName());
                        activity.playPlayingList(playingList, position);
                        break;
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // The RankModel arrives serialized under "DATA" and the list type under "type". A
            // bundle without "type" gives 0, which replaces the default of 1.
            rank = (RankModel) getArguments().getSerializable("DATA");
            listType = getArguments().getInt("type");
        }
        adapter = new TypedListAdapter(activity, getItems(), tag);
        adapter.setShowRank(true);
        adapter.setShowHeader(false);
        // Pull-to-refresh is disabled for this list, so onRefresh runs only through loadIfEmpty.
        swipeRefresh.setEnabled(false);
        setListAdapter(adapter);
        ApplicationController applicationController = ApplicationController.getInstance();
        eventBus = applicationController.getInjectedBusiness();
        if (eventBus != null) {
            // Registered here and removed in onDestroyView, so registration follows the lifetime
            // of the view.
            eventBus.addListener(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (TabKeengActivity) activity;
    }

    @Override
    public void onDestroyView() {
        if (eventBus != null) {
            eventBus.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Sets page back to 1 and reloads without the full-screen progress, since loadData(false)
        // skips showLoading.
        refreshing = true;
        hasMore = true;
        page = 1;
        loadData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads with a progress view only when nothing is held, so returning to a filled list
        // sends no request.
        int currentSize = getItems().size();
        if (currentSize == 0) {
            loadData(true);
        }
    }

    @Override
    public String getFragmentTag() {
        return "ChildRankFragment";
    }
}
