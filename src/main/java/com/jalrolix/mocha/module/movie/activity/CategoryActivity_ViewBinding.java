/*
 * Connects CategoryActivity's @BindView fields and @OnClick methods to views in the inflated
 * layout. The constructor looks up each view by id, assigns it to the matching field, and attaches
 * debounced click listeners that call onEmptyRetryButtonClicked, onDeleteClicked and
 * onBackClicked. unbind reverses this by nulling the fields and removing those listeners. The
 * three clickable views are kept here so unbind can still reach them after the target fields are
 * cleared.
 */
package com.jalrolix.mocha.module.movie.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.ProgressLoading;

public class CategoryActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind, which sets it to null to mark the bindings as cleared.
   */
  private CategoryActivity target;

  /**
   * Kept apart from the target fields because unbind nulls those fields before it detaches the
   * listeners.
   */
  private View viewEmptyRetryButton;

  private View viewDeleteButton;

  private View viewBackButton;

  @UiThread
  public CategoryActivity_ViewBinding(final CategoryActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field when the id is missing or
    // the view has the wrong type, so the layout and the fields must stay in step.
    target.emptyProgress = Utils.findRequiredViewAsType(source, R.id.empty_progress, "field 'emptyProgress'", ProgressLoading.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.emptyRetryText1 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text1, "field 'emptyRetryText1'", TextView.class);
    target.emptyRetryText2 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text2, "field 'emptyRetryText2'", TextView.class);
    // Found as a plain View first so that one lookup serves both the field cast and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.empty_retry_button, "field 'emptyRetryButton' and method 'onEmptyRetryButtonClicked'");
    target.emptyRetryButton = Utils.castView(view, R.id.empty_retry_button, "field 'emptyRetryButton'", ImageView.class);
    viewEmptyRetryButton = view;
    // DebouncingOnClickListener drops clicks that arrive in rapid succession, so a double tap
    // triggers one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEmptyRetryButtonClicked();
      }
    });
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.frameEmpty = Utils.findRequiredViewAsType(source, R.id.frame_empty, "field 'frameEmpty'", LinearLayout.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_delete, "field 'btnDelete' and method 'onDeleteClicked'");
    target.btnDelete = Utils.castView(view, R.id.button_delete, "field 'btnDelete'", ImageView.class);
    viewDeleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeleteClicked();
      }
    });
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    // The back arrow has a click handler but no field, so it is found without a cast.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClicked'");
    viewBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyProgress = null;
    target.emptyText = null;
    target.emptyRetryText1 = null;
    target.emptyRetryText2 = null;
    target.emptyRetryButton = null;
    target.emptyLayout = null;
    target.frameEmpty = null;
    target.tab = null;
    target.appBarLayout = null;
    target.viewPager = null;
    target.coordinatorLayout = null;
    target.tvTitle = null;
    target.btnDelete = null;
    target.line = null;

    // Clearing the listeners drops the anonymous classes' references to the activity.
    viewEmptyRetryButton.setOnClickListener(null);
    viewEmptyRetryButton = null;
    viewDeleteButton.setOnClickListener(null);
    viewDeleteButton = null;
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
  }
}
