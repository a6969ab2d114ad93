/*
 * Binds views from an inflated layout onto a NewsDetailFragment's fields and wires its retry
 * button, then undoes both on unbind. The constructor fills the fields and adds a debounced click
 * listener that calls onRetryClick; unbind nulls the fields, removes that listener and then lets
 * the parent binding release its own part.
 */
package com.jalrolix.mocha.module.newdetails.ChildDetailNews.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment_ViewBinding;

public class NewsDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private NewsDetailFragment target;

  /**
   * Kept so unbind can remove the click listener, because the retry view has no field on the
   * fragment.
   */
  private View viewRetry;

  @UiThread
  public NewsDetailFragment_ViewBinding(final NewsDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredView fails if the id is absent from the source layout, and the quoted text names
    // the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.retryLayout = Utils.findRequiredView(source, R.id.retry_layout, "field 'retryLayout'");
    View view;
    view = Utils.findRequiredView(source, R.id.retry, "method 'onRetryClick'");
    viewRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick();
      }
    });
  }

  @Override
  public void unbind() {
    NewsDetailFragment target = this.target;
    // A second unbind is rejected here, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loadingView = null;
    target.retryLayout = null;

    viewRetry.setOnClickListener(null);
    viewRetry = null;

    super.unbind();
  }
}
