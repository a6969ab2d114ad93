/*
 * Shows one film sub-tab as a vertical list of rows. It fetches the sub-tab's movie groups, turns
 * each group into a MovieTabItem row by its type, may insert ad rows, and then fetches the user's
 * watched movies to place as an extra row. Loads start from the lifecycle, from visibility
 * changes, pull-to-refresh, network return and the retry button. The isLoading flag stops a second
 * group fetch from starting while one runs. The data list is rebuilt in place and the adapter is
 * told afterwards, while click callbacks from the adapter and the more-menus route films to
 * playback, menus, watch-later, like, share or watched-row removal.
 */
package com.jalrolix.mocha.module.movie.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import app.ads.AdsConfig;

import app.api.MovieApi;
import app.home.model.film.WatchedFilm;
import app.home.model.film.Category2;
import app.home.model.film.Film;
import app.home.model.film.FilmCategory;
import lib.media.core.api.callback.ApiCallbackV2;
import app.api.util.ShareHelper;
import app.api.util.network.VideoTabNotifier;
import com.jalrolix.mocha.ui.tabvideo.listener.OnInternetChangedListener;
import common.framework.base.listener.OnSingleClickListener;
import lib.media.core.model.movie.SubTabInfo;
import app.util.ListUtils;
import app.util.Logger;
import app.util.MoreMenus;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.RecyclerViewUtils;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.NavigateActivityHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.ads.AdsManager;
import com.jalrolix.mocha.helper.ads.AdsUtils;
import com.jalrolix.mocha.module.category.adapter.MovieHomeAdapter;
import com.jalrolix.mocha.module.film.event.UpdateWatchedEvent;
import com.jalrolix.mocha.module.film.listener.OnMovieClickListener;
import com.jalrolix.mocha.module.category.wrapper.MovieTabItem;
import com.jalrolix.mocha.module.keeng.event.EventBusHelper;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.LoadingView;
import com.jalrolix.mocha.ui.tabvideo.listener.OnClickMoreItemListener;
import com.jalrolix.mocha.ui.tabvideo.listener.IndexListener;
import com.jalrolix.mocha.v5.home.fragment.BaseHomeFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Film home tab page. It builds its rows from the sub-tab's movie groups and adds an ad row at
 * index 2 (and 5). When the sub-tab asks for it, a watched-movies row sits at index 1.
 */
