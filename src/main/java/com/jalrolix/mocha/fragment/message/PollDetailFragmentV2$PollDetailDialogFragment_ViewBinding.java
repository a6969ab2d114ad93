/*
 * Binds the voter sheet's tab strip and pager from its inflated view by id, and releases them in
 * unbind, which may run only once per binding.
 */
package com.jalrolix.mocha.fragment.message;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;

public class PollDetailFragmentV2$PollDetailDialogFragment_ViewBinding implements Unbinder {
  private PollDetailFragmentV2.PollDetailDialogFragment target;

  @UiThread
  public PollDetailFragmentV2$PollDetailDialogFragment_ViewBinding(PollDetailFragmentV2.PollDetailDialogFragment target,
      View source) {
    this.target = target;

    // Both views are required, so a missing id or a wrong type fails here, before initView uses
    // them.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PollDetailFragmentV2.PollDetailDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw.
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
