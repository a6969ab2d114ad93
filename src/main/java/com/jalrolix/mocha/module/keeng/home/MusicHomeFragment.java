/*
 * Shows the music home screen: a pull-to-refresh list of home sections fetched from the Keeng home
 * endpoint, with an optional medium-rectangle banner. Taps on a section, song, rank, topic or
 * playlist go either to the host activity's player or to a TabKeengActivity screen picked by a
 * numeric type. The list layout sits in a ViewStub that initViews inflates once. Under
 * ModuleActivity that happens from onCreateView; under HomeActivity it happens from
 * setUserVisibleHint, with pendingLoad covering the case where visibility arrives before the view
 * exists. Loading runs refreshHome → requestHome → onHomeLoaded or onHomeError, where the loading
 * flag blocks overlapping requests and retryCount allows one delayed retry.
 */
package com.jalrolix.mocha.module.keeng.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.ContextBannerAdManager;
import app.api.util.network.VideoTabNotifier;
import app.listener.DebouncedClickListener;
import app.util.AnalyticsTracker;
import app.util.ListUtils;
import app.util.Logger;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeviceUtils;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.module.keeng.home.adapter.MusicHomeAdapter;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.MusicHomeModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.RankModel;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestMusicHome;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.keeng.utils.KeengModelConverter;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.ui.LoadingView;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.module.keeng.event.EventBusHelper;
import com.jalrolix.mocha.helper.ads.AdPolicy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicHomeFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, KeengItemListener {

    private MusicHomeAdapter adapter;
    private VideoTabNotifier eventBusCallbacks;
    /**
     * Section models handed to the adapter. They are created only when null, in initViews or
     * onHomeLoaded, and otherwise cleared and refilled in place on each successful load.
     */
    private List<MusicHomeModel> homeModels;
    /**
     * True from requestHome until a response or error handler runs. While it is set, refreshHome
     * returns early, so pull-to-refresh, the retry button and connectivity callbacks do not start
     * a second request.
     */
    private boolean loading;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ContextBannerAdManager adView;
    /**
     * Automatic retries already spent on the current request. onHomeError allows one, then resets
     * it to zero; a success also resets it.
     */
    private int retryCount = 0;
    private ViewStub viewStub;
    private LoadingView loadingView;
    private View actionBarLayout;
    private View backButton;
    private View tabNameView;
    private ConstraintLayout searchBox;

    /**
     * Guards initViews, because a ViewStub can be inflated only once. It is reset in onDestroyView
     * so a recreated view inflates its new stub.
     */
    boolean viewsInitialized = false;
    /**
     * Set when the list must be built as soon as onCreateView runs. onAttach sets it under
     * ModuleActivity, and setUserVisibleHint sets it when the tab becomes visible before its view
     * exists.
     */
    private boolean pendingLoad = false;


    public static MusicHomeFragment newInstance() {
        Bundle args = new Bundle();
        MusicHomeFragment fragment = new MusicHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts TabKeengActivity with the screen type under "TYPE" and the payload under "DATA". The
     * payload must be Serializable or null, otherwise the cast throws ClassCastException. Does
     * nothing while the fragment has no activity.
     */
    private void openTab(int type, Object data) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TabKeengActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("DATA", (Serializable) data);
        activity.startActivity(intent);
    }

    /**
     * Starts a home request unless one is already in flight. When a banner manager exists and ads
     * are enabled, the banner is reloaded at the same time. Called by the delayed first load,
     * pull-to-refresh and the retry action.
     */
    private void refreshHome() {
        if (loading) {
            return;
        }
        requestHome();

        if (adView != null && AdPolicy.isAdEnabled()) {
            adView.loadBanner();
        }
    }

    /**
     * Inflates the list layout from the stub and wires swipe refresh, the recycler view, the
     * adapter and the banner, then schedules the first load. It needs viewStub from onCreateView
     * and a non-null activity.
     */
    private void initViews() {

        if (viewsInitialized) return;
        Logger.info(logTag, "initViewStub");
        View content = viewStub.inflate();

        refreshLayout = content.findViewById(R.id.swipe_refresh_layout);
        recyclerView = content.findViewById(R.id.recycler_view);
        loadingView = content.findViewById(R.id.loading_view);

        if (homeModels == null) {
            homeModels = new ArrayList<>();
        }
        refreshLayout.setColorSchemeColors(activity.getResources().getColor(com.prisator.R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(this);

        layoutManager = new CustomLinearLayoutManager(
                activity, RecyclerView.VERTICAL, false);
        layoutManager.setInitialPrefetchItemCount(11);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(11);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives homeModels itself, which is the same instance that onHomeLoaded
        // later clears and refills.
        adapter = new MusicHomeAdapter(activity, homeModels, this);
        recyclerView.setAdapter(adapter);

        // The banner manager is always created, so that refreshHome and onDestroyView can use it.
        // It is only initialised and given to the adapter when ads are enabled, with its ad unit
        // key read from remote config under AD_PLAYER_MUSIC.
        adView = new ContextBannerAdManager(activity);
        if(AdPolicy.isAdEnabled()) {

            String keyGameAds = FirebaseRemoteConfig.getInstance().getString("AD_PLAYER_MUSIC");
            adView.init(keyGameAds, AdSize.MEDIUM_RECTANGLE, new ContextBannerAdManager.BannerListener() {
                @Override
                public void onBannerLoaded(AdView adView) {
                    // The adapter renders the banner inside the list, so the whole list is rebound
                    // once the ad arrives.
                    adapter.notifyDataSetChanged();
                }
            });
            adapter.setAdsListener(adView);
        }

        // viewReady belongs to the base class and is set before the first load is scheduled.
        viewReady = true;
        hideLoading();
        // Defer the first load by 300 ms.
        new Handler().postDelayed(this::refreshHome, 300);

        viewsInitialized = true;
    }

    /**
     * Success handler. It resets the loading and retry state, copies the response's sections into
     * homeModels while skipping null or empty ones, rebinds the list, and shows either the content
     * or the empty state.
     */
    private void onHomeLoaded(long startTime, RestMusicHome response) {
        long endTime = System.currentTimeMillis();
        loading = false;
        retryCount = 0;

        if (homeModels == null) {
            homeModels = new ArrayList<>();
        } else {
            homeModels.clear();
        }

        List<MusicHomeModel> homeItems = response.getData();
        for (int i = 0; i < homeItems.size(); i++) {
            MusicHomeModel item = homeItems.get(i);
            if(item == null) continue;
            if(item.isEmpty()) continue;

            homeModels.add(item);
        }

        stopRefreshing();
        adapter.notifyDataSetChanged();

        // When every section was null or empty, the list is empty, so showHomeState switches the
        // loading view to its empty state.
        if(homeModels.isEmpty()) {
            showHomeState();
        } else {
            showContent();
        }

        // Logs the call's duration and start time in milliseconds with a success code. For a start
        // of 1000 and an end of 1250, the duration field is "250".
        LogUploader.getInstance(ApplicationController.getInstance())
                .addLog("MUSIC_GET_HOME", "" + (endTime - startTime), "" + startTime,
                        ResultCode.SUCCESS.getValue());
    }

    /**
     * Error handler. The first failure schedules one retry after 3 seconds and returns without
     * logging. The second failure stops the spinner, resets the retry counter and logs a timeout
     * code.
     */
    private void onHomeError(long startTime, VolleyError error) {
        long endTime = System.currentTimeMillis();
        // Cleared before the retry is scheduled, so refreshHome is not blocked during the 3-second
        // wait.
        loading = false;

        if (retryCount < 1) {
            retryCount++;
            new Handler().postDelayed(() -> requestHome(), 3 * 1000);
            return;
        }

        stopRefreshing();
        loading = false;
        retryCount = 0;
        // Sections already on screen stay visible after a failed reload. The error view with its
        // retry action appears only when nothing has been loaded.
        if(homeModels == null || homeModels.isEmpty())
            showErrorState(this::onRetryClicked);

        LogUploader.getInstance(ApplicationController.getInstance())
                .addLog("MUSIC_GET_HOME", "" + (endTime - startTime), "" + startTime,
                        ResultCode.ERROR_TIMEOUT.getValue());

    }

    /**
     * Marks a request in flight, cancels requests registered under the home endpoint path, then
     * issues the call. Both callbacks capture the same start time for the duration log.
     */
    private void requestHome() {
        loading = true;
        String url = "/KeengWSRestful/ws/common/getHomeV5";
        KeengRequestManager.getInstance().cancelRequests(url);

        long startTime = System.currentTimeMillis();
        KeengApi api = new KeengApi();
        api.getHomeMusic(
                response -> onHomeLoaded(startTime, response),
                error -> onHomeError(startTime, error));
    }

    /**
     * Retry action of the error view. It returns the loading view to its begin state and reloads,
     * still subject to the loading guard.
     */
    private void onRetryClicked(View view) {
        hideLoading();
        refreshHome();
    }

    @Override
    public void onTopicClick(Topic topic) {
        if (topic == null || activity == null)
            return;
        openTab(141, topic);
    }

    /**
     * Reloads after the network comes back only when the list is built and still empty.
     * recyclerView is assigned in initViews together with homeModels, so this size check never
     * sees a null list.
     */
    @Override
    public void onConnectivityChanged() {
        if (DeviceUtils.isNetworkAvailable(activity)
                && recyclerView != null && homeModels.size() == 0) {
            onRefresh();
        }
    }

    @Override
    public void onRankClick(RankModel rankModel) {
        openTab(168, rankModel);
    }

    /**
     * Builds a playing list from the rank's songs, using the rank type as both the id and the
     * playing type, and starts playback at the tapped position.
     */
    @Override
    public void onRankItemClick(RankModel rankModel, int position) {
        if (rankModel == null || activity == null)
            return;

        PlayingList playingList = new PlayingList();
        playingList.setId(rankModel.getType());
        playingList.setSongList(rankModel.getListSong());
        playingList.setTypePlaying(rankModel.getType());
        playingList.setName(rankModel.getTitle());
        activity.playPlayingList(playingList, position);
    }

    @Override
    public void onTopicItemClick(Topic topic) {
        if (topic == null || activity == null)
            return;
        openTab(118, topic);
    }

    /**
     * Maps a fixed set of action strings to the tab type with the same number; for example "172"
     * opens type 172 with no payload. Any other string leaves tab at 0, and nothing opens.
     */
    @Override
    public void onViewAction(View view, String s) {

        int tab = 0;
        switch (s) {
            case "159":
                tab = 159;
                break;
            case "160":
                tab = 160;
                break;
            case "161":
                tab = 161;
                break;
            case "162":
                tab = 162;
                break;
            case "168":
                tab = 168;
                break;
            case "172":
                tab = 172;
                break;
            case "173":
                tab = 173;
                break;
            case "191":
                tab = 191;
                break;
            case "205":
                tab = 205;
                break;
        }
        if (tab == 0) {
            return;
        }
        openTab(tab, null);
    }

    /**
     * Puts the loading view into its begin state. It does nothing before the stub is inflated,
     * while loadingView is still null.
     */
    public void hideLoading() {
        if (loadingView != null)
            loadingView.loadBegin();
    }

    /**
     * Stops the refresh spinner, then finishes loading when sections are present or shows the
     * empty state when there are none.
     */
    public void showHomeState() {
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);

        if (homeModels != null && !homeModels.isEmpty()) {
            if (loadingView != null)
                loadingView.loadFinish();
        } else {
            if (loadingView != null)
                loadingView.loadEmpty();
        }
    }
    /**
     * Shows the error state and installs the given listener as its retry action.
     */
    public void showErrorState(View.OnClickListener listener) {
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);

        if (loadingView != null) {
            loadingView.loadError();
            loadingView.setLoadingErrorListener(listener);
        }
    }

    /**
     * Stops the spinner if it is running and marks loading finished.
     */
    public void showContent() {
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);

        if (loadingView != null)
            loadingView.loadFinish();
    }

    @Override
    public void onSongClick(AllModel model) {
        // Tapping a song opens the host activity's bottom sheet for that model.
        activity.showBottomSheetForModel(model);
    }

    /**
     * Routes the model by its numeric type. Type 1 plays it; 2 and 101 open type 171 with the
     * model; 3 plays it as video; 20 and 100 are converted to a playlist and open type 117; 5 and
     * 911 do nothing. Any other type opens the model's URL in a web view, and exceptions from
     * every branch are caught and logged.
     */
    @Override
    public void onSongMoreClick(AllModel model) {
        try {
            if (model == null || activity == null)
                return;

            switch (model.getType()) {
                case 1:
                    activity.playModel(model, false);
                    break;
                case 2:
                case 101:
                    openTab(171, model);
                    break;
                case 3:
                    activity.playVideo(model);
                    break;
                case 5:
                    break;
                case 20:
                    openTab(117,
                            KeengModelConverter.toPlayList(model));
                    break;
                case 911:
                    break;
                case 100:
                    openTab(117,
                            KeengModelConverter.toPlayList(model));
                    break;
                default: {
                    DomainManager.getInstance(activity);
                    DomainManager.openWebView((ApplicationController) activity.getApplication(),
                            activity, model.getUrl());
                }
            }
        } catch (Exception e) {
            KeengLogger.logException(logTag, e);
        }
    }

    /**
     * Opens screen type 117 with the playlist, which must be Serializable for openTab's cast.
     */
    @Override
    public void onPlaylistClick(PlayListModel playlist) {
        if (playlist == null || activity == null)
            return;
        openTab(117, playlist);
    }

    /**
     * Wires the back and search buttons, which onCreateView must already have found. Under
     * HomeActivity the back button is hidden and the title gets a left margin from
     * v5_spacing_normal. Elsewhere the back button shows, the left margin is zero, and a
     * music_click analytics event is logged.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Under ModuleActivity, back finishes the activity; any other host gets a normal
                // back press.
                if (activity instanceof ModuleActivity) {
                    activity.finish();
                } else if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });

        searchBox.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ListUtils.navigateTo(activity, 241);
            }
        });

        if (activity instanceof HomeActivity) {
            backButton.setVisibility(View.GONE);

            ListUtils.setMargins(tabNameView,
                    ListUtils.getDimension(R.dimen.v5_spacing_normal, getResources()),
                    tabNameView.getTop(), tabNameView.getRight(),
                    tabNameView.getBottom());
        } else {
            backButton.setVisibility(View.VISIBLE);

            ListUtils.setMargins(tabNameView,0,
                    tabNameView.getTop(), tabNameView.getRight(),
                    tabNameView.getBottom());

            AnalyticsTracker.logEvent(ApplicationController.getInstance(), "music_click", null);
        }
    }

    /**
     * Under ModuleActivity the list is built as soon as the view is created, without waiting for a
     * visibility hint.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getActivity() instanceof ModuleActivity) {
            pendingLoad = true;
        }
    }

    /**
     * Finds the stub and header views that initViews and onActivityCreated rely on, and registers
     * for connectivity callbacks. When pendingLoad is set, it builds the list right away; the
     * elapsed time is logged at debug level.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        long t = System.currentTimeMillis();
        View view = super.onCreateView(inflater, container, savedInstanceState);

        viewStub = view.findViewById(R.id.vStub);
        actionBarLayout = view.findViewById(R.id.layout_action_bar);
        backButton = view.findViewById(R.id.iv_back);
        tabNameView = view.findViewById(R.id.tv_tab_name);
        searchBox = view.findViewById(R.id.cl_search_box);

        eventBusCallbacks = ApplicationController
                .getInstance().getInjectedBusiness();
        if (eventBusCallbacks != null)
            eventBusCallbacks.addListener(this);

        if (pendingLoad) {
            Logger.info(logTag, "load on create");
            // getView() is still null inside onCreateView, so this call only records the hint, and
            // under HomeActivity it sets pendingLoad again. initViews below does the actual build.
            setUserVisibleHint(true);
            initViews();
        }

        Logger.debug(logTag, "[perform] onCreateView: " + (System.currentTimeMillis() - t));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unregisters the connectivity listener and destroys the banner, then resets viewsInitialized
     * so the next view's stub is inflated again.
     */
    @Override
    public void onDestroyView() {
        if (eventBusCallbacks != null)
            eventBusCallbacks.removeListener(this);
        if (adView != null)
            adView.destroy();
        viewsInitialized = false;
        super.onDestroyView();
    }

    /**
     * Scrolls to the top when the event asks for it, stopping any running fling first. It is
     * ignored before initViews has created the layout manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollEvent event) {
        if (event.scrollToTop && layoutManager != null && recyclerView != null) {
            recyclerView.stopScroll();
            layoutManager.smoothScrollToPosition(recyclerView, null, 0);
        }
    }

    /**
     * Pull-to-refresh and connectivity callbacks land here. The spinner stays visible through the
     * delay, and refreshHome drops the call if a request is already in flight.
     */
    @Override
    public void onRefresh() {
        // hold on 1000ms before load data.
        new Handler().postDelayed(this::refreshHome, 1000);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans only the started state, so ScrollEvents posted while the fragment is
        // stopped do not reach onEvent.
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }

    /**
     * Builds the list when the tab becomes visible inside HomeActivity. If the view does not exist
     * yet, or the fragment is not attached, pendingLoad defers the build to onCreateView; repeat
     * calls are ignored by initViews.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && getView() == null && getActivity() == null) {
            pendingLoad = true;
            return;
        }

        if (isVisibleToUser && getActivity() instanceof HomeActivity) {
            if (getView() == null) {
                pendingLoad = true;
            } else {
                initViews();
            }
        }
    }

    /**
     * Stops the spinner and clears its drawing cache and animation. Before the stub is inflated
     * this does nothing.
     */
    @Override
    protected void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    @Override
    public void onTopicMoreClick(Topic topic) {
        if (topic != null && activity != null)
            openTab(192, topic);
    }

    /**
     * Event-bus message read by onEvent; only a true scrollToTop triggers a scroll.
     */
    public static class ScrollEvent {
        boolean scrollToTop;

        public ScrollEvent(boolean scrollToTop) {
            this.scrollToTop = scrollToTop;
        }
    }

    @Override
    public String getTagName() {
        return "MusicHomeFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_home;
    }
}
