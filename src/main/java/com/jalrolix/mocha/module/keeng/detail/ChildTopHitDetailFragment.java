/*
 * Shows the items of one top-hit topic, as a vertical list for list type 1 or a two-column grid
 * for any other type, with pages loaded from KeengApi.getTophitDetail for the topic id.
 * newInstance packs the Topic under "DATA" and the list type under "type", and onActivityCreated
 * reads them back. Requests are run one at a time through the inherited loading flag, and each
 * response goes to showResult, which replaces the list on page 1, appends later pages and advances
 * the page counter. Loading starts in onResume or loadIfEmpty when no items are held, and
 * continues through the adapter's load-more callback.
 */
package com.jalrolix.mocha.module.keeng.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.api.util.network.VideoTabNotifier;

import com.android.volley.Response;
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
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllModel;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.keeng.utils.KeengModelConverter;

import java.util.List;

public class ChildTopHitDetailFragment extends BaseKeengListFragment<AllModel> implements KeengFragmentCallback {

    private ModelListAdapter adapter;
    private Topic topic;
    private TabKeengActivity activity;
    private VideoTabNotifier eventBus;
    private int listType = 1;
    /**
     * This declaration hides the inherited page field, so the counter read and written by this
     * class's methods is this one, starting at 1.
     */
    private int page = 1;

    public ChildTopHitDetailFragment() {
        // Runs the inherited init when the instance is built, before newInstance attaches the
        // arguments.
        init();
    }

    public static ChildTopHitDetailFragment newInstance(Topic topic, int listType) {
        ChildTopHitDetailFragment fragment = new ChildTopHitDetailFragment();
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
            requestTopHits();
        }
    }

    private void requestTopHits() {
        if (activity != null && topic != null) {
            KeengApi api = new KeengApi();
            // The success listener passes the response data to showResult. The error listener logs
            // the error and passes null, which shows the retry view.
            api.getTophitDetail(topic.getId(), listType, page, pageSize,
                    new Response.Listener<RestAllModel>() {
                        @Override
                        public void onResponse(RestAllModel allModel) {
                            showResult(allModel.getData());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            KeengLogger.logErrorResponse(tag, volleyError);
                            showResult(null);
                        }
                    });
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
        // On page 1 a non-null response replaces the list. For example, after onRefresh sets page
        // to 1 the old items are dropped, while page 2 keeps them and appends.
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
                showRetryView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(true);
                    }
                });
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
                    if (listType == 1) {
                        KeengModelConverter.setSourceAndImages(list, 15);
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
    public void onItemClick(View view, final int position) {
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
    public void onItemAction(View view, final int position) {
        if (activity != null && adapter != null) {
            AllModel category = adapter.getModel(position);
            if (category != null) {
                // Source 15 matches the value used for image tagging in showResult and for the
                // PlayingList below.
                category.setSource(15);
                switch (category.type) {
                    case 2:
                    case 101:
                        activity.playVideo(category);
                        break;
                    case 3:
                        activity.openAlbum(category);
                        break;
                    case 1:
                        // Uses every loaded item with source 15, starting at the tapped position.
                        // topic is non-null here, because items are loaded only after
                        // requestTopHits found a topic.
                        PlayingList playingList = new PlayingList(getItems(), 10, 15);
                        playingList.setName(topic.getName());
                        activity.playPlayingList(playingList, position);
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
        // List type 1 gets a vertical list with 8-unit top padding. Every other type gets a
        // two-column grid with 16-unit spacing.
        if (listType == 1) {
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
        return "ChildTopHitDetailFragment";
    }
}
