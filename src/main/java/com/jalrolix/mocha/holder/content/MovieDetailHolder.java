/*
 * Fills one movie row of a RecyclerView from whichever model object the adapter passes in, and
 * forwards taps on the row to a HeaderFooterBinder. bind stores the object, hides the progress
 * bar, and then picks a bind method by runtime type. TabHomeModel and MovieTabItem are unwrapped
 * to the Content or Film they hold. Each bind method sets the title and cover and decides, for
 * each optional view, whether to fill and show it or hide it. The roundCover and category fields
 * are set through chained setters and read on every later bind, so they must be set before bind
 * for it to use them.
 */
package com.jalrolix.mocha.holder.content;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.listener.DebouncedClickListener;
import app.listener.HeaderFooterBinder;
import app.home.model.film.WatchedFilm;
import app.home.model.film.Film;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.helper.AppBarHelper;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.category.wrapper.MovieTabItem;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.TimeUtils;
import com.jalrolix.mocha.module.tabhome.model.Content;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;
import com.jalrolix.mocha.ui.androidtagview.TagContainerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * View holder for one movie row that accepts several model types (Content, TabHomeModel, Video,
 * Film, MovieTabItem, WatchedFilm). Every view except viewRoot is optional, so each bind step
 * checks for null and one holder can serve layouts that leave out some of these views.
 */
public class MovieDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {

    /**
     * The only required view. The constructor that takes a width resizes it, and tapping it
     * reports the bound item through onBindFooter.
     */
    @BindView(R.id.layout_root)
    View viewRoot;

    @BindView(R.id.iv_cover)
    @Nullable
    ImageView ivCover;

    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;

    @BindView(R.id.tv_desc)
    @Nullable
    TextView tvDesc;

    @BindView(R.id.tv_total_view)
    @Nullable
    TextView tvTotalView;

    @BindView(R.id.tv_duration)
    @Nullable
    TextView tvDuration;

    /**
     * A tap on this optional view reports the bound item through onBindHeader.
     */
    @BindView(R.id.button_option)
    @Nullable
    View btnOption;

    /**
     * A tap on this optional view reports the bound item through onBindEmpty.
     */
    @BindView(R.id.iv_like)
    @Nullable
    View ivLike;

    @BindView(R.id.tag_view)
    @Nullable
    TagContainerLayout tagContainerLayout;

    /**
     * Only bindProgressItem can make this visible, and only for a positive duration.
     */
    @BindView(R.id.progress_bar)
    @Nullable
    ProgressBar progressBar;

    /**
     * Taken from the activity in both constructors and used for every string and for the dot
     * drawable.
     */
    private Resources resources;
    /**
     * The last object passed to bind, read by the click listeners at tap time. It is null until
     * the first bind, and while it is null taps do nothing.
     */
    private Object item;
    /**
     * When true, covers load with loadPosterImage; otherwise they load with loadImage. For Film,
     * Video and WatchedFilm this also switches between the poster path and the image path.
     */
    private boolean roundCover = false;
    /**
     * Read only by the Film branch of bind. Null, or any value other than the three listed there,
     * selects bindSeries.
     */
    private String category = null;

    /**
     * Listeners are attached once here, not in bind. They read the item field when tapped, so they
     * always act on whatever object the holder was last bound to.
     */
    public MovieDetailHolder(View itemView, Activity activity, HeaderFooterBinder headerFooterBinder) {
        super(itemView);
        resources = activity.getResources();
        bindClickListeners(headerFooterBinder);
    }

    /**
     * Same as the first constructor, but a positive widthMovieItem overrides the root's layout
     * width in pixels: 300 makes the row 300 px wide. Zero or a negative value keeps the width
     * from the layout.
     */
    public MovieDetailHolder(View view, Activity activity, HeaderFooterBinder headerFooterBinder, int widthMovieItem) {
        super(view);
        resources = activity.getResources();
        bindClickListeners(headerFooterBinder);

        if (widthMovieItem > 0) {
            ViewGroup.LayoutParams layoutParams = viewRoot.getLayoutParams();
            layoutParams.width = widthMovieItem;
            viewRoot.setLayoutParams(layoutParams);
            viewRoot.requestLayout();
        }
    }

