/*
 * Shows the videos of one VideoCategory as a refreshable, paged list, with an optional channel row
 * above them. newInstance stores the category under "DATA", and onActivityCreated takes the
 * VideoApi and posts the first load. Later loads come from pull-to-refresh, the retry button,
 * becoming visible, onRefresh2 and scrolling near the end. Videos and channels are requested
 * separately, and both callbacks edit the one items list the adapter shows. Taps and menu choices
 * are handed to the tab video view, VideoDao, ShareHelper or WSOnMedia.
 */
package com.jalrolix.mocha.module.video.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import app.util.ListUtils;
import app.util.Logger;
import app.util.MoreMenus;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.DeviceUtils;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.videolist.adapter.VideoListAdapter;
import com.jalrolix.mocha.module.videolist.listener.VideoBoxListener;
import com.jalrolix.mocha.module.videohome.model.BannerDataItem;
import com.jalrolix.mocha.module.videolist.model.VideoCategory;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.LoadingView;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelRefreshListener;
import com.jalrolix.mocha.v5.home.fragment.BaseTabFragment;

import java.util.ArrayList;

import org.json.JSONException;

public class CategoryDetailFragment extends BaseTabFragment implements ChannelRefreshListener,
        SwipeRefreshLayout.OnRefreshListener, VideoBoxListener, BaseRecyclerAdapter.OnLoadMoreListener, ChangeListener {

    /**
     * Page size for video and channel requests. A video page at least this long means another page
     * may follow, and each load-more step advances offset by it.
     */
    private static final int LIMIT = 20;

    /**
     * Rows shown by the adapter, which holds this same list after initViews. Type 2 is the channel
     * row, type 5 the category title row and type 6 one video each.
     */
    private ArrayList<BannerDataItem> items;
    @BindView(R.id.loading_view)
    LoadingView loadingView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Set while a channel request is open and cleared in the channel callback's onComplete, so
     * overlapping triggers start at most one channel request.
     */
    private boolean channelsRequesting;
    /**
     * Guards video loading the same way. It also makes onRefresh only stop the spinner, and keeps
     * setUserVisibleHint from rewinding paging during a request.
     */
    private boolean loadingInProgress;
    /**
     * Cleared at the start of every video load and set again only when a non-empty page arrives,
     * so an empty or failed page stops load-more.
     */
    private boolean hasMore;
    /**
     * True only for loads started by pull-to-refresh; it is passed to loadVideoList and reset in
     * the video callback's onComplete.
     */
    private boolean refreshing = false;

    private VideoTabNotifier dataListener;
    /**
     * Last channel row built, kept so the video callback can put it back at the top after clearing
     * items for a first page. It is null when the last channel answer was empty.
     */
    private BannerDataItem channelHeader;
    private VideoListAdapter adapter;
    private VideoApi presenter;

    /**
     * Start index of the next video page: 0 for a first page, raised by LIMIT in onLoadMore2.
     */
    private int offset;
    private String cursor;

    private VideoCategory category;
    /**
     * Each callback is built once and reused, so every request shares one object that reads the
     * fragment's current offset.
     */
    private ResultCallback videoCallback = null;
    private ResultCallback<ArrayList<Channel>> channelCallback = null;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pager_content_v2;
    }

    /**
     * Creates the channel callback on first use. Its onResult rebuilds the channel row in items,
     * and its onComplete releases channelsRequesting.
     */
    private void initChannelCallback() {
        if (channelCallback == null) {
            channelCallback = new ResultCallback<ArrayList<Channel>>() {

                @Override
                public void onResult(String title, ArrayList<Channel> data) throws JSONException {
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    // the channel row goes after the leading type-1 rows; an old type-2 row is dropped
                    int vt = 0;
                    // Example: with row types [1, 1, 6, 6], vt ends at 2 and the scan stops at
                    // index 2, so the new row goes third. With [2, 5, 6], the old channel row at
                    // index 0 is removed and the new one goes back to index 0.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getType() == 1) {
                            vt = i + 1;
                        } else {
                            if (items.get(i).getType() == 2) {
                                items.remove(i);
                                break;
                            }
                            if (i >= 2) {
                                break;
                            }
                        }
                    }
                    // An empty or null channel list adds no row and clears channelHeader, so the
                    // next first-page video load does not bring the old row back.
                    if (ListUtils.isNotEmpty(data)) {
                        channelHeader = new BannerDataItem();
                        channelHeader.setType(2);
                        if (TextUtils.isEmpty(title)) {
                            // With no resources and no title from the server, the row is added
                            // without a title.
                            if (resources != null) {
                                channelHeader.setTitle(resources.getString(R.string.trending_channel));
                            }
                        } else {
                            channelHeader.setTitle(title);
                        }
                        channelHeader.getList().addAll(data);
                        items.add(vt, channelHeader);
                    } else {
                        channelHeader = null;
                    }
                    // cập nhật lại adapter
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(String s) {
                }

                @Override
                public void onComplete() {
                    // Releasing the flag lets loadChannels send again. The loaded state is shown
                    // only if some row exists.
                    channelsRequesting = false;
                    hidden = true;
                    if (ListUtils.isNotEmpty(items)) {
                        if (loadingView != null) {
                            loadingView.showLoadedSuccess();
                        }
                    }
                }
            };
        }
    }

    /**
     * Creates the video callback on first use. onResult and onError read offset to tell a first
     * page, which replaces the list, from a later page, which is appended.
     */
    private void initVideoCallback() {
        if (videoCallback == null) {
            videoCallback = new ResultCallback<ArrayList<Object>>() {

                @Override
                public void onResult(String title, ArrayList<Object> data) throws JSONException {
                    if (recyclerView != null) {
                        // Stops a running fling before items changes under the RecyclerView.
                        recyclerView.stopScroll();
                    }
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    boolean isCategoryHeader = false;
                    // khởi tạo items
                    if (offset == 0) {
                        // A first page replaces everything: the list is emptied and only the kept
                        // channel row is put back at index 0.
                        items.clear();
                        if (channelHeader != null) {
                            isCategoryHeader = true;
                            items.add(0, channelHeader);
                        }
                    }
                    if (ListUtils.isNotEmpty(data)) {
                        // The title row is added only under a channel row. Example: a first page
                        // of 3 videos under a channel row gives row types [2, 5, 6, 6, 6].
                        if (isCategoryHeader) {
                            BannerDataItem categoryHeader = new BannerDataItem();
                            categoryHeader.setType(5);
                            categoryHeader.setTitle(category.getName());
                            items.add(categoryHeader);
                        }
                        for (Object data1 : data) {
                            // Null entries are skipped; each other object gets its own type 6 row.
                            if (data1 != null) {
                                BannerDataItem video = new BannerDataItem();
                                video.setType(6);
                                video.setObject(data1);
                                items.add(video);
                            }
                        }
                        // Example with LIMIT 20: a page of 20 allows another load-more, while a
                        // page of 13 ends paging. Null entries still count toward the size here.
                        hasMore = data.size() >= LIMIT;
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Empty is shown only when no row at all is left, so a channel row alone
                    // counts as loaded.
                    if (ListUtils.isEmpty(items)) {
                        if (loadingView != null) {
                            loadingView.showLoadedEmpty();
                        }
                    } else {
                        if (loadingView != null) {
                            loadingView.showLoadedSuccess();
                        }
                    }
                }

                @Override
                public void onError(String s) {
                    // A failed first page still drops the old videos and keeps only the channel
                    // row, while a failed later page leaves items untouched. The error screen
                    // appears only when nothing is left to show.
                    if (offset == 0) {
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        items.clear();
                        if (channelHeader != null) {
                            items.add(0, channelHeader);
                        }
                        // cập nhật lại adapter
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    if (ListUtils.isEmpty(items)) {
                        if (loadingView != null) {
                            loadingView.showLoadedError();
                        }
                    } else {
                        if (loadingView != null) {
                            loadingView.showLoadedSuccess();
                        }
                    }
                }

                @Override
                public void onComplete() {
                    // Clears both request flags so the next trigger can load, and stops the swipe
                    // spinner.
                    refreshing = false;
                    loadingInProgress = false;
                    hidden = true;
                    stopRefreshing();
                }
            };
        }
    }

    /**
     * First load, posted from onActivityCreated; the full loading state is shown only while no
     * rows exist yet.
     */
    private void refreshData() {
        // load video
        loadData(ListUtils.isEmpty(items));

        // load channel
        loadChannels();
    }


    private void loadChannels() {
        // Requests channels only for categories that have them, only when no channel request is
        // open and only once presenter is set. category must already have been read from the
        // arguments.
        if (category.hasChannels() && !channelsRequesting && presenter != null) {
            // lưu lại đang load data
            channelsRequesting = true;

            initChannelCallback();
            presenter.loadChannelList(false, category.getId(), 0, LIMIT, channelCallback);
        }
    }

    /**
     * Starts one video request for the current offset and cursor. With showLoading true, it shows
     * the spinner view and rewinds to the first page; with false, as in load-more, it uses the
     * offset already set.
     */
    private void loadData(boolean showLoading) {
        // Returns while a request is open or before onActivityCreated sets presenter, so repeated
        // triggers do not stack requests.
        if (loadingInProgress || presenter == null) {
            return;
        }
        // lưu lại đang load data
        loadingInProgress = true;
        hasMore = false;
        if (showLoading) {
            if (loadingView != null) {
                loadingView.showLoading();
            }
            // Without showLoading, the current offset and cursor are kept: load-more has advanced
            // them, and onRefresh or setUserVisibleHint has already reset them.
            offset = 0;
            cursor = ""; // Dang de rong de lay trang dau tien
        }

        initVideoCallback();

        // Type 1 lists the category's videos. Types 2 and 3 both use searchVideos and differ only
        // in the string passed after the cursor.
        switch (category.getType()) {
            case 1:
                presenter.loadVideoList(category.getId(), offset, LIMIT, refreshing, videoCallback);
                break;
            case 2:
                presenter.searchVideos(category.getId(), offset, LIMIT, cursor, "1", videoCallback);
                break;
            case 3:
                presenter.searchVideos(category.getId(), offset, LIMIT, cursor, "2", videoCallback);
                break;
            // Any other type sends no request. Calling onComplete directly still clears the flags
            // and stops the spinner, so later triggers are not blocked.
            default:
                if (showLoading && loadingView != null) {
                    loadingView.showLoadedEmpty();
                }
                videoCallback.onComplete();
                break;
        }
    }

    /**
     * Stores the category under "DATA", the key that initViews reads it back from. Arguments are
     * kept when the system re-creates the fragment.
     */
    public static CategoryDetailFragment newInstance(@NonNull VideoCategory category) {
        Bundle args = new Bundle();
        args.putSerializable("DATA", category);
        CategoryDetailFragment fragment = new CategoryDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void openVideoDetail(Video video) {
        // Does nothing without a video, an activity or the app object; otherwise it hands the
        // video to the tab video view's onVideoDownload.
        if (video != null && activity != null) {
            if (app != null) {
                app.getAppComponent().getTabVideoView().onVideoDownload(activity, video);
            }
        }
    }


    @Override
    public void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = (VideoCategory) bundle.getSerializable("DATA");
        }
        // Retry reloads from the first page and asks for channels again.
        loadingView.setOnClickRetryListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CategoryDetailFragment.this.loadData(true);
                CategoryDetailFragment.this.loadChannels();
            }
        });
        swipeRefreshLayout.setColorSchemeColors(getSelectedColor());
        swipeRefreshLayout.setOnRefreshListener(this);

        // A rebuilt view starts with no rows but keeps the same list instance, which the adapter
        // and both callbacks share.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        adapter = new VideoListAdapter(activity);
        adapter.setItems(items);
        adapter.setListener(this);
        layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

        BaseRecyclerAdapter.setupPrefetch(activity, recyclerView, layoutManager, adapter,
                true, 2);
        // Registers this fragment so that onLoadMore2 runs as the list is scrolled toward its end.
        BaseRecyclerAdapter.addLoadMoreListener(recyclerView, this);

    }

    @Override
    public void onRefresh2() {
        Logger.log(tag, "onInternetChanged");
        // Reloads only when the network is up and the fragment is visible and ready. Unlike
        // onRefresh, it does not reset offset or cursor itself.
        if (DeviceUtils.isNetworkAvailable(activity) && isVisibleAndReady()) {
            // load video
            loadData(ListUtils.isEmpty(items));

            // load channel
            loadChannels();
        }
    }

    @Override
    public int getSelectedColor() {
        return ContextCompat.getColor(activity, R.color.home_tab_video);
    }

    public void stopRefreshing() {
        // Does nothing once unbind has cleared the view, since a callback can finish after the
        // view is gone.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onChannelSubscribe(Object object, int pos) {
        if (object instanceof Channel) {
            app.getAppComponent().getTabVideoView().onChannelClick(activity, (Channel) object);
        }
    }

    @Override
    public void onLoadMore2() {
        // Advances only after a full page and with no request open. Example: offset goes from 0 to
        // 20 on the first load-more and from 20 to 40 on the next; loadData(false) keeps that
        // offset.
        if (hasMore && !loadingInProgress) {
            offset += LIMIT;
            Logger.log(tag, "onLoadMore loadData ...");
            loadData(false);
        }
    }

    @Override
    public void onItemClick(Object object, int pos) {
        // Opens the more menu for the video, whether it comes wrapped in a row or bare; other
        // objects are ignored.
        if (object instanceof BannerDataItem) {
            BannerDataItem bannerDataItem = (BannerDataItem) object;
            if (bannerDataItem.getObject() instanceof Video) {
                Video video = (Video) bannerDataItem.getObject();
                MoreMenus.showVideoMoreMenu(activity, video, CategoryDetailFragment.this);

            }
        } else if (object instanceof Video) {
            Video video = (Video) object;
            MoreMenus.showVideoMoreMenu(activity, video, CategoryDetailFragment.this);

        }
    }

    @Override
    public void onItemPlay(Object object, int pos) {
        if (object instanceof BannerDataItem) {
            BannerDataItem bannerDataItem = (BannerDataItem) object;
            if (bannerDataItem.getObject() instanceof Video) {
                openVideoDetail((Video) bannerDataItem.getObject());
            }
        } else if (object instanceof Video) {
            openVideoDetail((Video) object);
        }
    }

    @Override
    public void onItemChanged(Object object, int pos) {
        // Here pos carries an action code from the menus rather than a list position. Nothing is
        // done once the activity is gone or finishing.
        if (activity == null || activity.isFinishing() || object == null) return;
        switch (pos) {
            case 656:
                if (object instanceof Video) {
                    // Adds the video to the watch-later list unless it is already there, then
                    // shows a confirmation.
                    VideoDao.getInstance(((ApplicationController) activity.getApplication())).
                            addWatchLaterIfAbsent((Video) object);
                    activity.showErrorRes(R.string.add_later_success);
                }
                break;
            case 192:
                // The only branch that accepts an object of any type.
                ShareHelper.shareObject(activity, object);
                break;
            case 655:
                if (object instanceof Video) {
                    // Sends a LIKE action log built from the video's feed form. The confirmation
                    // is shown only from onResult, and nothing is shown on error.
                    FeedModelOnMedia feedModelOnMedia = FeedModelOnMedia.convertVideoToFeedModelOnMedia((Video) object);
                    WSOnMedia wsOnMedia = new WSOnMedia(app);
                    wsOnMedia.logActionApp(feedModelOnMedia.getFeedContent().getUrl(),
                            "",
                            feedModelOnMedia.getFeedContent(),
                            FeedModelOnMedia.ActionLogApp.LIKE, "",
                            feedModelOnMedia.getBase64RowId(),
                            "",
                            FeedModelOnMedia.ActionFrom.mochavideo,
                            new ResultCallback<String>() {
                                @Override
                                public void onResult(String title, String response) throws JSONException {
                                    if (activity != null) {
                                        activity.showErrorRes(R.string.add_favorite_success);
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
            case 670:
                if (object instanceof Video) {
                    // Saves the video unless it is already stored, then confirms.
                    VideoDao.getInstance(((ApplicationController) activity.getApplication())).
                            saveIfAbsent((Video) object);

                    activity.showErrorRes(R.string.videoSavedToLibrary);
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // add change listener
        dataListener = app.getInjectedBusiness();
        if (dataListener != null) {
            dataListener.addListener(this);
        }

        presenter = app.getAppComponent().getVideoApi();

        // The Handler is bound to this thread's looper, so refreshData runs on this thread after
        // the delay.
        new Handler().postDelayed(this::refreshData, 300);
    }


    @Override
    public void onDestroyView() {
        if (dataListener != null) {
            // Removes the listener added in onActivityCreated so the notifier stops calling a
            // fragment whose views are gone.
            dataListener.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // A pull during an open request only stops the spinner. Otherwise it rewinds to the first
        // page and sets refreshing, which loadVideoList receives.
        if (loadingInProgress) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            refreshing = true;
            offset = 0;
            cursor = ""; // Dang de rong de lay trang dau tien
            // load video
            loadData(ListUtils.isEmpty(items));

            // load channel
            loadChannels();
        }
    }

    @Override
    public void onHeaderClick(BannerDataItem item, int position) {

    }

    @Override
    public TabLayout getTabLayout() {
        return null;
    }

    @Override
    public void onChannelMore(Object object, int pos) {
        if (object instanceof Channel) {
            MoreMenus.showMovieFavoriteMenu(activity, object, CategoryDetailFragment.this);
        }
    }

    @Override
    public void onItemChannelClick(Object object, int pos) {
        // Opens the channel of the tapped video, wrapped or bare; a video without a channel is
        // ignored.
        if (object instanceof BannerDataItem) {
            BannerDataItem bannerDataItem = (BannerDataItem) object;
            if (bannerDataItem.getObject() instanceof Video) {
                Video video = (Video) bannerDataItem.getObject();
                Channel channel = video.getChannel();
                if (channel != null) {
                    app.getAppComponent().getTabVideoView().onChannelClick(activity, channel);
                }
            }
        } else if (object instanceof Video) {
            Video video = (Video) object;
            Channel channel = video.getChannel();
            if (channel != null) {
                app.getAppComponent().getTabVideoView().onChannelClick(activity, channel);
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the fragment becomes visible and ready. Paging is rewound only when no
        // request is open, because loadData returns early then anyway and a load-more in flight
        // still needs its offset.
        if (isVisibleAndReady()) {
            if (!loadingInProgress) {
                offset = 0;
                cursor = "";
            }
            loadData(ListUtils.isEmpty(items));
            loadChannels();
        }
    }
}
