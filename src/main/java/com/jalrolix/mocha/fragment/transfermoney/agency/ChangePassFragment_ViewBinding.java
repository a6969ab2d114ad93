/*
 * Connects ChangePassFragment to its inflated layout. The constructor looks up the title and the
 * two password layouts by id and stores them in the fragment's fields. It also routes clicks on
 * the back and verify buttons to onViewClicked through DebouncingOnClickListener, which drops taps
 * that come in quick succession. The two button views are kept so unbind can remove their
 * listeners later; unbind clears everything once and throws if called again.
 */
package com.jalrolix.mocha.fragment.transfermoney.agency;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.EllipsisTextView;

public class ChangePassFragment_ViewBinding implements Unbinder {
  private ChangePassFragment target;

  private View backButtonView;

  private View verifyButtonView;

  @UiThread
  public ChangePassFragment_ViewBinding(ChangePassFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or the view has another type, and the quoted
    // text names the field in that error.
    target.abTitle = Utils.findRequiredViewAsType(source, R.id.ab_title, "field 'abTitle'", EllipsisTextView.class);
    target.tilNewPass = Utils.findRequiredViewAsType(source, R.id.tilNewPass, "field 'tilNewPass'", TextInputLayout.class);
    target.tilRePass = Utils.findRequiredViewAsType(source, R.id.tilRePass, "field 'tilRePass'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.ab_back_btn, "method 'onViewClicked'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVerify, "method 'onViewClicked'");
    verifyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePassFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind hits the null check above and throws.
    this.target = null;

    target.abTitle = null;
    target.tilNewPass = null;
    target.tilRePass = null;

    // Removing the listeners stops late clicks from reaching a fragment whose views are gone.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    verifyButtonView.setOnClickListener(null);
    verifyButtonView = null;
  }
}
