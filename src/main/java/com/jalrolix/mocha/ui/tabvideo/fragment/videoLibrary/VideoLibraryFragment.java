/*
 * Shows one video list, saved or watch-later, chosen by a type string passed in the fragment
 * arguments. onCreate injects dependencies, reads the type and builds the adapter. bindContent
 * runs once the layout exists: it binds the views, sets the empty-state texts and the list, then
 * asks the presenter to load videos. The presenter answers through showVideos, which ignores
 * results until the view is ready. Taps and long presses go to the injected video actions, and
 * item-change codes either share an item or become presenter deletions.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.videoLibrary;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.api.util.ShareHelper;
import app.api.util.TabVideoView;
import app.listener.ChangeListener;
import app.media.model.message.SaveOption;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.ui.SwipyRefresh.SwipyRefreshLayout;
import com.jalrolix.mocha.ui.tabvideo.fragment.videoLibrary.adapter.VideoLibraryAdapter;
import com.jalrolix.mocha.ui.tabvideo.viewstub.ViewStubFragment;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreAdapter;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;
import com.jalrolix.mocha.ui.view.load_more.widget.LoadingFooter;

import java.util.ArrayList;

import javax.inject.Inject;

public class VideoLibraryFragment extends ViewStubFragment implements VideoLibraryView,
        VideoLibraryAdapter.VideoActionListener, TabVideoView.Callback, ChangeListener {
    @Inject
    VideoLibraryPresenter presenter;

    @BindView(R.id.recyclerViewVideo)
    RecyclerView recyclerViewVideo;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.swipyRefreshLayoutVideo)
    SwipyRefreshLayout swipyRefreshLayoutVideo;
    @BindView(R.id.rootNotifyNoData)
    View rootNotifyNoData;
    @BindView(R.id.tvNoDataInfo)
    TextView tvNoDataInfo;
    @BindView(R.id.tvAddFavorite)
    TextView tvAddFavorite;
    @BindView(R.id.tvNoDataInfoTitle)
    TextView tvNoDataInfoTitle;
    @BindView(R.id.ivSave)
    ImageView ivSave;
    @BindView(R.id.tvSave)
    TextView tvSave;

    /**
     * Wrapped in a LoadMoreAdapter when attached, so the RecyclerView's own adapter is not this
     * object.
     */
    private VideoLibraryAdapter adapter;
    private Unbinder unbinder;
    /**
     * Stays empty when there are no arguments; any value other than the watch-later one gets the
     * saved-style empty texts.
     */
    private String videoType = "";
    /**
     * Set on long press and read by onComplete, so it holds the last long-pressed video until
     * another replaces it.
     */
    private Video selectedVideo;
    /**
     * Set true by initView and checked by showVideos, so results that arrive before the views are
     * bound are dropped.
     */
    private boolean viewReady = false;

    @Inject
    TabVideoView videoActions;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video_library;
    }

    private void initView() {
        updateEmptyState();
        setupRecyclerView();
        swipyRefreshLayoutVideo.setEnabled(false);
        viewReady = true;
    }

    private void updateEmptyState() {
        // Only the watch-later type gets the watch-later texts and icon; saved, empty and null
        // types all take the else branch.
        if (SaveOption.LATER.VALUE.equals(videoType)) {
            tvNoDataInfoTitle.setText(R.string.video_library_watch_later_empty_title);
            tvNoDataInfo.setText(R.string.video_library_watch_later_empty);
            ivSave.setImageResource(R.drawable.ic_movie_later_option);
            tvSave.setText(getString(R.string.watchLater));
            tvAddFavorite.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_movie_later_option, 0);
        } else {
            tvNoDataInfoTitle.setText(R.string.video_library_saved_empty_title);
            tvNoDataInfo.setText(R.string.video_library_saved_empty);
            ivSave.setImageResource(R.drawable.ic_v5_add_menu);
            tvSave.setText(R.string.save);
            tvAddFavorite.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v5_add_menu, 0);
        }
    }

    /**
     * Builds only the argument bundle, not a fragment; the "TYPE" key must match the one read in
     * onCreate.
     */
    public static Bundle newInstance(String videoType) {
        com.ogaclejapan.smarttablayout.utils.v4.Bundler bundler = new com.ogaclejapan.smarttablayout.utils.v4.Bundler();
        bundler.putString("TYPE", videoType);
        return bundler.get();
    }

    /**
     * Hides the counter for zero or negative counts; 1 uses the singular string and, for example,
     * 3 formats the plural string with 3.
     */
    private void updateTotalCount(int count) {
        if (count < 1) {
            tvCount.setVisibility(View.GONE);
        } else {
            tvCount.setVisibility(View.VISIBLE);
            if (count == 1) {
                tvCount.setText(getString(R.string.total_video, count));
            } else {
                tvCount.setText(getString(R.string.total_videos, count));
            }
        }
    }

    private void setupRecyclerView() {
        LayoutAnimationController animController = AnimationUtils.loadLayoutAnimation(activity,
                R.anim.layout_animation_fall_down);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setInitialPrefetchItemCount(5);
        recyclerViewVideo.setLayoutManager(layoutManager);
        recyclerViewVideo.setAdapter(new LoadMoreAdapter(adapter));
        recyclerViewVideo.setHasFixedSize(true);
        // The fall-down animation set here is replayed by scheduleLayoutAnimation each time
        // showVideos swaps the data.
        recyclerViewVideo.setLayoutAnimation(animController);
        LoadMoreHelper.setFooter(recyclerViewVideo, new LoadingFooter(activity));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills presenter and videoActions, so it must run before either is used.
        injector.injectVideoLibrary(this);
        if (getArguments() != null) {
            videoType = getArguments().getString("TYPE");
        }
        // Built here rather than in bindContent, so one adapter lives as long as the fragment and
        // is reused if the views are bound again.
        adapter = new VideoLibraryAdapter(activity);
        adapter.setListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the presenter from the notifier so later video events no longer reach it.
        presenter.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This is null when the stub was never inflated.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void showVideos(ArrayList<Video> videos) {
        // Also checks the bound views, because unbind nulls them while viewReady stays true.
        if (!viewReady || adapter == null || recyclerViewVideo == null || rootNotifyNoData == null) {
            return;
        }
        adapter.replaceVideos(videos);
        recyclerViewVideo.scheduleLayoutAnimation();
        updateTotalCount(videos.size());
        if (videos.isEmpty()) {
            rootNotifyNoData.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the notice's space in the layout.
            rootNotifyNoData.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onVideoClick(Video video) {
        // Clears the description on the passed Video object itself before handing it to
        // onVideoDownload.
        video.setDescription("");
        videoActions.onVideoDownload(activity, video);
    }

    @Override
    public void onVideoLongClick(Video video) {
        selectedVideo = video;
        // Passes this fragment as the callback; its onComplete then deletes selectedVideo through
        // the presenter.
        videoActions.requestWithCallback(activity, this);
    }

    @Override
    public void onMoreClick(Video video) {
        // Passes this fragment as the change listener, so changes come back through onItemChanged.
        videoActions.showVideoDetail(activity, video, videoType, this);
    }

    @Override
    protected void bindContent(View view, Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields through VideoLibraryFragment_ViewBinding;
        // initView and loadVideos need them set first.
        unbinder = ButterKnife.bind(this, view);
        initView();
        presenter.loadVideos(videoType);
    }

    @Override
    public void onComplete() {
        presenter.deleteVideo(selectedVideo);
    }

    @Override
    public void onItemChanged(Object itemChange, int code) {
        // Ignores null items and any change that arrives after the activity is gone or finishing.
        if (activity == null || activity.isFinishing() || itemChange == null) {
            return;
        }

        // For every code except 654, requireLogin is called when isLogin() reports false, and
        // handling stops there.
        if (code != 654
                && !ApplicationController.getInstance().getAccountBusinessSafe().isLogin()) {
            activity.requireLogin();
            return;
        }
        // 192 shares an item of any type; 658 and 672 delete only when the item is a Video; any
        // other code is ignored.
        if (code == 192) {
            ShareHelper.shareObject(activity, itemChange);
        } else if ((code == 658 || code == 672)
                && itemChange instanceof Video) {
            Video video = (Video) itemChange;
            presenter.deleteVideo(video);
        }
    }
}
