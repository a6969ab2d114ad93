/*
 * Shows a titled, vertically scrolling list of TiinThematic blocks. The blocks are loaded page by
 * page through a CategoryNowView presenter, with swipe-to-refresh, load-more at the end, and empty
 * or failed placeholder views that retry when tapped. onCreateView binds the views and attaches
 * the presenter, then setupViews reads the "title" argument and requests page 1 in refresh mode.
 * Results come back through onItemsLoaded and onLoadComplete. The isRefresh flag, set by whichever
 * of setupViews, onRefresh or onLoadMore ran last, decides whether results replace the list or are
 * appended, and which error view is shown.
 */
package com.jalrolix.mocha.module.tiin.categorynow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.listener.ChangeListener;
import app.util.ListUtils;
import app.util.MoreMenus;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.news.categorynow.adapter.CategoryBlockAdapter;
import com.jalrolix.mocha.module.news.categorynow.presenter.CategoryNowPresenter;
import com.jalrolix.mocha.module.news.categorynow.presenter.CategoryNowView;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.tiin.model.TiinThematic;
import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;
import com.jalrolix.mocha.module.newdetails.view.ItemListenerAdapter;
import com.jalrolix.mocha.module.tiin.activitytiin.TiinActivity;
import com.jalrolix.mocha.module.tiin.base.BaseFragment;
import com.jalrolix.mocha.module.tiin.base.BaseView;
import com.jalrolix.mocha.module.tiin.base.callback.TiinAdapterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's item and load-more listener and as the swipe layout's refresh listener,
 * so every list callback lands on this fragment.
 */
