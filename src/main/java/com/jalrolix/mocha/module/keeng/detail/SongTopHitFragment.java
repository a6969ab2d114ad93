/*
 * Shows one page of a top-hit topic as a paged list, of either songs (type 1) or videos (type 3),
 * using the list machinery of BaseKeengListFragment. onActivityCreated reads the topic and type
 * from the arguments, builds a TopicAdapter over the shared item list and hooks up load-more.
 * requestPage sets the loading flag and calls getTophitDetail with the current pageIndex. Both the
 * success and the error response go to onSongsLoaded, which picks the error, empty or content
 * view, appends the items and moves to the next page. Taps go to the host TabKeengActivity, which
 * plays or opens the item by its type.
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
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.module.keeng.base.BaseKeengListFragment;
import com.jalrolix.mocha.module.keeng.base.KeengFragmentCallback;
import com.jalrolix.mocha.module.keeng.base.TopicAdapter;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllModel;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.keeng.utils.KeengModelConverter;

import java.util.List;

/**
 * Fragment hiển thị danh sách Top hit - hỗ trợ cả Songs và Videos (type switching).
 */
public class SongTopHitFragment extends BaseKeengListFragment<AllModel> implements KeengFragmentCallback {

    private Topic topic;
    private TopicAdapter adapter;
    /**
     * Set in onAttach by a cast, so the host must be a TabKeengActivity; requestSongs does nothing
     * while it is null.
     */
    private TabKeengActivity activity;
    private int type = 1; // 1 for songs, 3 for videos
    private VideoTabNotifier notifier;

    public SongTopHitFragment() {
        initConfig();
    }

    /**
     * requestPage - starts a request unless one is already running
     */
    private void requestPage(boolean clearItems) {
        // The loading flag keeps requests from overlapping; onSongsLoaded clears it on both
        // success and error.
        if (loading) return;

        if (clearItems) {
            clearItems();
        }
        // Set before the call; if requestSongs returns early for a missing activity or topic, the
        // flag stays set and later requests are skipped.
        loading = true;
        requestSongs();
    }

    /**
     * requestSongs - API call getTophitDetail
     */
    private void requestSongs() {
        if (activity == null || topic == null) return;

        KeengApi keengApi = new KeengApi();
        // pageIndex starts at 1 after onRefresh and grows by one after each successful page, so
        // the second call asks for page 2.
        keengApi.getTophitDetail(topic.getId(), type, pageIndex, pageSize,
            new Response.Listener<RestAllModel>() {
                @Override
                public void onResponse(RestAllModel response) {
                    List<AllModel> songs = response.getData();
                    onSongsLoaded(songs);
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    KeengLogger.logErrorResponse(tag, error);
                    // Handle error - delegate to onSongsLoaded with null
                    onSongsLoaded(null);
                }
            });
    }

    /**
     * newInstance
     */
    public static SongTopHitFragment newInstance(Topic topic, int argType) {
        SongTopHitFragment fragment = new SongTopHitFragment();
        Bundle args = new Bundle();
        args.putSerializable("DATA", topic);
        args.putInt("type", argType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFragmentShown() {
        // Loads only when the network is up and the list has no items, so showing the tab again
        // keeps its loaded list.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (recyclerView != null && getItems().size() == 0) {
                onRefresh();
            }
        }
    }

    /**
     * onSongsLoaded - handles a loaded page, or null on error
     */
    protected void onSongsLoaded(List<AllModel> newItems) {
        loading = false;

        try {
            setItems(newItems);
            refreshing = false;

            // Failure: the loading indicators stop and a retry clears the items and asks again.
            if (newItems == null) {
                hideLoading();
                hideProgress();
                adapter.finishLoading();

                // Show error view with click listener
                showErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPage(true);
                    }
                });

            } else if (getItems().size() == 0 && newItems.size() == 0) {
                hideLoading();
                hideProgress();
                showEmptyView();

            } else {
                hideLoading();
                hideProgress();
                showContentView();

                if (type == 1) {
                    // Only song pages go through the converter, with the value 15.
                    KeengModelConverter.setSourceAndImages(newItems, 15);
                }

                appendItems(newItems);

                if(getItems().size() == 0){
                    showEmptyView();
                }

                adapter.finishLoading();
                adapter.notifyDataSetChanged();

                // Advances only after a page has been appended, so a failed page is asked for
                // again on retry.
                pageIndex++;
            }

        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }
    }

    /**
     * onItemClick
     */
    @Override
    public void onItemClick(View view, int pos) {
        if (activity == null || adapter == null) return;

        AllModel item = adapter.getItem(pos);
        activity.showBottomSheetForModel(item);
    }

    /**
     * onLoadMore
     */
    @Override
    public void onLoadMore() {
        // Skips the request while a page is loading, a refresh is running, or hasMore is false.
        if (loading || refreshing || !hasMore) return;

        showLoadingMore();
        requestPage(false);
    }

    /**
     * onItemPlay
     */
    @Override
    public void onItemPlay(View view, int pos) {
        if (activity == null || adapter == null) return;

        AllModel item = adapter.getItem(pos);
        if (item == null) return;

        // The item's own type decides the action: 1 plays the list, 2 and 101 open an album, 3
        // plays a video, 20 plays a playlist; any other type does nothing.
        switch (item.getType()) {
            case 1:
                // The play list is built from every loaded item, named after the topic, and
                // started at pos minus one.
                PlayingList playList = new PlayingList(getItems(), 10, 15);
                playList.setName(topic.getName());
                activity.playPlayingList(playList, pos - 1);
                break;

            case 2:
            case 101:
                activity.openAlbum(item);
                break;

            case 3:
                activity.playVideo(item);
                break;

            case 20:
                activity.playPlaylist(KeengModelConverter.toPlayList(item));
                break;
        }
    }

    /**
     * onActivityCreated
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            // A missing "type" key gives 0, which turns off the song-only conversion in
            // onSongsLoaded.
            type = getArguments().getInt("type"); // type=1:song, type=3: video
            topic = (Topic) getArguments().getSerializable("DATA");
        }

        // Setup adapter with topic, items, tag
        adapter = new TopicAdapter(activity, topic, getItems(), tag);
        adapter.setPlayable(true);
        attachAdapter(adapter);
        adapter.attachLoadMoreListener(recyclerView, this);

        // Register notifier
        notifier = ApplicationController.getInstance().getInjectedBusiness();
        // Registered here and removed in onDestroyView.
        if (notifier != null) {
            notifier.addListener(this);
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

    /**
     * onDestroyView
     */
    @Override
    public void onDestroyView() {
        // Remove notifier listener
        if (notifier != null) {
            notifier.removeListener(this);
        }

        super.onDestroyView();
    }

    /**
     * onRefresh
     */
    @Override
    public void onRefresh() {
        // Resets paging to page 1 and allows loading more; the existing items are not cleared
        // before the new page arrives.
        refreshing = true;
        hasMore = true;
        pageIndex = 1;

        requestPage(false);
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        // Loads when the fragment resumes with an empty list, clearing first.
        if (getItems().size() == 0) {
            requestPage(true);
        }
    }

    @Override
    public void onItemMore(View view, int pos) {
    }

    @Override
    public String getScreenName() {
        return "SongTopHitFragment";
    }
}
