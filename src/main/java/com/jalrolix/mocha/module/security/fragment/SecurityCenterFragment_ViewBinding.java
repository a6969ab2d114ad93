/*
 * Binds SecurityCenterFragment's RecyclerView and LoadingView fields to the views with those ids,
 * failing at once if either is missing or has another type. unbind nulls both fields, which is why
 * the fragment null-checks them in updateLoadingState. A second unbind throws.
 */
package com.jalrolix.mocha.module.security.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.widget.LoadingView;

public class SecurityCenterFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which marks these bindings as released.
   */
  private SecurityCenterFragment target;

  @UiThread
  public SecurityCenterFragment_ViewBinding(SecurityCenterFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityCenterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loadingView = null;
  }
}
