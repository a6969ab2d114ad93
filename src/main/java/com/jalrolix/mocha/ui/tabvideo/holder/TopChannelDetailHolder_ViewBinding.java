/*
 * Fills a TopChannelDetailHolder's avatar, status and name fields from its layout by id, and sends
 * debounced root-view clicks to the holder's onViewClicked. The holder has no field for the root
 * view, so the binding keeps it. unbind clears the three fields and removes the click listener.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class TopChannelDetailHolder_ViewBinding implements Unbinder {
  private TopChannelDetailHolder target;

  private View viewRootItem;

  @UiThread
  public TopChannelDetailHolder_ViewBinding(final TopChannelDetailHolder target, View source) {
    this.target = target;

    View view;
    target.ivChannel = Utils.findRequiredViewAsType(source, R.id.iv_channel, "field 'ivChannel'", CircleImageView.class);
    target.vStatus = Utils.findRequiredView(source, R.id.v_status, "field 'vStatus'");
    target.tvChannel = Utils.findRequiredViewAsType(source, R.id.tv_channel, "field 'tvChannel'", TextView.class);
    // Looked up only for the click handler, and it throws if the layout lacks root_item.
    view = Utils.findRequiredView(source, R.id.root_item, "method 'onViewClicked'");
    viewRootItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        TopChannelDetailHolder_ViewBinding.this.target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TopChannelDetailHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivChannel = null;
    target.vStatus = null;
    target.tvChannel = null;

    // Detaching the listener drops its reference back to this binding and the holder.
    viewRootItem.setOnClickListener(null);
    viewRootItem = null;
  }
}
