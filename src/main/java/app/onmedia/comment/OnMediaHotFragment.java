/*
 * Shows a social feed in a RecyclerView: a header for posting, feed rows from FeedAdapter, and a
 * footer with a load-more indicator. The feed list itself lives in the shared AppSession
 * (feedManager); every change is made there and then pushed to the adapter with setFeeds plus
 * notifyDataSetChanged. Pages come from WSOnMedia.getFeedOnMedia and are keyed by the base64 row
 * id of the last feed, with an empty id meaning the first page; on failure the list can fall back
 * to feeds cached in preferences. The feed views sit behind a ViewStub that is inflated only once.
 * It is inflated right away when the host is a ModuleActivity, or later through setUserVisibleHint
 * when the host is HomeActivity. Taps, menus and confirm dialogs come back through the listener
 * callbacks, and tagged actions arrive in onViewItemSelected, which dispatches on the tag.
 */
package app.onmedia.comment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.util.ShareHelper;
import app.api.util.network.VideoTabNotifier;
import app.chat.AppSession;
import app.home.BaseLoginFragment;
import app.listener.FeedCallback;
import app.listener.FeedInteractionListener;
import app.listener.FeedListener;
import app.listener.ItemViewListener;
import app.listener.PlayerListener;
import app.listener.SyncRequestListener;
import app.music.player.MusicPlayer;
import app.util.AnalyticsTracker;
import app.util.ListUtils;
import app.util.Logger;
import app.xmpp.XmppManager;

import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.adapter.feed2.FeedAdapter;
import com.jalrolix.mocha.adapter.feed2.VideoThumbAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.QuickNewsOnMedia;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedsModel;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.DeviceUtils;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.OnMediaHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.ResponseParser;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.api.SocialApi;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.SwipyRefresh.RefreshDirection;
import com.jalrolix.mocha.ui.SwipyRefresh.SwipyRefreshLayout;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Registers itself with XmppManager, MusicPlayer, VideoTabNotifier and ListenerHub in
 * onCreateView, and with EventBus in onStart, so its callbacks can arrive from those sources as
 * well as from the adapter and dialogs.
 */
