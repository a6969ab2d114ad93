/*
 * Arguments from newInstance carry the opened video, the player tag and whether to start the
 * player fresh. onCreate takes the player from ProviderCache, and onCreateView wires the list and
 * asks the presenter for the first page. The presenter answers through showVideos, which replaces
 * the rows. A new page, the list settling after a scroll and onResume all end in playFocusedVideo,
 * which moves the player's view into the focused row and then resumes or prepares that row's
 * video. onPause and onResume carry the play state across a pause, and onDestroyView releases the
 * player.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tabvideo.cache.CacheProvider;
import app.tabvideo.cache.ProviderCache;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;
import com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.adapter.VideoDetailAdapter;
import com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.model.VideoDetailItem;

import java.util.ArrayList;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Video screen: the opened video on top and related videos below it. The row that is in view
 * when scrolling stops plays, on one player kept in ProviderCache under this screen's tag.
 */
public class VideoDetailFragment extends BaseVideoFragment implements VideoDetailView {
    private static final int PAGE_SIZE = 10;

    View rootView;
    RecyclerView videoRecyclerView;
    View reHeader;
    ImageView ivClose;

    VideoDetailActions presenter;

    private Unbinder unbinder;
    private VideoDetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    private final ArrayList<VideoListAdapter.ItemObject> items = new ArrayList<>();
    private CacheProvider player;
    private String playerTag;
    /**
     * False means the cached player may already hold a video, which onCreate then adopts as
     * playingVideo instead of starting over.
     */
    private boolean initPlayer;
    private Video video;
    /**
     * The video this screen last prepared the player with, or adopted from it; playFocusedVideo
     * compares the focused row against it to skip a second prepare.
     */
    private Video playingVideo;
    private boolean hasMore;
    /**
     * Set when a next page is requested and cleared by showVideos, so the many onScrolled calls of
     * one scroll send a single request.
     */
    private boolean loadingMore;
    /**
     * Whether the player was set to play when the screen paused; onResume reads it once.
     */
    private boolean resumePlaying;

