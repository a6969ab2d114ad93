/*
 * Shows a movie episode's detail page under a player that is shared through ProviderCache, looked
 * up by a player tag. onCreate reads the Video and tag from the arguments, gets or creates the
 * provider and attaches the player and control listeners. showVideo is the central path: it binds
 * the detail views, marks the playing episode, sets up the campaign overlay, prepares the player
 * if needed and schedules the promotional banner. Episode taps, end of playback and the
 * previous/next controls each replace the `video` field and call showVideo again. The paused,
 * resumeAfterPause and leavingForPlayer flags decide whether playback stops or carries on when the
 * screen leaves the foreground, and exitToPlayer hands playback to VideoService. An orientation
 * listener turns a tilt to landscape into the full-screen dialog.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.ads.RewardedAdManager;
import api.callback.ResultCallback;
import api.callback.BannerVideoLoader;
import com.jalrolix.mocha.helper.DeviceHelper;
import app.api.util.CacheManager;
import app.api.util.ScreenUtils;
import app.image.glide.GlideImageLoader;
import app.api.util.network.VideoTabNotifier;
import app.tabvideo.cache.ProviderCache;
import app.tabvideo.cache.CacheProvider;
import app.home.model.film.Film;
import app.listener.DebouncedClickListener;
import app.listener.ItemViewListener;
import app.util.ListUtils;
import app.util.Logger;
import app.util.MoreMenus;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.adapter.EpisodeAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.SecurityHelper;
import com.jalrolix.mocha.helper.ads.AdManager;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.model.tab_video.BannerVideo;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Resolution;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.TimeUtils;
import com.jalrolix.mocha.module.share.ShareContentBusiness;
import com.jalrolix.mocha.module.share.listener.LoadingListener;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ItemClickCallback;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelListener;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelRefreshListener;
import com.jalrolix.mocha.ui.tabvideo.listener.VideoActionListener;
import com.jalrolix.mocha.ui.tabvideo.listener.VideoListener;
import com.jalrolix.mocha.ui.tabvideo.listener.VideoMenuListener;
import com.jalrolix.mocha.ui.tabvideo.listener.VideoProvider;
import com.jalrolix.mocha.ui.tabvideo.playVideo.VideoPlayerActivity;
import com.jalrolix.mocha.ui.tabvideo.playVideo.dialog.QualityVideoDialog;
import com.jalrolix.mocha.ui.tabvideo.playVideo.dialog.ReportVideoDialog;
import com.jalrolix.mocha.ui.tabvideo.playVideo.dialog.VideoFullScreenPlayerDialog;
import com.jalrolix.mocha.ui.tabvideo.playVideo.dialog.VideoOptionsDialog;
import com.jalrolix.mocha.ui.tabvideo.service.VideoService;
import com.jalrolix.mocha.ui.view.LinkTextView;
import com.jalrolix.mocha.ui.view.tab_video.CampaignLayout;
import com.jalrolix.mocha.ui.view.tab_video.SubscribeChannelLayout;
import com.jalrolix.mocha.ui.view.tab_video.VideoPlaybackControlView;
import com.vtm.adslib.template.TemplateView;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements view, list and dialog callback interfaces so that the injected presenter, the episode
 * adapter, the full-screen dialog, the share flow and the event bus registered in onCreate all
 * call back into this one instance; several of these callbacks have empty bodies.
 */
public class MovieDetailFragment extends BaseVideoFragment implements RelatedVideosView, ChannelListener, VideoListener, ChannelRefreshListener, LinkTextView.OnLinkListener, LinkTextView.OnReadMoreListener, ResultCallback<ArrayList<Film>>, VideoProvider,VideoActionListener, VideoMenuListener,EpisodeAdapter.OnEpisodeClickListener, LoadingListener {
    @BindView(R.id.dark)
    @Nullable
    View dark;
    @BindView(R.id.space)
    @Nullable
    Space space;
    /**
     * Fallback list that playNextVideo and getNextVideo consult once the episode list is used up;
     * both skip it while it is null or empty.
     */
    private ArrayList<Video> relatedVideos;
    /**
     * Read only by the list-update helpers, which return at once while it is null or empty.
     */
    private ArrayList<Video> otherVideos;
    private VideoRelatedAdapter videoRelatedAdapter;
    /**
     * Created in initView and shown as a five-column grid; its listener is this fragment, so taps
     * arrive in onEpisodeClick.
     */
    private EpisodeAdapter episodeAdapter;
    private FilmRelatedAdapter filmRelatedAdapter;

    /**
     * The video now shown. Previous/next, auto-advance, episode taps, onVideoMoved and
     * onVideoShared all replace it, and the episode logic finds its position with
     * contains/indexOf, so it must be the same object that showRelatedVideos puts into the episode
     * list.
     */
    protected Video video;
    /**
     * Key of the shared player in ProviderCache; when the argument is blank, onCreate makes a new
     * key from System.nanoTime so that a new provider is created.
     */
    protected String playerTag;
    /**
     * Obtained in onCreate before any view exists; initView, showVideo and the lifecycle callbacks
     * all rely on it, and onDestroyView removes it from the cache unless playback was handed to
     * VideoService.
     */
    protected CacheProvider player;
    @BindView(R.id.layout_episode)
    @Nullable
    View layoutEpisode;

    /**
     * Rebuilt on each showRelatedVideos call; it holds only entries with a chapter value, with no
     * duplicates, in the order the presenter delivered them.
     */
    protected ArrayList<Video> episodes;

    @BindView(R.id.frController)
    @Nullable
    FrameLayout frController;
    @BindView(R.id.frVideo)
    @Nullable
    FrameLayout frVideo;
    @BindView(R.id.ivVideo)
    @Nullable
    ImageView ivVideo;
    @BindView(R.id.tvTitle)
    @Nullable
    TextView tvTitle;
    @BindView(R.id.tvPublish)
    @Nullable
    TextView tvPublish;
    @BindView(R.id.tvDescription)
    @Nullable
    LinkTextView tvDescription;
    @BindView(R.id.recycler_view)
    @Nullable
    RecyclerView recyclerView;

    @BindView(R.id.tvNumberSubscriptionsChannel)
    @Nullable
    TextView tvNumberSubscriptionsChannel;
    @BindView(R.id.tvSubscriptionsChannel)
    @Nullable
    TextView tvSubscriptionsChannel;

    @BindView(R.id.ivChannel)
    @Nullable
    RoundedImageView ivChannel;
    @BindView(R.id.tvNumberVideos)
    @Nullable
    TextView tvNumberVideos;
    @BindView(R.id.tvChannelName)
    @Nullable
    TextView tvChannelName;

    @BindView(R.id.reChannelInfo)
    @Nullable
    RelativeLayout reChannelInfo;
    @BindView(R.id.btn_subscribe_channel)
    @Nullable
    SubscribeChannelLayout subscribeChannelLayout;
    @BindView(R.id.ivSave)
    @Nullable
    ImageView ivSave;
    @BindView(R.id.ivShare)
    @Nullable
    ImageView ivShare;
    @BindView(R.id.ivHear)
    @Nullable
    ImageView ivHear;
    @BindView(R.id.ivComment)
    @Nullable
    ImageView ivComment;
    @BindView(R.id.tvNumberHear)
    @Nullable
    TextView tvNumberHear;
    @BindView(R.id.tvNumberSeen)
    @Nullable
    TextView tvNumberSeen;

    @BindView(R.id.tvNumberShare)
    @Nullable
    TextView tvNumberShare;
    @BindView(R.id.tvNumberComment)
    @Nullable
    TextView tvNumberComment;
    @BindView(R.id.tvSaveStatus)
    @Nullable
    TextView tvSaveStatus;
    @BindView(R.id.llControllerHear)
    @Nullable
    LinearLayout llControllerHear;
    @BindView(R.id.llControllerShare)
    @Nullable
    LinearLayout llControllerShare;
    @BindView(R.id.llControllerComment)
    @Nullable
    LinearLayout llControllerComment;

    /**
     * Filled by injector.injectMovieDetail in onCreate; most call sites check it for null before
     * use.
     */
    @Inject
    @Nullable
    MovieDetailView presenter;

