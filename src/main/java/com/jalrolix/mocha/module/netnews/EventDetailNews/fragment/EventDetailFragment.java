/*
 * Shows a paged, pull-to-refresh list of news items for one event category, whose id and name come
 * from the fragment arguments. onCreateView binds the views, attaches the presenter and calls
 * initViews, which builds the adapter and asks the presenter for page 1. Results come back through
 * onDataReceived or onLoadFinished. The refreshing flag and the page counter are shared state:
 * onRefresh and the first load set refreshing so that a result replaces the list, while onLoadMore
 * clears it so that the next result is appended.
 */
package com.jalrolix.mocha.module.netnews.EventDetailNews.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.listener.ChangeListener;
import app.util.ListUtils;
import app.util.MoreMenus;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.eventnews.adapter.EventNewsAdapter;
import com.jalrolix.mocha.module.eventnews.presenter.EventDetailContract;
import com.jalrolix.mocha.module.eventnews.presenter.EventDetailPresenter;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.DividerItemDecoration2;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment;
import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;
import com.jalrolix.mocha.module.newdetails.view.CategoryNewsView;
import com.jalrolix.mocha.module.newdetails.view.ItemListenerAdapter;
import com.jalrolix.mocha.module.newsdetail.listener.NewsItemListener;
import com.jalrolix.mocha.module.response.NewsListResponse;

import java.util.ArrayList;

public class EventDetailFragment extends BaseFragment implements CategoryNewsView, BaseNewsAdapter.NewsLoadCallback, SwipeRefreshLayout.OnRefreshListener, NewsItemListener {

    @BindView(R.id.loadingView)
    View loadingView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    EventNewsAdapter adapter;
    EventDetailContract presenter;
    /**
     * Kept in step with the adapter's rows: cleared and refilled on refresh, and extended on
     * load-more. initViews loads only when this list is empty, so a rebuilt view keeps the results
     * it already had.
     */
    ArrayList<NewsItem> items = new ArrayList<>();
    /**
     * True while the next result should replace the list (the first load, a pull, or a tap to
     * retry). False after load-more, so the result is appended.
     */
    boolean refreshing;
    /**
     * One-based page index: onRefresh resets it to 1, and onLoadMore adds 1 before each request.
     */
    int page = 1;
    int categoryId = 0;
    /**
     * Starts from the CATEGORY_NAME argument and is overwritten by the first item's category name
     * on a refresh that returns items.
     */
    String categoryTitle;

    View noDataView;
    View failedView;

    /**
     * Sets the presenter up front. onCreateView also creates one if the field is still null.
     */
    public static EventDetailFragment newInstance() {
        EventDetailFragment fragment = new EventDetailFragment();
        fragment.presenter = new EventDetailPresenter();
        return fragment;
    }

    /**
     * Hides the full-screen loader and stops the refresh spinner. The failed view is shown only
     * when isEmpty is false.
     */
    public void onLoadFinished(boolean isEmpty) {
        loadingView.setVisibility(View.GONE);
        resetRefresh();
        if (!isEmpty) {
            showFailedView();
        }
    }

