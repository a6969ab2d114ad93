/*
 * Lists one channel's videos in a two-column grid with pull-to-refresh, paging and an empty or
 * offline frame. onCreate reads the Channel from the arguments and gets the presenters,
 * bindContent binds views and registers with the video-tab notifier, and initView builds the
 * adapter and posts refreshTask, which calls loadVideos. Each page of up to 21 arrives in
 * onResult, which rebuilds items around a -2 header marker, the videos, and either loadingItem or
 * a -1 end marker. onComplete clears isLoading. When only markers remain, onError chooses between
 * a retry view when offline and an empty-state message. Menu actions on items arrive in
 * onItemChanged.
 */
package com.jalrolix.mocha.ui.tabvideo.channelDetail.movie;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.api.MovieApi;
import api.callback.ResultCallback;
import app.video.api.VideoApi;
import app.api.util.ShareHelper;
import app.api.util.network.VideoTabNotifier;
import app.listener.ChangeListener;
import app.video.listener.ContentItemListener;
import app.home.model.film.Film;
import app.util.ListUtils;
import app.util.MoreMenus;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.ui.tabvideo.BaseListAdapter;
import com.jalrolix.mocha.ui.tabvideo.viewstub.ViewStubFragment;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelListener;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelRefreshListener;
import com.jalrolix.mocha.ui.tabvideo.listener.VideoListener;

import java.util.ArrayList;

