/*
 * Shows the items of one topic, as a vertical list for list types 1 and 2 or a two-column grid for
 * any other type, with pages loaded from KeengApi.getTopicDetail for the topic id. newInstance
 * packs the Topic and list type into the arguments, and onActivityCreated reads them back.
 * Requests are run one at a time through the inherited loading flag, and responses go to
 * showResult, which replaces the list on page 1, appends later pages and advances the page
 * counter. Tapping a song plays only that item, while videos and albums are handed to the hosting
 * TabKeengActivity.
 */
package com.jalrolix.mocha.module.keeng.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.api.util.network.VideoTabNotifier;

import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.adapter.list.ModelListAdapter;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.module.keeng.base.BaseKeengListFragment;
import com.jalrolix.mocha.module.keeng.base.KeengFragmentCallback;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllModel;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.keeng.utils.KeengModelConverter;

import java.util.List;

public class ChildTopicDetailFragment extends BaseKeengListFragment<AllModel> implements KeengFragmentCallback {

    private ModelListAdapter adapter;
    private Topic topic;
    private int listType = 1;
    private TabKeengActivity activity;
    private VideoTabNotifier eventBus;
    /**
     * This declaration hides the inherited page field, so the counter read and written by this
     * class's methods is this one, starting at 1.
     */
    private int page = 1;

    public ChildTopicDetailFragment() {
        // Runs the inherited init when the instance is built, before newInstance attaches the
        // arguments.
        init();
    }

    public static ChildTopicDetailFragment newInstance(Topic topic, int listType) {
        ChildTopicDetailFragment fragment = new ChildTopicDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", topic);
        bundle.putInt("type", listType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadData(boolean showProgress) {
        if (!loading) {
            if (showProgress) {
                showLoading();
            }
            loading = true;
            requestTopicDetail();
        }
    }

    private void handleResponse(RestAllModel res) {
        showResult(res.getData());
    }

    /**
     * Logs the error, then shows the retry view through showResult(null), with no automatic retry.
     */
    private void handleError(VolleyError volleyError) {
        KeengLogger.logErrorResponse(tag, volleyError);
        showResult(null);
    }

    private void onRetryClicked(View v) {
        loadData(true);
    }

    private void requestTopicDetail() {
        // Before onAttach, or without a topic, nothing is requested, and loading stays true, so
        // later loadData calls are ignored.
        if (activity != null && topic != null) {
            KeengApi api = new KeengApi();
            api.getTopicDetail(topic.getId(), listType, page, pageSize,
                    restAllModel -> handleResponse(restAllModel),
                    volleyError -> handleError(volleyError));
        }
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

    protected void showResult(List<AllModel> list) {
        loading = false;
        // On page 1 a non-null response replaces the list. A failed page 1 leaves the old items in
        // place.
        if (list != null && page == 1) {
            getItems().clear();
        }
        // Runs outside the try block, so an exception here is not logged by the handler below.
        setItems(list);
        try {
            if (list == null) {
                if (refreshing) {
                    refreshing = false;
                }
                stopRefreshing();
                adapter.setLoaded();
                showRetryView(v -> onRetryClicked(v));
            } else {
                refreshing = false;
                int currentSize = getItems().size();
                if (currentSize == 0 && list.size() == 0) {
                    hideLoading();
                    stopRefreshing();
                    showEmpty();
                } else {
                    hideLoading();
                    stopRefreshing();
                    showContent();
                    // Only list type 1 gets source 11 and images set. The other list and grid
                    // types are appended unchanged.
                    if (listType == 1) {
                        KeengModelConverter.setSourceAndImages(list, 11);
                    }
                    appendItems(list);
                    // Shows the empty view if the append still leaves no items.
                    if (getItems().size() == 0) {
                        showEmpty();
                    }
                    adapter.setLoaded();
                    adapter.notifyDataSetChanged();
                    // Advances only after a non-empty result, so a retry after a failure asks for
                    // the same page.
                    page++;
                }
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
    public void onLoadMore() {
        // Skips while a request or refresh is pending, or once hasMore is false.
        if (!loading && !refreshing && hasMore) {
            showLoadMore();
            loadData(false);
        }
    }

    @Override
    public void onItemAction(View view, int position) {
        if (activity != null && adapter != null) {
            AllModel category = adapter.getModel(position);
            if (category != null) {
                category.setSource(11);
                // Types 2 and 101 play as video and 3 opens an album. Type 1 plays only the tapped
                // item, unlike the other detail lists, which build a PlayingList from all items.
                // Any other type only gets source 11.
                switch (category.type) {
                    case 2:
                    case 101:
                        activity.playVideo(category);
                        break;
                    case 3:
                        activity.openAlbum(category);
                        break;
                    case 1:
                        activity.playModel(category, false);
                        break;
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            listType = getArguments().getInt("type");
            topic = (Topic) getArguments().getSerializable("DATA");
        }
        adapter = new ModelListAdapter(activity, getItems(), tag);
        // Types 1 and 2 get a vertical list with 8-unit top padding. Every other type gets a
        // two-column grid with 16-unit spacing.
        if (listType == 1 || listType == 2) {
            setListAdapter(adapter);
            int pad = activity.getResources().getDimensionPixelOffset(R.dimen.padding_8);
            recyclerView.setPadding(0, pad, 0, 0);
        } else {
            setGridAdapter(adapter, 2, R.dimen.padding_16, true);
        }
        // Attached after the layout is chosen, so load-more works in both the list and the grid
        // layout.
        adapter.attachLoadMoreListener(recyclerView, this);
        ApplicationController applicationController = ApplicationController.getInstance();
        eventBus = applicationController.getInjectedBusiness();
        if (eventBus != null) {
            eventBus.addListener(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (TabKeengActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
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
        // page goes back to 1, so the next successful response clears the old items before
        // appending.
        refreshing = true;
        hasMore = true;
        page = 1;
        loadData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the first page with a progress view only when no items are held.
        int currentSize = getItems().size();
        if (currentSize == 0) {
            loadData(true);
        }
    }

    @Override
    public String getFragmentTag() {
        return "ChildTopicDetailFragment";
    }
}
