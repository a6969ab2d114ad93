/*
 * Connects a MusicSongHolder to its row view. It finds views by id, fills the holder's fields, and
 * wires layout_root and iv_more clicks to onClickItem and onClickItemMore; unbind undoes this.
 * Those two views are required and fail construction if absent; cover, title and description are
 * optional and may stay null.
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

public class MusicSongHolder_ViewBinding implements Unbinder {
    private MusicSongHolder target;

    private View viewRoot;
    /**
     * Holds iv_more, which is bound only for its click, not as a holder field.
     */
    private View view;

    @UiThread
    public MusicSongHolder_ViewBinding(final MusicSongHolder target, View source) {
        this.target = target;

        // Shadows the field view; this.view is assigned explicitly after the iv_more lookup.
        View view;
        view = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot' and method 'onClickItem'");
        target.viewRoot = view;
        viewRoot = view;
        // Debounced, so a burst of quick taps triggers onClickItem once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItem();
            }
        });
        target.ivCover = Utils.findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDescription = Utils.findOptionalViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);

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
        MusicSongHolder target = this.target;
        // Guards against a second unbind, which would otherwise act on already-cleared state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewRoot = null;
        target.ivCover = null;
        target.tvTitle = null;
        target.tvDescription = null;

        // Removing the listeners releases the anonymous classes that capture target.
        viewRoot.setOnClickListener(null);
        viewRoot = null;

        view.setOnClickListener(null);
        view = null;
    }
}
