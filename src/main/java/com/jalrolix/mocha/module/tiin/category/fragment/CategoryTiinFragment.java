/*
 * Fragment that shows one paged list of Tiin articles and picks both the data source and the row
 * layout from its "idcategory" and "hashtag" arguments. onCreateView binds the views, attaches the
 * presenter and runs initData, which sends the first page request and builds the adapter.
 * showList, showListResponse, showFailed and onLoadFinished bring results back into the adapter.
 * The refreshing flag decides whether a result replaces the list (first load and swipe refresh) or
 * is appended (load more), and page counts the pages taken in.
 */
package com.jalrolix.mocha.module.tiin.category.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import com.lumitel.superapp.R;
import app.util.ListUtils;
import app.util.MoreMenus;
import app.listener.ChangeListener;
import com.jalrolix.mocha.module.keeng.widget.DividerItemDecoration2;
import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;
import com.jalrolix.mocha.module.newdetails.view.ItemListenerAdapter;
import com.jalrolix.mocha.module.tiin.activitytiin.TiinActivity;
import com.jalrolix.mocha.module.tiin.base.BaseFragment;
import com.jalrolix.mocha.module.tiin.base.BaseView;
import com.jalrolix.mocha.module.tiin.base.callback.TiinItemListener;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.tiin.model.TiinThematic;
import com.jalrolix.mocha.module.tiin.newslist.adapter.NewsAdapter;
import com.jalrolix.mocha.module.tiin.category.presenter.CategoryTiinPresenter;
import com.jalrolix.mocha.module.tiin.category.presenter.CategoryTiinView;

import java.util.ArrayList;
import java.util.List;