public class MovieChannelFragment extends ViewStubFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        ResultCallback<ArrayList<Video>>,
        ChannelListener,
        VideoListener,
        ChannelRefreshListener,
        ContentItemListener,
        ChangeListener {

    /**
     * The channel is stored under the "channel" key, which onCreate reads back; with no channel,
     * loadVideos never sends a request.
     */
    public static MovieChannelFragment newInstance(Channel channel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", channel);
        MovieChannelFragment fragment = new MovieChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onVideoPlay(Video video) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_channel_video;
    }

    /**
     * Set in bindContent and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.empty_retry_button)
    ImageView emptyRetryButton;
    @BindView(R.id.empty_progress)
    ProgressLoading emptyProgress;
    @BindView(R.id.empty_retry_text1)
    TextView emptyRetryText1;
    @BindView(R.id.empty_retry_text2)
    TextView emptyRetryText2;
    @BindView(R.id.empty_text)
    TextView emptyText;
    @BindView(R.id.frame_empty)
    LinearLayout frameEmpty;
    @BindView(R.id.tvEmptyTitle)
    TextView tvEmptyTitle;
    @BindView(R.id.tvEmptyDes)
    TextView tvEmptyDes;
    @BindView(R.id.icEmpty)
    ImageView icEmpty;
    @BindView(R.id.btnUpload)
    RoundTextView btnUpload;
    @Nullable
    private Channel channel;
    /**
     * Created in onCreate and compared by identity, so items.remove(loadingItem) removes only this
     * placeholder row and never a video.
     */
    private Object loadingItem;
    private VideoTabNotifier listPresenter;
    private VideoApi videoPresenter;
    private MovieChannelAdapter adapter;
    private ArrayList<Object> items;

    /**
     * Count of positions already requested; 0 tells onResult to replace the list instead of
     * appending, and each received page adds 21.
     */
    private int offset = 0;
    /**
     * Token returned with each page and sent back with the next request; reload resets it to ""
     * together with offset.
     */
    private String cursor = "";
    /**
     * Set when a request starts and cleared only in onComplete, so a new load, reload or load-more
     * is ignored until the previous request completes.
     */
    private boolean isLoading = false;
    /**
     * True when the last page held a full 21 videos, counted before filtering, so filtered-out
     * videos do not end paging early.
     */
    private boolean hasMore = false;
    private boolean lastLoadSucceeded = true;

    // -2 marks the header placeholder, -1 the end-of-list placeholder; both span the full row
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int i) {
            Object item = items.get(i);
            if (item instanceof Video) {
                return 1;
            } else if (ListUtils.isEqual(item, -2)) {
                return 2;
            } else if (ListUtils.isEqual(item, -1)) {
                return 2;
            } else {
                return 2;
            }
        }
    };

    /**
     * Posted to refreshLayout so the spinner is switched on when the layout runs the task, and
     * then the load starts.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setRefreshing(true);
            loadVideos();
        }
    };

    /**
     * The adapter's load-more callback goes through loadMoreIfNeeded, so it does nothing while a
     * request is in flight or after the last page.
     */
    private BaseListAdapter.LoadMoreListener retryAction = () -> loadMoreIfNeeded();

    /**
     * The show and hide helpers check for null because the bound views are absent before
     * bindContent and after unbind.
     */
    private void hideFrameEmpty() {
        if (frameEmpty == null) return;
        frameEmpty.setVisibility(View.GONE);
    }

    private void hideEmptyText() {
        if (tvEmptyTitle == null) return;
        tvEmptyTitle.setVisibility(View.GONE);
        if (tvEmptyDes == null) return;
        tvEmptyDes.setVisibility(View.GONE);
    }

    private void hideEmptyRetry() {
        if (emptyRetryButton == null || emptyRetryText2 == null) return;
        emptyRetryButton.setVisibility(View.GONE);
        emptyRetryText2.setVisibility(View.GONE);
    }

    /**
     * Treats a list that holds only markers as empty, such as [-2] or [-2, -1]; [-2, loadingItem]
     * has size 2 but no -1, so it counts as having items.
     */
    private boolean hasNoRealItems() {
        if (ListUtils.isEmpty(items)) return true;
        if (items.size() == 1 && items.contains(-2)) return true;
        if (items.size() == 2 && items.contains(-2) && items.contains(-1))
            return true;
        return false;
    }

    private void loadMoreIfNeeded() {
        if (isLoading) return;
        if (!hasMore) return;
        loadNextPage();
    }

    /**
     * Always asks for 21 items at the current offset and cursor, with this fragment as the
     * callback that receives onResult, onError and onComplete.
     */
    private void loadVideos() {
        if (isLoading) return;
        if (channel == null) return;
        if (videoPresenter == null) return;
        isLoading = true;
        videoPresenter.loadTrendingVideos(channel.getId(), offset, 21, cursor, this);
    }

    /**
     * offset is advanced in onResult once a page arrives, so a failed page is requested again with
     * the same offset, and a later page's onResult sees a nonzero offset and appends instead of
     * clearing.
     */
    private void loadNextPage() {
        loadVideos();
    }

    /**
     * Videos on the user's own channel are all kept. On other channels only non-null videos with a
     * film group are kept. The result is empty when channel is null.
     */
    private ArrayList<Video> filterVideos(ArrayList<Video> videos) {
        ArrayList<Video> results = new ArrayList<>();
        if (channel == null) return results;

        if (channel.isMyChannel()) {
            results.addAll(videos);
        } else {
            for (Video video : videos) {
                if (video != null && video.getFilmGroup() != null) {
                    results.add(video);
                }
            }
        }
        return results;
    }

    /**
     * Pull-to-refresh starts again from the first page: with offset back at 0, the next onResult
     * clears the list.
     */
    private void reload() {
        if (isLoading) return;
        offset = 0;
        cursor = "";
        loadVideos();
    }

    private void showFrameEmpty() {
        if (frameEmpty == null) return;
        frameEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * On the user's own channel it shows the title, the description and the upload button. On
     * other channels it shows only a title and hides the description.
     */
    private void showEmptyState() {
        if (tvEmptyTitle == null || tvEmptyDes == null) return;
        tvEmptyTitle.setVisibility(View.VISIBLE);
        if (icEmpty != null) icEmpty.setVisibility(View.VISIBLE);
        if (channel != null && channel.isMyChannel()) {
            tvEmptyTitle.setText(getString(R.string.no_channel_video));
            tvEmptyDes.setVisibility(View.VISIBLE);
            tvEmptyDes.setText(getString(R.string.no_channel_video_des));
            if (btnUpload != null) btnUpload.setVisibility(View.VISIBLE);
        } else {
            tvEmptyTitle.setText(getString(R.string.no_channel_contain_video));
            tvEmptyDes.setVisibility(View.GONE);
        }
    }

    private void showEmptyRetry() {
        if (emptyRetryButton == null || emptyRetryText2 == null) return;
        emptyRetryButton.setVisibility(View.VISIBLE);
        emptyRetryText2.setVisibility(View.VISIBLE);
    }

    /**
     * Runs from bindContent, the retry button and onRefresh2. Each run builds a new adapter and
     * layout manager. removeCallbacks before post leaves at most one pending refreshTask.
     */
    private void initView() {
        hideFrameEmpty();

        adapter = new MovieChannelAdapter(activity);
        adapter.setListener(this);
        adapter.setLoadMoreListener(retryAction);

        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        refreshLayout.removeCallbacks(refreshTask);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.post(refreshTask);
    }

    /**
     * Example: at offset 0, 21 videos arrive and 3 are filtered out, giving items [-2, 18 videos,
     * loadingItem], offset 21 and hasMore true. If the next page then brings 10 videos,
     * loadingItem is removed, the new videos are appended, and -1 ends the list.
     */
    @Override
    public void onResult(String s, ArrayList<Video> videos) {
        // When the view is gone the page is dropped and offset does not advance; onComplete still
        // clears isLoading.
        if (recyclerView == null || adapter == null) return;
        lastLoadSucceeded = true;
        cursor = s;

        ArrayList<Video> filtered = filterVideos(videos);

        if (items == null) items = new ArrayList<>();
        if (offset == 0) items.clear();
        offset += 21;
        // The header marker is added only to an empty list, so it appears once at the top.
        if (ListUtils.isEmpty(items)) items.add(-2);

        hasMore = videos.size() >= 21;

        // The placeholder is removed before the new videos are appended and then added again if
        // needed, so it always stays the last row.
        items.remove(loadingItem);
        if (ListUtils.isNotEmpty(filtered)) {
            for (Video video : filtered) {
                // Videos already in the list are skipped by equality, so a repeat between pages is
                // not shown twice.
                if (!items.contains(video)) items.add(video);
            }
        }
        if (hasMore) {
            items.add(loadingItem);
        } else {
            items.add(-1);
        }

        recyclerView.stopScroll();
        adapter.updateItems(items);

        if (!hasNoRealItems()) {
            hideFrameEmpty();
        } else {
            // A page that leaves only markers is handled like a failure, which shows the empty
            // frame and sets lastLoadSucceeded to false.
            onError("");
        }
    }

    @Override
    public void onComplete() {
        isLoading = false;

        if (refreshLayout == null) return;
        refreshLayout.setRefreshing(false);
    }

    /**
     * An existing list with real items is left as it is; the empty frame is shown only when there
     * is nothing real to display.
     */
    @Override
    public void onError(String s) {
        lastLoadSucceeded = false;
        if (!hasNoRealItems()) return;

        showFrameEmpty();
        if (!NetworkUtils.isConnected(activity)) {
            showEmptyRetry();
            hideEmptyText();
        } else {
            showEmptyState();
            hideEmptyRetry();
        }
    }

    @Override
    public void onRefresh2() {
        // Reload only when back online after a failed load that left the list empty
        if (!NetworkUtils.isConnected(activity)) return;
        if (lastLoadSucceeded) return;
        // items is empty only when no page has ever arrived, since onResult always adds at least
        // the -2 marker.
        if (ListUtils.isNotEmpty(items)) return;
        lastLoadSucceeded = true;
        // initView posts refreshTask, which starts the load again.
        initView();
    }

    @Override
    public void onRefresh() {
        reload();
    }

    /**
     * The views must be bound before initView uses recyclerView and refreshLayout; the listener
     * registered here is removed in onDestroyView.
     */
    @Override
    protected void bindContent(View rootView, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, rootView);
        listPresenter.addListener(this);
        initView();
    }

    /**
     * The adapter's header callback opens the share menu for a Video, converting it to a Film
     * first and passing this fragment along.
     */
    @Override
    public void onBindHeader(Object item, int position) {
        if (item instanceof Video) {
            Film film = Video.video2Movie((Video) item);
            MoreMenus.showMovieShareMenu(activity, film, this);
        }
    }

    /**
     * The footer callback hands a Video to the app's tab video view to start a download.
     */
    @Override
    public void onBindFooter(Object item, int position) {
        if (item instanceof Video) {
            ApplicationController.getInstance().getAppComponent().getTabVideoView().onVideoDownload(activity, (Video) item);
        }
    }

    /**
     * loadingItem is created once per fragment, so its identity stays the same across view
     * recreations; the presenters must be set here before bindContent registers with
     * listPresenter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingItem = new Object();
        Bundle args = getArguments();
        channel = (Channel) (args != null ? args.getSerializable("channel") : null);
        listPresenter = app.getAppComponent().getVideoTabNotifier();
        videoPresenter = app.getAppComponent().getVideoApi();
    }

    @Override
    public void onDestroyView() {
        // Unregisters here, matching the registration in bindContent.
        if (listPresenter != null) listPresenter.removeListener(this);
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onBindEmpty(Object item, int position) {

    }

    @OnClick(R.id.btnUpload)
    public void onBtnUploadClicked() {
        MoreMenus.openUploadVideo(activity);
    }

    /**
     * Retrying rebuilds the adapter and posts refreshTask through initView.
     */
    @OnClick(R.id.empty_retry_button)
    public void onEmptyRetryButtonClicked() {
        initView();
    }

    @Override
    public void onItemChanged(Object item, int requestCode) {
        if (activity == null || activity.isFinishing()) return;
        if (item == null) return;

        // Every action except 654 requires a non-anonymous account
        if (requestCode != 654
                && ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
            activity.showDialogLogin();
            return;
        }

        // 192: share, 655: like, 656: watch later
        switch (requestCode) {
            case 192:
                ShareHelper.shareObject(activity, item);
                break;
            case 655:
                // Only a Film can be liked; it is converted to a feed model and logged as a LIKE
                // action. Errors are ignored, and a success shows a toast.
                if (item instanceof Film) {
                    FeedModelOnMedia feed = FeedModelOnMedia.convertMovieToFeedModelOnMedia(
                            (Film) item
                    );
                    new WSOnMedia(app)
                            .logActionApp(feed.getFeedContent().getUrl(), "",
                                    feed.getFeedContent(),
                                    FeedModelOnMedia.ActionLogApp.LIKE, "",
                                    feed.getBase64RowId(), "",
                                    FeedModelOnMedia.ActionFrom.mochavideo,
                                    new ResultCallback<String>() {
                                        @Override
                                        public void onResult(String s, String s1) {
                                            // The callback runs later, so the activity is checked
                                            // before the toast is shown.
                                            if (activity != null)
                                                activity.showToast(R.string.add_favorite_success);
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
                // Only a Film is saved to watch later; failures are silent, and a success shows a
                // toast.
                if (item instanceof Film) {
                    MovieApi movieApi = new MovieApi();
                    movieApi.saveWatchLater(
                            (Film) item,
                            new ResultCallback<String>() {
                                @Override
                                public void onResult(String s, String s1) {
                                    if (activity != null)
                                        activity.showToast(R.string.add_later_success);
                                }

                                @Override
                                public void onError(String s) {
                                }

                                @Override
                                public void onComplete() {
                                }
                            }
                    );
                }
                break;
        }
    }

    @Override
    public void onChannelOpened(Channel channel) {

    }

    @Override
    public void onChannelFollowed(Channel channel) {

    }

    @Override
    public void onChannelUnfollowed(Channel channel) {

    }

    @Override
    public void onVideoLike(Video video) {

    }

    @Override
    public void onVideoShare(Video video) {

    }

    @Override
    public void onVideoDelete(Video video) {

    }
}
