/*
 * Shows a paged, pull-to-refresh list of news items for one category, whose id and name come from
 * the fragment arguments. onCreateView attaches the presenter and calls initViews, which requests
 * the first page. The presenter answers through onNewsResponse or onLoadFinished, and showNewsList
 * either replaces the list on a refresh or appends on a load-more, depending on isRefreshing.
 * newsList is given to the adapter when it is built and is updated alongside each adapter change,
 * because item presses index into newsList. The page counter moves only when a non-empty next page
 * arrives.
 */
package com.jalrolix.mocha.module.netnews.CategoryTopNow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newsfeed.topnow.adapter.SimpleNewsAdapter;
import com.jalrolix.mocha.module.newsfeed.topnow.presenter.SourceTopNowPresenter;
import com.jalrolix.mocha.module.newsfeed.topnow.presenter.TopNowContract;
import com.jalrolix.mocha.module.newsdetail.touch.SimpleTouchHandler;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.response.NewsListResponse;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.DividerItemDecoration2;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment;
import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;
import com.jalrolix.mocha.module.newdetails.view.CategoryNewsView;
import com.jalrolix.mocha.module.newdetails.view.ItemListenerAdapter;

import java.util.ArrayList;

/**
 * Acts as the presenter's view, as the adapter's load-more callback and as the swipe refresh
 * listener.
 */
