/*
 * Binds the activity's Continue button: the constructor finds the required view, casts it into
 * btnContinue and attaches a debouncing listener that forwards clicks to onViewClicked. unbind
 * clears the target, the field and the listener.
 */
package com.jalrolix.mocha.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class ChangeNumberActivity_ViewBinding implements Unbinder {
    private ChangeNumberActivity target;
    private View btnContinueView;

    @UiThread
    public ChangeNumberActivity_ViewBinding(final ChangeNumberActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description if the layout lacks btnContinue.
        view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'onViewClicked'");
        target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", RoundTextView.class);
        btnContinueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeNumberActivity target = this.target;
        // After the first unbind target is null, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.btnContinue = null;
        btnContinueView.setOnClickListener(null);
        btnContinueView = null;
    }
}
