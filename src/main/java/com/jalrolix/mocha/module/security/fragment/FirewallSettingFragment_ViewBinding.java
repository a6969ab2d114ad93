/*
 * Connects FirewallSettingFragment to its layout. It looks up the description and the setting
 * button by id, stores them in the fragment's fields, and routes button taps to onSettingClick
 * through a debouncing listener. unbind reverses all of this and may be called only once.
 */
package com.jalrolix.mocha.module.security.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class FirewallSettingFragment_ViewBinding implements Unbinder {
  private FirewallSettingFragment target;

  /**
   * Kept here so that unbind can detach the click listener after it has cleared the fragment's
   * field.
   */
  private View viewBtnSetting;

  @UiThread
  public FirewallSettingFragment_ViewBinding(final FirewallSettingFragment target, View source) {
    this.target = target;

    View view;
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_setting, "field 'btnSetting' and method 'onSettingClick'");
    target.btnSetting = Utils.castView(view, R.id.button_setting, "field 'btnSetting'", TextView.class);
    viewBtnSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FirewallSettingFragment target = this.target;
    // target is nulled by the first unbind, so a second call fails here instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDesc = null;
    target.btnSetting = null;

    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;
  }
}
