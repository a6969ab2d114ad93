/*
 * Shows one category's videos as a two-column grid with pull-to-refresh, pages of 20, and loading,
 * empty and error states, and routes item taps and menu actions. Arguments built by
 * createArguments supply the category and tab position, which initViews reads. onActivityCreated
 * obtains the video API and registers for network changes, and loads start once the tab is
 * visible. Every fetch goes through loadData, guarded by isLoading; its callback fills videoList,
 * which the adapter shares, then switches the loading view. offset and paginationKey carry paging
 * state between calls, and offset 0 means the list is rebuilt from scratch.
 */
package com.jalrolix.mocha.module.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import api.callback.ResultCallback;
import app.video.api.VideoApi;
import app.api.util.ShareHelper;
import app.api.util.network.VideoTabNotifier;
import app.database.dao.VideoDao;
import app.listener.ChangeListener;
import app.listener.DebouncedClickListener;
import app.listener.HeaderFooterBinder;
import app.util.ListUtils;
import app.util.Logger;
import app.util.MoreMenus;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.model.tab_video.AdsRegisterVip;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.widget.CustomGridLayoutManager;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.LoadingView;
import com.jalrolix.mocha.ui.tabvideo.adapter.VideoAdapter;
import com.jalrolix.mocha.ui.tabvideo.listener.OnInternetChangedListener;
import com.jalrolix.mocha.ui.tabvideo.listener.IndexListener;
import com.jalrolix.mocha.v5.home.fragment.BaseTabFragment;

import java.util.ArrayList;

import org.json.JSONException;

