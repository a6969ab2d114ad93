/*
 * Binds DataChallengeActivity's @BindView fields to views in the inflated layout. ButterKnife.bind
 * finds this class by its Target_ViewBinding name. The constructor looks up each ID under source
 * and assigns the matching field, and unbind clears those fields and may run only once.
 */
package com.jalrolix.mocha.module.myviettel.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;

public class DataChallengeActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind. Null marks bindings that are already cleared, which
     * makes a second unbind throw.
     */
    private DataChallengeActivity activity;

    @UiThread
    public DataChallengeActivity_ViewBinding(DataChallengeActivity activity, View source) {
      this.activity = activity;

      // findRequiredViewAsType fails with an error naming the quoted field if the ID is missing or
      // the view has another type. So a layout without one of these views fails at bind time, not
      // later.
      activity.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
      activity.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
      activity.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
      activity.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
      activity.tvCommission = Utils.findRequiredViewAsType(source, R.id.tv_commission, "field 'tvCommission'", TextView.class);
      activity.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
      activity.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
      // btnHelp and btnBack are plain Views, so only their presence is checked, not their class.
      activity.btnHelp = Utils.findRequiredView(source, R.id.button_help, "field 'btnHelp'");
      activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      activity.btnBack = Utils.findRequiredView(source, R.id.button_back, "field 'btnBack'");
    }

  @CallSuper
  @Override
  public void unbind() {
    DataChallengeActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that any repeated call reaches the exception
    // above.
    this.activity = null;

    // After these assignments the activity no longer holds any of the bound views.
    target.appBarLayout = null;
    target.collapsingToolbar = null;
    target.ivCover = null;
    target.tvName = null;
    target.tvCommission = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.btnHelp = null;
    target.tvTitle = null;
    target.btnBack = null;
  }
}
