/*
 * Shows the videos of the user's subscribed channels in a RecyclerView: a channel header row on
 * top, then video rows (or a single EMPTY row), then a load-more row while more pages exist. Loads
 * start by posting refreshRunnable to the swipe layout, which happens on view setup, on becoming
 * visible and on retry; pull-to-refresh instead calls presenter.refresh. The injected presenter
 * answers through showVideos, showChannels, showChannelDetail, showError and showNoChannels, and
 * ends each request with hideVideoLoading or hideChannelLoading. The flags isLoading, isRefreshing
 * and hasMore are shared by the runnable, the scroll listener and those callbacks, and the swipe
 * layout stays disabled while a request is in flight.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import api.callback.ResultCallback;
import app.api.util.ShareHelper;
import app.api.util.network.VideoTabNotifier;
import app.database.dao.VideoDao;
import app.listener.ChangeListener;
import app.util.ListUtils;
import app.util.Logger;
import app.util.MoreMenus;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;
import com.jalrolix.mocha.ui.tabvideo.holder.ChannelHeaderHolder;
import com.jalrolix.mocha.ui.tabvideo.holder.VideoNormalHolder;
import com.jalrolix.mocha.ui.tabvideo.listener.IndexListener;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.SubscribeChannelActivity;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreScrollListener;

import java.util.ArrayList;

import javax.inject.Inject;

public class SubscribeChannelFragment extends BaseVideoFragment implements
        SubscribeChannelView,
        ChannelDetailTab,
        IndexListener, ChangeListener {
    /**
     * Filled by injector.injectSubscribeDetail in onCreate; later uses still null-check it.
     */
    @Inject
    SubscribeChannelPresenter presenter;
    @BindView(R.id.iv_back)
    AppCompatImageView ivBack;
    /**
     * Notifier this fragment joins in onCreate and leaves in onDestroyView.
     */
    private VideoTabNotifier component;
    /**
     * Backing list handed to adapter.setItems. It is kept in this order: header, then video rows
     * or one EMPTY row, then the load-more row when hasMore is true.
     */
    private ArrayList<VideoListAdapter.ItemObject> videoItems;
    private Unbinder unbinder;
    /**
     * Starts as an empty header in onCreate and is replaced by showChannels; showVideos re-adds it
     * first, so the header survives every rebuild.
     */
    private VideoListAdapter.ItemObject channelHeaderHolder = null;
    private SubscribeChannelAdapter adapter;
    private LinearLayoutManager layoutManager;
    private boolean isTabVideo;
    /**
     * Set from the last showVideos call; load-more and the auto fill only fire while it is true.
     */
    private boolean hasMore = false;
    /**
     * Blocks both refreshRunnable and onLoadMore while a request is in flight; only
     * hideVideoLoading and hideChannelLoading clear it.
     */
    private boolean isLoading = false;
    /**
     * Makes refreshRunnable show the spinner; set just before each post and cleared together with
     * isLoading.
     */
    private boolean isRefreshing = false;
    /**
     * Single load-more placeholder made once in onCreate; the same object is removed and re-added,
     * so the list never holds two.
     */
    private VideoListAdapter.ItemObject loadMoreHolder;

    /**
     * Posted, never run directly, so it runs on the UI thread's queue and onDestroyView can still
     * cancel a pending run with removeCallbacks. It returns at once if a load is running;
     * otherwise it marks loading, blocks pull-to-refresh, shows the spinner only for refresh-style
     * starts, and asks for videos and then channels.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (isLoading) {
                return;
            }
            isLoading = true;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(false);
            }
            if (isRefreshing) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
            if (presenter != null) {
                presenter.loadVideos();
            }
            if (presenter != null) {
                presenter.loadChannels();
            }
        }
    };

    /**
     * The pull-to-refresh path neither checks nor sets isLoading, so it can overlap a load started
     * by the runnable; the swipe layout is disabled until a result callback enables it again.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(false);
            }
            if (presenter != null) {
                presenter.refresh();
            }
            if (presenter != null) {
                presenter.loadChannels();
            }
        }
    };

    /**
     * Retry sets isRefreshing before posting so the spinner shows, but the runnable still does
     * nothing if a load is already in flight.
     */
    @OnClick({R.id.iv_back, R.id.empty_retry_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                activity.onBackPressed();
                break;
            case R.id.empty_retry_button:
                if (swipeRefreshLayout != null && refreshRunnable != null) {
                    isRefreshing = true;
                    swipeRefreshLayout.post(refreshRunnable);
                }
                break;
        }
    }

    private LoadMoreScrollListener scrollListener = new LoadMoreScrollListener(3) {
        private int lastScrollState;

        // Asks for the next page only when no request is running and the last page reported more.
        // Setting isLoading here stops repeated scroll callbacks from sending duplicate requests
        // until a hide...Loading callback arrives.
        @Override
        public void onLoadMore(View view) {
            super.onLoadMore(view);
            if (isLoading) {
                return;
            }
            if (hasMore) {
                isLoading = true;
                if (presenter != null) {
                    presenter.loadMore();
                }
            }
        }

        // lastScrollState starts at 0, which equals SCROLL_STATE_IDLE, so the first drag counts as
        // a start from idle. Only idle to dragging signals a scroll start, and every change into
        // idle rebinds the rows on screen.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (adapter == null || layoutManager == null) return;

            if (lastScrollState == RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // Bắt đầu scroll từ idle
                adapter.onScrollStarted();
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Scroll xong (idle) → Load lại các video đang hiển thị
                adapter.onScrollIdle();
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                // Clamped so the loop never passes the adapter's last index; for example, with 12
                // items and a reported last visible of 12, the loop stops at 11.
                int lastVisible = Math.min(layoutManager.findLastVisibleItemPosition(), adapter.getItemCount() - 1);
                for (int p = firstVisible; p <= lastVisible; p++) {
                    refreshHolderAt(p);
                }
            }
            // DRAGGING/SETTLING: Không gọi gì thêm.

            lastScrollState = newState;
        }

        // Only VideoNormalHolder rows are rebound, by dropping the image and binding again; other
        // holder types and positions with no attached holder (null) are skipped.
        private void refreshHolderAt(int pos) {
            if (recyclerView == null) return;
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(pos);
            if (vh instanceof VideoNormalHolder) {
                VideoNormalHolder videoH = (VideoNormalHolder) vh;
                videoH.unbindImage();
                videoH.bindData();
            }
        }
    };


    /**
     * Returns only the arguments Bundle, not a fragment; is_tab_video is always true here and is
     * read back in onCreate.
     */
    public static Bundle newInstance(int position, int currentPosition, String categoryId) {

        com.ogaclejapan.smarttablayout.utils.v4.Bundler bundler = new com.ogaclejapan.smarttablayout.utils.v4.Bundler();
        bundler.putInt("position", position);
        bundler.putInt("CURRENT_POSITION", currentPosition);
        bundler.putString("categoryId", categoryId);
        bundler.putBoolean("is_tab_video", true);
        return bundler.get();
    }

    /**
     * Runs from onActivityCreated, after onCreateView has bound the views, so the bound fields are
     * used here without null checks. The action bar shows only inside SubscribeChannelActivity,
     * and the first load is posted only if isVisibleForLoad allows it.
     */
    private void initView() {
        if (activity instanceof SubscribeChannelActivity) {
            viewActionBar.setVisibility(View.VISIBLE);
        } else {
            viewActionBar.setVisibility(View.GONE);
        }
        videoItems = new ArrayList<>();
        adapter = new SubscribeChannelAdapter(activity);
        adapter.setTabVideo(isTabVideo);
        adapter.setListener(adapterListener);
        layoutManager = new LinearLayoutManager(app);
        layoutManager.setInitialPrefetchItemCount(5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        recyclerView.setItemViewCacheSize(5);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.addOnScrollListener(scrollListener);
        tvEmptyTitle.setText(getString(R.string.no_followed_channel));
        tvEmptyDes.setText(getString(R.string.no_followed_channel_des));
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        if (isVisibleForLoad()) {
            isRefreshing = true;
            swipeRefreshLayout.post(refreshRunnable);
        }
    }

    /**
     * Same body as hideChannelLoading, so whichever of the two requests ends first allows new
     * loads again.
     */
    @Override
    public void hideVideoLoading() {
        isLoading = false;
        isRefreshing = false;
    }

    /**
     * Copies the new-video flag onto the header channel with the same id, then hands the list to
     * the adapter again so the header redraws. This does nothing until showChannels or onCreate
     * has set a header.
     */
    @Override
    public void showChannelDetail(Channel channel) {
        if (channelHeaderHolder != null) {
            VideoListAdapter.Copyable copy = channelHeaderHolder.getInfo();
            if (copy instanceof ChannelHeaderHolder.ChannelObject) {
                ChannelHeaderHolder.ChannelObject headerItem = (ChannelHeaderHolder.ChannelObject) copy;
                ArrayList<Channel> channels = headerItem.getChannels();
                if (ListUtils.isNotEmpty(channels)) {
                    for (Channel item : channels) {
                        if (item.getId().equals(channel.getId())) {
                            item.setHaveNewVideo(channel.isHaveNewVideo());
                        }
                    }
                }
            }
            if (adapter != null) adapter.setItems(videoItems);
        }
    }

    /**
     * Re-enables pull-to-refresh and shows the empty layout with title, description and channel
     * image; the list itself is left as it is.
     */
    @Override
    public void showNoChannels() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (tvEmptyTitle != null) {
            tvEmptyTitle.setVisibility(View.VISIBLE);
        }

        if (tvEmptyDes != null) {
            tvEmptyDes.setVisibility(View.VISIBLE);
        }
        if (imgType != null) {
            imgType.setVisibility(View.VISIBLE);
            imgType.setImageResource(R.drawable.ic_empty_channel);
        }
    }

    /**
     * Shows the network text and the retry button, whose tap goes to onViewClicked and posts
     * refreshRunnable again.
     */
    @Override
    public void showError() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (tvEmptyNetwork != null) {
            tvEmptyNetwork.setVisibility(View.VISIBLE);
        }
        if (btnEmptyRetryData != null) {
            btnEmptyRetryData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the old header object for a new one at index 0 and scrolls to the top. Any exception
     * from the smooth scroll is printed rather than thrown.
     */
    @Override
    public void showChannels(ArrayList<Channel> channels) {
        videoItems.remove(channelHeaderHolder);
        channelHeaderHolder = ChannelHeaderHolder.ChannelObject.create(channels);
        videoItems.add(0, channelHeaderHolder);
        adapter.setItems(videoItems);
        if (layoutManager != null && recyclerView != null) {
            try {
                layoutManager.smoothScrollToPosition(recyclerView, null, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the whole list from items on every call, so items must hold every video to show,
     * not just the newest page. The swipe layout is re-enabled and the empty layout hidden on each
     * call.
     */
    @Override
    public void showVideos(ArrayList<Video> items, boolean isMoreAble) {
        this.hasMore = isMoreAble;
        if (videoItems == null) {
            videoItems = new ArrayList<>();
        } else {
            videoItems.clear();
        }
        if (channelHeaderHolder != null) {
            videoItems.add(channelHeaderHolder);
        }
        if (ListUtils.isNotEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                // The loop index i is passed along as the row's position within items.
                VideoListAdapter.ItemObject request = VideoNormalHolder.VideoDisplayData.buildRequest(items.get(i), i, activity);
                videoItems.add(request);
            }
        } else {
            // An empty or null result still yields one EMPTY row after the header.
            VideoListAdapter.ItemObject itemError = new VideoListAdapter.ItemObject();
            itemError.setType(VideoListAdapter.ItemType.EMPTY);
            videoItems.add(itemError);
        }
        // Already absent after clear, so this removal only guards against a duplicate before the
        // optional re-add at the end.
        videoItems.remove(loadMoreHolder);
        if (isMoreAble) {
            videoItems.add(loadMoreHolder);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.setItems(videoItems);
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }

        if (hasMore) {
            // The count includes the header and load-more rows. Example: header plus 15 videos
            // plus load-more is 17, which is below 20, so onLoadMore is called directly and a
            // short list fills up without scrolling; the isLoading guard inside it still applies.
            if (videoItems != null && videoItems.size() < 20) {
                // tự load thêm khi chưa đủ 20 item
                if (scrollListener != null && recyclerView != null) {
                    scrollListener.onLoadMore(recyclerView);
                }
            }
        }
    }


    @Override
    public Fragment getFragment() {
        // Sets the base class flag before returning this fragment.
        fragmentRequested = true;
        return this;
    }

    @Override
    public void onItemChanged(Object item, int type) {
        // Does nothing once the activity is gone or finishing, or when item is null.
        if (activity == null || activity.isFinishing()) return;
        if (item != null) {
            // Every type except 654 needs a non-anonymous account; anonymous users get the login
            // prompt and nothing else happens.
            if (type != 654 && ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                activity.showLoginPrompt();
                return;
            }
            switch (type) {
                case 670:
                    if (item instanceof Video) {
                        // Stores the video in the local database through saveIfAbsent, then shows
                        // the result string.
                        VideoDao.getInstance((ApplicationController) activity.getApplication())
                                .saveIfAbsent((Video) item);
                        activity.showErrorRes(R.string.videoSavedToLibrary);
                    }
                    break;
                case 192:
                    ShareHelper.shareObject(activity, item);
                    break;
                case 656:
                    if (item instanceof Video) {
                        VideoDao.getInstance((ApplicationController) activity.getApplication())
                                .addWatchLaterIfAbsent((Video) item);
                        activity.showErrorRes(R.string.add_later_success);
                    }
                    break;
                case 655:
                    if (item instanceof Video) {
                        // Converts the video to a feed model so its URL, content and row id can be
                        // sent with a LIKE action log.
                        FeedModelOnMedia feed = FeedModelOnMedia.convertVideoToFeedModelOnMedia((Video) item);
                        WSOnMedia rest = new WSOnMedia(app);
                        rest.logActionApp(
                                feed.getFeedContent().getUrl(),
                                "",
                                feed.getFeedContent(),
                                FeedModelOnMedia.ActionLogApp.LIKE,
                                "",
                                feed.getBase64RowId(),
                                "",
                                FeedModelOnMedia.ActionFrom.mochavideo,
                                new ResultCallback<String>() {
                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onError(String s) {
                                        Logger.error(logTag, s);
                                    }

                                    @Override
                                    public void onResult(String result, String anotherMessage) {
                                        // Re-checks activity before showing the success string,
                                        // because this runs from the request callback.
                                        if (activity != null) {
                                            activity.showErrorRes(R.string.add_favorite_success);
                                        }
                                    }
                                });
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the list and may start the first load; this needs the views bound in
        // onCreateView.
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first so the presenter exists before any load can be posted.
        injector.injectSubscribeDetail(this);
        channelHeaderHolder =
                ChannelHeaderHolder.ChannelObject.create(new ArrayList<>());
        loadMoreHolder =
                new VideoListAdapter.ItemObject();
        // The id is the current time in milliseconds.
        loadMoreHolder.setId(String.valueOf(System.currentTimeMillis()));
        loadMoreHolder.setInfo(new VideoListAdapter.PlaceholderItem());
        loadMoreHolder.setType(VideoListAdapter.ItemType.LOAD_MORE);
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getInt("position");
            isTabVideo = arguments.getBoolean("is_tab_video");
        }

        component = app.getAppComponent().getVideoTabNotifier();
        // Registered here and removed in onDestroyView, not in onDestroy.
        component.addListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribe_channel, container, false);
        // The unbinder is kept so onDestroyView can null the bound fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Cancels the pending runnable before unbind, because unbind sets swipeRefreshLayout to null
     * and removeCallbacks could no longer reach it. The null checks throughout the fragment exist
     * because these fields are null after this runs.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (swipeRefreshLayout != null && refreshRunnable != null) {
            swipeRefreshLayout.removeCallbacks(refreshRunnable);
        }
        if (component != null) {
            component.removeListener(this);
        }
        if (presenter != null) {
            presenter.dispose();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void updateVideoItem(Video item) {
        // Opens the video's more menu and passes this fragment as the listener for its choices.
        MoreMenus.showVideoMoreMenu(activity, item, this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleForLoad()) {
            if (swipeRefreshLayout != null && refreshRunnable != null) {
                isRefreshing = true;
                swipeRefreshLayout.post(refreshRunnable);
            }
        }
    }

    @Override
    public void hideChannelLoading() {
        isLoading = false;
        isRefreshing = false;
    }

    @Override
    public void onIndexChanged(int activePosition) {
    }

    /**
     * The back click calls this empty method first and then onViewClicked(View), which does the
     * navigation.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
    }

    /**
     * The views below are bound in onCreateView and set to null again by unbind in onDestroyView.
     */
    @BindView(R.id.channel_subscribe_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.channel_subscribe_swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tvEmptyTitle)
    TextView tvEmptyTitle;
    @BindView(R.id.tvEmptyDesc)
    TextView tvEmptyDes;
    @BindView(R.id.imgType)
    AppCompatImageView imgType;
    @BindView(R.id.empty_retry_text2)
    TextView tvEmptyNetwork;
    @BindView(R.id.empty_retry_button)
    AppCompatImageView btnEmptyRetryData;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;

    @BindView(R.id.layout_action_bar)
    View viewActionBar;

    /**
     * Forwards row events from the adapter to the presenter, always passing the host activity.
     */
    private SubscribeChannelAdapter.AdapterListener adapterListener =
            new SubscribeChannelAdapter.AdapterListener() {
                @Override
                public void onVideoClicked(Video video) {
                    presenter.openComments(activity, video);
                }

                @Override
                public void onVideoShare(Video video) {
                    presenter.shareVideo(activity, video);
                }

                @Override
                public void onChannelClicked(Channel channel) {
                    presenter.openChannel(activity, channel);
                }

                @Override
                public void onVideoSaveClicked(Video video) {
                    presenter.updateVideo(activity, video);
                }

                @Override
                public void onVideoLikeClicked(Video video) {
                    presenter.saveVideo(activity, video);
                }

                @Override
                public void onVideoLaterClicked(Video video) {
                    presenter.playVideo(activity, video);
                }

                // Inside SubscribeChannelActivity it switches to that screen's channel management;
                // from any other host it opens that activity with type 236.
                @Override
                public void onSubscribeMoreClicked() {
                    if (activity instanceof SubscribeChannelActivity) {
                        ((SubscribeChannelActivity) activity).showChannelManagement();
                    } else {
                        SubscribeChannelActivity.openWithType(activity, 236);
                    }
                }
            };

}
