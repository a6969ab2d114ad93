/*
 * Binds the fragment's four view fields from the inflated root and routes back-button clicks to
 * onViewClicked through a debouncing listener. unbind undoes exactly these steps, nulling the
 * fields and removing the click listener. It may run only once per binding.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class ChannelManagementFragment_ViewBinding implements Unbinder {
  private ChannelManagementFragment fragment;

  private View clickedView;

  @UiThread
  public ChannelManagementFragment_ViewBinding(ChannelManagementFragment fragment, View view) {
    this.fragment = fragment;

    // Fails with an error naming this field and method if the layout lacks iv_back.
    View iv_back = Utils.findRequiredView(view, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    fragment.ivBack = Utils.castView(iv_back, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept so unbind can detach the listener.
    clickedView = iv_back;
    iv_back.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        fragment.onViewClicked();
      }
    });
    fragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    fragment.tvChannel = Utils.findRequiredViewAsType(view, R.id.tv_channels_title, "field 'tvChannel'", TextView.class);
    fragment.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelManagementFragment fragment = this.fragment;
    // A second unbind throws, because the first one nulls fragment just below.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;
    fragment.ivBack = null;
    fragment.recyclerView = null;
    fragment.tvChannel = null;
    fragment.swipeRefreshLayout = null;

    // Clears the listener so the view no longer holds the fragment.
    clickedView.setOnClickListener(null);
    clickedView = null;
  }
}