    /**
     * With initPlayer false, onCreate takes the video that the cached player under playerTag is
     * already on instead of starting over.
     */
    public static VideoDetailFragment newInstance(Video video, String playerTag, boolean initPlayer) {
        Bundle args = new Bundle();
        args.putSerializable("VIDEO", video);
        args.putString("PLAYER_TAG", playerTag);
        args.putBoolean("initPlayer", initPlayer);
        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private final VideoDetailAdapter.VideoActionListener actionListener = new VideoDetailAdapter.VideoActionListener() {
        @Override
        public void onSubscribeChannel(Channel channel) {
            if (presenter != null) presenter.toggleChannelFollow(channel);
        }

        @Override
        public void onChannelInfoClick(Channel channel) {
            if (presenter != null) presenter.showChannelDetail(activity, channel);
        }

        @Override
        public void onHideClick(VideoDetailAdapter.VideoHolder holder) {
            // The holder's position picks the row; videoAt gives null for NO_POSITION (-1), so a
            // tap on a row being removed is ignored.
            Video rowVideo = videoAt(holder.getAdapterPosition());
            if (presenter != null && rowVideo != null) presenter.showVideoOptions(activity, rowVideo);
        }

        @Override
        public void onShareClick(Video video) {
            app.getAppComponent().getTabVideoView().shareVideo(activity, video);
        }

        @Override
        public void onSaveClick(Video video) {
            if (presenter != null) presenter.reportVideo(video);
        }

        @Override
        public void onCommentClick(Video video) {
            app.getAppComponent().getTabVideoView().openComments(activity, video);
        }

        @Override
        public void onLikeClick(Video video) {
            app.getAppComponent().getVideoApi().saveVideo(video);
            app.getAppComponent().getVideoTabNotifier().notifyVideoSaved(video);
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Only on idle, so the player moves once per scroll instead of on every frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                playFocusedVideo();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // With 10 rows, the next page is requested once the last visible position reaches 8,
            // two rows before the end.
            if (hasMore && !loadingMore && presenter != null
                    && layoutManager.findLastVisibleItemPosition() >= items.size() - 2) {
                loadingMore = true;
                presenter.loadMoreVideos(PAGE_SIZE);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            video = (Video) bundle.getSerializable("VIDEO");
            playerTag = bundle.getString("PLAYER_TAG");
            initPlayer = bundle.getBoolean("initPlayer", true);
        }
        // Without a usable tag the screen gets a player of its own under a time-based key, and
        // initPlayer is forced true because nothing can be playing on a new player.
        if (ListUtils.isBlank(playerTag)) {
            playerTag = String.valueOf(System.nanoTime());
            initPlayer = true;
        }
        injector.injectVideoDetail(this);
        player = ProviderCache.getInstance().getOrCreateProvider(playerTag);
        // Adopting the player's current video lets playFocusedVideo resume that video without
        // preparing it again when it is in focus.
        if (!initPlayer && player != null) {
            playingVideo = player.getCurrentVideo();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        ivClose.setOnClickListener(v -> activity.onBackPressed());
        adapter = new VideoDetailAdapter(activity);
        adapter.setListener(actionListener);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        videoRecyclerView.setLayoutManager(layoutManager);
        videoRecyclerView.setAdapter(adapter);
        videoRecyclerView.addOnScrollListener(scrollListener);
        if (presenter != null && video != null) {
            presenter.setCurrentVideo(video);
            presenter.requestVideos(PAGE_SIZE);
        }
        return view;
    }

    @Override
    public void showVideos(ArrayList<VideoListAdapter.ItemObject> newItems, boolean hasMore) {
        // Each call replaces the whole list, so earlier pages stay on screen only if newItems
        // still holds them.
        this.hasMore = hasMore;
        loadingMore = false;
        items.clear();
        if (newItems != null) items.addAll(newItems);
        if (adapter == null) return;
        adapter.updateItems(items);
        // Posted so it runs after the list has laid out the new rows and their holders can be
        // found.
        videoRecyclerView.post(this::playFocusedVideo);
    }

    private Video videoAt(int position) {
        if (position < 0 || position >= items.size()) return null;
        VideoListAdapter.Copyable info = items.get(position).getInfo();
        return info instanceof VideoDetailItem ? ((VideoDetailItem) info).getVideo() : null;
    }

    /**
     * Moves the player into the first row that is fully in view and plays that row's video.
     */
    private void playFocusedVideo() {
        // Posted runs and scroll events can arrive after a pause, or after onDestroyView has
        // cleared the player; neither may start playback.
        if (player == null || layoutManager == null || !isResumed()) return;
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        // When one row is taller than the list, no row is fully in view, so the first partly
        // visible row is used instead.
        if (position == RecyclerView.NO_POSITION) position = layoutManager.findFirstVisibleItemPosition();
        RecyclerView.ViewHolder holder = videoRecyclerView.findViewHolderForAdapterPosition(position);
        Video rowVideo = videoAt(position);
        // A focused row that is not a video, or whose holder is not laid out, leaves the player
        // where it is.
        if (!(holder instanceof VideoDetailAdapter.VideoHolder) || rowVideo == null) return;
        ViewGroup frame = ((VideoDetailAdapter.VideoHolder) holder).getVideoFrame();
        if (frame instanceof FrameLayout) {
            player.attachPlayerView((FrameLayout) frame);
        }
        // When this is the same video and something is still loaded, the player only resumes from
        // its position, and the video is not reported as seen again.
        if (rowVideo.equals(playingVideo) && player.getCurrentVideo() != null) {
            rowVideo.setPlaying(true);
            adapter.updateItems(items);
            player.setPlayWhenReady(true);
            return;
        }
        // The flag moves from the old video to the new one, so only one row at a time shows as
        // playing.
        if (playingVideo != null) playingVideo.setPlaying(false);
        playingVideo = rowVideo;
        rowVideo.setPlaying(true);
        adapter.updateItems(items);
        rowVideo.setFromSource("MC_VIDEO");
        player.prepare(rowVideo);
        player.setPlayWhenReady(true);
        if (presenter != null) {
            presenter.addSeenVideo(rowVideo.getId());
            presenter.markVideoSeen(rowVideo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.setInBackground(false);
        }
        // Replays when the player was playing at pause time, or when nothing has played yet; on
        // the first resume the list may still be empty, and then showVideos posts the play later.
        if ((resumePlaying || playingVideo == null) && videoRecyclerView != null) {
            videoRecyclerView.post(this::playFocusedVideo);
        }
        resumePlaying = false;
    }

    @Override
    public void onPause() {
        if (player != null) {
            // Read before playback is turned off, so a video the user had paused stays paused
            // after resume.
            resumePlaying = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
            player.setInBackground(true);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (videoRecyclerView != null) videoRecyclerView.removeOnScrollListener(scrollListener);
        // Clearing the field makes any playFocusedVideo still posted return at its null check.
        ProviderCache.releaseProvider(playerTag);
        player = null;
        if (presenter != null) presenter.dispose();
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }
}
