/*
 * Opens a video or movie passed as a Serializable intent extra. The injected presenter decides
 * whether the video needs its detail fetched first, then calls showVideo, which puts the matching
 * detail fragment into the container. The player tag and initPlayer flag travel in the same intent
 * and are read only when that fragment is built. A new intent to a running instance goes through
 * the same path.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.api.MovieApi;
import app.home.model.film.Film;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.film.event.UpdateWatchedEvent;
import com.jalrolix.mocha.ui.tabvideo.BaseActivity;
import com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail.MovieDetailFragment;
import com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.VideoDetailFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays a video (VideoDetailFragment) or a movie episode (MovieDetailFragment). The player is
 * looked up in ProviderCache by its tag; initPlayer false keeps one that is already playing, as
 * when the floating popup hands a video back.
 */
public class VideoPlayerActivity extends BaseActivity implements VideoPlayView {
    private static final String EXTRA_VIDEO = "VIDEO";
    private static final String EXTRA_PLAYER_TAG = "PLAYER_TAG";
    private static final String EXTRA_INIT_PLAYER = "initPlayer";

    /**
     * Set by component.injectVideoPlayer in onCreate; it must be set before openVideo runs.
     */
    VideoPlayPresenter presenter;

    public static void start(Context context, Video video, String playerTag, boolean initPlayer) {
        if (context == null || video == null) return;
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO, video);
        intent.putExtra(EXTRA_PLAYER_TAG, playerTag);
        intent.putExtra(EXTRA_INIT_PLAYER, initPlayer);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Plays a movie; it is added to the user's watched movies.
     */
    public static void startFilm(Context context, Film film, String playerTag, boolean initPlayer) {
        if (film == null) return;
        Video video = Film.toVideo(film);
        start(context, video, playerTag, initPlayer);
        // Marks the film watched with no callback, then posts a sticky UpdateWatchedEvent, which
        // also reaches subscribers that register later.
        new MovieApi().setWatched(true, film, null);
        EventBus.getDefault().postSticky(new UpdateWatchedEvent(true));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        component.injectVideoPlayer(this);
        // After recreation the fragment manager restores the detail fragment, so the video is not
        // loaded again.
        if (savedInstanceState == null) {
            openVideo(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes showVideo read the player tag and initPlayer from the new intent, not
        // the old one.
        setIntent(intent);
        openVideo(intent);
    }

    private void openVideo(Intent intent) {
        Video video = intent != null ? (Video) intent.getSerializableExtra(EXTRA_VIDEO) : null;
        if (video == null) {
            finish();
            return;
        }
        presenter.loadVideo(video);
    }

    @Override
    public void showVideo(Video video) {
        // A result that arrives once the activity is no longer alive is dropped.
        if (!alive) return;
        String playerTag = getIntent().getStringExtra(EXTRA_PLAYER_TAG);
        // initPlayer defaults to true when the extra is missing.
        boolean initPlayer = getIntent().getBooleanExtra(EXTRA_INIT_PLAYER, true);
        // A video with a film group counts as a movie even when isMovie is false.
        Fragment fragment = video.isMovie() || video.getFilmGroup() != null
                ? MovieDetailFragment.newInstance(video, playerTag, initPlayer)
                : VideoDetailFragment.newInstance(video, playerTag, initPlayer);
        // commitAllowingStateLoss lets a late presenter result replace the fragment after the
        // state was saved, though that change is then not kept in the saved state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) presenter.dispose();
        super.onDestroy();
    }
}
