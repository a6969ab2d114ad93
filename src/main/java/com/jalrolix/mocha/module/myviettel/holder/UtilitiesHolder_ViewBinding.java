/*
 * ButterKnife binder that writes the four shortcut views of UtilitiesHolder from a source view and
 * clears them again on unbind.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class UtilitiesHolder_ViewBinding implements Unbinder {
  private UtilitiesHolder target;

  @UiThread
  public UtilitiesHolder_ViewBinding(UtilitiesHolder target, View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException, with the field name in its message, when the
    // id is missing. A layout that lacks any of these four ids therefore fails at bind time
    // instead of leaving a null field.
    target.viewTopUp = Utils.findRequiredView(source, R.id.layout_top_up, "field 'viewTopUp'");
    target.viewChargingHistory = Utils.findRequiredView(source, R.id.layout_charging_history, "field 'viewChargingHistory'");
    target.viewViettelPlus = Utils.findRequiredView(source, R.id.layout_viettel_plus, "field 'viewViettelPlus'");
    target.viewShop = Utils.findRequiredView(source, R.id.layout_shop, "field 'viewShop'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UtilitiesHolder target = this.target;
    // A repeated unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTopUp = null;
    target.viewChargingHistory = null;
    target.viewViettelPlus = null;
    target.viewShop = null;
  }
}
