/*
 * Builds and runs the home screen: a ViewPager of tab fragments driven by a BottomNavigationBar,
 * with red badges on several tabs. initTabs builds three parallel structures in one pass: the
 * pager pages, tabItems and the bar items, so a single index names the same tab in all three.
 * setupViewPager installs that result and links the bar and pager so each follows the other. A
 * content tab's badge depends on a timestamp in shared preferences. The markXTabShown methods
 * write it when the tab is opened, and the updateXBadge methods read it back. Tabs are built in
 * onCreateView when configuration is ready, otherwise later from onNetworkChanged, and the
 * listener registrations made in onCreateView are undone in onDestroyView.
 */
package app.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.chat.home.StickyBannerListener;
import app.onmedia.comment.OnMediaHotFragment;
import app.listener.IndexSelectListener;
import app.listener.NetworkListener;
import app.listener.SyncRequestListener;
import app.home.model.config.ConfigTabHomeItem;
import app.util.AnalyticsTracker;
import app.util.ListUtils;
import app.util.Logger;
import core.AppConfig;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.BottomNavigationTab;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lumitel.superapp.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.home.WapHomeFragment;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.fragment.musickeeng.TabStrangerFragment;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.module.keeng.home.MusicHomeFragment;
import com.jalrolix.mocha.module.security.fragment.SecurityFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SelfCareHomeFragment;
import com.jalrolix.mocha.module.tiin.maintiin.fragment.TabTiinFragment;
import com.jalrolix.mocha.v5.home.fragment.TabHomeFragmentV2;
import com.jalrolix.mocha.v5.home.fragment.TabMovieFragmentV2;
import com.jalrolix.mocha.v5.home.fragment.TabNewsFragmentV2;
import com.jalrolix.mocha.v5.home.fragment.TabVideoFragmentV2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeFragment extends Fragment implements BottomNavigationBar.OnTabSelectedListener,
        IndexSelectListener, StickyBannerListener, SyncRequestListener,
        NetworkListener {

    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Static handle returned by getInstance. onResume and a visible hint set it, while onPause and
     * a hidden hint clear it, so callers get null whenever this fragment is paused or hidden.
     */
    @SuppressLint("StaticFieldLeak")
    private static HomeFragment currentInstance = null;

    /**
     * Host captured in onAttach and used for UI-thread posting, the loading dialog, event tracking
     * and the current-tab index that the activity stores.
     */
    private HomeActivity activity;
    private ApplicationController application;
    private ViewPager viewPager;
    private BottomNavigationBar bottomNavigationBar;
    private Resources resources;
    /**
     * Every initTabs run creates these badges anew, so after a rebuild the references point at the
     * badges attached to the current bar items.
     */
    private TextBadgeItem homeBadge;
    private TextBadgeItem chatBadge;
    private TextBadgeItem hotBadge;
    private TextBadgeItem videoBadge;
    private TextBadgeItem musicBadge;
    private TextBadgeItem movieBadge;
    private TextBadgeItem newsBadge;
    private TextBadgeItem securityBadge;
    private TextBadgeItem tiinBadge;
    private TextBadgeItem loyaltyBadge;
    /**
     * Created by initTabs and installed by setupViewPager. refreshStrangerTab casts it back to
     * FragmentPagerItemAdapter to reach a page fragment.
     */
    private PagerAdapter pagerAdapter;
    private boolean pageScrolling;
    /**
     * Page the pager last settled on. onPageScrolled updates it only when the scroll offset is
     * exactly zero, and applyTabIcon reads it to draw a newly loaded icon in its selected state.
     */
    private int currentPosition = 0;
    /**
     * Last known unread total. It is read from the message layer on resume, on sync and during a
     * tab build, or set directly by onIndexSelected, and updateChatBadge then renders it.
     */
    private int unreadMessageCount = 0;
    /**
     * Config item for each tab in bar order: home at 0, chat at 1, then the enabled configured
     * tabs. onPageSelected falls back to it to recognise web tabs by position.
     */
    private ArrayList<ConfigTabHomeItem> tabItems;
    private boolean tabsReady = false;
    /**
     * Stays -1 until initTabs adds the stranger tab, then holds that tab's index in pager, bar and
     * tabItems.
     */
    private int strangerTabIndex = -1;

    /**
     * Posts to the UI thread, so callers may call it from any thread. The null check runs inside
     * the Runnable, so a call before initTabs has created the badge changes nothing.
     */
    private void updateChatBadge() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatBadge != null) {
                    if (unreadMessageCount > 0) {
                        Logger.i(TAG, "showBadgeChat");
                        // Counts above five share one label: 3 unread shows "3", while 7 shows
                        // "+5".
                        String value = unreadMessageCount > 5 ? "+5" : String.valueOf(unreadMessageCount);
                        chatBadge.setText(value);
                        chatBadge.show(false);
                    } else {
                        Logger.i(TAG, "hideBadgeChat");
                        // At zero or below, the text is reset to "0" as well as hidden, so the
                        // badge matches its initial state from initTabs.
                        chatBadge.setText(String.valueOf(0));
                        chatBadge.hide(false);
                    }
                }
            }
        });
    }

    /**
     * Hides the "N" badge while TimeUtils.isRecent accepts the time markHotTabShown stored under
     * this key, and shows it otherwise. The stored value defaults to 0 when nothing has been saved
     * yet, and the next four methods follow the same rule with their own key and badge.
     */
    private void updateHotBadge() {
        if (hotBadge != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isTimeShown = TimeUtils.isRecent(application.getSharedPreferences2().
                            getLong("PREF_LAST_SHOW_ALERT_TAB_HOT", 0));
                    if (isTimeShown) {
                        hotBadge.hide(false);
                    } else {
                        hotBadge.show(false);
                    }
                }
            });
        }
    }

    /**
     * Same rule as updateHotBadge, reading the movie key that markMovieTabShown writes.
     */
    private void updateMovieBadge() {
        if (movieBadge != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isTimeShown = TimeUtils.isRecent(application.getSharedPreferences2().
                            getLong("PREF_LAST_SHOW_ALERT_TAB_MOVIE", 0));
                    if (isTimeShown) {
                        movieBadge.hide(false);
                    } else {
                        movieBadge.show(false);
                    }
                }
            });
        }
    }

    /**
     * Same rule as updateHotBadge, reading the music key that markMusicTabShown writes.
     */
    private void updateMusicBadge() {
        if (musicBadge != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isTimeShown = TimeUtils.isRecent(application.getSharedPreferences2().
                            getLong("PREF_LAST_SHOW_ALERT_TAB_MUSIC", 0));
                    if (isTimeShown) {
                        musicBadge.hide(false);
                    } else {
                        musicBadge.show(false);
                    }
                }
            });
        }
    }

    /**
     * Same rule as updateHotBadge, reading the news key that markNewsTabShown writes.
     */
    private void updateNewsBadge() {
        if (newsBadge != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isTimeShown = TimeUtils.isRecent(application.getSharedPreferences2().
                            getLong("PREF_LAST_SHOW_ALERT_TAB_NEWS", 0));
                    if (isTimeShown) {
                        newsBadge.hide(false);
                    } else {
                        newsBadge.show(false);
                    }
                }
            });
        }
    }

    /**
     * Same rule as updateHotBadge, reading the security key that markSecurityTabShown writes.
     */
    private void updateSecurityBadge() {
        if (securityBadge != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isTimeShown = TimeUtils.isRecent(application.getSharedPreferences2().
                            getLong("PREF_LAST_SHOW_ALERT_TAB_SECURITY", 0));
                    if (isTimeShown) {
                        securityBadge.hide(false);
                    } else {
                        securityBadge.show(false);
                    }
                }
            });
        }
    }

    /**
     * Same rule as updateHotBadge, reading the video key that markVideoTabShown writes.
     */
    private void updateVideoBadge() {
        if (videoBadge != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isTimeShown = TimeUtils.isRecent(application.getSharedPreferences2().
                            getLong("PREF_LAST_SHOW_ALERT_TAB_VIDEO", 0));
                    if (isTimeShown) {
                        videoBadge.hide(false);
                    } else {
                        videoBadge.show(false);
                    }
                }
            });
        }
    }

    /**
     * Can run more than once, because clearAll empties the bar, the badges are recreated and
     * tabItems is cleared before anything is added. Home and chat always come first at positions 0
     * and 1. The configured tabs follow in the order HomeTabManager returns them, and most are
     * gated by a feature flag.
     */
    private void initTabs() {
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        // Removes the items from an earlier run, so a rebuild from onNetworkChanged does not
        // append a second set of tabs.
        bottomNavigationBar.clearAll();
        // Every badge starts hidden. Count badges start at "0" and content badges carry "N".
        // setHideOnSelect(false) keeps a badge visible while its tab is selected, so only the
        // update and mark methods decide when it disappears.
        homeBadge = new TextBadgeItem()
                .setBorderWidth(1).setBackgroundColorResource(R.color.red)
                .setText(String.valueOf(0)).setHideOnSelect(false)
                .hide(false);
        chatBadge = new TextBadgeItem()
                .setBorderWidth(1).setBackgroundColorResource(R.color.red)
                .setText(String.valueOf(0)).setHideOnSelect(false)
                .hide(false);
        hotBadge = new TextBadgeItem()
                .setBorderWidth(1).setBackgroundColorResource(R.color.red)
                .setText("N").setHideOnSelect(false)
                .hide(false);
        videoBadge = new TextBadgeItem()
                .setBorderWidth(1).setBackgroundColorResource(R.color.red)
                .setText("N").setHideOnSelect(false)
                .hide(false);
        movieBadge = new TextBadgeItem()
                .setBorderWidth(1).setBackgroundColorResource(R.color.red)
                .setText("N").setHideOnSelect(false)
                .hide(false);
        musicBadge = new TextBadgeItem()
                .setBorderWidth(1).setBackgroundColorResource(R.color.red)
                .setText("N").setHideOnSelect(false)
                .hide(false);
        newsBadge = new TextBadgeItem()
                .setBorderWidth(1).setBackgroundColorResource(R.color.red)
                .setText("N").setHideOnSelect(false)
                .hide(false);
        tiinBadge = new TextBadgeItem()
                .setBorderWidth(1).setBackgroundColorResource(R.color.red)
                .setText("N").setHideOnSelect(false)
                .hide(false);
        securityBadge = new TextBadgeItem()
                .setBorderWidth(1).setBackgroundColorResource(R.color.red)
                .setText("N").setHideOnSelect(false)
                .hide(false);
        // The list is reused across rebuilds, so its entries always describe the bar built by the
        // latest run.
        if (tabItems == null) {
            tabItems = new ArrayList<>();
        } else {
            tabItems.clear();
        }

        FragmentPagerItemAdapter adapter;
        FragmentPagerItems.Creator creator
                = new FragmentPagerItems.Creator(activity);
        // This configured list alone decides which optional tabs appear and in what order. A type
        // the switch below does not handle adds nothing.
        CopyOnWriteArrayList<ConfigTabHomeItem> homeTabs = HomeTabManager.getInstance(application).getHomeTabs();
        //map lưu các tab wap, để load icon online
        HashMap<Integer, ConfigTabHomeItem> maps = new HashMap<>();
        // Each tab adds, in this order, one pager page, one tabItems entry and one bar item.
        // Leaving out any of the three for a tab would shift every later index, which would break
        // maps keys, strangerTabIndex, applyTabIcon and the lookup in onPageSelected.
        creator.add(FragmentPagerItem.of(resources.getString(R.string.tab_home), TabHomeFragmentV2.class));
        tabItems.add(new ConfigTabHomeItem(HomeTabManager.TabType.tab_home, 1));
        BottomNavigationItem item = new BottomNavigationItem(R.drawable.ic_tab_home_v5, R.string.tab_home);
        item.setActiveColorResource(R.color.home_tab_home);
        item.setBadgeItem(homeBadge);
        bottomNavigationBar.addItem(item);

        creator.add(FragmentPagerItem.of(resources.getString(R.string.tab_mobile), TabMobileFragment.class));
        tabItems.add(new ConfigTabHomeItem(HomeTabManager.TabType.tab_chat, 1));
        item = new BottomNavigationItem(R.drawable.ic_icon_tab_chat, R.string.tab_mobile);
        item.setActiveColorResource(R.color.home_tab_chat);
        item.setBadgeItem(chatBadge);
        bottomNavigationBar.addItem(item);

        for (int i = 0; i < homeTabs.size(); i++) {
            ConfigTabHomeItem homeTab = homeTabs.get(i);
            HomeTabManager.TabType tabType = homeTab.getTabType();

            // A disabled tab leaves no gap, and every later tab moves up one place. For example,
            // with config order hot then video and hot disabled, video lands at index 2 instead of
            // 3.
            switch (tabType) {
                case tab_hot:
                    if (application.getConfigBusiness().isEnableTabHot()) {
                        creator.add(FragmentPagerItem.of(resources.getString(R.string.tab_onmedia), OnMediaHotFragment.class));
                        tabItems.add(homeTab);
                        item = new BottomNavigationItem(R.drawable.ic_tab_social_new, R.string.tab_onmedia);
                        item.setActiveColorResource(R.color.home_tab_chat);
                        item.setBadgeItem(hotBadge);
                        bottomNavigationBar.addItem(item);
                    }
                    break;
                case tab_music:
                    if (application.getConfigBusiness().isEnableTabMusic()) {
                        creator.add(FragmentPagerItem.of(resources.getString(R.string.tab_music_keeng), MusicHomeFragment.class));
                        tabItems.add(homeTab);
                        item = new BottomNavigationItem(R.drawable.ic_tab_music_v5, R.string.tab_music_keeng);
                        item.setActiveColorResource(R.color.home_tab_chat);
                        item.setBadgeItem(musicBadge);
                        bottomNavigationBar.addItem(item);
                    }
                    break;
                case tab_movie:
                    if (application.getConfigBusiness().isEnableTabMovie()) {
                        creator.add(FragmentPagerItem.of(resources.getString(R.string.tab_movie),
                                TabMovieFragmentV2.class));
                        tabItems.add(homeTab);
                        // The account flag chooses only the icon and active colour; the page,
                        // config item and movie badge are the same either way.
                        if (application.getAccountBusiness().isShow5dmaxTab()) {
                            item = new BottomNavigationItem(R.drawable.ic_tab_5dmax, R.string.tab_movie);
                            item.setActiveColorResource(R.color.home_tab_5dmax);
                            item.setBadgeItem(movieBadge);
                            bottomNavigationBar.addItem(item);
                        } else {
                            item = new BottomNavigationItem(R.drawable.ic_tab_movie_v5, R.string.tab_movie);
                            item.setActiveColorResource(R.color.home_tab_movie);
                            item.setBadgeItem(movieBadge);
                            bottomNavigationBar.addItem(item);
                        }
                    }
                    break;
                case tab_news:
                    if (application.getConfigBusiness().isEnableTabNews()) {
                        creator.add(FragmentPagerItem.of(resources.getString(R.string.tab_news), TabNewsFragmentV2.class));
                        tabItems.add(homeTab);
                        item = new BottomNavigationItem(R.drawable.ic_tab_netnews_v5, R.string.tab_news);
                        item.setActiveColorResource(R.color.home_tab_news);
                        item.setBadgeItem(newsBadge);
                        bottomNavigationBar.addItem(item);
                    }
                    break;
                case tab_security:
                    // This tab needs both the config flag and the account's security flag.
                    if (application.getConfigBusiness().isEnableTabSecurity() && application.getAccountBusiness().isSecurityEnabled()) {
                        creator.add(FragmentPagerItem.of(resources.getString(R.string.tab_security), SecurityFragment.class));
                        tabItems.add(homeTab);
                        item = new BottomNavigationItem(R.drawable.ic_tab_security, R.string.tab_security);
                        item.setActiveColorResource(R.color.home_tab_security);
                        item.setBadgeItem(securityBadge);
                        bottomNavigationBar.addItem(item);
                    }
                    break;
                case tab_tiins:
                    if (application.getConfigBusiness().isEnableTabTiin()) {
                        creator.add(FragmentPagerItem.of(resources.getString(R.string.tab_tiin), TabTiinFragment.class));
                        tabItems.add(homeTab);
                        item = new BottomNavigationItem(R.drawable.ic_tab_tiin_v5, R.string.tab_tiin);
                        item.setActiveColorResource(R.color.home_tab_tiin);
                        item.setBadgeItem(tiinBadge);
                        bottomNavigationBar.addItem(item);
                    }
                    break;
                // Web tabs have no feature flag and always appear. The title comes from config,
                // and the page gets arguments built from the tab id. The bar shows a default icon
                // until loadWapTabIcons replaces it with the remote one.
                case tab_wap:
                    Logger.i(TAG, "tab wap: " + homeTab);
                    creator.add(FragmentPagerItem.of(homeTab.getTitle(), WapHomeFragment.class, WapHomeFragment.createArguments(homeTab.getId())));
                    tabItems.add(homeTab);
                    item = new BottomNavigationItem(ContextCompat.getDrawable(application, R.drawable.ic_home_more_default), homeTab.getTitle());
                    // Uses the colour from config when it is non-empty and the default resource
                    // otherwise, so a config without a colour still gets an active tint.
                    if (!TextUtils.isEmpty(homeTab.getColor())) {
                        item.setActiveColor(homeTab.getColor());
                    } else {
                        item.setActiveColorResource(R.color.home_tab_more);
                    }
                    bottomNavigationBar.addItem(item);
                    // keyed by this tab's bar position, the index it just took in tabItems
                    maps.put(tabItems.size() - 1, homeTab);
                    break;
                case tab_stranger:
                    if (application.getConfigBusiness().isEnableTabStranger()) {
                        creator.add(FragmentPagerItem.of(resources.getString(R.string.tab_stranger), TabStrangerFragment.class));
                        tabItems.add(homeTab);
                        item = new BottomNavigationItem(R.drawable.ic_tab_stranger_v5, R.string.tab_stranger);
                        item.setActiveColorResource(R.color.home_tab_strangers);
                        bottomNavigationBar.addItem(item);
                        // Recorded right after the add, so it equals this tab's index in the
                        // pager, the bar and tabItems.
                        strangerTabIndex = tabItems.size() - 1;
                    }
                    break;
                case tab_video:
                    if (application.getConfigBusiness().isEnableTabVideo()) {
                        creator.add(FragmentPagerItem.of(resources.getString(R.string.tab_video), TabVideoFragmentV2.class));
                        tabItems.add(homeTab);
                        item = new BottomNavigationItem(R.drawable.ic_tab_video_v5, R.string.tab_video);
                        item.setActiveColorResource(R.color.home_tab_video);
                        item.setBadgeItem(videoBadge);
                        bottomNavigationBar.addItem(item);
                    }
                    break;
                // The self-care and stranger tabs get no badge item, so no update or mark method
                // touches them.
                case tab_selfcare:
                    if (application.getConfigBusiness().isEnableTabSelfCare()) {
                        creator.add(FragmentPagerItem.of(resources.getString(R.string.sc_tab_name), SelfCareHomeFragment.class));
                        tabItems.add(homeTab);
                        item = new BottomNavigationItem(R.drawable.ic_tab_mytel, R.string.sc_tab_name);
                        item.setActiveColorResource(R.color.sc_primary);
                        bottomNavigationBar.addItem(item);
                    }
                    break;


                case tab_loyalty:
                    if (application.getConfigBusiness().isEnableTabLoyalty()) {
                        creator.add(FragmentPagerItem.of(resources.getString(R.string.sc_loyalty),
                                com.jalrolix.mocha.module.selfcare.fragment.loyalty.home.SelfCareWebFragmentFactory.class));
                        tabItems.add(homeTab);
                        item = new BottomNavigationItem(R.drawable.ic_royalty, R.string.sc_loyalty);
                        item.setActiveColorResource(R.color.home_tab_chat);
                        item.setBadgeItem(loyaltyBadge);
                        bottomNavigationBar.addItem(item);
                    }
                    break;
            }
        }
        // The pages become fragments under the child fragment manager, so they belong to this
        // fragment rather than to the activity.
        adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());
        pagerAdapter = adapter;
        // Badges are refreshed here only when app data is loaded. Otherwise they stay hidden until
        // onResume updates the chat count or onSyncRequested refreshes them all.
        if (application.isDataReady()) {
            unreadMessageCount = application.getMessageBusiness().getTotalUnreadMessages();
            Logger.i(TAG, "initItemHomeAdapter unreadMsg: " + unreadMessageCount);
            updateChatBadge();
            updateHotBadge();
            updateVideoBadge();
            updateMovieBadge();
            updateMusicBadge();
            updateNewsBadge();
            updateSecurityBadge();
        }
        // initialise must follow every addItem call because it creates the tab views from the
        // items. loadWapTabIcons runs after it because applyTabIcon looks up those tab views.
        bottomNavigationBar.initialise();
        loadWapTabIcons(maps);
    }

    /**
     * The arguments bundle is empty; everything the fragment needs comes from the host activity
     * and the application in onAttach.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posted as sticky with showOnly set, so an EventBus subscriber for this event still receives
     * it even if it registers after the post.
     */
    private void postChatTabSelected() {
        TabMobileFragment.MessageEvent event = new TabMobileFragment.MessageEvent();
        event.setShowOnly(true);
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Only logs; selecting the home tab triggers no badge or analytics work.
     */
    private void logHomeTabSelected() {
        Logger.d(TAG, "onTabHomeSelected");
    }

    /**
     * Acts only while the badge is visible. It stores the current time under the key
     * updateHotBadge reads, then hides the badge, so later refreshes keep it hidden while
     * TimeUtils.isRecent accepts that time. Once the badge is hidden, reopening the tab writes
     * nothing.
     */
    private void markHotTabShown() {
        if (hotBadge != null && !hotBadge.isHidden()) {
            Logger.i(TAG, "save time: " + System.currentTimeMillis());
            application.getSharedPreferences2().edit().putLong("PREF_LAST_SHOW_ALERT_TAB_HOT", System.currentTimeMillis()).apply();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hotBadge.hide(false);
                }
            });
        }
    }

    /**
     * Same badge handling as markHotTabShown for the movie key. The click event at the end is
     * logged on every selection, whether or not the badge was showing.
     */
    private void markMovieTabShown() {
        if (movieBadge != null && !movieBadge.isHidden()) {
            Logger.i(TAG, "save time: " + System.currentTimeMillis());
            application.getSharedPreferences2().edit().putLong("PREF_LAST_SHOW_ALERT_TAB_MOVIE", System.currentTimeMillis()).apply();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    movieBadge.hide(false);
                }
            });
        }
        application.logClickEvent(activity.getString(R.string.c_5dmax));
    }

    /**
     * Same badge handling as markHotTabShown for the music key, followed by a click event logged
     * on every selection.
     */
    private void markMusicTabShown() {
        if (musicBadge != null && !musicBadge.isHidden()) {
            Logger.i(TAG, "save time: " + System.currentTimeMillis());
            application.getSharedPreferences2().edit().putLong("PREF_LAST_SHOW_ALERT_TAB_MUSIC", System.currentTimeMillis()).apply();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    musicBadge.hide(false);
                }
            });
        }
        application.logClickEvent(activity.getString(R.string.c_nhac));
    }

    /**
     * Same badge handling as markHotTabShown for the news key, followed by a tracked event sent
     * through the activity on every selection.
     */
    private void markNewsTabShown() {
        if (newsBadge != null && !newsBadge.isHidden()) {
            Logger.i(TAG, "save time: " + System.currentTimeMillis());
            application.getSharedPreferences2().edit().putLong("PREF_LAST_SHOW_ALERT_TAB_NEWS", System.currentTimeMillis()).apply();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    newsBadge.hide(false);
                }
            });
        }
        activity.trackEvent(R.string.click_tab_new, R.string.action_tab_new, "");
    }

    /**
     * Same badge handling as markHotTabShown for the security key; this tab logs no click event.
     */
    private void markSecurityTabShown() {
        if (securityBadge != null && !securityBadge.isHidden()) {
            Logger.i(TAG, "save time: " + System.currentTimeMillis());
            application.getSharedPreferences2().edit().putLong("PREF_LAST_SHOW_ALERT_TAB_SECURITY", System.currentTimeMillis()).apply();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    securityBadge.hide(false);
                }
            });
        }
    }

    /**
     * Only logs a click event; the stranger tab has no badge to clear.
     */
    private void showDatingTab() {
        application.logClickEvent(activity.getString(R.string.c_lamquen));
    }

    private void logTiinTabClick() {
        activity.trackEvent(R.string.click_tab_tiin, R.string.action_tab_tiin, "");
    }

    /**
     * Same badge handling as markHotTabShown for the video key, followed by a click event logged
     * on every selection.
     */
    private void markVideoTabShown() {
        if (videoBadge != null && !videoBadge.isHidden()) {
            Logger.i(TAG, "save time: " + System.currentTimeMillis());
            application.getSharedPreferences2().edit().putLong("PREF_LAST_SHOW_ALERT_TAB_VIDEO", System.currentTimeMillis()).apply();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoBadge.hide(false);
                }
            });
        }
        application.logClickEvent(activity.getString(R.string.c_video));
    }

    /**
     * Logs a click event only for two exact pairs of id and title; any other web tab logs nothing
     * here. It expects a non-null id and title, because equals and equalsIgnoreCase are called on
     * them.
     */
    private void showWapTabAlert(ConfigTabHomeItem homeTab) {
        if (homeTab.getId().equals("1") && homeTab.getTitle().equalsIgnoreCase(activity.getString(R.string.c_comic))) {
            application.logClickEvent(activity.getString(R.string.c_comic));
        } else if (homeTab.getId().equals("2") && homeTab.getTitle().equalsIgnoreCase("Horasas")) {
            application.logClickEvent(activity.getString(R.string.c_xemboi));
        }
    }

    /**
     * Starts one Glide bitmap request per recorded web tab, keyed by its bar position. Until a
     * load finishes, or after it fails, the tab keeps the default icon from initTabs, which is
     * also the placeholder and error drawable here.
     */
    private void loadWapTabIcons(HashMap<Integer, ConfigTabHomeItem> maps) {
        if (!maps.isEmpty()) {
            for (Map.Entry<Integer, ConfigTabHomeItem> entry : maps.entrySet()) {
                int tabPosition = entry.getKey();
                final ConfigTabHomeItem tabData = entry.getValue();
                Logger.i(TAG, "load " + tabPosition + " data" + tabData.toString());
                RequestBuilder<Bitmap> requestBuilder = Glide.with(application).asBitmap();
                requestBuilder.load(tabData.getIconUrl());
                requestBuilder = requestBuilder.apply(new RequestOptions()
                        .error(R.drawable.ic_home_more_default)
                        .placeholder(R.drawable.ic_home_more_default));

                // The target requests a 200 by 200 bitmap. A failure only logs the position and
                // leaves the bar unchanged.
                requestBuilder.into(new SimpleTarget<Bitmap>(200, 200) {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Logger.e(TAG, "onLoadFailed: " + tabPosition);
                    }

                    @Override
                    public void onResourceReady(Bitmap loadedImage, Transition<? super Bitmap> glideAnimation) {
                        Logger.i(TAG, "----------load done: " + tabPosition);
                        ArrayList<BottomNavigationTab> bottomNavigationTabs = bottomNavigationBar.getBottomNavigationTabs();
                        // Applies the icon only when a bitmap arrived and the bar already has tab
                        // views, which exist only after initialise.
                        if (loadedImage != null && bottomNavigationTabs != null && !bottomNavigationTabs.isEmpty()) {
                            applyTabIcon(loadedImage, tabPosition);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null while the fragment is paused or hidden; see currentInstance.
     */
    public static HomeFragment getInstance() {
        return currentInstance;
    }

    /**
     * Builds the tabs, installs the adapter and then restores the tab the activity last recorded.
     * onCreateView calls it when config is ready, and onNetworkChanged calls it otherwise.
     */
    private void setupViewPager() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        initTabs();
        bottomNavigationBar.setTabSelectedListener(this);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to five pages on each side of the current one alive instead of destroying them
        // when they scroll out of view.
        viewPager.setOffscreenPageLimit(5);
        int posCurrentTab = activity.getCurrentTab();
        // ViewPager clamps the requested index into the adapter's range, so the value read back is
        // the page actually shown. For example, a stored tab 7 with five pages becomes page 4, and
        // that value is passed to the bar and back to the activity.
        viewPager.setCurrentItem(posCurrentTab);
        currentPosition = viewPager.getCurrentItem();
        Logger.i(TAG, "-----------mViewPager.setCurrentItem: " + currentPosition);
        bottomNavigationBar.selectTab(currentPosition);
        activity.setCurrentTab(viewPager.getCurrentItem());
        // A rerun from onNetworkChanged replaces the listener instead of adding another one.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                Logger.i("Animation: state", state + "");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // A zero offset means the pager has come to rest on this position rather than
                // sitting between two pages.
                if (Float.compare(positionOffset, 0) == 0) {
                    pageScrolling = false;
                    currentPosition = position;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bar in step with swipes. The reverse direction is onTabSelected moving
                // the pager, so taps and swipes both arrive here.
                bottomNavigationBar.selectTab(position);
                activity.setCurrentTab(position);

                // Branches are tried in order against positions from HomeTabManager, and the first
                // match wins. A page matching none of the listed types reaches the tabItems lookup
                // at the end.
                if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_home, null)) {
                    logHomeTabSelected();
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_chat, null)) {
                    postChatTabSelected();
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_hot, null)
                        && application.getConfigBusiness().isEnableTabHot()) {
                    markHotTabShown();
                    ListUtils.trackTabClick(application, activity, "social", "");
                    AnalyticsTracker.logEvent(application, "social_click", null);
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_video, null)) {
                    markVideoTabShown();
                    ListUtils.trackTabClick(application, activity, "videos", "");
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_movie, null)) {
                    markMovieTabShown();
                    ListUtils.trackTabClick(application, activity, "movies", "");
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_music, null)) {
                    markMusicTabShown();
                    ListUtils.trackTabClick(application, activity, "music", "");
                    AnalyticsTracker.logEvent(application, "music_click", null);
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_news, null)) {
                    markNewsTabShown();
                    ListUtils.trackTabClick(application, activity, "news", "");
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_security, null)) {
                    markSecurityTabShown();
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_stranger, null)) {
                    showDatingTab();
                    ListUtils.trackTabClick(application, activity, "dating", "");
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_tiins, null)) {
                    ListUtils.trackTabClick(application, activity, "tiin", "");
                    logTiinTabClick();
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_selfcare, null)) {

                } else if (tabItems != null && tabItems.size() > position && position >= 0) {
                    // The bounds check keeps a position outside tabItems from throwing before the
                    // type check.
                    ConfigTabHomeItem tab = tabItems.get(position);
                    // Only web tabs are reported here; their analytics event carries the tab title
                    // as tab_wap_name.
                    if (tab != null && tab.getTabType() == HomeTabManager.TabType.tab_wap) {
                        showWapTabAlert(tab);
                        ListUtils.trackTabClick(application, activity, "wap", tab.getId());
                        Map<String, Object> map = new HashMap<>();
                        map.put("tab_wap_name", tab.getTitle());
                        AnalyticsTracker.logEvent(application, "tab_wap_click", map);
                    }
                }
            }
        });
    }

    /**
     * Called from a Glide callback. It takes the tab view list, then on the UI thread swaps the
     * item's icon and rebinds the view so the new icon shows. Positions beyond the current bar are
     * skipped. When the tab is the current page, it is put back in its selected state so the new
     * icon is drawn as active.
     */
    private void applyTabIcon(final Bitmap loadedImage, final int tabPosition) {
        final ArrayList<BottomNavigationTab> bottomNavigationTabs = bottomNavigationBar.getBottomNavigationTabs();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tabPosition < bottomNavigationTabs.size()) {
                    BottomNavigationTab bnt = bottomNavigationTabs.get(tabPosition);
                    BottomNavigationItem oldItem = bottomNavigationBar.getBottomNavigationItems().get(tabPosition);
                    oldItem.setIcon(new BitmapDrawable(resources, loadedImage));
                    bottomNavigationBar.bindTabWithData(bnt, oldItem);
                    if (currentPosition == tabPosition) {
                        bnt.setStateImage(true);
                    }
                }
            }
        });
    }

    /**
     * The host must be a HomeActivity, and its application context must be an
     * ApplicationController; otherwise a cast throws ClassCastException. The fields are set before
     * super.onAttach so every later callback can use them.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = (HomeActivity) activity;
        application = (ApplicationController) activity.getApplicationContext();
        resources = application.getResources();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Passes both views to the activity, then builds the tabs at once if config is ready.
     * Otherwise it shows a loading dialog, registers for contact callbacks and reports the missing
     * config, leaving the build to onNetworkChanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Start time for the duration logged just before returning.
        long time = System.currentTimeMillis();
        View rootView = inflater.inflate(R.layout.fragment_home_main, container, false);
        viewPager = rootView.findViewById(R.id.home_fragment_view_pager);
        bottomNavigationBar = rootView.findViewById(R.id.home_fragment_bottom_navigation_bar);
        activity.setHomeViews(viewPager, bottomNavigationBar);
        if (application.getConfigBusiness().isConfigReady()) {
            setupViewPager();
        } else {
            activity.showLoadingDialog("", R.string.loadding_data);
            ListenerHub.getInstance().addContactsListener(this);
            AppConfig.getInstance().log("Draw item home pager init config bussiness not ready");
            ReportHelper.reportError(application, "TAB_CONFIG", "Draw item home pager init config bussiness not ready");
        }
        ListenerHub.getInstance().addLoadListener(this);
        application.setNotificationListener(this);
        ListenerHub.getInstance().addStickyBannerListener(this);
        Logger.d(TAG, "[perform] onCreateView: " + (System.currentTimeMillis() - time));
        return rootView;
    }

    /**
     * Undoes every registration from onCreateView, including the contacts listener, which is added
     * only when config was not ready.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ListenerHub.getInstance().removeLoadListener(this);
        ListenerHub.getInstance().removeContactsListener(this);
        ListenerHub.getInstance().removeStickyBannerListener(this);
        application.setNotificationListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        currentInstance = null;
    }

    @Override
    public void onTabUnselected(int position) {
        Logger.d(TAG, "onTabUnselected: " + position);
    }

    /**
     * Besides publishing the instance, it refreshes the chat badge when data is loaded, since
     * messages may have arrived while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        currentInstance = this;
        if (application.isDataReady()) {
            unreadMessageCount = application.getMessageBusiness().getTotalUnreadMessages();
            Logger.i(TAG, "onResume unreadMsg: " + unreadMessageCount);
            updateChatBadge();
        }
    }

    /**
     * Takes the count from the caller and, unlike onResume, makes no data-ready check before
     * rendering it.
     */
    @Override
    public void onIndexSelected(int numberUnreadMessage) {
        unreadMessageCount = numberUnreadMessage;
        Logger.i(TAG, "onChangeUnreadMessage unreadMsg: " + unreadMessageCount);
        updateChatBadge();
    }

    /**
     * Moves the pager only; the per-tab work then runs in onPageSelected.
     */
    @Override
    public void onTabSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Visibility also sets or clears currentInstance. When the fragment becomes visible with a
     * view, it pushes the pager's page to the activity so the stored tab matches what is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.d(TAG, "setUserVisibleHint: " + isVisibleToUser);
        if (isVisibleToUser) {
            currentInstance = this;
        } else {
            currentInstance = null;
        }
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (viewPager != null) {
                activity.setCurrentTab(viewPager.getCurrentItem());
            }
        }
    }

    public BottomNavigationBar getBottomNavigationBar() {
        return bottomNavigationBar;
    }

    /**
     * Refreshes every badge with the same methods initTabs uses, without checking whether data is
     * ready.
     */
    @Override
    public void onSyncRequested() {
        unreadMessageCount = application.getMessageBusiness().getTotalUnreadMessages();
        Logger.i(TAG, "onDataReady unreadMsg: " + unreadMessageCount);
        updateChatBadge();
        updateHotBadge();
        updateVideoBadge();
        updateMovieBadge();
        updateMusicBadge();
        updateNewsBadge();
        updateSecurityBadge();
    }

    /**
     * Passes the reselected position on to the activity.
     */
    @Override
    public void onTabReselected(int position) {
        Logger.d(TAG, "onTabReselected: " + position);
        activity.reselectTab(position);
    }

    /**
     * Forwards position to the stranger tab's selectPage, but only when strangerTabIndex is above
     * 0 and that page's fragment has been created; otherwise nothing happens.
     */
    public void refreshStrangerTab(int position) {
        if (strangerTabIndex > 0) {
            Fragment topFragment = ((FragmentPagerItemAdapter) pagerAdapter).getPage(strangerTabIndex);
            if (topFragment != null && topFragment instanceof TabStrangerFragment) {
                ((TabStrangerFragment) topFragment).selectPage(position);
            }
        }
    }

    public boolean getTabsReady() {
        return tabsReady;
    }

    public void setTabsReady(boolean mHasTabs) {
        this.tabsReady = mHasTabs;
    }

    /**
     * Finishes the activity and starts it again with its own intent, so the tabs are rebuilt from
     * the new configuration.
     */
    @Override
    public void onConfigTabChange() {
        Logger.i(TAG, "onConfigTabChange");
        Intent intent = activity.getIntent();
        activity.finish();
        startActivity(intent);
    }

    @Override
    public void onConfigLoaded() {

    }

    @Override
    public void onConfigFailed() {

    }

    /**
     * Runs on the UI thread: it hides the loading dialog shown by onCreateView and runs
     * setupViewPager, which rebuilds the tabs even if they already exist. Nothing happens while
     * activity is still null, before onAttach.
     */
    @Override
    public void onNetworkChanged() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.hideLoadingDialog();
                    setupViewPager();
                }
            });
        }
    }
}
