/*
 * Ties the movie tab fragment to its layout: the constructor finds ten views by id in the given
 * root view and writes them into the fragment's fields, and unbind sets all ten back to null. Each
 * lookup is required, so a missing id or a view of the wrong type throws an IllegalStateException
 * naming the field. The action bar, back, search and more views are kept as plain View; the rest
 * are cast to their declared types.
 */
package com.jalrolix.mocha.v5.home.fragment;

import android.view.View;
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

public class TabMovieFragmentV2_ViewBinding implements Unbinder {
  private TabMovieFragmentV2 target;

  @UiThread
  public TabMovieFragmentV2_ViewBinding(TabMovieFragmentV2 target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // The loading view is looked up under loading_view_tab, not under the id its field name
    // suggests.
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view_tab, "field 'loadingView'", LoadingView.class);
    target.viewActionBar = Utils.findRequiredView(source, R.id.layout_action_bar, "field 'viewActionBar'");
    target.btnBack = Utils.findRequiredView(source, R.id.iv_back, "field 'btnBack'");
    target.tvTabName = Utils.findRequiredViewAsType(source, R.id.tv_tab_name, "field 'tvTabName'", TextView.class);
    target.btnSearch = Utils.findRequiredView(source, R.id.iv_search, "field 'btnSearch'");
    target.btnMore = Utils.findRequiredView(source, R.id.iv_more, "field 'btnMore'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TabMovieFragmentV2 target = this.target;
    // Clearing the target first makes unbind work once; a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.appBarLayout = null;
    target.viewPager = null;
    target.coordinatorLayout = null;
    target.loadingView = null;
    target.viewActionBar = null;
    target.btnBack = null;
    target.tvTabName = null;
    target.btnSearch = null;
    target.btnMore = null;
  }
}
