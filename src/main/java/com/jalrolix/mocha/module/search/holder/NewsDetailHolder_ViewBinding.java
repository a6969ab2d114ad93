/*
 * Connects a NewsDetailHolder to its row view. It finds views by id, fills the holder's fields,
 * and wires layout_root and iv_more clicks to the holder's two click methods; unbind reverses
 * this. Only those two clicked views are required; cover, title, description, source, date and dot
 * are optional and may stay null, which matches the holder's null checks.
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

public class NewsDetailHolder_ViewBinding implements Unbinder {
    private NewsDetailHolder target;

    private View viewRoot;
    /**
     * Holds iv_more, bound only for onClickItemMore.
     */
    private View view;

    @UiThread
    public NewsDetailHolder_ViewBinding(final NewsDetailHolder target, View source) {
        this.target = target;

        // Shadows the field view; the field is set explicitly after the iv_more lookup.
        View view;
        view = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot' and method 'onClickItem'");
        target.viewRoot = view;
        viewRoot = view;
        // Debounced, so rapid repeated taps on the row fire onClickItem once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItem();
            }
        });
        target.ivCover = Utils.findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDescription = Utils.findOptionalViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
        target.tvSource = Utils.findOptionalViewAsType(source, R.id.tv_source, "field 'tvSource'", TextView.class);
        target.tvCreatedDate = Utils.findOptionalViewAsType(source, R.id.tv_created_date, "field 'tvCreatedDate'", TextView.class);
        target.tvDot = Utils.findOptionalViewAsType(source, R.id.tv_fixed_dot, "field 'tvDot'", TextView.class);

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
        NewsDetailHolder target = this.target;
        // A second unbind throws instead of silently repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewRoot = null;
        target.ivCover = null;
        target.tvTitle = null;
        target.tvDescription = null;
        target.tvSource = null;
        target.tvCreatedDate = null;
        target.tvDot = null;

        // Clearing the listeners drops the anonymous classes' reference to target.
        viewRoot.setOnClickListener(null);
        viewRoot = null;

        view.setOnClickListener(null);
        view = null;
    }
}
