/*
 * Connects a DataPackageDetailHolder to its views and wires its submit button. Title, descriptions
 * and root are looked up optionally and may stay null. The submit button is required and also
 * becomes the click target that calls onClickItem. unbind reverses all of this, including removing
 * the click listener.
 */
package com.jalrolix.mocha.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class DataPackageDetailHolder_ViewBinding implements Unbinder {
    private DataPackageDetailHolder target;

    private View clickTarget;

    @UiThread
    public DataPackageDetailHolder_ViewBinding(DataPackageDetailHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvShortDesc = Utils.findOptionalViewAsType(source, R.id.tv_short_desc, "field 'tvShortDesc'", TextView.class);
        target.tvDesc = Utils.findOptionalViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        View view;
        // findRequiredView throws if button_submit is missing, so this is the one view the layout
        // must contain.
        view = Utils.findRequiredView(source, R.id.button_submit, "method 'onClickItem'");
        target.btnSubmit = Utils.castView(view, R.id.button_submit, "field 'btnSubmit'", TextView.class);
        clickTarget = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls
        // onClickItem only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItem();
            }
        });
        target.viewRoot = source.findViewById(R.id.layout_root);
    }

    @Override
    @CallSuper
    public void unbind() {
        DataPackageDetailHolder target = this.target;
        // Unbinding twice is an error, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvShortDesc = null;
        target.tvDesc = null;
        target.btnSubmit = null;
        target.viewRoot = null;

        // Removing the listener stops the button from calling back into the released holder after
        // unbind.
        clickTarget.setOnClickListener(null);
        clickTarget = null;
    }
}
