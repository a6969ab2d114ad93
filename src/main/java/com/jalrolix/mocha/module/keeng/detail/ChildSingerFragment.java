/*
 * Lists a singer's songs, albums or videos page by page from KeengApi.getSingerDetail, keyed by
 * the singer id of the Topic argument and by the list type argument. Each successful response
 * fills the list and also copies the singer's song, album and video totals onto the Topic, which
 * is then passed back through SingerInfoListener. Paging is driven by the adapter's load-more
 * callback, and the inherited loading, refreshing and hasMore flags keep requests to one at a
 * time. onRefresh restarts at page 1, and showResult then clears the old items. A failure shows a
 * retry view with no automatic retry.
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
import com.jalrolix.mocha.module.keeng.adapter.list.MixedListAdapter;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.module.keeng.base.AllModelAdapter;
import com.jalrolix.mocha.module.keeng.base.BaseKeengListFragment;
import com.jalrolix.mocha.module.keeng.base.KeengFragmentCallback;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.SingerInfo;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllModel;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.keeng.utils.KeengModelConverter;

import java.util.List;

public class ChildSingerFragment extends BaseKeengListFragment<AllModel> implements KeengFragmentCallback {

    /**
     * Receives the same Topic instance from the arguments after its totals have been updated from
     * a response.
     */
    interface SingerInfoListener {
        void onSingerUpdated(Topic singer);
    }

    private AllModelAdapter adapter;
    private Topic topic;
    private int listType = 1;
    private TabKeengActivity activity;
    private VideoTabNotifier eventBus;
    /**
     * Set only through newInstance. When it is null, the totals from responses are not copied onto
     * the topic.
     */
    private SingerInfoListener infoListener;

    private void loadData(boolean showProgress) {
        if (!loading) {
            if (showProgress) {
                showLoading();
            }
            loading = true;
            requestSinger();
        }
    }

    public static ChildSingerFragment newInstance(Bundle bundle, SingerInfoListener singerInfoListener) {
        ChildSingerFragment fragment = new ChildSingerFragment();
        fragment.infoListener = singerInfoListener;
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onRetryClicked(View v) {
        loadData(true);
    }

    private void handleResponse(RestAllModel res) {
        showResult(res.getData());
        // Runs after the list update, even when showResult logged and swallowed an exception.
        updateSingerInfo(res.getSingerInfo());
    }

    private void handleError(VolleyError volleyError) {
        KeengLogger.logErrorResponse(tag, volleyError);
        showResult(null);
    }

    private void requestSinger() {
        if (activity != null && topic != null) {
            KeengApi api = new KeengApi();
            api.getSingerDetail(topic.getSingerId(), listType, page, pageSize,
                    restAllModel -> handleResponse(restAllModel),
                    volleyError -> handleError(volleyError));
        }
    }

    /**
     * Changes the Topic argument in place before handing it to the listener. This reads all three
     * counts from the response, so a response must carry singer info whenever a listener is set.
     */
    private void updateSingerInfo(SingerInfo singerInfo) {
        if (infoListener != null) {
            topic.setTotalSongs(singerInfo.getNumSong());
            topic.setTotalAlbums(singerInfo.getNumAlbum());
            topic.setTotalVideos(singerInfo.getNumVideo());
            infoListener.onSingerUpdated(topic);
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
        try {
            // Old items are cleared only on a successful refresh, so a failed refresh keeps the
            // previous items.
            if (refreshing && list != null) {
                getItems().clear();
            }
            setItems(list);
            if (list == null) {
                if (refreshing) {
                    refreshing = false;
                }
                stopRefreshing();
                adapter.setLoaded();
                showRetryView(v -> onRetryClicked(v));
            } else {
                // Clearing refreshing here lets onLoadMore request the next page again.
                refreshing = false;
                int currentSize = getItems().size();
                if (currentSize == 0 && list.size() == 0) {
                    hideLoading();
                    stopRefreshing();
                    // The empty view is chosen by list type, unlike the other detail fragments,
                    // which use a single empty view.
                    showEmptyForType(listType);
                } else {
                    hideLoading();
                    stopRefreshing();
                    // Only list type 1 is tagged with source 5 and images. Other types are
                    // appended unchanged.
                    if (listType == 1) {
                        KeengModelConverter.setSourceAndImages(list, 5);
                    }
                    appendItems(list);
                    adapter.setLoaded();
                    adapter.notifyDataSetChanged();
                    showContent();
                    // Advances only after a non-empty page, so a failed page is requested again
                    // with the same number on retry.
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
            AllModel category = adapter.getItem(position);
            activity.showBottomSheetForModel(category);
        }
    }

    @Override
    public void onLoadMore() {
        // Skips while a page or refresh request is pending, or once hasMore is false.
        if (!loading && !refreshing && hasMore) {
            showLoadMore();
            loadData(false);
        }
    }

    @Override
    public void onItemAction(View view, int position) {
        if (activity != null && adapter != null) {
            AllModel category = adapter.getItem(position);
            if (category != null) {
                // Source 5 is also given to the PlayingList below. Setting it again in the album
                // case does not change the value.
                category.setSource(5);
                switch (category.type) {
                    case 2:
                    case 101:
                        activity.playVideo(category);
                        break;
                    case 3:
                        category.setSource(5);
                        activity.openAlbum(category);
                        break;
                    case 1:
                        // Uses every loaded item with source 5, starting at the tapped position.
                        // Unlike the rank list, no name is set.
                        PlayingList playingList = new PlayingList(getItems(), 0, 5);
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
            topic = (Topic) getArguments().getSerializable("DATA");
            // A bundle without "type" gives 0, which replaces the default of 1.
            listType = getArguments().getInt("type");
        }
        adapter = new MixedListAdapter(activity, getItems(), tag);
        setListAdapter(adapter);
        // Attaching after setListAdapter lets the adapter watch recyclerView scrolling and call
        // onLoadMore on this fragment.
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
    public void onDestroyView() {
        if (eventBus != null) {
            eventBus.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // hasMore goes back to true so paging can resume, and page goes back to 1 so showResult
        // clears the old items on success.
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
        return "ChildSingerFragment";
    }
}