public class MoviePagerFragment extends BaseTabFragment implements OnInternetChangedListener,
        SwipeRefreshLayout.OnRefreshListener, BaseRecyclerAdapter.OnLoadMoreListener, HeaderFooterBinder, ChangeListener, IndexListener {

    /**
     * Bound views are set to null on unbind, which is why every callback null-checks them before
     * use.
     */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.loading_view)
    LoadingView loadingView;

    private VideoTabNotifier eventListener;
    private GridLayoutManager layoutManager;
    private VideoAdapter adapter;
    /**
     * Passed to the adapter through updateItems, so changing it and calling notifyDataSetChanged
     * redraws the grid; only Video objects are added here.
     */
    private ArrayList<Object> videoList;
    /**
     * Item offset of the next request: onLoadMore2 advances it by 20, and fresh loads reset it to
     * 0, which makes both callbacks clear the list.
     */
    private int offset = 0;
    private String categoryId = "";
    /**
     * Stays -1 until initViews reads the "position" argument; onIndexChanged compares against it.
     */
    private int tabPosition = -1;
    /**
     * Null until onActivityCreated, so loadData calls made before then return without a request.
     */
    private VideoApi presenter;
    /**
     * Sent with each request and reset to an empty string whenever a fresh load starts.
     */
    private String paginationKey;
    /**
     * Set when a request starts and cleared in onComplete; it blocks overlapping loads, load-more
     * and pull-to-refresh.
     */
    private boolean isLoading;
    /**
     * True only after a response returned at least a full page of 20 items.
     */
    private boolean hasMoreData;

    /**
     * initViews reads only "categoryId" and "position" from these arguments; "CURRENT_POSITION" is
     * stored but not read in this class.
     */
    public static Bundle createArguments(int position, int currentPosition, String categoryId) {
        com.ogaclejapan.smarttablayout.utils.v4.Bundler creator = new com.ogaclejapan.smarttablayout.utils.v4.Bundler();
        creator.putInt("position", position);
        creator.putInt("CURRENT_POSITION", currentPosition);
        creator.putString("categoryId", categoryId);
        return creator.get();
    }

    /**
     * Passes true when the list is null or empty, giving a full-screen loading state and a reset
     * to the first page.
     */
    private void loadInitialVideos() {
        loadData(ListUtils.isEmpty(videoList));
    }

    /**
     * The second argument is ignored; the method exists to fit the VIP dialog callback.
     */
    private void playVideo(Object item, Object o) {
        app.getAppComponent().getTabVideoView().onVideoDownload(activity, (Video) item);
    }

    /**
     * A true argument shows the loading view and restarts from offset 0 with an empty
     * paginationKey; false requests the page at the current offset. The page size is fixed at 20.
     */
    private void loadData(boolean isLoadMore) {
        if (isLoading || presenter == null) return;
        isLoading = true;
        // Cleared up front so that an empty or failed response stops further load-more until a
        // full page arrives.
        hasMoreData = false;
        if (isLoadMore) {
            if (loadingView != null) {
                loadingView.showLoading();
            }
            offset = 0;
            paginationKey = "";
        }

        presenter.loadVideosByCategory(categoryId, offset, 20, paginationKey, new ResultCallback<ArrayList<Video>>() {
            @Override
            public void onResult(String message, ArrayList<Video> data) throws JSONException {
                if (recyclerView != null) {
                    recyclerView.stopScroll();
                }
                if (videoList == null) {
                    videoList = new ArrayList<>();
                }
                // Offset 0 replaces the list, and any other offset appends to it; after one
                // onLoadMore2 the offset is 20, so that page is added below the first.
                if (offset == 0) {
                    videoList.clear();
                }
                if (ListUtils.isNotEmpty(data)) {
                    for (Video video : data) {
                        // Entries already in the list are skipped so overlapping pages do not
                        // duplicate; each new video is marked watch-later from the presenter
                        // before it is added.
                        if (videoList.contains(video)) continue;
                        boolean isWatchLater = presenter.isVideoFavorite(video);
                        video.setWatchLater(isWatchLater);
                        videoList.add(video);
                    }
                    // For example, 20 returned items set this true so scrolling requests offset 20
                    // next, while 7 items leave it false and paging stops.
                    hasMoreData = data.size() >= 20;
                }
                if (adapter != null) {
                    adapter.updateItems(videoList);
                    adapter.notifyDataSetChanged();
                }

                // The empty view appears only when nothing has been accumulated, not just when
                // this page was empty.
                if (ListUtils.isEmpty(videoList)) {
                    if (loadingView != null) {
                        loadingView.showEmpty();
                    }
                } else {
                    if (loadingView != null) {
                        loadingView.showContent();
                    }
                }
            }

            @Override
            public void onComplete() {
                // Releases the load guard, sets the inherited hidden flag and ends the refresh
                // spinner.
                isLoading = false;
                hidden = true;
                stopRefreshing();
            }

            @Override
            public void onError(String message) {
                // A failed fresh load empties the grid so the error view shows; a failed load-more
                // keeps the existing items visible.
                if (offset == 0) {
                    if (videoList == null) {
                        videoList = new ArrayList<>();
                    }
                    videoList.clear();
                    if (adapter != null) {
                        adapter.updateItems(videoList);
                        adapter.notifyDataSetChanged();
                    }
                }
                if (ListUtils.isEmpty(videoList)) {
                    if (loadingView != null) {
                        loadingView.showError();
                    }
                } else {
                    if (loadingView != null) {
                        loadingView.showContent();
                    }
                }
            }
        });
    }

    private void scrollToTop() {
        // Any scroll already in progress is stopped before the smooth scroll to position 0; any
        // exception is printed and swallowed.
        if (layoutManager == null || recyclerView == null) return;
        try {
            recyclerView.stopScroll();
            layoutManager.smoothScrollToPosition(recyclerView, null, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("categoryId");
            tabPosition = bundle.getInt("position");
        }
        Logger.debug(tag, "onCreateView categoryId: " + categoryId + ", position: " + tabPosition);
        // loading view
        loadingView.setOnClickRetryListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                loadData(true);
            }
        });
        swipeRefreshLayout.setColorSchemeColors(getSelectedColor());
        swipeRefreshLayout.setOnRefreshListener(this);
        if (videoList == null) {
            videoList = new ArrayList<>();
        } else {
            videoList.clear();
        }
        adapter = new VideoAdapter(activity);
        adapter.updateItems(videoList);
        adapter.setDetailListener(this);
        // Two columns, matching the span count passed to setupGrid.
        layoutManager = new CustomGridLayoutManager(activity, 2);
        BaseRecyclerAdapter.setupGrid(activity, recyclerView, layoutManager, adapter, 2, R.dimen.v5_spacing_normal, true);
        // Registers this fragment as the load-more listener, whose onLoadMore2 requests the next
        // page.
        BaseRecyclerAdapter.addLoadMoreListener(recyclerView, this);
    }

    @Override
    public void onInternetChanged() {
        Logger.info(tag, "onInternetChanged");
        // Reloads only when online and visible. An empty list gets a fresh load; otherwise the
        // page at the current offset is requested again and its duplicates are skipped.
        if (NetworkUtils.isNetworkAvailable(activity) && isVisibleAndReady()) {
            loadData(ListUtils.isEmpty(videoList));
        }
    }

    /**
     * Called from onComplete after every load finishes.
     */
    public void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pager_content_v2;
    }

    @Override
    public TabLayout getTabLayout() {
        return null;
    }

    @Override
    public void onBindHeader(Object item, int position) {
        if (item instanceof Video) {
            MoreMenus.showVideoMoreMenu(activity, ((Video) item), this);
        }
    }

    @Override
    public void onBindEmpty(Object item, int position) {

    }

    @Override
    public void onBindFooter(Object item, int position) {
        if (item instanceof Video) {
            final Video video = (Video) item;
            video.setCategoryId(categoryId);

            AdsRegisterVip adsRegisterVip = app.getAccountBusinessSafe().getAdsRegisterVip(categoryId);
            if (adsRegisterVip != null) {
                // The report body holds the current time in milliseconds and the category id.
                String body = "timestamp=" + System.currentTimeMillis() + "|cateId=" + categoryId;
                ReportHelper.reportError(ApplicationController.getInstance(), "POPUP_VIP", body);
                ReportHelper.showAdsRegisterDialog(app, activity, adsRegisterVip, o -> playVideo(item, o));
            } else {
                app.getAppComponent().getTabVideoView().onVideoDownload(activity, video);
            }
        }
    }

    @Override
    public void onLoadMore2() {
        if (hasMoreData && !isLoading) {
            offset = offset + 20;
            Logger.info(tag, "onLoadMore loadData ...");
            loadData(false);
        }
    }

    @Override
    public void onIndexChanged(int currentPosition) {
        Logger.info(tag, "onTabReselected currentPosition: " + currentPosition + ", position: " + tabPosition + ", isVisibleToUser: " + userVisible);
        if (currentPosition == tabPosition) {
            scrollToTop();
        }
    }

    @Override
    public void onItemChanged(Object entry, int type) {
        if (activity == null || activity.isFinishing() || entry == null) return;
        if (type != 654 && !ApplicationController.getInstance().getAccountBusinessSafe().isLoggedIn()) {
            activity.requireLogin();
            return;
        }
        switch (type) {
            case 192:
                ShareHelper.shareObject(activity, entry);
                break;
            case 655:
                if (entry instanceof Video) {
                    FeedModelOnMedia media = FeedModelOnMedia.convertVideoToFeedModelOnMedia((Video) entry);
                    // Logs a LIKE action for the video; the success toast appears only in
                    // onResult, and errors are silent.
                    new WSOnMedia(app).logActionApp(media.getFeedContent().getUrl(), "",
                            media.getFeedContent(), FeedModelOnMedia.ActionLogApp.LIKE, "", media.getBase64RowId(), "",
                            FeedModelOnMedia.ActionFrom.mochavideo, new ResultCallback<String>() {
                                @Override
                                public void onResult(String s, String s2) {
                                    if (activity != null) {
                                        activity.showToast(R.string.add_favorite_success);
                                    }
                                }

                                @Override
                                public void onError(String s) {

                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }
                break;
            case 656:
                if (entry instanceof Video) {
                    // The toast follows the call unconditionally, whether or not the video was
                    // already stored.
                    VideoDao.getInstance((ApplicationController) activity.getApplication()).addWatchLaterIfAbsent((Video) entry);
                    activity.showToast(R.string.add_later_success);
                }
                break;
            case 670:
                if (entry instanceof Video) {
                    VideoDao.getInstance((ApplicationController) activity.getApplication()).saveIfAbsent((Video) entry);
                    activity.showToast(R.string.videoSavedToLibrary);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener registered here is removed in onDestroyView; the two calls must stay
        // paired.
        eventListener = app.getInjectedBusiness();
        if (eventListener != null) {
            eventListener.addListener(this);
        }
        // The presenter is set only here, so loads triggered earlier by visibility do nothing.
        presenter = app.getAppComponent().getVideoApi();
        if (isVisibleAndReady()) {
            // Delays the first load by 300 ms on the calling thread's looper.
            new Handler().postDelayed(this::loadInitialVideos, 300);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so onInternetChanged cannot run against a destroyed view.
        if (eventListener != null) {
            eventListener.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // A pull during a running load just hides the spinner, with no second request.
        if (isLoading) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        // Load mới: Reset offset
        offset = 0;
        paginationKey = "";
        loadData(ListUtils.isEmpty(videoList));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleAndReady()) {
            loadData(ListUtils.isEmpty(videoList));
        }
    }

    @Override
    public int getSelectedColor() {
        // Also used as the refresh spinner's color scheme in initViews.
        return ContextCompat.getColor(activity, R.color.home_tab_video);
    }
}