    /**
     * Set by loadBanner from the cached "BannerVideo" object; bannerCheckRunnable passes it to
     * showBanner.
     */
    private BannerVideo bannerConfig;
    /**
     * The banner actually displayed, set by showBanner and read by bindBannerContent,
     * bindConfirmBanner and the confirm button handler; those readers assume showBanner has run
     * first.
     */
    private BannerVideo currentBanner;
    /**
     * Each show method dismisses the previous dialog of its kind before making a new one, and
     * dismissDialogs dismisses all four and nulls them.
     */
    private Dialog optionsDialog;
    private Dialog reportDialog;
    private Dialog speedDialog;
    private Dialog qualityDialog;
    private Unbinder unbinder;
    /**
     * Ids of videos whose counters are already known. playVideo zeroes the counters and schedules
     * a detail reload for any id not in this list; initView seeds it with the first video and
     * onVideoClicked adds ids.
     */
    private ArrayList<String> viewedVideoIds = new ArrayList<>();
    /**
     * Current share flow; replaced on each onVideoOpened call and torn down by dismissDialogs.
     */
    private ShareContentBusiness shareDialog;
    /**
     * Rebuilt on every full-screen request; its dismissal comes back through onDismiss because
     * this fragment is registered as its dismiss listener.
     */
    private VideoFullScreenPlayerDialog fullScreenDialog;
    private VideoPlaybackControlView.ControlListener playbackControlListener;
    private OrientationEventListener orientationListener;
    /**
     * Last orientation bucket seen. The listener acts only when the bucket changes, so steady
     * sensor readings do not post the full-screen task again and again.
     */
    private int lastOrientation;
    @BindView(R.id.layout_ads)
    @Nullable
    TemplateView layout_ads;
    @BindView(R.id.iv_close)
    @Nullable
    ImageView ivClose;
    @BindView(R.id.ll_subscription)
    @Nullable
    FrameLayout llSubscription;
    @BindView(R.id.tv_btn_banner_conform)
    @Nullable
    RoundTextView tvBtnBannerConform;
    @BindView(R.id.iv_background)
    @Nullable
    ImageView ivBackground;
    @BindView(R.id.btn_banner)
    @Nullable
    RoundTextView btnBanner;
    @BindView(R.id.tv_content_banner)
    @Nullable
    TextView tvContentBanner;
    @BindView(R.id.iv_icon_banner)
    @Nullable
    ImageView ivIconBanner;
    @BindView(R.id.frame_banner)
    @Nullable
    LinearLayout frameBanner;
    @BindView(R.id.frame_banner_conform)
    @Nullable
    LinearLayout frameBannerConform;
    @BindView(R.id.tv_content_banner_conform)
    @Nullable
    TextView tvContentBannerConform;
    @BindView(R.id.iv_icon_banner_conform)
    @Nullable
    ImageView ivIconBannerConform;

    @BindView(R.id.root_channel_info)
    @Nullable
    RelativeLayout rootChannelInfo;

    @BindView(R.id.root_frame_banner)
    @Nullable
    RelativeLayout rootFrameBanner;
    /**
     * Taken from the player container in showVideo; onDestroy releases it unless playback was
     * handed to VideoService.
     */
    CampaignLayout campaignLayout;
    @BindView(R.id.layout_root)
    View rootView;

    @BindView(R.id.tv_list_episodes)
    @Nullable
    TextView tvListEpisodes;
    /**
     * Registered in onCreate and removed in onDestroyView so that it holds no listener after the
     * views are gone.
     */
    private VideoTabNotifier eventBus;
    /**
     * Used as a suffix of the per-channel banner counter key; an empty string when the banner
     * filter names no channels, so all such videos share one counter.
     */
    private String channelId;
    /**
     * Once the banner button is tapped, bannerCheckRunnable no longer hides the banner when its
     * display window ends.
     */
    private boolean bannerClicked = false;
    /**
     * Set by the confirm button; from then on showBanner returns at once for this fragment.
     */
    private boolean confirmClicked = false;
    /**
     * Set by showBanner or when the view counter skips a showing, and not reset anywhere in this
     * class, so at most one banner appears per fragment instance.
     */
    private boolean bannerShown = false;
    private boolean destroyed = false;
    /**
     * Defaults that loadBanner overwrites with the configured seconds times 1000 once every filter
     * passes.
     */
    private long bannerIntervalMs = 2000;  // 2s
    private long bannerDisplayMs = 60000;  // 60s
    private boolean leavingForPlayer = false;     // true when diverted to player/home
    private boolean paused = false;               // true while this fragment is paused
    private boolean fullScreenShowing = false;    // true while fullscreen dialog is visible
    /**
     * showVideo sets it back to true at its end, so the argument only affects the first call;
     * previous/next clear it while the full-screen dialog is showing, so that showVideo only
     * rebinds the views.
     */
    private boolean playerInitNeeded = false;     // true when showVideo should load the video into the player
    private boolean popOutRequested = false;      // true if user explicitly tapped pop-out
    /**
     * Reacts only to view id 219, the id that showLoginDialog passes to showAlertDialog, and then
     * starts the confirmation for the VIP command.
     */
    private ItemViewListener loginDialogListener = new ItemViewListener() {
        @Override
        public void onViewItemSelected(View sender, Object entry, int viewId) {
            if (viewId == 219) {
                shareUrl(app.getSettingBusiness().getVipConfig().getCommand());
            }
        }
    };
    // banner
    private Runnable bannerCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (rootView == null) {
                return;
            }

