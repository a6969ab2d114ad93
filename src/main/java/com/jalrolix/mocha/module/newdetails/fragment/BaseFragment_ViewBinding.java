/*
 * View binding for BaseFragment: the constructor fills the fragment's optional refresh-layout
 * field from the source view, and unbind nulls it and detaches the binding from the fragment.
 */
package com.jalrolix.mocha.module.newdetails.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class BaseFragment_ViewBinding implements Unbinder {
    private BaseFragment fragment;

    @UiThread
    public BaseFragment_ViewBinding(BaseFragment fragment, View source) {
        this.fragment = fragment;

        // Optional lookup: leaves the field null instead of failing when the layout has no refresh
        // view.
        fragment.layout_refresh = Utils.findOptionalViewAsType(source, R.id.refresh, "field 'layout_refresh'", SwipeRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BaseFragment fragment = this.fragment;
        // A second unbind throws; BaseFragment catches and ignores this exception.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        fragment.layout_refresh = null;
    }
}
