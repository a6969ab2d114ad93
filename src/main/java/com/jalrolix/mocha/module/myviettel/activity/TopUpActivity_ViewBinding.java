/*
 * Connects TopUpActivity's annotated view fields to views found by id in a source view, following
 * ButterKnife's binding pattern: the constructor assigns every field and unbind clears them. The
 * required lookups fail when an id is missing from the layout. Unbind works only once, because the
 * target reference is nulled the first time it runs.
 */
package com.jalrolix.mocha.module.myviettel.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.lumitel.superapp.R;

public class TopUpActivity_ViewBinding implements Unbinder {

  private TopUpActivity target;

  @UiThread
  public TopUpActivity_ViewBinding(TopUpActivity target, View source) {
    // Kept so that unbind can reach the same activity; it becomes null after unbinding.
    this.target = target;

    target.textInputCardCode = Utils.findRequiredViewAsType(source, R.id.text_input_card_code, "field 'textInputCardCode'", TextInputLayout.class);
    target.textInputCaptcha = Utils.findRequiredViewAsType(source, R.id.text_input_captcha, "field 'textInputCaptcha'", TextInputLayout.class);
    target.loadingCaptcha = Utils.findRequiredView(source, R.id.loading_captcha, "field 'loadingCaptcha'");
    target.ivCaptcha = Utils.findRequiredViewAsType(source, R.id.iv_captcha, "field 'ivCaptcha'", ImageView.class);
    target.ivRenewCaptcha = Utils.findRequiredView(source, R.id.iv_renew_captcha, "field 'ivRenewCaptcha'");
    target.btnSubmit = Utils.findRequiredView(source, R.id.button_submit, "field 'btnSubmit'");
    target.btnBack = Utils.findRequiredView(source, R.id.button_back, "field 'btnBack'");
    target.tvReceiverNumber = Utils.findRequiredViewAsType(source, R.id.tv_receiver_number, "field 'tvReceiverNumber'", TextView.class);
    target.viewRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot'");
  }

  @CallSuper
  @Override
  public void unbind() {
    TopUpActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textInputCardCode = null;
    target.textInputCaptcha = null;
    target.loadingCaptcha = null;
    target.ivCaptcha = null;
    target.ivRenewCaptcha = null;
    target.btnSubmit = null;
    target.btnBack = null;
    target.tvReceiverNumber = null;
    target.viewRoot = null;
  }
}
