/*
 * Shows a paged, pull-to-refresh list of events and opens the detail screen for the one the user
 * picks. onCreateView binds the views, attaches the presenter and runs initViews, which builds the
 * adapter and requests page 1 at once. Results arrive through onDataReceived or onLoadFinished.
 * The refreshing flag decides whether a result replaces the list or is appended, and page counts
 * up from 1. The CATEGORY_ID and CATEGORY_NAME values passed on selection are the keys
 * EventDetailFragment reads in initViews.
 */
package com.jalrolix.mocha.module.netnews.EventNews.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.listener.ChangeListener;
import app.util.ListUtils;
import app.util.MoreMenus;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.boxevent.adapter.BoxEventNewsAdapter;
import com.jalrolix.mocha.module.event.presenter.EventPresenter;
import com.jalrolix.mocha.module.event.presenter.EventView;
import com.jalrolix.mocha.module.newsdetail.model.ItemWithDetails;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.newsdetail.listener.NewsActionListener;
import com.jalrolix.mocha.module.netnews.activity.NetNewsActivity;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment;
import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;
import com.jalrolix.mocha.module.newdetails.view.CategoryNewsView;
import com.jalrolix.mocha.module.newdetails.view.ItemListenerAdapter;
import com.jalrolix.mocha.module.response.ItemsResponse;

import java.util.ArrayList;

public class EventFragment extends BaseFragment implements CategoryNewsView, BaseNewsAdapter.NewsLoadCallback, SwipeRefreshLayout.OnRefreshListener, NewsActionListener {

    @BindView(R.id.loadingView)
    View loadingView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    EventView presenter;
    /**
     * Kept in step with the adapter's rows, and used by onCountUpdated to look up the picked event
     * by position.
     */
    ArrayList<ItemWithDetails> items = new ArrayList<>();
    BoxEventNewsAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * True while the next result replaces the list. onLoadMore clears it so that results are
     * appended.
     */
    boolean refreshing;
    int page = 1;

    View noDataView;
    View failedView;

    /**
     * Sets the presenter up front. onCreateView also creates one if the field is still null.
     */
    public static EventFragment newInstance() {
        EventFragment fragment = new EventFragment();
        fragment.presenter = new EventPresenter();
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
     * A null response only stops the spinner. A null event list counts as a failure, and any
     * non-null list, even an empty one, goes to showItems.
     */
    public void onDataReceived(ItemsResponse response) {
        if (items == null) {
            items = new ArrayList<>();
        }
        resetRefresh();
        if (response != null) {
            ArrayList<ItemWithDetails> listEvents = response.getItems();
            if (listEvents != null) {
                showItems(listEvents);
            } else {
                showFailedView();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Waits one second, then advances the page and clears refreshing so that showItems appends
        // what comes back.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = page + 1;
                refreshing = false;
                presenter.loadData(page);
            }
        }, 1000);
    }

    /**
     * The parameter shadows the field. Example: a refresh returning 5 events shows those 5, and a
     * later load-more returning 3 adds them after, giving 8 rows and 8 kept items. An empty page
     * ends load-more, or shows the no-data view during a refresh.
     */
    public void showItems(ArrayList<ItemWithDetails> items) {
        int adapterSize = items.size();
        if (refreshing) {
            if (adapterSize == 0) {
                adapter.setEmptyView(noDataView);
            } else {
                this.items.clear();
                adapter.setNewData(items);
                this.items.addAll(items);
            }
        } else {
            if (adapterSize == 0) {
                adapter.loadMoreEnd();
            } else {
                adapter.addData(items);
                this.items.addAll(items);
                adapter.loadMoreComplete();
            }
        }
    }

    /**
     * During a refresh, a failure fills the list area with the retry view. During load-more, only
     * the footer shows the failure.
     */
    public void showFailedView() {
        if (refreshing) {
            adapter.setEmptyView(failedView);
        } else {
            adapter.loadMoreFail();
        }
    }

    /**
     * Unlike the detail screen, the divider is added on every call and page 1 is requested
     * immediately rather than posted with a delay.
     */
    protected void initViews(View view) {
        tvTitle.setText(R.string.title_event);
        int colorPrimary = getResources().getColor(com.prisator.R.color.colorPrimary);
        layout_refresh.setColorSchemeColors(colorPrimary);
        layout_refresh.setOnRefreshListener(this);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Built over the kept items list, so rows already loaded survive a rebuilt view.
        adapter = new BoxEventNewsAdapter(getBaseActivity(), items, this);
        adapter.setItemListener(new ItemListenerAdapter());
        adapter.setLoadCallback(this);
        adapter.setLoadState(1);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getBaseActivity(), layoutManager.getOrientation());
        itemDecoration.setDrawable(getBaseActivity().getResources().getDrawable(R.drawable.divider_vertical));
        recyclerView.addItemDecoration(itemDecoration);

        // tapping the empty or error view reloads the list
        noDataView = getBaseActivity().getLayoutInflater().inflate(R.layout.item_nodata, (ViewGroup)recyclerView.getParent(), false);
        noDataView.setOnClickListener(v -> onRefresh());
        failedView = getBaseActivity().getLayoutInflater().inflate(R.layout.item_failed, (ViewGroup)recyclerView.getParent(), false);
        failedView.setOnClickListener(v -> onRefresh());

        // Set before the first request so that its result replaces the list.
        refreshing = true;
        if (items == null || items.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            presenter.loadData(page);
        }
    }

    @Override
    public void onCountUpdated(int position) {
        // Does nothing when there is no activity to navigate from.
        if (getBaseActivity() == null) return;
        ItemWithDetails eventItem = items.get(position);
        // open the event detail screen, inside the news activity when already there
        if (getBaseActivity() instanceof NetNewsActivity) {
            Bundle bundle = new Bundle();
            bundle.putInt("CATEGORY_ID", eventItem.getCategoryId());
            bundle.putString("CATEGORY_NAME", eventItem.getCategoryName());
            ((NetNewsActivity) getBaseActivity()).showFragment(10, bundle, true);
        } else {
            Intent intent = new Intent(getBaseActivity(), NetNewsActivity.class);
            intent.putExtra("CATEGORY_ID", eventItem.getCategoryId());
            intent.putExtra("CATEGORY_NAME", eventItem.getCategoryName());
            intent.putExtra("KEY_TAB", 10);
            getBaseActivity().startActivity(intent);
        }
    }

    @OnClick(R.id.ivSearch)
    public void clickSearch() {
        ListUtils.openSearch(getBaseActivity(), 240);
    }

    @Override
    public void onItemClicked(NewsItem item) {
        item.setSourceType(4);
        super.openArticle(item);
    }

    @Override
    public void onItemLongClicked(NewsItem item) {
        MoreMenus.showSharedItemMenu(getBaseActivity(), item, new ChangeListener() {
            @Override
            public void onItemChanged(Object item, int position) {
                onFavoriteAction(item, position);
            }
        });
    }

    @OnClick(R.id.btnBack)
    public void onBackClick() {
        getBaseActivity().onBackPressed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event, container, false);
        // Covers a fragment created without newInstance, for example one recreated by the system.
        if (presenter == null) {
            presenter = new EventPresenter();
        }
        // Views must be bound before attachView and initViews use them.
        setUnbinder(ButterKnife.bind(this, view));
        presenter.attachView(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detached first so that the presenter stops calling back once the views are gone.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1 and replaces the list, whether triggered by the swipe gesture or by a
        // tap on the no-data or failed view.
        refreshing = true;
        page = 1;
        presenter.loadData(page);
    }
}
