/*
 * Connects a MoviesDetailHolder to its row view. The constructor looks up each view by id, stores
 * it in the holder's fields and attaches click listeners that forward to onClickItem and
 * onClickItemMore; unbind reverses this. layout_root and iv_more are required, so construction
 * fails if a layout lacks either; the other views are looked up as optional and may stay null,
 * which is why the holder null-checks them.
 */
package com.jalrolix.mocha.module.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class MoviesDetailHolder_ViewBinding implements Unbinder {
    private MoviesDetailHolder target;

    /**
     * The two clicked views are kept here so unbind can detach their listeners after the holder's
     * fields are nulled.
     */
    private View viewRoot;
    /**
     * Holds iv_more, which has no holder field and is bound only for its click method.
     */
    private View view;

    @UiThread
    public MoviesDetailHolder_ViewBinding(final MoviesDetailHolder target, View source) {
        this.target = target;

        // This local shadows the field of the same name; the field is set explicitly below.
        View view;
        view = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot' and method 'onClickItem'");
        target.viewRoot = view;
        viewRoot = view;
        // The debouncing listener collapses rapid repeated taps, so onClickItem is not fired
        // several times for one burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItem();
            }
        });
        target.ivCover = Utils.findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvCurrentEpisode = Utils.findOptionalViewAsType(source, R.id.tv_current_episode, "field 'tvCurrentEpisode'", TextView.class);
        target.tvTotalEpisode = Utils.findOptionalViewAsType(source, R.id.tv_total_episode, "field 'tvTotalEpisode'", TextView.class);
        target.tvSubtitle = Utils.findOptionalViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
        target.tvNarrative = Utils.findOptionalViewAsType(source, R.id.tv_narrative, "field 'tvNarrative'", TextView.class);
        target.tvView = Utils.findOptionalViewAsType(source, R.id.tv_view, "field 'tvView'", TextView.class);
        target.tvDuration = Utils.findOptionalViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);

        view = Utils.findRequiredView(source, R.id.iv_more, "method 'onClickItemMore'");
        this.view = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItemMore();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MoviesDetailHolder target = this.target;
        // A second unbind throws rather than failing on already-null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewRoot = null;
        target.ivCover = null;
        target.tvTitle = null;
        target.tvCurrentEpisode = null;
        target.tvTotalEpisode = null;
        target.tvSubtitle = null;
        target.tvNarrative = null;
        target.tvView = null;
        target.tvDuration = null;

        // Detaching the listener drops the anonymous class, which captures target, so the holder
        // is no longer reachable from the view.
        viewRoot.setOnClickListener(null);
        viewRoot = null;

        view.setOnClickListener(null);
        view = null;
    }
}
