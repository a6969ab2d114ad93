/*
 * Shows one category page of the video tab as a vertical list of sections, all kept in the shared
 * sections list that the adapter renders. Four loaders fill it through VideoApi: videos, channels,
 * and, on the hot tab only, suggestions and boxes. Each loader splices its own section in at an
 * index found by scanning section type codes, then calls notifyDataSetChanged. The first video
 * page clears the list and rebuilds it from the cached section fields. Loads start from activity
 * creation, visibility, connectivity, pull-to-refresh and retry, and per-loader busy flags stop
 * overlapping requests. Adapter clicks go to navigation helpers, and more-menu choices come back
 * through onItemChanged.
 */
package com.jalrolix.mocha.module.video.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import app.ads.NativeAdManager;
import api.callback.ResultCallback;
import app.video.api.VideoApi;
import app.api.util.CacheManager;
import app.api.util.ShareHelper;
import app.api.util.network.VideoTabNotifier;
import app.database.dao.VideoDao;
import app.listener.ChangeListener;
import app.listener.DebouncedClickListener;
import app.util.ListUtils;
import app.util.Logger;
import app.util.MoreMenus;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.ads.AdManager;
import com.jalrolix.mocha.helper.ads.AdPolicy;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.model.tab_video.AdsRegisterVip;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.model.tab_video.VideoBannerItem;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.videohome.adapter.VideoSectionAdapter;
import com.jalrolix.mocha.module.videohome.listener.VideoBoxListener;
import com.jalrolix.mocha.module.videohome.model.BannerDataItem;
import com.jalrolix.mocha.module.videolist.model.VideoCategory;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.LoadingView;
import com.jalrolix.mocha.ui.tabvideo.listener.OnInternetChangedListener;
import com.jalrolix.mocha.ui.tabvideo.listener.IndexListener;
import com.jalrolix.mocha.v5.home.fragment.BaseTabFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Page of the video tab that lists the banner, suggestion, channel, box and video sections of a
 * category.
 */
