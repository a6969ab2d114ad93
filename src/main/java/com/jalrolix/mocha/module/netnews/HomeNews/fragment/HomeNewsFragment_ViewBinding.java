/*
 * Fills HomeNewsFragment's view fields from the inflated layout and wires the two retry controls
 * to their click methods. The constructor looks up each required view by id; the ButterKnife Utils
 * calls throw if a view is missing or has the wrong type. Clicks go through
 * DebouncingOnClickListener, which drops rapid repeated taps. unbind clears the fields and
 * listeners, and a second call throws.
 */
package com.jalrolix.mocha.module.netnews.HomeNews.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment_ViewBinding;

public class HomeNewsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private HomeNewsFragment target;

  private View tvLoadFailView;
  private View imvRefreshView;

  @UiThread
  public HomeNewsFragment_ViewBinding(final HomeNewsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingFail = Utils.findRequiredView(source, R.id.loadingFail, "field 'loadingFail'");
    View view;
    // tvLoadFail is both a field and a click target, so one lookup serves both, and the view is
    // kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tvLoadFail, "field 'tvLoadFail' and method 'loadFailClick'");
    target.tvLoadFail = Utils.castView(view, R.id.tvLoadFail, "field 'tvLoadFail'", TextView.class);
    tvLoadFailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadFailClick();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvNewsCount = Utils.findRequiredViewAsType(source, R.id.tvNewsCount, "field 'tvNewsCount'", TextView.class);
    // imvRefresh has only a click handler and no field on the fragment, so it is kept here for
    // unbind alone.
    view = Utils.findRequiredView(source, R.id.imvRefresh, "method 'loadFailIconClick'");
    imvRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadFailIconClick();
      }
    });
  }

  @Override
  public void unbind() {
    HomeNewsFragment target = this.target;
    // After the first unbind the target is null, so a second call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.loadingFail = null;
    target.tvLoadFail = null;
    target.recyclerView = null;
    target.tvNewsCount = null;

    tvLoadFailView.setOnClickListener(null);
    tvLoadFailView = null;
    imvRefreshView.setOnClickListener(null);
    imvRefreshView = null;

    super.unbind();
  }
}
