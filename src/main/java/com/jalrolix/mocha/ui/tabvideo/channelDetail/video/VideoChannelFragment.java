/*
 * Lists a channel's videos in a two-column grid, loading pages of LIMIT items from the video API
 * with this fragment as the result callback. Paging state lives in offset, lastId, loading and
 * hasMore. Scrolling near the end advances offset and requests the next page; onResult merges it,
 * onComplete allows the next request, and onError rolls offset back one page. Pull to refresh and
 * the retry button both start over from offset 0. The adapter reports taps through the
 * HeaderFooterBinder methods, which open the menu, the player or the channel.
 */
package com.jalrolix.mocha.ui.tabvideo.channelDetail.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.callback.ResultCallback;
import app.listener.HeaderFooterBinder;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;
import com.jalrolix.mocha.ui.tabvideo.adapter.VideoAdapter;

import java.util.ArrayList;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The videos of a channel, a page of 20 at a time, newest first. The owner of an empty channel is
 * offered the upload button.
 */
public class VideoChannelFragment extends BaseVideoFragment implements HeaderFooterBinder,
        SwipeRefreshLayout.OnRefreshListener, ResultCallback<ArrayList<Video>> {
    /**
     * Besides the page size, this is the bar for hasMore: a page shorter than this is taken as the
     * last one.
     */
    private static final int LIMIT = 20;

    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    ProgressLoading emptyProgress;
    TextView tvEmptyTitle;
    TextView tvEmptyDes;
    ImageView icEmpty;
    RoundTextView btnUpload;
    TextView emptyRetryText1;
    TextView emptyRetryText2;
    ImageView emptyRetryButton;
    LinearLayout emptyLayout;
    LinearLayout frameEmpty;

    private Unbinder unbinder;
    private Channel channel;
    private VideoAdapter adapter;
    /**
     * Kept on the fragment, like offset and lastId, so it outlives onDestroyView. The same list is
     * passed to the adapter in onCreateView and changed in place by onResult before
     * notifyDataSetChanged.
     */
    private final ArrayList<Object> videos = new ArrayList<>();
    /**
     * Start of the page being requested. It moves in steps of LIMIT: 0, 20, 40.
     */
    private int offset;
    /**
     * Cursor taken from the last video of the previous page and sent with the next request; empty
     * for the first page.
     */
    private String lastId = "";
    /**
     * True from loadVideos until onComplete, and blocks a second request meanwhile.
     */
    private boolean loading;
    /**
     * False until the first result, so scrolling cannot page before a full page has arrived.
     */
    private boolean hasMore;

    public static VideoChannelFragment newInstance(Channel channel) {
        Bundle args = new Bundle();
        args.putSerializable("channel", channel);
        VideoChannelFragment fragment = new VideoChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channel = getArguments() != null ? (Channel) getArguments().getSerializable("channel") : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_channel, container, false);
        unbinder = ButterKnife.bind(this, view);
        adapter = new VideoAdapter(activity);
        adapter.updateItems(videos);
        adapter.setDetailListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        BaseRecyclerAdapter.setupGrid(activity, recyclerView, layoutManager, adapter, 2, R.dimen.v5_spacing_normal, true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Fires when the last visible position is within four of the end. With 20 videos,
                // reaching position 16 asks for offset 20. The hasMore and loading checks stop
                // repeated scroll events from sending duplicate requests.
                if (hasMore && !loading && layoutManager.findLastVisibleItemPosition() >= videos.size() - 4) {
                    offset += LIMIT;
                    loadVideos();
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        loadVideos();
        return view;
    }

    private void loadVideos() {
        if (channel == null || loading) return;
        loading = true;
        // The full-frame progress shows only for a first load into an empty list; later pages load
        // without it.
        if (offset == 0 && videos.isEmpty()) {
            frameEmpty.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            emptyProgress.setVisibility(View.VISIBLE);
        }
        app.getAppComponent().getVideoApi().loadRelatedVideos(channel.getId(), offset, LIMIT, lastId, this);
    }

    @Override
    public void onRefresh() {
        // loading is cleared so a refresh can start even while a page request is still out. The
        // old videos stay until the first page comes back.
        offset = 0;
        lastId = "";
        loading = false;
        loadVideos();
    }

    @Override
    public void onResult(String message, ArrayList<Video> result) {
        if (unbinder == null) return;
        // The first page replaces the list; later pages append to it.
        if (offset == 0) videos.clear();
        if (result != null) {
            for (Video video : result) {
                // Skips videos already listed, as judged by Video.equals, so an overlapping page
                // adds no duplicates.
                if (!videos.contains(video)) videos.add(video);
            }
            if (!result.isEmpty()) lastId = result.get(result.size() - 1).getLastId();
        }
        // A page of 20 keeps paging on; a page of 13, an empty page or null turns it off.
        hasMore = result != null && result.size() >= LIMIT;
        adapter.notifyDataSetChanged();
        if (videos.isEmpty()) {
            showEmpty();
        } else {
            frameEmpty.setVisibility(View.GONE);
        }
    }

    private void showEmpty() {
        boolean mine = channel != null && channel.isMyChannel();
        frameEmpty.setVisibility(View.VISIBLE);
        emptyProgress.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        icEmpty.setVisibility(View.VISIBLE);
        tvEmptyTitle.setVisibility(View.VISIBLE);
        tvEmptyDes.setVisibility(View.VISIBLE);
        tvEmptyTitle.setText(R.string.no_channel_video);
        tvEmptyDes.setText(R.string.no_channel_video_des);
        btnUpload.setVisibility(mine ? View.VISIBLE : View.GONE);
        emptyRetryText1.setVisibility(View.GONE);
        emptyRetryText2.setVisibility(View.GONE);
        emptyRetryButton.setVisibility(View.GONE);
    }

    @Override
    public void onError(String message) {
        // Steps back the offset that the scroll listener advanced, so the next scroll asks for the
        // same page again. A failure at 40 leaves 20, and at 0 the offset stays 0. This runs even
        // after the view is gone.
        if (offset >= LIMIT) offset -= LIMIT;
        // When videos are already shown, a failed page leaves the list as it is.
        if (unbinder == null || !videos.isEmpty()) return;
        frameEmpty.setVisibility(View.VISIBLE);
        emptyProgress.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        icEmpty.setVisibility(View.GONE);
        tvEmptyTitle.setVisibility(View.GONE);
        tvEmptyDes.setVisibility(View.GONE);
        btnUpload.setVisibility(View.GONE);
        boolean offline = !NetworkUtils.isConnected(activity);
        emptyRetryText1.setVisibility(offline ? View.VISIBLE : View.GONE);
        emptyRetryText2.setVisibility(View.VISIBLE);
        // Offline shows both texts with the connectivity hint; online shows only the second text,
        // carrying the server message.
        emptyRetryText2.setText(offline ? getString(R.string.no_connectivity_check_again) : message);
        emptyRetryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete() {
        // Apart from onRefresh, this is the only place loading is cleared, so paging relies on the
        // API calling onComplete after each result or error.
        loading = false;
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    @Override
    public void onBindHeader(Object item, int position) {
        if (item instanceof Video) {
            app.getAppComponent().getTabVideoView().openVideoMenu(activity, (Video) item);
        }
    }

    @Override
    public void onBindFooter(Object item, int position) {
        if (item instanceof Video) {
            app.getAppComponent().getTabVideoView().playVideo(activity, (Video) item);
        }
    }

    @Override
    public void onBindEmpty(Object item, int position) {
        // A video without a channel does nothing.
        if (item instanceof Video && ((Video) item).getChannel() != null) {
            app.getAppComponent().getTabVideoView().openChannel(activity, ((Video) item).getChannel());
        }
    }

    void onBtnUploadClicked() {
        app.getAppComponent().getTabVideoView().openUploadVideo(activity);
    }

    void onEmptyRetryButtonClicked() {
        // Retry restarts from the first page.
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
