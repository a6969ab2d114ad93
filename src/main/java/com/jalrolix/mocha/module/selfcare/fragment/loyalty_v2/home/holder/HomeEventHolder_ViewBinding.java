/*
 * Binds and unbinds the three annotated views of HomeEventHolder: the constructor looks each one
 * up by id in the source view and assigns it to the holder, and unbind later clears those fields.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.home.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.view.indicator.OverflowPagerIndicator;

public class HomeEventHolder_ViewBinding implements Unbinder {
  private HomeEventHolder target;

  @UiThread
  public HomeEventHolder_ViewBinding(HomeEventHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, naming the field in the
    // message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", OverflowPagerIndicator.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeEventHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.indicator = null;
    target.tvHeader = null;
  }
}