public class CategoryNowTiinFragment extends BaseFragment implements BaseView, TiinAdapterListener, BaseNewsAdapter.NewsLoadCallback, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set by ButterKnife.bind in onCreateView. onDestroyView calls unbind, which nulls the bound
     * views and throws if it is called a second time.
     */
    Unbinder unbinder;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerViewCate;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    private CategoryNowView presenter;
    private CategoryBlockAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Kept alongside the adapter's data: cleared and refilled when refresh results arrive, and
     * extended when load-more results arrive.
     */
    private List<TiinThematic> items = new ArrayList<>();
    private String title;
    /**
     * True while the pending request is a page-1 reload and false after onLoadMore. showItems and
     * showLoadError read it to pick between replacing the list and appending to it.
     */
    private boolean isRefresh;
    /**
     * Last page shown. It rises only when a non-empty load-more page arrives. Example: on page 1,
     * onLoadMore asks for 2; five blocks arriving make page 2, while an empty reply keeps 1 and
     * shows no-more-data.
     */
    private int page = 1;
    /**
     * Placeholder views inflated in setupViews and passed to adapter.showEmptyView; tapping either
     * one reruns onRefresh.
     */
    View noDataView;
    View failedView;
    @BindView(R.id.loadingView)
    View loadingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_category_tiin, container, false);
        // Binding must come before setupViews, which reads tvTitle, recyclerViewCate and
        // loadingView.
        unbinder = ButterKnife.bind(this, mRoot);
        // The presenter survives view recreation, but attachView runs each time so results reach
        // the current view.
        if (presenter == null) {
            presenter = new CategoryNowPresenter();
        }
        presenter.attachView(this);
        setupViews();

        return mRoot;
    }

    /**
     * Callers pass a Bundle whose "title" string becomes the header text.
     */
    public static CategoryNowTiinFragment newInstance(Bundle args) {
        CategoryNowTiinFragment fragment = new CategoryNowTiinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViews() {
        Bundle bundle = getArguments();
        // Without arguments, tvTitle keeps its layout visibility and title stays null.
        if (bundle != null) {
            title = bundle.getString("title");
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        if (layout_refresh != null) {
            layout_refresh.setColorSchemeColors(getResources().getColor(R.color.colorNewBg));
        }

        // The first load counts as a refresh, so its result replaces the list or shows the no-data
        // view.
        isRefresh = true;
        presenter.loadCategory(page, 3);

        // The adapter is built over the same items list that showItems maintains.
        adapter = new CategoryBlockAdapter(getTiinActivity(), R.layout.holder_tiin_event, items, this);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerViewCate.setHasFixedSize(true);
        recyclerViewCate.setLayoutManager(layoutManager);

        // Khởi tạo recycler view
        recyclerViewCate.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemListener(new ItemListenerAdapter());
        adapter.setAdapterListener(this);
        adapter.setDisplayMode(1);
        recyclerViewCate.setAdapter(adapter);

        // Inflated with the RecyclerView's parent for layout params but not attached; the adapter
        // decides where to show it.
        noDataView = getBaseActivity().getLayoutInflater().inflate(R.layout.item_nodata,
                (ViewGroup) recyclerViewCate.getParent(), false);
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });

        failedView = getBaseActivity().getLayoutInflater().inflate(R.layout.item_failed,
                (ViewGroup) recyclerViewCate.getParent(), false);
        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });

        layout_refresh.setOnRefreshListener(this);
    }

    /**
     * Four cases. Refresh with zero blocks shows noDataView. Refresh with blocks replaces the
     * rows. Load-more with zero shows no-more-data. Load-more with blocks appends them and
     * advances page.
     */
    public void showItems(List<TiinThematic> thematicList) {
        int size = thematicList.size();
        if (isRefresh) {
            if (size == 0) {
                adapter.showEmptyView(noDataView);
            } else {
                items.clear();
                // The adapter receives thematicList itself, while items is cleared and refilled
                // with the same elements.
                adapter.setItems(thematicList);
                items.addAll(thematicList);
            }
        } else {
            if (size == 0) {
                adapter.showNoMoreData();
            } else {
                page++;
                adapter.addItems(thematicList);
                items.addAll(thematicList);
                adapter.hideLoadMore();
            }
        }
    }

    /**
     * The loadingView null check covers a callback that arrives after unbind has cleared the
     * field. A failure is routed to showLoadError, which picks a view by isRefresh.
     */
    public void onLoadComplete(boolean isSuccess) {
        if (loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        hideRefresh();
        if (!isSuccess) {
            showLoadError();
        }
    }

    /**
     * Opens TiinActivity with key 5, the tapped category id and its title, so a block header leads
     * to that category's own list.
     */
    @Override
    public void showToast(String title, int cateId) {
        Intent intent = new Intent(getBaseActivity(), TiinActivity.class);
        intent.putExtra("key", 5);
        intent.putExtra("idcategory", cateId);
        intent.putExtra("title", title);
        getBaseActivity().startActivity(intent);
    }

    @Override
    public void onItemClick(TiinArticle entry) {
        openTiinDetail(entry);
    }

    @Override
    public void onMoreClick(TiinArticle entry) {
        // Share-only menu; the chosen action goes to BaseFragment's handleAction.
        MoreMenus.showShareOnlyMenu(getBaseActivity(), entry, new ChangeListener() {
            @Override
            public void onItemChanged(Object entry, int action) {
                handleAction(entry, action);
            }
        });
    }

    @Override
    public void onHashtagClick(TiinArticle entry) {
        // Hashtag taps open TiinActivity with the fixed category id 10001, passing the hashtag
        // slug and using the hashtag name as title.
        Intent intent = new Intent(getBaseActivity(), TiinActivity.class);
        intent.putExtra("key", 5);
        intent.putExtra("idcategory", 10001);
        intent.putExtra("hashtag", entry.getHasTagSlug());
        intent.putExtra("title", entry.getHasTagName());
        getBaseActivity().startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super clears the bound view fields, so later presenter callbacks see
        // null views.
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 means the next load-more after a refresh asks for page 2 again.
        isRefresh = true;
        page = 1;
        presenter.loadCategory(page, 3);
    }

    @Override
    public void onLoadMore() {
        // page moves forward only when the next page arrives. Only onRefresh sets it back to 1.
        isRefresh = false;
        presenter.loadCategory(page + 1, 3);
    }

    @OnClick(R.id.btnBack)
    public void onClickBack(){
        getBaseActivity().onBackPressed();
    }

    @OnClick(R.id.ivSearch)
    public void onItemClickSearch(){
        // Opens the shared search screen, passing 268 as the second argument.
        ListUtils.openSearch(getBaseActivity(), 268);
    }

    /**
     * A failed first page or refresh replaces the list with failedView, whose tap retries. A
     * failed load-more only marks the load-more row as failed, so rows already shown stay.
     */
    public void showLoadError() {
        if (isRefresh) {
            adapter.showEmptyView(failedView);
        } else {
            adapter.showLoadMoreError();
        }
    }

    /**
     * A null list counts as a failure and an empty one as no data. hideRefresh runs first in both
     * cases so the swipe spinner always stops.
     */
    public void onItemsLoaded(List<TiinThematic> entries) {
        if (items == null) {
            items = new ArrayList<>();
        }
        hideRefresh();
        if (entries != null) {
            showItems(entries);
        } else {
            showLoadError();
        }
    }
}
