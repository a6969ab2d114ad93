/*
 * Connects TiinDetailHolder's fields to views in its row layout and routes taps on the row and the
 * more icon to onClickItem and onClickItemMore, each through a debounced listener. unbind must be
 * called at most once; it nulls the fields and detaches both listeners.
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

public class TiinDetailHolder_ViewBinding implements Unbinder {
    private TiinDetailHolder target;

    private View layoutRootView;
    private View moreView;

    @UiThread
    public TiinDetailHolder_ViewBinding(final TiinDetailHolder target, View source) {
        this.target = target;

        View view;
        // layout_root is a required view; a layout without it makes this lookup throw rather than
        // return null.
        view = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot' and method 'onClickItem'");
        target.viewRoot = view;
        layoutRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItem();
            }
        });
        // Each optional view is null when its id is absent from the layout.
        target.ivCover = Utils.findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDescription = Utils.findOptionalViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
        target.tvSource = Utils.findOptionalViewAsType(source, R.id.tv_source, "field 'tvSource'", TextView.class);
        target.tvCreatedDate = Utils.findOptionalViewAsType(source, R.id.tv_created_date, "field 'tvCreatedDate'", TextView.class);
        target.tvDot = Utils.findOptionalViewAsType(source, R.id.tv_fixed_dot, "field 'tvDot'", TextView.class);
        // iv_more is required even though no field holds it; only moreView keeps it, so unbind can
        // remove its listener.
        view = Utils.findRequiredView(source, R.id.iv_more, "method 'onClickItemMore'");
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItemMore();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TiinDetailHolder target = this.target;
        // Calling unbind again after bindings are cleared throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewRoot = null;
        target.ivCover = null;
        target.tvTitle = null;
        target.tvDescription = null;
        target.tvSource = null;
        target.tvCreatedDate = null;
        target.tvDot = null;

        layoutRootView.setOnClickListener(null);
        layoutRootView = null;
        moreView.setOnClickListener(null);
        moreView = null;
    }
}
