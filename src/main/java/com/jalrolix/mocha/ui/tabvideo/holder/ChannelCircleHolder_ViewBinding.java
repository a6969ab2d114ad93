/*
 * Connects ChannelCircleHolder to its item layout. The three view fields are looked up by id, and
 * the root_item view gets a click listener that forwards to onViewClicked. unbind undoes both
 * steps and may run only once.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class ChannelCircleHolder_ViewBinding implements Unbinder {
  private ChannelCircleHolder target;

  /**
   * Kept so that unbind can remove the click listener installed below.
   */
  private View viewRootItem;

  @UiThread
  public ChannelCircleHolder_ViewBinding(final ChannelCircleHolder target, View source) {
    this.target = target;

    View view;
    target.ivChannel = Utils.findRequiredViewAsType(source, R.id.iv_channel, "field 'ivChannel'", ImageView.class);
    target.vStatus = Utils.findRequiredView(source, R.id.v_status, "field 'vStatus'");
    target.tvChannel = Utils.findRequiredViewAsType(source, R.id.tv_channel, "field 'tvChannel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.root_item, "method 'onViewClicked'");
    viewRootItem = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so rapid repeated taps reach onViewClicked once.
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
    ChannelCircleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivChannel = null;
    target.vStatus = null;
    target.tvChannel = null;

    // Removing the listener stops the root view from holding a reference to the holder.
    viewRootItem.setOnClickListener(null);
    viewRootItem = null;
  }
}
