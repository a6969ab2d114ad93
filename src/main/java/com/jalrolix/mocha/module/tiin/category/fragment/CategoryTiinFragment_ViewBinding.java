/*
 * ButterKnife binding for CategoryTiinFragment. The superclass constructor binds the optional
 * refresh layout first; this one then binds the title, recycler and loading view and wires the
 * back and search buttons to onClickBack and onItemClickSearch. These views are looked up as
 * required, so a layout missing any of their ids fails at bind time. unbind reverses the work and
 * ends with super.unbind.
 */
package com.jalrolix.mocha.module.tiin.category.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.tiin.base.BaseFragment_ViewBinding;

public class CategoryTiinFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CategoryTiinFragment target;

  private View viewBtnBack;

  private View viewIvSearch;

  @UiThread
  public CategoryTiinFragment_ViewBinding(final CategoryTiinFragment target, View source) {
    super(target, source);

    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.recyclerviewCategory = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerviewCategory'", RecyclerView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClickBack'");
    viewBtnBack = view;
    // DebouncingOnClickListener drops a click that closely follows another, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearch, "method 'onItemClickSearch'");
    viewIvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClickSearch();
      }
    });
  }

  @Override
  public void unbind() {
    CategoryTiinFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of touching the views again.
    this.target = null;

    target.tvTitle = null;
    target.recyclerviewCategory = null;
    target.loadingView = null;

    // Listeners are removed so the kept views no longer call back into the fragment after its view
    // is destroyed.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewIvSearch.setOnClickListener(null);
    viewIvSearch = null;

    super.unbind();
  }
}
