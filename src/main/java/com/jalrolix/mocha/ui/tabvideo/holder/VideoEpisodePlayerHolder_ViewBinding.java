/*
 * Wires VideoEpisodePlayerHolder to its layout. layout_root is required and gets a debouncing
 * click listener that calls onClickItem, while cover, title and description are looked up
 * optionally and left null when the layout lacks them. unbind clears all four fields and the root
 * listener, and throws if it is called a second time.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class VideoEpisodePlayerHolder_ViewBinding implements Unbinder {
    private VideoEpisodePlayerHolder target;

    private View layoutRootView;

    @UiThread
    public VideoEpisodePlayerHolder_ViewBinding(VideoEpisodePlayerHolder target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the viewRoot field and the click handler, so both refer to the
        // same view.
        view = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot' and method 'onClickItem'");
        target.viewRoot = view;
        layoutRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItem();
            }
        });
        // Optional lookups return null for an id missing from the layout instead of failing, which
        // matches the @Nullable fields.
        target.ivCover = Utils.findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDescription = Utils.findOptionalViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoEpisodePlayerHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewRoot = null;
        target.ivCover = null;
        target.tvTitle = null;
        target.tvDescription = null;

        // Removing the listener from the stored root view means onClickItem can no longer be
        // reached after unbind.
        layoutRootView.setOnClickListener(null);
        layoutRootView = null;
    }
}
