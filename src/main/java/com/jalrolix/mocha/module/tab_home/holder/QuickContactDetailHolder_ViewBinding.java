/*
 * ButterKnife binding for QuickContactDetailHolder: the constructor assigns five required views
 * and routes clicks on the root view to the holder's onClickItem, and unbind undoes both. A layout
 * missing any of these ids makes the constructor throw. The root view is also kept in viewSource,
 * so unbind can still remove its click listener after it has cleared the holder's fields.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class QuickContactDetailHolder_ViewBinding implements Unbinder {
    private QuickContactDetailHolder target;

    /**
     * Kept apart from target.viewRoot because unbind nulls the holder's fields before it detaches
     * the listener.
     */
    private View viewSource;

    @UiThread
    public QuickContactDetailHolder_ViewBinding(final QuickContactDetailHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot' and method 'onClickItem'");
        target.viewRoot = view;
        viewSource = view;
        // The listener captures the final target parameter, not the field, so it keeps calling the
        // holder after this.target is cleared until unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItem();
            }
        });
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvViewAll = Utils.findRequiredViewAsType(source, R.id.tv_view_all, "field 'tvViewAll'", TextView.class);
        target.viewAvatar = Utils.findRequiredView(source, R.id.layout_thread_avatar, "field 'viewAvatar'");
    }

    @CallSuper
    @Override
    public void unbind() {
        QuickContactDetailHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewRoot = null;
        target.ivCover = null;
        target.tvTitle = null;
        target.tvViewAll = null;
        target.viewAvatar = null;

        // Detaching here drops the listener's reference to the holder; skipping it would leave
        // clicks still reaching onClickItem.
        viewSource.setOnClickListener(null);
        viewSource = null;
    }
}
