/*
 * Connects a TabMobileFragment to its inflated layout. The constructor finds each required view by
 * id and stores it in the fragment's fields. It also attaches debounced click listeners that all
 * forward to the fragment's single onViewClicked(View) handler, so that handler has to branch on
 * the view id. Views that get a listener are also kept in this object's own fields so unbind() can
 * detach them later. unbind() may run only once, after the view hierarchy is no longer in use; a
 * second call throws.
 */
package com.jalrolix.mocha.fragment.home.tabmobile;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class TabMobileFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind(); a null value is how a repeated unbind() is
   * detected.
   */
  private TabMobileFragment target;

  /**
   * Only views that received a click listener are kept here, so unbind() can remove their
   * listeners without looking the views up again.
   */
  private View ivMoreView;
  private View ivSearchView;
  private View tvTimeRemainCalloutView;
  private View tvSavingShortCutView;
  private View headerCancelDeleteView;
  private View checkboxLayoutView;

  @UiThread
  public TabMobileFragment_ViewBinding(final TabMobileFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws an exception quoting the description string if the id is not in the
    // layout or the view has another type. A layout change therefore shows up when binding, not
    // later as a null field.
    target.viewSubContent = Utils.findRequiredViewAsType(source, R.id.viewSubContent, "field 'viewSubContent'", ViewStub.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progressLoading, "field 'progressLoading'", ProgressLoading.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // The view is looked up once as a plain View and then cast, because the same reference is
    // needed both for the typed field and for the click listener.
    view = Utils.findRequiredView(source, R.id.ivMore, "field 'ivMore' and method 'onViewClicked'");
    target.ivMore = Utils.castView(view, R.id.ivMore, "field 'ivMore'", ImageView.class);
    ivMoreView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so rapid taps do not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_remain_callout, "field 'tvTimeRemainCallout' and method 'onViewClicked'");
    target.tvTimeRemainCallout = Utils.castView(view, R.id.tv_time_remain_callout, "field 'tvTimeRemainCallout'", RoundTextView.class);
    tvTimeRemainCalloutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_saving_short_cut, "field 'tvSavingShortCut' and method 'onViewClicked'");
    target.tvSavingShortCut = Utils.castView(view, R.id.tv_saving_short_cut, "field 'tvSavingShortCut'", RoundTextView.class);
    tvSavingShortCutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two headers are stored as plain View with no cast, so any view type at these ids is
    // accepted.
    target.headerTabEvent = Utils.findRequiredView(source, R.id.header_tab_event, "field 'headerTabEvent'");
    target.headerTabMobile = Utils.findRequiredView(source, R.id.header_tab_mobile, "field 'headerTabMobile'");
    target.headerCheckbox = Utils.findRequiredViewAsType(source, R.id.ivCheckbox, "field 'headerCheckbox'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvw_cancel_delete, "field 'headerCancelDelete' and method 'onViewClicked'");
    target.headerCancelDelete = Utils.castView(view, R.id.tvw_cancel_delete, "field 'headerCancelDelete'", TextView.class);
    headerCancelDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.headerDeleteTitle = Utils.findRequiredViewAsType(source, R.id.tvw_delete_title, "field 'headerDeleteTitle'", TextView.class);
    // This container is bound only for clicks and no fragment field receives it. The fragment sees
    // it only as the View argument passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.checkbox_layout, "method 'onViewClicked'");
    checkboxLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TabMobileFragment target = this.target;
    // A second call reaches this throw because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields drops its references to views of the destroyed layout;
    // fragment code that runs afterwards sees null.
    target.viewSubContent = null;
    target.progressLoading = null;
    target.tvTitle = null;
    target.ivMore = null;
    target.ivSearch = null;
    target.tvTimeRemainCallout = null;
    target.tvSavingShortCut = null;
    target.headerTabEvent = null;
    target.headerTabMobile = null;
    target.headerCheckbox = null;
    target.headerCancelDelete = null;
    target.headerDeleteTitle = null;

    // Each listener is removed so the view no longer holds the anonymous listener, which captures
    // the fragment.
    ivMoreView.setOnClickListener(null);
    ivMoreView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
    tvTimeRemainCalloutView.setOnClickListener(null);
    tvTimeRemainCalloutView = null;
    tvSavingShortCutView.setOnClickListener(null);
    tvSavingShortCutView = null;
    headerCancelDeleteView.setOnClickListener(null);
    headerCancelDeleteView = null;
    checkboxLayoutView.setOnClickListener(null);
    checkboxLayoutView = null;
  }
}