    /**
     * Binds a Film. showPublish records whether the description line ended up visible, so that the
     * view count gets a leading dot only when a description comes before it.
     */
    private void bindSeries(Film item) {
        boolean showPublish = false;
        int totalEpisodes = item.getTotalEpisodes();
        if (tvTitle != null) {
            tvTitle.setText(item.getName());
        }
        if (tvDesc != null) {
            int durationMinutes = item.getDurationMinutes();
            // Example: a series with 12 episodes shows total_episodes with 12. A non-series, or a
            // series with one episode, running 95 minutes shows total_duration_minutes with 95.
            // With 0 minutes the line is hidden.
            if (item.isSeries() && totalEpisodes > 1) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(resources.getString(R.string.total_episodes, (totalEpisodes)));
                showPublish = true;

            } else {
                if (durationMinutes <= 0) {
                    tvDesc.setVisibility(View.GONE);
                } else {
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDesc.setText(resources.getString(R.string.total_duration_minutes, (durationMinutes)));
                    showPublish = true;
                }
            }
        }

        if (tvTotalView != null) {
            int totalView = item.getViewCount();
            if (totalView > 0) {
                tvTotalView.setVisibility(View.VISIBLE);

                // A count of exactly 1 uses the singular view string and any larger count uses
                // video_views. Both are format strings that receive the number as formatted by
                // ListUtils.formatNumber.
                tvTotalView.setText(String.format(totalView == 1 ? resources.getString(R.string.view)
                        : resources.getString(R.string.video_views), ListUtils.formatNumber(totalView)));

                // Passing null when there is no description also clears a dot left by an earlier
                // bind of this reused view.
                tvTotalView.setCompoundDrawablesRelativeWithIntrinsicBounds(showPublish ? resources.getDrawable(R.drawable.ic_dot) : null, null, null, null);
            } else {
                tvTotalView.setVisibility(View.GONE);
            }
        }

        if (tvDuration != null) {
            int durationSeconds = item.getDurationSeconds();
            if (durationSeconds > 0) {
                tvDuration.setText(TimeUtils.formatDuration(durationSeconds));
                tvDuration.setVisibility(View.VISIBLE);

            } else {
                tvDuration.setVisibility(View.GONE);
            }
        }
        if (tagContainerLayout != null) {
            // Tags are cleared first because the holder is reused. listTag and listTagStyle are
            // filled in step, so each label matches the style at the same index.
            tagContainerLayout.removeAllTags();
            List listTagStyle = new ArrayList<>();
            List<String> listTag = new ArrayList<>();


            // The episode tag needs more than one episode and a current episode above 0. For
            // example, 10 of 10 shows the full-set label and 4 of 10 shows the episode label with
            // 4.
            if (totalEpisodes > 1 && item.getCurrentFilm() > 0) {
                if (totalEpisodes == item.getCurrentFilm()) {
                    listTag.add(resources.getString(R.string.movies_full_set));
                    listTagStyle.add(AppBarHelper.FULL_SET_TAG);
                } else {
                    listTag.add(resources.getString(R.string.episode_movies, String.valueOf(item.getCurrentFilm())));
                    listTagStyle.add(AppBarHelper.EPISODE_TAG);
                }
            }


            // Here the subtitle tag depends on isEncryptionEnabled.
            if (item.isEncryptionEnabled()) {
                listTag.add(resources.getString(R.string.subtitle));
                listTagStyle.add(AppBarHelper.SUBTITLE_TAG);
            }

            if (item.isNarrative()) {
                listTag.add(resources.getString(R.string.narrative));
                listTagStyle.add(AppBarHelper.NARRATIVE_TAG);
            }


            // With no tags the whole tag row is hidden rather than shown empty.
            if (listTag.isEmpty()) {
                tagContainerLayout.setVisibility(View.GONE);
            } else {
                tagContainerLayout.setVisibility(View.VISIBLE);
                tagContainerLayout.setTags(listTag, listTagStyle);
            }
        }

