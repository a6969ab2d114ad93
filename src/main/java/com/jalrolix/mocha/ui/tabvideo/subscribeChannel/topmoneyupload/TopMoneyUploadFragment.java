/*
 * Shows a ranked channel list in a RecyclerView with pull-to-refresh and scroll-triggered paging,
 * driven by the injected channelPresenter. onCreate injects the presenter and builds a reusable
 * load-more placeholder, onCreateView binds the views, and onActivityCreated sets up the list and,
 * when visible, posts the first load. The presenter answers through showVideos, which rebuilds the
 * items from its full channel list, and hideLoading, which picks the success, empty or error
 * layout. The loading flag is shared by the first load, swipe refresh and load more, so none of
 * them starts while another request is pending.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload;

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
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;
import com.jalrolix.mocha.ui.tabvideo.holder.TopMoneyUploadHeaderHolder;
import com.jalrolix.mocha.ui.tabvideo.holder.TopMoneyUploadHolder;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.SubscribeChannelActivity;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreScrollListener;

import java.util.ArrayList;

import javax.inject.Inject;

public class TopMoneyUploadFragment extends BaseVideoFragment implements ChannelListView, FragmentProvider {

    /**
     * Set by the injector in onCreate; every use is null-checked.
     */
    @Inject
    TopMoneyUploadView channelPresenter;

    private Unbinder unbinder;

    /**
     * Bindings marked Nullable may be absent from the layout, so each use of them checks for null.
     */
    @BindView(R.id.empty_progress)
    @Nullable
    View progressEmpty;
    @BindView(R.id.progress_loading)
    @Nullable
    View progressLoading;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    @Nullable
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_layout)
    @Nullable
    View viewEmpty;
    @BindView(R.id.empty_text)
    @Nullable
    TextView tvEmpty;
    @BindView(R.id.empty_retry_text1)
    @Nullable
    TextView tvEmptyRetry1;
    @BindView(R.id.empty_retry_text2)
    @Nullable
    TextView tvEmptyRetry2;
    @BindView(R.id.empty_retry_button)
    @Nullable
    ImageView btnEmptyRetry;
    private LinearLayoutManager layoutManager;
    private TopMoneyUploadAdapter adapter;
    /**
     * Rebuilt from the presenter's complete channel list on every showVideos call and handed to
     * the adapter.
     */
    private ArrayList<VideoListAdapter.ItemObject> items;
    /**
     * loading blocks overlapping requests and is cleared in showVideos and hideLoading; hasMore
     * keeps the presenter's last flag and gates load more.
     */
    private boolean loading = false;
    private boolean hasMore = false;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * A single placeholder instance created in onCreate, so it can be removed and re-added at the
     * end of the list.
     */
    private VideoListAdapter.ItemObject loadMoreItem;


    /**
     * First load: it turns the spinner on itself, because no swipe gesture started it.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (loading) {
                return;
            }

            loading = true;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            if (channelPresenter != null) {
                channelPresenter.loadChannels();
            }

        }
    };

    /**
     * For a user swipe the layout already shows its spinner, so only the guard and the request are
     * needed.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (loading) {
                return;
            }

            loading = true;
            if (channelPresenter != null) {
                channelPresenter.refresh();
            }
        }
    };

    /**
     * Pauses and resumes the adapter around scrolling and requests the next page when the base
     * listener calls onLoadMore.
     */
    private LoadMoreScrollListener loadMoreListener = new LoadMoreScrollListener(3) {
        private int lastScrollState; // Last observed scroll state

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (adapter != null) {
                if (layoutManager != null) {
                    // The adapter resumes on the idle-to-dragging change; lastScrollState starts
                    // at 0, which is SCROLL_STATE_IDLE, so the first drag also resumes it. On
                    // coming to rest it pauses and reloads avatars of the visible rows.
                    if (lastScrollState == RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        adapter.onResume();
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        adapter.onPause();

                        // refresh all visible holders
                        final int start = layoutManager.findFirstVisibleItemPosition();
                        // Clamped so the loop never asks for a position past the adapter's last
                        // item; e.g. last visible 12 with 10 items gives end 9.
                        final int end = Math.min(layoutManager.findLastVisibleItemPosition(), adapter.getItemCount() - 1);

                        for (int i = start; i <= end; i++) {
                            refreshHolderAt(i); // refresh holder at specific positions
                        }
                    }

                    lastScrollState = newState; // Save new state
                }
            }
        }

        // Only the two channel holder types reload images; other holders, and positions with no
        // holder, are skipped because instanceof is false for null.
        private void refreshHolderAt(int index) {
            if (recyclerView != null) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);

                if (holder instanceof TopMoneyUploadHolder) {
                    ((TopMoneyUploadHolder) holder).loadAvatar();
                } else if (holder instanceof TopMoneyUploadHeaderHolder) {
                    ((TopMoneyUploadHeaderHolder) holder).refreshAvatars();
                }
            }
        }

        @Override
        public void onLoadMore(View v) {
            super.onLoadMore(v);

            // Ignored while any load, first, refresh or page, is pending.
            if (loading) {
                return;
            }

            // Swipe refresh is disabled while a page loads so a refresh can't run concurrently.
            // showVideos and hideLoading turn it back on.
            if (hasMore) {
                loading = true;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(false);
                }


                if (channelPresenter != null) {
                    channelPresenter.loadMore();
                }
            }
        }

    };

    private TopMoneyUploadAdapter.AdapterHolderListener channelClickListener = new TopMoneyUploadAdapter.AdapterHolderListener() {

        @Override
        public void onChannelClicked(Channel channelEntity) {
            // Both steps run: a SubscribeChannelActivity host shows the channel detail, and the
            // presenter also opens the channel; other hosts get only the second step.
            if (activity instanceof SubscribeChannelActivity) {
                ((SubscribeChannelActivity) activity).showChannelDetail(channelEntity);
            }

            if (channelPresenter != null) {
                channelPresenter.openChannel(activity, channelEntity);
            }
        }


    };

    /**
     * Needs the bound recyclerView, so it runs from onActivityCreated, after onCreateView has
     * bound the views.
     */
    private void initView() {
        items = new ArrayList<>();
        adapter = new TopMoneyUploadAdapter(activity);
        adapter.setListener(channelClickListener);
        layoutManager = new CustomLinearLayoutManager(app);
        layoutManager.setInitialPrefetchItemCount(5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        // With no item animator, updateItems swaps content without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        recyclerView.setItemViewCacheSize(5);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        recyclerView.addOnScrollListener(loadMoreListener);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
        }

    }


    /**
     * Empty state: hides the list and shows the no-data text with every retry control hidden.
     */
    protected void showLoadedEmpty() {
        Logger.log(logTag, "showLoadedEmpty");
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (viewEmpty != null) {
            viewEmpty.setVisibility(View.VISIBLE);
        }
        if (tvEmpty != null) {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.no_data);
        }
        if (progressEmpty != null) {
            progressEmpty.setVisibility(View.GONE);
        }
        if (tvEmptyRetry1 != null) {
            tvEmptyRetry1.setVisibility(View.GONE);
        }
        if (tvEmptyRetry2 != null) {
            tvEmptyRetry2.setVisibility(View.GONE);
        }
        if (btnEmptyRetry != null) {
            btnEmptyRetry.setVisibility(View.GONE);
        }
        if (progressLoading != null) {
            progressLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Error state shows the retry button; the first retry text appears when the network is
     * reachable and the second when it is not.
     */
    protected void showLoadedError() {
        Logger.log(logTag, "showLoadedError");
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (viewEmpty != null) {
            viewEmpty.setVisibility(View.VISIBLE);
        }
        if (btnEmptyRetry != null) {
            btnEmptyRetry.setVisibility(View.VISIBLE);
        }
        if (progressEmpty != null) {
            progressEmpty.setVisibility(View.GONE);
        }
        if (tvEmpty != null) {
            tvEmpty.setVisibility(View.GONE);
        }
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (tvEmptyRetry1 != null) {
                tvEmptyRetry1.setVisibility(View.VISIBLE);
            }
            if (tvEmptyRetry2 != null) {
                tvEmptyRetry2.setVisibility(View.GONE);
            }
        } else {
            if (tvEmptyRetry1 != null) {
                tvEmptyRetry1.setVisibility(View.GONE);
            }
            if (tvEmptyRetry2 != null) {
                tvEmptyRetry2.setVisibility(View.VISIBLE);
            }
        }
        if (progressLoading != null) {
            progressLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the list and hides the empty container; the inner empty views are left as they are,
     * since their container is hidden.
     */
    protected void showLoadedSuccess() {
        Logger.log(logTag, "showLoadedSuccess");
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (viewEmpty != null) {
            viewEmpty.setVisibility(View.GONE);
        }
        if (progressLoading != null) {
            progressLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        loading = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
        }

        // Success depends only on items already shown; with none, the presenter's hasError picks
        // error over empty, and with a null presenter no state layout is applied.
        if (ListUtils.isNotEmpty(items)) {
            showLoadedSuccess();
        } else {
            if (channelPresenter != null) {
                if (channelPresenter.hasError()) {
                    showLoadedError();
                } else {
                    showLoadedEmpty();
                }
            }
        }
    }

    @Override
    public void showVideos(ArrayList<Channel> channels, boolean hasMore) {
        this.hasMore = hasMore;
        loading = false;

        // Items are rebuilt rather than appended, because channels is the full accumulated list.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        if (ListUtils.isNotEmpty(channels)) {
            for (int i = 0; i < channels.size(); i++) {
                Channel channelEntity = channels.get(i);
                // Null entries are skipped but still use up an index, so the rank passed on
                // follows the source list: [A, null, B] gives A index 0 and B index 2.
                if (channelEntity != null) {
                    items.add(TopMoneyUploadHolder.ChannelItem.createViewObject(channelEntity, i, activity));
                }
            }
        }

        // Removing the placeholder before the optional re-add keeps it single and last.
        items.remove(loadMoreItem);
        if (hasMore) {
            items.add(loadMoreItem);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
        }

        if (adapter != null) {
            adapter.updateItems(items);
        }

        // A short list is topped up at once: with hasMore true and 15 channels plus the
        // placeholder (16 items, under 20), onLoadMore runs directly; loading was cleared above,
        // so its guard lets the call through.
        if (hasMore && items != null && items.size() < 20) {
            if (loadMoreListener != null) {
                if (recyclerView != null) {
                    loadMoreListener.onLoadMore(recyclerView);
                }
            }
        }
    }


    @Override
    public Fragment asFragment() {
        // Marks the fragment as requested through this provider before handing itself back.
        fragmentRequested = true;
        return this;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // The first load is posted to the refresh layout's message queue, so it runs after this
        // callback returns, and only when the base class reports the fragment visible.
        if (isVisibleForLoad()) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.post(refreshRunnable);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first so channelPresenter is set before any load.
        injector.injectTopMoneyUpload(this);

        loadMoreItem = new VideoListAdapter.ItemObject();
        // A timestamp serves as the placeholder's id; it carries an empty placeholder payload and
        // the LOAD_MORE type.
        loadMoreItem.setId(String.valueOf(System.currentTimeMillis()));
        loadMoreItem.setInfo(new VideoListAdapter.PlaceholderItem());
        loadMoreItem.setType(VideoListAdapter.ItemType.LOAD_MORE);

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_money_upload, container, false);
        // The unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // Consume clicks so they don't reach views underneath
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // The back arrow goes through the activity's normal back handling.
        activity.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the view is destroyed drops the bound view references.
        unbinder.unbind();
    }
}
