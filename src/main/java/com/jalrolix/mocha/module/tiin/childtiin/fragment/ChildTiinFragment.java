/*
 * Shows the article list for one category id, loaded page by page through a ChildTiinView
 * presenter. The layout depends on the id: a two-column staggered grid for 101 and 6, and a
 * divided linear list otherwise, with a video row layout for 94. Each request sends a page number
 * plus lastTiinId, the unix time of the last loaded article, and onRefresh resets both. Load-more
 * requests go through a Handler delay that refresh and view destruction cancel. A VideoTabNotifier
 * listener and a sticky LoadParams EventBus event can also trigger a reload or a scroll to the
 * top.
 */
package com.jalrolix.mocha.module.tiin.childtiin.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.api.util.network.VideoTabNotifier;
import app.listener.ChangeListener;
import app.util.Logger;
import app.util.MoreMenus;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.keeng.widget.DividerItemDecoration2;
import com.jalrolix.mocha.module.news.childtiin.adapter.ChildTiinAdapter;
import com.jalrolix.mocha.module.news.childtiin.presenter.ChildTiinPresenter;
import com.jalrolix.mocha.module.news.childtiin.presenter.ChildTiinView;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;
import com.jalrolix.mocha.module.newdetails.view.ItemListenerAdapter;
import com.jalrolix.mocha.module.tiin.base.BaseFragment;
import com.jalrolix.mocha.module.tiin.base.BaseView;
import com.jalrolix.mocha.module.tiin.base.callback.LoadParams;
import com.jalrolix.mocha.module.tiin.base.callback.TiinItemListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildTiinFragment extends BaseFragment implements BaseView, SwipeRefreshLayout.OnRefreshListener,
        TiinItemListener, BaseNewsAdapter.NewsLoadCallback {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    ChildTiinView presenter;
    private ChildTiinAdapter adapter;
    /**
     * Read from the "category" argument with a default of 0. It picks the layout, the layout
     * manager and the row holder.
     */
    private int categoryId = 0;
    private List<TiinArticle> items = new ArrayList<>();
    Unbinder unbinder;
    @BindView(R.id.loadingView)
    View loadingView;
    private boolean isRefresh;
    private int page = 1;
    /**
     * Holds delayed load-more runnables so onRefresh and onDestroyView can cancel them together.
     */
    private Handler loadMoreHandler = new Handler();
    // Unix time of the last loaded article, sent as the paging cursor
    private long lastTiinId = 0L;
    /**
     * Only the grid categories set this, and only the linear branches set layoutManager. Scrolling
     * code null-checks both.
     */
    private StaggeredGridLayoutManager gridLayoutManager;
    View noDataView;
    View failedView;
    private LinearLayoutManager layoutManager;
    @BindView(R.id.loadingFail)
    View loadingFail;
    /**
     * Registered in onCreateView and removed in onDestroyView, so its callbacks only arrive while
     * a view exists.
     */
    private VideoTabNotifier observer;

    public static ChildTiinFragment newInstance(int categoryId) {
        Bundle args = new Bundle();
        args.putInt("category", categoryId);
        ChildTiinFragment fragment = new ChildTiinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Category 6 scrolls through the grid manager and the other ids through the linear manager.
     * Exceptions thrown while scrolling are caught and printed.
     */
    private void smoothScrollToTop() {
        if (recyclerView != null) {
            try {
                if (categoryId == 6) {
                    if (gridLayoutManager != null) {
                        gridLayoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    }
                } else if (layoutManager != null) {
                    layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getInt("category", 0);
        }
        // The first load counts as a refresh, so its result replaces the list, and the cursor
        // starts from 0.
        isRefresh = true;
        if (layout_refresh != null) {
            layout_refresh.setColorSchemeColors(getResources().getColor(R.color.colorNewBg));
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        page = 1;
        lastTiinId = 0L;
        presenter.loadChildTiin(categoryId, page, 10, lastTiinId);
        // Grid branch: only the right padding changes, set to v5_spacing_normal; the other sides
        // keep their layout values.
        if (categoryId == 101 || categoryId == 6) {
            adapter = new ChildTiinAdapter(getBaseActivity(), R.layout.holder_lady_new, items, categoryId, this);
            gridLayoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    getResources().getDimensionPixelOffset(R.dimen.v5_spacing_normal),
                    recyclerView.getPaddingBottom());
            recyclerView.setLayoutManager(gridLayoutManager);
        } else if (categoryId == 94) {
            layoutManager = new LinearLayoutManager(getTiinActivity());
            // The divider and layout manager are added only while the RecyclerView has no
            // decorations, so a second pass cannot stack dividers.
            if (recyclerView.getItemDecorationCount() <= 0) {
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new DividerItemDecoration2(getBaseActivity(), R.drawable.divider_default_tiin, true));
            }
            adapter = new ChildTiinAdapter(getTiinActivity(), R.layout.holder_large_video_tiin, items, categoryId, this);
        } else {
            layoutManager = new LinearLayoutManager(getTiinActivity());
            if (recyclerView.getItemDecorationCount() <= 0) {
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new DividerItemDecoration2(getBaseActivity(), R.drawable.divider_default_tiin, true));
            }
            adapter = new ChildTiinAdapter(getTiinActivity(), R.layout.holder_large_tiin, items, categoryId, this);
        }

        recyclerView.setHasFixedSize(true);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemListener(new ItemListenerAdapter());
        adapter.setAdapterListener(this);
        adapter.setDisplayMode(1);
        recyclerView.setAdapter(adapter);

        // Inflated against the RecyclerView's parent for layout params but left detached; the
        // adapter shows it. Tapping it reruns onRefresh.
        noDataView = getBaseActivity().getLayoutInflater().inflate(R.layout.item_nodata,
                (ViewGroup) recyclerView.getParent(), false);
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });

        failedView = getBaseActivity().getLayoutInflater().inflate(R.layout.item_failed,
                (ViewGroup) recyclerView.getParent(), false);
        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });

        layout_refresh.setOnRefreshListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter must exist and be attached before setupViews, which issues the first
        // request right away.
        View mRoot = inflater.inflate(R.layout.fragment_child_tiin, container, false);
        if (presenter == null) {
            presenter = new ChildTiinPresenter();
        }
        presenter.attachView(this);
        // Bound views are needed by setupViews.
        unbinder = ButterKnife.bind(this, mRoot);
        observer = ApplicationController.getInstance().getInjectedBusiness();
        if (observer != null) observer.addListener(this);
        setupViews();

        return mRoot;
    }

    /**
     * The loadingView null check covers a result that arrives after unbind has cleared the field.
     */
    public void onLoadComplete(boolean isSuccess) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        hideRefresh();
        if (!isSuccess) {
            showLoadError();
        }
    }

    @Override
    public void onLoadMore() {
        // The next page is requested after 1000 ms. isRefresh changes only when the runnable runs,
        // and page only when that page arrives.
        loadMoreHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefresh = false;
                presenter.loadChildTiin(categoryId, page + 1, 10, lastTiinId);
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending load-more runnables are removed before the presenter detaches, so none of them
        // calls loadChildTiin on a dead view.
        loadMoreHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        if (presenter != null) {
            presenter.detachView();
        }
        if (observer != null) {
            observer.removeListener(this);
        }
    }

    @Override
    public void onRefresh() {
        // Cancels a pending load-more so it cannot set isRefresh to false after this refresh has
        // started.
        loadMoreHandler.removeCallbacksAndMessages(null);
        isRefresh = true;
        page = 1;
        // A zero cursor together with page 1 asks for the list from its start.
        lastTiinId = 0L;
        presenter.loadChildTiin(categoryId, page, 10, lastTiinId);
    }

    public void showLoadError() {
        if (isRefresh) {
            adapter.showEmptyView(failedView);
        } else {
            adapter.showLoadMoreError();
        }
    }

    public void resetScroll(int from) {
        Logger.debug("---Kiet----", "ChildTiinFragment");
        // Works only for linear categories; stopScroll halts any fling before the smooth scroll to
        // position 0.
        if (layoutManager != null && recyclerView != null) {
            recyclerView.stopScroll();
            layoutManager.smoothScrollToPosition(recyclerView, null, 0);
        }
    }

    @Override
    public void onRefresh2() {
        // Reloads only when the network is connected and both the view and the presenter are
        // present.
        if (NetworkUtils.isConnected(getBaseActivity())) {
            if (recyclerView != null && presenter != null) {
                onRefresh();
            }
        }
    }

    @Override
    public void onItemClick(TiinArticle entry) {
        openTiinDetail(entry);
    }

    @Override
    public void onHashtagClick(TiinArticle entry) {

    }

    @Override
    public void onMoreClick(TiinArticle entry) {
        MoreMenus.showShareOnlyMenu(getBaseActivity(), entry, new ChangeListener() {
            @Override
            public void onItemChanged(Object entry, int action) {
                handleAction(entry, action);
            }
        });
    }

    @OnClick(R.id.tvLoadFail)
    public void loadFailClick() {
        loadingFail.setVisibility(View.GONE);
        onRefresh();
    }

    /**
     * The cursor moves to the last entry's unix time before branching, on refresh and load-more
     * alike. Example: ten articles whose last has unix time T make the next onLoadMore send page 2
     * with cursor T. An empty reply leaves the cursor unchanged.
     */
    private void appendItems(List<TiinArticle> entries) {
        int size = entries.size();
        if (size > 0) {
            lastTiinId = entries.get(entries.size() - 1).getUnixTime();
        }
        if (isRefresh) {
            if (size == 0) {
                adapter.showEmptyView(noDataView);
            } else {
                items.clear();
                items.addAll(entries);
                // The adapter is given the fragment's items list after it has been refilled.
                adapter.setItems(items);
                if (layoutManager != null) {
                    // After a refresh, linear lists jump back to the first row.
                    layoutManager.scrollToPosition(0);
                }
            }
        } else {
            if (size == 0) {
                adapter.showNoMoreData();
            } else {
                // Page advances only on a non-empty reply, so an empty page leaves the next
                // request unchanged.
                page++;
                adapter.addItems(entries);
                adapter.hideLoadMore();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and the check stops EventBus from
        // failing on a duplicate register.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Because the subscription is sticky, the last posted LoadParams is also delivered when the
     * fragment registers. It runs on the main thread, and any type other than 0 scrolls to the
     * top.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(LoadParams params){
        if (params.getType() != 0){
            smoothScrollToTop();
        }
    }

    /**
     * A null list goes to showLoadError and an empty one to the no-data or no-more-data branch.
     * hideRefresh runs first either way.
     */
    public void onItemsLoaded(List<TiinArticle> entries) {
        if (items == null) {
            items = new ArrayList<>();
        }
        hideRefresh();
        if (entries != null) {
            appendItems(entries);
        } else {
            showLoadError();
        }
    }
}
