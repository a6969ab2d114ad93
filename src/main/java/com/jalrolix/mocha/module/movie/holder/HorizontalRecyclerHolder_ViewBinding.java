/*
 * Fills the holder's single RecyclerView field from the source view with an optional lookup, so a
 * missing id leaves it null, and nulls it again on unbind.
 */
package com.jalrolix.mocha.module.movie.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class HorizontalRecyclerHolder_ViewBinding implements Unbinder {
  private HorizontalRecyclerHolder target;

  @UiThread
  public HorizontalRecyclerHolder_ViewBinding(HorizontalRecyclerHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HorizontalRecyclerHolder target = this.target;
    // Single use: a second call throws because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
