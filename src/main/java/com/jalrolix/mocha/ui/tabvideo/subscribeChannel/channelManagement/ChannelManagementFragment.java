/*
 * Shows the paged list of channels under a followed-count title, feeding presenter results into
 * ChannelManagementAdapter. Loads start from three places: a posted first load, pull-to-refresh
 * (which restarts from offset 0) and the scroll listener near the end. All three share the loading
 * flag so only one request runs at a time, and showChannels clears it. Each showChannels call
 * replaces the whole list and appends the shared footer item while more pages exist. Scroll state
 * also toggles the adapter's placeholder mode and reloads images of visible rows once scrolling
 * stops.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;
import com.jalrolix.mocha.ui.tabvideo.holder.ChannelNormalHolder;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.SubscribeChannelActivity;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreScrollListener;

import java.util.ArrayList;

import javax.inject.Inject;

public class ChannelManagementFragment extends BaseVideoFragment implements ChannelManagementView, ChannelManagementFragmentProvider {

    @Inject
    ChannelManagementPresenter presenter;

    Unbinder unbinder;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_channels_title)
    TextView tvChannel;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private ArrayList<VideoListAdapter.ItemObject> channels;
    private ChannelManagementAdapter adapter;
    private VideoListAdapter.ItemObject loadMoreItem;
    private LinearLayoutManager layoutManager;

    /**
     * loading turns true when a request starts and goes back to false only in showChannels, which
     * the presenter also calls on error. hasMore mirrors the last value passed to showChannels.
     */
    private boolean loading = false;
    private boolean hasMore = false;

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Starts the first load with the spinner shown. It uses the presenter's current offset
            // rather than resetting it.
            if (loading) {
                return;
            }
            loading = true;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            if (presenter != null) presenter.loadChannels();
        }
    };
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (loading) return;

            loading = true;
            // reload zeroes the presenter's offset, so the list is rebuilt from the first page.
            if (presenter != null) presenter.reload();
        }
    };

    private LoadMoreScrollListener loadMoreListener = new LoadMoreScrollListener(3) {
        private int lastScrollState = RecyclerView.SCROLL_STATE_IDLE;

        // Positions without a bound ChannelNormalHolder, such as the footer or rows not laid out,
        // are skipped.
        private void refreshHolderAt(int position) {
            if (recyclerView != null) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if (holder instanceof ChannelNormalHolder) {
                    ((ChannelNormalHolder) holder).loadImage();
                }
            }
        }

        @Override
        public void onLoadMore(View v) {
            super.onLoadMore(v);
            if (loading) {
                return;
            }
            if (hasMore) {
                loading = true;
                // Pull-to-refresh is disabled while a page loads so a reload cannot start
                // alongside it; showChannels enables it again.
                if (swipeRefreshLayout != null) swipeRefreshLayout.setEnabled(false);
                if (presenter != null) presenter.loadMore();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            if (adapter == null || layoutManager == null) {
                return;
            }

            // Only a move from idle to dragging turns placeholder mode on. Settling into dragging,
            // for example a fling interrupted by a touch, does not.
            if (lastScrollState == RecyclerView.SCROLL_STATE_IDLE &&
                    newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                adapter.onResume();
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                adapter.onPause();
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                // Clamped to the last adapter index. Example: rows 4 to 9 visible with 8 items
                // gives 4 to 7, so images load for rows 4 to 7.
                int lastVisible = Math.min(
                        layoutManager.findLastVisibleItemPosition(),
                        adapter.getItemCount() - 1
                );
                for (int i = firstVisible; i <= lastVisible; i++) {
                    refreshHolderAt(i);
                }
            }
            // Remembered so the next call can tell a fresh drag from one that follows settling.
            lastScrollState = newState;
        }
    };

    private ChannelManagementAdapter.ChannelActionListener channelClickListener = new ChannelManagementAdapter.ChannelActionListener() {
        @Override
        public void onChannelClicked(Channel channel) {
            // Inside SubscribeChannelActivity the detail tab is also shown; the presenter
            // navigation below runs in either case.
            if (activity instanceof SubscribeChannelActivity) {
                ((SubscribeChannelActivity) activity).showChannelDetail(channel);
            }
            presenter.openChannel(activity, channel);
        }

        @Override
        public void onSubscribeClick(Channel channel) {
            // Anonymous users get a login prompt instead of a follow change.
            if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                activity.showLoginPrompt();
            } else {
                presenter.toggleFollow(activity, channel);
            }
        }

        @Override
        public void onSubscriptionChanged(Channel channel, boolean isFollowed) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injector.injectChannelManagement(this);
        // The footer is created once per fragment instance and the same object is reused, so later
        // remove calls find it. Its id is the creation time in milliseconds.
        loadMoreItem = new VideoListAdapter.ItemObject();
        loadMoreItem.setId(String.valueOf(System.currentTimeMillis()));
        loadMoreItem.setInfo(new VideoListAdapter.PlaceholderItem());
        loadMoreItem.setType(VideoListAdapter.ItemType.LOAD_MORE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_channel_management, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // An empty click listener makes the root clickable, so taps are consumed here rather than
        // reaching views beneath, since the activity adds this fragment instead of replacing.
        rootView.setOnClickListener(view -> {

        });
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views; callbacks that arrive later check them for null.
        unbinder.unbind();
    }

    private void initView() {
        channels = new ArrayList<>();
        adapter = new ChannelManagementAdapter(activity);
        adapter.setListener(channelClickListener);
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
        recyclerView.addOnScrollListener(loadMoreListener);

        // Posted to run on the UI thread after the current pass. The refresh listener set next
        // only handles user pulls.
        swipeRefreshLayout.post(refreshRunnable);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        activity.onBackPressed();
    }

    @Override
    public void showChannels(ArrayList<Channel> channelList, boolean hasMore) {
        // A result ends any pending request, whether it came from paging, refresh or an error.
        this.hasMore = hasMore;
        this.loading = false;
        int num =0;
        if (channels == null) {
            channels = new ArrayList<>();
        } else {
            channels.clear();
        }
        if (ListUtils.isNotEmpty(channelList)) {
            for (int i = 0; i < channelList.size(); i++) {
                Channel channel = channelList.get(i);
                if(channel.isFollow()) {
                    num++;
                }

                channels.add(ChannelNormalHolder.ChannelObject.createViewItem(channel, i, activity));
            }
        }

        channels.remove(loadMoreItem);

        // The footer goes last, where it becomes the view type -1 loading row.
        if (hasMore) {
            channels.add(loadMoreItem);
        }

        // Re-enables the pull that onLoadMore disabled, and stops the spinner.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setEnabled(true);
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);

        if (adapter != null) {
            adapter.updateItems(channels);
        }
        // The title shows the followed count. Example: 5 channels with 3 followed shows 3. An
        // empty list leaves the title as it was.
        if (tvChannel != null && channels != null && !channels.isEmpty()) {
            tvChannel.setText(getString(R.string.channel_follow_count, num));
            tvChannel.setVisibility(View.VISIBLE);
        }

        // A short first page cannot be scrolled, so request the next page right away
        if (hasMore) {
            // The size includes the footer. Example: 12 channels plus the footer gives 13, under
            // 20, so the next page is requested at once, which passes because loading was cleared
            // above. The 20 matches the presenter's offset step.
            if (channels != null && channels.size() < 20 && loadMoreListener != null && recyclerView != null) {
                loadMoreListener.onLoadMore(recyclerView);
            }
        }
    }

    @Override
    public Fragment asFragment() {
        // Sets fragmentRequested on every call before the instance is returned.
        this.fragmentRequested = true;
        return this;
    }

}
