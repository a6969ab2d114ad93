/*
 * Connects QuickContactHolder's view fields to views found under source, and clears them again on
 * unbind. The title and view-all views are optional and come back null when missing; the recycler
 * view is required, and a missing one fails here. unbind nulls every field and may run only once.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class QuickContactHolder_ViewBinding implements Unbinder {
  private QuickContactHolder target;

  @UiThread
  public QuickContactHolder_ViewBinding(QuickContactHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvViewAll = Utils.findOptionalViewAsType(source, R.id.tv_view_all, "field 'tvViewAll'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickContactHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvViewAll = null;
    target.recyclerView = null;
  }
}
