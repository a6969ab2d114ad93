/*
 * Shows the video home tab: a pager of category pages with a tab strip, a loading view, and an
 * action bar with back, search and a bottom-sheet options menu. After a 300 ms delay set in
 * onActivityCreated, it pushes cached categories through categoriesCallback and then asks VideoApi
 * for fresh ones. The same callback rebuilds the pager adapter and tab mode through
 * refreshCategoryViews. The user's own channel is read from CacheManager or fetched through
 * ChannelService into myChannel, which decides how the menu's channel and upload entries behave.
 * Page selections are logged to analytics, and VideoBoxEvent messages from EventBus can expand the
 * bar and switch the selected page.
 */
package com.jalrolix.mocha.v5.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import api.callback.ResultCallback;
import app.video.api.VideoApi;
import app.video.channel.ChannelService;
import app.api.util.CacheManager;
import app.api.util.TabVideoView;
import app.api.util.network.VideoTabNotifier;
import app.listener.DebouncedClickListener;
import app.util.AnalyticsTracker;
import app.util.ListUtils;
import app.util.MoreMenus;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.lumitel.superapp.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.adapter.bottomsheet.SheetMenuAdapter;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.model.tab_video.AdsRegisterVip;
import com.jalrolix.mocha.model.tab_video.Category;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.common.event.VideoBoxEvent;
import com.jalrolix.mocha.module.video.fragment.MoviePagerFragment;
import com.jalrolix.mocha.module.video.fragment.VideoPagerFragment;
import com.jalrolix.mocha.ui.LoadingView;
import com.jalrolix.mocha.ui.dialog.ShareBottomDialog;
import com.jalrolix.mocha.ui.ItemClickListener;
import com.jalrolix.mocha.ui.tabvideo.activity.videoLibrary.TabVideoLibraryActivity;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelListener;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelRefreshListener;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.SubscribeChannelActivity;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.SubscribeChannelFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Registered as its own page-change and tab-selected listener in bindCategories, and as a notifier
 * listener from onActivityCreated until onDestroyView.
 */
