/*
 * Shows one news category as a paged list. initData reads the category from the arguments, asks
 * the presenter for page 1 and builds the adapter, and results come back through onNewsLoaded,
 * showNews and showLoadFailed. The isRefresh flag decides whether a result replaces the list or is
 * appended to it, while page and lastId are the paging cursor sent with each request.
 * Swipe-to-refresh and taps on the empty or failure view restart from page 1, and the adapter's
 * load-more callback fetches the next page after a delay. Category 7 can switch between a
 * two-column grid and a plain list, and saves the choice in CacheManager.
 */
package com.jalrolix.mocha.module.netnews.CategoryNews.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.api.util.CacheManager;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newsfeed.category.adapter.NewsCardAdapter;
import com.jalrolix.mocha.module.newsfeed.category.presenter.CategoryNewsContract;
import com.jalrolix.mocha.module.newsfeed.category.presenter.CategoryNewsPresenter;
import com.jalrolix.mocha.module.newsdetail.touch.SimpleTouchHandler;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.response.NewsListResponse;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.DividerItemDecoration2;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment;
import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;
import com.jalrolix.mocha.module.newdetails.view.ItemListenerAdapter;
import com.jalrolix.mocha.module.newdetails.view.CategoryNewsView;

import java.util.ArrayList;

