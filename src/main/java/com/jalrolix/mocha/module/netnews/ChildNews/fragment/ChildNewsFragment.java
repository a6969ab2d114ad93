/*
 * Shows the paged news feed for one category, with pull-to-refresh, delayed load-more, a
 * scroll-to-top button and a new-items count for the home tab. onCreateView attaches the
 * presenter, registers with the VideoTabNotifier and calls initViews, which picks a layout by
 * category and requests page 1. Replies come back through onNewsResponse into showNews, which
 * takes one of three paths: the home-tab first load for category 0, a replacing load while
 * isLoading is true, or an append for load-more. Each load-more carries lastPublishTime from the
 * last row received, and page moves only when an appended page has rows.
 */
package com.jalrolix.mocha.module.netnews.ChildNews.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.api.util.network.VideoTabNotifier;
import app.listener.ChangeListener;
import app.util.Logger;
import app.util.MoreMenus;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.newsfeed.newslist.adapter.NewsListAdapter;
import com.jalrolix.mocha.module.childnews.presenter.ChildNewsContract;
import com.jalrolix.mocha.module.childnews.presenter.ChildNewsPresenter;
import com.jalrolix.mocha.module.newsdetail.listener.PageListener;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.DividerItemDecoration2;
import com.jalrolix.mocha.module.netnews.HomeNews.fragment.HomeNewsFragment;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment;
import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;
import com.jalrolix.mocha.module.newdetails.view.CategoryNewsView;
import com.jalrolix.mocha.module.newdetails.view.ItemListenerAdapter;
import com.jalrolix.mocha.module.response.NewsListResponse;
import com.jalrolix.mocha.v5.home.fragment.TabNewsFragmentV2;

import java.util.ArrayList;

