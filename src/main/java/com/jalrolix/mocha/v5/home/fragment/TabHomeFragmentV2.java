/*
 * Builds and maintains the home tab: a RecyclerView list of rows, filled first from a cached
 * response and then from a network request, with click callbacks that open content. dataCallback
 * rebuilds the shared items list into a leading type-31 row, an optional banner header, the
 * featured menu row and one section row per content kind. loadFeaturesData inserts or replaces the
 * featured row on its own schedule, triggered by account, sync and change listeners and by sticky
 * EventBus events posted through handler. The adapter holds this same items list, so every
 * mutation ends with notifyDataSetChanged. isLoading keeps network requests from overlapping.
 */
package com.jalrolix.mocha.v5.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import app.chat.home.StickyBannerListener;
import api.callback.ResultCallback;
import api.callback.ConfigService;
import app.api.util.ShareHelper;
import app.api.util.CacheManager;
import app.api.util.network.VideoTabNotifier;
import app.database.dao.VideoDao;
import app.listener.ChangeListener;
import app.listener.SyncObserver;
import app.listener.UrlActionListener;
import app.util.Logger;
import app.util.ListUtils;
import app.util.MoreMenus;
import app.api.MovieApi;
import app.home.model.banner.ItemMoreHome;
import app.home.model.film.Film;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.adapter.RecyclerHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.ads.AdManager;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.content.convert.ContentConverter;
import com.jalrolix.mocha.module.content.convert.HomeMenuUtils;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.home.adapter.HomeAdapter;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.newdetails.utils.CommonUtils;
import com.jalrolix.mocha.module.saving.event.TabHomeEvent;
import com.jalrolix.mocha.module.tabhome.data.TabHomeRequest;
import com.jalrolix.mocha.module.tabhome.model.Content;
import com.jalrolix.mocha.module.tabhome.model.HomeContent;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;
import com.jalrolix.mocha.module.tabhome.view.TabHomeView;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.LoadingView;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TabHomeFragmentV2 extends BaseTabFragment implements
        ChannelRefreshListener,
        SwipeRefreshLayout.OnRefreshListener,
        TabHomeView,
        UrlActionListener,
        StickyBannerListener,
        SyncObserver,
        ChangeListener {
    /**
     * Injected by ButterKnife. The show, stop and refresh methods null-check these views before
     * touching them, so they may run when no view is bound.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.loading_view)
    LoadingView loadingView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Same list instance the adapter gets through setItems in initViews. It is mutated in place by
     * onResult, onError and loadFeaturesData. After a full rebuild, index 0 holds the type-31 row,
     * the banner header comes next if present, and then the featured row.
     */
    private ArrayList<TabHomeModel> items;
    private HomeAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Obtained from app.getInjectedBusiness() in onActivityCreated, where this fragment is added
     * as a listener. onDestroyView removes it again.
     */
    private VideoTabNotifier featureListener;
    /**
     * The type-2 banner row, or null when the response had no usable banners. Its presence moves
     * the featured row's insert index in loadFeaturesData from 1 to 2.
     */
    private TabHomeModel headerItem;
    /**
     * The type-3 featured row from the last loadFeaturesData, or null. It is kept across reloads
     * so that onResult and onError can put it back after clearing items.
     */
    private TabHomeModel featuredItem;
    /**
     * Created in onActivityCreated. The feature reload and notify-count posts go through it, and
     * they are skipped while it is still null.
     */
    private Handler handler;
    /**
     * Set by loadData before the request and cleared in both onResult and onError. While it is
     * true, further loadData calls return at once.
     */
    private boolean isLoading;
    /**
     * load feature data
     */
    private Runnable loadFeaturesTask = this::runLoadFeatures;
    /**
     * Receives both the cached response from onActivityCreated and live responses from
     * TabHomeRequest, so the two paths produce the same rows.
     */
    private ResultCallback<TabHomeRequest.TabHomeResponse> dataCallback = new ResultCallback<TabHomeRequest.TabHomeResponse>() {
        @Override
        public void onResult(String token, TabHomeRequest.TabHomeResponse response) throws JSONException {
            hidden = true;
            // Cleared first, so a cached result fed in synchronously also re-enables network
            // loads.
            isLoading = false;

            if (items == null) {
                items = new ArrayList<>();
            }
            // Cleared in place rather than replaced, because the adapter keeps a reference to this
            // list.
            items.clear();

            ArrayList<Content> banners = response.getBanners();
            // Null banners are removed from the end backwards, so removing one never shifts an
            // index still to be visited. For example, [a, null, null] removes index 2, then index
            // 1, and leaves [a].
            if (ListUtils.isNotEmpty(banners)) {
                // drop null banners
                for (int i = banners.size() - 1; i >= 0; i--) {
                    if (banners.get(i) == null) {
                        banners.remove(i);
                    }
                }
            }
            // The leading row goes in before anything else. The header then lands at index 1 and
            // the featured row at 2, which matches the insert index loadFeaturesData computes.
            TabHomeModel padding = new TabHomeModel();
            padding.setType(31);
            items.add(0, padding);

            // The header is built only if banners remain after null removal. Otherwise headerItem
            // is reset to null, so a later loadFeaturesData inserts the featured row at index 1.
            if (ListUtils.isNotEmpty(banners)) {
                headerItem = new TabHomeModel();
                headerItem.setType(2);
                headerItem.getList().addAll(banners);
                items.add(headerItem);
            } else {
                headerItem = null;
            }

            // Re-adds the featured row from the previous loadFeaturesData, so a data reload does
            // not drop the menu.
            if (featuredItem != null) {
                items.add(featuredItem);
            }

            // An exception here stops the remaining sections from being added. Rows already added
            // stay, and the adapter update and view switch below still run.
            try {
                ArrayList<HomeContent> contents = response.getDataList();
                if (ListUtils.isNotEmpty(contents)) {
                    for (HomeContent content : contents) {
                        if (content == null) {
                            continue;
                        }
                        // Styles are applied before the emptiness check, so a section is judged
                        // empty on its state after applyStyles.
                        content.applyStyles();
                        if (content.isEmpty()) {
                            continue;
                        }

                        TabHomeModel tabHomeModel = new TabHomeModel();

                        // Each content kind sets a parent row type and two child row types: video
                        // 5/11/12, music 6/17/18, film 7/14/15, news 8/20/21, comic 9/26/27, tiin
                        // 10/23/24. A content matching none of the kinds is still added below,
                        // with whatever type TabHomeModel starts with.
                        if (content.isVideo()) {
                            tabHomeModel.setType(5);

                            if (ListUtils.isNotEmpty(content.getFlashHot())) {
                                // Takes at most two non-null flash entries, each as its own child
                                // row. Nulls are skipped without counting, so [null, a, b, c]
                                // yields rows for a and b only.
                                int index = 0;
                                for (Content flashContent : content.getFlashHot()) {
                                    if (flashContent == null) {
                                        continue;
                                    }
                                    TabHomeModel flashItem = new TabHomeModel();
                                    flashItem.setType(11);
                                    flashItem.setObject(flashContent);
                                    tabHomeModel.getList().add(flashItem);
                                    index++;
                                    if (index == 2) {
                                        break;
                                    }
                                }
                            }

                            // All play-hot entries go into one child row, placed after the flash
                            // rows.
                            if (ListUtils.isNotEmpty(content.getPlayHot())) {
                                TabHomeModel playHotItem = new TabHomeModel();
                                playHotItem.setType(12);
                                playHotItem.getList().addAll(content.getPlayHot());
                                tabHomeModel.getList().add(playHotItem);
                            }
                        } else if (content.isMusic()) {
                            tabHomeModel.setType(6);
                            if (ListUtils.isNotEmpty(content.getFlashHot())) {
                                int index = 0;
                                for (Content flashContent : content.getFlashHot()) {
                                    if (flashContent == null) {
                                        continue;
                                    }
                                    TabHomeModel flashItem = new TabHomeModel();
                                    flashItem.setType(17);
                                    flashItem.setObject(flashContent);
                                    tabHomeModel.getList().add(flashItem);
                                    index++;
                                    if (index == 2) {
                                        break;
                                    }
                                }
                            }

                            if (ListUtils.isNotEmpty(content.getPlayHot())) {
                                TabHomeModel playHotItem = new TabHomeModel();
                                playHotItem.setType(18);
                                playHotItem.getList().addAll(content.getPlayHot());
                                tabHomeModel.getList().add(playHotItem);
                            }
                        } else if (content.isFilm()) {
                            tabHomeModel.setType(7);
                            if (ListUtils.isNotEmpty(content.getFlashHot())) {
                                int index = 0;
                                for (Content flashContent : content.getFlashHot()) {
                                    if (flashContent == null) {
                                        continue;
                                    }
                                    TabHomeModel flashItem = new TabHomeModel();
                                    flashItem.setType(14);
                                    flashItem.setObject(flashContent);
                                    tabHomeModel.getList().add(flashItem);
                                    index++;
                                    if (index == 2) {
                                        break;
                                    }
                                }
                            }

                            if (ListUtils.isNotEmpty(content.getPlayHot())) {
                                TabHomeModel playHotItem = new TabHomeModel();
                                playHotItem.setType(15);
                                playHotItem.getList().addAll(content.getPlayHot());
                                tabHomeModel.getList().add(playHotItem);
                            }
                        } else if (content.isNews()) {
                            tabHomeModel.setType(8);
                            if (ListUtils.isNotEmpty(content.getFlashHot())) {
                                int index = 0;
                                for (Content flashContent : content.getFlashHot()) {
                                    if (flashContent == null) {
                                        continue;
                                    }
                                    TabHomeModel flashItem = new TabHomeModel();
                                    flashItem.setType(20);
                                    flashItem.setObject(flashContent);
                                    tabHomeModel.getList().add(flashItem);
                                    index++;
                                    if (index == 2) {
                                        break;
                                    }
                                }
                            }

                            if (ListUtils.isNotEmpty(content.getPlayHot())) {
                                TabHomeModel playHotItem = new TabHomeModel();
                                playHotItem.setType(21);
                                playHotItem.getList().addAll(content.getPlayHot());
                                tabHomeModel.getList().add(playHotItem);
                            }
                        } else if (content.isComic()) {
                            tabHomeModel.setType(9);
                            if (ListUtils.isNotEmpty(content.getFlashHot())) {
                                int index = 0;
                                for (Content flashContent : content.getFlashHot()) {
                                    if (flashContent == null) {
                                        continue;
                                    }
                                    TabHomeModel flashItem = new TabHomeModel();
                                    flashItem.setType(26);
                                    flashItem.setObject(flashContent);
                                    tabHomeModel.getList().add(flashItem);
                                    index++;
                                    if (index == 2) {
                                        break;
                                    }
                                }
                            }

                            if (ListUtils.isNotEmpty(content.getPlayHot())) {
                                TabHomeModel playHotItem = new TabHomeModel();
                                playHotItem.setType(27);
                                playHotItem.getList().addAll(content.getPlayHot());
                                tabHomeModel.getList().add(playHotItem);
                            }
                        } else if (content.isTiin()) {
                            tabHomeModel.setType(10);
                            if (ListUtils.isNotEmpty(content.getFlashHot())) {
                                int index = 0;
                                for (Content flashContent : content.getFlashHot()) {
                                    if (flashContent == null) {
                                        continue;
                                    }
                                    TabHomeModel flashItem = new TabHomeModel();
                                    flashItem.setType(23);
                                    flashItem.setObject(flashContent);
                                    tabHomeModel.getList().add(flashItem);
                                    index++;
                                    if (index == 2) {
                                        break;
                                    }
                                }
                            }

                            if (ListUtils.isNotEmpty(content.getPlayHot())) {
                                TabHomeModel playHotItem = new TabHomeModel();
                                playHotItem.setType(24);
                                playHotItem.getList().addAll(content.getPlayHot());
                                tabHomeModel.getList().add(playHotItem);
                            }
                        }

                        // set title
                        tabHomeModel.setTitle(content.getTitle());
                        // The id comes from getHomeId. onModelClicked later passes it to
                        // openWapTab for type-9 rows.
                        tabHomeModel.setId(content.getHomeId());
                        items.add(tabHomeModel);
                    }
                }
            } catch (Exception e) {
                Logger.error(tag, e);
            }

            // update adapter
            if (adapter != null) {
                // One full refresh after the whole list is rebuilt, since rows can shift anywhere.
                adapter.notifyDataSetChanged();
            }

            // show ui
            stopRefreshing();

            // A size of 1 or less means only the leading row, or nothing, is present. With no
            // banners, no featured row and every section skipped, items is [padding], and the
            // empty view is shown.
            if (ListUtils.isEmpty(items) || items.size() <= 1) {
                showEmptyView();
            } else {
                showContentView();
            }
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(String token) {
            // A failed request also clears isLoading, so the next refresh or visibility change can
            // retry.
            isLoading = false;
            stopRefreshing();

            // Only reacts when nothing is shown. If earlier rows exist, the failure just stops the
            // spinner and keeps the old content.
            if (ListUtils.isEmpty(items)) {
                if (items == null) {
                    items = new ArrayList<>();
                }
                items.clear();

                // On this path only the featured row is put back. No leading row and no header are
                // added.
                headerItem = null;

                if (featuredItem != null) {
                    items.add(featuredItem);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // The error view appears only when there is not even a featured row to show.
                if (ListUtils.isEmpty(items)) {
                    showErrorView();
                } else {
                    showContentView();
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_home_v2;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters here: listeners are registered first, then the cache fills the list, then
        // features are added, and finally a delayed network load runs.
        super.onActivityCreated(savedInstanceState);
        // Created on the calling thread, which for this lifecycle callback is the main thread, so
        // posted feature loads run on the UI thread.
        handler = new Handler();
        featureListener = app.getInjectedBusiness();
        if (featureListener != null) {
            featureListener.addListener(this);
        }
        // These registrations are undone one by one in onDestroyView.
        ListenerHub.getInstance().addStickyBannerListener(this);
        ListenerHub.getInstance().addProfileListener(this);
        app.getAccountBusinessSafe().addListener(this);


        //load cache
        TabHomeRequest.TabHomeResponse dataCache = CacheManager.getInstance().get("PREF_DATA_TAB_HOME_NEW", TabHomeRequest.TabHomeResponse.class);
        // The cached response goes through the same callback as a live one, so the list appears
        // before the network answers. Any exception is printed and ignored, leaving the list as it
        // was.
        if (dataCache != null && dataCallback != null) {
            try {
                dataCallback.onResult("", dataCache);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // load features
        if (app.getAccountBusinessSafe().isValidAccount()) {
            // Requires items to be non-null. It is created by initViews or by the cached onResult
            // just above. If the cache gave no rows, the leading row is added here, so the
            // featured row goes in after it.
            if (items.size() == 0) {
                TabHomeModel padding = new TabHomeModel();
                padding.setType(31);
                items.add(0, padding);
            }
            loadFeaturesData();
            // The notify count is fetched only for non-anonymous accounts. loadNumberNotify also
            // checks this itself.
            if (!app.getAccountBusinessSafe().isAnonymousLogin()) {
                loadNumberNotify();
            }
        }
        // A separate Handler delays the first network load by 300 ms. The loader is shown only if
        // items is still empty then, for example when no cache and no features exist.
        new Handler().postDelayed(TabHomeFragmentV2.this::loadDataIfEmpty, 300);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The check prevents registering twice, which EventBus would reject. onStop unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onRefresh() {
        // If a load is in flight, the pull spinner is dismissed and no feature reload is posted.
        // Otherwise features are rebuilt on the next handler turn.
        if (isLoading) {
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
        } else {
            if (handler != null)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadFeaturesData();
                    }
                });
        }
        // Called in both branches. When isLoading is true it returns at once, so a refresh never
        // starts a second request.
        loadData(false);
        loadNumberNotify();
        // Ads are destroyed on every pull-to-refresh.
        AdManager.getInstance().destroyAds();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void autoLoadData() {
        Logger.debug(tag, "autoLoadData");
        // Skips while the app reports its data is not ready.
        if (app == null || !app.isDataReady())
            return;

        long lastTime = CacheManager.getInstance().get("PREF_LAST_TIME_DATA_TAB_HOME", Long.class);
        // Math.abs also treats a clock set backwards as elapsed time. For example, a difference of
        // 301000 ms exceeds the 300000 ms threshold and reloads, while 120000 ms does nothing.
        long abs = Math.abs(System.currentTimeMillis() - lastTime);
        if (abs > 5 * 60 * 1000) {
            Logger.debug(tag, "autoLoadData start");
            // A background reload without the loader. It returns early if a load is already
            // running.
            loadData(false);
            if (!app.getAccountBusinessSafe().isAnonymousLogin()) {
                if (handler != null)
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadNumberNotify();
                        }
                    });
            }
        }
    }

    private void runLoadFeatures() {
        Logger.debug(tag, "runnableLoadFeatures");
        loadFeaturesData();
    }

    private void loadDataIfEmpty() {
        // Shows the full-screen loader only when there is nothing to display yet.
        loadData(ListUtils.isEmpty(items));
    }

    private void loadData(boolean showProgress) {
        Logger.info(tag, "loadData isLoading: " + isLoading + ", showLoading: " + showProgress);
        if (isLoading) {
            return;
        }
        // Set before the request so that overlapping triggers (refresh, visibility, network
        // change) coalesce into one request.
        isLoading = true;
        if (showProgress) {
            showLoadingView();
        }

        // dataCallback clears isLoading on both success and error.
        new TabHomeRequest().requestTabHome(dataCallback);
    }

    /**
     * synchronized serialises concurrent callers on this fragment. The posted runnables run on the
     * handler's thread anyway.
     */
    private synchronized void loadFeaturesData() {
        Logger.info(tag, "loadFeaturesData");
        // Existing type-3 rows are removed backwards before a new one is added, so repeated calls
        // replace the featured row instead of stacking copies. Null entries are skipped.
        if (ListUtils.isNotEmpty(items)) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i) == null) {
                    continue;
                }
                if (items.get(i).getType() == 3) {
                    items.remove(i);
                }
            }
        }


        // Custom items come first, then function items. An empty combined list means no featured
        // row.
        ArrayList<ItemMoreHome> list = new ArrayList<>();
        list.addAll(HomeMenuUtils.buildCustomItems(app));
        list.addAll(HomeMenuUtils.buildFunctionItems());
        if (ListUtils.isNotEmpty(list)) {
            featuredItem = new TabHomeModel();
            // The title is set only while resources is available. Otherwise the row has no title.
            if (resources != null) {
                featuredItem.setTitle(resources.getString(R.string.featured));
            }
            featuredItem.setType(3);
            featuredItem.getList().addAll(list);
            // The index sits after the leading row, or after the header as well when headerItem is
            // set. Math.min keeps it in range: with items empty it inserts at 0, and with items =
            // [padding] and a header set, min(2, 1) = 1.
            int index = 1;
            if (headerItem != null) {
                index = 2;
            }
            if (items != null) {
                items.add(Math.min(index, items.size()), featuredItem);
            }
        } else {
            // Clearing it also stops the next onResult from re-adding a stale featured row.
            featuredItem = null;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Switches to content whenever any row exists, even if a network load is still pending.
        if (ListUtils.isNotEmpty(items)) {
            showContentView();
        }
    }

    /**
     * load number notify
     */
    private void loadNumberNotify() {
        // Anonymous sessions never query the notify count.
        if (app.getAccountBusinessSafe().isAnonymousLogin()) {
            return;
        }
        Logger.info(tag, "loadNumberNotify");
        WSOnMedia rest = new WSOnMedia(app);
        rest.getNumberNotify(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(tag, "loadNumberNotify: " + response);
                try {
                    // Only a code of 200 is accepted. optInt returns 0 for a missing number, which
                    // then sets the count to 0. The count is written only when it differs from the
                    // stored one.
                    JSONObject data = new JSONObject(response);
                    if (data.has("code")) {
                        int code = data.optInt("code");
                        if (code == 200) {
                            int number = data.optInt("number");
                            if (app != null && number != app.getFriendBusiness().getNotifyCount()) {
                                app.getFriendBusiness().setNotifyCount(number);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A malformed JSON body ends up here and is only logged.
                    Logger.error(tag, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(tag, error);
            }
        });
    }

    /**
     * The list is hidden and the loading view shows its empty state.
     */
    private void showEmptyView() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.showLoadEmpty();
        }
    }

    /**
     * Unlike the other views this does not touch the pull spinner. Its caller onError has already
     * stopped it.
     */
    private void showErrorView() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.showLoadError();
        }
    }

    private void showContentView() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.showLoadedSuccess();
        }
    }

    private void showLoadingView() {
        // Stops the pull spinner so that only one progress indicator is visible.
        stopRefreshing();
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    @Override
    public void initViews() {
        // The refresh spinner uses the same colour getSelectedColor returns.
        swipeRefreshLayout.setColorSchemeColors(getSelectedColor());
        swipeRefreshLayout.setOnRefreshListener(this);

        // A re-created view starts with an empty list, and the cached header and featured rows are
        // dropped. The next onResult and loadFeaturesData rebuild them.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        headerItem = null;
        featuredItem = null;

        adapter = new HomeAdapter(activity);
        // The adapter gets this list instance. Every later change to items must keep the same
        // object and call notifyDataSetChanged.
        adapter.setItems(items);
        adapter.setListener(this);

        layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        // The cast holds because layoutManager was just created as a CustomLinearLayoutManager.
        RecyclerHelper.setupPrefetch(activity, recyclerView, (CustomLinearLayoutManager) layoutManager, adapter, false, 5);
    }

    @Override
    public TabLayout getTabLayout() {
        return null;
    }

    @Override
    public int getSelectedColor() {
        // Used for the refresh spinner colour in initViews.
        return ContextCompat.getColor(activity, R.color.bg_mocha);
    }

    public void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            // Besides hiding the spinner, this clears the drawing cache and any running animation
            // on the layout.
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }


    @Override
    public void onUrlCopied(String url) {
        // Only logs. Nothing is opened or copied.
        Logger.info(tag, "onAvatarChange avatarPath: " + url);
    }

    @Override
    public void onUrlOpened(String url) {

    }

    public void onAccountChanged() {

    }

    @Override
    public void onSyncStarted() {
        // Reloads features only for a valid account and once handler exists.
        Logger.info(tag, "onMoreConfigChange LoadFeatures");
        if (app != null && app.getAccountBusinessSafe().isValidAccount()) {
            if (handler != null) {
                // Removing a pending post of the same runnable first collapses a burst of
                // notifications into one feature reload.
                handler.removeCallbacks(loadFeaturesTask);
                handler.post(loadFeaturesTask);
            }
        }
    }

    @Override
    public void onChange() {
        // Same coalescing as onSyncStarted: one pending feature reload at most.
        Logger.info(tag, "onChange LoadFeatures");
        if (app != null && app.getAccountBusinessSafe().isValidAccount()) {
            if (handler != null) {
                handler.removeCallbacks(loadFeaturesTask);
                handler.post(loadFeaturesTask);
            }
        }
    }

    @Override
    public void onSyncFinished() {

    }

    @Override
    public void onAttachmentAdded(String attach, String thumb, int wishType) {

    }

    @Override
    public void onConfigBackgroundHeaderHomeChange() {
        Logger.info(tag, "onConfigBackgroundHeaderHomeChange");
    }

    @Override
    public void onRefresh2() {
        Logger.info(tag, "onInternetChanged");
        // Skipped when offline or when the fragment is not visible and ready. Otherwise it
        // reloads, with the loader only if the list is empty.
        if (!NetworkUtils.isNetworkAvailable(activity) || !isVisibleAndReady()) {
            return;
        }
        loadData(ListUtils.isEmpty(items));
    }

    @Override
    public void onDestroyView() {
        // Adapter callbacks are detached first, so clicks during teardown do not reach this
        // fragment.
        if (adapter != null) {
            adapter.setListener(null);
        }

        if (featureListener != null) {
            featureListener.removeListener(this);
        }
        ListenerHub.getInstance().removeStickyBannerListener(this);
        ListenerHub.getInstance().removeProfileListener(this);
        if (app != null) {
            // The friend business notify listener is cleared along with the account listener
            // before the base view teardown.
            app.getFriendBusiness().setNotifyListener(null);
            app.getAccountBusinessSafe().removeListener(this);
        }
        super.onDestroyView();
    }

    /**
     * Sticky delivery means an event posted before onStart registered this fragment still arrives
     * on registration. Removing it afterwards stops it from being delivered again on the next
     * onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TabHomeEvent event) {
        Logger.info(tag, "onEvent event: " + event);
        if (event.isUpdateFeature()) {
            if (app != null && app.getAccountBusinessSafe().isValidAccount()) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadFeaturesData();
                        }
                    });
                }
            }
        }
        // Removed even when no update was requested, so a stale sticky event is not delivered
        // again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Subscribes to the same event type as onEvent, so EventBus delivers a posted TabHomeEvent to
     * both methods.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TabHomeEvent event) {
        Logger.info(tag, "onMessageEvent event: " + event);
        if (event.isReselected() && layoutManager != null) {
            if (recyclerView != null) {
                // Stopping any fling first lets the smooth scroll to position 0 start from rest
                // instead of competing with it.
                recyclerView.stopScroll();
                layoutManager.smoothScrollToPosition(recyclerView, null, 0);
            }
        }
        if (event.isUpdateNotify()) {
            // Refreshes the notify count only for non-anonymous accounts.
            if (app != null && !app.getAccountBusinessSafe().isAnonymousLogin()) {
                loadNumberNotify();
            }
        }
    }

    @Override
    public void onStop() {
        // Paired with the registration in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onScrollToTop() {

    }

    @Override
    public void onModelClicked(TabHomeModel model, int tabId) {
        if (activity == null || model == null) {
            return;
        }
        switch (model.getType()) {
            case 4:
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).openMoreTab();
                }
                break;
            case 5:
                HomeMenuUtils.openVideoTab(activity);
                break;
            case 6:
                HomeMenuUtils.openMusicTab(activity);
                break;
            case 7:
                HomeMenuUtils.openMovieTab(activity);
                break;
            case 8:
                HomeMenuUtils.openNewsTab(activity);
                break;
            case 9:
                // Type-9 rows pass the id copied from getHomeId in onResult.
                HomeMenuUtils.openWapTab(activity, model.getId());
                break;
            case 10:
                HomeMenuUtils.openTiinsTab(activity);
                break;
            default:
                break;
        }
        // Requested after every click, including unmatched types.
        AdManager.getInstance().showHomeFullAd();
    }

    /**
     * Like the handlers below, this accepts either a raw Content or a TabHomeModel wrapping one
     * through setObject, as the flash rows do. It converts the content to a Film and shows the
     * movie menu with this fragment as the listener.
     */
    @Override
    public void onBindHeader(Object item, int tabId) {
        if (item instanceof Content) {
            Film data = ContentConverter.toContentItem((Content) item);
            MoreMenus.showMovieMenu(activity, data, this);
        } else if (item instanceof TabHomeModel) {
            TabHomeModel model = (TabHomeModel) item;
            if (model.getObject() instanceof Content) {
                Film data = ContentConverter.toContentItem((Content) model.getObject());
                MoreMenus.showMovieMenu(activity, data, this);
            }
        }
        AdManager.getInstance().showHomeFullAd();
    }

    /**
     * Logs a content click with the MOVIE content type, then loads the converted Film through the
     * tab video view. A TabHomeModel without a Content object does nothing except request the ad.
     */
    @Override
    public void onBindFooter(Object item, int tabId) {
        if (item instanceof Content) {
            app.getConfigService().logAction(ConfigService.ActionType.CLICK_CONTENT, ConfigService.Screen.TAB_HOME, ContentConverter.toJsonString((Content) item, ConfigService.ContentType.MOVIE), null);
            Film data = ContentConverter.toContentItem((Content) item);
            app.getAppComponent().getTabVideoView().loadWithErrorHandler(activity, data);
        } else if (item instanceof TabHomeModel) {
            TabHomeModel model = (TabHomeModel) item;
            if (model.getObject() instanceof Content) {
                app.getConfigService().logAction(ConfigService.ActionType.CLICK_CONTENT, ConfigService.Screen.TAB_HOME, ContentConverter.toJsonString((Content) model.getObject(), ConfigService.ContentType.MOVIE), null);
                Film data = ContentConverter.toContentItem((Content) model.getObject());
                app.getAppComponent().getTabVideoView().loadWithErrorHandler(activity, data);
            }
        }
        AdManager.getInstance().showHomeFullAd();
    }

    @Override
    public void onBindEmpty(Object item, int tabId) {

    }

    /**
     * Converts the Content to a TiinArticle and shows a share-only menu. No action is logged.
     */
    @Override
    public void onSwipeLeft(Object item, int tabId) {
        if (item instanceof Content) {
            TiinArticle data = ContentConverter.toGalleryItem((Content) item);
            MoreMenus.showShareOnlyMenu(activity, data, this);
        } else if (item instanceof TabHomeModel) {
            TabHomeModel model = (TabHomeModel) item;
            if (model.getObject() instanceof Content) {
                TiinArticle data = ContentConverter.toGalleryItem((Content) model.getObject());
                MoreMenus.showShareOnlyMenu(activity, data, this);
            }
        }
        AdManager.getInstance().showHomeFullAd();
    }

    /**
     * Logs the click with the TIIN content type and opens the article detail, passing false as the
     * final flag.
     */
    @Override
    public void onSwipeRight(Object item, int tabId) {
        if (item instanceof Content) {
            Content data = (Content) item;
            app.getConfigService().logAction(ConfigService.ActionType.CLICK_CONTENT, ConfigService.Screen.TAB_HOME, ContentConverter.toJsonString((Content) item, ConfigService.ContentType.TIIN), null);
            TiinArticle item1 = ContentConverter.toGalleryItem(data);
            CommonUtils.openTiinDetail(activity, item1, false);
        } else if (item instanceof TabHomeModel) {
            TabHomeModel model = (TabHomeModel) item;
            if (model.getObject() instanceof Content) {
                app.getConfigService().logAction(ConfigService.ActionType.CLICK_CONTENT, ConfigService.Screen.TAB_HOME, ContentConverter.toJsonString((Content) model.getObject(), ConfigService.ContentType.TIIN), null);
                TiinArticle item1 = ContentConverter.toGalleryItem((Content) model.getObject());
                CommonUtils.openTiinDetail(activity, item1, false);
            }
        }
        AdManager.getInstance().showHomeFullAd();
    }

    /**
     * Logs with the NEWS content type, converts through toHomeModel to a NewsItem and opens the
     * news detail.
     */
    @Override
    public void onItemExpanded(Object item, int tabId) {
        if (item instanceof Content) {
            Content data = (Content) item;
            app.getConfigService().logAction(ConfigService.ActionType.CLICK_CONTENT, ConfigService.Screen.TAB_HOME, ContentConverter.toJsonString((Content) item, ConfigService.ContentType.NEWS), null);
            NewsItem item1 = ContentConverter.toHomeModel(data);
            CommonUtils.openNewsDetail(activity, item1, false);
        } else if (item instanceof TabHomeModel) {
            TabHomeModel model = (TabHomeModel) item;
            if (model.getObject() instanceof Content) {
                app.getConfigService().logAction(ConfigService.ActionType.CLICK_CONTENT, ConfigService.Screen.TAB_HOME, ContentConverter.toJsonString((Content) model.getObject(), ConfigService.ContentType.NEWS), null);
                NewsItem item1 = ContentConverter.toHomeModel((Content) model.getObject());
                CommonUtils.openNewsDetail(activity, item1, false);
            }
        }
        AdManager.getInstance().showHomeFullAd();
    }

    /**
     * Shows the shared-item menu for the converted NewsItem, without logging.
     */
    @Override
    public void onItemCollapsed(Object item, int tabId) {
        if (item instanceof Content) {
            NewsItem data = ContentConverter.toHomeModel((Content) item);
            MoreMenus.showSharedItemMenu(activity, data, this);
        } else if (item instanceof TabHomeModel) {
            TabHomeModel model = (TabHomeModel) item;
            if (model.getObject() instanceof Content) {
                NewsItem data = ContentConverter.toHomeModel((Content) model.getObject());
                MoreMenus.showSharedItemMenu(activity, data, this);
            }
        }
        AdManager.getInstance().showHomeFullAd();
    }

    /**
     * Featured menu entries are handed to HomeMenuUtils, which decides the action.
     */
    @Override
    public void onItemClicked(ItemMoreHome item, int tabId) {
        HomeMenuUtils.handleFunctionItem(activity, item);
        AdManager.getInstance().showHomeFullAd();
    }

    @Override
    public void onItemAdded(Object item, int tabId) {
        if (item instanceof Content) {
            ConfigService config = app.getConfigService();
            config.logAction(ConfigService.ActionType.CLICK_CONTENT, ConfigService.Screen.TAB_HOME, ContentConverter.toJsonString((Content) item, ConfigService.ContentType.COMIC), null);
            String urlToOpen = ((Content) item).getUrl();
            if (ListUtils.hasText(urlToOpen)) {
                if (URLUtil.isNetworkUrl(urlToOpen)) {
                    ListUtils.openWebView(app, activity, urlToOpen, "0", "", "", false);
                } else {
                    DeeplinkHandler.getInstance().openUrl(activity, urlToOpen);
                }
            }
        } else if (item instanceof TabHomeModel) {
            TabHomeModel model = (TabHomeModel) item;
            if (model.getObject() instanceof Content) {
                app.getConfigService().logAction(ConfigService.ActionType.CLICK_CONTENT, ConfigService.Screen.TAB_HOME, ContentConverter.toJsonString((Content) model.getObject(), ConfigService.ContentType.COMIC), null);
                String urlToOpen = ((Content) model.getObject()).getUrl();
                if (ListUtils.hasText(urlToOpen)) {
                    if (URLUtil.isNetworkUrl(urlToOpen)) {
                        ListUtils.openWebView(app, activity, urlToOpen, "0", "", "", false);
                    } else {
                        DeeplinkHandler.getInstance().openUrl(activity, urlToOpen);
                    }
                }
            }
        }
        AdManager.getInstance().showHomeFullAd();
    }

    /**
     * Converts the Content to a Channel and shows the favourite menu for it.
     */
    @Override
    public void onRecycleView(Object item, int tabId) {
        if (item instanceof Content) {
            Channel channel = ContentConverter.toChannel((Content) item);
            MoreMenus.showMovieFavoriteMenu(activity, channel, this);
        } else if (item instanceof TabHomeModel) {
            TabHomeModel model = (TabHomeModel) item;
            if (model.getObject() instanceof Content) {
                Channel channel = ContentConverter.toChannel((Content) model.getObject());
                MoreMenus.showMovieFavoriteMenu(activity, channel, this);
            }
        }
        AdManager.getInstance().showHomeFullAd();
    }

    /**
     * Logs with the VIDEO content type, then opens the converted Channel through the tab video
     * view.
     */
    @Override
    public void onBindView(Object item, int tabId) {
        if (item instanceof Content) {
            Content data = (Content) item;
            app.getConfigService().logAction(ConfigService.ActionType.CLICK_CONTENT, ConfigService.Screen.TAB_HOME, ContentConverter.toJsonString(data, ConfigService.ContentType.VIDEO), null);
            Channel channel = ContentConverter.toChannel(data);
            app.getAppComponent().getTabVideoView().onChannelClick(activity, channel);
        } else if (item instanceof TabHomeModel) {
            TabHomeModel model = (TabHomeModel) item;
            if (model.getObject() instanceof Content) {
                Content data = (Content) model.getObject();
                app.getConfigService().logAction(ConfigService.ActionType.CLICK_CONTENT, ConfigService.Screen.TAB_HOME, ContentConverter.toJsonString(data, ConfigService.ContentType.VIDEO), null);
                Channel channel = ContentConverter.toChannel(data);
                app.getAppComponent().getTabVideoView().onChannelClick(activity, channel);
            }
        }
        AdManager.getInstance().showHomeFullAd();
    }

    /**
     * Converts the content to an AllModel and shows the music menu for it.
     */
    @Override
    public void onItemSwapped(Object item, int tabId) {
        if (item instanceof Content) {
            AllModel data = ContentConverter.toAllModel((Content) item);
            MoreMenus.showMusicMenu(activity, data, this);
        } else if (item instanceof TabHomeModel) {
            TabHomeModel model = (TabHomeModel) item;
            if (model.getObject() instanceof Content) {
                AllModel data = ContentConverter.toAllModel((Content) model.getObject());
                MoreMenus.showMusicMenu(activity, data, this);
            }
        }
        AdManager.getInstance().showHomeFullAd();
    }

    /**
     * Logs with the MUSIC content type and starts playback of the converted AllModel.
     */
    @Override
    public void onItemRemoved(Object item, int tabId) {
        if (item instanceof Content) {
            app.getConfigService().logAction(ConfigService.ActionType.CLICK_CONTENT, ConfigService.Screen.TAB_HOME, ContentConverter.toJsonString((Content) item, ConfigService.ContentType.MUSIC), null);
            AllModel data = ContentConverter.toAllModel((Content) item);
            HomeMenuUtils.playMusic(activity, data);
        } else if (item instanceof TabHomeModel) {
            TabHomeModel model = (TabHomeModel) item;
            if (model.getObject() instanceof Content) {
                app.getConfigService().logAction(ConfigService.ActionType.CLICK_CONTENT, ConfigService.Screen.TAB_HOME, ContentConverter.toJsonString((Content) model.getObject(), ConfigService.ContentType.MUSIC), null);
                AllModel data = ContentConverter.toAllModel((Content) model.getObject());
                HomeMenuUtils.playMusic(activity, data);
            }
        }
        AdManager.getInstance().showHomeFullAd();
    }

    /**
     * Banner click, logged as CLICK_BANNER. Only an item type exactly equal to "deeplink" goes to
     * the deeplink handler. Calling equals on the literal also sends a null item type to openLink
     * without throwing.
     */
    @Override
    public void onItemReplaced(Object item, int tabId) {
        if (item instanceof Content) {
            Content data = (Content) item;
            app.getConfigService().logAction(ConfigService.ActionType.CLICK_BANNER, ConfigService.Screen.TAB_HOME, ContentConverter.toJsonString((Content) item, ConfigService.ContentType.BANNER), null);
            if ("deeplink".equals(data.getItemType())) {
                DeeplinkHandler.getInstance().openUrl(activity, data.getUrl());
            } else {
                ListUtils.openLink(app, activity, data.getUrl());
            }
        } else if (item instanceof TabHomeModel) {
            TabHomeModel model = (TabHomeModel) item;
            if (model.getObject() instanceof Content) {
                Content data = (Content) model.getObject();
                app.getConfigService().logAction(ConfigService.ActionType.CLICK_BANNER, ConfigService.Screen.TAB_HOME, ContentConverter.toJsonString((Content) model.getObject(), ConfigService.ContentType.BANNER), null);
                if ("deeplink".equals(data.getItemType())) {
                    DeeplinkHandler.getInstance().openUrl(activity, data.getUrl());
                } else {
                    ListUtils.openLink(app, activity, data.getUrl());
                }
            }
        }
        AdManager.getInstance().showHomeFullAd();
    }

    /**
     * Shows the video more menu for the Video converted from the content.
     */
    @Override
    public void onDragStart(Object item, int tabId) {
        if (item instanceof Content) {
            Video data = ContentConverter.toVideo((Content) item);
            MoreMenus.showVideoMoreMenu(activity, data, this);
        } else if (item instanceof TabHomeModel) {
            TabHomeModel model = (TabHomeModel) item;
            if (model.getObject() instanceof Content) {
                Video data = ContentConverter.toVideo((Content) model.getObject());
                MoreMenus.showVideoMoreMenu(activity, data, this);
            }
        }
        AdManager.getInstance().showHomeFullAd();
    }

    /**
     * Opens the channel of the converted Video. When that Video has no channel, nothing opens, but
     * the ad is still requested.
     */
    @Override
    public void onDragMove(Object item, int tabId) {
        if (item instanceof Content) {
            Video data = ContentConverter.toVideo((Content) item);
            Channel channel = data.getChannel();
            if (channel != null) {
                app.getAppComponent().getTabVideoView().onChannelClick(activity, channel);
            }
        } else if (item instanceof TabHomeModel) {
            TabHomeModel model = (TabHomeModel) item;
            if (model.getObject() instanceof Content) {
                Video data = ContentConverter.toVideo((Content) model.getObject());
                Channel channel = data.getChannel();
                if (channel != null) {
                    app.getAppComponent().getTabVideoView().onChannelClick(activity, channel);
                }
            }
        }
        AdManager.getInstance().showHomeFullAd();
    }

    /**
     * Logs with the VIDEO content type and hands the converted Video to onVideoDownload.
     */
    @Override
    public void onDragEnd(Object item, int tabId) {
        if (item instanceof Content) {
            Content data = (Content) item;
            app.getConfigService().logAction(ConfigService.ActionType.CLICK_CONTENT, ConfigService.Screen.TAB_HOME, ContentConverter.toJsonString((Content) item, ConfigService.ContentType.VIDEO), null);
            Video video = ContentConverter.toVideo(data);
            app.getAppComponent().getTabVideoView().onVideoDownload(activity, video);
        } else if (item instanceof TabHomeModel) {
            TabHomeModel model = (TabHomeModel) item;
            if (model.getObject() instanceof Content) {
                app.getConfigService().logAction(ConfigService.ActionType.CLICK_CONTENT, ConfigService.Screen.TAB_HOME, ContentConverter.toJsonString((Content) model.getObject(), ConfigService.ContentType.VIDEO), null);
                Video video = ContentConverter.toVideo((Content) model.getObject());
                app.getAppComponent().getTabVideoView().onVideoDownload(activity, video);
            }
        }
        AdManager.getInstance().showHomeFullAd();
    }

    /**
     * Dispatches on tabId rather than on the item's class. Every handled id requires a
     * non-anonymous account and otherwise shows the login prompt and returns. Any other id falls
     * through with no action.
     */
    @Override
    public void onItemChanged(Object item, int tabId) {
        if (activity == null || activity.isFinishing() || item == null) {
            return;
        }
        switch (tabId) {
            case 192:
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    activity.showLoginPrompt();
                    return;
                }
                // Any item type is passed on to ShareHelper.
                ShareHelper.shareObject(activity, item);
                break;
            case 670:
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    activity.showLoginPrompt();
                    return;
                }
                // Only Video items are saved to the local library. Other types are ignored
                // silently.
                if (item instanceof Video) {
                    VideoDao.getInstance((ApplicationController) activity.getApplication()).saveIfAbsent((Video) item);
                    activity.showErrorRes(R.string.videoSavedToLibrary);
                }
                break;
            case 655:
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    activity.showLoginPrompt();
                    return;
                }
                // Film, Video, AllModel, NewsItem and TiinArticle are converted to a feed model.
                // Any other type leaves it null, and no request is sent.
                FeedModelOnMedia feedModel = null;
                if (item instanceof Film) {
                    feedModel = FeedModelOnMedia.convertMovieToFeedModelOnMedia((Film) item);
                } else if (item instanceof Video) {
                    feedModel = FeedModelOnMedia.convertVideoToFeedModelOnMedia((Video) item);
                } else if (item instanceof AllModel) {
                    feedModel = FeedModelOnMedia.convertMediaToFeedModelOnMedia(com.jalrolix.mocha.module.keeng.utils.KeengModelConverter.toMediaModel((AllModel) item));
                } else if (item instanceof NewsItem) {
                    feedModel = FeedModelOnMedia.convertNewsToFeedModelOnMedia((NewsItem) item);
                } else if (item instanceof TiinArticle) {
                    feedModel = FeedModelOnMedia.convertTiinToFeedModelOnMedia((TiinArticle) item);
                }
                if (feedModel != null) {
                    WSOnMedia wsOnMedia = new WSOnMedia(app);
                    // Logs a LIKE action for the item's URL. Only a successful result shows the
                    // favourite message, and errors are dropped silently.
                    wsOnMedia.logActionApp(feedModel.getFeedContent().getUrl(),
                            "", feedModel.getFeedContent(),
                            FeedModelOnMedia.ActionLogApp.LIKE,
                            "", feedModel.getBase64RowId(),
                            "", FeedModelOnMedia.ActionFrom.mochavideo, new ResultCallback<String>() {
                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onError(String s) {
                                }

                                @Override
                                public void onResult(String s, String s2) throws JSONException {
                                    // Re-checks the activity because this callback runs when the
                                    // reply arrives, not when the action was started.
                                    if (activity != null) {
                                        activity.showErrorRes(R.string.add_favorite_success);
                                    }
                                }
                            });
                }
                break;
            case 656:
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    activity.showLoginPrompt();
                    return;
                }
                // Two independent checks: a Video is added to the local watch-later list with an
                // immediate message, and a Film is sent through MovieApi, with the message only on
                // success.
                if (item instanceof Video) {
                    VideoDao.getInstance((ApplicationController) activity.getApplication()).addWatchLaterIfAbsent((Video) item);
                    activity.showErrorRes(R.string.add_later_success);
                }
                if (item instanceof Film) {
                    MovieApi movieApi = new MovieApi();
                    movieApi.saveWatchLater((Film) item, new ResultCallback<String>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(String s) {
                        }

                        @Override
                        public void onResult(String s,
                                             String s2) throws JSONException {
                            if (activity != null) {
                                activity.showErrorRes(R.string.add_later_success);
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onDataUpdated() {
        // Opens the more tab only when hosted by HomeActivity.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).openMoreTab();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Once visible and ready it loads, with the loader only if the list is empty. autoLoadData
        // then adds the 5-minute staleness reload, which returns early if this load already set
        // isLoading.
        if (isVisibleAndReady()) {
            loadData(ListUtils.isEmpty(items));
        }
        if (isVisibleToUser && isAdded() && app != null) {
            autoLoadData();
        }
    }

    @Override
    public void onSelectionChanged(ThreadModel threadModel) {
        // Opens the selected chat thread.
        NavigationHelper.openThread(activity, threadModel);
    }
}
