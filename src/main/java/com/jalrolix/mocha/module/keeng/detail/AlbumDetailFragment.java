/*
 * Shows one album's media in a list or grid and plays it when an item is tapped. The album passed
 * under "DATA" in the arguments is loaded about 300 ms after the activity is created, and the
 * response replaces it through onAlbumLoaded. The returned media list is filtered and appended to
 * items, which the adapter shares, and then the visible state is chosen: the list, an empty view,
 * a no-connection view or a not-found view. The flags loading, refreshing and errorCount control
 * this. They stop overlapping requests, make a refresh clear the old items before new ones are
 * added, and allow one automatic retry before an error is shown.
 */
package com.jalrolix.mocha.module.keeng.detail;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.util.network.VideoTabNotifier;
import app.util.AnalyticsTracker;

import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.keeng.adapter.detail.AlbumDetailAdapter;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.base.KeengActionListener;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestModel;
import com.jalrolix.mocha.module.keeng.utils.KeengModelConverter;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.keeng.widget.CustomGridLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.DividerItemDecoration2;
import com.jalrolix.mocha.module.keeng.widget.GridSpaceItemDecoration;
import com.jalrolix.mocha.module.keeng.widget.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AlbumDetailFragment extends BaseFragment2 implements KeengActionListener, SwipeRefreshLayout.OnRefreshListener {

    //views
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private SwipeRefreshLayout refreshLayout;
    private TextView titleText;
    private TextView countText;
    //data
    private AlbumDetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    private VideoTabNotifier networkObserver;
    /**
     * Reset to 1 when a refresh starts, and increased by one after each batch that is not empty.
     */
    private int page = 1;
    /**
     * Counts failed requests in a row. It goes back to 0 in resetLoad, so only two failures with
     * no success between them lead to the error view.
     */
    private int errorCount = 0;
    /**
     * Starts true, so the first response also goes through the clearing branch in resetLoad.
     */
    private boolean refreshing = true;
    /**
     * Set while a request is in flight. loadData returns early while it is set, so a retry or
     * refresh can't start a second request.
     */
    private boolean loading = false;
    /**
     * The same list object is passed to AlbumDetailAdapter, so changes here are shown after
     * notifyDataSetChanged. clearItems empties it in place and does not replace it, which keeps
     * the adapter's reference valid.
     */
    private List<AllModel> items = new ArrayList<>();
    private AllModel album = null;

    /**
     * The Bundle is empty. A caller must add a serializable AllModel under "DATA", or
     * onActivityCreated closes the screen.
     */
    public static AlbumDetailFragment newInstance() {
        Bundle args = new Bundle();
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private List<AllModel> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    private void clearItems() {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
    }

    private void setupToolbar() {
        if (toolbar != null) {
            toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.ic_ab_back));
            toolbar.setNavigationOnClickListener(this::onBackClick);
        }
    }

    /**
     * The layout manager and divider are added only while the RecyclerView has no decorations. A
     * later load or refresh therefore doesn't stack a second divider, and only the adapter is set
     * again.
     */
    private void setLinearLayout() {
        if (recyclerView != null) {
            if (recyclerView.getItemDecorationCount() <= 0) {
                CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(activity);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.addItemDecoration(new DividerItemDecoration2(activity, R.drawable.divider_default));
            }
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Works like setLinearLayout, with a grid of column spans. horizontalSpace is a dimension
     * resource id that is turned into pixels for the spacing decoration.
     */
    private void setGridLayout(int column, int horizontalSpace, boolean toEdge) {
        if (recyclerView != null) {
            if (recyclerView.getItemDecorationCount() <= 0) {
                layoutManager = new CustomGridLayoutManager(activity, column);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new GridSpaceItemDecoration(
                        column, activity.getResources().getDimensionPixelOffset(horizontalSpace), toEdge));
            }
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * A null response or null data shows the not-found view. Otherwise the server's album replaces
     * the argument copy, but it keeps the favorite flag the argument copy already had. That flag
     * is read before the field is overwritten.
     */
    private void onAlbumLoaded(RestModel response) {
        if (response == null || response.getData() == null) {
            showNotFound();
        } else {
            boolean album1Favorite = album.isFavorite();

            album = response.getData();
            album.setFavorite(album1Favorite);

            if (album.isVideoList()) {
                // Video albums use a 2-column grid with 16dp spacing that reaches the edges. Other
                // albums use a divided linear list.
                setGridLayout(2, R.dimen.padding_16, true);
            } else {
                setLinearLayout();
            }
            updateTitle();
            onDataLoaded(album.getMediaList());
            updateCount();
            // The media now lives in items, so the album no longer holds its own reference to that
            // list.
            album.setMediaList(null);
        }
    }

    /**
     * resetLoad runs before the append. On a refresh, the old items are cleared and page goes back
     * to 1 first, so new results replace the old ones and are not added after them.
     */
    private void onDataLoaded(List<AllModel> mediaList) {
        checkList(mediaList);
        resetLoad();
        if (mediaList != null && !mediaList.isEmpty()) {
            if (album.isVideoList()) {
                // The result of filterByType isn't assigned, so any filtering acts on mediaList
                // itself before it is appended. Video albums pass a different type argument from
                // song albums.
                KeengModelConverter.filterByType(mediaList, 8, 3);
            } else {
                KeengModelConverter.filterByType(mediaList, 8, 1);
            }
            getItems().addAll(mediaList);
            page++;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showList();
    }

    private void resetLoad() {
        loading = false;
        errorCount = 0;
        if (refreshing) {
            refreshing = false;
            page = 1;
            clearItems();
        }
    }

    /**
     * The first failure clears loading and retries at once without the loading view. The second
     * failure in a row (errorCount 2) shows the error state.
     */
    private void onLoadError(VolleyError error) {
        KeengLogger.logErrorResponse(tag, error);
        errorCount++;
        if (errorCount < 2) {
            loading = false;
            loadData(false);
        } else {
            showError();
        }
    }

    private void showList() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        List<AllModel> itemList = getItems();
        if (itemList.isEmpty()) {
            if (loadingView != null) {
                loadingView.showEmpty();
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            if (loadingView != null) {
                loadingView.hideAll();
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * If some items are already loaded, the list stays visible and the failure only ends the load.
     * The no-connection view with a retry action appears only when there is nothing to show.
     */
    private void showError() {
        resetLoad();
        List<AllModel> itemList = getItems();
        if (itemList.isEmpty()) {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (loadingView != null) {
                loadingView.showNoConnection();
                loadingView.setLoadingErrorListener(this::onRetryClick);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            // co du lieu roi thi hien thi recyclerview
            showList();
        }
    }

    private void showNotFound() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (loadingView != null) {
            loadingView.showEmptyWithMessage(activity.getString(R.string.album_not_exist));
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void updateTitle() {
        if (album == null || activity == null) {
            return;
        }
        titleText.setText(album.getName());
    }

    /**
     * A count of 0 hides the label. Otherwise the string depends on album kind and number: 1 video
     * uses total_video, 12 songs use music_total_songs.
     */
    private void updateCount() {
        int count = getItems().size();
        if(count == 0) {
            countText.setVisibility(View.GONE);
            countText.setText("");
        } else if (album.isVideoList()) {
            countText.setVisibility(View.VISIBLE);
            if (count == 1) {
                countText.setText(getString(R.string.total_video, count));
            } else {
                countText.setText(getString(R.string.total_videos, count));
            }
        }
        else {
            countText.setVisibility(View.VISIBLE);
            if (count == 1) {
                countText.setText(getString(R.string.music_total_song, count));
            } else {
                countText.setText(getString(R.string.music_total_songs, count));
            }
        }
    }

    /**
     * enableLoadingView is true for the first load and for retries. It is false for refreshes and
     * automatic retries. An album with no positive id and an empty identify can't be requested, so
     * it goes straight to not-found.
     */
    private void loadData(boolean enableLoadingView) {
        if (loading) {
            return;
        }
        if (enableLoadingView && loadingView != null) {
            loadingView.showConnectionError();
        }
        loading = true;

        if (refreshing) {
            page = 1;
        }

        if (album == null || (album.getId() <= 0 && TextUtils.isEmpty(album.getIdentify()))) {
            showNotFound();
        } else {
            new KeengApi().getAlbumRequest(
                    album.getId(),
                    album.getIdentify(),
                    album.getType(),
                    this::onAlbumLoaded,
                    this::onLoadError);
        }
    }

    /**
     * A video album plays only the tapped item. A song album builds a PlayingList from all items.
     * In shuffle mode the start index becomes random within [0, size), so with 10 items any index
     * from 0 to 9 can be chosen. The album_play analytics event with the album name is logged
     * after either branch.
     */
    private void playSong(boolean shuffle, int position) {
        if (activity == null || activity.isFinishing() || album == null || getItems().isEmpty()) {
            return;
        }
        if (album.isVideoList()) {
            activity.playVideo(getItems().get(position));
        } else {
            PlayingList playingList = new PlayingList(getItems(), album.getType(), 8);
            playingList.setName(album.getName());
            playingList.setId(album.getId());
            playingList.setSinger(album.getSinger());

            if (shuffle) {
                int listSize = getItems().size();
                if (listSize > 0) {
                    position = new Random().nextInt(listSize);
                }
            }
            // The last argument is 1 for shuffle and 0 for ordered play.
            activity.playMediaList(playingList, position, 0, shuffle ? 1 : 0);
        }
        // gui log
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("album_name", album.getName());
        AnalyticsTracker.logEvent(ApplicationController.getInstance(), "album_play", parameters);
    }

    private void checkList(List<AllModel> mediaList) {
        if (mediaList == null || mediaList.isEmpty()) {
            // an empty result needs no extra handling
        }
    }

    private void onRetryClick(View view) {
        loadData(true);
    }

    /**
     * Runs after the 300 ms delay set in onActivityCreated. It shows the title and count from the
     * argument album and requests data only when no items are held yet.
     */
    private void loadInitial() {
        updateTitle();
        updateCount();
        if (getItems().isEmpty()) {
            loadData(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Any failure here is logged, and album stays null, which the next check handles by
            // leaving the screen.
            album = (AllModel) getArguments().getSerializable("DATA");
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }
        if (album == null) {
            onBackPressed();
            return;
        }

        // The pull gesture is turned off, so refreshes come through onVisibleRefresh.
        if (refreshLayout != null)
            refreshLayout.setEnabled(false);

        setupToolbar();

        adapter = new AlbumDetailAdapter(activity, getItems());
        adapter.setListener(this);

        // Starts the first load about 300 ms later instead of during activity creation.
        new Handler().postDelayed(this::loadInitial, 300);
        networkObserver = ApplicationController.getInstance().getInjectedBusiness();
        if (networkObserver != null) {
            // Registers this fragment for onVisibleRefresh callbacks. onDestroyView removes it.
            networkObserver.addListener(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        titleText = (TextView) view.findViewById(R.id.tv_title_toolbar);
        countText = (TextView) view.findViewById(R.id.tv_count);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        return view;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_album_detail;
    }

    @Override
    public String getScreenName() {
        return "AlbumDetailFragment";
    }

    @Override
    public void onItemMoreClick(View v, AllModel allModel) {
        if (activity != null && !activity.isFinishing() && allModel != null) {
            activity.showBottomSheetForModel(allModel);
        }
    }

    @Override
    public void onDestroyView() {
        if (networkObserver != null) {
            networkObserver.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Cancels pending requests filed under the album-info path when the fragment leaves its
        // activity.
        KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getAlbumInfo");
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        loadData(false);
    }

    @Override
    public void onItemClick(View v, int position) {
        if (activity == null || activity.isFinishing() || album == null) {
            return;
        }
        playSong(false, position);
    }

    @Override
    public void onVisibleRefresh() {
        // Refreshes only when the device is connected, the views exist, an album is set and
        // nothing has been loaded yet. A screen that already shows data is left as it is.
        if (NetworkUtils.isConnected(activity) && recyclerView != null && album != null && getItems().isEmpty()) {
            onRefresh();
        }
    }
}
