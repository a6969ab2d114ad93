/*
 * Connects SavingSearchFragment to its inflated layout. It finds the two date fields and five
 * buttons by id, assigns the fields into the fragment, and sends each view's clicks to the
 * matching fragment method. It keeps each clicked view so that unbind can remove the listeners and
 * null everything, and unbind may run only once.
 */
package com.jalrolix.mocha.module.saving.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class SavingSearchFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value here means the binding has already been released.
   */
  private SavingSearchFragment target;

  /**
   * Each stored view is kept only so unbind can remove its click listener.
   */
  private View viewStartDate;

  private View viewEndDate;

  private View view7Days;

  private View view30Days;

  private View viewThisWeek;

  private View viewThisMonth;

  private View viewSubmit;

  @UiThread
  public SavingSearchFragment_ViewBinding(final SavingSearchFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.edit_start_date, "field 'editStartDate' and method 'onStartDateClick'");
    // castView checks that the found view is an EditText before assigning it to the fragment's
    // package-visible field.
    target.editStartDate = Utils.castView(view, R.id.edit_start_date, "field 'editStartDate'", EditText.class);
    viewStartDate = view;
    // DebouncingOnClickListener ignores further debounced clicks until the current one is handled
    // and a reset posted to the main thread runs, so a quick double tap opens only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_end_date, "field 'editEndDate' and method 'onEndDateClick'");
    target.editEndDate = Utils.castView(view, R.id.edit_end_date, "field 'editEndDate'", EditText.class);
    viewEndDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEndDateClick();
      }
    });
    // The buttons have no field in the fragment; only their click handlers are wired.
    view = Utils.findRequiredView(source, R.id.button_7_days, "method 'on7DaysClick'");
    view7Days = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on7DaysClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_30_days, "method 'on30DaysClick'");
    view30Days = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on30DaysClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_this_week, "method 'onThisWeekClick'");
    viewThisWeek = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThisWeekClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_this_month, "method 'onThisMonthClick'");
    viewThisMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThisMonthClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_submit, "method 'onSubmitClick'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target already null and throws.
    SavingSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editStartDate = null;
    target.editEndDate = null;

    // Removing the listeners stops the views from keeping references to the fragment.
    viewStartDate.setOnClickListener(null);
    viewStartDate = null;
    viewEndDate.setOnClickListener(null);
    viewEndDate = null;
    view7Days.setOnClickListener(null);
    view7Days = null;
    view30Days.setOnClickListener(null);
    view30Days = null;
    viewThisWeek.setOnClickListener(null);
    viewThisWeek = null;
    viewThisMonth.setOnClickListener(null);
    viewThisMonth = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
