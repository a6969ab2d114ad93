/*
 * Wires an MVDetailHolder to its layout. The required root becomes viewRoot and calls onClickItem,
 * while the cover, title, description and view-all views are optional and may stay null. The
 * required iv_more view gets a listener for onClickItemMore but is not stored in the holder.
 * unbind may run only once and clears the holder's fields and both listeners.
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

public class MVDetailHolder_ViewBinding implements Unbinder {
    private MVDetailHolder target;

    private View viewLayoutRoot;
    /**
     * The only reference to the more icon, kept so that unbind can detach its listener.
     */
    private View viewMore;

    @UiThread
    public MVDetailHolder_ViewBinding(final MVDetailHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot' and method 'onClickItem'");
        target.viewRoot = view;
        viewLayoutRoot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItem();
            }
        });
        // Optional lookups return null when the id is missing, which matches the holder's
        // @Nullable fields.
        target.ivCover = Utils.findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDescription = Utils.findOptionalViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
        target.tvViewAll = Utils.findOptionalViewAsType(source, R.id.tv_view_all, "field 'tvViewAll'", TextView.class);
        // Required, so a layout without iv_more throws here even though no holder field refers to
        // it.
        view = Utils.findRequiredView(source, R.id.iv_more, "method 'onClickItemMore'");
        viewMore = view;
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
        MVDetailHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated unbind throw.
        this.target = null;

        target.viewRoot = null;
        target.ivCover = null;
        target.tvTitle = null;
        target.tvDescription = null;
        target.tvViewAll = null;

        viewLayoutRoot.setOnClickListener(null);
        viewLayoutRoot = null;
        // The listener captures the holder, so it is removed before the reference is dropped.
        viewMore.setOnClickListener(null);
        viewMore = null;

    }
}
