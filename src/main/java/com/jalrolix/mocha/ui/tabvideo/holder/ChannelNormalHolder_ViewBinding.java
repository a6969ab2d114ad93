/*
 * Connects a ChannelNormalHolder to its item layout. The constructor looks up the seven views by
 * id, throwing if one is missing or has the wrong type, and stores them in the holder. Clicks on
 * the root are routed to onViewClicked with the clicked view. unbind clears the fields and the
 * click listener, and can run once.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.view.tab_video.SubscribeChannelLayout;

public class ChannelNormalHolder_ViewBinding implements Unbinder {
  private ChannelNormalHolder target;

  /**
   * The root view is kept here so unbind can remove its listener.
   */
  private View viewRootItem;

  @UiThread
  public ChannelNormalHolder_ViewBinding(ChannelNormalHolder target, View source) {
    this.target = target;

    View view;
    target.vStatus = Utils.findRequiredView(source, R.id.v_status, "field 'vStatus'");
    target.ivChannel = Utils.findRequiredViewAsType(source, R.id.iv_channel, "field 'ivChannel'", RoundedImageView.class);
    target.tvChannel = Utils.findRequiredViewAsType(source, R.id.tv_channel, "field 'tvChannel'", TextView.class);
    target.tvNumberFollow = Utils.findRequiredViewAsType(source, R.id.tv_number_follow, "field 'tvNumberFollow'", TextView.class);
    target.tvNumberVideo = Utils.findRequiredViewAsType(source, R.id.tv_number_video, "field 'tvNumberVideo'", TextView.class);
    target.btnSubscriptionsChannel = Utils.findRequiredViewAsType(source, R.id.btn_subscriptions_channel, "field 'btnSubscriptionsChannel'", SubscribeChannelLayout.class);
    // One lookup serves both the rootItem field and the click handler, and castView then checks
    // that the view is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.root_item, "field 'rootItem' and method 'onViewClicked'");
    target.rootItem = Utils.castView(view, R.id.root_item, "field 'rootItem'", LinearLayout.class);
    viewRootItem = view;
    // Debounced: a click right after another one is dropped. The view is passed on so the holder
    // can check its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelNormalHolder target = this.target;
    // target is cleared before the fields, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vStatus = null;
    target.ivChannel = null;
    target.tvChannel = null;
    target.tvNumberFollow = null;
    target.tvNumberVideo = null;
    target.btnSubscriptionsChannel = null;
    target.rootItem = null;

    viewRootItem.setOnClickListener(null);
    viewRootItem = null;
  }
}
