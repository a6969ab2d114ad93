/*
 * Binds CategoryNewsFragment's views and its back and search click handlers from a root view, then
 * releases them again in unbind. The constructor looks up each view by id through Utils, which
 * fails when an id is missing. unbind nulls the same fields, removes both listeners and calls the
 * base class last.
 */
package com.jalrolix.mocha.module.netnews.CategoryNews.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment_ViewBinding;

public class CategoryNewsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CategoryNewsFragment target;

  /**
   * The click views are kept so that unbind can remove their listeners.
   */
  private View backView;

  private View searchView;

  @UiThread
  public CategoryNewsFragment_ViewBinding(CategoryNewsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llCheckView = Utils.findRequiredViewAsType(source, R.id.ll_check_view, "field 'llCheckView'", LinearLayout.class);
    target.scNew = Utils.findRequiredViewAsType(source, R.id.sc_new, "field 'scNew'", SwitchCompat.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBackClick'");
    backView = view;
    // The click is routed through DebouncingOnClickListener, which drops rapid repeat clicks so a
    // double tap runs onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearch, "method 'clickSearch'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSearch();
      }
    });
  }

  @Override
  public void unbind() {
    CategoryNewsFragment target = this.target;
    // target acts as the bound flag, so a second unbind finds it null and throws instead of
    // clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.recyclerView = null;
    target.tvTitle = null;
    target.llCheckView = null;
    target.scNew = null;

    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;

    super.unbind();
  }
}
