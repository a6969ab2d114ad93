/*
 * Shows news as a tabbed pager with two fixed pages (home news, then latest news) followed by one
 * page per named category. loadCategories picks the category source: a fresh fetch through
 * NewsService when NewsUtils reports a new day or the cache is empty, otherwise the cached list.
 * On failure, CommonUtils supplies a local list if nothing is loaded yet. Every source ends in
 * setupTabs, which rebuilds the adapter, wires pager and tabs, and sets tab mode and visibility.
 * Loads start 300 ms after onActivityCreated, on retry, on a network refresh with no categories,
 * and when the fragment becomes visible and ready. An EventBus TabRefreshEvent scrolls the current
 * page.
 */
package com.jalrolix.mocha.v5.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import app.game.iq.http.HttpCallback;
import app.api.util.CacheManager;
import app.listener.DebouncedClickListener;
import app.util.AnalyticsTracker;
import app.util.ListUtils;
import app.util.Logger;
import app.news.service.NewsService;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.newsdetail.model.NewsCategory;
import com.jalrolix.mocha.module.response.ListResponse;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.news.NewsUtils;
import com.jalrolix.mocha.module.netnews.ChildNews.fragment.ChildNewsFragment;
import com.jalrolix.mocha.module.netnews.HomeNews.fragment.HomeNewsFragment;
import com.jalrolix.mocha.module.netnews.activity.NetNewsActivity;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment;
import com.jalrolix.mocha.module.newdetails.utils.CommonUtils;
import com.jalrolix.mocha.module.newdetails.utils.NetNewsPreferences;
import com.jalrolix.mocha.module.newdetails.utils.NewsReadingState;
import com.jalrolix.mocha.ui.LoadingView;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabNewsFragmentV2 extends BaseTabFragment implements ViewPager.OnPageChangeListener,
        TabLayout.OnTabSelectedListener, ChannelRefreshListener {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.layout_action_bar)
    View viewActionBar;
    @BindView(R.id.loading_view_tab)
    LoadingView loadingView;
    @BindView(R.id.iv_more)
    View ivMore;
    @BindView(R.id.iv_search)
    View viewSearch;
    @BindView(R.id.tv_tab_name)
    TextView tvTabName;
    /**
     * Categories backing pages 2 and up: page p shows categories.get(p - 2), so this list must
     * stay in page order with unnamed entries already removed.
     */
    private ArrayList<NewsCategory> categories;
    /**
     * Replaced with a new adapter on each setupTabs call, so references from getPagerAdapter can
     * go stale after a reload.
     */
    private DetailPagerAdapter pagerAdapter;
    /**
     * Starts at -1 so the first onPageSelected call, even for page 0, counts as a change and is
     * logged.
     */
    private int lastSelectedPage = -1;

    private void reloadAfterDelayFromModule() {
        loadCategories(true);
    }

    private void reloadAfterDelayFromHome() {
        loadCategories(true);
    }

    /**
     * Asks NetNewsActivity for tab 6: shown in place when it is already the host, otherwise
     * started with the same value under KEY_TAB.
     */
    private void openNetNewsTab(View view) {
        if (activity == null) return;
        if (activity instanceof NetNewsActivity) {
            ((NetNewsActivity) activity).showFragment(6, null, true);
        } else {
            Intent intent = new Intent(activity, NetNewsActivity.class);
            intent.putExtra("KEY_TAB", 6);
            activity.startActivity(intent);
        }
    }

    /**
     * Fetches categories over the network; each callback updates categories, the tabs and the
     * loading view on its own.
     */
    private void fetchCategories() {
        NewsService service = new NewsService(ApplicationController.getInstance());
        service.getCategory(new HttpCallback() {
            @Override
            public void onFailure(String mgs) {
                super.onFailure(mgs);
                // The local fallback is used only when nothing is loaded yet, so tabs already on
                // screen survive a failed refresh.
                if (ListUtils.isEmpty(categories)) {
                    categories = CommonUtils.getCategoryNews(activity);
                    setupTabs(categories);
                }
                if (loadingView != null) {
                    loadingView.loadFinish();
                }
            }

            @Override
            public void onSuccess(String msg) {
                if (categories == null) {
                    categories = new ArrayList<>();
                } else
                    categories.clear();
                // Gson returns null for a null message, which leads to the local fallback below.
                ListResponse listResponse = new Gson().fromJson(msg, ListResponse.class);
                if (listResponse != null) {
                    categories = listResponse.getData();
                    setupTabs(categories);
                    // Caches the whole response under the same key loadCategories reads from, so
                    // later loads on the same day skip the network.
                    CacheManager.getInstance().put("list_category_v5", listResponse);
                } else {
                    // Returns before the loading view is updated, so it keeps its current state
                    // when the activity is gone.
                    if (activity == null) {
                        return;
                    }
                    categories = CommonUtils.getCategoryNews(activity);
                    setupTabs(categories);
                }

                // An empty body shows the empty state even though the fallback tabs may already
                // have been set up.
                if (ListUtils.isEmptyString(msg)) {
                    if (loadingView != null) {
                        loadingView.loadEmpty();
                    }
                } else {
                    if (loadingView != null) {
                        loadingView.loadFinish();
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                hidden = true;
            }
        });
    }

    /**
     * Chooses the category source. Only a forced call shows the loading state, and it does so
     * before the activity check, so with no activity the spinner stays up.
     */
    private void loadCategories(boolean isForceRefresh) {
        if (isForceRefresh && loadingView != null) {
            loadingView.loadBegin();
        }
        if (activity == null) {
            return;
        }
        // The time is stored under TIME_CATEGORY before the fetch, so a failed fetch still counts
        // the day as handled and later calls read the cache.
        if (NewsUtils.isNewDay(activity)) {
            long currentTime = System.currentTimeMillis();
            NetNewsPreferences.create(activity).putLong("TIME_CATEGORY", currentTime);
            fetchCategories();
        } else {
            // use the cached category list when it is not empty
            ListResponse listResponse = CacheManager.getInstance().get("list_category_v5", ListResponse.class);
            if (listResponse != null && listResponse.getData() != null && listResponse.getData().size() != 0) {
                categories = listResponse.getData();
                setupTabs(categories);
                // Still needed after the size check above: setupTabs drops unnamed entries, so a
                // cached list whose entries all lack names ends up empty here.
                if (ListUtils.isEmpty(categories)) {
                    if (loadingView != null) {
                        loadingView.loadEmpty();
                    }
                } else {
                    if (loadingView != null) {
                        loadingView.loadFinish();
                    }
                }
                hidden = true;
            } else {
                fetchCategories();
            }
        }
    }

    /**
     * Uses an empty argument bundle; the fragment reads no arguments.
     */
    public static TabNewsFragmentV2 newInstance() {
        Bundle args = new Bundle();
        TabNewsFragmentV2 fragment = new TabNewsFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds every page. The parameter hides the field, but every caller passes the field
     * itself, so removals here also trim the field and keep the position - 2 mapping in
     * onPageSelected aligned with the pages.
     */
    private void setupTabs(ArrayList<NewsCategory> categories) {
        if (!isAdded()) return;
        if (categories == null) {
            return;
        }
        pagerAdapter = new DetailPagerAdapter(getChildFragmentManager());

        // drop categories that are missing or have no name
        for (int i = categories.size() - 1; i >= 0; i--) {
            if (categories.get(i) == null || TextUtils.isEmpty(categories.get(i).getName())) {
                categories.remove(i);
            }
        }
        pagerAdapter.addPage(HomeNewsFragment.newInstance(), getString(R.string.home_news));

        Bundle bundle = new Bundle();
        // ID 0 marks the latest-news page, as opposed to a real category ID.
        bundle.putInt("CATEGORY_ID", 0);
        pagerAdapter.addPage(ChildNewsFragment.newInstance(bundle),
                getString(R.string.latest_news));

        for (int i = 0; i < categories.size(); i++) {
            NewsCategory category = categories.get(i);
            Bundle bundle1 = new Bundle();
            bundle1.putInt("CATEGORY_ID", category.getId());
            pagerAdapter.addPage(ChildNewsFragment.newInstance(bundle1), category.getName());
        }
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setCurrentItem(0);
            // Removing before adding keeps a single registration, since setupTabs can run many
            // times on the same pager and tab layout.
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
            if (tabLayout != null) {
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.removeOnTabSelectedListener(this);
                tabLayout.addOnTabSelectedListener(this);
            }
        }

        // Counts only categories, not the two fixed pages. With 3 categories (5 pages) tabs are
        // fixed, and with 4 or more they scroll. With fewer than 2, app bar visibility and tab
        // mode are left unchanged.
        if (categories.size() >= 2) {
            if (appBarLayout != null) appBarLayout.setVisibility(View.VISIBLE);
            if (categories.size() < 4) {
                if (tabLayout != null) {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                }
            } else {
                if (tabLayout != null) {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }
            }
        }
        if (coordinatorLayout != null) {
            // With no categories the whole layout is hidden, even though the two fixed pages
            // exist.
            if (ListUtils.isEmpty(categories)) {
                coordinatorLayout.setVisibility(View.GONE);
            } else {
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_news_v2;
    }

    @Override
    public void initViews() {
        Logger.log("Taylor", "---------onCreateView---------");
        if (viewSearch != null) {
            viewSearch.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if(activity==null) return;
                    // The value 240 is passed as is to the search helper.
                    ListUtils.openSearch(activity, 240);
                }
            });
        }

        ivMore.setOnClickListener(this::openNetNewsTab);
        ivBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Inside ModuleActivity the host is closed outright; in any other host the back
                // press goes through normal back handling.
                if (activity instanceof ModuleActivity) {
                    activity.finish();
                } else if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });

        loadingView.setOnClickRetryListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Retry always forces the loading state and may hit the cache instead of the
                // network if the day has not changed.
                loadCategories(true);
            }
        });
    }

    public DetailPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    public void onRefresh2() {
        Logger.log("Taylor", "change network tab new");
        // Reloads only when the network is back and no categories are loaded, so a working tab set
        // is not rebuilt.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (ListUtils.isEmpty(categories)){
                loadCategories(true);
            }
        }
    }

    /**
     * Scrolls the visible page by offset and then expands the app bar. Home pages use scrollToTop
     * and category pages use scrollToPosition. Any exception is caught and dropped, which also
     * skips the app bar expansion.
     */
    public void refreshCurrentPage(int offset) {
        try {
            if (pagerAdapter != null && viewPager != null) {
                BaseFragment currentFragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                if (currentFragment instanceof HomeNewsFragment) {
                    HomeNewsFragment homeNewsFragment = (HomeNewsFragment) currentFragment;
                    homeNewsFragment.scrollToTop(offset);
                } else if (currentFragment instanceof ChildNewsFragment) {
                    ChildNewsFragment childNewsFragment = (ChildNewsFragment) currentFragment;
                    childNewsFragment.scrollToPosition(offset);
                }
            }
            if (appBarLayout != null) {
                appBarLayout.setExpanded(true);
            }
        } catch (Exception e) {
        }

    }

    /**
     * position counts the two fixed pages, so category k is at k + 2. The tab indicator moves at
     * once and the pager follows.
     */
    public void selectTab(int position) {
        if (viewPager != null && tabLayout != null) {
            tabLayout.setScrollPosition(position, 0f, true);
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log("Taylor", "---------onActivityCreated---------");
        // The two hosts differ only in the back button and the title's left margin (0 inside a
        // module, v5_spacing_normal otherwise). Both zero the action bar's top margin and reload
        // after 300 ms on a Handler of the current thread.
        if (activity instanceof ModuleActivity) {
            // is from Module
            ivBack.setVisibility(View.VISIBLE);
            ListUtils.setMargins(viewActionBar, viewActionBar.getLeft(), 0, viewActionBar.getRight(), viewActionBar.getBottom());
            ListUtils.setMargins(tvTabName, 0, tvTabName.getTop(), tvTabName.getRight(), tvTabName.getBottom());
            new Handler().postDelayed(this::reloadAfterDelayFromModule, 300);
        } else {
            ivBack.setVisibility(View.GONE);
            ListUtils.setMargins(tvTabName, ListUtils.getDimensionPixelSize(R.dimen.v5_spacing_normal, getResources()), tvTabName.getTop(), tvTabName.getRight(), tvTabName.getBottom());
            ListUtils.setMargins(viewActionBar, viewActionBar.getLeft(), 0, viewActionBar.getRight(), viewActionBar.getBottom());
            new Handler().postDelayed(this::reloadAfterDelayFromHome, 300);
        }
    }

    @Override
    public int getSelectedColor() {
        // Resolves through activity, so this must be called while the fragment is attached.
        return ContextCompat.getColor(activity, R.color.home_tab_news);
    }

    @Override
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Runs on the main thread, since it touches views. A true flag scrolls the current page to
     * offset 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TabRefreshEvent event) {
        if (event.isRefresh()) {
            refreshCurrentPage(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
        // Logs the tab name only when the page changes. Example: page 4 maps to categories.get(2),
        // and an out-of-range or null entry logs an empty name.
        if (lastSelectedPage != position) {
            String categoryName = "";
            if (position == 0) {
                categoryName = getString(R.string.home_news);
            } else if (position == 1) {
                categoryName = getString(R.string.latest_news);
            } else {
                // the first two pages are home and latest news
                int newSelectePosition = position - 2;
                if (categories != null && categories.size() > newSelectePosition && newSelectePosition >= 0) {
                    NewsCategory categoryPagePosition = categories.get(newSelectePosition);
                    if (categoryPagePosition != null) {
                        categoryName = categoryPagePosition.getName();
                    }
                }
            }
            Map<String, Object> params = new HashMap<>();
            params.put("netnews_tab", categoryName);
            AnalyticsTracker.logEvent(app, "netnews_screen_click", params);
        }
        lastSelectedPage = position;
        // Opening the latest-news page resets the shared reading position, hides the home page's
        // count, and asks page 1 for newer items. Exceptions are dropped.
        if (position == 1) {
            try {
                if (getPagerAdapter() != null && getPagerAdapter().getItem(0) instanceof HomeNewsFragment) {
                    HomeNewsFragment homeNewsFragment = (HomeNewsFragment) getPagerAdapter().getItem(0);
                    if (homeNewsFragment != null) {
                        NewsReadingState.getInstance().setPosition(0);
                        homeNewsFragment.hideNewsCount();

                        Logger.log("---Taylor----", "Home");
                    }
                }
                if (getPagerAdapter() != null && getPagerAdapter().getItem(1) instanceof ChildNewsFragment) {
                    ChildNewsFragment childNewsFragment = (ChildNewsFragment) getPagerAdapter().getItem(1);
                    if (childNewsFragment != null) {
                        childNewsFragment.loadNewerNews();
                        Logger.log("---Taylor----", "Child");
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice, which EventBus rejects; onStop always unregisters,
        // so events are received only between start and stop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Logger.log("--Taylor---", "Tab:" + tab.getPosition());

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Event posted on EventBus; only a true refresh flag triggers a scroll of the current page.
     */
    public static class TabRefreshEvent{
        boolean refresh;

        public TabRefreshEvent(boolean refresh) {
            this.refresh = refresh;
        }

        public boolean isRefresh() {
            return refresh;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A forced reload each time the base class reports visible and ready, which can read the
        // cache instead of the network.
        if (isVisibleAndReady()) {
            loadCategories(true);
        }
    }
}
