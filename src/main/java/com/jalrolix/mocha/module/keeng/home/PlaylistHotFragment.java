/*
 * Shows a paged list of hot playlists from the Keeng API, keeping only entries of type 20, under a
 * fixed title with a back button. onActivityCreated schedules initList after 300 ms, which builds
 * the adapter and requests the first page. requestPage guards against overlapping loads,
 * requestPlaylists calls the API, and onPlaylistsLoaded updates the list and advances page. The
 * paging state (page, pageSize, hasMore, loading, refreshing, retryCount) comes from
 * BaseKeengListFragment and is shared by loadMore, onRefresh and the response handlers.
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

import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeviceUtils;
import com.jalrolix.mocha.module.keeng.base.KeengFragmentCallback;
import com.jalrolix.mocha.module.keeng.base.BaseKeengListFragment;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.module.keeng.home.adapter.PlayListAdapter;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllPlaylist;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

import java.util.ArrayList;
import java.util.List;

public class PlaylistHotFragment extends BaseKeengListFragment<PlayListModel> implements KeengFragmentCallback {

    private PlayListAdapter adapter;

    private VideoTabNotifier eventBusCallbacks;
    private TextView titleView;
    private View backButton;

    public static PlaylistHotFragment newInstance() {
        return new PlaylistHotFragment();
    }

    /**
     * Handles both success and final failure; null data means the retry was spent, so the error
     * view is shown. An empty result with nothing loaded before shows the empty state. Any other
     * result shows content, passes only the non-null type 20 playlists to setItemsFiltered, and
     * advances page by one. For example, a page with types 20, 5 and 20 gives a filtered list of
     * two.
     */
    private void onPlaylistsLoaded(ArrayList<PlayListModel> data) {
        KeengLogger.logInfo(logTag, "doAddResult ...............");
        retryCount = 0;
        loading = false;
        try {
            adapter.setLoaded();
            setItems(data);

            if (data == null) {
                if (refreshing) {
                    refreshing = false;
                }
                hideLoading();
                showErrorState(this::onRetryClicked);
                return;
            }
            refreshing = false;

            // An empty later page, after items were loaded, still goes through the content branch
            // and advances page.
            if (getItems().isEmpty() && data.isEmpty()) {
                hideLoading();
                showEmptyState();
                hideAll();
            } else {
                hideAll();
                hideLoading();
                showContent();

                List<PlayListModel> temp = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    if(data.get(i) == null) continue;
                    if(data.get(i).getType() == 20) {
                        temp.add(data.get(i));
                    }
                }
                setItemsFiltered(temp);
                adapter.notifyDataSetChanged();
                page++;
            }
        } catch (Exception e) {
            KeengLogger.logException(logTag, e);
        }
    }

    /**
     * Single entry point for page loads. It drops the call while a request is in flight,
     * optionally shows the loading view, and sets loading before calling the API.
     */
    private void requestPage(boolean showLoading) {
        if (loading)
            return;

        if (showLoading)
            showLoading();
        loading = true;
        requestPlaylists();
    }

    private void onRetryClicked(View view) {
        requestPage(true);
    }

    private void onPlaylistResponse(RestAllPlaylist response) {
        onPlaylistsLoaded(response.getData());
    }

    /**
     * The first failure retries after 3 seconds by calling the API directly, so loading stays set
     * across the wait. The second failure goes through onPlaylistsLoaded with null, which also
     * resets retryCount.
     */
    private void onPlaylistError(VolleyError error) {
        KeengLogger.logErrorResponse(logTag, error);
        if (retryCount < 1) {
            retryCount++;
            new Handler().postDelayed(() -> requestPlaylists(), 3 * 1000);
        } else {
            onPlaylistsLoaded(null);
        }
    }

    /**
     * Builds a fresh adapter over the base class's item list with its own load-more turned off,
     * and adds top padding from padding_8. It then hooks load-more scrolling to this fragment and
     * loads the first page with the loading view.
     */
    private void initList() {
        clearAdapter();

        adapter = new PlayListAdapter(activity, getItems(), logTag);
        adapter.setLoadMoreEnabled(false);
        setAdapter(adapter);
        recyclerView.setPadding(0, activity.getResources().getDimensionPixelOffset(R.dimen.padding_8), 0, 0);
        adapter.setupLoadMore(recyclerView, this);

        requestPage(true);
    }

    private void requestPlaylists() {
        KeengApi api = new KeengApi();
        api.getHotPlaylistList(page, pageSize,
                this::onPlaylistResponse,
                this::onPlaylistError);
    }

    @Override
    public void onConnectivityChanged() {
        if (DeviceUtils.isNetworkAvailable(activity)
                && recyclerView != null && getItems().size() == 0) {
            onRefresh();
        }
    }

    /**
     * Tapping a playlist row passes the item to the activity's onPlaylistMore. The more button
     * instead plays the playlist and skips a null item.
     */
    @Override
    public void onPlaylistItemClick(View view, int position) {
        if (activity == null || adapter == null)
            return;

        PlayListModel item = adapter.getPlayList(position);
        activity.onPlaylistMore(item);
    }

    /**
     * Fetches the next page without the loading view, unless a load or refresh is running or
     * hasMore is false.
     */
    @Override
    public void loadMore() {
        if (loading || refreshing || !hasMore) {
            return;
        }
        resetLoadState();
        requestPage(false);
    }

    @Override
    public void onPlaylistMoreClick(View view, int position) {
        if (activity == null || adapter == null)
            return;

        PlayListModel item = adapter.getPlayList(position);
        if(item == null) return;

        activity.playPlaylist(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onBackClicked();
            }
        });

        // Defer list setup by 300 ms.
        new Handler().postDelayed(this::initList, 300);

        eventBusCallbacks = ApplicationController
                .getInstance().getInjectedBusiness();
        if (eventBusCallbacks != null)
            eventBusCallbacks.addListener(this);
    }

    /**
     * Returns null when the base class produced no view. Otherwise it sets the fixed title and
     * keeps the back button for onActivityCreated.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view == null)
            return null;

        titleView = view.findViewById(R.id.tv_title);
        backButton = view.findViewById(R.id.iv_back);

        titleView.setText(getString(R.string.playlist_hot));
        return view;
    }

    @Override
    public void onDestroyView() {
        if (eventBusCallbacks != null)
            eventBusCallbacks.removeListener(this);
        super.onDestroyView();
    }

    /**
     * Cancels pending requests registered under the hot playlist endpoint path, then clears the
     * loading flag and resets the loading views and adapter state.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getListPlaylistHotV1");

        loading = false;
        hideAll();
        hideLoading();
        showContent();

        if (adapter != null)
            adapter.setLoaded();
    }

    /**
     * Restarts paging from page 1 with hasMore reset. The request is skipped if one is already in
     * flight.
     */
    @Override
    public void onRefresh() {
        refreshing = true;
        hasMore = true;
        page = 1;
        requestPage(false);
    }

    @Override
    public String getTagName() {
        return "PlaylistHotFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_hot;
    }
}
