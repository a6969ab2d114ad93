/*
 * Connects SlideBannerHolder's recycler view and page indicator to views under source, and nulls
 * them on unbind. Both views are required, so a layout missing either fails here, and a second
 * unbind throws.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.view.indicator.OverflowPagerIndicator;

public class SlideBannerHolder_ViewBinding implements Unbinder {
  private SlideBannerHolder target;

  @UiThread
  public SlideBannerHolder_ViewBinding(SlideBannerHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", OverflowPagerIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SlideBannerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.indicator = null;
  }
}
