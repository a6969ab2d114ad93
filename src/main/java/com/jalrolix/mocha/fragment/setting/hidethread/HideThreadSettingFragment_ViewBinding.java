/*
 * Binds the hide-thread settings fragment's views and click handling after the base setting
 * binding runs. The constructor looks up each required view by id, casts it to its field type and
 * assigns it; five clickable views get a debounced listener that forwards the clicked view to
 * onViewClicked, and those views are kept in fields. unbind clears every bound field, removes
 * those five listeners, then lets the base binding clear its own state; it may run only once.
 */
package com.jalrolix.mocha.fragment.setting.hidethread;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.fragment.setting.BaseSettingFragment_ViewBinding;
import com.jalrolix.mocha.v5.widget.SwitchButton;

public class HideThreadSettingFragment_ViewBinding extends BaseSettingFragment_ViewBinding {
  private HideThreadSettingFragment target;

  /**
   * Held only so unbind can detach the click listeners it set.
   */
  private View tbUseFingerprintView;

  private View llUseFingerprintAsPinView;

  private View viewChangePinView;

  private View llResetPinView;

  private View icQuestionView;

  @UiThread
  public HideThreadSettingFragment_ViewBinding(final HideThreadSettingFragment target,
      View source) {
    // The base setting fragment's binding runs before any field of this class is assigned.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tbUseFingerprint, "field 'tbUseFingerprint'");
    target.tbUseFingerprint = Utils.castView(view, R.id.tbUseFingerprint, "field 'tbUseFingerprint'", SwitchButton.class);
    tbUseFingerprintView = view;
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
    // main thread has re-enabled clicks after the current one, so fast double taps call
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llUseFingerprintAsPin, "field 'llUseFingerprintAsPin'");
    target.llUseFingerprintAsPin = Utils.castView(view, R.id.llUseFingerprintAsPin, "field 'llUseFingerprintAsPin'", ConstraintLayout.class);
    llUseFingerprintAsPinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewChangePIN, "field 'viewChangePin'");
    target.viewChangePin = Utils.castView(view, R.id.viewChangePIN, "field 'viewChangePin'", LinearLayoutCompat.class);
    viewChangePinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views that only need a field and no click handler are looked up and cast in one call, which
    // throws if the id is missing or has another type.
    target.tvChangePin = Utils.findRequiredViewAsType(source, R.id.tvChangePIN, "field 'tvChangePin'", AppCompatTextView.class);
    target.tvTitleResetPin = Utils.findRequiredViewAsType(source, R.id.tvTitleResetPin, "field 'tvTitleResetPin'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.llResetPin, "field 'llResetPin'");
    target.llResetPin = Utils.castView(view, R.id.llResetPin, "field 'llResetPin'", LinearLayoutCompat.class);
    llResetPinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvUseFingerprint = Utils.findRequiredViewAsType(source, R.id.tvUseFingerprint, "field 'tvUseFingerprint'", AppCompatTextView.class);
    target.tvHelp = Utils.findRequiredViewAsType(source, R.id.tvHelp, "field 'tvHelp'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.icQuestion, "field 'icQuestion'");
    target.icQuestion = Utils.castView(view, R.id.icQuestion, "field 'icQuestion'", AppCompatImageView.class);
    icQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.icNextOne = Utils.findRequiredViewAsType(source, R.id.icNextOne, "field 'icNextOne'", AppCompatImageView.class);
    target.icNextTwo = Utils.findRequiredViewAsType(source, R.id.icNextTwo, "field 'icNextTwo'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    HideThreadSettingFragment target = this.target;
    // A second unbind throws because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbUseFingerprint = null;
    target.llUseFingerprintAsPin = null;
    target.viewChangePin = null;
    target.tvChangePin = null;
    target.tvTitleResetPin = null;
    target.llResetPin = null;
    target.tvUseFingerprint = null;
    target.tvHelp = null;
    target.icQuestion = null;
    target.icNextOne = null;
    target.icNextTwo = null;

    // Removing the listeners stops the views from holding a reference to the fragment through the
    // forwarding callbacks.
    tbUseFingerprintView.setOnClickListener(null);
    tbUseFingerprintView = null;
    llUseFingerprintAsPinView.setOnClickListener(null);
    llUseFingerprintAsPinView = null;
    viewChangePinView.setOnClickListener(null);
    viewChangePinView = null;
    llResetPinView.setOnClickListener(null);
    llResetPinView = null;
    icQuestionView.setOnClickListener(null);
    icQuestionView = null;

    // The base binding is cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
