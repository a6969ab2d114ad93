/*
 * Binds ReportVideoDialog's radio group, scroll view and title, and routes clicks on both dialog
 * buttons to its single onViewClicked handler, which tells them apart by id. The button views are
 * kept so that unbind can detach their listeners.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.dialog;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class ReportVideoDialog_ViewBinding implements Unbinder {
  private ReportVideoDialog target;

  private View viewBtnNegative;

  private View viewBtnPositive;

  @UiThread
  public ReportVideoDialog_ViewBinding(final ReportVideoDialog target, View source) {
    this.target = target;

    View view;
    target.rgReport = Utils.findRequiredViewAsType(source, R.id.rg_report, "field 'rgReport'", RadioGroup.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_negative, "method 'onViewClicked'");
    viewBtnNegative = view;
    // DebouncingOnClickListener is ButterKnife's wrapper that ignores further clicks arriving in
    // quick succession, so a double tap triggers a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_positive, "method 'onViewClicked'");
    viewBtnPositive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportVideoDialog target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgReport = null;
    target.scrollView = null;
    target.tvTitle = null;

    // Removing the listeners drops their references to the dialog before the views are released.
    viewBtnNegative.setOnClickListener(null);
    viewBtnNegative = null;
    viewBtnPositive.setOnClickListener(null);
    viewBtnPositive = null;
  }
}