            if (player.getDuration() == -1L) {
                rootView.postDelayed(this, 100);
            } else if (player.getCurrentPosition() < bannerIntervalMs) {
                rootView.postDelayed(this, 100);
            } else if (player.getCurrentPosition() < bannerDisplayMs && player.getDuration() > bannerDisplayMs) {
                if (!bannerShown) {
                    // The counter is stored per channel in CacheManager and starts at 1 when no
                    // value is stored.
                    int bannerCount = CacheManager.getInstance().get("ChannelBannerVideo" + channelId, Integer.class, 1);
                    // the banner is shown on the 1st, 3rd, 5th and 7th view of the channel
                    if (bannerCount == 1 || bannerCount == 3 || bannerCount == 5 || bannerCount == 7) {
                        showBanner(bannerConfig);
                    } else {
                        bannerShown = true;
                    }
                    // The counter grows until it reaches 8 and then stays there: 1 shows and
                    // stores 2, 2 skips and stores 3, ... 7 shows and stores 8, and 8 skips and
                    // keeps 8, so no banner appears after the seventh view.
                    bannerCount = bannerCount <= 7 ? bannerCount + 1 : bannerCount;
                    CacheManager.getInstance().put("ChannelBannerVideo" + channelId, bannerCount);
                }
                rootView.postDelayed(this, 100);
            } else {
                if (!bannerClicked) {
                    hideBanner();
                }
            }
        }
    };
    /**
     * Registered on the shared player in onCreate and removed in onDestroyView.
     */
    private Player.EventListener playerListener = new Player.EventListener() {

        // Remembers the previous state so that only a change into the ended state moves on;
        // repeated ended callbacks would otherwise skip several episodes.
        private int lastPlaybackState;

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // auto-advance when playback ends, unless the fullscreen dialog is showing
            Logger.debug(logTag, "onPlayerStateChanged playWhenReady: " + playWhenReady + ", playbackState: " + playbackState);
            if (!fullScreenShowing
                    && lastPlaybackState != Player.STATE_ENDED
                    && playbackState == Player.STATE_ENDED) {
                playNextVideo();
            }
            lastPlaybackState = playbackState;
        }
    };
    /**
     * Reads the `video` field when it runs, not when it is posted, so after quick taps the detail
     * is loaded only for the video that ended up current.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            if (presenter != null) {
                presenter.showVideoDetail(video);
            }
        }
    };
    /**
     * Both callbacks come from the subscribe button; an anonymous user gets the login prompt
     * instead of a channel update.
     */
    private SubscribeChannelLayout.SubscribeChannelListener channelListener = new SubscribeChannelLayout.SubscribeChannelListener() {
        @Override
        public void onSubscribeClick(Channel channel) {
            if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                activity.showLoginPrompt();
                return;
            }
            bindChannel(channel);
            presenter.showChannelInfo(channel);
        }

        @Override
        public void onSubscriptionChanged(Channel channel, boolean isSubscribed) {
            // Changes for any channel other than the current video's are ignored; for a match, the
            // channel's Android package is opened if it has one.
            if (video == null || channel == null || !channel.equals(video.getChannel())) {
                return;
            }
            openChannelApp(channel);
        }
    };
    /**
     * Any notification hides the banner row, whatever the response text; this fragment itself
     * notifies with an empty string after the SMS action or the confirm tap.
     */
    private BannerVideoLoader.BannerVideoCallback bannerVideoCallback = new BannerVideoLoader.BannerVideoCallback() {
        @Override
        public void onResult(String response) {
            if (rootFrameBanner == null) {
                return;
            }
            rootFrameBanner.setVisibility(View.GONE);
        }
    };
    /**
     * Time of the last exitToPlayer hand-off, on the elapsedRealtime clock; a second call within
     * 1000 ms only finishes the activity.
     */
    private long lastPopOutTime = 0;
    /**
     * Whether playback should restart on the next onResume; onResume clears it at its end.
     */
    private boolean resumeAfterPause = false;

    /**
     * Posted with a 300 ms delay by the orientation listener and cancelled on every bucket change,
     * so a brief tilt into landscape does not open full screen.
     */
    private Runnable fullScreenRunnable = () -> {
        enterFullScreen();
    };
    /**
     * Posted by startBackgroundWork after 600 ms; stopBackgroundWork cancels it.
     */
    private Runnable orientationRunnable = () -> {
        enableOrientationListener();
    };

    /**
     * Called once, 1 s after onActivityCreated. It creates the listener disabled and then calls
     * startBackgroundWork, which enables it 600 ms later through orientationRunnable.
     */
    private void setupOrientationListener() {
        if (activity != null) {
            lastOrientation = activity.getRequestedOrientation();
            orientationListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_UI) {
                int orientation;

                @Override
                public void onOrientationChanged(int angles) {
                    // Splits the sensor angle into four buckets: 30 or 350 give portrait, 90 gives
                    // reverse landscape, 180 gives reverse portrait and 270 gives landscape. A
                    // reading outside 0..360, such as the -1 reported when the device lies flat,
                    // becomes -1.
                    if ((angles >= 0 && angles <= 45) || (angles > 315 && angles <= 360)) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else if (angles > 45 && angles <= 135) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else if (angles > 135 && angles <= 225) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    } else if (angles > 225 && angles <= 315) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else {
                        orientation = -1;
                    }
                    if (orientation != lastOrientation) {
                        lastOrientation = orientation;
                        if (rootView != null) {
                            // Any bucket change cancels a pending full-screen request, so turning
                            // back to portrait within 300 ms stops it.
                            rootView.removeCallbacks(fullScreenRunnable);
                            if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                                    || orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                // Full screen opens automatically only for landscape videos on
                                // phones, and not while the player is in popup mode.
                                if (video != null && video.isVideoLandscape() && !DeviceHelper.isTablet(activity) && player != null && !player.isPopupMode()) {
                                    rootView.postDelayed(fullScreenRunnable, 300);
                                }
                            }
                        }
                    }
                }
            };
            // Kept off until startBackgroundWork enables it through enableOrientationListener.
            orientationListener.disable();
        }
        startBackgroundWork();
    }

    /**
     * Must run before the provider is fetched in onCreate, because addControlListener receives
     * this field and it is null until this method has run.
     */
    private void setupPlaybackControl() {
        playbackControlListener = new VideoPlaybackControlView.DefaultControlListener() {
            @Override
            public void onMoreClick() {
                showOptionsDialog();
            }

            // Stops orientation detection first so that a tilt cannot open a second dialog, then
            // replaces any existing dialog and builds a new one for the current video; onDismiss
            // undoes these steps.
            @Override
            public void onFullScreenClick() {
                dismissDialogs();
                stopBackgroundWork();

                if (fullScreenDialog != null) {
                    fullScreenDialog.dismiss();
                }

                if (activity == null || activity.isFinishing()) {
                    return;
                }

                boolean isLandscape = (video != null && video.isVideoLandscape());
                // Set before show so that playerListener stops auto-advancing and onTitleClick
                // does nothing while the dialog owns playback.
                fullScreenShowing = true;
                fullScreenDialog = new VideoFullScreenPlayerDialog(activity);
                fullScreenDialog.setVideoListener(MovieDetailFragment.this);
                fullScreenDialog.setChannelListener(MovieDetailFragment.this);
                fullScreenDialog.setOnShowListener(this::onDialogShown);
                fullScreenDialog.setDismissListener(MovieDetailFragment.this);

                fullScreenDialog.setVideo(video);
                fullScreenDialog.setPlayerTag(playerTag);
                fullScreenDialog.setMovie(true);
                fullScreenDialog.setLandscape(isLandscape);

                // The dialog gets the episode list only when the current video is part of it;
                // otherwise it opens for the single video.
                if (!ListUtils.isNotEmpty(episodes)) {
                    fullScreenDialog.show();
                    return;
                }
                if (!episodes.contains(video)) {
                    fullScreenDialog.show();
                    return;
                }
                int index = episodes.indexOf(video);
                fullScreenDialog.setEpisodes(episodes, true);
                fullScreenDialog.setCurrentIndex(index);
                fullScreenDialog.show();
            }

            // Hides the detail page once the dialog is on screen; onDismiss makes it visible
            // again.
            private void onDialogShown(DialogInterface dialog) {
                if (rootView != null) {
                    rootView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTitleClick() {
                if (!fullScreenShowing && player != null) {
                    player.showVideoInfo(video);
                }
            }

            @Override
            public void onMuteClick(boolean playing) {
                if (player != null) {
                    player.setMute(playing);
                }
            }

            @Override
            public void onPlayPauseClick(boolean playing) {
                // Records the play/pause choice on the video model; the player itself is not
                // touched here.
                if (video != null) {
                    video.setPause(!playing);
                }
            }

            @Override
            public void onPreviousClick() {
                // Ignored once the fragment is destroyed or while it is paused.
                if (destroyed || paused) {
                    return;
                }
                if (ListUtils.isNotEmpty(episodes) && episodes.contains(video)) {
                    // Steps back one episode: from index 3 it goes to 2, and from index 0 the
                    // result -1 fails the range check, so nothing happens.
                    int index = episodes.indexOf(video) - 1;
                    if (index >= 0 && index < episodes.size()) {
                        video = episodes.get(index);
                        if (fullScreenShowing) {
                            playerInitNeeded = false;
                        }
                        showVideo(video);
                    }
                }
            }

            @Override
            public void onNextClick() {
                if (destroyed || paused) {
                    return;
                }
                if (ListUtils.isNotEmpty(episodes) && episodes.contains(video)) {
                    // Unlike playNextVideo, this has no related-video fallback: on the last
                    // episode, index equals size and nothing happens.
                    int index = episodes.indexOf(video) + 1;
                    if (index < episodes.size()) {
                        video = episodes.get(index);
                        if (fullScreenShowing) {
                            playerInitNeeded = false;
                        }
                        showVideo(video);
                    }
                }
            }

            @Override
            public void onQualityClick() {
                showQualityDialog();
            }
        };
    }

    /**
     * Opens full screen by the same path as the control's full-screen button.
     */
    private void enterFullScreen() {
            if (playbackControlListener != null) {
                playbackControlListener.onFullScreenClick();
            }
    }

    private void enableOrientationListener() {
        // Does nothing on devices without an orientation sensor or while the full-screen dialog is
        // showing.
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            if (fullScreenDialog == null || !fullScreenDialog.isShowing()) {
                orientationListener.enable();
            }
        }
    }

    private void startOrientationDetection() {
        setupOrientationListener();
    }

    /**
     * The episode starts only when the user earns the reward; closing the ad early leaves the
     * current video playing.
     */
    private void showRewardAd(Video video, Object value) {
        AdManager.getInstance().showRewarded(new RewardedAdManager.RewardedListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                playVideo(video);
            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdClosed() {

            }
        });

    }

    /**
     * Applies only event 121 with a Float value, and only while the player still holds this
     * fragment's video, so a speed chosen after the player has switched videos is dropped.
     */
    private void onSpeedChanged(Object any, int event) {
        if (event == 121 && any instanceof Float) {
            if (player.getCurrentVideo() != null) {
                if (ListUtils.isEqual(player.getCurrentVideo(), video)) {
                    float speed = (float) any;
                    PlaybackParameters param = new PlaybackParameters(speed);
                    player.setPlaybackParameters(param);
                }
            }
        }
    }

    /**
     * onCreate reads these keys back; initPlayer matters only when playerTag is not blank, since a
     * blank tag always starts a new player.
     */
    public static MovieDetailFragment newInstance(Video video, String playerTag, boolean initPlayer) {
        Bundle args = new Bundle();
        args.putSerializable("VIDEO", video);
        args.putString("PLAYER_TAG", playerTag);
        args.putBoolean("initPlayer", initPlayer);
        MovieDetailFragment fragment = new MovieDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // ── Helpers for list updates ──────────────────────────────────────────────

    private void updateChannelInLists(ArrayList<Video> list, @Nullable RecyclerView.Adapter adapter, Channel channel) {
        if (!ListUtils.isNotEmpty(list)) {
            return;
        }
        for (int index = 0; index < list.size(); index++) {
            Video item = list.get(index);
            Channel itemChannel = item.getChannel();
            if (itemChannel != null && ListUtils.isEqual(itemChannel.getId(), channel.getId())) {
                itemChannel.setFollow(channel.isFollow());
                itemChannel.setNumFollow(channel.getNumFollow());
                adapter.notifyItemChanged(index, itemChannel);
            }
        }
    }

    /**
     * Returns unless the list contains the video by equals, then copies the comment total into
     * each item with the same id.
     */
    private void updateCommentCount(ArrayList<Video> list, @Nullable RecyclerView.Adapter adapter, Video video) {
        if (!ListUtils.isNotEmpty(list) || !list.contains(video)) {
            return;
        }
        for (int index = 0; index < list.size(); index++) {
            Video item = list.get(index);
            if (ListUtils.isEqual(item.getId(), video.getId())) {
                item.setTotalComment(video.getTotalComment());
                if (adapter != null) {
                    adapter.notifyItemChanged(index, item);
                }
            }
        }
    }

    /**
     * Same pattern as updateCommentCount, copying the like total and the like flag.
     */
    private void updateLikeState(ArrayList<Video> list, @Nullable RecyclerView.Adapter adapter, Video video) {
        if (!ListUtils.isNotEmpty(list) || !list.contains(video)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Video loopVideo = list.get(i);
            if (ListUtils.isEqual(loopVideo.getId(), video.getId())) {
                loopVideo.setTotalLike(video.getTotalLike());
                loopVideo.setLike(video.isLike());
                if (adapter != null) {
                    adapter.notifyItemChanged(i, loopVideo);
                }
            }
        }
    }

    /**
     * Same pattern, copying only the saved flag.
     */
    private void updateSaveState(ArrayList<Video> list, @Nullable RecyclerView.Adapter adapter, Video video) {
        if (!ListUtils.isNotEmpty(list) || !list.contains(video)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Video loopVideo = list.get(i);
            if (ListUtils.isEqual(loopVideo.getId(), video.getId())) {
                loopVideo.setSave(video.isSave());
                if (adapter != null) {
                    adapter.notifyItemChanged(i, loopVideo);
                }
            }
        }
    }

    /**
     * Same pattern, copying only the watch-later flag.
     */
    private void updateWatchLaterState(ArrayList<Video> list, @Nullable RecyclerView.Adapter adapter, Video video) {
        if (!ListUtils.isNotEmpty(list) || !list.contains(video)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Video loopVideo = list.get(i);
            if (ListUtils.isEqual(loopVideo.getId(), video.getId())) {
                loopVideo.setWatchLater(video.isWatchLater());
                if (adapter != null) {
                    adapter.notifyItemChanged(i, loopVideo);
                }
            }
        }
    }

    private void openChannelApp(Channel channel) {
        if (channel == null || TextUtils.isEmpty(channel.getPackageAndroid())) {
            return;
        }
        ListUtils.openApp(activity, channel.getPackageAndroid());
    }

    /**
     * Hands the current video over to VideoService and leaves this screen.
     */
    private void exitToPlayer(String tab) {
        if (activity == null) {
            return;
        }
        if (fullScreenDialog != null) {
            fullScreenDialog.dismiss();
        }
        // Two exits within one second, say 400 ms apart, make the second only finish the activity
        // without starting the service again.
        if (SystemClock.elapsedRealtime() - lastPopOutTime < 1000) {
            activity.finish();
            return;
        }
        lastPopOutTime = SystemClock.elapsedRealtime();

        // Must be set before finish: onPause, onDestroy and onDestroyView read it to keep
        // playback, the campaign overlay and the cached provider alive.
        leavingForPlayer = true;
        VideoService.start(app, video, playerTag, tab);

        if (popOutRequested) {
            // Pop-out: go to the home screen unless VideoPlayerActivity is still running
            activity.finish();
            if (!SecurityHelper.getInstance().isActivityRunning(app, VideoPlayerActivity.class.getName())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (app != null) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            app.startActivity(intent);
                        }
                    }
                }, 300);
            }
        } else {
            if (SecurityHelper.getInstance().isActivityRunning(app, VideoPlayerActivity.class.getName())) {
                activity.openHomeActivity();
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Plays the given video; counters are reset and reloaded for a video not seen yet.
     */
    private void playVideo(Video v) {
        if (video != null && ListUtils.isEqual(video, v)) {
            return;
        }
        if (viewedVideoIds == null) {
            viewedVideoIds = new ArrayList<>();
        }
        if (viewedVideoIds.indexOf(v.getId()) < 0) {
            v.setTotalComment(0);
            v.setTotalShare(0);
            v.setTotalLike(0);
            v.setLike(false);
            v.setShare(false);
            if (recyclerView != null) {
                recyclerView.removeCallbacks(reloadRunnable);
                recyclerView.postDelayed(reloadRunnable, 300);
            }
        }
        video = v;
        showVideo(video);
    }

    // ── Options / report dialogs ──────────────────────────────────────────────

    private MenuItem createMenuItemFromRes(@NonNull BaseSlidingFragmentActivity activity, @StringRes int titleRes, @DrawableRes int iconRes, int itemId) {
        return createMenuItem(activity, activity.getString(titleRes), iconRes, itemId);
    }

    private MenuItem createMenuItem(@NonNull BaseSlidingFragmentActivity activity, String title, @DrawableRes int iconRes, int itemId) {
        return new MenuItem(title, iconRes, null, itemId);
    }

    /**
     * Builds the options menu: report always; speed unless the video is live, where a null video
     * counts as not live; pop-out only with overlay permission; the VIP item only for accounts
     * that are not VIP on a build that supports VIP; cancel last. showOptionsDialog branches on
     * the ids 639, 642, 640 and 641, and id 654 has no branch.
     */
    private ArrayList<MenuItem> buildOptionItems(@NonNull BaseSlidingFragmentActivity activity) {
        ArrayList<MenuItem> items = new ArrayList<>();

        items.add(createMenuItemFromRes(activity, R.string.report_video, R.drawable.ic_flag_option, 639));
        if (video == null || !video.isLive()) {
            items.add(createMenuItemFromRes(activity, R.string.speed_video, R.drawable.ic_play_speed_option, 642));
        }

        if (canDrawOverlays()) {
            items.add(createMenuItemFromRes(activity, R.string.pop_out, R.drawable.ic_v5_pop_out, 640));
        }

        if (ApplicationController.getInstance() != null &&
                !ApplicationController.getInstance().getAccountBusinessSafe().isVip() && ApplicationController.getInstance().getAccountBusinessSafe().isVipSupported()) {
            items.add(createMenuItem(activity, app.getSettingBusiness().getVipConfig().getTitle(), R.drawable.ic_v5_video_vip, 641));
        }

        items.add(createMenuItemFromRes(activity, R.string.btn_cancel_option, R.drawable.ic_close_option, 654));
        return items;
    }

    /**
     * Passes id 219 so that loginDialogListener recognizes the positive answer.
     */
    private void showLoginDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String text = getResources().getString(R.string.register);
        String cancel = getResources().getString(R.string.cancel);
        String title = app.getSettingBusiness().getVipConfig().getTitle();
        String message = app.getSettingBusiness().getVipConfig().getContent();
        PopupManager.getInstance().showAlertDialog(activity, title, message, text, cancel, loginDialogListener, null, 219);
    }

    /**
     * Replaces any open report dialog with a new one for the current video.
     */
    private void showReportDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
        }
        ReportVideoDialog dialog = new ReportVideoDialog(activity);
        dialog.setVideo(video);
        dialog.setTitle(app.getResources().getString(R.string.title_report_movie));
        reportDialog = dialog;
        reportDialog.show();
    }

    /**
     * Runs in onActivityCreated after ButterKnife has bound the views and onCreate has fetched the
     * player, so both must already exist. It attaches the player view, sets up the episode grid,
     * asks the presenter for data, records the first video as viewed and binds it through
     * showVideo. The channel check at the end assumes a video argument was given.
     */
    private void initView() {
        player.attachPlayerView(frVideo);
        episodeAdapter = new EpisodeAdapter(activity);

        episodeAdapter.setListener(this);
        BaseRecyclerAdapter.setupGrid(getActivity(), recyclerView, null, episodeAdapter,
                5, R.dimen.v5_spacing_normal, true);
        recyclerView.setAdapter(episodeAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        subscribeChannelLayout.setSubscribeChannelListener(channelListener);

        if (ivClose != null) {
            ivClose.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    onCloseClicked();
                }
            });
        }

        if (video != null && presenter != null) {
            presenter.shareVideo(video);
            // The film group reload runs only when the group id is positive.
            if (video.getFilmGroupIdInt() > 0) {
                presenter.reloadData();
            }
        }

        if (viewedVideoIds == null) {
            viewedVideoIds = new ArrayList<>();
        }
        if (video != null) {
            viewedVideoIds.add(video.getId());
        }
        showVideo(video);
        tvDescription.setOnLinkListener(this);
        tvDescription.setOnReadMoreListener(this);

        if (video.getChannel() == null || ListUtils.isBlank(video.getChannel().getId())) {
            rootChannelInfo.setVisibility(View.GONE);
        } else {
            rootChannelInfo.setVisibility(View.VISIBLE);
        }

        LuckyWheelHelper.getInstance(app).doMission(31);
    }

    /**
     * The dim overlay follows the content text: shown with it, hidden without it. The icon is
     * loaded with a fade only when a URL is set.
     */
    private void bindBannerContent() {
        if (ListUtils.isNotBlank(currentBanner.getDisplay().getContent())) {
            dark.setVisibility(View.VISIBLE);
            tvContentBanner.setVisibility(View.VISIBLE);
            tvContentBanner.setText(currentBanner.getDisplay().getContent());
        } else {
            dark.setVisibility(View.GONE);
            tvContentBanner.setVisibility(View.GONE);
        }

        if (ListUtils.isNotBlank(currentBanner.getDisplay().getIcon())) {
            ivIconBanner.setVisibility(View.VISIBLE);
            GlideImageLoader.loadFadeIn(currentBanner.getDisplay().getIcon(), ivIconBanner);
        } else {
            ivIconBanner.setVisibility(View.GONE);
        }

        btnBanner.setText(currentBanner.getDisplay().getLabelBtn());
    }

    /**
     * Runs when the banner button is tapped. An inline confirm action fills the confirm panel; an
     * SMS action instead hides the banner row, notifies the banner listeners and opens the SMS
     * composer with the configured codes and command.
     */
    private void bindConfirmBanner() {
        if (currentBanner.getActFakeMOInline() != null) {
            if (ListUtils.isNotBlank(currentBanner.getActFakeMOInline().getContentConfirm())) {
                dark.setVisibility(View.VISIBLE);
                tvContentBannerConform.setVisibility(View.VISIBLE);
                tvContentBannerConform.setText(currentBanner.getActFakeMOInline().getContentConfirm());
            } else {
                dark.setVisibility(View.GONE);
                tvContentBannerConform.setVisibility(View.GONE);
            }

            if (ListUtils.isNotBlank(currentBanner.getActFakeMOInline().getIconConfirm())) {
                ivIconBannerConform.setVisibility(View.VISIBLE);
                GlideImageLoader.loadFadeIn(currentBanner.getActFakeMOInline().getIconConfirm(), ivIconBannerConform);
            } else {
                ivIconBannerConform.setVisibility(View.GONE);
            }
            tvBtnBannerConform.setText(currentBanner.getActFakeMOInline().getLabelConfirm());
        } else if (currentBanner.getActSMS() != null) {
            rootFrameBanner.setVisibility(View.GONE);
            BannerVideoLoader.getInstance().notifyListeners("");
            NavigationHelper.sendSms(activity, currentBanner.getActSMS().getSmsCodes(), currentBanner.getActSMS().getSmsCommand());
        }
    }

    /**
     * Does nothing without a player; otherwise the dialog opens at the player's current speed and
     * reports the choice through onSpeedChanged.
     */
    private void showSpeedDialog() {
        if (speedDialog != null && speedDialog.isShowing()) {
            speedDialog.dismiss();
        }

        if (player != null) {
            speedDialog = MoreMenus.showPlaybackSpeedDialog(
                    activity,
                    player.getSpeedState().speed,
                    (val, event) -> onSpeedChanged(val, event)
            );
        }
    }

    /**
     * Called from each bindVideo, so a new native ad is rendered every time the shown video
     * changes.
     */
    private void refreshAds() {
        if (layout_ads != null) {
            AdManager.getInstance().renderNativeAd(layout_ads);
        }
    }

    /**
     * Marks every episode whose id equals the given video's id as playing and clears the flag on
     * all others, then redraws the whole grid; it returns when there are no episodes or the id is
     * blank.
     */
    private void markPlayingEpisode(Video video) {
        if (!ListUtils.isNotEmpty(episodes) || video == null || !ListUtils.isNotBlank(video.getId())) return;

        for (int i = 0; i < episodes.size(); i++) {
            Video item = episodes.get(i);
            if (video.getId().equals(item.getId())) {
                item.setPlaying(true);
            } else {
                item.setPlaying(false);
            }
        }

        if (episodeAdapter != null) {
            episodeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Channels without an id leave the views unchanged. The count uses the singular string for
     * exactly one video, the plural one above that, and hides the label at zero.
     */
    private void bindChannel(Channel channel) {
        if (channel == null || ListUtils.isBlank(channel.getId())) {
            return;
        }

        if (tvChannelName != null) {
            tvChannelName.setText(channel.getName());
        }

        if (tvNumberSubscriptionsChannel != null) {
            tvNumberSubscriptionsChannel.setText(String.format(app.getString(R.string.people_subscription), ListUtils.formatNumber(channel.getNumFollow())));
        }

        ImageBusiness.loadChannelAvatar(ivChannel, channel.getUrlImage());

        if (channel.getNumVideo() > 0) {
            if (tvNumberVideos != null) {
                tvNumberVideos.setVisibility(View.VISIBLE);
                if (channel.getNumVideo() == 1) {
                    tvNumberVideos.setText(activity.getString(R.string.music_total_video, channel.getNumVideo()));
                } else {
                    tvNumberVideos.setText(activity.getString(R.string.music_total_videos, channel.getNumVideo()));
                }
            }
        } else {
            if (tvNumberVideos != null) {
                tvNumberVideos.setVisibility(View.GONE);
            }
        }
    }

    private void bindCommentCount(Video v) {
        if (tvNumberComment != null) {
            tvNumberComment.setText(ListUtils.formatNumber(v.getTotalComment()));
        }
    }

    /**
     * Resizes the frame from the `video` field rather than the parameter; each caller passes that
     * field, so both agree.
     */
    private void bindVideo(Video video) {
        llControllerHear.setVisibility(View.VISIBLE);

        llControllerShare.setVisibility(View.VISIBLE);

        llControllerComment.setVisibility(View.VISIBLE);

        ListUtils.resizeFrame(activity, frController, this.video.getAspectRatio());

        if (subscribeChannelLayout != null) {
            subscribeChannelLayout.setChannel(video.getChannel());
        }

        // bind channel
        bindChannel(video.getChannel());

        GlideImageLoader.load(video.getImagePath(), ivVideo);
        if (tvTitle != null) {
            if (ListUtils.isNotBlank(video.getTitle())) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(video.getTitle());
            } else {
                tvTitle.setVisibility(View.GONE);
            }
        }

        if (tvDescription != null) {
            tvDescription.setColorReadMore(R.color.v5_text_2);
            // The collapse state is stored on the video, so it lasts across rebinds of the same
            // object.
            tvDescription.setContent(video.getDescription(), video.isCollapse());
        }

        // bind like
        bindLikeState(video);

        // bind stats
        bindVideoStats(video);

        // bind views and publish info
        bindPublishInfo(video);

        // bind comment
        bindCommentCount(video);

        // bind save
        bindSaveState(video);

        refreshAds();
    }

    /**
     * The heart icon follows the like flag and the label shows the formatted total.
     */
    private void bindLikeState(Video video) {
        if (tvNumberHear != null) {
            tvNumberHear.setText(ListUtils.formatNumber(video.getTotalLike()));
        }
        if (ivHear != null) {
            if (video.isLike()) {
                ivHear.setImageResource(R.drawable.ic_v5_heart_active);
            } else {
                ivHear.setImageResource(R.drawable.ic_v5_heart_normal);
            }
        }
    }

    private void bindVideoStats(Video video) {

    }

    /**
     * A saved video shows the delete icon and label; any other shows add and save.
     */
    private void bindSaveState(Video video) {
        if (ivSave == null) return;
        if (video.isSave()) {
            ivSave.setImageResource(R.drawable.ic_del_option);
            tvSaveStatus.setText(getString(R.string.delete));
        } else {
            ivSave.setImageResource(R.drawable.ic_add_option);
            tvSaveStatus.setText(getString(R.string.save));
        }
    }

    /**
     * Up to one view uses the singular format, so 0 and 1 both use it, while 2 and more use the
     * plural.
     */
    private void bindPublishInfo(Video video) {
        if (tvNumberSeen != null) {
            long totalView = video.getTotalView();
            String format;
            if (totalView <= 1) {
                format = app.getString(R.string.view);
            } else {
                format = app.getString(R.string.video_views);
            }
            tvNumberSeen.setText(String.format(format, ListUtils.formatViews(totalView)));
        }
        // The date line is hidden when the publish time is not positive.
        if (tvPublish != null) {
            if (video.getPublishTime() > 0) {
                if (tvPublish != null) {
                    tvPublish.setVisibility(View.VISIBLE);
                    tvPublish.setText(TimeUtils.formatTime(activity.getResources(), video.getPublishTime()));
                }
            } else {
                if (tvPublish != null) {
                    tvPublish.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Nulls each field after dismissing it so the next request builds a new dialog; the share flow
     * is torn down even if none of its dialogs is showing.
     */
    private void dismissDialogs() {
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
            optionsDialog = null;
        }
        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
            reportDialog = null;
        }
        if (speedDialog != null && speedDialog.isShowing()) {
            speedDialog.dismiss();
            speedDialog = null;
        }
        if (qualityDialog != null && qualityDialog.isShowing()) {
            qualityDialog.dismiss();
            qualityDialog = null;
        }
        if (shareDialog != null) {
            shareDialog.dismissAllDialogs();
            shareDialog = null;
        }
    }

    /**
     * An empty URL does nothing; otherwise the VIP confirmation text is shown with the URL.
     */
    private void shareUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            ReportHelper.showConfirmFakemo(this.app, activity, this.app.getSettingBusiness().getVipConfig().getConfirmContent(), url, "home_menu");
        }
    }

    /**
     * Three tiers, in order. With episodes [e1, e2, e3], e2 leads to e3. After e3, if related
     * videos exist, the next related video is handed to the tab video view and this activity
     * finishes; when the current video is not in that list, indexOf gives -1, so the first related
     * video is picked. Otherwise the player shows replay and the video is flagged as paused. While
     * paused, both moves are skipped.
     */
    private void playNextVideo() {
        if (destroyed) {
            return;
        }
        if (!paused && ListUtils.isNotEmpty(episodes) && episodes.contains(video)) {
            int index = episodes.indexOf(video) + 1;
            if (index < episodes.size()) {
                video = episodes.get(index);
                showVideo(video);
                return;
            }
        }
        if (!paused && ListUtils.isNotEmpty(relatedVideos) && activity != null) {
            int index = relatedVideos.indexOf(video) + 1;
            if (index < relatedVideos.size()) {
                Video nextVideo = relatedVideos.get(index);
                app.getAppComponent().getTabVideoView().onVideoDownload(activity, nextVideo);
                activity.finish();
                return;
            }
        }
        if (player != null) {
            player.setLoading(false);
            player.showReplay();
        }
        if (video != null) {
            video.setPause(true);
        }
    }

    /**
     * Each filter that fails returns at once and leaves the banner unscheduled. A non-empty
     * channel list requires the current video's channel id to be in it. Network types and the VIP
     * flag, as "1" or "0", are compared without regard to case. The current time must lie inside
     * the start/end window.
     */
    private void loadBanner() {
        bannerConfig = CacheManager.getInstance().getObject("BannerVideo", BannerVideo.class);
        if (bannerConfig == null) {
            return;
        }
        BannerVideo.Filter filter = bannerConfig.getFilter();
        if (filter == null) {
            return;
        }
        if (ListUtils.isNotEmpty(filter.getChannelId())) {
            if (video.getChannel() == null || !filter.getChannelId().contains(video.getChannel().getId())) {
                return;
            }
            channelId = video.getChannel().getId();
        } else {
            channelId = "";
        }

        if (ListUtils.isNotEmpty(filter.getNetworkType())) {
            boolean isMatch = false;
            for (String s : filter.getNetworkType()) {
                if (s.toUpperCase().equals(NetworkUtils.getNetworkType(app).toUpperCase())) {
                    isMatch = true;
                }
            }
            if (!isMatch) {
                return;
            }
        }

        if (ListUtils.isNotEmpty(filter.getIsVip())) {
            String vipString = app.getAccountBusinessSafe().isVip() ? "1" : "0";
            boolean isMatch = false;
            for (String s : filter.getIsVip()) {
                if (s.toUpperCase().equals(vipString.toUpperCase())) {
                    isMatch = true;
                }
            }
            if (!isMatch) {
                return;
            }
        }

        if (bannerConfig.getlStartTime() > System.currentTimeMillis() || bannerConfig.getlEndTime() < System.currentTimeMillis()) {
            return;
        }

        // The configured values are seconds: interval 5 and display 30 give 5000 and 30000 ms.
        // When they are equal, nothing is scheduled.
        bannerIntervalMs = bannerConfig.getIntervalItem() * 1000L;
        bannerDisplayMs = bannerConfig.getDisplayTime() * 1000L;
        if (bannerIntervalMs == bannerDisplayMs) {
            return;
        }

        if (rootView == null) {
            return;
        }
        // Polling starts only before the interval has passed; past the display time the banner is
        // hidden; in between, no polling starts.
        rootView.removeCallbacks(bannerCheckRunnable);
        if (player.getCurrentPosition() < bannerIntervalMs) {
            rootView.post(bannerCheckRunnable);
        } else if (player.getCurrentPosition() > bannerDisplayMs) {
            hideBanner();
        }
    }

    /**
     * Selecting pop-out sets popOutRequested before exitToPlayer, so that call takes its pop-out
     * branch.
     */
    public void showOptionsDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }

        VideoOptionsDialog dialog = new VideoOptionsDialog(activity, true);
        dialog.setShowTitle(false);
        dialog.setOptions(buildOptionItems(activity));
        dialog.setOptionListener(new ItemClickCallback() {
            @Override
            public void onResult(int actionId, Object data) {
                if (actionId == 642) {
                    showSpeedDialog();
                } else if (actionId == 640) {
                    popOutRequested = true;
                    exitToPlayer("");
                } else if (actionId == 639) {
                    // Anonymous users get the login prompt instead of the report dialog.
                    if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                        activity.showLoginPrompt();
                    } else {
                        showReportDialog();
                    }
                } else if (actionId == 641) {
                    showLoginDialog();
                }
            }
        });
        optionsDialog = dialog;
        optionsDialog.show();
    }

    /**
     * A selection counts only for the video this fragment still shows, and choosing the current
     * quality again does nothing.
     */
    public void showQualityDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (qualityDialog != null && qualityDialog.isShowing()) {
            qualityDialog.dismiss();
        }
        QualityVideoDialog dialog = new QualityVideoDialog(activity);
        dialog.setVideo(video);
        dialog.setResolutionListener(new QualityVideoDialog.ResolutionSelectListener() {
            @Override
            public void onResolutionSelected(int indexQuality, Video currentVideo, Resolution resolution) {
                if (video == null || currentVideo == null || TextUtils.isEmpty(video.getId()) || TextUtils.isEmpty(currentVideo.getId())
                        || !video.getId().equals(currentVideo.getId())) {
                    return;
                }
                // Not change
                if (video.getIndexQuality() == indexQuality) {
                    return;
                }
                video.setIndexQuality(indexQuality);
                if (app != null) {
                    app.setCurrentLanguage(resolution.getKey());
                }
                if (player != null) {
                    // Save current position before switching MediaSource
                    long currentPos = player.getCurrentPosition();
                    long totalDurationOld = player.getDuration();
                    // Switch to new quality
                    player.changeSource(resolution.getVideoPath(), currentVideo.getSubTitleUrl());
                    // Resume from saved position
                    long targetPos = Math.min(currentPos, totalDurationOld);
                    player.seekTo(targetPos);
                }
            }
        });
        qualityDialog = dialog;
        qualityDialog.show();
    }

    /**
     * Anonymous users get the login prompt. Otherwise any earlier share flow is closed and a new
     * one starts, with auto-submit only while the player is set to play.
     */
    @Override
    public void onVideoOpened(Video video) {
        if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
            activity.showLoginPrompt();
            return;
        }
        if (shareDialog != null) {
            shareDialog.dismissAllDialogs();
        }
        shareDialog = new ShareContentBusiness(activity, video);
        shareDialog.setAutoSubmit(player != null && player.getPlayWhenReady());
        shareDialog.setCallback(this);
        shareDialog.showShareDialog();
    }

    public void hideBanner() {
        if (rootFrameBanner != null) {
            rootFrameBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Return true if this process have the permission to draw on windows over other things, false otherwise.
     */
    public boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(activity);
    }

    @Override
    public Video getVideo() {
        return video;
    }

    /**
     * Uses the same order as playNextVideo (next episode, then next related video, where a video
     * missing from the related list gives its first entry) but ignores the paused state and
     * changes nothing; returns null when neither list offers a candidate.
     */
    @Override
    public Video getNextVideo() {
        if (ListUtils.isNotEmpty(episodes)
                && episodes.contains(video)) {
            int index = episodes.indexOf(video) + 1;
            if (index < episodes.size()) {
                return episodes.get(index);
            }
        }
        if (ListUtils.isNotEmpty(relatedVideos)) {
            int index = relatedVideos.indexOf(video) + 1;
            if (index < relatedVideos.size()) {
                return relatedVideos.get(index);
            }
        }
        return null;
    }

    /**
     * Reverses the full-screen setup: shows the page, forces portrait and stores it as the last
     * orientation so that the next landscape tilt counts as a change, takes the player view back
     * into frVideo at the video's aspect ratio and starts orientation detection again.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onDismiss() {
        View rootView = this.rootView;
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        dismissDialogs();
        fullScreenShowing = false;
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            lastOrientation = activity.getRequestedOrientation();
        }
        if (player != null && frController != null && video != null) {
            player.getPlayerView().setRefreshMode(video.getAspectRatio());
            ListUtils.resizeFrame(activity, frController, video.getAspectRatio());
            player.attachPlayerView(frVideo);
        }

        startBackgroundWork();
    }

    /**
     * Empty; film results passed here change nothing on this screen.
     */
    @Override
    public void onResult(String tag, ArrayList<Film> value) throws JSONException {
    }

    /**
     * Shows the given video in place of the current one.
     */
    @Override
    public void onVideoMoved(Video video, int status) {
        this.video = video;
        showVideo(video);
    }

    /**
     * Only sets the player not to play when ready; nothing else changes.
     */
    @Override
    public void showLoading() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Returns without a video or player. It hides the banner, writes the current time under
     * "watchVideo", binds the views and marks the episode. A campaign overlay is configured only
     * when the player has a container. The player is prepared only when playerInitNeeded is set,
     * and starts playing only when not paused. At the end it sets playerInitNeeded and schedules
     * the banner for this video.
     */
    public void showVideo(Video video) {
        if (video == null || player == null) {
            return;
        }

        rootFrameBanner.setVisibility(View.GONE);

        if (app != null) {
            app.getSharedPreferences2().edit().putLong("watchVideo", System.currentTimeMillis()).apply();
        }

        bindVideo(video);
        markPlayingEpisode(video);
        if (player.getPlayerContainer() != null) {
            campaignLayout = player.getPlayerContainer().getCampaignLayout();
            campaignLayout.setCampaign(video.getCampaign());
            campaignLayout.setPlayer(player);
            try {
                String videoTextRunConfig = app.getSettingBusiness().getConfig("video.text.run.config");
                // The config is treated as absent when empty or "-"; optInt gives 0 for a missing
                // key, and a parse error is printed and the overlay still starts with whatever
                // values it already had.
                if (!TextUtils.isEmpty(videoTextRunConfig) && !"-".equals(videoTextRunConfig)) {
                    JSONObject jsonObject = new JSONObject(videoTextRunConfig);
                    int startTime = jsonObject.optInt("start_time");
                    int replayTime = jsonObject.optInt("replay_time");
                    int durationTime = jsonObject.optInt("duration_time");
                    campaignLayout.setStartTime(startTime);
                    campaignLayout.setDurationTime(durationTime);
                    campaignLayout.setReplayTime(replayTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            campaignLayout.start();
        }
        // The cover image is set one of two ways depending on the player's playback state; the
        // quality button is shown only for videos that have a list of resolutions.
        if (player.getPlayerView() != null) {
            if (player.getPlaybackState() == 3) {
                player.getPlayerView().setCover(video.getImagePath());
            } else {
                player.getPlayerView().showCover(video.getImagePath());
            }
            View qualityView = player.getPlayerView().getQualityView();
            if (qualityView != null) {
                qualityView.setVisibility(video.isHasListResolution() ? View.VISIBLE : View.GONE);
            }
        }
        if (playerInitNeeded) {
            video.setFromSource("MC_VIDEO");
            player.prepare(video);
            if (!paused) {
                player.setPlayWhenReady(true);
            }
        }
        playerInitNeeded = true;
        loadBanner();
    }

    /**
     * While paused, the requested state is only stored for onResume; otherwise it is applied to
     * the player at once.
     */
    @Override
    public void onLoadingChanged(boolean isPause) {
        if (paused) {
            // Window at background, remember to play
            resumeAfterPause = isPause;
        } else if (player != null) {
            player.setPlayWhenReady(isPause);
        }
    }

    /**
     * Needs both the given and the current video to have ids. It records the given id as viewed,
     * copies its counters and like/share flags onto the current video and rebinds them through
     * hideRelatedLoading.
     */
    @Override
    public void onVideoClicked(Video id) {
        if (id == null || ListUtils.isBlank(id.getId())) {
            return;
        }
        if (video == null || ListUtils.isBlank(video.getId())) {
            return;
        }
        if (viewedVideoIds == null) {
            viewedVideoIds = new ArrayList<>();
        }
        viewedVideoIds.add(id.getId());
        video.setTotalComment(id.getTotalComment());
        video.setTotalShare(id.getTotalShare());
        video.setTotalLike(id.getTotalLike());
        video.setLike(id.isLike());
        video.setShare(id.isShare());
        hideRelatedLoading();
    }

    /**
     * Clears and rebuilds the episode list. Entries without a chapter and duplicates by equals are
     * skipped, and entries with blank ad URLs take the current video's URLs. The entry whose id
     * matches the current video is replaced by the `video` object itself, after it takes that
     * entry's chapter and ad URLs, so that contains/indexOf on `video` work later. An empty result
     * hides the episode section.
     */
    @Override
    public void showRelatedVideos(ArrayList<Video> values, boolean isCache) {
        if (episodes == null) {
            episodes = new ArrayList<>();
        } else {
            episodes.clear();
        }

        if (ListUtils.isNotEmpty(values)) {
            for (Video mVideo : values) {
                if (ListUtils.isBlank(mVideo.getChapter())) {
                    continue;
                }
                if (episodes.contains(mVideo)) {
                    continue;
                }
                if (ListUtils.isBlank(mVideo.getUrlAds())
                        && video != null
                        && ListUtils.isNotBlank(video.getUrlAds())) {
                    mVideo.setUrlAds(video.getUrlAds());
                }
                if (ListUtils.isBlank(mVideo.getUrlAdsEnd())
                        && video != null
                        && ListUtils.isNotBlank(video.getUrlAdsEnd())) {
                    mVideo.setUrlAdsEnd(video.getUrlAdsEnd());
                }

                if (ListUtils.isEqual(mVideo.getId(), video.getId())) {
                    video.setChapter(mVideo.getChapter());
                    video.setUrlAds(mVideo.getUrlAds());
                    video.setUrlAdsEnd(mVideo.getUrlAdsEnd());
                    episodes.add(video);
                    continue;
                }
                episodes.add(mVideo);
            }

            if (layoutEpisode != null) {
                layoutEpisode.setVisibility(View.VISIBLE);
            }

            if (episodeAdapter != null) {
                ArrayList<Object> objects = new ArrayList<>();
                objects.addAll(episodes);
                episodeAdapter.updateItems(objects);
            }

            // Nếu fullscreen đang show thì update danh sách ngay
            if (fullScreenDialog != null
                    && fullScreenDialog.isShowing()
                    && ListUtils.isNotEmpty(episodes)
                    && episodes.contains(video)) {

                int index = episodes.indexOf(video);

                fullScreenDialog.setEpisodes(episodes, true);
                fullScreenDialog.setCurrentIndex(index);
            }
        } else {
            if (layoutEpisode != null) {
                layoutEpisode.setVisibility(View.GONE);
            }
        }

        markPlayingEpisode(video);
    }

    /**
     * When a rewarded ad is ready, the user confirms first and the episode plays only after the
     * reward; cancel just closes the dialog. Without a ready ad, the episode plays at once.
     */
    @Override
    public void onEpisodeClick(@NonNull Video video) {
        if (RewardedAdManager.getInstance().isRewardedReady()) {
            ConfirmDialog dialog = new ConfirmDialog(activity, true);
            dialog.setLabel(getString(R.string.app_name));
            dialog.setMessage("Hãy thư giãn một đoạn quảng cáo để tiếp tục xem phim miễn phí bạn nhé!");
            dialog.setTwoButtons(true);
            dialog.setNegativeLabel(getString(R.string.cancel));
            dialog.setPositiveLabel("Xem quảng cáo");
            dialog.setPositiveListener(t -> showRewardAd(video, t));
            dialog.setNegativeListener(t -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            playVideo(video);
        }
    }

    /**
     * Stores the expanded state on the video before rebinding, so later rebinds keep it expanded.
     */
    @Override
    public void expandContent() {
        if (tvDescription != null && this.video != null) {
            this.video.setCollapse(false);
            tvDescription.setContent(this.video.getDescription(), this.video.isCollapse());
        }
    }

    /**
     * After a related-list error, only the channel header is bound again from the current video.
     */
    @Override
    public void showRelatedError() {
        if (video != null && video.getChannel() != null) {
            bindChannel(video.getChannel());
        }
    }

    /**
     * Empty; follow changes reported here change nothing on this screen.
     */
    @Override
    public void onChannelFollowed(Channel channel) {
    }

    @Override
    public void onChannelUnfollowed(Channel channel) {
    }

    @Override
    public void onRefresh2() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(String message) {
    }

    /**
     * Returns when a banner was already shown, the confirm button was used, the row is missing or
     * visible, or there is no config. The row height is width * 180 / 1080: a 1080 px wide screen
     * gives 180 px, and 720 px gives 120 px.
     */
    public void showBanner(BannerVideo bannerVideo) {
        if (bannerShown || confirmClicked) {
            return;
        }

        if (rootFrameBanner == null || rootFrameBanner.getVisibility() == View.VISIBLE) {
            return;
        }

        if (bannerVideo == null) {
            return;
        }
        bannerShown = true;
        currentBanner = bannerVideo;

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootFrameBanner.getLayoutParams();
        param.width = ScreenUtils.getScreenWidth(getActivity());
        param.height = param.width * 180 / 1080;
        rootFrameBanner.setLayoutParams(param);
        if (ListUtils.isNotBlank(bannerVideo.getDisplay().getBackground())) {
            ivBackground.setVisibility(View.VISIBLE);
            GlideImageLoader.load(bannerVideo.getDisplay().getBackground(), ivBackground);
        } else {
            ivBackground.setVisibility(View.GONE);
        }

        bindBannerContent();
        rootFrameBanner.setVisibility(View.VISIBLE);
    }

    /**
     * Forwards the video to presenter.openVideoComments with the host activity.
     */
    @Override
    public void onVideoDeleted(Video video) {
        if (presenter != null) {
            presenter.openVideoComments(activity, video);
        }
    }

    /**
     * Copies the watch-later flag into each of the three lists by video id.
     */
    @Override
    public void onVideoPlay(Video video) {
        updateWatchLaterState(episodes, episodeAdapter, video);
        updateWatchLaterState(relatedVideos, videoRelatedAdapter, video);
        updateWatchLaterState(otherVideos, filmRelatedAdapter, video);
    }

    /**
     * Copies the like total and like flag into each of the three lists by video id.
     */
    @Override
    public void onVideoDelete(Video video) {
        updateLikeState(episodes, episodeAdapter, video);
        updateLikeState(relatedVideos, videoRelatedAdapter, video);
        updateLikeState(otherVideos, filmRelatedAdapter, video);
    }

    /**
     * Copies the saved flag into each of the three lists by video id.
     */
    @Override
    public void onVideoLike(Video video) {
        updateSaveState(episodes, episodeAdapter, video);
        updateSaveState(relatedVideos, videoRelatedAdapter, video);
        updateSaveState(otherVideos, filmRelatedAdapter, video);
    }

    /**
     * Copies the comment total into each of the three lists by video id.
     */
    @Override
    public void onVideoShare(Video video) {
        updateCommentCount(episodes, episodeAdapter, video);
        updateCommentCount(relatedVideos, videoRelatedAdapter, video);
        updateCommentCount(otherVideos, filmRelatedAdapter, video);
    }

    /**
     * Shows the given video in place of the current one, as onVideoMoved does.
     */
    @Override
    public void onVideoShared(Video video) {
        this.video = video;
        showVideo(video);
    }

    /**
     * Copies follow state and follower count into each of the three lists by channel id.
     */
    @Override
    public void onChannelOpened(Channel channel) {
        updateChannelInLists(episodes, episodeAdapter, channel);
        updateChannelInLists(relatedVideos, videoRelatedAdapter, channel);
        updateChannelInLists(otherVideos, filmRelatedAdapter, channel);
    }

    /**
     * Type 4 opens the link through DeeplinkHandler and type 3 dials it; other types are ignored.
     */
    @Override
    public void onLinkClicked(String link, int type) {
        if (tvDescription == null || video == null) {
            return;
        }
        if (type == 4) {
            DeeplinkHandler.getInstance().openUrl(activity, link);
        } else if (type == 3) {
            ListUtils.dialPhone(activity, link);
        }
    }

    /**
     * With overlay permission, playback is handed to VideoService; popOutRequested is not set
     * here, so the non-pop-out branch runs unless the user chose pop-out earlier. Without
     * permission on Android M and later, the user can open the overlay settings with request code
     * 110 (playback is paused first) or cancel, which finishes the activity. Before Android M it
     * just finishes.
     */
    public void onCloseClicked() {
        if (canDrawOverlays()) {
            exitToPlayer("");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConfirmDialog nonClickDialog = new ConfirmDialog(activity, true);
            nonClickDialog.setLabel(getString(R.string.permission_allow_floating_view));
            nonClickDialog.setMessage(getString(R.string.permission_allow_floating_view_content));
            nonClickDialog.setTwoButtons(true);
            nonClickDialog.setNegativeLabel(getString(R.string.cancel));
            nonClickDialog.setPositiveLabel(getString(R.string.ok));
            nonClickDialog.setPositiveListener(new ValueCallback3<Object>() {
                @Override
                public void onValue(Object value) {
                    if (activity != null && isAdded()) {
                        prepareForExternalActivity();
                        Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                        startActivityForResult(i, 110);
                    }
                }
            });
            nonClickDialog.setNegativeListener(new ValueCallback2() {
                @Override
                public void onValue(Object value) {
                    activity.finish();
                }
            });
            nonClickDialog.show();
        } else {
            activity.finish();
        }
    }

    /**
     * Pauses the player before another screen (overlay permission settings, comments, channel) is opened.
     */
    protected void prepareForExternalActivity() {
        if (player != null) {
            player.setInBackground(true);
            if (player.getPopup() != null && player.isPopupMode()) {
                player.getPopup().pause();
            }
            resumeAfterPause = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
        }
        paused = true;
    }

    /**
     * Views are bound by now, so initView can run; orientation detection waits 1 s more.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();

        if (rootView != null) {
            rootView.postDelayed(this::startOrientationDetection, 1000);
        }
    }

    /**
     * The order matters: the tag decides whether a new player is needed, setupPlaybackControl must
     * build its listener before it is attached, and the controller is made visible before the
     * video is read. Injection fills the presenter that initView uses later. A rewarded ad is
     * preloaded only when the remote config flag equals 1.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            playerTag = bundle.getString("PLAYER_TAG");
            if (ListUtils.isBlank(playerTag)) {
                // New player
                playerInitNeeded = true;
                playerTag = String.valueOf(System.nanoTime());
            } else {
                playerInitNeeded = bundle.getBoolean("initPlayer", false);
            }
            setupPlaybackControl();
            player = ProviderCache.getInstance().getOrCreateProvider(playerTag);
            player.addPlayerListener(playerListener);
            player.addControlListener(playbackControlListener);
            player.getPlayerView().setUseController(true);
            player.getPlayerView().setEnabled(true);
            player.getPlayerView().setFullscreenMode(false);
            player.getPlayerView().getController().setVisibility(View.VISIBLE);
            player.refreshController();
            video = (Video) bundle.getSerializable("VIDEO");
        }
        destroyed = false;
        injector.injectMovieDetail(this);
        eventBus = app.getInjectedBusiness();
        eventBus.addListener(this);
        boolean isAdRewardShow = (FirebaseRemoteConfig.getInstance().getLong("AD_REWARD_SHOW") == 1);
        if (isAdRewardShow) {
            String adId = FirebaseRemoteConfig.getInstance().getString("AD_REWARD");
            AdManager.getInstance().loadRewardedAd(adId);
        }
    }

    /**
     * The banner callback registered here is removed in onDestroyView.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_movie_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        BannerVideoLoader.getInstance().addListener(bannerVideoCallback);
        return view;
    }

    /**
     * The campaign overlay is left running when playback was handed to VideoService.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        if (campaignLayout != null && !leavingForPlayer) campaignLayout.release();
        super.onDestroy();
    }

    /**
     * Undoes onCreate and onCreateView: the cached provider is removed unless VideoService took it
     * over, the listeners are detached, the event bus and banner registrations end, the presenter
     * is disposed, views are unbound and open dialogs are closed.
     */
    @Override
    public void onDestroyView() {
        if (player != null) {
            if (!leavingForPlayer) {
                ProviderCache.getInstance().removeProvider(playerTag);
            }
            if (player != null && playbackControlListener != null) {
                player.removeControlListener(playbackControlListener);
            }
            if (player != null && playerListener != null) {
                player.removePlayerListener(playerListener);
            }
        }
        destroyed = true;
        eventBus.removeListener(this);
        BannerVideoLoader.getInstance().removeListener(bannerVideoCallback);
        if (presenter != null) {
            presenter.dispose();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        dismissDialogs();
        super.onDestroyView();
    }

    /**
     * Orientation detection stops first. When playback was handed off, the player keeps playing;
     * otherwise the popup is paused, a playing state is remembered in resumeAfterPause, and the
     * player stops.
     */
    @Override
    public void onPause() {
        stopBackgroundWork();
        if (player != null) {
            player.setInBackground(true);
            player.setKeepPlaying(leavingForPlayer);
            if (!leavingForPlayer) {
                // Pause playback and remember to resume it when the user returns
                if (player.isPopupMode() && player.getPopup() != null) {
                    player.getPopup().pause();
                }
                if (player.getPlayWhenReady()) {
                    // resumeAfterPause is only ever set here, never cleared, so a true value
                    // stored earlier by prepareForExternalActivity or onLoadingChanged is kept.
                    resumeAfterPause = true;
                }
                player.setPlayWhenReady(false);
            }
        }
        paused = true;
        super.onPause();
    }

    /**
     * A popup player resumes by itself; otherwise a stored resume request restarts playback, and a
     * player that is neither playing nor in the two excluded states shows its paused look.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.setInBackground(false);
            player.setKeepPlaying(false);
            if (player.isPopupMode()) {
                if (player.getPopup() != null) {
                    // continue watching on popup
                    player.getPopup().resume();
                }
            } else if (resumeAfterPause) {
                player.setPlayWhenReady(true);
            } else if (!player.getPlayWhenReady()
                    && player.getPlayerView() != null
                    && player.getPlaybackState() != 1
                    && player.getPlaybackState() != 2) {
                player.getPlayerView().showPauseState();
            }
        }
        paused = false;
        startBackgroundWork();
        // Cleared after each resume, so a request from an earlier pause cannot restart playback on
        // a later resume.
        resumeAfterPause = false;
    }

    /**
     * The banner button switches to the confirm panel; confirming notifies the banner listeners
     * and starts the confirmation for the inline command. Save and like are changed locally first
     * and then reported. Channel and comment open their screens and then either hand playback to
     * VideoService with overlay permission or pause it.
     */
    @OnClick({R.id.reChannelInfo, R.id.llControllerHear, R.id.llControllerComment, R.id.llControllerShare,
            R.id.llControllerSave, R.id.ivSave, R.id.tvDescription, R.id.btn_banner, R.id.tv_btn_banner_conform})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_banner:
                bannerClicked = true;
                bindConfirmBanner();
                frameBanner.setVisibility(View.GONE);
                frameBannerConform.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_btn_banner_conform:
                confirmClicked = true;
                BannerVideoLoader.getInstance().notifyListeners("");
                ReportHelper.showConfirmFakemo((ApplicationController) activity.getApplication(), activity, null, currentBanner.getActFakeMOInline().getCommand(), "banner_video");
                rootFrameBanner.setVisibility(View.GONE);
                break;
            case R.id.ivSave:
            case R.id.llControllerSave:
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    activity.showLoginPrompt();
                    return;
                }

                if (presenter != null) {
                    // The saved flag is flipped and shown before the presenter reports it, and the
                    // message follows the new value.
                    video.setSave(!video.isSave());
                    bindSaveState(video);
                    presenter.showSaveVideo(video);
                    activity.showErrorRes(video.isSave() ? R.string.videoSavedToLibrary : R.string.videoRemovedFromSaved);
                }
                break;
            case R.id.reChannelInfo:
                if (presenter != null) {
                    presenter.openChannel(activity, video.getChannel());
                    if (canDrawOverlays()) {
                        exitToPlayer("comment");
                    } else {
                        prepareForExternalActivity();
                    }
                }
                break;
            case R.id.llControllerComment:
            case R.id.root_comment:
                if (presenter != null) {
                    app.getAppComponent().getTabVideoView().openComments(activity, video);
                    if (canDrawOverlays()) {
                        exitToPlayer("comment");
                    } else {
                        prepareForExternalActivity();
                    }
                }
                break;
            case R.id.llControllerHear:
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    activity.showLoginPrompt();
                    return;
                }

                // The like is toggled locally before it is sent. For example, 10 likes
                // become 11, and a second tap returns to 10.
                video.setLike(!video.isLike());
                if (video.isLike()) {
                    video.setTotalLike(video.getTotalLike() + 1);
                } else {
                    video.setTotalLike(video.getTotalLike() - 1);
                }
                bindLikeState(video);

                // The updated like state is sent to the video API and broadcast through the tab
                // notifier only when a presenter exists.
                if (presenter != null) {
                    app.getAppComponent().getVideoApi().saveVideo(video);
                    app.getAppComponent().getVideoTabNotifier().notifyVideoSaved(video);
                }
                break;
            case R.id.llControllerShare:
                onVideoOpened(video);
                break;
            case R.id.tvDescription:
                video.setCollapse(false);
                tvDescription.setContent(video.getDescription(), false);
                break;
            default:
                break;
        }
    }

    /**
     * Rebinds the like, save, stats and comment views from the current video's fields.
     */
    @Override
    public void hideRelatedLoading() {
        if (video == null) {
            return;
        }
        bindLikeState(video);
        bindSaveState(video);
        bindSaveState(video);
        bindVideoStats(video);
        bindCommentCount(video);
    }

    /**
     * Called on pause and before full screen; it cancels a pending enable and turns the sensor
     * listener off.
     */
    public void stopBackgroundWork() {
        if (recyclerView != null) {
            recyclerView.removeCallbacks(orientationRunnable);
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Posting again cancels any earlier pending enable, so several calls in a row enable the
     * listener once, 600 ms after the last. Before setupOrientationListener has run, the enable
     * step does nothing.
     */
    public void startBackgroundWork() {
        if (recyclerView != null) {
            final int delayMillis = 600;
            recyclerView.removeCallbacks(orientationRunnable);
            recyclerView.postDelayed(orientationRunnable, delayMillis);
        }
    }
}
