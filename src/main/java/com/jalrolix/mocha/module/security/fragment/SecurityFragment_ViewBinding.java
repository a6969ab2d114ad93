/*
 * Connects SecurityFragment's view fields and click handler to an inflated layout. The constructor
 * looks up each view by id, fails if a required view is missing or has the wrong type, assigns it
 * to the fragment, and routes clicks on the back button, scan button and three tabs to
 * onViewClicked. Those five clickable views are kept so unbind can detach their listeners later.
 * unbind may run only once, and afterward the fragment's view fields are null.
 */
package com.jalrolix.mocha.module.security.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.widget.LoadingView;
import com.jalrolix.mocha.ui.view.HeaderFrameLayout;

public class SecurityFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind call finds it null and throws.
   */
  private SecurityFragment target;

  /**
   * Views that received a click listener, kept only so unbind can remove it.
   */
  private View ivBackView;

  private View tabSpamView;

  private View buttonScanView;

  private View tabSecurityCenterView;

  private View tabFirewallView;

  @UiThread
  public SecurityFragment_ViewBinding(final SecurityFragment target, View source) {
    this.target = target;

    View view;
    target.headerController = Utils.findRequiredViewAsType(source, R.id.headerController, "field 'headerController'", LinearLayout.class);
    target.headerTop = Utils.findRequiredViewAsType(source, R.id.headerTop, "field 'headerTop'", HeaderFrameLayout.class);
    target.bgHeader = Utils.findRequiredView(source, R.id.bgHeader, "field 'bgHeader'");
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.statusBarHeight = Utils.findRequiredView(source, R.id.statusBarHeight, "field 'statusBarHeight'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle2'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_scan, "field 'btnScan' and method 'onViewClicked'");
    target.btnScan = Utils.castView(view, R.id.button_scan, "field 'btnScan'", TextView.class);
    buttonScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivIcon'", ImageView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    target.loadingVulnerability = Utils.findRequiredView(source, R.id.loading_vulnerability, "field 'loadingVulnerability'");
    // Tabs have no field in the fragment, only the click handler, so the view is stored only here.
    view = Utils.findRequiredView(source, R.id.tab_security_center, "method 'onViewClicked'");
    tabSecurityCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_spam, "method 'onViewClicked'");
    tabSpamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_firewall, "method 'onViewClicked'");
    tabFirewallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and the field cleared before any work, so a repeated call fails fast
    // with the exception instead of unbinding twice.
    SecurityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerController = null;
    target.headerTop = null;
    target.bgHeader = null;
    target.ivBack = null;
    target.statusBarHeight = null;
    target.tvTitle = null;
    target.tvTitle2 = null;
    target.tvDesc = null;
    target.btnScan = null;
    target.recyclerView = null;
    target.ivIcon = null;
    target.loadingView = null;
    target.loadingVulnerability = null;

    // Removing the listeners drops the references that the anonymous listeners hold from each view
    // back to the fragment.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    buttonScanView.setOnClickListener(null);
    buttonScanView = null;
    tabSecurityCenterView.setOnClickListener(null);
    tabSecurityCenterView = null;
    tabSpamView.setOnClickListener(null);
    tabSpamView = null;
    tabFirewallView.setOnClickListener(null);
    tabFirewallView = null;
  }
}
