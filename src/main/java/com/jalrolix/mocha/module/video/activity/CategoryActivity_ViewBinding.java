/*
 * Connects CategoryActivity's views for ButterKnife. The constructor looks up the title text, the
 * line view and the back button in the given root view and stores them in the activity's fields. A
 * click on the back button calls onBackClicked through a debouncing listener. unbind clears those
 * fields and the listener.
 */
package com.jalrolix.mocha.module.video.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class CategoryActivity_ViewBinding implements Unbinder {

    private CategoryActivity target;

    private View backView;

    @UiThread
    public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        backView = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClicked'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call hit the check above and throw.
        this.target = null;

        target.tvTitle = null;
        target.line = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
