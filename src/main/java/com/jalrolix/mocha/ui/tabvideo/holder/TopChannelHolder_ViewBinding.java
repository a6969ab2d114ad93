/*
 * Assigns a TopChannelHolder's recyclerView from the layout, throwing if recycler_view is missing
 * or not a RecyclerView, and nulls it again on unbind.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class TopChannelHolder_ViewBinding implements Unbinder {
  private TopChannelHolder target;

  @UiThread
  public TopChannelHolder_ViewBinding(TopChannelHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopChannelHolder target = this.target;
    // Nulling target before the field makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
