/*
 * Fills MyViettelFragment's annotated view fields with views looked up by id in the inflated
 * layout, and clears them again on unbind. Every lookup is required: a missing id raises an error
 * naming the field, and the typed lookups also check the view's class.
 */
package com.jalrolix.mocha.module.myviettel.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.view.HeaderFrameLayout;

public class MyViettelFragment_ViewBinding implements Unbinder {
  private MyViettelFragment target;

  @UiThread
  public MyViettelFragment_ViewBinding(MyViettelFragment target, View source) {
    // The fragment is kept so that unbind can clear the same fields later.
    this.target = target;

    target.bgHeader = Utils.findRequiredView(source, R.id.bg_header, "field 'bgHeader'");
    target.statusBarHeight = Utils.findRequiredView(source, R.id.statusBarHeight, "field 'statusBarHeight'");
    target.headerController = Utils.findRequiredViewAsType(source, R.id.headerController, "field 'headerController'", LinearLayout.class);
    target.headerTop = Utils.findRequiredViewAsType(source, R.id.headerTop, "field 'headerTop'", HeaderFrameLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivTopUp = Utils.findRequiredViewAsType(source, R.id.iv_top_up, "field 'ivTopUp'", ImageView.class);
    target.viewEmpty = Utils.findRequiredView(source, R.id.empty_layout, "field 'viewEmpty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyViettelFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgHeader = null;
    target.statusBarHeight = null;
    target.headerController = null;
    target.headerTop = null;
    target.ivBack = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.tvTitle = null;
    target.ivTopUp = null;
    target.viewEmpty = null;
  }
}
