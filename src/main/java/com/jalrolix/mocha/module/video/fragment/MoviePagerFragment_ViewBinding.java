/*
 * Attaches MoviePagerFragment's swipe-refresh layout, recycler view and loading view, found by id
 * and type in the given view, and sets them back to null on unbind.
 */
package com.jalrolix.mocha.module.video.fragment;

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

    // Each lookup throws with the quoted field name if the id is missing or the view has another
    // type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoviePagerFragment target = this.target;
    // Clearing target first makes the instance single-use, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's view references, which its null checks rely on.
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.loadingView = null;
  }
}
