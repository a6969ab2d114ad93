/*
 * Binds AVNOManagerFragmentNew to its layout in the ButterKnife binding form. The constructor
 * looks up each view by id, stores it in the fragment's fields and hooks the active and top-up
 * buttons to onViewClicked. unbind undoes this by clearing the fields and the two click listeners,
 * and it may run only once per binding. The fragment gets this binding from ButterKnife.bind and
 * calls unbind from onDestroyView.
 */
package com.jalrolix.mocha.fragment.avno;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class AVNOManagerFragmentNew_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled; unbind sets it to null, and that null marks the binding as
     * cleared.
     */
    private AVNOManagerFragmentNew target;

    /**
     * Kept so unbind can remove the click listeners, whose anonymous classes hold the fragment.
     */
    private View activeClickView;
    private View topUpClickView;

    @UiThread
    public AVNOManagerFragmentNew_ViewBinding(AVNOManagerFragmentNew target, View source) {
        this.target = target;

        // Each required lookup throws an exception naming the field when the view is missing or
        // has another type, so a layout without one of these ids cannot bind.
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", CircleImageView.class);
        target.tvAvatarName = Utils.findRequiredViewAsType(source, R.id.tvAvatarName, "field 'tvAvatarName'", TextView.class);
        target.frameAvatar = Utils.findRequiredViewAsType(source, R.id.frameAvatar, "field 'frameAvatar'", FrameLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvNumberAVNO = Utils.findRequiredViewAsType(source, R.id.tvNumberAVNO, "field 'tvNumberAVNO'", TextView.class);
        target.llInfoUser = Utils.findRequiredViewAsType(source, R.id.llInfoUser, "field 'llInfoUser'", LinearLayout.class);
        View view;
        // The view is found and cast in two steps because the same view also receives the click
        // listener below.
        view = Utils.findRequiredView(source, R.id.tvActive, "field 'tvActive' and method 'onViewClicked'");
        target.tvActive = Utils.castView(view, R.id.tvActive, "field 'tvActive'", RoundTextView.class);
        activeClickView = view;
        // The debouncing listener drops repeated clicks that come in quick succession, so a fast
        // double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvAccountBalance = Utils.findRequiredViewAsType(source, R.id.tvAccountBalance, "field 'tvAccountBalance'", TextView.class);
        target.rvInfoPackage = Utils.findRequiredViewAsType(source, R.id.rvInfoPackage, "field 'rvInfoPackage'", RecyclerView.class);
        target.llInfoPackage = Utils.findRequiredViewAsType(source, R.id.llInfoPackage, "field 'llInfoPackage'", LinearLayout.class);
        target.rvPackage = Utils.findRequiredViewAsType(source, R.id.rvPackage, "field 'rvPackage'", RecyclerView.class);
        target.llPackage = Utils.findRequiredViewAsType(source, R.id.llPackage, "field 'llPackage'", LinearLayout.class);
        target.rvPrice = Utils.findRequiredViewAsType(source, R.id.rvPrice, "field 'rvPrice'", RecyclerView.class);
        target.llPrice = Utils.findRequiredViewAsType(source, R.id.llPrice, "field 'llPrice'", LinearLayout.class);
        target.viewParent = Utils.findRequiredViewAsType(source, R.id.view_parent, "field 'viewParent'", NestedScrollView.class);
        view = Utils.findRequiredView(source, R.id.tvTopUp, "field 'tvTopUp' and method 'onViewClicked'");
        target.tvTopUp = Utils.castView(view, R.id.tvTopUp, "field 'tvTopUp'", RoundTextView.class);
        topUpClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The dividers are plain Views, so they need no cast.
        target.viewDividerPlan = Utils.findRequiredView(source, R.id.viewDividerPlan, "field 'viewDividerPlan'");
        target.viewDividerPayAs = Utils.findRequiredView(source, R.id.viewDividerPayAs, "field 'viewDividerPayAs'");
    }

    @CallSuper
    @Override
    public void unbind() {
        AVNOManagerFragmentNew target = this.target;
        // A second unbind throws here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding counts as released even while the rest of this
        // method runs.
        this.target = null;

        target.ivAvatar = null;
        target.tvAvatarName = null;
        target.frameAvatar = null;
        target.tvName = null;
        target.tvNumberAVNO = null;
        target.llInfoUser = null;
        target.tvActive = null;
        target.tvAccountBalance = null;
        target.rvInfoPackage = null;
        target.llInfoPackage = null;
        target.rvPackage = null;
        target.llPackage = null;
        target.rvPrice = null;
        target.llPrice = null;
        target.viewParent = null;
        target.tvTopUp = null;
        target.viewDividerPlan = null;
        target.viewDividerPayAs = null;

        // Removing the listeners drops the references their anonymous classes keep to the
        // fragment.
        activeClickView.setOnClickListener(null);
        activeClickView = null;
        topUpClickView.setOnClickListener(null);
        topUpClickView = null;
    }
}
