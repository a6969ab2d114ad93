/*
 * Connects WapHomeFragment's annotated fields to the views of its inflated layout and sends clicks
 * on the back button and the two history buttons to onViewClicked. The constructor looks up each
 * id in source and fails if a view is missing or of the wrong type, then keeps the three clickable
 * views so unbind can remove their listeners. unbind clears every field and listener, and only the
 * first call succeeds.
 */
package com.jalrolix.mocha.fragment.home;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.SwipyRefresh.SwipyRefreshLayout;
import com.jalrolix.mocha.ui.view.HeaderFrameLayout;

public class WapHomeFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which marks the binding as cleared.
   */
  private WapHomeFragment target;

  /**
   * These three views are kept only so unbind can remove their click listeners.
   */
  private View ivBackView;
  private View fabBackView;
  private View fabForwardView;

  @UiThread
  public WapHomeFragment_ViewBinding(final WapHomeFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the id is absent from source
    // or the view has another type, so the layout must contain all of these ids.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.webviewSwipyLayout = Utils.findRequiredViewAsType(source, R.id.webview_swipy_layout, "field 'webviewSwipyLayout'", SwipyRefreshLayout.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", RelativeLayout.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rlParent, "field 'rlParent'", RelativeLayout.class);
    target.bgHeader = Utils.findRequiredView(source, R.id.bg_header, "field 'bgHeader'");
    target.headerTop = Utils.findRequiredViewAsType(source, R.id.headerTop, "field 'headerTop'", HeaderFrameLayout.class);
    target.statusBarHeight = Utils.findRequiredView(source, R.id.statusBarHeight, "field 'statusBarHeight'");
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Filters rapid repeated clicks before handing the view to onViewClicked, which tells the
    // buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeAbTitle = Utils.findRequiredViewAsType(source, R.id.home_ab_title, "field 'homeAbTitle'", TextView.class);
    target.headerController = Utils.findRequiredViewAsType(source, R.id.headerController, "field 'headerController'", LinearLayout.class);
    target.viewDivider = Utils.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
    target.radius = Utils.findRequiredView(source, R.id.radius, "field 'radius'");
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    target.rlContentView = Utils.findRequiredViewAsType(source, R.id.rlContentView, "field 'rlContentView'", RelativeLayout.class);
    target.customViewContainer = Utils.findRequiredViewAsType(source, R.id.custom_view_container, "field 'customViewContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.fabBack, "field 'fabBack' and method 'onViewClicked'");
    target.fabBack = Utils.castView(view, R.id.fabBack, "field 'fabBack'", ImageView.class);
    fabBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fabForward, "field 'fabForward' and method 'onViewClicked'");
    target.fabForward = Utils.castView(view, R.id.fabForward, "field 'fabForward'", ImageView.class);
    fabForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WapHomeFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.webviewSwipyLayout = null;
    target.layoutProgress = null;
    target.rlParent = null;
    target.bgHeader = null;
    target.headerTop = null;
    target.statusBarHeight = null;
    target.ivBack = null;
    target.homeAbTitle = null;
    target.headerController = null;
    target.viewDivider = null;
    target.radius = null;
    target.ivLogo = null;
    target.rlContentView = null;
    target.customViewContainer = null;
    target.fabBack = null;
    target.fabForward = null;

    // Removing the listeners stops these views from calling back into the fragment after its
    // fields are gone.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    fabBackView.setOnClickListener(null);
    fabBackView = null;
    fabForwardView.setOnClickListener(null);
    fabForwardView = null;
  }
}