public class SourceTopNowFragment extends BaseFragment implements
        CategoryNewsView, BaseNewsAdapter.NewsLoadCallback, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.loadingView)
    View loadingView;

    SimpleNewsAdapter adapter;
    View failedView;
    View noDataView;
    /**
     * Last page shown. It starts at 1, onRefresh resets it to 1, and load-more asks for page + 1.
     */
    int page = 1;
    int categoryId = 0;
    String categoryName;
    ArrayList<NewsItem> newsList = new ArrayList<>();
    TopNowContract presenter;
    /**
     * True while the pending request should replace the list (the first load or a pull-to-refresh)
     * and false for load-more requests; showNewsList and showFailed branch on it.
     */
    boolean isRefreshing;
    /**
     * Kept so onRefresh can cancel a delayed load-more request that is still queued on the
     * RecyclerView.
     */
    Runnable loadMoreTask;

    /**
     * The presenter is created here; onCreateView creates one only if it is missing, as when the
     * system recreates the fragment through its no-argument constructor.
     */
    public static SourceTopNowFragment newInstance(Bundle args) {
        SourceTopNowFragment fragment = new SourceTopNowFragment();
        fragment.setArguments(args);
        fragment.presenter = new SourceTopNowPresenter();
        return fragment;
    }

    /**
     * Hides the spinner and stops the refresh indicator. When continueLoad is false, showFailed
     * picks the failure UI from isRefreshing.
     */
    public void onLoadFinished(boolean continueLoad) {
        loadingView.setVisibility(View.GONE);
        resetRefresh();
        if (!continueLoad) {
            showFailed();
        }
    }


    /**
     * A null response only stops the refresh indicator, and a response with a null item list
     * counts as a failure. The null guard on newsList keeps the clear and addAll calls in
     * showNewsList from failing.
     */
    public void onNewsResponse(NewsListResponse rsp) {
        if (newsList == null) {
            newsList = new ArrayList<>();
        }
        resetRefresh();
        if (rsp != null) {
            if (rsp.getItems() != null) {
                showNewsList(rsp.getItems());
            } else {
                showFailed();
            }
        }
    }


    @Override
    public void onLoadMore() {
        // Waits 1000 ms before requesting page + 1. isRefreshing is cleared only when the task
        // runs, so the reply is appended rather than swapped in.
        recyclerView.postDelayed(loadMoreTask = new Runnable() {
            @Override
            public void run() {
                isRefreshing = false;
                presenter.loadSourceTopNow(categoryId, page + 1);
            }
        }, 1000L);
    }

    /**
     * Example: after page 1 is shown (page = 1), a load-more returns 10 rows, so page becomes 2
     * and the rows are appended. An empty load-more reply calls loadMoreEnd and leaves page at 1.
     * On a refresh, an empty result shows noDataView and leaves newsList as it was.
     */
    public void showNewsList(ArrayList<NewsItem> rows) {
        int rowsCount = rows.size();
        if (isRefreshing) {
            //Refresh data
            if (rowsCount == 0) {
                adapter.setEmptyView(noDataView);
            } else {
                // newsList is cleared and refilled with the same rows the adapter gets, so pressed
                // positions map to the refreshed items.
                newsList.clear();
                adapter.setNewData(rows);
                newsList.addAll(rows);
            }
        } else {
            if (rowsCount == 0) {
                adapter.loadMoreEnd();
            } else {
                page++;
                adapter.addData(rows);
                newsList.addAll(rows);
                adapter.loadMoreComplete();
            }
        }
    }

    /**
     * A failed refresh shows failedView, whose click retries through onRefresh. A failed load-more
     * is reported through loadMoreFail.
     */
    public void showFailed() {
        if (isRefreshing) {
            adapter.setEmptyView(failedView);
        } else {
            adapter.loadMoreFail();
        }
    }

    /**
     * Requires arguments, since getArguments() is read without a null check, so the fragment must
     * be built with newInstance.
     */
    protected void initViews(View rootView) {
        Bundle bundle = getArguments();
        categoryId = bundle.getInt("CATEGORY_ID", 0);
        categoryName = bundle.getString("CATEGORY_NAME", "");
        tvTitle.setText(categoryName);
        isRefreshing = true;

        // Requests the first page only when no items are held, so a recreated view over an
        // existing newsList reuses them.
        if (newsList == null || newsList.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            presenter.loadSourceTopNow(categoryId, page);
        }

        // Pull to refresh
        layout_refresh.setColorSchemeColors(getResources().getColor(com.prisator.R.color.colorPrimary));
        layout_refresh.setOnRefreshListener(this);

        // The layout manager and divider are added only when the RecyclerView has no decoration
        // yet, so a reused view does not stack a second divider.
        if (recyclerView.getItemDecorationCount() <= 0) {
            LinearLayoutManager layoutManager = new CustomLinearLayoutManager(
                    getBaseActivity(), LinearLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration2(
                    getBaseActivity(), R.drawable.divider_default_tiin, true));
        }

        adapter = new SimpleNewsAdapter(getBaseActivity(), R.layout.holder_special_news, newsList);
        adapter.setItemListenerAdapter(new ItemListenerAdapter());
        adapter.setLoadCallback(this);
        adapter.setLoadMode(1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new SimpleTouchHandler() {
            @Override
            public void onItemPressed(BaseNewsAdapter adapter, View view, int position) {
                // The bounds check keeps a press on a position not backed by newsList from
                // throwing.
                if (newsList != null && newsList.size() > position && position >= 0) {
                    openArticle(newsList.get(position));
                    return;
                }
            }
        });


        // Inflated against the RecyclerView's parent for layout params but not attached. Both
        // empty views retry with onRefresh when clicked.
        noDataView = getBaseActivity().getLayoutInflater().inflate(R.layout.item_nodata, (ViewGroup) recyclerView.getParent(), false);
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });

        failedView = getBaseActivity().getLayoutInflater().inflate(R.layout.item_failed, (ViewGroup) recyclerView.getParent(), false);
        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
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
        // The presenter is attached before initViews so that the first load, started there, has a
        // view to report to.
        View rootView = inflater.inflate(R.layout.fragment_base_toolbar, container, false);
        if (presenter == null) {
            presenter = new SourceTopNowPresenter();
        }
        // Binding must come before initViews, which uses tvTitle, recyclerView and loadingView.
        setUnbinder(ButterKnife.bind(this, rootView));  //Set unBinder
        presenter.attachView(this);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaching keeps the presenter from calling back into views that are being released.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Cancels a pending load-more so a late page + 1 request cannot clear isRefreshing and
        // append onto the refreshed list.
        recyclerView.removeCallbacks(loadMoreTask);
        isRefreshing = true;
        page = 1;
        presenter.loadSourceTopNow(categoryId, page);
    }
}
