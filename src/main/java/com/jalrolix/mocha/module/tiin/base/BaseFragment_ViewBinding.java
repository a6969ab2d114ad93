/*
 * ButterKnife binding for BaseFragment. It binds the optional refresh layout, leaving
 * layout_refresh null when the layout has no such view, and unbind clears it again. Subclass
 * bindings call this constructor first and super.unbind last.
 */
package com.jalrolix.mocha.module.tiin.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  @UiThread
  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    target.layout_refresh = Utils.findOptionalViewAsType(source, R.id.refresh, "field 'layout_refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_refresh = null;
  }
}
