/*
 * Connects ListDataPackagesActivity's annotated fields and click methods to views found under a
 * source view, and undoes that in unbind. The constructor looks up each required view by id, casts
 * it where a type is declared, and wires the retry and back views to onRestryClick and onBackClick
 * through DebouncingOnClickListener. The two clickable views are kept in fields so unbind can
 * clear their listeners.
 */
package com.jalrolix.mocha.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class ListDataPackagesActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private ListDataPackagesActivity target;

  private View emptyRetryButtonView;

  private View backButtonView;

  @UiThread
  public ListDataPackagesActivity_ViewBinding(final ListDataPackagesActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressEmpty = Utils.findRequiredView(source, R.id.empty_progress, "field 'progressEmpty'");
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'tvEmpty'", TextView.class);
    target.tvEmptyRetry1 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text1, "field 'tvEmptyRetry1'", TextView.class);
    target.tvEmptyRetry2 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text2, "field 'tvEmptyRetry2'", TextView.class);
    // The retry view is both a field and a click target, so it is found once, cast to ImageView
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.empty_retry_button, "field 'btnEmptyRetry' and method 'onRestryClick'");
    target.btnEmptyRetry = Utils.castView(view, R.id.empty_retry_button, "field 'btnEmptyRetry'", ImageView.class);
    emptyRetryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestryClick();
      }
    });
    target.viewEmpty = Utils.findRequiredView(source, R.id.empty_layout, "field 'viewEmpty'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The back button is only a click target, so no activity field receives it.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ListDataPackagesActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressEmpty = null;
    target.tvEmpty = null;
    target.tvEmptyRetry1 = null;
    target.tvEmptyRetry2 = null;
    target.btnEmptyRetry = null;
    target.viewEmpty = null;
    target.tvTitle = null;

    // Removing the listeners drops the anonymous listeners, which reference target.
    emptyRetryButtonView.setOnClickListener(null);
    emptyRetryButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