public class OnMediaHotFragment extends BaseLoginFragment implements FeedInteractionListener, ItemViewListener,
        FeedListener, SyncRequestListener, PlayerListener, TagMocha.OnClickTag, AppSession.OnTotalChangedListener,
        MusicPlayer.PlayerListener, ChannelListener {
    /**
     * Guards initFeedViews, because a ViewStub can be inflated only once. Until this is true,
     * feedRecyclerView, feedAdapter, swipyRefreshLayout, progressLayout and the header views are
     * all null.
     */
    boolean isViewInflated = false;
    private static final String TAG = OnMediaHotFragment.class.getSimpleName();
    /**
     * Scroll counters, written and read only inside onScrolled to decide whether the last row has
     * been reached.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    private BaseSlidingFragmentActivity activity;
    private View rootView;
    /**
     * isLoading is set by requestFeed and cleared only in onFeedResponse or onFeedError.
     * noMoreFeed is set when a page comes back empty and stops loadMore. isVisibleToUser gates
     * onDataReady and onPause2.
     */
    private boolean isLoading = false, noMoreFeed = false, isVisibleToUser = false;
    private ApplicationController application;
    private RecyclerView feedRecyclerView, suggestRecyclerView;
    private FeedAdapter feedAdapter;
    private VideoThumbAdapter suggestAdapter;
    /**
     * App-wide session from getFriendBusiness that owns the feed list, the pending new feeds, the
     * posted and my-feeds lists, and the notification count. The adapter is always refreshed from
     * its getFeeds().
     */
    private AppSession feedManager;
    private Resources r;
    private UserInfo2 userInfo;
    private WSOnMedia rest;
    /**
     * Captured in shareFeed and read in onShareResponse when the shared feed can no longer be
     * found by URL in the session list.
     */
    private FeedContent feedContent;// for share
    private LinearLayout loadMoreLayout;
    private HeaderFooterAdapter headerFooterAdapter;
    private FeedCallback connectionFeedInterface;
    /**
     * Refreshed on every scroll from canScrollVertically(-1). onFeedToggled uses it to choose
     * between swapping in new feeds immediately and showing the new-feed button.
     */
    private boolean isAtTop = true;
    private View footerView, headerView;
    private TextView writeStatusView, titleView, avatarNameView;
    private View postPictureView, emotionView;
    private FeedItemHelper feedHelper;
    /**
     * Created in onAttach and nulled in onDetach, so loadFeedFromPrefDelayed checks it before
     * posting the delayed cache load.
     */
    private Handler hander;
    private ImageView backButton;
    private RoundedImageView avatarView;
    private ViewGroup container;
    private SharedPreferences prefs;
    /**
     * Read from preferences in onCreateView with a default of -2, and only logged.
     */
    private long clickToPasteLinkTime;
    /**
     * gaCategory and gaAction are string resource ids set in onCreate and passed with each
     * updatePlaybackState analytics call.
     */
    private int gaCategory;
    private int gaAction;
    private ItemViewListener feedListener;
    private ViewStub viewStub;
    private SwipyRefreshLayout swipyRefreshLayout;
    private View progressLayout;
    private View avatarLayout;
    private LinearLayout newFeedLayout;
    private TextView friendCountView;
    /**
     * Checked in onResume: when the flag is set and the message is non-empty, the dialog is shown
     * once and the flag is cleared.
     */
    private boolean hasPendingDialog = false;
    private String pendingDialogMessage;
    private View discoverLayout, headerControllerView, discoverNumberView;
    private VideoTabNotifier videoTabNotifier;
    ImageView friendButton;
    /**
     * Armed in onResume. OnClickUser acts only when this is true and then clears it. A call that
     * finds it false just re-arms it, so after one handled click the next click is swallowed.
     */
    private boolean userClickReady = false;
    /**
     * True when the host is a ModuleActivity. setUserVisibleHint also sets it when the view does
     * not exist yet and the host is HomeActivity or null. onCreateView reads it to inflate and
     * load immediately instead of waiting for a visibility hint.
     */
    private boolean isInModule = false;
    /**
     * Set in onCreate when the stored last-show time is not today. loadFeedData consumes it once,
     * requesting type 1 instead of 0 and storing the current time.
     */
    private boolean firstShowHoroscope;

    private View fakeMarginBottomView;

    public static OnMediaHotFragment newInstance() {
        return new OnMediaHotFragment();
    }

    /**
     * activity was cached in onAttach. The social_click event is logged only when the host is not
     * HomeActivity.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!(activity instanceof HomeActivity)) {
            AnalyticsTracker.logEvent(application, "social_click", null);
        }
    }

    /**
     * Caches the host, resources, application, web service, session, current user, preferences and
     * handler. onCreate and onCreateView read prefs and activity from here, so this must run
     * first. If getActivity() is null it returns early and leaves all of them null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (BaseSlidingFragmentActivity) getActivity();
        if (this.activity == null) return;
        if (activity instanceof ModuleActivity) {
            isInModule = true;
        }
        this.r = this.activity.getResources();
        this.application = (ApplicationController) this.activity.getApplication();
        this.rest = new WSOnMedia(this.application);
        this.feedManager = this.application.getFriendBusiness();
        this.userInfo = application.getAccountBusinessSafe().getCurrentUser();
        this.prefs = activity.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        this.hander = new Handler();
        // The host context must implement FeedCallback. Otherwise the cast failure is logged and
        // rethrown with a message naming the host, which stops the attach.
        try {
            this.connectionFeedInterface = (FeedCallback) context;
        } catch (ClassCastException e) {
            Logger.exception(TAG, "ClassCastException", e);
            throw new ClassCastException(context.toString() + " must implement ConnectionFeedInterface");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug(TAG, "onConfigurationChanged ");
        super.onConfigurationChanged(newConfig);
        // On either orientation, a non-empty adapter rebinds every row so the rows are laid out
        // again for the new configuration.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (headerFooterAdapter != null && headerFooterAdapter.getItemCount() > 0) {
                headerFooterAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics category and action stay fixed for the fragment's lifetime. feedListener
        // points at this fragment and is handed to handleGaMediaItemClick in onFeedSaved.
        this.gaCategory = R.string.ga_category_onmedia;
        this.gaAction = R.string.ga_onmedia_action_tab_hot;
        this.feedListener = this;
        this.feedHelper = new FeedItemHelper(activity);
        // isToday receives the stored last-show time. When it is not today, the first loadFeedData
        // of this instance asks for feed type 1.
        firstShowHoroscope = !TimeUtils.isToday(prefs.getLong("PREF_ONMEDIA_LAST_TIME_SHOW_HOROSCOPE", 0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the root, binds the toolbar, registers listeners, and either loads at once
        // (module host) or leaves loading to setUserVisibleHint. The elapsed time is logged at the
        // end.
        long startTime = System.currentTimeMillis();
        clickToPasteLinkTime = prefs.getLong("CLICK_TO_PASTE_LINK", -2);
        Logger.info(TAG, "checkShowGuide: " + clickToPasteLinkTime);
        rootView = inflater.inflate(R.layout.fragment_onmedia_hot, container, false);
        this.container = container;
        // Must run before the anonymous-user check below, because it assigns friendButton.
        initViews(inflater, container);
        videoTabNotifier = this.application.getAppComponent().getVideoTabNotifier();
        videoTabNotifier.addListener(this);
        XmppManager.addListener(this);
        UiUtils.setupHideKeyboardOnTouch(rootView, activity);
        // ListenerHub is also handled in onStart and onStop. The other three registrations here
        // are undone in onDestroyView.
        ListenerHub.getInstance().addListener(this);
        MusicPlayer.addListener(this);
        // Inside a module host no pager visibility hint drives loading, so the stub is inflated
        // and data requested here.
        if (isInModule){
            Logger.info(TAG, "load on create");
            initFeedViews();
            initDataIfReady();
        }
        if (application.getAccountBusinessSafe().isAnonymous()){
            friendButton.setVisibility(View.GONE);
        }
        long endTime = System.currentTimeMillis();
        Logger.debug(TAG, "[perform] onCreateView: " + (endTime - startTime));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removes the listeners added in onCreateView. ListenerHub and EventBus are removed in
        // onStop instead.
        XmppManager.removeListener(this);
        MusicPlayer.removeListener(this);
        if (videoTabNotifier != null) {
            videoTabNotifier.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Dropping the handler makes loadFeedFromPrefDelayed a no-op once the fragment is
        // detached.
        this.hander = null;
        super.onDetach();

    }

    /**
     * Event posted through EventBus. It reaches this fragment only while it is registered, between
     * onStart and onStop.
     */
    public static class ScrollToTopEvent {
        boolean scrollToTop;

        public ScrollToTopEvent(boolean scrollToTop) {
            this.scrollToTop = scrollToTop;
        }
    }

    /**
     * Delivered on the main thread, as view calls require. scrollToTop null-checks the list
     * because the stub may not be inflated yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScrollToTopEvent event) {
        if (event.scrollToTop) {
            scrollToTop();
        }
    }

    @Override
    public void onPause() {
        // Clears isVisibleToUser, so onDataReady and onPause2 do nothing while paused. The feed
        // listener removed here is re-added in onResume.
        ListenerHub.getInstance().removeFeedOnMediaListener(this);
        UiUtils.hideKeyboard(activity);
        application.getMusicPlayer().setOnMediaScreen(false);
        isVisibleToUser = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        // Arms user clicks and re-reads the visibility hint. runOnUiThread on the main thread runs
        // the action at once, so refreshOnResume finishes before super.onResume.
        userClickReady = true;
        isVisibleToUser = getUserVisibleHint();
        ListenerHub.getInstance().addFeedOnMediaListener(this);
        // The pending message is shown at most once; the flag is cleared right after.
        if (hasPendingDialog && !TextUtils.isEmpty(pendingDialogMessage)) {
            showMetadataFailDialog(pendingDialogMessage);
            hasPendingDialog = false;
        }
        activity.runOnUiThread(() -> refreshOnResume());
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removing before adding keeps repeated starts, and the earlier add in onCreateView, from
        // listing this fragment twice. The isRegistered check is needed because EventBus rejects a
        // second register of the same subscriber.
        ListenerHub.getInstance().removeListener(this);
        ListenerHub.getInstance().addListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Undoes what onStart registered and marks the fragment as not visible.
        isVisibleToUser = false;
        ListenerHub.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void setMusicControlsVisible(boolean isShow) {
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.info(TAG, "setUserVisibleHint: " + isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (getView() != null) {
                if (activity == null) {
                    return;
                }
                activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_label_on_media_tab_view);
                if (activity instanceof HomeActivity) {
                    initFeedViews();
                }
                initDataIfReady();
            } else {
                if (activity == null || activity instanceof HomeActivity) {
                    isInModule = true;
                }
            }
        }
    }

    /**
     * May be called off the main thread, so onDataReady is posted to the UI thread before it
     * touches views.
     */
    @Override
    public void onSyncRequested() {
        activity.runOnUiThread(this::onDataReady);
    }

    @SuppressLint("InflateParams")
    private void initFeedViews() {
        if (isViewInflated) {
            return;
        }
        Logger.info(TAG, "initViewStub");
        View view = viewStub.inflate();
        feedRecyclerView = view.findViewById(R.id.list_feed_onmedia);
        swipyRefreshLayout = view.findViewById(R.id.onmedia_swipy_layout);
        progressLayout = view.findViewById(R.id.layout_progress_onmedia);
        newFeedLayout = view.findViewById(R.id.layout_new_feed);
        setupLoginView(null, null, view);
        // footer view for loading more, header view for writing status
        footerView = LayoutInflater.from(activity).inflate(R.layout.
                item_onmedia_loading_footer, container, false);
        loadMoreLayout = footerView.findViewById(R.id.layout_loadmore);
        loadMoreLayout.setVisibility(View.GONE);
        // Inflated without a parent, hence the InflateParams suppression. The header's root layout
        // params come from the header/footer adapter rather than the layout file.
        headerView = LayoutInflater.from(activity).inflate(R.layout.header_hot_onmedia, null);
        avatarLayout = headerView.findViewById(R.id.layout_avatar_write_status);
        writeStatusView = headerView.findViewById(R.id.tvw_write_status);
        postPictureView = headerView.findViewById(R.id.llPostPicture);
        emotionView = headerView.findViewById(R.id.llEmotion);
        avatarView = headerView.findViewById(R.id.img_onmedia_avatar_header);
        avatarNameView = headerView.findViewById(R.id.tvw_onmedia_avatar_header);
        fakeMarginBottomView = headerView.findViewById(R.id.view_fake_margin_bottom);
        AnimationUtils.loadAnimation(application, R.anim.appear_view);

        // Horizontal strip with its own adapter, starting empty and hidden along with the fake
        // bottom margin.
        suggestRecyclerView = headerView.findViewById(R.id.recyclerview_sieuhai);
        suggestRecyclerView.setLayoutManager(new LinearLayoutManager(application, RecyclerView.HORIZONTAL, false));
        suggestRecyclerView.setVisibility(View.GONE);
        fakeMarginBottomView.setVisibility(View.GONE);
        suggestAdapter = new VideoThumbAdapter(activity, new ArrayList<>());
        suggestRecyclerView.setAdapter(suggestAdapter);

        feedAdapter = new FeedAdapter(application, new ArrayList<>(),
                this, this);
        feedAdapter.setActivity(activity);
        feedRecyclerView.setLayoutManager(new LinearLayoutManager(feedRecyclerView.getContext()));
        // Item animations are off, so the frequent full notifyDataSetChanged refreshes redraw rows
        // without animating them.
        feedRecyclerView.setItemAnimator(null);
        // The RecyclerView's adapter is the wrapper, so layout manager positions and counts in
        // onScrolled follow the wrapper's item count rather than FeedAdapter's.
        headerFooterAdapter = new HeaderFooterAdapter(feedAdapter);
        feedRecyclerView.setAdapter(headerFooterAdapter);
        headerFooterAdapter.setFooterView(footerView);
        headerFooterAdapter.setHeaderView(headerView);
        setListeners();
        isViewInflated = true;
    }

    private void updateNowPlayingState() {
        // Controls count as visible only when a player exists, is playing, and has its player
        // shown. Any other combination passes false.
        if (application.getMusicPlayer() != null && application.getMusicPlayer().isPlaying()
                && application.getMusicPlayer().isShowPlayer()) {
            setMusicControlsVisible(true);
        } else {
            setMusicControlsVisible(false);
        }
    }

    /**
     * Loads only while visible. If hidden, the next setUserVisibleHint(true) reaches
     * initDataIfReady and loads then.
     */
    private void onDataReady() {
        Logger.info(TAG, "load ondataready");
        if (isVisibleToUser) {
            loadFeedData();
            onPlaybackChanged();
        }
    }

    /**
     * Does nothing until the stub is inflated. The notify count and the feed load are posted 100
     * ms later on the list's queue. The feed and the header avatar are requested only when the
     * application reports its data ready.
     */
    private void initDataIfReady() {
        if (isViewInflated) {
            feedRecyclerView.postDelayed(() -> getNumberNotify(), 100);
            if (application.isDataReady()) {
                Logger.info(TAG, "load on create");
                feedRecyclerView.postDelayed(() -> loadFeedData(), 100);
                application.getCacheManager().setMyAvatarMenu(avatarView, avatarNameView, avatarNameView,
                        application.getAccountBusinessSafe().getCurrentUser(), null);
            }
            onPlaybackChanged();
            updateNowPlayingState();
        }
    }

    /**
     * Pagination guard. It skips while a request is in flight or after an empty page, otherwise
     * asks for the page after the last shown feed. isNeedCache is false, so a failed load-more
     * does not fall back to cached feeds.
     */
    private void loadMore() {
        if (isLoading) {
            Logger.info(TAG, "loaddata onLoadMore isLoading");
            return;
        }
        if (noMoreFeed) {
            Logger.info(TAG, "loaddata onLoadMore nomorefeed");
            return;
        }
        String lastRowId = getLastRowId();
        Logger.info(TAG, "loaddata onLoadMore " + lastRowId);
        requestFeed(lastRowId, 0, false);
    }

    @Override
    public void onFeedToggled(boolean isChanged, boolean isToTop) {
        if (!isViewInflated) {
            return;
        }
        if (!isChanged) { // khong thay doi bang value cu ==> show button new feed
            if (isAtTop) { // dang o tren cung ==> can update ngay
                Logger.info(TAG, "ontoplist, update now");
                refreshFeedOnUiThread(false);
            } else {
                Logger.info(TAG, "show button update");
                activity.runOnUiThread(this::showNewFeedLayout);
            }
        } else { // ko can show button new feed, update ngay
            activity.runOnUiThread(() -> notifyFeedChanged(isToTop));
        }
    }

    /**
     * Re-binds the adapter to the session list. isToTop additionally scrolls to position 0.
     */
    private void notifyFeedChanged(boolean isToTop) {
        Logger.info(TAG, "notify nowwwwwwwwwwwwww");
        feedAdapter.setFeeds(feedManager.getFeeds());
        feedAdapter.notifyDataSetChanged();
        if (isToTop) {
            smoothScrollToTop();
        }
    }


    @Override
    public void onFeedLiked(FeedModelOnMedia feed) {
        feedHelper.showItemMenu(feed, this);
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_option_feed);
    }

    @Override
    public void onFeedChannelSelected(FeedModelOnMedia feed, Channel channel) {
        // A null channel is ignored. Otherwise the channel change is broadcast to video-tab
        // listeners and the channel service records its follow state.
        if (channel != null) {
            ApplicationController.getInstance().getVideoTabNotifier().notifyChannelUpdated(channel);
            ApplicationController.getInstance().getAppComponent().getChannelService()
                    .onFollowUpdated(channel.getId(), channel.isFollow());
        }
    }

    @Override
    public void onFeedCommented(FeedModelOnMedia feed, int pos) {
        feedHelper.onImageClicked(feed, pos, 0);
    }

    @Override
    public void onFeedShared(FeedModelOnMedia feed) {
        // Null feeds are ignored. Otherwise a one-entry menu offering to copy the feed's text is
        // shown.
        if (feed != null) {
            showCopyTextMenu(feed);
        }
    }

    @Override
    public void onFeedSaved(FeedModelOnMedia feed) {
        feedHelper.handleGaMediaItemClick(feed, gaCategory, gaAction, connectionFeedInterface, feedListener);
    }

    @Override
    public void onFeedTagged(FeedModelOnMedia feed, String tag) {
        NavigationHelper.openTag(activity, tag);
    }

    @Override
    public void onFeedOpened(FeedModelOnMedia feedModel) {
        if (feedManager == null || feedAdapter == null) return;
        if (!feedManager.getFeeds().contains(feedModel)) {
            Logger.info(TAG, "onpostfeed");
            feedManager.getFeeds().add(0, feedModel);
            feedManager.getPostedFeeds().add(feedModel);
            feedManager.getMyFeeds().add(0, feedModel);
            feedAdapter.setFeeds(feedManager.getFeeds());
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlay() {
        if (application.getMusicPlayer().isPlaying()) {
            application.getMusicPlayer().pauseMusic();
        }
    }

    @Override
    public void onPause2() {
        if (isVisibleToUser) {
            application.getMusicPlayer().resumeMusic();
        }
    }

    @Override
    public void onStop2() {
    }

    @Override
    public void onProgressUpdate(int percent, int totalTime) {
    }

    @Override
    public void onBufferUpdate(int percent) {
    }

    @Override
    public void onPreparing(MediaModel mediaModel) {
    }

    @Override
    public void onPlaybackStarted() {

    }

    @Override
    public void onPlaybackStartedWithModel(MediaModel mediaModel) {
        Logger.info(TAG, "onChangeStatePlaying");
        updateNowPlayingState();
    }

    private void onPlaybackChanged() {
    }

    @Override
    public void onChannelFollowed(Channel feed) {

    }

    @Override
    public void onChannelUnfollowed(Channel feed) {

    }

    @Override
    public void OnClickUser(String msisdn, String name) {
        if (userClickReady) {
            userClickReady = false;
            Logger.info(TAG, "msisdn: " + msisdn);
            UserInfo userInfo = new UserInfo();
            userInfo.setMsisdn(msisdn);
            userInfo.setName(name);
            userInfo.setUser_type(0);
            userInfo.setStateMocha(1);
            feedHelper.openUserProfile(userInfo);
        } else {
            userClickReady = true;
        }

    }

    @Override
    public void onMusicClosed() {
        Logger.info(TAG, "onCloseMusic");
        updateNowPlayingState();
    }

    private void refreshOnResume() {
        // Re-syncs the adapter from the session after a pause, but only when the adapter already
        // shows rows and the session list is non-empty. An empty session list never blanks a shown
        // feed here.
        if (feedAdapter != null) {
            if (feedAdapter.getItemCount() != 0) {
                if (!feedManager.getFeeds().isEmpty()) {
                    feedAdapter.setFeeds(feedManager.getFeeds());
                    feedAdapter.notifyDataSetChanged();
                    Logger.info(TAG, "notify when resume");
                }
            }
        }
    }

    /**
     * Looks up the liked state in the session and opens the feed detail by URL with it.
     */
    public void openComments(FeedModelOnMedia feed) {
        boolean isLiked = feedManager.isLikedFeed(feed);
        NavigationHelper.openFeedDetail(activity, feed.getFeedContent().getUrl(),
                9, 0, isLiked);
    }

    /**
     * Binds toolbar views outside the stub. Under HomeActivity the back button is hidden and the
     * title gets a normal left spacing; elsewhere the back button is shown. In both branches the
     * header controller's top margin is zeroed.
     */
    private void initViews(LayoutInflater inflater, ViewGroup container) {
        viewStub = rootView.findViewById(R.id.viewStub);
        discoverLayout = rootView.findViewById(R.id.layout_discover);
        headerControllerView = rootView.findViewById(R.id.headerController);
        discoverNumberView = rootView.findViewById(R.id.item_number_discover);
        discoverNumberView.setVisibility(View.GONE);
        friendCountView = rootView.findViewById(R.id.tvw_number_friend);
        backButton = rootView.findViewById(R.id.ivBack);
        titleView = rootView.findViewById(R.id.home_ab_title);
        friendButton = rootView.findViewById(R.id.ivFriend);
        if (activity instanceof HomeActivity) {
            backButton.setVisibility(View.GONE);
            ListUtils.setMargins(titleView, ListUtils.getDimension(R.dimen.v5_spacing_normal, getResources()), 0,
                    titleView.getRight(), titleView.getBottom());
            ListUtils.setMargins(headerControllerView, headerControllerView.getLeft(), 0,
                    headerControllerView.getRight(), headerControllerView.getBottom());
        } else {
            backButton.setVisibility(View.VISIBLE);
            ListUtils.setMargins(titleView, 0, titleView.getTop(),
                    titleView.getRight(), titleView.getBottom());
            ListUtils.setMargins(headerControllerView, headerControllerView.getLeft(), 0,
                    headerControllerView.getRight(), headerControllerView.getBottom());
        }

        backButton.setOnClickListener(this::onBackClick);
    }

    /**
     * Wires the new-feed button, pull-to-refresh, scroll pagination and the header shortcuts.
     * Called once from initFeedViews after the views exist.
     */
    private void setListeners() {
        newFeedLayout.setOnClickListener(this::onNewFeedLayoutClick);
        swipyRefreshLayout.setOnRefreshListener(this::onRefresh);
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No upward scroll possible means the list is at its top, which onFeedToggled
                // relies on.
                isAtTop = !recyclerView.canScrollVertically(-1);
                // Pagination is checked only on downward scrolls. Example: 5 children visible from
                // position 18 with 23 items gives 23 >= 23, so loadMore runs; from position 10 it
                // gives 15 < 23 and nothing happens.
                if (dy > 0) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) feedRecyclerView.getLayoutManager();
                    if (linearLayoutManager == null) return;
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    if (!(visibleItemCount + firstVisibleItem >= totalItemCount) || isLoading
                            || feedManager.getFeeds().isEmpty() || noMoreFeed) {
                    } else {
                        Logger.info(TAG, "needToLoad");
                        loadMore();
                    }
                }
            }
        };
        // The listener is wrapped by an application-provided helper before being attached.
        feedRecyclerView.addOnScrollListener(application.createRecyclerScrollHelper(onScrollListener));

        headerView.setOnClickListener(this::onHeaderClick);
        writeStatusView.setOnClickListener(this::onWriteStatusClick);
        postPictureView.setOnClickListener(this::onPostPictureClick);
        emotionView.setOnClickListener(this::onEmotionClick);
        avatarLayout.setOnClickListener(this::onAvatarLayoutClick);
        discoverLayout.setOnClickListener(this::onDiscoverClick);
    }

    private void onHeaderClick(View view) {
        // Opens the composer activity with type_fragment 10. Write-status and emotion taps do the
        // same, and the picture tap also adds action_type 1.
        Intent intent = new Intent(application,
                OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 10);
        activity.startActivity(intent);
    }

    /**
     * While a request is in flight, a pull only hides the footer. Otherwise it requests the first
     * page (empty row id) without cache fallback.
     */
    private void onRefresh(RefreshDirection direction) {
        if (isLoading) {
            Logger.info(TAG, "isloading....");
            loadMoreLayout.setVisibility(View.GONE);
        } else {
            Logger.info(TAG, "loaddata onRefresh");
            String lastRowID = "";
            requestFeed(lastRowID, 0, false);
        }
    }

    /**
     * Hides the new-feed button if it is showing.
     */
    private void hideNewFeedLayout(boolean smooth) {
        if (newFeedLayout.getVisibility() == View.VISIBLE) {
            newFeedLayout.setVisibility(View.GONE);
        }
    }

    private void showNewFeedLayout() {
        if (newFeedLayout.getVisibility() == View.GONE) {
            newFeedLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onNewFeedLayoutClick(View view) {
        activity.runOnUiThread(this::showNewFeeds);
    }

    private void showNewFeeds() {
        // The pending new feeds become the main list before the pending buffer is cleared;
        // clearing first would leave nothing to show. The list then scrolls to the top and a click
        // is logged.
        feedManager.setFeeds(feedManager.getNewFeeds());
        feedAdapter.setFeeds(feedManager.getFeeds());
        feedAdapter.notifyDataSetChanged();
        hideNewFeedLayout(true);
        smoothScrollToTop();
        feedManager.clearNewFeeds();
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_new_stories);
    }

    private void smoothScrollToTop() {
        feedRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Public entry used by the scroll event; it checks for null because the stub may not be
     * inflated yet.
     */
    public void scrollToTop() {
        if(feedRecyclerView != null){
            feedRecyclerView.smoothScrollToPosition(0);
        }
    }

    private void onAvatarLayoutClick(View view) {
        NavigationHelper.openMyProfile(activity);
    }

    private void onPostPictureClick(View view) {
        Intent intent = new Intent(application,
                OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 10);
        intent.putExtra("action_type", 1);
        activity.startActivity(intent);
    }

    private void onWriteStatusClick(View view) {
        Intent intent = new Intent(application,
                OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 10);
        activity.startActivity(intent);
    }

    private void onEmotionClick(View view) {
        Intent intent = new Intent(application,
                OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 10);
        activity.startActivity(intent);
    }

    private void getNumberNotify() {
        // The response goes to onNumberNotifyResponse. Errors are only logged.
        rest.getNumberNotify(this::onNumberNotifyResponse,
                error -> Logger.error(TAG, "error: " + error.toString()));
    }

    /**
     * Acts only on code 200. number is required (getInt throws and the catch logs it), while
     * number_req_friend defaults to 0. Example: {"code":200,"number":3,"number_req_friend":12}
     * stores 3 in the session and shows the badge with formatNumber(12); a missing or 0 count
     * hides the badge.
     */
    private void onNumberNotifyResponse(String response) {
        Logger.info(TAG, "getNumberNotify: " + response);
        try {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.has("code")) {
                int code = responseObject.getInt("code");
                if (code == 200) {
                    int number = responseObject.getInt("number");
                    feedManager.setNumberNotify(number);
                    int number_req_friend = responseObject.optInt("number_req_friend");
                    if (number_req_friend == 0){
                        discoverNumberView.setVisibility(View.GONE);
                    } else {
                        discoverNumberView.setVisibility(View.VISIBLE);
                        friendCountView.setText(TextHelper.formatNumber(number_req_friend));
                    }
                }
            }
        } catch (Exception e) {
            Logger.exception(TAG, "Exception", e);
        }
    }

    /**
     * Hides the badge locally and asks the server to reset the friend-request counter before
     * opening the discover screen.
     */
    private void onDiscoverClick(View view) {
        discoverNumberView.setVisibility(View.GONE);
        resetSuggestFriendNotify();
        NavigationHelper.openDiscover(activity, 4);
    }

    private void onBackClick(View view) {
        activity.onBackPressed();
    }

    private String getLastRowId() {
        // Returns "" when there are no feeds, which callers treat as a first-page request.
        // Otherwise it returns the last feed's base64 row id, used as the cursor for the next
        // page.
        return (feedManager.getFeeds() == null || feedManager.getFeeds().isEmpty()) ? "" : feedManager.getFeeds().get(feedManager.getFeeds().size() - 1).getBase64RowId();
    }

    /**
     * lastRowId tells a first page ("") from a later one. An empty or null result marks the end;
     * on a first page it also clears the session and adapter. A non-empty result is processed by
     * the session, then either replaces the list (first page) or is appended to it.
     */
    private void onFeedLoaded(ArrayList<FeedModelOnMedia> feeds, ArrayList<QuickNewsOnMedia> quickNews, String lastRowId) {
        loadMoreLayout.setVisibility(View.GONE);
        if (feeds == null || feeds.isEmpty()) {
            Logger.info(TAG, "nomore feed");
            noMoreFeed = true;
            if (TextUtils.isEmpty(lastRowId)) {
                feedManager.setFeeds(new ArrayList<>());
                feedAdapter.setFeeds(new ArrayList<>());
                feedAdapter.notifyDataSetChanged();
                feedManager.notifyFeedsLoaded();
            }
        } else {
            noMoreFeed = false;
            feedManager.processFeeds(feeds);
            if (TextUtils.isEmpty(lastRowId)) {
                // A fresh first page discards pending new feeds, persists the list for the cache
                // fallback, and then adds the suggestion card.
                feedManager.clearNewFeeds();
                feedManager.setFeeds(feeds);
                feedManager.saveFeeds();
                feedAdapter.setFeeds(feedManager.getFeeds());
                feedAdapter.notifyDataSetChanged();
                feedManager.notifyFeedsLoaded();
                // Runs only after a non-empty first page, so the list has at least one feed when
                // the card is inserted at index 1.
                loadSuggestFriends(1);
            } else {
                feedManager.getFeeds().addAll(feeds);
                feedAdapter.setFeeds(feedManager.getFeeds());
                feedAdapter.notifyDataSetChanged();
            }
            Logger.info(TAG, "onLoadDataDone: lastRowId: " + lastRowId);
            Logger.info(TAG, "load data done: " + feedManager.getFeeds().size());

        }
    }

    private void onFeedResponse(String lastRowId, long startTime, RestAllFeedsModel response) {
        // Timing is tracked under separate labels for the first page and for load-more. Loading
        // state and spinners are cleared before the code is checked.
        if (TextUtils.isEmpty(lastRowId)) {
            application.trackTiming(r.getString(R.string.ga_category_load_api), r.getString(R.string.ga_label_speed_load_tab_hot), System.currentTimeMillis() - startTime);
        } else {
            application.trackTiming(r.getString(R.string.ga_category_load_api), r.getString(R.string.ga_label_speed_load_more_tab_hot), System.currentTimeMillis() - startTime);
        }
        Logger.info(TAG, "onResponse: getFeedOnMedia code: " + response.getCode());
        isLoading = false;
        progressLayout.setVisibility(View.GONE);
        swipyRefreshLayout.setRefreshing(false);
        if (response.getCode() == 200) {
            // The stored delta is local time minus server time. Example: local 1,000,500 and
            // server 1,000,000 give 500.
            feedManager.setDeltaTimeServer(System.currentTimeMillis() - response.getCurrentTimeServer());
            onFeedLoaded(response.getData(), response.getListQuickNews(), lastRowId);
        } else {
            // A non-200 code falls back to cached feeds whatever isNeedCache was.
            loadMoreLayout.setVisibility(View.GONE);
            loadFeedFromPrefDelayed();
        }
    }

    /**
     * Network errors fall back to the cache only when the request asked for it, as first loads
     * from loadFeedData do.
     */
    private void onFeedError(boolean isNeedCache, VolleyError error) {
        isLoading = false;
        progressLayout.setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.GONE);
        swipyRefreshLayout.setRefreshing(false);
        if (isNeedCache) loadFeedFromPrefDelayed();
        Logger.error(TAG, "error: " + error.toString());
    }

    private void requestFeed(String lastRowId, int type, boolean isNeedCache) {
        // Does nothing without an activity. When offline it stops the spinners and optionally
        // shows the cache without setting isLoading. Online, isLoading is raised before the call
        // and is cleared only by onFeedResponse or onFeedError.
        if (activity != null) {
            if (!DeviceUtils.isNetworkAvailable(activity)) {
                swipyRefreshLayout.setRefreshing(false);
                progressLayout.setVisibility(View.GONE);
                if (isNeedCache) loadFeedFromPrefDelayed();
                return;
            }
            isLoading = true;
            // The load-more footer is shown only for non-cache requests, which are pull-to-refresh
            // and load-more.
            if (!isNeedCache) hander.post(this::showLoadMore);
            long startTime = System.currentTimeMillis();
            rest.getFeedOnMedia(lastRowId, type, response -> onFeedResponse(lastRowId, startTime, response),
                    error -> onFeedError(isNeedCache, error));
        }
    }

    /**
     * Runs only online and when suggestions are enabled for the account. A non-empty result
     * becomes a synthetic feed of item type make_friend placed at index 1, below the first feed,
     * and the list scrolls to the top. Empty results only log the title.
     */
    private void loadSuggestFriends(int page) {
        if (DeviceUtils.isNetworkAvailable(activity)) {
            if (application.getAccountBusinessSafe().isSuggestFriendEnabled()) {
                rest.getListSuggestFriend(new FeedCallback.UsersCallback() {
                    @Override
                    public void onUsersLoaded(ArrayList<UserInfo> list, String title) {
                        if (!list.isEmpty()) {
                            FeedModelOnMedia feedModelOnMedia = new FeedModelOnMedia();
                            FeedContent feedContent = new FeedContent();
                            feedContent.setItemType("make_friend");
                            feedModelOnMedia.setFeedContent(feedContent);
                            feedModelOnMedia.setListSuggestFriend(list);
                            feedModelOnMedia.setUserStatus(title);
                            feedManager.getFeeds().add(1, feedModelOnMedia);
                            feedAdapter.setFeeds(feedManager.getFeeds());
                            feedAdapter.notifyDataSetChanged();
                            smoothScrollToTop();
                        }
                        Logger.info(TAG, "title: " + title);
                    }

                    @Override
                    public void onUsersError(int errCode, String des) {
                        Logger.error(TAG, "onError getListSuggestFriend: " + errCode + " des: " + des);
                    }
                }, page);
            }
        }
    }

    /**
     * First load of the day asks for type 1 and stores the time so later loads ask for type 0.
     * Both request the first page with cache fallback.
     */
    private void loadFeedData() {
        if (firstShowHoroscope) {
            firstShowHoroscope = false;
            prefs.edit().putLong("PREF_ONMEDIA_LAST_TIME_SHOW_HOROSCOPE", System.currentTimeMillis()).apply();
            Logger.info(TAG, "---------------loadDataFeed: isFirstShowHoroscopeOnDay " + firstShowHoroscope);
            requestFeed("", 1, true);
        } else {
            requestFeed("", 0, true);
        }
    }

    private void showLoadMore() {
        loadMoreLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A missing code or any code other than 200 is thrown into the catch so both cases show the
     * same error toast. ResponseParser.getInt defaults to 0 when the code can't be read.
     */
    private void onReportResponse(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            if (!responseObject.has("code")) {
                throw new Exception();
            }
            int code = ResponseParser.getInt(responseObject, "code", 0);
            if (code != 200) {
                throw new Exception();
            }
            activity.showToast(R.string.onmedia_action_success);
        } catch (Exception e) {
            Logger.exception(TAG, "Exception", e);
            activity.showToast(R.string.e601_error_but_undefined);
        }
    }

    /**
     * The dialog is given this fragment and tag 209. onViewItemSelected maps 209 to deleteFeed,
     * just as 207 and 208 below map to unfollowOfficial and reportFeed.
     */
    private void showDeleteDialog(FeedModelOnMedia feedModelOnMedia) {
        String ok = r.getString(R.string.ok);
        String cancel = r.getString(R.string.cancel);
        String title = r.getString(R.string.delete);
        String bodyMessage = r.getString(R.string.onmedia_message_delete);
        PopupManager.getInstance().showAlertDialog(activity, title, bodyMessage, ok, cancel, this, feedModelOnMedia, 209);
    }

    private void showUnfollowDialog(FeedModelOnMedia feedModelOnMedia) {
        String ok = r.getString(R.string.ok);
        String cancel = r.getString(R.string.cancel);
        String title = r.getString(R.string.onmedia_setting_unfollow_text1);
        String bodyMessage = r.getString(R.string.onmedia_message_unfollow);
        PopupManager.getInstance().showAlertDialog(activity, title, bodyMessage, ok, cancel, this,
                feedModelOnMedia, 207);
    }

    private void showReportDialog(FeedModelOnMedia feedModelOnMedia) {
        String ok = r.getString(R.string.ok);
        String cancel = r.getString(R.string.cancel);
        String title = r.getString(R.string.onmedia_setting_report);
        String bodyMessage = r.getString(R.string.onmedia_message_report);
        PopupManager.getInstance().showAlertDialog(activity, title, bodyMessage, ok, cancel, this, feedModelOnMedia, 208);
    }

    /**
     * Builds a single copy-text entry with tag 226, handled in onViewItemSelected.
     */
    private void showCopyTextMenu(FeedModelOnMedia feedModelOnMedia) {
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        MenuItem copyText = new MenuItem(r.getString(R.string.onmedia_copy_text), -1,
                feedModelOnMedia, 226);
        menuItems.add(copyText);
        if(!menuItems.isEmpty()){
            PopupManager.getInstance().showMenuDialog(activity, null, menuItems, this);
        }
    }

    private void editFeed(FeedModelOnMedia feedModelOnMedia) {
        // A feed without a row id can't be edited and shows the generic error instead.
        if (TextUtils.isEmpty(feedModelOnMedia.getBase64RowId())) {
            activity.showToast(R.string.e601_error_but_undefined);
        } else {
            PopupManager.getInstance().openOnMedia(activity, feedModelOnMedia);
        }
    }

    private void deleteFeed(FeedModelOnMedia feedModel) {
        // Offline shows a toast. Row ids that are null, empty, "[]" or "null" are rejected.
        // Otherwise the delete is sent and the feed is removed locally without waiting; a failed
        // response only shows a toast.
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        String rowId = feedModel.getBase64RowId();
        Logger.info(TAG, "rowID: " + rowId);
        if (rowId == null || "[]".equals(rowId) || "null".equals(rowId) || TextUtils.isEmpty(rowId)) {
            activity.showToast(R.string.e601_error_but_undefined);
            return;
        } else {
            rest.logAppV6(feedModel.getFeedContent().getUrl(), "",
                    feedModel.getFeedContent(), FeedModelOnMedia.ActionLogApp.DELETE,
                    "", feedModel.getBase64RowId(), "", null,
                    this::onDeleteResponse, this::onDeleteError);
            activity.runOnUiThread(() -> removeFeed(feedModel));
        }
    }

    /**
     * Offline shows a toast. The feed leaves the list only after onUnfollowResponse sees code 200.
     */
    private void unfollowOfficial(FeedModelOnMedia feedModelOnMedia) {
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        rest.unfollowOfficialAndDelete(feedModelOnMedia.getUserInfo().getMsisdn(),
                feedModelOnMedia.getBase64RowId(), response -> onUnfollowResponse(feedModelOnMedia, response), this::onUnfollowError);

    }

    /**
     * Offline shows a toast. The outcome toast comes from onReportResponse or onReportError.
     */
    private void reportFeed(FeedModelOnMedia feedModel) {
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        rest.reportViolation(feedModel,
                this::onReportResponse, this::onReportError);
    }

    private void showMetadataFailDialog(String bodyMessage) {
        // Confirm dialog titled with the metadata-failure string; its positive listener does no
        // extra work.
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
        confirmDialog.setLabel(null);
        confirmDialog.setTitle(r.getString(R.string.onmedia_get_metadata_fail));
        confirmDialog.setNegativeLabel(r.getString(R.string.cancel));
        confirmDialog.setPositiveLabel(r.getString(R.string.ok));
        confirmDialog.setMessage(bodyMessage);
        confirmDialog.setPositiveListener(view -> {

        });
        confirmDialog.show();
    }

    /**
     * Same swap as showNewFeeds without the scroll or analytics; used when new feeds arrive while
     * the list is already at the top.
     */
    private void refreshFeedOnUiThread(boolean smooth) {
        activity.runOnUiThread(() -> refreshFeed(smooth));
    }

    private void refreshFeed(boolean smooth) {
        feedManager.setFeeds(feedManager.getNewFeeds());
        feedAdapter.setFeeds(feedManager.getFeeds());
        feedAdapter.notifyDataSetChanged();
        hideNewFeedLayout(smooth);
        feedManager.clearNewFeeds();
    }

    /**
     * Same code check as onReportResponse. Only code 200 removes the feed from the session list
     * and refreshes.
     */
    private void onUnfollowResponse(FeedModelOnMedia feedModelOnMedia, String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            if (!responseObject.has("code")) {
                throw new Exception();
            }
            int code = ResponseParser.getInt(responseObject, "code", 0);
            if (code != 200) {
                throw new Exception();
            }
            activity.showToast(R.string.onmedia_unfollow_success);
            feedManager.getFeeds().remove(feedModelOnMedia);
            feedAdapter.setFeeds(feedManager.getFeeds());
            feedAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.exception(TAG, "Exception", e);
            activity.showToast(R.string.e601_error_but_undefined);
        }
    }

    private void onUnfollowError(VolleyError volleyError) {
        activity.showToast(R.string.e601_error_but_undefined);
    }

    @Override
    public void onFeedDeleted(FeedModelOnMedia feedModel) {
        feedHelper.shareFeed(feedModel, this);
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_share);
    }

    /**
     * Success needs no UI work because deleteFeed already removed the feed. Any other outcome only
     * shows an error toast.
     */
    private void onDeleteResponse(String response) {
        Logger.info(TAG, "DeleteFeed: on response: " + response);
        try {
            JSONObject responseObject = new JSONObject(response);
            if (!responseObject.has("code")) {
                throw new Exception();
            }
            int code = ResponseParser.getInt(responseObject, "code", 0);
            if (code != 200) {
                throw new Exception();
            }
        } catch (Exception e) {
            Logger.exception(TAG, "Exception", e);
            activity.showToast(R.string.e601_error_but_undefined);
        }
    }

    private void onDeleteError(VolleyError volleyError) {
        activity.showToast(R.string.e601_error_but_undefined);
    }

    private void onReportError(VolleyError volleyError) {
        activity.showToast(R.string.e601_error_but_undefined);
    }

    /**
     * Removal uses FeedModelOnMedia equality against the session list.
     */
    private void removeFeed(FeedModelOnMedia feedModel) {
        feedManager.getFeeds().remove(feedModel);
        feedAdapter.setFeeds(feedManager.getFeeds());
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Shows cached feeds in the adapter only; the session list is not changed. A null or empty
     * cache leaves the screen as it is, progress indicator included.
     */
    private void loadFeedFromPref() {
        ArrayList<FeedModelOnMedia> feedModelOnMedias = feedManager.getFeedsFromPref();
        if (feedModelOnMedias == null || feedModelOnMedias.isEmpty()) return;
        Logger.info(TAG, "loadDataFeed from PREF");
        progressLayout.setVisibility(View.GONE);
        feedAdapter.setFeeds(feedModelOnMedias);
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Posted 300 ms later and skipped once the handler is dropped in onDetach.
     */
    private void loadFeedFromPrefDelayed() {
        if (hander == null) return;
        hander.postDelayed(() -> loadFeedFromPref(), 300);
    }

    /**
     * Updates the like locally before the server call. Example: a count of 4 becomes 5 on like and
     * 3 on unlike, with isLike set to 1 or 0.
     */
    private void updateLikeState(FeedModelOnMedia feed, boolean isLike) {
        if (isLike) {
            feed.setIsLike(1);
            feed.getFeedContent().setCountLike(feed.getFeedContent().getCountLike() + 1);
        } else {
            feed.setIsLike(0);
            feed.getFeedContent().setCountLike(feed.getFeedContent().getCountLike() - 1);
        }
        feedAdapter.setFeeds(feedManager.getFeeds());
        feedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFeedHidden(FeedModelOnMedia feed) {
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        boolean hasLiked = feed.getIsLike() == 1;
        FeedModelOnMedia.ActionLogApp actionLogApp = hasLiked ?
                FeedModelOnMedia.ActionLogApp.UNLIKE :
                FeedModelOnMedia.ActionLogApp.LIKE;
        updateLikeState(feed, !hasLiked);
        feedManager.logAction(feed.getFeedContent().getUrl(),
                feed.getBase64RowId(), actionLogApp, feed.getFeedContent());
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_like);
    }

    @Override
    public void onUserFollowed(UserInfo userInfo) {
        if (userInfo != null) {
            feedHelper.openUserProfile(userInfo);
        }
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_avatar);
    }

    @Override
    public void onFeedReported(FeedModelOnMedia feed) {
        Channel channel = Channel.convertFromChannelOnMedia(feed.getFeedContent().getChannel());
        if (channel == null) {
            return;
        }
        application.getAppComponent().getTabVideoView().onChannelClick(activity, channel);
    }

    @Override
    public void onFeedMenuClicked(View view, FeedModelOnMedia feed) {
        feedHelper.shareTotalItem(view, feed, gaCategory, gaAction);
    }

    @Override
    public void onChannelOpened(Channel channel) {
        if (channel != null) {
            if (feedAdapter != null) {
                int itemCount = feedAdapter.getItemCount();
                boolean changed = false;
                for (int i = 0; i < itemCount; i++) {
                    if (feedAdapter.getItem(i) instanceof FeedModelOnMedia) {
                        FeedContent content = ((FeedModelOnMedia) feedAdapter.getItem(i)).getFeedContent();
                        if (content != null && content.getChannel() != null
                                && !TextUtils.isEmpty(content.getChannel().getId())
                                && content.getChannel().getId().equals(channel.getId())) {
                            content.getChannel().setFollow(channel.isFollow());
                            content.getChannel().setNumFollow(channel.getNumFollow());
                            changed = true;
                        }
                    }
                }
                if (changed) {
                    feedAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Uses its own WSOnMedia instance; both response and error are only logged.
     */
    private void resetSuggestFriendNotify() {
        WSOnMedia ws = new WSOnMedia(application);
        ws.resetNotify("", "req_friend", response -> {
            Logger.info(TAG, "resetNotifySuggestFriend response: " + response);
        }, err -> {
            Logger.info(TAG, "err: " + err.toString());
        });
    }

    @Override
    public void onViewItemSelected(View v, Object object, int tag) {
        switch (tag) {
            case 135:
                FeedModelOnMedia item = (FeedModelOnMedia) object;
                feedHelper.playFeedItem(item, connectionFeedInterface);
                break;
            case 153:
                OnMediaHelper.openMedia((FeedModelOnMedia) object, activity);
                break;
            case 192:
                shareFeed((FeedModelOnMedia) object);
                activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_share_now);
                break;
            case 214:
                // now playing
                FeedModelOnMedia data = (FeedModelOnMedia) object;
                // The feed is stored as now-playing in the session before its detail screen opens.
                feedManager.setNowPlayingFeed(data);
                NavigationHelper.openFeedDetail(activity, data.getFeedContent().getUrl(),
                        8, -1, false);
                activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_button_now_playing);
                break;
            case 193:
                writeStatus((FeedModelOnMedia) object);
                activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_write_status);
                break;
            case 215:
                // list of shares
                FeedModelOnMedia feedModel = (FeedModelOnMedia) object;
                // The share list opens only for a feed with a URL, but the click is logged either
                // way.
                if (!TextUtils.isEmpty(feedModel.getFeedContent().getUrl())) {
                    NavigationHelper.openShareList(activity, feedModel.getFeedContent()
                            .getUrl(), false);
                }
                activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_list_share);
                break;
            case 101:
                editFeed((FeedModelOnMedia) object);
                activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_opt_edit);
                break;
            case 102:
                // copy link
                FeedModelOnMedia feedLink = (FeedModelOnMedia) object;
                // Copies the feed content's link and confirms with a toast.
                TextHelper.copyToClipboard(activity, feedLink.getFeedContent().getLink());
                activity.showToast(R.string.copy_to_clipboard);
                activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy);
                break;
            case 100:
                showDeleteDialog((FeedModelOnMedia) object);
                activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_opt_delete);
                break;
            case 205:
                showUnfollowDialog((FeedModelOnMedia) object);
                break;
            case 206:
                showReportDialog((FeedModelOnMedia) object);
                activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_opt_report);
                break;
            case 209:
                deleteFeed((FeedModelOnMedia) object);
                break;
            case 207:
                unfollowOfficial((FeedModelOnMedia) object);
                break;
            case 208:
                reportFeed((FeedModelOnMedia) object);
                break;
            case 644:
                if (object instanceof FeedModelOnMedia) {
                    ShareHelper.shareFeed(activity, (FeedModelOnMedia) object);
                }
                break;
            case 635:
                if (object instanceof FeedModelOnMedia) {
                    ShareHelper.shareFeedMedia(activity, (FeedModelOnMedia) object);
                }
                break;
            case 226:
                // copy status text
                FeedModelOnMedia feedCopyText = (FeedModelOnMedia) object;
                // Items of type social take their text and tags from the feed content; all others
                // use the user's status and the feed's own tag list.
                String copyText = "social".equals(feedCopyText.getFeedContent().getItemType())
                        ? AppSession.getTextWithTags(feedCopyText.getFeedContent().getContentStatus(),
                        feedCopyText.getFeedContent().getContentListTag()) :
                        AppSession.getTextWithTags(feedCopyText.getUserStatus(), feedCopyText.getListTag());
                TextHelper.copyToClipboard(activity, copyText);
                activity.showToast(R.string.copy_to_clipboard);
                activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy_text);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFeedTextEdited(FeedModelOnMedia feedModel, String deepLink) {
        Logger.info(TAG, "onDeepLinkClick: " + deepLink);
        // Hands the feed and the tapped deep link to feedHelper.
        feedHelper.openFeedOwner(feedModel, deepLink);
    }

    private void writeStatus(FeedModelOnMedia feedModel) {
        // Opens the editor on the feed's content and row id with an empty initial text.
        feedHelper.openOnMediaEditor(activity, feedModel.getFeedContent(), "", feedModel.getBase64RowId(), false, FeedModelOnMedia.ActionFrom.onmedia);
    }

    /**
     * On code 200, the shared feed is looked up by URL. If found, it is taken out of the list;
     * otherwise a new one is built from the feedContent captured in shareFeed. It is then marked
     * shared, its share count raised (7 becomes 8), attributed to the current user, stamped with
     * the local time, given an empty row id, and put at the top of the list and into posted feeds.
     */
    private void onShareResponse(String urlFeedOrder, String response) {
        Logger.info(TAG, "handleShareNow: onresponse: " + response);
        try {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.has("code")) {
                int code = responseObject.getInt("code");
                String description = "";
                if (code == 200) {
                    activity.showToast(R.string.onmedia_share_success);
                    FeedModelOnMedia feedModel = new FeedModelOnMedia();
                    FeedModelOnMedia feedTemp = feedManager.findFeedByUrl(urlFeedOrder);
                    if (feedTemp != null) {
                        feedManager.getFeeds().remove(feedTemp);
                        feedModel = feedTemp;
                    } else {
                        feedModel.setFeedContent(feedContent);
                        feedModel.setIsLike(0);
                    }
                    feedModel.setIsShare(1);
                    feedModel.getFeedContent().setCountShare(feedModel.getFeedContent().getCountShare() + 1);
                    feedModel.setUserStatus(description);
                    feedModel.setUserInfo(new UserInfo(userInfo.getMsisdn(), userInfo.getName()));
                    feedModel.setTimeStamp(System.currentTimeMillis());
                    feedModel.setTimeServer(System.currentTimeMillis());
                    feedModel.setActionType(FeedModelOnMedia.ActionLogApp.SHARE);
                    feedModel.setBase64RowId("");
                    feedManager.getFeeds().add(0, feedModel);
                    feedAdapter.setFeeds(feedManager.getFeeds());
                    feedAdapter.notifyDataSetChanged();
                    feedManager.getPostedFeeds().add(feedModel);
                } else {
                    activity.showToast(R.string.e601_error_but_undefined);
                }
            } else activity.showToast(R.string.e601_error_but_undefined);
        } catch (Exception e) {
            Logger.exception(TAG, "Exception", e);
            activity.showToast(R.string.e601_error_but_undefined);
        }
    }

    private void onShareError(VolleyError volleyError) {
        activity.showToast(R.string.e601_error_but_undefined);
    }

    /**
     * Already-shared feeds and offline devices only get a toast. feedContent is stored before the
     * request so onShareResponse can rebuild the feed if it is gone from the list.
     */
    private void shareFeed(FeedModelOnMedia feedModel) {
        if (feedModel.getIsShare() == 1) {
            activity.showToast(R.string.onmedia_already_shared);
            return;
        }
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        feedContent = feedModel.getFeedContent();
        String urlFeedOrder = feedModel.getFeedContent().getUrl();
        rest.logAppV6(urlFeedOrder, "",
                feedModel.getFeedContent(), FeedModelOnMedia.ActionLogApp.SHARE,
                "", feedModel.getBase64RowId(), "", null, response -> onShareResponse(urlFeedOrder, response), this::onShareError);
    }

    @Override
    public void onFeedViewed(FeedModelOnMedia feed) {
        openComments(feed);
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_comment);
    }

    @Override
    public void onUserUnfollowed(final UserInfo userInfo) {
        if (userInfo.isAddFriend()) {
            ThreadModel threadModel = application.getStrangerManager().findOrCreateThread(userInfo.getMsisdn(), userInfo.getName(), userInfo.getAvatar(), "mocha_stranger", true);
            NavigationHelper.openChat(activity, threadModel);
        } else {
            SocialApi.getInstance(application).requestSocialFriend(userInfo.getMsisdn(), userInfo.getName(), 0, 0,
                    null, new SocialApi.SocialStatusCallback() {
                        @Override
                        public void onError(int errorCode) {
                            Logger.error(TAG, "add friend error: " + errorCode);
                        }

                        @Override
                        public void onSuccess(int state, String rowId) {
                            Logger.info(TAG, "add friend status: " + state + " rowId: " + rowId);
                        }
                    });
        }
    }

    @Override
    protected String getImpressionCategory() {
        return "OnMedia";
    }

    @Override
    public void onSongData(MediaModel mediaModel) {

    }

    @Override
    public void onSongLoaded(MediaModel mediaModel) {

    }

    @Override
    public void onLoadFailed(String message) {

    }

    @Override
    public void onRepeatChanged(int repeatMode) {

    }

    @Override
    public void onGetData() {

    }

    @Override
    public void onTotalChanged(int total) {
        Logger.info(TAG, "total: " + total);
        activity.runOnUiThread(this::onPlaybackChanged);
    }

    @Override
    public void onBufferingChanged(int bufferPercent) {

    }
}
