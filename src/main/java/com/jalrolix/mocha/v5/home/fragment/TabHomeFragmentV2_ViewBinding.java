/*
 * Finds the swipe-refresh layout, recycler view and loading view in a fragment's root view and
 * stores them in that fragment's fields, and unbind sets those fields back to null.
 */
package com.jalrolix.mocha.v5.home.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.LoadingView;

public class TabHomeFragmentV2_ViewBinding implements Unbinder {
  private TabHomeFragmentV2 target;

  @UiThread
  public TabHomeFragmentV2_ViewBinding(TabHomeFragmentV2 target, View source) {
    this.target = target;

    // Each lookup is required: the view must exist under that id and have the given type, or an
    // IllegalStateException naming the field is thrown.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabHomeFragmentV2 target = this.target;
    // Clearing the target first makes unbind work once; a second call fails here instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.loadingView = null;
  }
}
