/*
 * Drives a film's detail panel: title, expandable description, IMDb text, like and save icons, and
 * the like, comment, view and publish counters, plus taps on description, like, comment and share.
 * bindVideo stores the video and lays out the text, then updateVideoViews formats each counter on
 * a short-lived thread pool and posts it back through setCountText. setCountText writes a result
 * only if the view and the id still match the held video. The video field is shared by
 * setCountText and every click handler, each of which returns early while it is null, so bindVideo
 * must have succeeded first.
 */
package com.jalrolix.mocha.module.movie.holder;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.utils.TimeUtils;
import com.jalrolix.mocha.ui.view.LinkTextView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FilmDetailHolder implements CountTextCallback, LinkTextView.OnReadMoreListener, LinkTextView.OnLinkListener {


    /**
     * Used for the login prompt, link opening and resources for formatting the publish time.
     */
    private BaseSlidingFragmentActivity activity;
    private Video video;
    /**
     * Optional; share and comment taps are forwarded to it only when it is set.
     */
    private VideoActionListener actionListener;
    @BindView(R.id.frVideo)
    @Nullable
    FrameLayout frVideo;
    @BindView(R.id.frController)
    @Nullable
    FrameLayout frController;

    @BindView(R.id.tvTitle)
    @Nullable
    TextView tvTitle;
    @BindView(R.id.tvNumberSeen)
    @Nullable
    TextView tvNumberSeen;
    @BindView(R.id.tvPublish)
    @Nullable
    TextView tvPublish;
    @BindView(R.id.tv_imdb)
    @Nullable
    TextView tvIMDb;
    @BindView(R.id.tvNumberComment)
    @Nullable
    TextView tvNumberComment;
    @BindView(R.id.tvNumberShare)
    @Nullable
    TextView tvNumberShare;
    @BindView(R.id.tvDescription)
    @Nullable
    LinkTextView tvDescription;

    @BindView(R.id.ivHear)
    @Nullable
    AppCompatImageView ivHear;
    @BindView(R.id.tvNumberHear)
    @Nullable
    TextView tvNumberHear;
    @BindView(R.id.ivSave)
    @Nullable
    AppCompatImageView ivSave;
    @BindView(R.id.rec_film_info)
    @Nullable
    RecyclerView recyclerFilmInfo;

    /**
     * Fields are bound first because the next lines call into tvDescription.
     */
    public FilmDetailHolder(BaseSlidingFragmentActivity activity, View itemView) {
        ButterKnife.bind(this, itemView);
        tvDescription.setOnReadMoreListener(this);
        tvDescription.setOnLinkListener(this);
        this.activity = activity;
    }

    /**
     * The Handler is created on the calling thread, so the formatted text is posted back to that
     * thread while formatting runs on the executor. Weak references stop the pending task from
     * holding the view or the holder; if either is collected, the result is dropped.
     */
    private static void loadTextAsync(TextView textView, final String id, final long number, Executor executor, @NonNull CountTextCallback callback) {
        final Handler handler = new Handler();
        final WeakReference<TextView> viewRef = new WeakReference<>(textView);
        final WeakReference<CountTextCallback> callbackRef = new WeakReference<>(callback);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                final TextView view = viewRef.get();
                final CountTextCallback runCallback = callbackRef.get();
                // Checked both before formatting and again before delivery, since either reference
                // can be cleared in between.
                if (view == null || runCallback == null) {
                    return;
                }
                final String shortTextView;
                shortTextView = ListUtils.formatNumber(number);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TextView view = viewRef.get();
                        CountTextCallback callback = callbackRef.get();
                        if (view == null || callback == null) {
                            return;
                        }
                        // The id travels with the result so setCountText can discard text computed
                        // for a video that has since been replaced.
                        callback.setCountText(view, id, shortTextView);
                    }
                });
            }
        });
    }

    @Override
    public void setCountText(TextView view, String id, String countText) {
        // Results arriving with no video bound or with an empty id are ignored.
        if (video == null || ListUtils.isNullOrEmpty(id)) {
            return;
        }
        // Each branch needs both the exact view and a matching id; a late result for a previous
        // video matches no branch and is dropped.
        if (tvNumberHear == view && ListUtils.isEqual(id, video.getId())) {
            tvNumberHear.setText(countText);
        } else if (tvNumberComment == view && ListUtils.isEqual(id, video.getId())) {
            tvNumberComment.setText(countText);
        } else if (tvNumberShare == view && ListUtils.isEqual(id, video.getId())) {
            // the share count is not displayed
        } else if (tvNumberSeen == view && ListUtils.isEqual(id, video.getId())) {
            // The raw total, not the formatted text, picks the case: zero or less hides the view,
            // exactly 1 uses the view string, more uses the video_views string, e.g. a total of
            // 2500 fills video_views with the formatted count.
            if (video.getTotalView() <= 0) {
                tvNumberSeen.setVisibility(View.GONE);
            } else {
                tvNumberSeen.setVisibility(View.VISIBLE);
                if (video.getTotalView() <= 1) {
                    tvNumberSeen.setText(String.format(ApplicationController.getInstance().getString(R.string.view), countText));
                } else {
                    tvNumberSeen.setText(String.format(ApplicationController.getInstance().getString(R.string.video_views), countText));
                }
            }
        } else if (tvPublish == view && ListUtils.isEqual(id, video.getId())) {
            // countText is not used here; the shown text comes from TimeUtils formatting the
            // publish time, and a time of zero or less hides the view.
            if (video.getPublishTime() > 0) {
                if (tvPublish != null) {
                    tvPublish.setVisibility(View.VISIBLE);
                    tvPublish.setText(TimeUtils.formatTime(activity.getResources(), video.getPublishTime()));
                }
            } else {
                if (tvPublish != null) tvPublish.setVisibility(View.GONE);
            }
        }
    }

    public void bindVideo(@Nullable Video video) {
        // A video without an id is rejected before anything is stored, so the holder keeps showing
        // the previous video.
        if (video == null || ListUtils.isNullOrEmpty(video.getId())) {
            return;
        }
        if (tvDescription == null) {
            return;
        }
        this.video = video;

        // An empty description hides it and shows the info list; otherwise the info list is shown
        // only when the video is not collapsed.
        if (TextUtils.isEmpty(video.getDescription())) {
            tvDescription.setVisibility(View.GONE);
            recyclerFilmInfo.setVisibility(View.VISIBLE);
        } else {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setColorReadMore(R.color.v5_text_2);
            tvDescription.setTextContent(video.getDescription(), video.isCollapse());
            recyclerFilmInfo.setVisibility(video.isCollapse() ? View.GONE : View.VISIBLE);
        }
        tvTitle.setText(video.getTitle());

        updateVideoViews(video);
    }

    /**
     * Redraws the like and save icons and reloads the four counters; the like tap calls it again
     * after changing the counts.
     */
    public void updateVideoViews(@NonNull Video video) {
        if (video == null) return;
        if (ivHear != null) ivHear.setImageResource(video.isLike() ?
                R.drawable.ic_v5_heart_active :
                R.drawable.ic_v5_heart_normal);
        if (ivSave != null) ivSave.setImageResource(video.isSave() ?
                R.drawable.ic_del_option :
                R.drawable.ic_add_option);
        // A new pool is made per call; shutdown below lets the four submitted tasks finish but
        // accepts no further ones.
        ExecutorService executor = Executors.newFixedThreadPool(5);
        loadTextAsync(tvNumberHear, video.getId(), video.getTotalLike(), executor, this);
        loadTextAsync(tvNumberComment, video.getId(), video.getTotalComment(), executor, this);
        loadTextAsync(tvNumberSeen, video.getId(), video.getTotalView(), executor, this);
        loadTextAsync(tvPublish, video.getId(), video.getPublishTime(), executor, this);
        // The IMDb text is shown only when non-empty.
        if (TextUtils.isEmpty(video.getImdb())) {
            tvIMDb.setVisibility(View.GONE);
        } else {
            tvIMDb.setVisibility(View.VISIBLE);
            tvIMDb.setText(video.getImdb());
        }
        // Shutdown the executor
        executor.shutdown();
    }

    public FrameLayout getController() {
        return frController;
    }

    @NonNull
    public ViewGroup getVideoContainer() {
        return frVideo;
    }

    public void hideSaveButton() {
        ivSave.setVisibility(View.GONE);
    }

    public void setActionListener(@Nullable VideoActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * The expanded state is stored on the video itself, so a later bindVideo with the same object
     * keeps the description expanded and the info list visible.
     */
    @Override
    public void expandContent() {
        if (tvDescription == null || video == null) return;
        video.setCollapse(false);
        tvDescription.setTextContent(video.getDescription(), video.isCollapse());
        if (recyclerFilmInfo != null) recyclerFilmInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Type 4 goes to the deep link handler and type 3 to ListUtils.openLink; any other type is
     * ignored.
     */
    @Override
    public void onLinkClicked(String text, int type) {
        if (type == 4) {
            DeeplinkHandler.getInstance().openUrl(activity, text);
        } else if (type == 3) {
            ListUtils.openLink(activity, text);
        }

    }

    @OnClick(R.id.tvDescription)
    public void onDescriptionClicked() {
        expandContent();
    }

    /**
     * Notifies the tab video view before the optional listener; does nothing without a video.
     */
    @OnClick(R.id.llControllerComment)
    public void onLlControllerCommentClicked() {
        if (video == null) return;
        ApplicationController.getInstance().getAppComponent().getTabVideoView().onVideoClick(activity, video);
        if (actionListener != null) actionListener.onComment(video);
    }

    /**
     * Anonymous accounts get the login prompt and nothing changes; otherwise the like flag flips
     * and the count moves by one, e.g. liked at 10 becomes unliked at 9, and the icons and
     * counters are redrawn.
     */
    @OnClick(R.id.llControllerHear)
    public void onLlControllerHearClicked() {
        if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymous()) {
            activity.showLoginPrompt();
            return;
        }
        if (video == null) return;
        video.setLike(!video.isLike());
        video.setTotalLike(video.isLike() ? video.getTotalLike() + 1 : video.getTotalLike() - 1);
        ApplicationController.getInstance().getAppComponent().getVideoApi().deleteVideo(video);
        updateVideoViews(video);
    }

    /**
     * Forwarded only when both the listener and a video are present.
     */
    @OnClick(R.id.llControllerShare)
    public void onLlControllerShareClicked() {
        if (actionListener != null && video != null) actionListener.onShare(video);
    }

    /**
     * Lets the owner handle share and comment; the video passed is never null because the callers
     * check it first.
     */
    public interface VideoActionListener {
        void onShare(@NonNull Video video);

        void onComment(@NonNull Video video);
    }
}