public class ChildNewsFragment extends BaseFragment implements
        PageListener, CategoryNewsView, BaseNewsAdapter.NewsLoadCallback, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.loadingView)
    View loadingView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.imvMoveTop)
    ImageView imvMoveTop;
    @BindView(R.id.layout_mark_read)
    View layoutMarkRead;
    @BindView(R.id.cbRead)
    CheckBox cbRead;

    NewsListAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    StaggeredGridLayoutManager staggeredLayoutManager;
    /**
     * Last page appended. Load-more requests page + 1, and onRefresh resets it to 1.
     */
    int page = 1;
    int categoryId = 0;
    /**
     * True while the next reply should replace the list and false for appends; showNews and
     * showFailed branch on it. initViews, onRefresh and a changed-refresh set it, and the
     * load-more task clears it.
     */
    boolean isLoading;
    /**
     * Set by refreshNews and cleared at the end of every onNewsResponse. While it is set, showNews
     * drops a reply whose first id matches the current first item.
     */
    boolean isRefreshing;
    ArrayList<NewsItem> newsList = new ArrayList<>();
    ChildNewsContract presenter;
    /**
     * Set in initViews only for category 0 on a first load and cleared after any reply, so the
     * new-items count runs once.
     */
    boolean isHomeTab;
    /**
     * Publish time of the last row of the latest non-empty reply, sent with the next load-more.
     * Refreshes send 0.
     */
    long lastPublishTime;
    private VideoTabNotifier videoTabNotifier;
    private String categoryName;
    View failedView;
    View noDataView;
    /**
     * Set true when onLoadFinished reports continueLoad and false when a reply has no item list.
     * onRefresh2 skips refreshing while it is true.
     */
    private boolean isLoadingMore = false;
    /**
     * Holds the delayed load-more tasks so onRefresh can drop them all with
     * removeCallbacksAndMessages(null).
     */
    private Handler loadMoreHandler = new Handler();

    /**
     * A new fragment has no arguments, so the bundle is normally set directly; an existing bundle
     * would be merged with putAll. onCreateView builds a presenter only if this one is missing.
     */
    public static ChildNewsFragment newInstance(Bundle bundle) {
        ChildNewsFragment fragment = new ChildNewsFragment();
        try {
            if (fragment.getArguments() == null) {
                fragment.setArguments(bundle);
            } else {
                fragment.getArguments().putAll(bundle);
            }
        } catch (Exception e) {
            Logger.d("ChildNewFragment", "Exception", e);
        }
        fragment.presenter = new ChildNewsPresenter();
        return fragment;
    }

    /**
     * When continueLoad is false, the failure UI is shown. When it is true, isLoadingMore is
     * marked, which blocks onRefresh2 until a reply with no item list clears it.
     */
    public void onLoadFinished(boolean continueLoad) {
        loadingView.setVisibility(View.GONE);
        resetRefresh();
        if (!continueLoad) {
            showFailed();
        } else {
            isLoadingMore = continueLoad;
        }
    }

    /**
     * Whatever the reply (null, no items, or rows), isHomeTab and isRefreshing are cleared
     * afterwards.
     */
    public void onNewsResponse(NewsListResponse rsp) {
        if (newsList == null) {
            newsList = new ArrayList<>();
        }
        resetRefresh();
        if (rsp != null) {
            if (rsp.getItems() != null) {
                showNews(rsp.getItems());
            } else {
                showFailed();
                isLoadingMore = false;
            }
        }
        isHomeTab = false;
        isRefreshing = false;
    }


    /**
     * An out-of-range position is caught and logged. Before opening, the item gets
     * setOpenSource(3), a first-item flag that is true only for position 0, and the current
     * category name.
     */
    @Override
    public void onPageSelected(int currentPos) {
        try {
            NewsItem entry = newsList.get(currentPos);
            if (entry == null) return;
            entry.setOpenSource(3);
            if (currentPos == 0) {
                entry.setFirstItem(true);
            } else {
                entry.setFirstItem(false);
            }

            entry.setCategoryName(categoryName);
            openArticle(entry);
        } catch (IndexOutOfBoundsException e) {
            Logger.d("ChildNewFragment", "Exception", e);
        }
    }

    @Override
    public void onLoadMore() {
        // After 1000 ms it requests the next page, with lastPublishTime taken from the last item of
        // the previous page. page only advances when that page arrives. isLoading is cleared so
        // the result is appended.
        loadMoreHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
                presenter.loadNews(categoryId, page + 1, lastPublishTime);
            }
        }, 1000L);
    }

    /**
     * lastPublishTime is taken from every non-empty reply before any branch, even one then dropped
     * as unchanged. Example: a refresh whose first id equals newsList's first id changes nothing
     * else, while a different first id sets page = 1 and isLoading, sending the rows down the
     * replace path.
     */
    public void showNews(ArrayList<NewsItem> rows) {
        int rowsCount = rows.size();
        if (rowsCount > 0) {
            lastPublishTime = rows.get(rows.size() - 1).getPublishTime();
        }
        // Nothing new on a refresh when the first item is unchanged
        if (isRefreshing && newsList.size() > 0 && rows.size() > 0) {
            NewsItem itemCheck = rows.get(0);
            NewsItem oldItem = newsList.get(0);
            if (itemCheck.getId() == oldItem.getId()) {
                return;
            }
            page = 1;
            isLoading = true;
        }
        // Home-tab first load for category 0. It counts the new items, replaces the list and
        // returns. If anything in this block throws, the exception is logged and the rows are not
        // shown by the other branches.
        if (isHomeTab && categoryId == 0) {
            try {
                // Count the items newer than the last seen one
                int lastNewsId = presenter.getLastNewsId(preferences);
                ArrayList<NewsItem> items = new ArrayList<>();
                // Walks the rows from the top until it meets the stored id. Example: a stored id
                // found at index 3 gives a count of 3, and an id that is absent counts every row.
                for (int i = 0; i < rows.size(); i++) {
                    NewsItem newsItem = rows.get(i);
                    if (newsItem.getId() == lastNewsId) {
                        break;
                    } else {
                        items.add(newsItem);
                    }
                }
                int countNewNews = items.size();
                // The count goes to the parent's first pager page only when it is above zero, the
                // parent is a TabNewsFragmentV2 and that page is a HomeNewsFragment.
                if (getParentFragment() != null && getParentFragment() instanceof TabNewsFragmentV2 && countNewNews > 0) {
                    TabNewsFragmentV2 parentFragment = (TabNewsFragmentV2) getParentFragment();
                    if (parentFragment.getPagerAdapter() != null && parentFragment.getPagerAdapter().getItem(0) instanceof HomeNewsFragment) {
                        HomeNewsFragment fragment = (HomeNewsFragment) parentFragment.getPagerAdapter().getItem(0);
                        fragment.updateNewsCount(countNewNews);
                    }
                }
                if (rowsCount == 0) {
                    adapter.setEmptyView(noDataView);
                } else {
                    // Replaces newsList in place, gives it to the adapter, then jumps to the top
                    // with whichever layout manager the category set up.
                    newsList.clear();
                    newsList.addAll(rows);
                    adapter.setNewData(newsList);
                    if (newsList.size() > 0) {
                        // Category 7 scrolls the staggered grid and every other category the
                        // linear manager, matching the choice in initViews.
                        if (categoryId == 7) {
                            if (staggeredLayoutManager != null) {
                                staggeredLayoutManager.scrollToPosition(0);
                            }
                        } else {
                            if (linearLayoutManager != null) {
                                linearLayoutManager.scrollToPosition(0);
                            }
                        }
                    }
                }
                return;
            } catch (Exception e) {
                Logger.d("ChildNewFragment", "Exception", e);
            }
        } else if (isLoading) {
            // Replacing load (first page, refresh, or a refresh with a changed first item). An
            // empty result shows noDataView and leaves the old items in place.
            if (rowsCount == 0) {
                adapter.setEmptyView(noDataView);
            } else {
                newsList.clear();
                newsList.addAll(rows);
                adapter.setNewData(newsList);
                // For category 0, stores the new first item's id so the next home-tab count stops
                // there.
                if (categoryId == 0 && newsList.size() > 0) {
                    loadNewerNews();
                }
                if (newsList.size() > 0) {
                    if (categoryId == 7) {
                        if (staggeredLayoutManager != null) {
                            staggeredLayoutManager.scrollToPosition(0);
                        }
                    } else {
                        if (linearLayoutManager != null) {
                            linearLayoutManager.scrollToPosition(0);
                        }
                    }
                }
            }
        } else {
            // Append path. Example: with page = 2, a non-empty reply to the page 3 request makes
            // page 3, while an empty reply calls loadMoreEnd and page stays 2.
            if (rowsCount == 0) {
                adapter.loadMoreEnd();
            } else {
                page++;
                adapter.addData(rows);
                adapter.loadMoreComplete();
            }
        }
    }

    public void showFailed() {
        // Does nothing until initViews has created the adapter. A failure while isLoading shows
        // failedView; otherwise it goes to loadMoreFail.
        if (adapter != null) {
            if (isLoading) {
                adapter.setEmptyView(failedView);
            } else {
                adapter.loadMoreFail();
            }
        }
    }

    /**
     * Asks for page 1 with publish time 0 and sets isRefreshing, so showNews skips the reply when
     * its first item is unchanged. page and isLoading are left for showNews to reset.
     */
    public void refreshNews() {
        isRefreshing = true;
        lastPublishTime = 0;
        if (presenter != null) {
            presenter.loadNews(categoryId, 1, 0);
        }
    }

    @Override
    public void onRefresh2() {
        // Refreshes only when a network connection is available, no load-more is marked active,
        // and both the view and the presenter exist.
        if (NetworkUtils.isNetworkAvailable(getBaseActivity()) && !isLoadingMore) {
            if (recyclerView != null && presenter != null) {
                onRefresh();
            }
        }
    }

    /**
     * Stops any running scroll before the smooth scroll. Does nothing while linearLayoutManager is
     * null, as it is for category 7.
     */
    public void scrollToPosition(int position) {
        if (linearLayoutManager != null) {
            if (recyclerView != null) {
                recyclerView.stopScroll();
                linearLayoutManager.smoothScrollToPosition(recyclerView, null, position);
            }
        }
    }



    /**
     * Missing arguments leave category 0. isLoading is set before the first request so page 1
     * replaces the list, and only an empty newsList triggers that request.
     */
    protected void initViews(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getInt("CATEGORY_ID", 0);
            categoryName = bundle.getString("CATEGORY_NAME");
        }
        isLoading = true;
        if (newsList == null || newsList.size() == 0) {
            if (categoryId == 0) {
                isHomeTab = true;
            }
            loadingView.setVisibility(View.VISIBLE);
            lastPublishTime = 0;
            presenter.loadNews(categoryId, page, 0);
        }

        // Pull to refresh
        layout_refresh.setColorSchemeColors(getResources().getColor(com.prisator.R.color.colorPrimary));
        layout_refresh.setOnRefreshListener(this);

        // Category 7 gets a two-column staggered grid with extra right padding and holder_lady_new
        // rows. Categories 3, 135 and all others get a linear layout with a divider, added only
        // when none exists yet.
        switch (categoryId) {
            case 7: {
                adapter = new NewsListAdapter(getBaseActivity(), R.layout.holder_lady_new, newsList, categoryId, this);
                staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                        getResources().getDimensionPixelOffset(R.dimen.v5_spacing_normal),
                        recyclerView.getPaddingBottom());
                recyclerView.setLayoutManager(staggeredLayoutManager);
                break;
            }

            case 3:
            case 135: {
                if (recyclerView.getItemDecorationCount() <= 0) {
                    LinearLayoutManager layoutManager = new CustomLinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false);
                    linearLayoutManager = layoutManager;
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.addItemDecoration(new DividerItemDecoration2(
                            getBaseActivity(), R.drawable.divider_default_tiin, true));
                }
                adapter = new NewsListAdapter(getBaseActivity(), R.layout.holder_large_news, newsList, categoryId, this);
                break;
            }
            default: {
                if (recyclerView.getItemDecorationCount() <= 0) {
                    LinearLayoutManager layoutManager = new CustomLinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false);
                    linearLayoutManager = layoutManager;
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.addItemDecoration(new DividerItemDecoration2(getBaseActivity(), R.drawable.divider_default_tiin, true));
                }
                adapter = new NewsListAdapter(getBaseActivity(), R.layout.holder_large_news, newsList, categoryId, this);
                break;
            }
        }
        adapter.setItemListenerAdapter(new ItemListenerAdapter());
        adapter.setLoadCallback(this);
        adapter.setLoadMode(1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        setupScrollListener();

        // Both empty views retry through onRefresh when clicked.
        noDataView = getBaseActivity().getLayoutInflater().inflate(R.layout.item_nodata, (ViewGroup) recyclerView.getParent(), false);
        noDataView.setOnClickListener(v -> onEmptyViewClick(v));
        failedView = getBaseActivity().getLayoutInflater().inflate(R.layout.item_failed, (ViewGroup) recyclerView.getParent(), false);
        failedView.setOnClickListener(v -> onFailedViewClick(v));
    }

    /**
     * The scroll-to-top button shows only while scrolling up away from the first fully visible
     * item, and any downward scroll hides it. With no linear manager, as for category 7, the
     * button is never toggled.
     */
    public void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    if (linearLayoutManager != null) {
                        int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                        if (dy <= 0) {
                            // Scrolling up
                            if (firstVisibleItemPosition == 0) {
                                hideViewAnimated(imvMoveTop);
                            } else {
                                showViewAnimated(imvMoveTop);
                            }
                        } else {
                            // Scrolling down
                            hideViewAnimated(imvMoveTop);
                        }

                    }
                } catch (Exception e) {
                    Logger.d("ChildNewFragment", "Exception", e);
                }
            }
        });
        imvMoveTop.setOnClickListener(v -> onScrollTopClick(v));
    }

    /**
     * Saves the current first item's id through the presenter. showNews later counts home-tab rows
     * until it meets this id.
     */
    public void loadNewerNews() {
        if (newsList != null && newsList.size() > 0) {
            presenter.setLastNewsId(preferences, newsList.get(0).getId());
        }
    }

    /**
     * Opens the shared-item menu for the item and routes menu changes to onFavoriteAction.
     */
    @Override
    public void onPageItemChanged(NewsItem item) {
        MoreMenus.showSharedItemMenu(getBaseActivity(), item, new ChangeListener() {
            @Override
            public void onItemChanged(Object data, int position) {
                ChildNewsFragment.this.onFavoriteAction(data, position);
            }
        });
    }

    private void onEmptyViewClick(View v) {
        onRefresh();
    }

    private void onFailedViewClick(View v) {
        onRefresh();
    }


    private void onScrollTopClick(View v) {
        linearLayoutManager.scrollToPosition(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is attached and the views are bound before initViews, which reads the
        // bound views and starts the first load.
        View rootView = inflater.inflate(R.layout.fragment_child_base, container, false);
        if (presenter == null) {
            presenter = new ChildNewsPresenter();
        }
        setUnbinder(ButterKnife.bind(this, rootView));  //Set unBinder
        presenter.attachView(this);

        // Registers as a listener only if the application supplies a notifier; onDestroyView
        // removes it again.
        VideoTabNotifier notifier = ApplicationController.getInstance().getInjectedBusiness();
        videoTabNotifier = notifier;
        if (notifier != null) {
            notifier.addListener(this);
        }
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
        if (videoTabNotifier != null) {
            videoTabNotifier.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Drops pending delayed load-more tasks so a late page + 1 request cannot clear isLoading
        // after the refresh starts. Then requests page 1 with publish time 0.
        loadMoreHandler.removeCallbacksAndMessages(null);
        isLoading = true;
        page = 1;
        lastPublishTime = 0;
        if (presenter != null) {
            presenter.loadNews(categoryId, 1, 0);
        }
    }

}