    /**
     * A null response only stops the spinner and leaves the list as it is. A response whose list
     * is null counts as a failure, and any non-null list, even an empty one, goes to showItems.
     */
    public void onDataReceived(NewsListResponse response) {
        if (items == null) {
            items = new ArrayList<>();
        }
        resetRefresh();
        if (response != null) {
            ArrayList<NewsItem> listNews = response.getItems();
            if (listNews != null) {
                showItems(listNews);
            } else {
                showFailedView();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Waits one second before asking for the next page. The task clears refreshing so that
        // showItems appends the result; for example, after page 1 the first load-more requests
        // page 2.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = page + 1;
                refreshing = false;
                presenter.loadEvents(categoryId, page);
            }
        }, 1000);
    }

    /**
     * The parameter shadows the field: items is the incoming page and this.items is the kept list.
     * Example: a refresh returning 10 items replaces the rows with those 10, and a later load-more
     * returning 0 calls loadMoreEnd. An empty refresh shows the no-data view and leaves this.items
     * as it was.
     */
    public void showItems(ArrayList<NewsItem> items) {
        int adapterSize = items.size();
        if (refreshing) {
            if (adapterSize == 0) {
                adapter.setEmptyView(noDataView);
            } else {
                // the first item carries the event name shown in the header
                if (!TextUtils.isEmpty(items.get(0).getCategoryName())) {
                    categoryTitle = items.get(0).getCategoryName();
                    tvTitle.setText(categoryTitle);
                }
                // Cleared before the adapter gets the new data and refilled after it, so the kept
                // list ends up holding exactly the new page.
                this.items.clear();
                adapter.setNewData(items);
                this.items.addAll(items);
            }
        } else {
            if (adapterSize == 0) {
                adapter.loadMoreEnd();
            } else {
                // Rows are added first, then the kept list grows, and only then is the load-more
                // footer reset.
                adapter.addData(items);
                this.items.addAll(items);
                adapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void onItemClicked(NewsItem item) {
        item.setSourceType(4);
        super.openArticle(item);
    }

    @Override
    public void onItemLongClicked(NewsItem item) {
        // The menu reports a change through onFavoriteAction, passing the changed item and its
        // position.
        MoreMenus.showSharedItemMenu(getBaseActivity(), item, new ChangeListener() {
            @Override
            public void onItemChanged(Object item, int position) {
                onFavoriteAction(item, position);
            }
        });
    }

    /**
     * During a refresh, a failure replaces the whole list area with the retry view. During
     * load-more, only the footer switches to its failed state.
     */
    public void showFailedView() {
        if (refreshing) {
            adapter.setEmptyView(failedView);
        } else {
            adapter.loadMoreFail();
        }
    }

    /**
     * Needs fragment arguments, because getArguments is used without a null check. Missing keys
     * fall back to id 0 and an empty title.
     */
    protected void initViews(View view) {
        Bundle bundle = getArguments();
        categoryId = bundle.getInt("CATEGORY_ID", 0);
        categoryTitle = bundle.getString("CATEGORY_NAME", "");
        tvTitle.setText(categoryTitle);
        int colorPrimary = getResources().getColor(com.prisator.R.color.colorPrimary);
        layout_refresh.setColorSchemeColors(colorPrimary);
        layout_refresh.setOnRefreshListener(this);
        // set up layout manager and divider only once
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(getBaseActivity(), RecyclerView.VERTICAL, false));
            DividerItemDecoration2 itemDecoration = new DividerItemDecoration2(getBaseActivity(), R.drawable.divider_default_tiin, true);
            recyclerView.addItemDecoration(itemDecoration);
        }
        // The adapter is built over the kept items list, so rows already loaded reappear when the
        // view is rebuilt.
        adapter = new EventNewsAdapter(getBaseActivity(), R.layout.holder_special_news, items, this);
        adapter.setItemListener(new ItemListenerAdapter());
        adapter.setLoadCallback(this);
        adapter.setLoadState(1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // tapping the empty or error view reloads the list
        noDataView = getBaseActivity().getLayoutInflater().inflate(R.layout.item_nodata, (ViewGroup)recyclerView.getParent(), false);
        noDataView.setOnClickListener(v -> onRefresh());
        failedView = getBaseActivity().getLayoutInflater().inflate(R.layout.item_failed, (ViewGroup)recyclerView.getParent(), false);
        failedView.setOnClickListener(v -> onRefresh());

        // Set before the first request so that its result replaces the list rather than being
        // appended.
        refreshing = true;
        if (items == null || items.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            // The first request is posted 300 ms later and is skipped if the presenter is null by
            // then.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (presenter != null) {
                        presenter.loadEvents(categoryId, page);
                    }
                }
            }, 300);
        }
    }

    @OnClick(R.id.ivSearch)
    public void clickSearch() {
        ListUtils.openSearch(getBaseActivity(), 240);
    }

    @OnClick(R.id.btnBack)
    public void onBackClick() {
        getBaseActivity().onBackPressed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_detail, container, false);
        // Covers a fragment created without newInstance, for example one the system recreates
        // through the default constructor.
        if (presenter == null) {
            presenter = new EventDetailPresenter();
        }
        // Views must be bound before attachView and initViews, because initViews writes to
        // tvTitle, recyclerView and loadingView straight away.
        setUnbinder(ButterKnife.bind(this, view));
        presenter.attachView(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detached first so that the presenter stops calling back into this fragment once its
        // views are torn down.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1 and replaces the list, whether it comes from the swipe gesture or
        // from tapping the no-data or failed view.
        refreshing = true;
        page = 1;
        presenter.loadEvents(categoryId, page);
    }
}
