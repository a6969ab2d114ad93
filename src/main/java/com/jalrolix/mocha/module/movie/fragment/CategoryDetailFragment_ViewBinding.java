/*
 * Binds CategoryDetailFragment's recycler list, pull-to-refresh layout and loading view from the
 * inflated root. unbind nulls them again so the fragment does not hold views after they are gone.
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
import com.jalrolix.mocha.v5.widget.LoadingViewV5;

/**
 * ButterKnife binding for CategoryDetailFragment: it fills the three view fields from the inflated
 * layout and clears them on unbind.
 */
public class CategoryDetailFragment_ViewBinding implements Unbinder {
  private CategoryDetailFragment target;

  @UiThread
  public CategoryDetailFragment_ViewBinding(CategoryDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout or holds another view
    // type, and names the field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingViewV5.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of running twice.
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.loadingView = null;
  }
}
