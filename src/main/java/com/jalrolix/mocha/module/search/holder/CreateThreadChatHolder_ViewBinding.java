/*
 * Connects a CreateThreadChatHolder to its view. The title is looked up as optional, and the
 * required layout_root gets a debounced listener that calls onClickItem. unbind clears the title
 * field and that listener, and it may be called only once.
 */
package com.jalrolix.mocha.module.search.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class CreateThreadChatHolder_ViewBinding implements Unbinder {
    private CreateThreadChatHolder target;
    /**
     * The holder has no field for the root, so this is the only reference used to detach its
     * listener in unbind.
     */
    private View viewRoot;

    @UiThread
    public CreateThreadChatHolder_ViewBinding(final CreateThreadChatHolder target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // A layout without layout_root throws here, with a message naming onClickItem.
        view = Utils.findRequiredView(source, R.id.layout_root, "method 'onClickItem'");
        viewRoot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItem();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateThreadChatHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the cleanup makes a repeated unbind throw instead of touching
        // cleared views.
        this.target = null;
        
        target.tvTitle = null;

        viewRoot.setOnClickListener(null);
        viewRoot = null;
    }
}
