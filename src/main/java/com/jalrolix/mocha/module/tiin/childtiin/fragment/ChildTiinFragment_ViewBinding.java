/*
 * Binds ChildTiinFragment to its inflated layout: assigns recyclerView, loadingView and
 * loadingFail from the root, and routes tvLoadFail clicks to loadFailClick through a debouncing
 * listener. unbind clears the fields and the listener exactly once, then defers to the base
 * binding.
 */
package com.jalrolix.mocha.module.tiin.childtiin.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.tiin.base.BaseFragment_ViewBinding;

public class ChildTiinFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ChildTiinFragment target;

    /**
     * tvLoadFail has no field on the fragment, so this reference exists only to remove its click
     * listener in unbind.
     */
    private View viewLoadFail;

    @UiThread
    public ChildTiinFragment_ViewBinding(final ChildTiinFragment target, View source) {
        // Fields declared in BaseFragment are bound first by the base binding.
        super(target, source);

        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
        target.loadingFail = Utils.findRequiredView(source, R.id.loadingFail, "field 'loadingFail'");
        // Throws if tvLoadFail is absent from the layout, naming loadFailClick in the message.
        view = Utils.findRequiredView(source, R.id.tvLoadFail, "method 'loadFailClick'");
        viewLoadFail = view;
        // Debouncing drops rapid repeat taps, so one burst triggers a single retry.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loadFailClick();
            }
        });
    }

    @Override
    public void unbind() {
        ChildTiinFragment target = this.target;
        // A second unbind call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.loadingView = null;
        target.loadingFail = null;

        viewLoadFail.setOnClickListener(null);
        viewLoadFail = null;

        // Base bindings are cleared last, in the reverse order of the constructor.
        super.unbind();
    }
}