public class MoviePagerFragment extends BaseHomeFragment implements OnClickMoreItemListener, SwipeRefreshLayout.OnRefreshListener, OnMovieClickListener, OnInternetChangedListener, IndexListener {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.loading_view)
    LoadingView loadingView;

    private MovieHomeAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set when a group fetch starts and cleared in that fetch's onComplete, or at once when there
     * is no sub-tab; while set, loadData returns early and onRefresh only stops the spinner.
     */
    private boolean isLoading;

    /**
     * Guards loadWatched the same way isLoading guards loadData; cleared in the watched request's
     * onComplete.
     */
    private boolean isLoadingWatched;

    /**
     * Row models shown by the adapter; cleared and refilled in place on each load, with ad rows
     * and the watched row inserted by index.
     */
    private ArrayList<MovieTabItem> data;
    /**
     * Last nonempty watched list fetched, or null when there is none; used to rebuild the watched
     * row after a reload and after a single removal.
     */
    private ArrayList<Object> watchedList;
    /**
     * Read once in initView from the sub-tab; gates both adding the watched row during a load and
     * starting loadWatched afterwards.
     */
    private boolean isShowWatched;

    /**
     * This page's index among the tabs, matched in onIndexChanged; stays -1 when there are no
     * arguments.
     */
    private int tabPosition = -1;
    private VideoTabNotifier listenerUtils;
    private SubTabInfo subTab = null;
    private MovieApi movieApi;

    @Override
    public void initView() {
        if (getArguments() != null) {
            // Both keys are read and the second assignment wins, so only "POSITION" counts;
            // Bundle.getInt gives 0 for a missing key.
            tabPosition = getArguments().getInt("position");
            tabPosition = getArguments().getInt("POSITION");
            Object object = getArguments().getSerializable("DATA");
            // Without a Category2 under "DATA", subTab stays null and loadData only shows the
            // empty state.
            if (object instanceof Category2) {
                this.subTab = new SubTabInfo((Category2) object, tabPosition == 0);
            }
        }
        isShowWatched = subTab != null && subTab.isShowWatched();
        loadingView.setOnClickRetryListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                loadData(true);
            }
        });

        swipeRefreshLayout.setColorSchemeColors(getTabColor());
        swipeRefreshLayout.setOnRefreshListener(this);
        // The list object is kept across initView calls and emptied, so the same instance goes to
        // the adapter and is later filled in place.
        if (data == null) {
            data = new ArrayList<>();
        } else {
            data.clear();
        }
        adapter = new MovieHomeAdapter(activity);
        adapter.setItems(data);
        adapter.setListener(this);
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        layoutManager = manager;
        RecyclerViewUtils.setupVerticalRecycler(activity, recyclerView, manager, adapter, true, 3);

    }

    @Override
    public int getResIdView() {
        return R.layout.fragment_pager_content_v2;
    }

    @Override
    public int getTabColor() {
        return ContextCompat.getColor(activity, R.color.home_tab_movie);
    }

    @Override
    public TabLayout getTabLayout() {
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener added here is removed in onDestroyView, so the notifier stops calling this
        // page once its view is gone.
        listenerUtils = application.getVideoTabNotifier();
        if (listenerUtils != null) {
            listenerUtils.addListener(this);
        }
        // The first load is posted 300 ms later and only when canLazyLoad allows; the full-screen
        // loader shows only if no rows exist yet.
        if (canLazyLoad()) {
            new Handler().postDelayed(() -> {
                initData();
            }, 300);
        }
    }

    @Override
    public void onDestroyView() {
        if (listenerUtils != null) {
            listenerUtils.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onInternetChanged() {
        Logger.i(TAG, "onInternetChanged");
        // Reloads when the connection returns; the full loader appears only for an empty page,
        // otherwise the current rows stay on screen during the fetch.
        if (NetworkUtils.isConnectInternet(activity) && canLazyLoad()) {
            loadData(ListUtils.isEmpty(data));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids a second register call when onStart runs again; onStop
        // unregisters on every stop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateWatchedEvent event) {
        Logger.i(TAG, "onEvent UpdateWatchedEvent: " + event);
        // Only sub-tabs showing the watched row react, and only when the event reports a change;
        // loadWatched adds its own checks for anonymous users and empty pages.
        if (subTab != null && subTab.isShowWatched() && event.isUpdated()) {
            loadWatched();
        }
        // The sticky event is cleared after handling, whether or not it caused a reload.
        EventBusHelper.getEventBus().removeStickyEvent(event);
    }

    private void initData() {
        loadData(ListUtils.isEmpty(data));
    }

    @Override
    public void onIndexChanged(int currentPosition) {
        Logger.i(TAG, "onTabReselected currentPosition: " + currentPosition + ", position: " + tabPosition + ", isVisibleToUser: " + isVisibleToUser);
        // Scrolls to the top only when the selected index is this page's own tabPosition.
        if (currentPosition == tabPosition) {
            scrollToTop();
        }
    }

    private void scrollToTop() {
        if (layoutManager != null && recyclerView != null) {
            try {
                // Any fling is stopped before the smooth scroll to row 0; an exception from either
                // call is printed and dropped.
                recyclerView.stopScroll();
                layoutManager.smoothScrollToPosition(recyclerView, null, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * needLoading picks the full-screen loader (true when no rows exist yet) over a silent
     * refresh. A successful result replaces all rows, and onComplete then chains loadWatched when
     * the watched row is wanted.
     */
    private void loadData(boolean needLoading) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (needLoading && loadingView != null) {
            loadingView.showLoading();
        }
        if (subTab != null) {
            getMovieApi().getMovieGroups(subTab, new ApiCallbackV2<ArrayList<FilmCategory>>() {
                @Override
                public void onSuccess(String lastId, final ArrayList<FilmCategory> listAppType) throws JSONException {
                    if (recyclerView != null) {
                        recyclerView.stopScroll();
                    }
                    if (data == null) {
                        data = new ArrayList<>();
                    } else {
                        data.clear();
                    }
                    if (ListUtils.notEmpty(listAppType)) {
                        for (FilmCategory leafSubTab : listAppType) {
                            // Null groups and groups without movies are skipped, and a type not
                            // listed in the switch adds no row.
                            if (leafSubTab != null && leafSubTab.getMovies().size() > 0) {
                                // Type 1 becomes a view type 2 row holding every movie; types 2, 4
                                // and 6 to 9 become a view type 3 album; type 10 becomes a view
                                // type 4 row holding every movie.
                                switch (leafSubTab.getType()) {
                                    case 1:
                                        MovieTabItem header = new MovieTabItem();
                                        header.setViewType(2);
                                        header.getSubItems().addAll(leafSubTab.getMovies());
                                        data.add(header);
                                        break;
                                    case 2:
                                    case 4:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                        // Example: a group of five movies gives an album with a
                                        // view type 6 child for the first movie and a view type 7
                                        // child holding the other four; a group of one movie gives
                                        // only the view type 6 child.
                                        MovieTabItem album = new MovieTabItem();
                                        album.setViewType(3);
                                        album.setTitle(leafSubTab.getTitle());
                                        album.setInfo(new SubTabInfo(leafSubTab));
                                        // the first movie is shown as a banner, the rest as a horizontal list
                                        Film video = leafSubTab.getMovies().remove(0);
                                        // remove(0) takes the first item out of the group's own
                                        // list, so the horizontal list below never repeats the
                                        // banner movie. The cast fails if that item is not a
                                        // Film.
                                        if (video != null) {
                                            MovieTabItem topHit = new MovieTabItem();
                                            topHit.setViewType(6);
                                            topHit.setContent(video);
                                            album.getSubItems().add(topHit);
                                        }
                                        if (leafSubTab.getMovies().size() > 0) {
                                            MovieTabItem hResources = new MovieTabItem();
                                            hResources.setViewType(7);
                                            hResources.getSubItems().addAll(leafSubTab.getMovies());
                                            album.getSubItems().add(hResources);
                                        }
                                        data.add(album);
                                        break;
                                    case 10:
                                        MovieTabItem album1 = new MovieTabItem();
                                        album1.setViewType(4);
                                        album1.setTitle(leafSubTab.getTitle());
                                        album1.setInfo(new SubTabInfo(leafSubTab));
                                        album1.getSubItems().addAll(leafSubTab.getMovies());
                                        data.add(album1);
                                        break;

                                }
                            }
                        }
                        // ad slots at positions 2 and 5
                        if (AdsUtils.checkShowAd() && AdsConfig.isAdsEnabled() && data.size() > 3) {
                            // Ads need both ad checks to pass and at least four content rows. With
                            // 4 rows the ad goes in at 2, making 5, which is not above 6, so there
                            // is one ad. With 6 rows the first ad makes 7 and a second goes in at
                            // 5, making 8. The same gAd object fills both slots.
                            MovieTabItem gAd = new MovieTabItem();
                            gAd.setViewType(10);
                            data.add(2, gAd);
                            if (data.size() > 6) {
                                data.add(5, gAd);
                            }
                        }
                    }
                    // watched movies row goes right after the first row
                    if (isShowWatched && data.size() > 0 && ListUtils.notEmpty(watchedList)) {
                        MovieTabItem header = new MovieTabItem();
                        header.setViewType(5);
                        header.setTitle(res.getString(R.string.film_watched));
                        // This local subTab shadows the field; the field keeps the page's own
                        // sub-tab.
                        SubTabInfo subTab = new SubTabInfo();
                        subTab.setStyle(0);
                        subTab.setId("-4");
                        subTab.setTitle(header.getTitle());
                        header.setInfo(subTab);
                        header.getSubItems().addAll(watchedList);
                        data.add(1, header);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // An empty result shows the empty state rather than an error.
                    if (ListUtils.isEmpty(data)) {
                        if (loadingView != null) {
                            loadingView.showLoadedEmpty();
                        }
                    } else {
                        if (loadingView != null) {
                            loadingView.showLoadedSuccess();
                        }
                    }


                }

                @Override
                public void onError(String error) {
                    // Rows from an earlier success are kept, so the error view appears only when
                    // nothing is on screen.
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (ListUtils.isEmpty(data)) {
                        if (loadingView != null) {
                            loadingView.showLoadedError();
                        }
                    } else {
                        if (loadingView != null) {
                            loadingView.showLoadedSuccess();
                        }
                    }
                }

                @Override
                public void onComplete() {
                    // The guard is released here rather than in onSuccess or onError.
                    // isDataInitiated, not declared in this class, marks that a fetch has
                    // finished.
                    isLoading = false;
                    isDataInitiated = true;
                    hideRefresh();
                    if (isShowWatched) {
                        loadWatched();
                    }
                }
            });
        } else {
            // With no sub-tab nothing is fetched, so the guard is released at once and the page
            // shows the empty state.
            isLoading = false;
            if (loadingView != null) {
                loadingView.showLoadedEmpty();
            }
            hideRefresh();
        }
    }

    /**
     * Fetches the watched list and swaps the watched row at index 1. It returns early for
     * anonymous users, for a page with no rows, for sub-tabs not showing watched, and while a
     * fetch is already running.
     */
    private void loadWatched() {
        if (ApplicationController.getSelf().getAccountBusiness().isAnonymousLogin()) {
            return;
        }
        if (!ListUtils.notEmpty(data)) {
            return;
        }
        if (subTab == null || !subTab.isShowWatched()) {
            return;
        }
        if (isLoadingWatched) {
            return;
        }
        isLoadingWatched = true;
        getMovieApi().getWatchedMovies(30, 0, new ApiCallbackV2<ArrayList<WatchedFilm>>() {

            @Override
            public void onSuccess(String lastIdListen, ArrayList<WatchedFilm> listWatched) throws JSONException {
                if (data == null) {
                    data = new ArrayList<>();
                }
                // the watched row sits within the first three rows
                if (watchedList != null) {
                    // Only indices 0 to 2 are checked and at most one view type 5 row is removed.
                    // For example, with the row at 1, i=0 does not match and i=1 removes it. The
                    // scan runs only when a list was stored before, since the row exists only
                    // then.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getViewType() == 5) {
                            data.remove(i);
                            break;
                        }
                        if (i >= 2) {
                            break;
                        }
                    }
                }
                // An empty or null result sets watchedList to null, so the old row, already
                // removed above, is not put back.
                if (ListUtils.notEmpty(listWatched)) {
                    if (watchedList == null) {
                        watchedList = new ArrayList<>();
                    } else {
                        watchedList.clear();
                    }
                    watchedList.addAll(listWatched);
                    if (data.size() > 0) {
                        MovieTabItem header = new MovieTabItem();
                        header.setViewType(5);
                        header.setTitle(res.getString(R.string.film_watched));
                        SubTabInfo subTab = new SubTabInfo();
                        subTab.setStyle(0);
                        subTab.setId("-4");
                        subTab.setTitle(header.getTitle());
                        header.setInfo(subTab);
                        header.getSubItems().addAll(watchedList);
                        // Inserted at 1, after the first content row, the same place loadData's
                        // onSuccess uses.
                        data.add(1, header);
                    }
                } else {
                    watchedList = null;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            // A failed fetch leaves the current row and watchedList as they were.
            @Override
            public void onError(String s) {

            }

            @Override
            public void onComplete() {
                isLoadingWatched = false;
                // Shows the success state only when rows exist, so an empty state set by loadData
                // stays.
                if (ListUtils.notEmpty(data)) {
                    if (loadingView != null) {
                        loadingView.showLoadedSuccess();
                    }
                }
            }
        });
    }

    /**
     * Stops the pull-to-refresh spinner; does nothing once the view is unbound and the field is
     * null.
     */
    public void hideRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Becoming visible triggers a load when canLazyLoad allows, with the full loader only for
        // an empty page; repeat calls during a load stop at the isLoading check.
        if (canLazyLoad()) {
            loadData(ListUtils.isEmpty(data));
        }
    }

    @Override
    public void onRefresh() {
        // A refresh during a running load starts no second fetch; the spinner is stopped and the
        // running load's results stand.
        if (isLoading) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            loadData(ListUtils.isEmpty(data));
            // Ads are reloaded only when a new fetch actually starts.
            AdsManager.getInstance().reloadAd();
        }
    }

    @Override
    public void onClickBannerItem(Object object, int position) {
        // The banner may hand over either a Film or a row wrapping one. Anything else is ignored.
        if (object instanceof Film) {
            activity.showMediaAction((Film) object);
        } else if (object instanceof MovieTabItem) {
            MovieTabItem fRest = (MovieTabItem) object;
            if (fRest.getContent() instanceof Film) {
                activity.showMediaAction((Film) fRest.getContent());
            }
        }
    }

    @Override
    public void onClickMovieItem(Object object, int position) {
        // Same routing as banner clicks, plus WatchedFilm items from the watched row, which are
        // converted to a Film first.
        if (object instanceof Film) {
            activity.showMediaAction((Film) object);
        } else if (object instanceof MovieTabItem) {
            MovieTabItem fRest = (MovieTabItem) object;
            if (fRest.getContent() instanceof Film) {
                activity.showMediaAction((Film) fRest.getContent());
            }
        } else if (object instanceof WatchedFilm) {
            activity.showMediaAction(WatchedFilm.toFilm((WatchedFilm) object));
        }
    }

    @Override
    public void onClickCategoryItem(Object object, int position) {

    }

    @Override
    public void onClickMoreMovie(Object object, int originalPos) {
        // A WatchedFilm, bare or wrapped, gets the remove-from-watched menu and a Film gets the
        // movie menu; the menus report back through onClickMoreItem.
        if (object instanceof MovieTabItem) {
            MovieTabItem objectWrapper = (MovieTabItem) object;
            if (objectWrapper.getContent() instanceof WatchedFilm) {
                MoreMenus.showRemoveWatchedMenu(activity, objectWrapper.getContent(), this::onClickMoreItem);
            } else if (objectWrapper.getContent() instanceof Film) {
                MoreMenus.showMovieMenu(activity, (Film) objectWrapper.getContent(), this::onClickMoreItem);
            }
        } else if (object instanceof WatchedFilm) {
            MoreMenus.showRemoveWatchedMenu(activity, object, this::onClickMoreItem);
        } else if (object instanceof Film) {
            MoreMenus.showMovieMenu(activity, (Film) object, this::onClickMoreItem);
        }
    }

    @Override
    public void onClickTitleBox(Object object, int position) {
        // Opens the sub-tab for a SubTabInfo; other objects are ignored.
        if (object instanceof SubTabInfo) {
            NavigateActivityHelper.openSubTab(activity, (SubTabInfo) object);
        }
    }

    @Override
    public void onClickMoreItem(Object object, int position) {
        // Nothing happens once the activity is gone or finishing, or for a null object.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (object == null) {
            return;
        }
        // Every code except 654 needs a logged-in account; anonymous users get the login dialog
        // and nothing else happens.
        if (position != 654 && ApplicationController.getSelf().getAccountBusiness().isAnonymousLogin()) {
            activity.showDialogLogin();
            return;
        }
        switch (position) {
            // Removes the item from the watched row at once. The old row is dropped with the same
            // first-three-rows scan as loadWatched, the item is removed from watchedList by
            // equals, and the row is rebuilt at 1 if anything is left. Only then is the server
            // told the film is no longer watched, with no callback.
            case 658:
                if (watchedList != null) {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getViewType() == 5) {
                            data.remove(i);
                            break;
                        }
                        if (i >= 2) {
                            break;
                        }
                    }
                    watchedList.remove(object);
                }
                if (ListUtils.notEmpty(watchedList)) {
                    if (data.size() > 0) {
                        MovieTabItem header = new MovieTabItem();
                        header.setViewType(5);
                        header.setTitle(res.getString(R.string.film_watched));
                        SubTabInfo subTab = new SubTabInfo();
                        subTab.setStyle(0);
                        subTab.setId("-4");
                        subTab.setTitle(header.getTitle());
                        header.setInfo(subTab);
                        header.getSubItems().addAll(watchedList);
                        data.add(1, header);
                    }
                } else {
                    watchedList = null;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (ListUtils.isEmpty(data)) {
                    if (loadingView != null) {
                        loadingView.showLoadedEmpty();
                    }
                } else {
                    if (loadingView != null) {
                        loadingView.showLoadedSuccess();
                    }
                }
                if (object instanceof Film) {
                    getMovieApi().setWatched(false, (Film) object, null);
                } else if (object instanceof WatchedFilm) {
                    getMovieApi().setWatched(false, WatchedFilm.toFilm((WatchedFilm) object), null);
                }
                break;
            case 656:
                // Adds the film to watch-later, converting a WatchedFilm first; a toast shows only
                // on success.
                if (object instanceof Film) {
                    getMovieApi().addWatchLater((Film) object, new ApiCallbackV2<String>() {

                        @Override
                        public void onSuccess(String s, String s1) throws JSONException {
                            if (activity != null) {
                                activity.showToast(R.string.add_later_success);
                            }
                        }

                        @Override
                        public void onError(String s) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } else if (object instanceof WatchedFilm) {
                    getMovieApi().addWatchLater(WatchedFilm.toFilm((WatchedFilm) object), new ApiCallbackV2<String>() {
                        @Override
                        public void onSuccess(String s, String s1) throws JSONException {
                            if (activity != null) {
                                activity.showToast(R.string.add_later_success);
                            }
                        }

                        @Override
                        public void onError(String s) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
                break;
            case 655:
                // Logs a LIKE action for the film's feed form, converting a WatchedFilm first;
                // success shows a toast and errors stay silent.
                if (object instanceof Film) {
                    Film video = (Film) object;
                    FeedModelOnMedia feed = FeedModelOnMedia.convertMovieToFeedModelOnMedia(video);
                    WSOnMedia rest = new WSOnMedia(application);
                    rest.logActionApp(feed.getFeedContent().getUrl(), "", feed.getFeedContent(), FeedModelOnMedia.ActionLogApp.LIKE, "", feed.getBase64RowId(), "", FeedModelOnMedia.ActionFrom.mochavideo, new ApiCallbackV2<String>() {

                        @Override
                        public void onSuccess(String s, String s1) throws JSONException {
                            if (activity != null) {
                                activity.showToast(R.string.add_favorite_success);
                            }
                        }

                        @Override
                        public void onError(String s) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } else if (object instanceof WatchedFilm) {
                    Film clip = WatchedFilm.toFilm((WatchedFilm) object);
                    FeedModelOnMedia feed = FeedModelOnMedia.convertMovieToFeedModelOnMedia(clip);
                    WSOnMedia rest = new WSOnMedia(application);
                    rest.logActionApp(feed.getFeedContent().getUrl(), "", feed.getFeedContent(), FeedModelOnMedia.ActionLogApp.LIKE, "", feed.getBase64RowId(), "", FeedModelOnMedia.ActionFrom.mochavideo, new ApiCallbackV2<String>() {

                        @Override
                        public void onSuccess(String s, String s1) throws JSONException {
                            if (activity != null) {
                                activity.showToast(R.string.add_favorite_success);
                            }
                        }

                        @Override
                        public void onError(String s) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
                break;
            case 192:
                // Shares any object; this case then falls into default, which only breaks.
                ShareHelper.shareObject(activity, object);
            default:
                break;
        }
    }

    /**
     * Creates the MovieApi on first use and reuses it for every later request from this page.
     */
    public MovieApi getMovieApi() {
        if (movieApi == null) {
            movieApi = new MovieApi();
        }
        return movieApi;
    }
}
