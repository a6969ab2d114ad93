/*
 * Shows the movie tab: a pager of category pages with a tab strip, a loading view, and a header
 * with back, search and a "more" bottom sheet. After the activity is created, a delayed load first
 * replays the cached category list through subTabCallback and then requests fresh categories from
 * MovieApi. That same callback refills subTabs, and setupTabs turns it into pager pages and sets
 * the header layout. The isLoading flag lets one request run at a time and is cleared in
 * onComplete. Listeners are added and removed in matching lifecycle pairs (activity created / view
 * destroyed, start / stop), and a reselect event can reload, re-expand the header and report the
 * current page.
 */
package com.jalrolix.mocha.v5.home.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import app.api.MovieApi;
import api.callback.ResultCallback;
import app.api.util.CacheManager;
import app.api.util.network.VideoTabNotifier;
import app.home.model.film.Category2;
import app.listener.DebouncedClickListener;
import app.listener.RetryListener;
import app.util.AnalyticsTracker;
import app.util.ListUtils;
import app.util.Logger;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.lumitel.superapp.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.adapter.bottomsheet.SheetMenuAdapter;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.category.event.TabMovieReselectedEvent;
import com.jalrolix.mocha.module.movie.fragment.CategoryDetailFragment;
import com.jalrolix.mocha.module.movie.fragment.MoviePagerFragment;
import com.jalrolix.mocha.ui.LoadingView;
import com.jalrolix.mocha.ui.dialog.ShareBottomDialog;
import com.jalrolix.mocha.ui.ItemClickListener;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class TabMovieFragmentV2 extends BaseTabFragment implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener, ChannelRefreshListener, RetryListener {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.loading_view_tab)
    LoadingView loadingView;
    @BindView(R.id.layout_action_bar)
    View viewActionBar;
    @BindView(R.id.iv_back)
    View btnBack;
    @BindView(R.id.tv_tab_name)
    TextView tvTabName;
    @BindView(R.id.iv_search)
    View btnSearch;
    @BindView(R.id.iv_more)
    View btnMore;
    /**
     * Categories currently shown, one per page; createPagerAdapter removes entries it cannot show
     * from this very list, so index i here is page i, which onPageSelected relies on.
     */
    private ArrayList<Category2> subTabs;
    /**
     * True while a category request is outstanding; set in loadSubTabs and cleared only in
     * subTabCallback.onComplete.
     */
    private boolean isLoading;
    private VideoTabNotifier movieListener;
    private ShareBottomDialog moreDialog;
    private ArrayList<MenuItem> moreOptions;
    /**
     * Last position seen by onPageSelected; it starts at -1 so the first selection, whatever its
     * index, counts as a change and is logged.
     */
    private int lastPosition = -1;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static TabMovieFragmentV2 newInstance() {
        Bundle args = new Bundle();
        TabMovieFragmentV2 fragment = new TabMovieFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Builds the pager adapter from the category list, editing that list in place so its indices
     * match the pages.
     */
    private PagerAdapter createPagerAdapter(ArrayList<Category2> data) {
        FragmentPagerItems.Creator adapter = new FragmentPagerItems.Creator(activity);
        // Walks backwards so a removal does not shift entries not yet checked; for [A, null, B] it
        // keeps B, drops index 1, keeps A, leaving [A, B] as pages 0 and 1.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i) == null || TextUtils.isEmpty(data.get(i).getName())) {
                data.remove(i);
            }
        }
        for (int i = 0; i < data.size(); i++) {
            Category2 category = data.get(i);
            // Only the first remaining category is marked selected; all others are cleared.
            category.setSelected(i == 0);
            Bundle bundle = new Bundle();
            // Each page receives its index and its category under "POSITION" and "DATA", so
            // Category2 has to be Serializable.
            bundle.putInt("POSITION", i);
            bundle.putSerializable("DATA", category);
            // Categories flagged as detail get a CategoryDetailFragment page; all others get a
            // MoviePagerFragment page.
            if (category.isDetail()) {
                adapter.add(FragmentPagerItem.of(category.getName(), CategoryDetailFragment.class, bundle));
            } else {
                adapter.add(FragmentPagerItem.of(category.getName(), MoviePagerFragment.class, bundle));
            }
        }
        // Uses the child fragment manager so the page fragments are nested in this fragment.
        return new FragmentStatePagerItemAdapter(getChildFragmentManager(), adapter.create());
    }

    /**
     * Rebuilds the menu from scratch on each call so it follows the current account setting; the
     * numeric ids set here are the keys the click switch in showMoreDialog matches.
     */
    private void buildMoreOptions() {
        if (moreOptions == null) {
            moreOptions = new ArrayList<>();
        } else {
            moreOptions.clear();
        }
        // With extras disabled the sheet has two rows (watched, cancel); with them enabled it has
        // five, in the order liked, watch later, watched, open app, cancel.
        if (app.getAccountBusiness().isMovieExtrasEnabled()) {
            MenuItem liked = new MenuItem(getString(R.string.film_liked), R.drawable.ic_movie_liked_option, null, 649);
            moreOptions.add(liked);

            MenuItem watchLater = new MenuItem(getString(R.string.movie_watch_later), R.drawable.ic_movie_later_option, null, 651);
            moreOptions.add(watchLater);
        }

        MenuItem hisotry = new MenuItem(getString(R.string.film_watched), R.drawable.ic_movie_watched_option, null, 650);
        moreOptions.add(hisotry);

        if (app.getAccountBusiness().isMovieExtrasEnabled()) {
            MenuItem openKeengApp = new MenuItem(getString(R.string.open_app_keeng), R.drawable.ic_open_keeng_option, null, 652);
            moreOptions.add(openKeengApp);
        }

        MenuItem cancel = new MenuItem(getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654);
        moreOptions.add(cancel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_movie_v2;
    }

    @Override
    public void initViews() {
        // Retry on the loading view reloads with the spinner shown.
        loadingView.setOnClickRetryListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                loadSubTabs(true);
            }
        });
        btnBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // In a ModuleActivity back finishes the activity outright; in any other host it
                // goes through onBackPressed.
                if (activity instanceof ModuleActivity) {
                    activity.finish();
                } else if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        btnMore.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showMoreDialog();
            }
        });
        btnSearch.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(activity == null){
                    return;
                }
                // Opens search with 239, the same value this tab passes to notifyTabPageChanged.
                ListUtils.openSearch(activity,239);
            }
        });
    }

    @Override
    public void onRefresh2() {
        if (!NetworkUtils.isConnected(activity)) {
            return;
        }
        if (!ListUtils.isEmpty(subTabs)) {
            return;
        }
        loadSubTabs(false);
    }

    @Override
    public void onRetry() {
        // Shows the spinner only when nothing is on screen; with tabs already shown, the reload
        // runs silently behind them.
        loadSubTabs(ListUtils.isEmpty(subTabs));
    }

    /**
     * The cached list goes through the same callback as a network result, so pages can appear
     * before the request returns.
     */
    private void loadCachedSubTabs() {
        try {
            // Any failure reading or casting the cache is only printed, and the network load below
            // still runs.
            ArrayList<Category2> subTabsCached = (ArrayList<Category2>) CacheManager.getInstance().getObject("PREF_MOVIES_SUBTAB_HOME_LIST", new TypeToken<ArrayList<Category2>>() {
            }.getType());
            // A missing or empty cache skips the callback, leaving subTabs untouched.
            if (ListUtils.isNotEmpty(subTabsCached) && subTabCallback != null) {
                subTabCallback.onResult("", subTabsCached);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the cache has already filled subTabs, the request runs without the spinner; if the
        // cache gave nothing, the spinner shows.
        loadSubTabs(ListUtils.isEmpty(subTabs));
    }

    /**
     * Starts one category request; a call made while one is outstanding returns at once, even if
     * it asked for the spinner.
     */
    private void loadSubTabs(boolean isGetCache) {
        if (isLoading) return;
        isLoading = true;
        if (isGetCache) {
            if (loadingView != null) loadingView.showLoading();
        }
        // Both the result and any failure arrive in subTabCallback.
        new MovieApi().getCategories(null, subTabCallback);
    }

    /**
     * Shared by cache replay and the network request; each result replaces the contents of subTabs
     * and rebuilds the pager.
     */
    private ResultCallback<ArrayList<Category2>> subTabCallback = new ResultCallback<ArrayList<Category2>>() {
        @Override
        public void onResult(String tag, ArrayList<Category2> object) throws JSONException {
            // Refills the existing list instead of replacing it; a null or empty result leaves it
            // empty, which leads to the empty state below.
            if (subTabs == null) {
                subTabs = new ArrayList<>();
            } else {
                subTabs.clear();
            }
            if (ListUtils.isNotEmpty(object)) {
                subTabs.addAll(object);
            }
            // setupTabs may drop unnamed or null entries from subTabs, so the check below sees the
            // list as actually shown; a result made only of unnamed categories ends in
            // showLoadedEmpty.
            setupTabs(subTabs);
            if (ListUtils.isEmpty(subTabs)) {
                if (loadingView != null) loadingView.showLoadedEmpty();
            } else {
                if (loadingView != null) loadingView.showLoadedSuccess();
            }
        }

        @Override
        public void onError(String error) {
            // A failed request keeps tabs that are already shown and shows the error view only
            // when nothing is loaded.
            if (ListUtils.isEmpty(subTabs)) {
                if (loadingView != null) loadingView.showLoadedError();
            } else {
                if (loadingView != null) loadingView.showLoadedSuccess();
            }
        }

        @Override
        public void onComplete() {
            // Runs for network requests only; the cache replay calls onResult directly and never
            // touches the isLoading guard.
            hidden = true;
            isLoading = false;
        }
    };

    /**
     * Shows the menu as a bottom sheet; any sheet still open is dismissed first so only one is on
     * screen.
     */
    private void showMoreDialog() {
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
            moreDialog = null;
        }
        moreDialog = new ShareBottomDialog(activity);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_more_tab_movie, null, false);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
        // The options are rebuilt before the adapter is created so the adapter gets the current
        // list.
        buildMoreOptions();
        SheetMenuAdapter adapter = new SheetMenuAdapter(moreOptions);
        adapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                if (object instanceof MenuItem) {
                    switch (((MenuItem) object).getId()) {
                        // Ids match those set in buildMoreOptions; 654 (cancel) and any other id
                        // fall to default and only close the sheet.
                        case 652:
                            ListUtils.openApp(activity, "com.vttm.keeng");
                            break;
                        // For liked, watched and watch-later, an anonymous user is sent to a deep
                        // link; a logged-in user gets a detail category with a fixed id ("-5",
                        // "-4", "-6" respectively) opened through NavigationHelper.
                        case 649:
                            if (app.getAccountBusiness().isAnonymousLogin()) {
                                DeeplinkHandler.getInstance().openUrl(activity, "mocha://intro?ref=41");
                            } else {
                                Category2 category = new Category2();
                                category.setType(0);
                                category.setId("-5");
                                category.setName(activity.getString(R.string.film_liked));
                                category.setDetail(true);
                                NavigationHelper.openMovieCategory(activity, category);
                            }
                            break;
                        case 650:
                            if (app.getAccountBusiness().isAnonymousLogin()) {
                                DeeplinkHandler.getInstance().openUrl(activity, "mocha://intro?ref=41");
                            } else {
                                Category2 category = new Category2();
                                category.setType(0);
                                category.setId("-4");
                                category.setName(activity.getString(R.string.film_watched));
                                category.setDetail(true);
                                NavigationHelper.openMovieCategory(activity, category);
                            }
                            break;
                        case 651:
                            if (app.getAccountBusiness().isAnonymousLogin()) {
                                DeeplinkHandler.getInstance().openUrl(activity, "mocha://intro?ref=41");
                            } else {
                                Category2 category = new Category2();
                                category.setType(0);
                                category.setId("-6");
                                category.setName(activity.getString(R.string.movie_watch_later));
                                category.setDetail(true);
                                NavigationHelper.openMovieCategory(activity, category);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Every click, cancel included, closes the sheet after its action.
                moreDialog.dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position, Object object) {

            }
        });
        // Attaches the adapter to the sheet's list with a vertical divider.
        BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, adapter, true);
        moreDialog.setContentView(dialogView);
        moreDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

            }
        });
        moreDialog.show();
    }

    /**
     * Runs on every cached or network result: installs a fresh adapter at page 0, then sets header
     * visibility and tab mode from the category count.
     */
    private void setupTabs(ArrayList<Category2> data) {
        if (viewPager != null) {
            viewPager.setAdapter(createPagerAdapter(data));
            // Keeps up to three pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setCurrentItem(0);
            // Removing before adding keeps one registration of this fragment although setupTabs
            // runs many times; the tab listener below is handled the same way.
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
            if (tabLayout != null) {
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.removeOnTabSelectedListener(this);
                tabLayout.addOnTabSelectedListener(this);
            }
        }
        // With 0 or 1 category the app bar is hidden; with 2 or 3 tabs are fixed; with 4 or more
        // they scroll. For example, 3 gives MODE_FIXED and 5 gives MODE_SCROLLABLE.
        if (data.size() < 2) {
            if (appBarLayout != null) appBarLayout.setVisibility(View.GONE);
        } else {
            if (appBarLayout != null) appBarLayout.setVisibility(View.VISIBLE);
            if (data.size() < 4) {
                if (tabLayout != null) tabLayout.setTabMode(TabLayout.MODE_FIXED);
            } else {
                if (tabLayout != null) tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
        }
        // The whole pager area is hidden when no category remains.
        if (coordinatorLayout != null) {
            if (ListUtils.isEmpty(data)) {
                coordinatorLayout.setVisibility(View.GONE);
            } else {
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners added here are removed in onDestroyView.
        movieListener = app.getVideoTabNotifier();
        if (movieListener != null) {
            movieListener.addListener(this);
        }
        ListenerHub.getInstance().addLoginAnonymousListener(this);
        // The title string is chosen by an account flag.
        tvTabName.setText(app.getAccountBusiness().isShow5dmax() ? R.string.tab_5dmax : R.string.tab_movie);
        // In HomeActivity back is hidden and the title gets the normal left spacing; elsewhere
        // back is shown and the title's left margin is 0. Both set the action bar's top margin to
        // 0.
        if (activity instanceof HomeActivity) {
            btnBack.setVisibility(View.GONE);
            ListUtils.setMargins(tvTabName, ListUtils.getDimen(R.dimen.v5_spacing_normal, resources),
                    tvTabName.getTop(), tvTabName.getRight(), tvTabName.getBottom());
            ListUtils.setMargins(viewActionBar, viewActionBar.getLeft(), 0,
                    viewActionBar.getRight(), viewActionBar.getBottom());
            // Both branches schedule the same load 300 ms later on a Handler bound to the calling
            // thread's looper.
            new Handler().postDelayed(this::loadCachedSubTabs, 300);
        } else {
            btnBack.setVisibility(View.VISIBLE);
            ListUtils.setMargins(tvTabName, 0, tvTabName.getTop(), tvTabName.getRight(), tvTabName.getBottom());
            ListUtils.setMargins(viewActionBar, viewActionBar.getLeft(), 0,
                    viewActionBar.getRight(), viewActionBar.getBottom());
            new Handler().postDelayed(this::loadCachedSubTabs, 300);
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registrations made in onActivityCreated before the view is torn down.
        if (movieListener != null) {
            movieListener.removeListener(this);
        }
        ListenerHub.getInstance().removeLoginAnonymousListener(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same object registers twice, so repeated onStart calls are
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread while the fragment is started. On a home reselect it loads
     * categories only if none are loaded, expands the header, and reports the current page index
     * to the notifier.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TabMovieReselectedEvent event) {
        Logger.log(tag, "onMessageEvent " + event);
        if (event.isReselectedHome()) {
            onRefresh2();
            if (appBarLayout != null) appBarLayout.setExpanded(true);
            if (movieListener != null) {
                if (viewPager != null) {
                    movieListener.notifyTabPageChanged(239, viewPager.getCurrentItem());
                }
            }
        }
    }

    @Override
    public int getSelectedColor() {
        return ContextCompat.getColor(activity, R.color.home_tab_movie);
    }

    @Override
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Expands the header on every selection, but logs the listing-view event with the category
     * name only when the position differs from the last one and lies within subTabs.
     */
    @Override
    public void onPageSelected(int position) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
        if (lastPosition != position) {
            if (subTabs != null) {
                if (subTabs.size() > position && position >= 0) {
                    Category2 category = subTabs.get(position);
                    if (category != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("movies_listing_category", category.getName());
                        AnalyticsTracker.logEvent(app, "movies_listing_view", map);
                    }
                }
            }
        }
        lastPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Each time the fragment becomes visible and ready it requests categories with the spinner;
     * the isLoading guard drops this if a request is already running.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleAndReady()) {
            loadSubTabs(true);
        }
    }
}