public class CategoryTiinFragment extends BaseFragment implements BaseView, BaseNewsAdapter.NewsLoadCallback, SwipeRefreshLayout.OnRefreshListener, TiinItemListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerviewCategory;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * Inflated in initData; it becomes the adapter's empty view when a first load or refresh
     * fails, and tapping it refreshes.
     */
    View failedView;
    /**
     * Shown as the empty view when a first load or refresh returns no articles; tapping it
     * refreshes.
     */
    View noDataView;
    @BindView(R.id.loadingView)
    View loadingView;
    private NewsAdapter adapter;
    /**
     * Created once and kept if the view is rebuilt, but attached to the new view on each
     * onCreateView.
     */
    private CategoryTiinView presenter;
    /**
     * The fragment's own list of shown articles; the adapter is built on it and addItems keeps it
     * in step.
     */
    private List<TiinArticle> items;
    /**
     * Assigned only in the linear-layout branches of initData.
     */
    private LinearLayoutManager layoutManager;
    private String title;
    Unbinder unbinder;
    /**
     * 1-based page number. Reset to 1 on refresh and incremented when a load-more page arrives.
     */
    private int page = 1;
    /**
     * Holds delayed load-more requests so that onRefresh can cancel them.
     */
    private Handler loadMoreHandler = new Handler();
    /**
     * True while the next result should replace the list, false once a load-more has run; addItems
     * and showFailed branch on it.
     */
    private boolean refreshing = false;
    /**
     * Stays -1 when the argument is missing, which selects the most-viewed source unless a hashtag
     * is given.
     */
    private int categoryId = -1;
    private String hashtag;
    /**
     * Arguments are read back in initData under "title", "idcategory" and "hashtag".
     */
    public static CategoryTiinFragment newInstance(Bundle bundle) {
        CategoryTiinFragment fragment = new CategoryTiinFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Needs the bound views and an attached presenter, so it runs at the end of onCreateView.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            tvTitle.setVisibility(View.VISIBLE);
            categoryId = bundle.getInt("idcategory", -1);
            // A missing hashtag becomes "", which TextUtils.isEmpty treats like null.
            hashtag = bundle.getString("hashtag", "");
            tvTitle.setText(title);
        }
        items = new ArrayList<>();
        refreshing = true;
        if (layout_refresh != null) {
            layout_refresh.setColorSchemeColors(getResources().getColor(R.color.colorNewBg));
        }
        if (items == null || items.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            // Source choice, checked in this order and repeated in onLoadMore and onRefresh: ids
            // in this fixed set load by category, then a non-empty hashtag loads a hashtag page,
            // then -1 loads most-viewed, and any other id loads an event. For example, the hashtag
            // screen opened by onHashtagClick has id 10001, which is outside the set, so its slug
            // selects loadCategoryPage.
            if (categoryId == 9 || categoryId == 8 || categoryId == 2 || categoryId == 11 || categoryId == 4
                    || categoryId == 10 || categoryId == 3 || categoryId == 6 || categoryId == 93 || categoryId == 12 || categoryId == 5 || categoryId == 94
                    || categoryId == 120) {
                presenter.loadTiinByCategory(categoryId, page, 10);
                } else if (!TextUtils.isEmpty(hashtag)){
                    presenter.loadCategoryPage(page, hashtag);
            } else if (categoryId == -1) {
                presenter.loadMostView(0, 0, page, 10);
            } else if (categoryId != -1) {
                presenter.loadEvent(categoryId, page, 10);
            }
        }
        // Ids 101 and 6 get a two-column staggered grid, held in a local manager rather than the
        // layoutManager field.
        if (categoryId == 101 || categoryId == 6) {
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerviewCategory.setLayoutManager(layoutManager);
            // Only the right padding changes, set to the normal spacing so the grid's last column
            // has an edge gap.
            recyclerviewCategory.setPadding(recyclerviewCategory.getPaddingLeft(), recyclerviewCategory.getPaddingTop(), getResources().getDimensionPixelOffset(R.dimen.v5_spacing_normal), recyclerviewCategory.getPaddingBottom());
            adapter = new NewsAdapter(getBaseActivity(), R.layout.holder_lady_new, items, categoryId, this);
        } else if (categoryId == 94) {
            layoutManager = new LinearLayoutManager(getTiinActivity());
            // The divider and manager are set only when the recycler has no decoration yet, so
            // dividers do not stack.
            if (recyclerviewCategory.getItemDecorationCount() <= 0) {
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerviewCategory.setLayoutManager(layoutManager);
                recyclerviewCategory.addItemDecoration(new DividerItemDecoration2(getBaseActivity(), R.drawable.divider_default_tiin, true));
            }
            // Row layouts differ by branch: video rows for 94, large rows for the fixed id set,
            // special rows for all other ids.
            adapter = new NewsAdapter(getTiinActivity(), R.layout.holder_large_video_tiin, items, categoryId, this);
        } else if (categoryId == 9 || categoryId == 8 || categoryId == 2 || categoryId == 120 || categoryId == 11 || categoryId == 4
                || categoryId == 10 || categoryId == 3 || categoryId == 93 || categoryId == 12 || categoryId == 5) {

            layoutManager = new LinearLayoutManager(getTiinActivity());
            if (recyclerviewCategory.getItemDecorationCount() <= 0) {
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerviewCategory.setLayoutManager(layoutManager);
                recyclerviewCategory.addItemDecoration(new DividerItemDecoration2(getBaseActivity(), R.drawable.divider_default_tiin, true));
            }
            adapter = new NewsAdapter(getTiinActivity(), R.layout.holder_large_tiin, items, categoryId, this);
        } else {
            layoutManager = new LinearLayoutManager(getTiinActivity());
            if (recyclerviewCategory.getItemDecorationCount() <= 0) {
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerviewCategory.setLayoutManager(layoutManager);
                recyclerviewCategory.addItemDecoration(new DividerItemDecoration2(getBaseActivity(), R.drawable.divider_default_tiin, true));
            }
            adapter = new NewsAdapter(getTiinActivity(), R.layout.holder_special_tiin, items, categoryId, this);
        }
        recyclerviewCategory.setHasFixedSize(true);
        recyclerviewCategory.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemListener(new ItemListenerAdapter());
        // Load-more requests from the adapter come back to onLoadMore.
        adapter.setLoadCallback(this);
        adapter.setFragmentType(1);
        recyclerviewCategory.setAdapter(adapter);
        // Inflated against the recycler's parent only for its layout params and not attached; the
        // adapter shows it when set as the empty view.
        noDataView = getBaseActivity().getLayoutInflater().inflate(R.layout.item_nodata, (ViewGroup) recyclerviewCategory.getParent(), false);
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        failedView = getBaseActivity().getLayoutInflater().inflate(R.layout.item_failed, (ViewGroup) recyclerviewCategory.getParent(), false);
        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        // Swipe gestures call onRefresh.
        layout_refresh.setOnRefreshListener(this);
    }
    /**
     * Hides the loading view and refresh spinner, then shows the failure state on an unsuccessful
     * load. The null check covers calls that arrive after unbind has cleared the views.
     */
    public void onLoadFinished(boolean success) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        hideRefresh();
        if (!success) {
            showFailed();
        }
    }
    @Override
    public void onLoadMore() {
        // The next page is requested after a 1 second delay. The page number is increased only when
        // that page arrives, so a failed page is asked for again.
        loadMoreHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag makes the coming result append in addItems, and makes a
                // failure call loadMoreFail instead of replacing the list.
                refreshing = false;
                if (categoryId == 9 || categoryId == 8 || categoryId == 2 || categoryId == 11 || categoryId == 4
                        || categoryId == 10 || categoryId == 3 || categoryId == 6 || categoryId == 93 || categoryId == 12 || categoryId == 5 || categoryId == 94
                        || categoryId == 120) {
                    // Asks for the page after the last one taken in; with page at 3 this requests
                    // page 4.
                    presenter.loadTiinByCategory(categoryId, page + 1, 10);
                } else if (!TextUtils.isEmpty(hashtag)) {
                    presenter.loadCategoryPage(page + 1, hashtag);
                } else if (categoryId == -1) {
                    presenter.loadMostView(0, 0, page + 1, 10);
                } else if (categoryId != -1) {
                    presenter.loadEvent(categoryId, page + 1, 10);
                }
            }
        }, 1000);
    }
    /**
     * A null list counts as failure; any non-null list, even an empty one, goes to addItems.
     */
    public void showList(List<TiinArticle> response) {
        if (items == null) {
            items = new ArrayList<>();
        }
        hideRefresh();
        if (response != null) {
            addItems(response);
        } else {
            showFailed();
        }
    }
    /**
     * Same as showList for a TiinThematic reply, taking its article list.
     */
    public void showListResponse(TiinThematic response) {
        if (items == null) {
            items = new ArrayList<>();
        }
        hideRefresh();
        if (response != null) {
            addItems(response.getArticles());
        } else {
            showFailed();
        }
    }
    /**
     * The parameter shadows the field: items is the newly loaded page and this.items is the
     * fragment's list.
     */
    public void addItems(List<TiinArticle> items) {
        int size = items.size();
        if (refreshing) {
            // A refresh that returns nothing clears the list and shows noDataView.
            if (size == 0) {
                this.items.clear();
                adapter.setNewData(items);
                adapter.setEmptyView(noDataView);
            } else {
                // A refresh with data replaces both the adapter contents and the fragment's list,
                // leaving page as set by onRefresh.
                this.items.clear();
                adapter.setNewData(items);
                this.items.addAll(items);
            }
        } else {
            // An empty load-more page ends paging and leaves page alone. A page with data adds one
            // to page, appends it and reopens load-more: with page at 2, five new articles make
            // page 3 and the next request asks for 4.
            if (size == 0) {
                adapter.loadMoreEnd();
            } else {
                page++;
                adapter.addData(items);
                this.items.addAll(items);
                adapter.loadMoreComplete();
            }
        }
    }
    /**
     * A failure during a first load or refresh shows failedView; a failed load-more lets the
     * adapter offer a retry of the same page.
     */
    public void showFailed() {
        if (refreshing) {
            adapter.setEmptyView(failedView);
        } else {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onMoreClick(TiinArticle tiinArticle) {
        // Share-only menu whose chosen action code goes to BaseFragment.handleAction, which reacts
        // to codes 655 and 192.
        MoreMenus.showShareOnlyMenu(getBaseActivity(), tiinArticle, new ChangeListener() {
            @Override
            public void onItemChanged(Object object, int action) {
                handleAction(object, action);
            }
        });
    }
    @Override
    public void onHashtagClick(TiinArticle hashTagTiin) {
        // Opens a new TiinActivity with the same "idcategory", "hashtag" and "title" keys that
        // initData reads, so the hashtag slug selects the hashtag source there.
        Intent intent = new Intent(getBaseActivity(), TiinActivity.class);
        intent.putExtra("key", 5);
        intent.putExtra("idcategory", 10001);
        intent.putExtra("hashtag", hashTagTiin.getHasTagSlug());
        intent.putExtra("title", hashTagTiin.getHasTagName());
        getBaseActivity().startActivity(intent);
    }

    @Override
    public void onItemClick(TiinArticle tiinArticle) {
        // Which screen opens depends on the host, as decided in BaseFragment.openTiinDetail.
        openTiinDetail(tiinArticle);
    }

    @OnClick(R.id.btnBack)
    public void onClickBack() {
        // Finishes the host, taken as a TiinActivity.
        getTiinActivity().finish();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category_tiin, container, false);
        // Reused when the view is rebuilt, so the presenter is not created twice.
        if (presenter == null) {
            presenter = new CategoryTiinPresenter();
        }
        // Binding must come before initData, which uses the title, recycler, loading view and
        // refresh layout.
        unbinder = ButterKnife.bind(this, v);
        // Attached before initData because initData sends the first request.
        presenter.attachView(this);
        initData();
        return v;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view, including the base layout_refresh, and removes the
        // button listeners.
        unbinder.unbind();
    }
    @OnClick(R.id.ivSearch)
    public void onItemClickSearch() {
        // Opens search through ListUtils from the host activity.
        ListUtils.openSearch(getBaseActivity(), 268);
    }

    /**
     * On refresh all views while swipe to refresh
     */
    @Override
    public void onRefresh() {
        // A load-more still waiting out its 1 second delay would otherwise clear refreshing and
        // request page 2, turning this refresh's reply into an append.
        loadMoreHandler.removeCallbacksAndMessages(null);
        refreshing = true;
        page = 1;
        if (categoryId == 9 || categoryId == 8 || categoryId == 2 || categoryId == 11 || categoryId == 4
                || categoryId == 10 || categoryId == 3 || categoryId == 6 || categoryId == 93 || categoryId == 12 || categoryId == 5 || categoryId == 94
                || categoryId == 120) {
            // The literal 1 matches page, which was just reset.
            presenter.loadTiinByCategory(categoryId, 1, 10);
        } else if (!TextUtils.isEmpty(hashtag)) {
            presenter.loadCategoryPage(page, hashtag);
        }else if (categoryId == -1) {
            presenter.loadMostView(0, 0, page, 10);
        } else if (categoryId != -1) {
            presenter.loadEvent(categoryId, page, 10);
        }
    }
}