public class VideoPagerFragment extends BaseTabFragment
        implements OnInternetChangedListener, SwipeRefreshLayout.OnRefreshListener, VideoBoxListener,
        BaseRecyclerAdapter.OnLoadMoreListener, ChangeListener, IndexListener {

    /** Pull-to-refresh container. */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /** Main video list. */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /** Loading state indicator. */
    @BindView(R.id.loading_view)
    LoadingView loadingView;

    /**
     * Tab index taken from the "position" argument. It stays -1 when the fragment has no
     * arguments. onIndexChanged compares the reselected tab against it.
     */
    private int position = -1;
    private String categoryId = "";
    /**
     * True only when the TYPE argument equals "hot". It turns on the suggestion and box loaders,
     * sets the search type sent by the video loaders, and picks which cached sections a first-page
     * rebuild restores.
     */
    private boolean isTabHot = false;
    /**
     * Set by onRefresh and passed only to getSuggestVideos; the video loader's onComplete clears
     * it again.
     */
    private boolean forceRefresh =  false;

    /**
     * Sections the adapter draws. The loaders tag each item with a type: 7 banner, 1 suggestions,
     * 2 channels, 3 box, 5 video header, 6 single video, 10 ad slot.
     */
    private ArrayList<BannerDataItem> sections;
    /**
     * These cached sections outlive a reload, so a first video page can rebuild the list from them
     * in a fixed order: banner, suggestion, channel, box, hot.
     */
    private BannerDataItem hotSection;
    private BannerDataItem newVideoSection;
    private BannerDataItem bannerSection;
    private BannerDataItem suggestionSection;
    private BannerDataItem channelSection;
    private BannerDataItem boxSection;

    /**
     * loadChannels reads videosLoaded to decide whether the video header must be moved below a
     * newly inserted channel section.
     */
    private boolean videosLoaded;
    private boolean channelsLoaded;
    private boolean suggestionsLoaded;
    private boolean boxesLoaded;

    /**
     * Offset of the next video page. onLoadMore2 advances it by 20, and fresh loads set it back to
     * 0. A value of 0 makes the video callback clear and rebuild the list.
     */
    private int pageOffset;
    private String pageToken;
    /**
     * Number of video rows added since the last reset. Together with insertedAdCount it sets where
     * ad slots go.
     */
    int itemCount = 0;
    private boolean hasMoreVideos;
    /**
     * Each busy flag is set just before its request and cleared in that request's onComplete. A
     * trigger that arrives while a request is out is ignored.
     */
    private boolean isLoadingVideos;
    private boolean isLoadingChannels;
    private boolean isLoadingSuggestions;
    private boolean isLoadingBoxes;

    private VideoSectionAdapter sectionAdapter;
    private LinearLayoutManager layoutManager;
    private VideoTabNotifier listenerHub;
    /**
     * Assigned in onActivityCreated. Every loader returns at once while it is still null.
     */
    private VideoApi contentRepository;

    /**
     * Ad slots inserted since the last reset; loadVideos stops adding ads once it passes 8.
     */
    int insertedAdCount = 0;

    /**
     * Runs the same load sequence as retry, visibility and connectivity changes. The spinner and a
     * full restart happen only when nothing is listed yet.
     */
    private void reloadAll() {
        loadVideos(ListUtils.isEmpty(sections));
        loadChannels();
        if (isTabHot) {
            loadSuggestions();
            loadBoxes();
            loadPlaceholder();
        }
    }

    private void loadPlaceholder() {
    }

    /**
     * Callback target of the VIP dialog in handleVideoClick. It opens the video with the same tab
     * video view call as the direct path.
     */
    private void openVideoFromVip(Video video, Object response) {
        app.getAppComponent().getTabVideoView().onVideoDownload(activity, video);
    }

    /**
     * Creates a bundle for fragment instantiation.
     *
     * @param path         The position of the tab.
     * @param index        The current position.
     * @param categoryId   The category ID.
     * @param categoryType The category type.
     * @return A Bundle containing the fragment arguments.
     */
    public static Bundle newArguments(int path, int index, String categoryId, String categoryType) {
        // initViews reads back the keys position, categoryId and TYPE written here.
        com.ogaclejapan.smarttablayout.utils.v4.Bundler bundler =
                new com.ogaclejapan.smarttablayout.utils.v4.Bundler();
        bundler.putInt("position", path);
        bundler.putInt("CURRENT_POSITION", index);
        bundler.putString("categoryId", categoryId);
        bundler.putString("TYPE", categoryType);
        return bundler.get();
    }

    /**
     * Gets the layout resource ID for the fragment.
     *
     * @return The layout resource ID.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_pager_content_v2;
    }

    /**
     * Gets the TabLayout for the fragment.
     *
     * @return The TabLayout, or null if not applicable.
     */
    @Override
    public TabLayout getTabLayout() {
        return null;
    }

    /**
     * Initializes the views for the fragment. It sets up the loading view, SwipeRefreshLayout, and
     * RecyclerView, and initializes the data adapter and layout manager.
     */
    @Override
    public void initViews() {
        // Without arguments, the defaults stay: position -1, empty categoryId, not hot.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("categoryId");
            position = bundle.getInt("position");
            String type = bundle.getString("TYPE");
            // The literal comes first, so a missing TYPE gives false instead of throwing.
            isTabHot = "hot".equals(type);
        }

        Logger.debug(tag, "onCreateView isTabHot: " + isTabHot + ", categoryId: " + categoryId + ", position: " + position);
        loadingView.setOnClickRetryListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Retry always passes true, so it shows the spinner and restarts video paging from
                // offset 0, even if sections are listed.
                loadVideos(true);
                loadChannels();
                if (isTabHot) {
                    loadSuggestions();
                    loadBoxes();
                    loadPlaceholder();
                }
            }
        });
        swipeRefreshLayout.setColorSchemeColors(getSelectedColor());
        swipeRefreshLayout.setOnRefreshListener(this);
        // The list is reused when the view is rebuilt. Clearing it keeps old sections from showing
        // before the new loads arrive.
        if (sections == null) {
            sections = new ArrayList<>();
        } else {
            sections.clear();
        }
        sectionAdapter = new VideoSectionAdapter(activity);
        // The loader callbacks below edit sections and then call notifyDataSetChanged on this
        // adapter.
        sectionAdapter.setItems(sections);
        sectionAdapter.setListener(this);
        CustomLinearLayoutManager customLayoutManager =
                new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        layoutManager = customLayoutManager;
        // The hot tab passes 3 to setupPrefetch and other tabs pass 2.
        int configCacheCount = isTabHot ? 3 : 2;
        BaseRecyclerAdapter.setupPrefetch(activity, recyclerView, customLayoutManager, sectionAdapter, true, configCacheCount);
        // Registers this fragment as the load-more listener; its onLoadMore2 fetches the next
        // page.
        BaseRecyclerAdapter.addLoadMoreListener(recyclerView, this);
    }

    @Override
    public void onInternetChanged() {
        Logger.info(tag, "onInternetChanged");
        // Reloads only when the device is connected and the page is visible. Loaders that are
        // already running skip themselves.
        if (NetworkUtils.isConnected(activity) && isVisibleAndReady()) {
            loadVideos(ListUtils.isEmpty(sections));
            loadChannels();
            if (isTabHot) {
                loadSuggestions();
                loadBoxes();
                loadPlaceholder();
            }
        }
    }

    /**
     * Opens the page of a channel clicked in the channel list.
     *
     * @param item     The clicked item.
     * @param position The position of the clicked item.
     */
    @Override
    public void onChannelClick(Object item, int position) {
        if (item instanceof Channel) {
            app.getAppComponent().getTabVideoView().onChannelClick(activity, (Channel) item);
        }
    }

    /**
     * Scrolls back to the top when the tab of this page is selected again.
     *
     * @param currentPosition The position of the reselected tab.
     */
    @Override
    public void onIndexChanged(int currentPosition) {
        Logger.info(tag, "onTabReselected currentPosition: " + currentPosition + ", position: " + position
                + ", isVisibleToUser: " + userVisible);
        // Every page receives the reselect event, but only the page whose position matches scrolls
        // to the top.
        if (currentPosition == position) {
            scrollToTop();
        }
    }

    /**
     * Shows the more menu of a video.
     *
     * @param item     The video or the section holding it.
     * @param position The position of the clicked item.
     */
    @Override
    public void onVideoMoreClick(Object item, int position) {
        // The adapter may hand over either a section wrapping a Video or a bare Video, so both
        // forms are unwrapped.
        if (item instanceof BannerDataItem) {
            BannerDataItem sectionItem = (BannerDataItem) item;
            if (sectionItem.getObject() instanceof Video) {
                Video video = (Video) sectionItem.getObject();
                // Passes this fragment as the ChangeListener, whose onItemChanged handles the
                // chosen action.
                MoreMenus.showVideoMoreMenu(activity, video, this);
            }
        } else if (item instanceof Video) {
            MoreMenus.showVideoMoreMenu(activity, (Video) item, this);
        }
    }

    /**
     * Opens a clicked video.
     *
     * @param item     The video or the section holding it.
     * @param position The position of the clicked item.
     */
    @Override
    public void onVideoClick(Object item, int position) {
        if (item instanceof BannerDataItem) {
            BannerDataItem sectionItem = (BannerDataItem) item;
            if (sectionItem.getObject() instanceof Video) {
                handleVideoClick((Video) sectionItem.getObject());
            }
        } else if (item instanceof Video) {
            handleVideoClick((Video) item);
        }
    }

    /**
     * Opens the full list of a section whose title was clicked.
     *
     * @param item     The clicked section.
     * @param position The position of the clicked section.
     */
    @Override
    public void onBoxTitleClick(BannerDataItem item, int position) {
        // Maps the section type to a category type. For example, a suggestion section (type 1)
        // opens category type 1, a box (type 3) opens type 3, and a video header (type 5) opens
        // type 2. Any other type opens nothing.
        int type = item.getType();
        VideoCategory category;
        if (type == 1) {
            category = new VideoCategory(item.getCategoryId(), 1, item.getTitle());
        } else if (type == 3) {
            category = new VideoCategory(item.getCategoryId(), 3, item.getTitle());
        } else if (type == 5) {
            category = new VideoCategory(item.getCategoryId(), 2, item.getTitle());
        } else {
            category = null;
        }
        if (category != null) {
            NavigationHelper.openVideoCategory(activity, category);
        }
    }

    /**
     * Handles item changes based on the action type.
     *
     * @param item   The video item to handle.
     * @param action The action type.
     */
    @Override
    public void onItemChanged(Object item, int action) {
        // Does nothing when the activity is gone or finishing, or when there is no item.
        if (activity == null || activity.isFinishing() || item == null) {
            return;
        }

        // Every action except 654 needs a signed-in account. An anonymous user gets the login
        // dialog, and nothing else runs.
        if (action != 654 &&
                ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
            activity.showDialogLogin();
            return;
        }

        switch (action) {
            // Action 192 shares any item type; the cases below act only on Video items.
            case 192:
                ShareHelper.shareObject(activity, item);
                break;

            // Action 655 converts the video to a feed model and logs a LIKE action for it. A
            // success toast shows only when a result arrives; errors are silent.
            case 655:
                if (item instanceof Video) {
                    Video video = (Video) item;
                    FeedModelOnMedia feed = FeedModelOnMedia.convertVideoToFeedModelOnMedia(video);
                    new WSOnMedia(app).logActionApp(feed.getFeedContent().getUrl(),
                            "",
                            feed.getFeedContent(),
                            FeedModelOnMedia.ActionLogApp.LIKE,
                            "",
                            feed.getBase64RowId(),
                            "",
                            FeedModelOnMedia.ActionFrom.mochavideo,
                            new ResultCallback<String>() {
                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onResult(String result, String unExpectedValue) {
                                    // Checks the activity again because the response arrives
                                    // later, after the guard at the top has run.
                                    if (activity != null) {
                                        activity.showToast(R.string.add_favorite_success);
                                    }
                                }

                                @Override
                                public void onError(String s) {
                                }
                            });
                }
                break;

            // Action 656 stores the video in the watch-later list if it is not already there. The
            // toast shows right after the call, in either case.
            case 656:
                if (item instanceof Video) {
                    Video toViewLater = (Video) item;
                    ApplicationController activityInstance = (ApplicationController) activity.getApplication();
                    VideoDao.getInstance(activityInstance).addWatchLaterIfAbsent(toViewLater);
                    activity.showToast(R.string.add_later_success);
                }
                break;

            // Action 670 saves the video to the local library if absent, then shows the saved
            // toast.
            case 670:
                if (item instanceof Video) {
                    Video downloadVideo = (Video) item;
                    ApplicationController instance = (ApplicationController) activity.getApplication();
                    VideoDao.getInstance(instance).saveIfAbsent(downloadVideo);
                    activity.showToast(R.string.videoSavedToLibrary);
                }
                break;
        }
    }

    /**
     * Called when the fragment's activity has been created. It registers the fragment with the
     * listener hub, gets the contentRepository and, if the page is visible, loads the content
     * after a short delay.
     *
     * @param savedInstanceState The previously saved instance state.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers for the hub's notifications here; onDestroyView removes the registration.
        listenerHub = app.getInjectedBusiness();
        if (listenerHub != null) {
            listenerHub.addListener(this);
        }
        // Until this point contentRepository is null, so earlier load triggers, such as
        // setUserVisibleHint, do nothing.
        contentRepository = app.getAppComponent().getVideoApi();
        if (isVisibleAndReady()) {
            // Runs reloadAll 300 ms later through a Handler bound to the current thread's looper,
            // and only if the page is visible and ready now.
            new Handler().postDelayed(() -> reloadAll(), 300);
        }
    }

    /**
     * Called when the view is destroyed. It removes the fragment as a listener from the
     * listener hub.
     */
    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, so the hub stops calling back into this fragment.
        if (listenerHub != null) {
            listenerHub.removeListener(this);
        }
        super.onDestroyView();
    }

    /**
     * Called when the user performs a pull-to-refresh action. It refreshes the data for the
     * RecyclerView.
     */
    @Override
    public void onRefresh() {
        // While a video load is running, a pull only stops the spinner. The running load's
        // onComplete also stops it.
        if (isLoadingVideos) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        
        // Restarts paging from the first page and asks the suggestion request to force a refresh.
        forceRefresh = true;
        pageOffset = 0;
        pageToken  = "";

        // With sections already listed this passes false. That means no spinner, and itemCount and
        // insertedAdCount keep their values. Offset 0 still makes the callback clear and rebuild
        // the list.
        loadVideos(ListUtils.isEmpty(sections));
        loadChannels();
        if (isTabHot) {
            loadSuggestions();
            loadBoxes();
            loadPlaceholder();
        }
        // Ads are destroyed after the new requests have been sent.
        AdManager.getInstance().destroyAds();
    }

    /**
     * Called when a video channel is clicked. It opens the channel page.
     *
     * @param object   The clicked video or banner item.
     * @param position The position of the clicked item in the adapter.
     */
    @Override
    public void onVideoChannelClick(Object object, int position) {
        // Both a wrapped and a bare Video are accepted. Nothing opens when the video has no
        // channel.
        if (object instanceof BannerDataItem) {
            BannerDataItem sectionItem = (BannerDataItem) object;
            if (sectionItem.getObject() instanceof Video) {
                Video video = (Video) sectionItem.getObject();
                Channel channel = video.getChannel();
                if (channel != null) {
                    app.getAppComponent().getTabVideoView().onChannelClick(activity, channel);
                }
            }
        } else if (object instanceof Video) {
            Video video = (Video) object;
            Channel channel = video.getChannel();
            if (channel != null) {
                app.getAppComponent().getTabVideoView().onChannelClick(activity, channel);
            }
        }
    }

    /**
     * Shows the more menu of a channel.
     *
     * @param channel  The clicked channel.
     * @param position The position of the clicked channel in the list.
     */
    @Override
    public void onChannelLongClick(Object channel, int position) {
        if (channel instanceof Channel) {
            // Passes this fragment as the ChangeListener for the menu, as onVideoMoreClick does.
            MoreMenus.showMovieFavoriteMenu(activity, channel, this);
        }
    }

    private void handleVideoClick(Video video) {
        // Stops without an error when the video, activity or app is missing.
        if (video == null || activity == null) return;
        if (app == null) return;

        // Handle category-specific caching
        if (ListUtils.equalsText(categoryId, "1001")) {
            Type videoListType = new TypeToken<ArrayList<String>>() {}.getType();
            ArrayList<String> stringList = (ArrayList<String>) CacheManager.getInstance()
                    .get("CACHE_IDS", videoListType);
            
            String videoId = video.getId();
            if (ListUtils.isEmpty(stringList)) {
                stringList = new ArrayList<>();
            }
            if (ListUtils.hasText(videoId) && !stringList.contains(videoId)) {
                stringList.add(videoId);
                // Caps the list at 50 by dropping the oldest entry. For example, adding a 51st ID
                // gives size 51, so index 0 is removed and 50 remain.
                if (stringList.size() > 50) {
                    stringList.remove(0);
                }
                CacheManager.getInstance().put("CACHE_IDS", stringList);
            }
        }

        // The video is tagged with this page's category before either opening path.
        video.setCategoryId(categoryId);
        // When the account has a VIP registration offer for this category, the offer is reported
        // and a dialog is shown. The video opens only from the dialog's callback; otherwise it
        // opens at once.
        AdsRegisterVip registerDTO = app.getAccountBusinessSafe().getAdsRegisterVip(categoryId);
        if (registerDTO != null) {
            // Report text is the current time in milliseconds plus the category, joined with "|".
            String content = "timestamp=" + System.currentTimeMillis() +
                    "|cateId=" + categoryId;
            ReportHelper.reportError(ApplicationController.getInstance(), "POPUP_VIP", content);
            ReportHelper.showAdsRegisterDialog(app, activity,
                    registerDTO, response -> openVideoFromVip(video, response));
        } else {
            app.getAppComponent().getTabVideoView().onVideoDownload(activity, video);
        }
    }

    private void loadSuggestions() {
        // One suggestion request at a time, and none before contentRepository exists.
        if (isLoadingSuggestions) {
            return;
        }
        if (contentRepository == null) {
            return;
        }
        isLoadingSuggestions = true;
        // Always asks for the first 20 suggestions and passes forceRefresh through.
        contentRepository.getSuggestVideos(categoryId, 0,
                20, forceRefresh, new ResultCallback<ArrayList<Video>>() {
                    @Override
                    public void onResult(String categoryName, ArrayList<Video> result) {
                        if (sections == null) {
                            sections = new ArrayList<>();
                        }
                        // Insert after the leading banner, replacing an old suggestion section
                        int index = 0;
                        // The scan counts type-7 banner sections to find the insert index. It
                        // removes the first old suggestion section it meets, and stops at a sixth
                        // section that is neither. Example: [7, 1, 2, 6] gives index 1, removes
                        // the 1, and inserts the new suggestion at 1, giving [7, S, 2, 6].
                        for (int i = 0; i < sections.size(); i++) {
                            if (sections.get(i).getType() == 7) {
                                index++;
                            } else {
                                if (sections.get(i).getType() == 1) {
                                    sections.remove(i);
                                    break;
                                }
                                if (i > 4) {
                                    break;
                                }
                            }
                        }
                        // An empty result leaves the old section removed and nulls the field, so
                        // later first-page rebuilds omit suggestions too.
                        if (ListUtils.notEmpty(result)) {
                            suggestionSection = new BannerDataItem();
                            suggestionSection.setCategoryId(categoryId);
                            suggestionSection.setType(1);
                            if (!TextUtils.isEmpty(categoryName)) {
                                suggestionSection.setTitle(categoryName);
                            } else {
                                if (resources != null) {
                                    suggestionSection.setTitle((resources.getString(R.string.suggest_for_you)));
                                }
                            }
                            // Shuffles the suggestions on every load, so their order changes
                            // between refreshes.
                            Collections.shuffle(result);
                            suggestionSection.getList().addAll(result);
                            suggestionSection.setShowMore(true);
                            sections.add(index, suggestionSection);
                        } else {
                            suggestionSection = null;
                        }
                        if (sectionAdapter != null) {
                            sectionAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String s) {
                    }

                    @Override
                    public void onComplete() {
                        suggestionsLoaded = true;
                        // Clearing the flag lets the next trigger load again. The success view
                        // shows only when some section is listed.
                        isLoadingSuggestions = false;
                        hidden = true;
                        if (ListUtils.notEmpty(sections) && loadingView != null) {
                            loadingView.showLoadedSuccess();
                        }
                    }
                });
    }

    private void loadBoxes() {
        if (isLoadingBoxes) {
            return;
        }
        if (contentRepository == null) {
            return;
        }
        isLoadingBoxes = true;
        String typeHot = isTabHot ? "2" : "";
        // This always requests the first page of the video search. The type "2" here, against "1"
        // in loadVideos, selects which list is returned.
        contentRepository.searchVideos(categoryId, 0,
                20, "", typeHot,
                new ResultCallback<ArrayList<Object>>() {
                    @Override
                    public void onResult(String categoryName, ArrayList<Object> result) {
                        if (sections == null) {
                            sections = new ArrayList<>();
                        }
                        // Insert after the banner, suggestion and channel sections, replacing an old box
                        int index = 0;
                        // Counts banner, suggestion and channel sections to find the insert index,
                        // and replaces the first old box. Example: [7, 1, 2, 3, 5, 6] gives index
                        // 3; the old box at 3 is removed and the new one goes in at 3.
                        for (int i = 0; i < sections.size(); i++) {
                            if (sections.get(i).getType() == 7
                                    || sections.get(i).getType() == 1
                                    || sections.get(i).getType() == 2) {
                                index++;
                            } else {
                                if (sections.get(i).getType() == 3) {
                                    sections.remove(i);
                                    break;
                                }
                                if (i > 4) {
                                    break;
                                }
                            }
                        }
                        // An empty result removes the box and nulls boxSection, so later rebuilds
                        // omit it.
                        if (ListUtils.notEmpty(result)) {
                            boxSection = new BannerDataItem();
                            boxSection.setCategoryId(categoryId);
                            boxSection.setType(3);
                            if (!TextUtils.isEmpty(categoryName)) {
                                boxSection.setTitle(categoryName);
                            } else {
                                if (resources != null) {
                                    boxSection.setTitle((resources.getString(R.string.box_new_video)));
                                }
                            }
                            boxSection.getList().addAll(result);
                            boxSection.setShowMore(true);
                            sections.add(index, boxSection);
                        } else {
                            boxSection = null;
                        }
                        if (sectionAdapter != null) {
                            sectionAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String s) {
                    }

                    @Override
                    public void onComplete() {
                        boxesLoaded = true;
                        // Lets the next trigger request boxes again, and shows the success view
                        // when anything is listed.
                        isLoadingBoxes = false;
                        hidden = true;
                        if (ListUtils.notEmpty(sections) && loadingView != null) {
                            loadingView.showLoadedSuccess();
                        }
                    }
                });
    }

    /**
     * Loads the channel data from the contentRepository and updates the adapter.
     */
    private void loadChannels() {
        if (isLoadingChannels) {
            return;
        }
        if (contentRepository == null) {
            return;
        }
        isLoadingChannels = true;
        // Requests the first 20 channels, passing whether this is the hot tab.
        contentRepository.getChannels(isTabHot, categoryId, 0, 20, new ResultCallback<ArrayList<Channel>>() {
            @Override
            public void onResult(String categoryName, ArrayList<Channel> result) {
                if (sections == null) {
                    sections = new ArrayList<>();
                }
                // Insert after the banner and suggestion sections, replacing an old channel section
                int index = 0;
                // Counts banner and suggestion sections to find the insert index, and removes the
                // first old channel section it meets within the scan limit.
                for (int i = 0; i < sections.size(); i++) {
                    if (sections.get(i).getType() == 7 || sections.get(i).getType() == 1) {
                        index++;
                    } else {
                        if (sections.get(i).getType() == 2) {
                            sections.remove(i);
                            break;
                        }
                        if (i > 4) {
                            break;
                        }
                    }
                }
                // Evaluated after the old channel section is removed and before the new one goes
                // in. It is true only on non-hot tabs, with at least two sections, after videos
                // have finished loading and a header exists.
                boolean moveNewVideoSection = !isTabHot && sections != null && sections.size() > 1
                        && videosLoaded && newVideoSection != null;
                if (ListUtils.notEmpty(result)) {
                    channelSection = new BannerDataItem();
                    channelSection.setCategoryId(categoryId);
                    channelSection.setType(2);
                    if (!TextUtils.isEmpty(categoryName)) {
                        channelSection.setTitle(categoryName);
                    } else {
                        if (resources != null) {
                            channelSection.setTitle((resources.getString(R.string.trending_channel)));
                        }
                    }
                    channelSection.getList().addAll(result);
                    // An empty result leaves the old channel section removed and nulls
                    // channelSection.
                    sections.add(index, channelSection);
                    if (moveNewVideoSection) {
                        // Put the new video header right after the banner and channel sections
                        int newVideoIndex = 0;
                        // Moves the header just below the banner and channel sections. Example: if
                        // videos came first without a channel section, no header was added, so the
                        // list is [V1..V20]. Inserting the channel gives [C, V1..]. This scan
                        // counts C (index 1), finds no header, stops at i = 5, and inserts the
                        // header at 1, giving [C, N, V1..].
                        for (int i = 0; i < sections.size(); i++) {
                            if (sections.get(i).getType() == 7 || sections.get(i).getType() == 2) {
                                newVideoIndex++;
                            } else {
                                if (sections.get(i).getType() == 5) {
                                    sections.remove(i);
                                    break;
                                }
                                if (i > 4) {
                                    break;
                                }
                            }
                        }
                        sections.add(newVideoIndex, newVideoSection);
                    }
                } else {
                    channelSection = null;
                }
                if (sectionAdapter != null) {
                    sectionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String s) {
            }

            @Override
            public void onComplete() {
                channelsLoaded = true;
                isLoadingChannels = false;
                hidden = true;
                if (ListUtils.notEmpty(sections) && loadingView != null) {
                    loadingView.showLoadedSuccess();
                }
            }
        });
    }

    /**
     * Loads the next page of videos if there is more to load and no load is running.
     */
    @Override
    public void onLoadMore2() {
        // Advances the offset before loading. For example, pages are requested at 0, 20, 40 and so
        // on while each reply holds at least 20 items.
        if (hasMoreVideos && !isLoadingVideos) {
            pageOffset += 20;
            Logger.info(tag, "onLoadMore loadData ...");
            loadVideos(false);
        }
    }

    /**
     * True when a video row already holds the item, so a page requested again adds nothing twice.
     */
    private boolean isListed(Object item) {
        // Compares with equals against the object of every type-6 section. When the current page
        // is requested again, only new videos are appended.
        for (BannerDataItem section : sections) {
            if (section != null && section.getType() == 6 && item.equals(section.getObject())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the video data from the contentRepository and updates the adapter.
     *
     * @param showLoading true to show the loading indicator and restart from the first page,
     *                    false otherwise.
     */
    private void loadVideos(boolean showLoading) {
        videosLoaded = false;
        if (isLoadingVideos) {
            return;
        }
        if (contentRepository == null) {
            return;
        }
        isLoadingVideos = true;
        // Cleared while loading, so onLoadMore2 cannot start another page until the reply sets it
        // again from the page size.
        hasMoreVideos = false;

        // A load with the spinner restarts at the first page and resets the ad spacing counters.
        if (showLoading) {
            if (loadingView != null) {
                loadingView.showLoading();
            }
            pageOffset = 0;
            pageToken = "";
            itemCount = 0;
            insertedAdCount = 0;
        }

        // The hot tab sends search type "1" and other tabs send an empty type.
        String typeHot = isTabHot ? "1" : "";
        contentRepository.searchVideos(categoryId, pageOffset,
                20, pageToken, typeHot,
                new ResultCallback<ArrayList<Object>>() {
                    @Override
                    public void onResult(String categoryName, ArrayList<Object> result) {
                        if (recyclerView != null) {
                            // Stops any fling before the list behind the adapter changes.
                            recyclerView.stopScroll();
                        }
                        if (sections == null) {
                            sections = new ArrayList<>();
                        }

                        boolean isLoadRefresh = false;

                        // The first page clears the list and restores the cached sections. The hot
                        // tab always counts this as a rebuild, and other tabs only when a channel
                        // section exists.
                        if (pageOffset == 0) {
                            sections.clear();

                            if (isTabHot) {
                                if (bannerSection != null) sections.add(bannerSection);
                                if (suggestionSection != null) sections.add(suggestionSection);
                                if (channelSection != null) sections.add(channelSection);
                                if (boxSection != null) sections.add(boxSection);
                                if (hotSection != null) sections.add(hotSection);
                                isLoadRefresh = true;
                            } else if (channelSection != null) {
                                sections.add(channelSection);
                                isLoadRefresh = true;
                            }

                            // A new header is built for each first page. Its title is the server's
                            // category name, or a hot-video or new-video string by tab.
                            newVideoSection = new BannerDataItem();
                            newVideoSection.setCategoryId(categoryId);
                            newVideoSection.setType(5);
                            if (!TextUtils.isEmpty(categoryName)) {
                                newVideoSection.setTitle(categoryName);
                            } else if (resources != null) {
                                newVideoSection.setTitle(isTabHot ? resources.getString(R.string.box_hot_video) : resources.getString(R.string.box_new_video));
                            }
                        }

                        if (ListUtils.notEmpty(result)) {
                            if (isLoadRefresh) {
                                // The header is added only on a rebuild. Otherwise a later channel
                                // load inserts it below the channel section.
                                sections.add(newVideoSection);
                            }

                            for (Object item : result) {
                                if (item instanceof VideoBannerItem) {
                                    // A banner item replaces any banner already at position 0 and
                                    // is inserted at the top, not appended.
                                    if (ListUtils.notEmpty(sections) && sections.get(0) != null && sections.get(0).getType() == 7) {
                                        sections.remove(0);
                                    }
                                    bannerSection = new BannerDataItem();
                                    bannerSection.setType(7);
                                    bannerSection.setObject(item);
                                    sections.add(0, bannerSection);
                                } else if (item != null && !isListed(item)) {
                                    BannerDataItem section = new BannerDataItem();
                                    section.setType(6);
                                    section.setObject(item);
                                    sections.add(section);

                                    itemCount++;
                                    // An ad slot follows video rows 2, 7, 12 and so on (itemCount
                                    // % 5 == 2) while ads are enabled and loaded. The check
                                    // insertedAdCount <= 8 lets at most 9 slots in before the next
                                    // reset.
                                    if (AdPolicy.isAdEnabled() && NativeAdManager.getInstance().hasAds() &&
                                            insertedAdCount <= 8 && itemCount % 5 == 2) {
                                        BannerDataItem adSection = new BannerDataItem();
                                        adSection.setType(10);
                                        sections.add(adSection);
                                        insertedAdCount++;
                                    }
                                }
                            }
                            // A full page means more may follow. For example, 20 items keep
                            // load-more on, while 13 turn it off.
                            hasMoreVideos = result.size() >= 20;
                        }

                        if (sectionAdapter != null) {
                            sectionAdapter.notifyDataSetChanged();
                        }

                        // With nothing listed the empty state shows; otherwise the success state
                        // shows.
                        if (ListUtils.isEmpty(sections)) {
                            if (loadingView != null) loadingView.showLoadedEmpty();
                        } else {
                            if (loadingView != null) loadingView.showLoadedSuccess();
                        }
                    }

                    @Override
                    public void onError(String s) {
                        // Only a failed first page rebuilds the list, from cached sections without
                        // videos. A failed later page leaves the list as it was.
                        if (pageOffset == 0) {
                            if (sections == null) sections = new ArrayList<>();
                            sections.clear();

                            if (isTabHot) {
                                if (bannerSection != null) sections.add(bannerSection);
                                if (suggestionSection != null) sections.add(suggestionSection);
                                if (channelSection != null) sections.add(channelSection);
                                if (boxSection != null) sections.add(boxSection);
                                if (hotSection != null) sections.add(hotSection);
                            } else if (channelSection != null) {
                                sections.add(0, channelSection);
                            }

                            if (sectionAdapter != null) {
                                sectionAdapter.notifyDataSetChanged();
                            }
                        }

                        // The error view shows only when nothing at all is listed.
                        if (ListUtils.isEmpty(sections)) {
                            if (loadingView != null) loadingView.showLoadedError();
                        } else {
                            if (loadingView != null) loadingView.showLoadedSuccess();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Clears the refresh request, marks videos loaded, frees the loader and
                        // stops the pull spinner.
                        forceRefresh = false;
                        videosLoaded = true;
                        isLoadingVideos = false;
                        hidden = true;
                        stopRefreshing();
                    }
                });
    }

    /**
     * Sets the user visible hint for the fragment. This method is called by the system to inform
     * the fragment about its visibility to the user. If the fragment is visible, it loads the
     * content.
     *
     * @param isVisibleToUser true if the fragment is visible to the user, false otherwise.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can run before onActivityCreated; the loaders then return at once because
        // contentRepository is still null.
        if (isVisibleAndReady()) {
            loadVideos(ListUtils.isEmpty(sections));
            loadChannels();
            if (isTabHot) {
                loadSuggestions();
                loadBoxes();
                loadPlaceholder();
            }
        }
    }

    /**
     * Gets the color for the selected tab.
     *
     * @return The color for the selected tab.
     */
    @Override
    public int getSelectedColor() {
        // Used for the pull-to-refresh spinner in initViews.
        return ContextCompat.getColor(activity, R.color.home_tab_video);
    }

    /**
     * Stops the SwipeRefreshLayout from refreshing and clears its drawing cache and animation.
     */
    public void stopRefreshing() {
        // Called from the video loader's onComplete, which ends the pull-to-refresh spinner after
        // each video request.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    /**
     * Scrolls the RecyclerView to the top smoothly.
     */
    private void scrollToTop() {
        if (layoutManager != null && recyclerView != null) {
            try {
                // Halts any fling in progress before the smooth scroll to position 0.
                recyclerView.stopScroll();
                layoutManager.smoothScrollToPosition(recyclerView, null, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
