/*
 * Connects PINSettingFragment's view fields and its onViewClicked handler to views found in the
 * inflated layout, then undoes this on unbind. The constructor uses required lookups, which throw
 * if an id is missing or has the wrong type; unbind clears the fields and both click listeners,
 * and a second call throws.
 */
package com.jalrolix.mocha.fragment.setting.hidethread;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.v5.widget.ViewPIN;

public class PINSettingFragment_ViewBinding implements Unbinder {
    private PINSettingFragment target;

    /**
     * Kept so unbind can detach the click listener from this view.
     */
    private View useFingerprintView;

    private View backToolbarView;

    @UiThread
    public PINSettingFragment_ViewBinding(final PINSettingFragment target, View source) {
        this.target = target;

        View view;
        target.tvTitleToolbar = Utils.findRequiredViewAsType(source, R.id.txtTitleToolbar, "field 'tvTitleToolbar'", AppCompatTextView.class);
        target.tvTitlePIN = Utils.findRequiredViewAsType(source, R.id.tvTitlePin, "field 'tvTitlePIN'", AppCompatTextView.class);
        // Both clickable views go through DebouncingOnClickListener, which drops rapid repeat
        // clicks before calling onViewClicked.
        view = Utils.findRequiredView(source, R.id.ivUseFingerprint, "field 'ivUseFingerprint' and method 'onViewClicked'");
        target.ivUseFingerprint = Utils.castView(view, R.id.ivUseFingerprint, "field 'ivUseFingerprint'", CircleImageView.class);
        useFingerprintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvNotePin = Utils.findRequiredViewAsType(source, R.id.tvNotePin, "field 'tvNotePin'", AppCompatTextView.class);
        target.viewPIN = Utils.findRequiredViewAsType(source, R.id.viewPIN, "field 'viewPIN'", ViewPIN.class);
        view = Utils.findRequiredView(source, R.id.icBackToolbar, "field 'icBackToolbar' and method 'onViewClicked'");
        target.icBackToolbar = Utils.castView(view, R.id.icBackToolbar, "field 'icBackToolbar'", AppCompatImageView.class);
        backToolbarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PINSettingFragment target = this.target;
        // A null target marks bindings that were already cleared, so unbinding twice fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitleToolbar = null;
        target.tvTitlePIN = null;
        target.ivUseFingerprint = null;
        target.tvNotePin = null;
        target.viewPIN = null;
        target.icBackToolbar = null;

        // Detaching listeners stops later clicks from reaching a fragment whose fields are already
        // null.
        useFingerprintView.setOnClickListener(null);
        useFingerprintView = null;
        backToolbarView.setOnClickListener(null);
        backToolbarView = null;
    }
}
