/*
 * Assigns SourceTopNowFragment's bound fields from views found by id in the root view and routes
 * the back and search buttons to onBackClick and clickSearch. unbind undoes all of it. The click
 * listeners are debouncing listeners, so rapid repeat taps collapse into one call.
 */
package com.jalrolix.mocha.module.netnews.CategoryTopNow.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment_ViewBinding;

public class SourceTopNowFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SourceTopNowFragment target;

  /**
   * The button views are kept so unbind can remove their listeners.
   */
  private View btnBackView;

  private View ivSearchView;

  @UiThread
  public SourceTopNowFragment_ViewBinding(final SourceTopNowFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the message names the
    // field or method.
    target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBackClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearch, "method 'clickSearch'");
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearch();
      }
    });
  }

  @Override
  public void unbind() {
    SourceTopNowFragment target = this.target;
    // A second unbind throws instead of repeating silently. target is cleared first to mark the
    // binding as released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.tvTitle = null;
    target.recyclerView = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;

    // The parent's bindings are released last, after this class's own fields.
    super.unbind();
  }
}
