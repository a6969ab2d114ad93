/*
 * Connects TabNewsFragmentV2's ten view fields to the views with matching IDs under a root view,
 * then clears them on unbind. The constructor must run on the UI thread after the layout is
 * inflated. Each lookup fails at once with a message naming the field if its view is missing or of
 * the wrong type. Unbind is allowed once per binding.
 */
package com.jalrolix.mocha.v5.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.LoadingView;

public class TabNewsFragmentV2_ViewBinding implements Unbinder {
  private TabNewsFragmentV2 fragment;

  @UiThread
  public TabNewsFragmentV2_ViewBinding(TabNewsFragmentV2 fragment, View source) {
    this.fragment = fragment;

    // Views used only as plain View need no type check; the rest are looked up with their declared
    // class.
    fragment.viewActionBar = Utils.findRequiredView(source, R.id.layout_action_bar, "field 'viewActionBar'");
    fragment.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    fragment.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    fragment.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    fragment.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    fragment.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    fragment.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view_tab, "field 'loadingView'", LoadingView.class);
    fragment.ivMore = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore'");
    fragment.viewSearch = Utils.findRequiredView(source, R.id.iv_search, "field 'viewSearch'");
    fragment.tvTabName = Utils.findRequiredViewAsType(source, R.id.tv_tab_name, "field 'tvTabName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabNewsFragmentV2 fragment = this.fragment;
    // A second unbind throws rather than silently doing nothing.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // fragment.
    this.fragment = null;

    fragment.viewActionBar = null;
    fragment.ivBack = null;
    fragment.tabLayout = null;
    fragment.viewPager = null;
    fragment.appBarLayout = null;
    fragment.coordinatorLayout = null;
    fragment.loadingView = null;
    fragment.ivMore = null;
    fragment.viewSearch = null;
    fragment.tvTabName = null;
  }
}
