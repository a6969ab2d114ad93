/*
 * Butter Knife view binding for MoviePagerFragment: the constructor fills its three annotated view
 * fields from the inflated layout, and unbind sets them back to null, which the fragment's null
 * checks on those views then catch.
 */
package com.jalrolix.mocha.module.movie.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.LoadingView;

public class MoviePagerFragment_ViewBinding implements Unbinder {
  private MoviePagerFragment target;

  @UiThread
  public MoviePagerFragment_ViewBinding(MoviePagerFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing one of these ids or holding the wrong view type
    // fails here with the field named.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoviePagerFragment target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.loadingView = null;
  }
}
