/*
 * Shows the shared player for playerTag in a full-screen dialog with an optional horizontal
 * episode list. Callers set the video, tag, flags, episodes and index before showing it. onCreate
 * applies the stored episodes and index once the views exist, and onStart takes the player from
 * ProviderCache, attaches its view here and adds two listeners. A change of episode is only
 * reported through videoListener.onVideoMoved, since the dialog does not load the new episode
 * itself. dismiss removes the listeners and full-screen mode before the dismiss listener runs.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.dialog;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tabvideo.cache.CacheProvider;
import app.tabvideo.cache.ProviderCache;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.EpisodeAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.ui.slidinguppanel.SlidingUpPanelLayout;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelListener;
import com.jalrolix.mocha.ui.tabvideo.listener.VideoMenuListener;
import com.jalrolix.mocha.ui.view.tab_video.VideoPlaybackControlView;

import java.util.ArrayList;

import butterknife.ButterKnife;

/**
 * The player of a video screen shown full screen (landscape for a landscape video). A movie's
 * episodes sit in a panel that slides up from the bottom; picking one, or the next / previous
 * control, moves the screen to that episode. The player view goes back to the screen when the
 * dialog is dismissed.
 */
public class VideoFullScreenPlayerDialog extends Dialog implements EpisodeAdapter.OnEpisodeClickListener {

    SlidingUpPanelLayout slidingUpPanel;
    FrameLayout frameVideo;
    RelativeLayout dragView;
    RecyclerView recyclerView;
    View btnClose;
    FrameLayout frameAutoNextVideo;

    private final BaseSlidingFragmentActivity activity;
    private VideoMenuListener videoListener;
    private VideoMenuListener dismissListener;
    private ChannelListener channelListener;
    private Video video;
    private String playerTag;
    private boolean movie;
    private boolean landscape;
    private final ArrayList<Video> episodes = new ArrayList<>();
    /**
     * -1 means no episode is chosen; previous and next then count from -1, so next goes to index
     * 0.
     */
    private int currentIndex = -1;
    private EpisodeAdapter episodeAdapter;
    /**
     * Held only between onStart and dismiss, and null otherwise.
     */
    private CacheProvider player;

    /**
     * The full-screen button closes the dialog. Previous and next step one episode through moveTo,
     * which ignores steps past either end.
     */
    private final VideoPlaybackControlView.ControlListener controlListener = new VideoPlaybackControlView.DefaultControlListener() {
        @Override
        public void onFullScreenClick() {
            dismiss();
        }

        @Override
        public void onPreviousClick() {
            moveTo(currentIndex - 1);
        }

        @Override
        public void onNextClick() {
            moveTo(currentIndex + 1);
        }
    };

    /**
     * Handles the player's subscribe and back controls.
     */
    private final VideoPlaybackControlView.PlayerControlListener subscribeListener =
            new CacheProvider.PlayerControlAdapter() {
                @Override public void onClickSubscribe() {
                    toggleFollow();
                }
                @Override public void onClickBack() {
                    dismiss();
                }
            };

    public VideoFullScreenPlayerDialog(@NonNull BaseSlidingFragmentActivity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
    }

    public void setVideoListener(VideoMenuListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setChannelListener(ChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    public void setDismissListener(VideoMenuListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setPlayerTag(String playerTag) {
        this.playerTag = playerTag;
    }

    public void setMovie(boolean movie) {
        this.movie = movie;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * showPanel false keeps the list out of the sliding panel.
     */
    public void setEpisodes(ArrayList<Video> list, boolean showPanel) {
        // The panel state changes only once the views exist; before onCreate the list is only
        // stored.
        episodes.clear();
        if (list != null) episodes.addAll(list);
        // The adapter gets a copy, so later changes to episodes reach it only through another call
        // here.
        if (episodeAdapter != null) episodeAdapter.updateItems(new ArrayList<>(episodes));
        if (slidingUpPanel != null) {
            // COLLAPSED only when showPanel is true and the list has items; an empty list hides
            // the panel even when asked to show it.
            slidingUpPanel.setPanelState(showPanel && !episodes.isEmpty()
                    ? SlidingUpPanelLayout.PanelState.COLLAPSED : SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        // The index is kept even when it is out of range or the views do not exist yet; onCreate
        // replays it once they do.
        if (recyclerView != null && currentIndex >= 0 && currentIndex < episodes.size()) {
            recyclerView.scrollToPosition(currentIndex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_full_screen_player);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ButterKnife.bind(this);
        btnClose.setOnClickListener(v -> dismiss());
        slidingUpPanel.setDragView(dragView);
        episodeAdapter = new EpisodeAdapter(activity);
        episodeAdapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(episodeAdapter);
        // Replays what the setters stored before the views existed; the movie flag decides whether
        // the panel shows.
        setEpisodes(new ArrayList<>(episodes), movie);
        setCurrentIndex(currentIndex);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (landscape) {
            // The orientation is set on the host activity, because a dialog has no orientation of
            // its own.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // The provider is looked up or created by tag, and the attach steps run only if one comes
        // back.
        player = ProviderCache.getInstance().getOrCreateProvider(playerTag);
        if (player != null) {
            player.attachPlayerView(frameVideo);
            // 0f is passed when no video was set.
            player.getPlayerView().setRefreshMode(video != null ? video.getAspectRatio() : 0f);
            player.getPlayerView().setFullscreenMode(true);
            player.addControlListener(controlListener);
            player.addControllerListener(subscribeListener);
            player.refreshController();
        }
    }

    @Override
    public void onEpisodeClick(@NonNull Video episode) {
        // An episode not in the list gives -1, which moveTo ignores.
        moveTo(episodes.indexOf(episode));
    }

    private void moveTo(int index) {
        // An out-of-range index leaves the current index and video as they were: previous at index
        // 0 asks for -1 and is dropped.
        if (index < 0 || index >= episodes.size()) return;
        currentIndex = index;
        video = episodes.get(index);
        if (videoListener != null) {
            videoListener.onVideoMoved(video, index);
        }
    }

    /**
     * The subscribe control follows or unfollows the playing video's channel.
     */
    private void toggleFollow() {
        Channel channel = video != null ? video.getChannel() : null;
        if (channel == null) return;
        ApplicationController app = (ApplicationController) activity.getApplication();
        if (app.getAccountBusinessSafe().isAnonymousLogin()) {
            activity.showLoginPrompt();
            return;
        }
        // Flips the follow flag locally first and adjusts the count: 10 becomes 11 on follow, and
        // 0 stays 0 on unfollow instead of going to -1. The request then sends the new state, and
        // channelListener receives the changed channel.
        channel.setFollow(!channel.isFollow());
        channel.setNumFollow(Math.max(0, channel.getNumFollow() + (channel.isFollow() ? 1 : -1)));
        app.getAppComponent().getChannelService().followChannel(channel.getId(), channel.isFollow());
        if (channelListener != null) channelListener.onChannelOpened(channel);
    }

    @Override
    public void dismiss() {
        if (player != null) {
            player.removeControlListener(controlListener);
            player.removeControllerListener(subscribeListener);
            player.getPlayerView().setFullscreenMode(false);
            // Nulling player makes a second dismiss skip the detach steps.
            player = null;
        }
        super.dismiss();
        // Runs only after the dialog is gone.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
