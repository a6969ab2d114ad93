/*
 * Fills FilterFragment's view fields from the inflated layout and routes clicks on the cancel,
 * delete, address and filter views to onClickView. The constructor looks up each required view,
 * and ButterKnife's Utils fails if an id is missing or has the wrong type. btnFilter is looked up
 * with plain findViewById and is wired only when present. unbind reverses this work: it nulls the
 * fragment's fields and detaches the click listeners, and it can run only once.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.v5.widget.SwitchButton;

public class FilterFragment_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind, so a null value marks the binding as already released.
     */
    private FilterFragment target;

    /**
     * These views are kept only so unbind can remove their click listeners.
     */
    private View cancelView;
    private View deleteFilterView;
    private View addressView;
    private View filterButtonView;

    @UiThread
    public FilterFragment_ViewBinding(final FilterFragment target, View source) {
        this.target = target;

        View cancelButton = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel'");
        target.tvCancel = Utils.castView(cancelButton, R.id.tvCancel, "field 'tvCancel'", AppCompatTextView.class);
        this.cancelView = cancelButton;
        // DebouncingOnClickListener ignores a click that arrives before the previous click's
        // handling has re-enabled it, so a quick double tap cannot run onClickView twice.
        cancelButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });

        View deleteButton = Utils.findRequiredView(source, R.id.tvDeleteFilter, "field 'tvDeleteFilter'");
        target.tvDeleteFilter = Utils.castView(deleteButton, R.id.tvDeleteFilter, "field 'tvDeleteFilter'", AppCompatTextView.class);
        this.deleteFilterView = deleteButton;
        deleteButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });

        View addressLayout = Utils.findRequiredView(source, R.id.viewAddress, "field 'viewAddress'");
        target.viewAddress = addressLayout;
        this.addressView = addressLayout;
        addressLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });

        // These views only get fields. The fragment attaches its own listeners where needed, such
        // as the age radio groups in onActivityCreated.
        target.tvAddressInfor = Utils.findRequiredViewAsType(source, R.id.tvAddressInfor, "field 'tvAddressInfor'", AppCompatTextView.class);
        target.radioGroupGender = Utils.findRequiredViewAsType(source, R.id.radioGroupGender, "field 'radioGroupGender'", RadioGroup.class);
        target.radioGroupAgeOne = Utils.findRequiredViewAsType(source, R.id.radioGroupAgeOne, "field 'radioGroupAgeOne'", RadioGroup.class);
        target.radioGroupAgeTwo = Utils.findRequiredViewAsType(source, R.id.radioGroupAgeTwo, "field 'radioGroupAgeTwo'", RadioGroup.class);
        target.rbAge45_60 = Utils.findRequiredViewAsType(source, R.id.radioAge45_60, "field 'rbAge45_60'", RadioButton.class);
        target.rbAgeOver60 = Utils.findRequiredViewAsType(source, R.id.radioAgeOver60, "field 'rbAgeOver60'", RadioButton.class);
        target.tvAroundSettingTitle = Utils.findRequiredViewAsType(source, R.id.tvAroundTitle, "field 'tvAroundSettingTitle'", AppCompatTextView.class);
        target.tvHideLocation = Utils.findRequiredViewAsType(source, R.id.tvHideAddressTitle, "field 'tvHideLocation'", AppCompatTextView.class);
        target.swHideLocation = Utils.findRequiredViewAsType(source, R.id.toggleHideLocation, "field 'swHideLocation'", SwitchButton.class);

        // findViewById returns null when the layout has no btnFilter, which matches the @Optional
        // on onClickView. In that case filterButtonView stays null.
        View filterBtn = source.findViewById(R.id.btnFilter);
        if (filterBtn != null) {
            this.filterButtonView = filterBtn;
            filterBtn.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickView(v);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        FilterFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCancel = null;
        target.tvDeleteFilter = null;
        target.viewAddress = null;
        target.tvAddressInfor = null;
        target.radioGroupGender = null;
        target.radioGroupAgeOne = null;
        target.radioGroupAgeTwo = null;
        target.rbAge45_60 = null;
        target.rbAgeOver60 = null;
        target.tvAroundSettingTitle = null;
        target.tvHideLocation = null;
        target.swHideLocation = null;

        // Listeners are removed so the views stop referring to the fragment through the click
        // callbacks.
        cancelView.setOnClickListener(null);
        cancelView = null;

        deleteFilterView.setOnClickListener(null);
        deleteFilterView = null;

        addressView.setOnClickListener(null);
        addressView = null;

        // This null check mirrors the optional lookup in the constructor.
        if (filterButtonView != null) {
            filterButtonView.setOnClickListener(null);
            filterButtonView = null;
        }
    }
}