public class CategoryNewsFragment extends BaseFragment implements CategoryNewsView, BaseNewsAdapter.NewsLoadCallback, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.loadingView)
    View loadingView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_check_view)
    LinearLayout llCheckView;
    @BindView(R.id.sc_new)
    SwitchCompat scNew;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * Inflated in setupList but never attached to a parent; the adapter shows one of them as its
     * empty view.
     */
    View failedView, noDataView;
    boolean isRefresh;
    NewsCardAdapter adapter;
    /**
     * Last page that was received with items; it starts at 1 and onRefresh resets it to 1.
     */
    int page = 1;
    int categoryId = 0;
    String categoryName = "NetNews";
    ArrayList<NewsItem> newsList = new ArrayList<>();
    CategoryNewsContract presenter;
    /**
     * Id of the last item in the most recent non-empty result, sent with the next request;
     * onRefresh and the first load set it to 0.
     */
    long lastId;
    SimpleTouchHandler touchHandler;
    /**
     * Delayed load-more requests are posted here so that onRefresh can cancel any that are still
     * pending.
     */
    Handler loadMoreHandler = new Handler();

    /**
     * The presenter is set here, and onCreateView also creates one if it is still null when the
     * view is built.
     */
    public static CategoryNewsFragment newInstance(Bundle bundle) {
        CategoryNewsFragment categoryNewsFragment = new CategoryNewsFragment();
        categoryNewsFragment.setArguments(bundle);
        categoryNewsFragment.presenter = new CategoryNewsPresenter();
        return categoryNewsFragment;
    }

    /**
     * Builds a new adapter over newsList for the current category and wires it to the
     * RecyclerView. For category 7 it runs again on every switch change, so the touch handler is
     * replaced and the divider is added only once; isChecked matters only for category 7.
     */
    private void setupList(boolean isChecked) {
        switch (categoryId) {
            case 3:
            case 135:
                adapter = new NewsCardAdapter(getBaseActivity(), R.layout.holder_large_news, newsList, categoryId);
                // The decoration count serves as a first-call check, so repeated calls do not
                // stack dividers or replace the layout manager again.
                if (recyclerView.getItemDecorationCount() <= 0) {
                    CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(getBaseActivity(), RecyclerView.VERTICAL, false);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.addItemDecoration(new DividerItemDecoration2(getBaseActivity(), R.drawable.divider_default_tiin, true));
                }
                break;
            case 7:
                // This category can switch between a grid and a list layout
                llCheckView.setVisibility(View.VISIBLE);
                scNew.setChecked(isChecked);
                if (isChecked == false) {
                    // Unchecked gives a two-column staggered grid with extra right padding;
                    // checked gives a linear list.
                    StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), getResources().getDimensionPixelOffset(R.dimen.v5_spacing_normal), recyclerView.getPaddingBottom());
                    adapter = new NewsCardAdapter(getBaseActivity(), R.layout.holder_lady_new, newsList, categoryId);
                } else {
                    adapter = new NewsCardAdapter(getBaseActivity(), R.layout.holder_normal_news, newsList, categoryId);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                }
                // The stored value is read back in initData, and calling setupList again rebuilds
                // the adapter with the other layout over the same newsList.
                scNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        CacheManager.getInstance().put("CHECK_VIEW", isChecked);
                        setupList(isChecked);
                    }
                });
                break;
            default:
                if (recyclerView.getItemDecorationCount() <= 0) {
                    CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(getBaseActivity(), RecyclerView.VERTICAL, false);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.addItemDecoration(new DividerItemDecoration2(getBaseActivity(), R.drawable.divider_default_tiin, true));
                }
                adapter = new NewsCardAdapter(getBaseActivity(), R.layout.holder_large_news, newsList, categoryId);
                break;
        }


        adapter.setItemListenerAdapter(new ItemListenerAdapter());
        adapter.setNewsLoadCallback(this);
        adapter.setPreLoadNumber(1);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Removing the old handler first stops a rebuilt list from running onItemPressed once for
        // every handler ever added.
        if (touchHandler != null) recyclerView.removeOnItemTouchListener(touchHandler);
        touchHandler = new SimpleTouchHandler() {
            @Override
            public void onItemPressed(BaseNewsAdapter adapter, View view, int position) {
                // The position indexes newsList directly, which is why showNews keeps newsList in
                // step with the adapter's data.
                NewsItem newsItem = newsList.get(position);
                openArticle(newsItem);
            }
        };
        recyclerView.addOnItemTouchListener(touchHandler);

        // Inflated with the RecyclerView's parent for layout parameters but not attached; tapping
        // it reloads from page 1.
        noDataView = getBaseActivity().getLayoutInflater().inflate(R.layout.item_nodata, (ViewGroup) recyclerView.getParent(), false);
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        failedView = getBaseActivity().getLayoutInflater().inflate(R.layout.item_failed, (ViewGroup) recyclerView.getParent(), false);
        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    /**
     * Hides the first-load spinner and ends the refresh state; on failure, showLoadFailed uses
     * isRefresh to choose the failure view or the load-more failure.
     */
    public void onLoadFinished(boolean success) {
        loadingView.setVisibility(View.GONE);
        resetRefresh();
        if (!success) {
            showLoadFailed();
        }
    }

    @Override
    public void onLoadMore() {
        // Waits 1000 ms before fetching the next page. page only advances when that page arrives,
        // and isRefresh is cleared so the results are appended.
        loadMoreHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefresh = false;
                presenter.loadCategoryNews(categoryId, page + 1, lastId);
            }
        }, 1000);
    }

    public void onNewsLoaded(NewsListResponse response) {
        // A null response only ends the refresh state, while a response with null items is treated
        // as a failure.
        if (newsList == null) newsList = new ArrayList<>();
        resetRefresh();
        if (response != null) {
            if (response.getItems() != null) {
                showNews(response.getItems());
            } else {
                showLoadFailed();
            }
        }
    }

    /**
     * Example: with page 1 shown, onLoadMore asks for page 2. If 5 items arrive, page becomes 2,
     * the items are appended and lastId becomes the fifth item's id. If 0 items arrive, loading is
     * marked as ended and page and lastId stay the same.
     */
    public void showNews(ArrayList<NewsItem> list) {
        int count = list.size();
        if (count > 0) {
            lastId = list.get(list.size() - 1).getId();
        }
        if (isRefresh) {
            // On a refresh, an empty result shows the no-data view but does not clear newsList; a
            // non-empty result replaces both the adapter data and newsList.
            if (count == 0)
                adapter.setEmptyView(noDataView);
            else {
                newsList.clear();
                adapter.setNewData(list);
                newsList.addAll(list);
            }
        } else {
            if (count == 0)
                adapter.loadMoreEnd();
            else {
                // page advances only here, so an empty or failed load-more leaves the next request
                // asking for the same page number.
                page++;
                adapter.addData(list);
                newsList.addAll(list);
                adapter.loadMoreComplete();
            }
        }
    }

    public void showLoadFailed() {
        if (isRefresh) {
            adapter.setEmptyView(failedView);
        } else
            adapter.loadMoreFail();
    }

    protected void initData(View rootView) {
        Bundle bundle = getArguments();
        // Requires non-null arguments, which newInstance supplies; a missing CATEGORY_NAME leaves
        // the title null.
        categoryId = bundle.getInt("CATEGORY_ID", 0);
        categoryName = bundle.getString("CATEGORY_NAME");
        tvTitle.setText(categoryName);
        isRefresh = true;
        // The first page is requested only while newsList is empty, so a recreated view that still
        // holds items does not reload them.
        if (newsList == null || newsList.size() == 0) {
            lastId = 0;
            loadingView.setVisibility(View.VISIBLE);
            presenter.loadCategoryNews(categoryId, page, lastId);
        }

        layout_refresh.setColorSchemeColors(getResources().getColor(com.prisator.R.color.colorPrimary));
        layout_refresh.setOnRefreshListener(this);
        boolean showCheckView = CacheManager.getInstance().get("CHECK_VIEW", Boolean.class).booleanValue();
        // The layout choice saved by the category 7 switch listener sets the starting layout;
        // other categories ignore it.
        setupList(showCheckView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base_toolbar, viewGroup, false);
        if (presenter == null)
            presenter = new CategoryNewsPresenter();
        // Views are bound before attachView and initData because initData sets text and visibility
        // on bound views and builds the list.
        setUnbinder(ButterKnife.bind(this, rootView));
        presenter.attachView(this);
        initData(rootView);
        return rootView;
    }

    @OnClick(R.id.ivSearch)
    public void clickSearch(){
        ListUtils.openSearch(getBaseActivity(), 240);
    }

    @OnClick(R.id.btnBack)
    public void onBackClick() {
        getBaseActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter before the base class tears down the view.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Pending load-more posts are dropped so that a delayed next-page request cannot run after
        // the reset and append to the fresh page 1.
        loadMoreHandler.removeCallbacksAndMessages(null);
        isRefresh = true;
        page = 1;
        lastId = 0;
        presenter.loadCategoryNews(categoryId, page, lastId);
    }
}
