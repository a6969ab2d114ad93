/*
 * Fills one search-result row for a Film and passes taps on it to the search listener. bindData
 * stores the Film in movie, then writes its name, episode counts, subtitle and narrative flags,
 * duration, view count and poster into whichever views are bound. Every view except viewRoot is
 * optional, so each write is null-checked. Both click handlers read that same movie field, so they
 * do nothing until bindData has seen a Film, and after a rebind they act on the latest one.
 */
package com.jalrolix.mocha.module.search.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.home.model.film.Film;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.search.listener.ChannelSearchListener;
import com.jalrolix.mocha.module.search.listener.SearchCallback;
import com.jalrolix.mocha.module.search.listener.SearchModelListener;

public class MoviesDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {

    @Nullable
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @Nullable
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @Nullable
    @BindView(R.id.tv_current_episode)
    TextView tvCurrentEpisode;
    @Nullable
    @BindView(R.id.tv_total_episode)
    TextView tvTotalEpisode;
    @Nullable
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @Nullable
    @BindView(R.id.tv_narrative)
    TextView tvNarrative;
    @Nullable
    @BindView(R.id.tv_view)
    TextView tvView;
    @Nullable
    @BindView(R.id.tv_duration)
    TextView tvDuration;

    /**
     * Required, unlike the other views, so it is never null-checked here; it is also the target of
     * the row click.
     */
    @BindView(R.id.layout_root)
    View viewRoot;

    /**
     * Whether a click does anything depends on which listener interfaces this object also
     * implements; the two click handlers test for different ones.
     */
    private SearchCallback listener;
    private Film movie;

    public MoviesDetailHolder(View view, Activity activity, SearchCallback listener, int type) {
        super(view);
        this.listener = listener;
    }

    /**
     * Items that are not a Film are ignored, so the views keep their previous contents and movie
     * keeps its previous value.
     */
    public void bindData(Object item, int position, String keySearch) {
        if (item instanceof Film) {
            movie = (Film) item;
            if (tvTitle != null) {
                tvTitle.setText(movie.getName());
            }

            if (tvCurrentEpisode != null) {
                // The text is set even when the view is then hidden; for example, getCurrentFilm()
                // of 0 gives GONE.
                tvCurrentEpisode.setText(tvCurrentEpisode.getResources().getString(R.string.episode_movies, String.valueOf(movie.getCurrentFilm())));
                tvCurrentEpisode.setVisibility(movie.getCurrentFilm() > 0 ? View.VISIBLE : View.GONE);
            }

            if (tvTotalEpisode != null) {
                tvTotalEpisode.setText(tvTotalEpisode.getResources().getString(R.string.total_episodes, movie.getTotalEpisodes()));
                tvTotalEpisode.setVisibility(movie.getTotalEpisodes() > 0 ? View.VISIBLE : View.GONE);
            }

            if (tvSubtitle != null) {
                tvSubtitle.setVisibility(movie.isEncryptionEnabled() ? View.VISIBLE : View.GONE);
            }

            if (tvNarrative != null) {
                tvNarrative.setVisibility(movie.isNarrative() ? View.VISIBLE : View.GONE);
            }

            // Records whether the duration is shown, so the view-count text can be prefixed with a
            // dot icon only when something sits before it.
            boolean hasIcon = false;
            if (tvDuration != null && movie.getDurationMinutes() > 0) {
                hasIcon = true;
                tvDuration.setVisibility(View.VISIBLE);
                tvDuration.setText(tvDuration.getResources().getString(R.string.total_duration_minutes, movie.getDurationMinutes()));
            } else if (tvDuration != null) {
                tvDuration.setVisibility(View.GONE);
            }

            if (tvView != null && movie.getViewCount() > 0) {
                tvView.setVisibility(View.VISIBLE);
                // Picks the singular template for a count of exactly 1 and the plural one for
                // more; a count of 1500 uses video_views with the formatted number.
                String template = movie.getViewCount() <= 1 ?
                        tvView.getContext().getString(R.string.view) :
                        tvView.getContext().getString(R.string.video_views);
                tvView.setText(String.format(template, ListUtils.formatNumber(movie.getViewCount())));
                // With a duration of 95 minutes the dot drawable is set; otherwise the start
                // drawable is cleared, so a recycled row does not keep a stale dot.
                tvView.setCompoundDrawablesRelativeWithIntrinsicBounds(hasIcon ? tvView.getContext().getResources().getDrawable(R.drawable.ic_dot) : null, null, null, null);
            } else if (tvView != null) {
                tvView.setVisibility(View.GONE);
            }

            ImageBusiness.loadPosterHome(movie.getPosterPath(), ivCover);
        }
    }

    @OnClick(R.id.layout_root)
    public void onClickItem() {
        // A row tap is forwarded only to a ChannelSearchListener, as onItemSelected with the bound
        // Film.
        if (listener instanceof ChannelSearchListener) {
            if (movie != null)
                ((ChannelSearchListener) listener).onItemSelected(movie);
        }
    }

    @OnClick(R.id.iv_more)
    public void onClickItemMore() {
        // Requires a SearchModelListener, but the call itself goes through the base
        // SearchCallback's onEvent.
        if (listener instanceof SearchModelListener) {
            if (movie != null)
                listener.onEvent(movie);
        }
    }
}
