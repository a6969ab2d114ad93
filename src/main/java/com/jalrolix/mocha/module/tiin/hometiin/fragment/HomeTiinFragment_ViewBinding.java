/*
 * Binds HomeTiinFragment's recycler view, loading view and failure view, and routes the two
 * failure controls to loadFailClick and loadImageFailClick through debouncing click listeners.
 * unbind reverses every step and then calls the base binding.
 */
package com.jalrolix.mocha.module.tiin.hometiin.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.tiin.base.BaseFragment_ViewBinding;

public class HomeTiinFragment_ViewBinding extends BaseFragment_ViewBinding {
  private HomeTiinFragment target;

  private View viewLoadFail;

  private View viewRefresh;

  /**
   * The base binding runs first. A missing id makes findRequiredView throw, with the quoted field
   * or method description in its message.
   */
  @UiThread
  public HomeTiinFragment_ViewBinding(HomeTiinFragment target, View source) {
    super(target, source);
    this.target = target;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingFail = Utils.findRequiredView(source, R.id.loadingFail, "field 'loadingFail'");
    viewLoadFail = Utils.findRequiredView(source, R.id.tvLoadFail, "method 'loadFailClick'");
    // ButterKnife's debouncing listener drops rapid repeated clicks.
    viewLoadFail.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loadFailClick();
      }
    });
    viewRefresh = Utils.findRequiredView(source, R.id.imvRefresh, "method 'loadImageFailClick'");
    viewRefresh.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loadImageFailClick();
      }
    });
  }

  /**
   * A second call throws because the first call nulls target. Detaching the listeners stops the
   * views from keeping the fragment reachable.
   */
  @Override
  public void unbind() {
    HomeTiinFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    target.recyclerView = null;
    target.loadingView = null;
    target.loadingFail = null;
    viewLoadFail.setOnClickListener(null);
    viewLoadFail = null;
    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
    super.unbind();
  }
}
