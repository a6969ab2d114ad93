/*
 * Builds paged list screens on the fragment_keeng_list layout. After the superclass inflates it,
 * onCreateView finds the list, the overlay, the load-more footer and the refresh view, and makes
 * the screen that view's refresh listener, so subclasses supply onRefresh. Adapters go through
 * attach, which hands row taps to a screen that is a KeengItemClickListener, after a linear or
 * grid layout manager is set on the first call only. items grows only through the append methods
 * and decides whether showError shows the overlay; checkLoadMore sets hasMore and canLoadMore from
 * the size of each page.
 */
package com.jalrolix.mocha.module.keeng.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.keeng.widget.CustomGridLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.DividerItemDecoration2;
import com.jalrolix.mocha.module.keeng.widget.GridSpaceItemDecoration;
import com.jalrolix.mocha.module.keeng.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list screen: pull to refresh, a loading/empty/error overlay, a load-more footer, and the
 * loaded items. The screens drive the paging with the fields below (each under the names it uses)
 * and the show/hide methods.
 */
public abstract class BaseKeengListFragment<T> extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefresh;
    protected LoadingView loadingView;
    protected View loadMoreView;
    protected BaseSlidingFragmentActivity baseActivity;
    protected boolean loading;
    protected boolean isLoading;
    /**
     * Both load-more flags start true; init sets them true again and puts the three page counters
     * back to 1.
     */
    protected boolean hasMore = true;
    protected boolean canLoadMore = true;
    protected int page = 1;
    protected int currentPage = 1;
    protected int pageIndex = 1;
    /**
     * checkLoadMore compares each page against this value: with 20, a page of 20 or more keeps
     * load-more on.
     */
    protected int pageSize = 20;
    protected int numPerPage = 20;
    /**
     * Only resetLoadState sets it, back to 0.
     */
    protected int retryCount;
    /**
     * The loaded rows; getItems hands out this list itself, so changes made through it count in
     * showError.
     */
    private final List<T> items = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        // Ends BaseFragment2's layout lookup, so super.onCreateView inflates this layout unless a
        // screen overrides it again.
        return R.layout.fragment_keeng_list;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // When the layout resolves to 0 no view exists, and none of the fields below are set.
        if (view == null) return null;
        // Copied from activity, so it is null when the host is not a BaseSlidingFragmentActivity.
        baseActivity = activity;
        recyclerView = view.findViewById(R.id.recycler_view);
        loadingView = view.findViewById(R.id.loading_view);
        loadMoreView = view.findViewById(R.id.layout_load_more);
        swipeRefresh = view.findViewById(R.id.refresh_view);
        // Also stored as BaseFragment2's refreshLayout, so the inherited stopRefreshing stops this
        // view's spinner.
        refreshLayout = swipeRefresh;
        if (swipeRefresh != null) swipeRefresh.setOnRefreshListener(this);
        return view;
    }

    public List<T> getItems() {
        return items;
    }

    public void appendItems(List<T> list) {
        // A null list is ignored and rows are never checked for duplicates, so adding the same
        // page twice lists it twice.
        if (list != null) items.addAll(list);
    }

    public void addItems(List<T> list) {
        appendItems(list);
    }

    public void addData(List<T> list) {
        appendItems(list);
    }

    public void setItemsFiltered(List<T> list) {
        // Appends like the other add methods and does not replace the current rows.
        appendItems(list);
    }

    public void clearItems() {
        items.clear();
    }

    public void clearAdapter() {
        clearItems();
        // items is emptied and the adapter detached, so the list shows nothing until a new adapter
        // is attached.
        if (recyclerView != null) recyclerView.setAdapter(null);
    }

    /**
     * A page shorter than the page size is the last one.
     */
    public void checkLoadMore(List<T> page) {
        // With pageSize 20, a page of 20 keeps hasMore true, while 19 rows, an empty page or null
        // end paging.
        hasMore = page != null && page.size() >= pageSize;
        canLoadMore = hasMore;
    }

    public void setItems(List<T> page) {
        // Only updates the load-more flags; the page's rows are not stored in items.
        checkLoadMore(page);
    }

    public void updateItems(List<T> page) {
        checkLoadMore(page);
    }

    public void resetLoadState() {
        retryCount = 0;
    }

    public void init() {
        page = currentPage = pageIndex = 1;
        hasMore = canLoadMore = true;
    }

    public void initConfig() {
        init();
    }

    public void initDefaults() {
        init();
    }

    // list setup

    public void setupRecyclerView() {
        // A layout manager is set only once, so later calls keep an existing one, including a grid
        // set by setGridAdapter.
        if (recyclerView != null && recyclerView.getLayoutManager() == null) {
            // Tells the RecyclerView that adapter changes do not change its own size.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity));
        }
    }

    public void selectTab() {
        setupRecyclerView();
    }

    /**
     * The screen gets its rows' taps when it is a KeengItemClickListener.
     */
    public void setListAdapter(RecyclerView.Adapter<?> adapter) {
        setupRecyclerView();
        attach(adapter);
    }

    public void setupRecycler(RecyclerView.Adapter<?> adapter) {
        setListAdapter(adapter);
    }

    public void attachAdapter(RecyclerView.Adapter<?> adapter) {
        setListAdapter(adapter);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        setListAdapter(adapter);
    }

    public void addDivider(RecyclerView.Adapter<?> adapter, int drawableRes) {
        setupRecyclerView();
        // Skips the divider when any decoration is already present, such as an earlier divider or
        // grid spacing.
        if (recyclerView != null && recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration2(activity, drawableRes));
        }
        attach(adapter);
    }

    public void setGridAdapter(RecyclerView.Adapter<?> adapter, int columns, int spacingRes, boolean includeEdge) {
        // Grid manager and spacing are added only when no layout manager is set yet; otherwise
        // this call only attaches the adapter. The spacing resource is read as a pixel offset.
        if (recyclerView != null && recyclerView.getLayoutManager() == null) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new CustomGridLayoutManager(activity, columns));
            recyclerView.addItemDecoration(new GridSpaceItemDecoration(columns,
                    getResources().getDimensionPixelOffset(spacingRes), includeEdge));
        }
        attach(adapter);
    }

    public void setupGridRecycler(RecyclerView.Adapter<?> adapter, int columns, int spacingRes, boolean includeEdge) {
        setGridAdapter(adapter, columns, spacingRes, includeEdge);
    }

    private void attach(RecyclerView.Adapter<?> adapter) {
        // The listener is set only when the adapter is a KeengMediaAdapter and the screen is a
        // KeengItemClickListener; otherwise the adapter is attached as it is.
        if (adapter instanceof KeengMediaAdapter && this instanceof KeengItemClickListener) {
            ((KeengMediaAdapter) adapter).setItemListener((KeengItemClickListener) this);
        }
        if (recyclerView != null) recyclerView.setAdapter(adapter);
    }

    // states

    public void showLoading() {
        if (loadingView != null) loadingView.showLoading();
    }

    public void showProgress() {
        showLoading();
    }

    /**
     * Ends a load: the refresh spinner and the overlay go away.
     */
    public void hideLoading() {
        // Stops the same spinner as swipeRefresh, since refreshLayout points at that view.
        stopRefreshing();
        if (loadingView != null) loadingView.hideAll();
    }

    public void hideProgress() {
        hideLoading();
    }

    /**
     * Overrides BaseFragment2.hideRefresh, so here only the spinner stops and the refreshing flags
     * keep their values.
     */
    public void hideRefresh() {
        stopRefreshing();
    }

    public void hideAll() {
        // Hides only the load-more footer, not the overlay.
        hideLoadMore();
    }

    public void hideNoData() {
        hideLoadMore();
    }

    public void hideRetryView() {
        // Clears the overlay through hideLoading, which also stops the spinner.
        hideLoading();
    }

    public void showContent() {
        hideLoading();
        // The list is only ever made visible here, never hidden.
        if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
    }

    public void showContentView() {
        showContent();
    }

    public void showEmpty() {
        stopRefreshing();
        if (loadingView != null) loadingView.showEmpty();
    }

    public void showEmptyView() {
        showEmpty();
    }

    public void showNoData() {
        showEmpty();
    }

    public void showEmptyState() {
        showEmpty();
    }

    public void showEmptyForType(int type) {
        stopRefreshing();
        if (loadingView != null) loadingView.showEmptyForType(type);
    }

    /**
     * Shown only while nothing is listed; the retry button calls the listener.
     */
    public void showError(View.OnClickListener retryListener) {
        stopRefreshing();
        hideLoadMore();
        // With rows already listed, only the spinner and footer go away: the overlay keeps its
        // state and the retry listener is not set.
        if (loadingView != null && items.isEmpty()) {
            loadingView.showNoConnection();
            loadingView.setLoadingErrorListener(retryListener);
        }
    }

    public void showRetryView(View.OnClickListener retryListener) {
        showError(retryListener);
    }

    public void showErrorView(View.OnClickListener retryListener) {
        showError(retryListener);
    }

    public void showErrorState(View.OnClickListener retryListener) {
        showError(retryListener);
    }

    public void setRetryListener(View.OnClickListener retryListener) {
        showError(retryListener);
    }

    public void showLoadMore() {
        // The footer shows only when the layout has a layout_load_more view.
        if (loadMoreView != null) loadMoreView.setVisibility(View.VISIBLE);
    }

    public void showLoadMoreFooter() {
        showLoadMore();
    }

    public void showLoadingMore() {
        showLoadMore();
    }

    public void hideLoadMore() {
        // Uses GONE, so the hidden footer takes no space in the layout.
        if (loadMoreView != null) loadMoreView.setVisibility(View.GONE);
    }
}
