/*
 * Looks up each of the fragment's views by id in the inflated layout, casts it into the matching
 * fragment field, and attaches click listeners that forward to the fragment's onViewClicked
 * methods for the back button, terms checkbox, Continue button and country row. unbind reverses
 * this: it nulls each field set here, removes the four listeners and drops the target. A second
 * unbind call throws IllegalStateException.
 */
package com.jalrolix.mocha.fragment.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks the binding as already released.
   */
  private RegisterFragment target;

  /**
   * Views that carry listeners are kept here so unbind can detach their listeners after the
   * fragment's fields are nulled.
   */
  private View ivBackView;

  private View cbTermView;

  private View btnContinueView;

  private View llCountryCodeView;

  @UiThread
  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with a message naming the field and method when the id is absent from
    // the layout, instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing wrapper drops a repeat click delivered before the first has been handled, so
    // a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.etNumber, "field 'etNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cbTerm, "field 'cbTerm' and method 'onViewClicked'");
    target.cbTerm = Utils.castView(view, R.id.cbTerm, "field 'cbTerm'", AppCompatCheckBox.class);
    cbTermView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'onViewClicked'");
    target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", RoundTextView.class);
    btnContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCountryCode, "field 'llCountryCode' and method 'onViewClicked'");
    target.llCountryCode = Utils.castView(view, R.id.llCountryCode, "field 'llCountryCode'", LinearLayout.class);
    llCountryCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The country row calls the no-argument overload, while the other three listeners pass the
        // clicked view.
        target.onViewClicked();
      }
    });
    target.ivFlCountry = Utils.findRequiredViewAsType(source, R.id.ivFlCountry, "field 'ivFlCountry'", ImageView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tvCountry, "field 'tvCountry'", TextView.class);
    target.tvRules = Utils.findRequiredViewAsType(source, R.id.tv_rules, "field 'tvRules'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.etNumber = null;
    target.cbTerm = null;
    target.btnContinue = null;
    target.llCountryCode = null;
    target.ivFlCountry = null;
    target.tvCountry = null;
    target.tvRules = null;

    // Removing the listeners stops the views from keeping references back to the fragment.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    cbTermView.setOnClickListener(null);
    cbTermView = null;
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
    llCountryCodeView.setOnClickListener(null);
    llCountryCodeView = null;
  }
}