        if (roundCover) {
            ImageBusiness.loadPosterImage(item.getPosterPath(), ivCover);
        } else {
            ImageBusiness.loadImage(item.getImagePath(), ivCover);
        }
    }

    /**
     * Binds a watched-film entry. Only the title, duration, progress bar and cover are filled. The
     * description, view count and tags are hidden so that values from an earlier bind of this
     * reused view do not stay on screen.
     */
    private void bindProgressItem(WatchedFilm item) {
        if (tvTitle != null) {
            tvTitle.setText(item.getTitle());
        }

        if (tvDesc != null) {
            tvDesc.setVisibility(View.GONE);
        }

        if (tvTotalView != null) {
            tvTotalView.setVisibility(View.GONE);
        }


        // Read outside the null checks because both the duration label and the progress bar use
        // it.
        int durationSeconds = item.getDuration();
        if (tvDuration != null) {
            if (durationSeconds > 0) {
                tvDuration.setText(TimeUtils.formatDuration(durationSeconds));
                tvDuration.setVisibility(View.VISIBLE);

            } else {
                tvDuration.setVisibility(View.GONE);
            }
        }

        if (progressBar != null) {
            if (durationSeconds > 0) {
                // setMax comes before setProgress because ProgressBar clamps progress to the
                // current max, and setting progress first could cut it to the previous item's max.
                // For example, max 3600 with progress 900 fills a quarter of the bar.
                progressBar.setMax(durationSeconds);
                progressBar.setProgress(item.getProgress());
                progressBar.setVisibility(View.VISIBLE);

            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        if (tagContainerLayout != null) {
            tagContainerLayout.setVisibility(View.GONE);
        }

        if (roundCover) {
            ImageBusiness.loadPosterImage(item.getPosterPath(), ivCover);
        } else {
            ImageBusiness.loadImage(item.getImagePath(), ivCover);
        }
    }

    /**
     * Binds a Video. The title prefers the film group's name, then the video's own title, and
     * otherwise falls back to an empty string so a reused row never keeps an old title.
     */
    private void bindVideo(Video item) {
        if (tvTitle != null) {
            if (item.getFilmGroup() != null && !TextUtils.isEmpty(item.getFilmGroup().getGroupName())) {
                tvTitle.setText(item.getFilmGroup().getGroupName());
            } else if (!TextUtils.isEmpty(item.getTitle())) {
                tvTitle.setText(item.getTitle());
            } else {
                tvTitle.setText("");
            }
        }
        boolean showPublish = false;
        if (tvDesc != null) {
            // Same description rule as bindSeries but without a series check: any episode count
            // above 1 shows the episode text.
            long totalEpisodes = item.getTotalEpisodes();
            int durationMinutes = item.getDurationMinutes();
            if (totalEpisodes > 1) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(resources.getString(R.string.total_episodes, (totalEpisodes)));
                showPublish = true;

            } else {
                if (durationMinutes <= 0) {
                    tvDesc.setVisibility(View.GONE);
                } else {
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDesc.setText(resources.getString(R.string.total_duration_minutes, (durationMinutes)));
                    showPublish = true;
                }
            }
        }

        if (tvTotalView != null) {
            long totalView = item.getTotalView();
            if (totalView > 0) {
                tvTotalView.setVisibility(View.VISIBLE);

                tvTotalView.setText(String.format(totalView == 1 ? resources.getString(R.string.view)
                        : resources.getString(R.string.video_views), ListUtils.formatNumber(totalView)));

                tvTotalView.setCompoundDrawablesRelativeWithIntrinsicBounds(showPublish ? resources.getDrawable(R.drawable.ic_dot) : null, null, null, null);
            } else {
                tvTotalView.setVisibility(View.GONE);
            }
        }

        // Video rows never show the duration label.
        if (tvDuration != null) {
            tvDuration.setVisibility(View.GONE);
        }

        if (tagContainerLayout != null) {
            tagContainerLayout.removeAllTags();
            List listTagStyle = new ArrayList<>();
            List<String> listTag = new ArrayList<>();

            // The episode tag text is the group's current-video string itself, not a formatted
            // resource. With no group, an empty string is checked instead.
            String currentVideo = item.getFilmGroup() != null ? item.getFilmGroup().getCurrentVideo() : "";
            if (ListUtils.notEmpty(currentVideo)) {
                listTag.add(currentVideo);
                listTagStyle.add(AppBarHelper.EPISODE_TAG);
            }

            if (item.isSubtitleFilm()) {
                listTag.add(resources.getString(R.string.subtitle));
                listTagStyle.add(AppBarHelper.SUBTITLE_TAG);
            }

            if (item.isNarrativeFilm()) {
                listTag.add(resources.getString(R.string.narrative));
                listTagStyle.add(AppBarHelper.NARRATIVE_TAG);
            }


            if (listTag.isEmpty()) {
                tagContainerLayout.setVisibility(View.GONE);
            } else {
                tagContainerLayout.setVisibility(View.VISIBLE);
                tagContainerLayout.setTags(listTag, listTagStyle);
            }
        }

        if (roundCover) {
            ImageBusiness.loadPosterImage(item.getPosterPath(), ivCover);
        } else {
            ImageBusiness.loadImage(item.getImagePath(), ivCover);
        }
    }

    /**
     * Binds a Content item. The episode count comes from getTotalChapter and, as in bindVideo, the
     * description does not check a series flag.
     */
    private void bindFilmItem(Content item) {
        if (tvTitle != null) {
            tvTitle.setText(item.getName());
        }

        boolean showPublish = false;
        long totalEpisodes = item.getTotalChapter();

        if (tvDesc != null) {
            int durationMinutes = item.getDurationMinutes();
            if (totalEpisodes > 1) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(resources.getString(R.string.total_episodes, (totalEpisodes)));
                showPublish = true;

            } else {
                if (durationMinutes <= 0) {
                    tvDesc.setVisibility(View.GONE);
                } else {
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDesc.setText(resources.getString(R.string.total_duration_minutes, (durationMinutes)));
                    showPublish = true;
                }
            }
        }

        if (tvTotalView != null) {
            long totalView = item.getTotalView();
            if (totalView > 0) {
                tvTotalView.setVisibility(View.VISIBLE);

                tvTotalView.setText(String.format(totalView == 1 ? resources.getString(R.string.view)
                        : resources.getString(R.string.video_views), ListUtils.formatNumber(totalView)));

                tvTotalView.setCompoundDrawablesRelativeWithIntrinsicBounds(showPublish ? resources.getDrawable(R.drawable.ic_dot) : null, null, null, null);
            } else {
                tvTotalView.setVisibility(View.GONE);
            }
        }

        if (tvDuration != null) {
            int durationSeconds = item.getDurationSeconds();
            if (durationSeconds > 0) {
                tvDuration.setText(TimeUtils.formatDuration(durationSeconds));
                tvDuration.setVisibility(View.VISIBLE);

            } else {
                tvDuration.setVisibility(View.GONE);
            }
        }

        if (tagContainerLayout != null) {
            tagContainerLayout.removeAllTags();
            List listTagStyle = new ArrayList<>();
            List<String> listTag = new ArrayList<>();


            // Both cases need more than one chapter and a non-empty chapter string. When the
            // chapter number equals the total (8 of 8), the full-set label is shown. Otherwise the
            // episode label is filled with the getChapter string, not with the number.
            if (totalEpisodes > 1 && ListUtils.notEmpty(item.getChapter())) {
                if (totalEpisodes == item.getChapterNumber()) {
                    listTag.add(resources.getString(R.string.movies_full_set));
                    listTagStyle.add(AppBarHelper.FULL_SET_TAG);
                } else {
                    listTag.add(resources.getString(R.string.episode_movies, item.getChapter()));
                    listTagStyle.add(AppBarHelper.EPISODE_TAG);
                }
            }

            // Here the subtitle tag depends on isFeatured.
            if (item.isFeatured()) {
                listTag.add(resources.getString(R.string.subtitle));
                listTagStyle.add(AppBarHelper.SUBTITLE_TAG);
            }

            if (item.isNarrative()) {
                listTag.add(resources.getString(R.string.narrative));
                listTagStyle.add(AppBarHelper.NARRATIVE_TAG);
            }


            if (listTag.isEmpty()) {
                tagContainerLayout.setVisibility(View.GONE);
            } else {
                tagContainerLayout.setVisibility(View.VISIBLE);
                tagContainerLayout.setTags(listTag, listTagStyle);
            }
        }

        // Both branches load getImage, so roundCover only changes which loader is used.
        if (roundCover) {
            ImageBusiness.loadPosterImage(item.getImage(), ivCover);
        } else {
            ImageBusiness.loadImage(item.getImage(), ivCover);
        }
    }

    /**
     * Same as bindSeries except for the description: it shows the episode count for a series with
     * more than one episode and is otherwise hidden, with no fallback to minutes. As a result, a
     * single film's view count never gets the dot.
     */
    private void bindSeriesCompact(Film item) {
        boolean showPublish = false;
        int totalEpisodes = item.getTotalEpisodes();
        if (tvTitle != null) {
            tvTitle.setText(item.getName());
        }
        if (tvDesc != null) {
            if (item.isSeries() && totalEpisodes > 1) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(resources.getString(R.string.total_episodes, (totalEpisodes)));
                showPublish = true;

            } else {
                tvDesc.setVisibility(View.GONE);
            }
        }

        if (tvTotalView != null) {
            int totalView = item.getViewCount();
            if (totalView > 0) {
                tvTotalView.setVisibility(View.VISIBLE);

                tvTotalView.setText(String.format(totalView == 1 ? resources.getString(R.string.view)
                        : resources.getString(R.string.video_views), ListUtils.formatNumber(totalView)));

                tvTotalView.setCompoundDrawablesRelativeWithIntrinsicBounds(showPublish ? resources.getDrawable(R.drawable.ic_dot) : null, null, null, null);
            } else {
                tvTotalView.setVisibility(View.GONE);
            }
        }

        if (tvDuration != null) {
            int durationSeconds = item.getDurationSeconds();
            if (durationSeconds > 0) {
                tvDuration.setText(TimeUtils.formatDuration(durationSeconds));
                tvDuration.setVisibility(View.VISIBLE);

            } else {
                tvDuration.setVisibility(View.GONE);
            }
        }
        if (tagContainerLayout != null) {
            tagContainerLayout.removeAllTags();
            List listTagStyle = new ArrayList<>();
            List<String> listTag = new ArrayList<>();


            if (totalEpisodes > 1 && item.getCurrentFilm() > 0) {
                if (totalEpisodes == item.getCurrentFilm()) {
                    listTag.add(resources.getString(R.string.movies_full_set));
                    listTagStyle.add(AppBarHelper.FULL_SET_TAG);
                } else {
                    listTag.add(resources.getString(R.string.episode_movies, String.valueOf(item.getCurrentFilm())));
                    listTagStyle.add(AppBarHelper.EPISODE_TAG);
                }
            }


            if (item.isEncryptionEnabled()) {
                listTag.add(resources.getString(R.string.subtitle));
                listTagStyle.add(AppBarHelper.SUBTITLE_TAG);
            }

            if (item.isNarrative()) {
                listTag.add(resources.getString(R.string.narrative));
                listTagStyle.add(AppBarHelper.NARRATIVE_TAG);
            }


            if (listTag.isEmpty()) {
                tagContainerLayout.setVisibility(View.GONE);
            } else {
                tagContainerLayout.setVisibility(View.VISIBLE);
                tagContainerLayout.setTags(listTag, listTagStyle);
            }
        }

        if (roundCover) {
            ImageBusiness.loadPosterImage(item.getPosterPath(), ivCover);
        } else {
            ImageBusiness.loadImage(item.getImagePath(), ivCover);
        }
    }


    /**
     * Each listener checks both the stored item and the binder at tap time, and drops the tap if
     * either is null. The callbacks receive getAdapterPosition() as it is at the tap, which can
     * differ from the position given to bind if the list has changed since.
     */
    private void bindClickListeners(@Nullable final HeaderFooterBinder headerFooterBinder) {
        if (viewRoot != null) {
            viewRoot.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (item != null && headerFooterBinder != null) {
                        headerFooterBinder.onBindFooter(item, getAdapterPosition());
                    }
                }
            });
        }

        if (btnOption != null) {
            btnOption.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (item != null && headerFooterBinder != null) {
                        headerFooterBinder.onBindHeader(item, getAdapterPosition());
                    }
                }
            });
        }

        if (ivLike != null) {
            ivLike.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (item != null && headerFooterBinder != null) {
                        headerFooterBinder.onBindEmpty(item, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public void bind(Object object, int position) {
        // The raw object is stored before dispatch. For TabHomeModel and MovieTabItem, clicks
        // therefore report the wrapper, not the inner content. An unrecognised type is still
        // stored, but no view other than the progress bar is updated.
        item = object;
        // Hidden first because only bindProgressItem can show it. Without this, another type bound
        // into a reused row would keep a bar from an earlier WatchedFilm.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (object instanceof Content) {
            bindFilmItem((Content) object);
        } else if (object instanceof TabHomeModel) {
            TabHomeModel tabHomeModel = (TabHomeModel) object;
            // A TabHomeModel holding anything other than Content leaves the views as they were,
            // while item still points at the wrapper.
            if (tabHomeModel.getObject() instanceof Content) {
                bindFilmItem((Content) tabHomeModel.getObject());
            }
        } else if (object instanceof Video) {
            bindVideo((Video) object);
        } else if (object instanceof Film) {
            // These categories show the episode count without the duration fallback
            if (category != null && (category.equals("-5") ||
                    category.equals("-7") ||
                    category.equals("-8"))) {
                bindSeriesCompact((Film) object);
            } else {
                bindSeries((Film) object);
            }
        } else if (object instanceof MovieTabItem) {
            // MovieTabItem content always goes through bindSeries, whatever category is set.
            MovieTabItem item = (MovieTabItem) object;
            if (item.getContent() instanceof Film) {
                bindSeries((Film) item.getContent());
            }
        } else if (object instanceof WatchedFilm) {
            bindProgressItem((WatchedFilm) object);
        }
    }

    /**
     * Returns this for chaining. It only affects Film items bound after the call.
     */
    public MovieDetailHolder setCategory(String category) {
        this.category = category;
        return this;
    }

    /**
     * Returns this for chaining. It only affects binds made after the call.
     */
    public MovieDetailHolder setRoundCover(boolean roundCover) {
        this.roundCover = roundCover;
        return this;
    }
}
