/*
 * ButterKnife binder that looks up the two optional text views of ResultCommissionHolder in a
 * source view and writes them into the holder's fields, then releases them again in unbind.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class ResultCommissionHolder_ViewBinding implements Unbinder {
  private ResultCommissionHolder target;

  @UiThread
  public ResultCommissionHolder_ViewBinding(ResultCommissionHolder target, View source) {
    this.target = target;

    // findOptionalViewAsType leaves the field null when the layout lacks the id, which is why the
    // holder null-checks both views.
    target.tvTransaction = Utils.findOptionalViewAsType(source, R.id.tv_transaction, "field 'tvTransaction'", TextView.class);
    target.tvCommission = Utils.findOptionalViewAsType(source, R.id.tv_commission, "field 'tvCommission'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultCommissionHolder target = this.target;
    // target is cleared before the fields are nulled, so a second unbind call fails this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTransaction = null;
    target.tvCommission = null;
  }
}