public class TabVideoFragmentV2 extends BaseTabFragment implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener, ChannelRefreshListener, ChannelListener {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.loading_view_tab)
    LoadingView loadingView;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.layout_action_bar)
    View viewActionBar;
    @BindView(R.id.tv_tab_name)
    View tvTabName;
    @BindView(R.id.iv_search)
    View btnSearch;
    @BindView(R.id.iv_back)
    View btnBack;
    @BindView(R.id.iv_more)
    View btnMore;
    /**
     * Obtained from the app in onActivityCreated, where this fragment adds itself as a listener;
     * it is removed in onDestroyView and is also used to report page changes.
     */
    private VideoTabNotifier busHandler;
    private VideoApi categoryLoader;
    private ChannelService channelLoader;
    private TabVideoView channelActions;
    /**
     * Page selected when the host is not HomeActivity; read from the POSITION argument in
     * initViews.
     */
    private int initialPosition;
    /**
     * Shared by categoriesCallback, bindCategories and onPageSelected. It is cleared and refilled
     * in place on each result, so it holds every category, including ones that get no page.
     */
    private ArrayList<Category> categories;
    /**
     * The user's own channel, from cache or the channel service; a non-empty id is what the menu
     * treats as having a channel.
     */
    private Channel myChannel;
    /**
     * Stops loadCategories from starting a second request while one is pending; cleared in
     * categoriesCallback.onComplete.
     */
    private boolean loading;
    private boolean dataLoaded;
    private ShareBottomDialog moreDialog;
    /**
     * Reused between dialogs and rebuilt from scratch on each showMoreDialog call.
     */
    private ArrayList<MenuItem> moreOptions;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_video_v2;
    }

    /**
     * Builds one page per usable category: film maps to MoviePagerFragment, following to
     * SubscribeChannelFragment, and any other type to VideoPagerFragment only if its id is
     * non-empty. Pages can therefore be fewer than categories. The argument i is the index in the
     * category list, not the page index, and the pager's current item is read before the new
     * adapter is set. Example: [video id 5, video with empty id, film] gives two pages, video then
     * film, and the film page gets index 2.
     */
    private PagerAdapter createPagerAdapter(ArrayList<Category> categories) {
        FragmentPagerItems.Creator pagerItems = new FragmentPagerItems.Creator(activity);
        Category category;
        for (int i = 0; i < categories.size(); i++) {
            category = categories.get(i);
            String id = category.getId();
            if ("film".equals(category.getContentType())) {
                pagerItems.add(FragmentPagerItem.of(category.getName(),
                        MoviePagerFragment.class,
                        MoviePagerFragment.createArguments(i, viewPager.getCurrentItem(), id)));
            } else if ("following".equals(category.getContentType())) {
                pagerItems.add(FragmentPagerItem.of(category.getName(),
                        SubscribeChannelFragment.class,
                        SubscribeChannelFragment.newInstance(i, viewPager.getCurrentItem(), id)));
            } else {
                // Skipped categories leave a gap between list index and page position;
                // getCategoryForPage repeats this same filter to map back.
                if (!ListUtils.isEmptyString(id)) {
                    pagerItems.add(FragmentPagerItem.of(category.getName(),
                            VideoPagerFragment.class,
                            VideoPagerFragment.newArguments(i, viewPager.getCurrentItem(), id, category.getContentType())));
                }
            }
        }
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        return new FragmentStatePagerItemAdapter(getChildFragmentManager(), pagerItems.create());
    }

    /**
     * Fills moreOptions in display order; the numeric id given to each MenuItem is what the click
     * switch in showMoreDialog matches on. Logged-in users first get a my-channel entry, labelled
     * with the channel name once myChannel has a non-empty id, and an upload entry. Everyone then
     * gets library and subscribed-channel entries, a discover entry only when the setting allows
     * it, and a last entry labelled with the cancel text.
     */
    private void buildMoreOptions() {
        if (moreOptions == null) {
            moreOptions = new ArrayList<>();
        } else {
            moreOptions.clear();
        }
        if (app.getSessionManager().isLoggedIn()) {
            if (myChannel != null && ListUtils.isNotEmptyString(myChannel.getId())) {
                MenuItem channel = new MenuItem(getString(R.string.myChannel) + " (" + myChannel.getName() + ")", R.drawable.ic_my_channel_option, null, 637);
                moreOptions.add(channel);
            } else {
                MenuItem channel = new MenuItem(getString(R.string.myChannel), R.drawable.ic_my_channel_option, null, 637);
                moreOptions.add(channel);
            }
            MenuItem post = new MenuItem(getString(R.string.post_video), R.drawable.ic_upload_option, null, 653);
            moreOptions.add(post);
        }
        MenuItem video = new MenuItem(getString(R.string.videoLibrary), R.drawable.ic_folder_option, null, 638);
        moreOptions.add(video);
        MenuItem channel = new MenuItem(getString(R.string.title_subscribe_channel), R.drawable.ic_channel_following_option, null, 622);
        moreOptions.add(channel);
        if (app.getSettings().isDiscoverEnabled()) {
            MenuItem discover = new MenuItem(getString(R.string.discover), R.drawable.ic_close_option, null, 633);
            moreOptions.add(discover);
        }
        MenuItem favourite = new MenuItem(getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654);
        moreOptions.add(favourite);
    }

    /**
     * Shows cached data first, then refreshes from the network. Cached categories are packed as
     * [ads list, categories], the order categoriesCallback.onResult removes them in, and passed
     * straight to it, so the pager is built before any request is made.
     */
    private void loadCachedCategories() {
        try {
            // This local list shadows the field; the field is filled only by the callback call
            // below.
            ArrayList<Category> categories = CacheManager.getInstance().get("CACHE_CATEGORIES", new TypeToken<ArrayList<Category>>() {
            }.getType());
            if (ListUtils.isNotEmpty(categories)) {
                ArrayList<Object> arrayList = new ArrayList<>();
                ArrayList<AdsRegisterVip> adsRegisterVips = CacheManager.getInstance().get("CACHE_ADS_REGISTER_VIPS", new TypeToken<ArrayList<AdsRegisterVip>>() {
                }.getType());
                arrayList.add(adsRegisterVips);
                arrayList.add(categories);
                if (categoriesCallback != null) {
                    categoriesCallback.onResult("", arrayList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Here categories is the field again; it is non-empty only if the cached call above filled
        // it, so the spinner shows only when there was no usable cache.
        loadCategories(ListUtils.isEmpty(categories));
        fetchChannelInfo();
    }

    /**
     * Skips guests. Otherwise myChannel is first set from cache, and the API is called only when
     * the stored timestamp is not recent by TimeUtils.isRecent or the cached channel has no id;
     * channelInfoCallback then overwrites both cache entries.
     */
    private void fetchChannelInfo() {
        if (app.getSessionManager().isGuest()) {
            return;
        }
        // Stays 0 when no timestamp is stored or reading it throws; the exception is ignored so
        // the channel check can go on.
        long cacheTime = 0;
        try {
            cacheTime = CacheManager.getInstance().get("TIME_GET_CHANNEL_INFO", Long.class, Long.valueOf(0));
        } catch (Exception e) {
        }
        myChannel = CacheManager.getInstance().get("CACHE_MY_CHANNEL_INFO", Channel.class);
        if (TimeUtils.isRecent(cacheTime) && myChannel != null && ListUtils.isNotEmptyString(myChannel.getId())) {
            return;
        }
        //call api
        if (channelLoader != null) {
            channelLoader.onChannelsLoaded(channelInfoCallback);
        }
    }

    /**
     * The position is stored under POSITION and read back in initViews; it only takes effect when
     * the host is not HomeActivity.
     */
    public static TabVideoFragmentV2 newInstance(int initialPosition) {
        Bundle args = new Bundle();
        TabVideoFragmentV2 fragment = new TabVideoFragmentV2();
        args.putInt("POSITION", initialPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any sheet still showing is dismissed first, so at most one exists. The list is rebuilt each
     * time so it reflects the current login state and myChannel.
     */
    private void showMoreDialog() {
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
            moreDialog = null;
        }
        moreDialog = new ShareBottomDialog(activity);
        View view = getLayoutInflater().inflate(R.layout.dialog_more_tab_video, null, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        buildMoreOptions();
        SheetMenuAdapter adapter = new SheetMenuAdapter(moreOptions);
        adapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                if (item instanceof MenuItem) {
                    // Ids match those given in buildMoreOptions. Guests are sent to an intro deep
                    // link or a login prompt, and for the channel and upload entries a user
                    // without a known channel id gets channelActions.showLoading instead.
                    switch (((MenuItem) item).getId()) {
                        case 645: {
                            if (!app.getSettings().isSubscribeEnabled()) {
                                activity.showErrorRes(R.string.e666_not_support_function);
                            } else {
                                SubscribeChannelActivity.openWithType(activity, 237);
                            }
                            break;
                        }

                        case 637: {
                            if (app.getSessionManager().isGuest()) {
                                DeeplinkHandler.getInstance().openUrl(activity, "mocha://intro?ref=23");
                            } else {
                                if (myChannel != null && !ListUtils.isEmptyString(myChannel.getId())) {
                                    if (channelActions != null) {
                                        channelActions.onChannelClick(activity, myChannel);
                                    }

                                } else {
                                    if (channelActions != null) {
                                        channelActions.showLoading(activity);
                                    }
                                }
                            }
                            break;
                        }
                        case 653: {
                            if (app.getSessionManager().isGuest()) {
                                activity.showLoginPrompt();
                            } else {
                                if (myChannel != null && !ListUtils.isEmptyString(myChannel.getId())) {
                                    MoreMenus.openUploadVideo(activity);
                                } else {
                                    if (channelActions != null) {
                                        channelActions.showLoading(activity);
                                    }
                                }
                            }
                            break;
                        }

                        case 622: {
                            if (app.getSessionManager().isGuest()) {
                                DeeplinkHandler.getInstance().openUrl(activity, "mocha://intro?ref=22");
                            } else {
                                SubscribeChannelActivity.openWithType(activity, 235);
                            }
                            break;
                        }
                        case 638: {
                            if (app.getSessionManager().isGuest()) {
                                DeeplinkHandler.getInstance().openUrl(activity, "mocha://intro?ref=24");
                            } else {
                                TabVideoLibraryActivity.start(activity);
                            }
                            break;
                        }
                        case 633: {
                            NavigationHelper.openFeature(activity, "", 13, 0, false);
                        }
                    }
                }
                // Runs after every click, including items with no matching case, so any tap closes
                // the sheet.
                moreDialog.dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position, Object item) {

            }
        });
        BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, adapter, true);
        moreDialog.setContentView(view);
        moreDialog.setOnShowListener(dialogInterface -> {

        });
        moreDialog.show();
    }

    @Override
    public int getSelectedColor() {
        return ContextCompat.getColor(activity, R.color.home_tab_video);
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

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Replaces the pager adapter on every call, then restores the selected page: HomeActivity's
     * remembered sub-tab position when hosted there, else initialPosition. Listeners are removed
     * before being added so repeated binds do not register this fragment twice.
     */
    private void bindCategories(ArrayList<Category> categories) {
        if (viewPager != null) {
            viewPager.setAdapter(createPagerAdapter(categories));
            // Keeps up to three pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(3);
            if (activity instanceof HomeActivity) {
                viewPager.setCurrentItem(((HomeActivity) activity).getVideoSubTabPosition());
            } else {
                viewPager.setCurrentItem(initialPosition);
            }
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
            if (tabLayout != null) {
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.removeOnTabSelectedListener(this);
                tabLayout.addOnTabSelectedListener(this);
            }
        }
        // Decided by category count, not page count. Fewer than 2 hides the tab bar, 2 or 3 use
        // fixed tabs, and 4 or more scroll. Example: 3 categories give a visible bar in fixed
        // mode.
        if (categories.size() < 2) {
            if (appBarLayout != null) {
                appBarLayout.setVisibility(View.GONE);
            }
        } else {
            if (appBarLayout != null) {
                appBarLayout.setVisibility(View.VISIBLE);
            }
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

        // With no categories the whole coordinator area is hidden.
        if (coordinatorLayout != null) {
            if (ListUtils.isEmpty(categories)) {
                coordinatorLayout.setVisibility(View.GONE);
            } else {
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public void initViews() {
        // Missing arguments fall back to page 0.
        Bundle arg = getArguments();
        initialPosition = arg != null ? arg.getInt("POSITION") : 0;
        loadingView.setOnClickRetryListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Retry always asks for the spinner; loadCategories ignores the call while a
                // request is pending.
                loadCategories(true);
            }
        });
        btnBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Inside ModuleActivity the back button closes that activity; elsewhere it goes
                // through normal back handling.
                if (activity instanceof ModuleActivity) {
                    activity.finish();
                } else {
                    if (activity != null) {
                        activity.onBackPressed();
                    }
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
                if (activity == null) return;
                ListUtils.openSearchScreen(activity, 238);
            }
        });
    }

    @Override
    public void onChannelOpened(Channel channel) {

    }

    @Override
    public void onChannelFollowed(Channel channel) {
        try {
            if (channelInfoCallback != null) {
                // Only the create-channel form sends this, with the user's new channel, which
                // goes through channelInfoCallback so it is cached as myChannel with a new
                // timestamp.
                channelInfoCallback.onResult("", channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChannelUnfollowed(Channel channel) {

    }

    @Override
    public void onRefresh2() {
        // Reloads only when online and no categories are held yet, and without the spinner, so a
        // populated tab is left as is.
        if (NetworkUtils.isConnected(activity)) {
            if (ListUtils.isEmpty(categories)) {
                loadCategories(false);
            }
        }
    }

    /**
     * Does nothing while loading is true or before onActivityCreated has set categoryLoader. The
     * spinner is optional so background refreshes run quietly.
     */
    private void loadCategories(boolean showLoading) {
        if (loading || categoryLoader == null) {
            return;
        }
        // loadHomeItems calls back (and so clears the flag) only for a logged-in user.
        loading = app.getSessionManager().isLoggedIn();
        if (showLoading && loadingView != null) {
            loadingView.showLoading();
        }
        if (categoryLoader != null) {
            categoryLoader.loadHomeItems(categoriesCallback);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Services are fetched here, so a loadCategories call made before this point returns
        // without effect because categoryLoader is still null. Both branches delay the first load
        // by 300 ms and zero the action bar's top padding; they differ only in the back button and
        // the title's left padding.
        super.onActivityCreated(savedInstanceState);
        busHandler = app.getVideoTabNotifier();
        if (busHandler != null) {
            busHandler.addListener(this);
        }
        categoryLoader = app.getAppComponent().getVideoApi();
        channelLoader = app.getAppComponent().getChannelService();
        channelActions = app.getAppComponent().getTabVideoView();
        if (activity instanceof HomeActivity) {
            // On the home screen there is no back button, so the title gets the normal start
            // padding instead.
            btnBack.setVisibility(View.GONE);
            ListUtils.setPadding(tvTabName,
                    ListUtils.getDimen(R.dimen.v5_spacing_normal, resources),
                    tvTabName.getPaddingTop(),
                    tvTabName.getPaddingRight(),
                    tvTabName.getPaddingBottom());
            ListUtils.setPadding(viewActionBar, viewActionBar.getPaddingLeft(), 0, viewActionBar.getPaddingRight(), viewActionBar.getPaddingBottom());
            // The handler uses the calling thread's looper, the main thread here, so the cached
            // load and its callback run there.
            new Handler().postDelayed(() -> {
                loadCachedCategories();
            }, 300L);
        } else {
            btnBack.setVisibility(View.VISIBLE);
            ListUtils.setPadding(tvTabName, 0, tvTabName.getPaddingTop(), tvTabName.getPaddingRight(), tvTabName.getPaddingBottom());
            ListUtils.setPadding(viewActionBar, viewActionBar.getPaddingLeft(), 0, viewActionBar.getPaddingRight(), viewActionBar.getPaddingBottom());
            new Handler().postDelayed(() -> {
                loadCachedCategories();
            }, 300L);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in onActivityCreated before the views go away.
        if (busHandler != null) {
            busHandler.removeListener(this);
        }
        super.onDestroyView();
    }

    /**
     * Runs on the main thread, and only events asking to show the tab act. The app bar is
     * expanded, and the pager switches with animation when the index is not negative. The
     * resulting current page is then reported through the notifier; a negative index keeps the
     * current page but still reports it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VideoBoxEvent event) {
        if (event.isShowTab()) {
            //expand appbar
            if (appBarLayout != null) {
                appBarLayout.setExpanded(true);
            }
            if (busHandler != null && viewPager != null) {
                if (event.getTabIndex() >= 0) {
                    viewPager.setCurrentItem(event.getTabIndex(),true);
                }
                busHandler.notifyTabPageChanged(238, viewPager.getCurrentItem());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids EventBus's error on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //unregister bus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the fragment becomes visible and ready, categories are reloaded with the
        // spinner; the loading flag in loadCategories stops overlapping requests.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleAndReady()) {
            loadCategories(true);
        }
    }

    /**
     * Receives both cached and network results. onResult empties categories first, then takes the
     * first two entries by removing them, so the passed list is consumed. A null or shorter
     * result, or a failed cast, leaves categories empty and the empty state shown. The ads list
     * goes to the session manager.
     */
    private ResultCallback<ArrayList<Object>> categoriesCallback = new ResultCallback<ArrayList<Object>>() {
        @Override
        public void onResult(String serviceCode, ArrayList<Object> result) throws JSONException {
            if (categories == null) {
                categories = new ArrayList<>();
            } else {
                categories.clear();
            }
            // The result holds the ads register list first, then the categories
            if (result != null && result.size() >= 2) {
                // Removing index 0 twice takes the ads list and then the categories, the order
                // loadCachedCategories packs them in.
                try {
                    ArrayList<AdsRegisterVip> adsRegisterVips = (ArrayList<AdsRegisterVip>) result.remove(0);
                    ArrayList<Category> categoriesNew = (ArrayList<Category>) result.remove(0);
                    categories.addAll(categoriesNew);
                    app.getSessionManager().setAdsVipList(adsRegisterVips);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Skipped when the activity is gone or finishing, so no views are touched then.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(() -> {
                    refreshCategoryViews();
                });
            }
        }

        @Override
        public void onComplete() {
            // Clears the guard so the next loadCategories can run.
            dataLoaded = true;
            loading = false;
        }

        @Override
        public void onError(String message) {
            // With no categories the error view is shown; otherwise the previous list stays on
            // screen and the loading view is set to success.
            if (ListUtils.isEmpty(categories)) {
                if (loadingView != null) {
                    loadingView.showLoadDataError();
                }
            } else {
                if (loadingView != null) {
                    loadingView.showLoadDataSuccess();
                }
            }
        }
    };
    /**
     * Stores the result with the current time under the keys fetchChannelInfo reads, so a recent
     * channel is not fetched again. It also becomes the myChannel used by the options menu.
     */
    private ResultCallback<Channel> channelInfoCallback = new ResultCallback<Channel>() {
        @Override
        public void onResult(String serviceCode, Channel result) {
            CacheManager.getInstance().put("TIME_GET_CHANNEL_INFO", System.currentTimeMillis());
            CacheManager.getInstance().put("CACHE_MY_CHANNEL_INFO", result);
            myChannel = result;
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(String message) {
        }

    };
    /**
     * Starts at -1 so the first selected page, including page 0, is logged.
     */
    private int currentPage = -1;

    @Override
    public void onPageSelected(int position) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
        // Logs only on a real change and only for a position below the category count;
        // getCategoryForPage then maps the page to its category.
        if (currentPage != position) {
            if (categories != null && categories.size() > position && position >= 0) {
                Category category = getCategoryForPage(position);
                if (category != null) {
                    Map<String, Object> parameters = new HashMap<>();
                    parameters.put("videos_listing_category", category.getName());

                    AnalyticsTracker.logEvent(app, "videos_listing_view", parameters);
                }
            }
        }
        currentPage = position;
    }

    /**
     * Counts only categories that createPagerAdapter gives a page, so page positions map back to
     * list entries. Example: for [video with empty id, film, video id 7] and position 1, the first
     * is skipped, film counts as 0 and the last is returned. Returns null when the position is
     * past the last page.
     */
    private Category getCategoryForPage(int position) {
        int page = -1;
        for (Category category : categories) {
            if ("film".equals(category.getContentType()) || "following".equals(category.getContentType())
                    || !ListUtils.isEmptyString(category.getId())) {
                page++;
                if (page == position) {
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * Rebinds the pager, then sets the loading view to empty or success depending on whether any
     * category is present.
     */
    private void refreshCategoryViews() {
        bindCategories(categories);
        if (ListUtils.isEmpty(categories)) {
            if (loadingView != null) {
                loadingView.showLoadDataEmpty();
            }
        } else {
            if (loadingView != null) {
                loadingView.showLoadDataSuccess();
            }
        }
    }
}
