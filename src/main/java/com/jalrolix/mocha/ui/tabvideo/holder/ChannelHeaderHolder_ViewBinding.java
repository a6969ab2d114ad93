/*
 * Connects a ChannelHeaderHolder to its inflated layout. The constructor finds the see-all text,
 * the channel list and the two title views by id and stores them in the holder's fields. It also
 * routes see-all clicks to the holder's onViewClicked. unbind undoes all of this and can run only
 * once per binding.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class ChannelHeaderHolder_ViewBinding implements Unbinder {
  private ChannelHeaderHolder target;

  /**
   * Kept so unbind can detach the click listener; it is the same view the holder gets as tvSeeAll.
   */
  private View viewSeeAll;

  @UiThread
  public ChannelHeaderHolder_ViewBinding(ChannelHeaderHolder target, View source) {
    this.target = target;

    // Throws when the id is missing from the layout, and the description string names the field
    // and method in that error.
    View view = Utils.findRequiredView(source, R.id.tv_see_all, "field 'tvSeeAll' and method 'onViewClicked'");
    target.tvSeeAll = Utils.castView(view, R.id.tv_see_all, "field 'tvSeeAll'", TextView.class);
    viewSeeAll = view;
    // Debounced listener: a click that arrives right after another one is dropped, so quick
    // repeated taps reach the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.channelsRecyclerView = Utils.findRequiredViewAsType(source, R.id.channels_recycler_view, "field 'channelsRecyclerView'", RecyclerView.class);
    target.tvChannelsTitle = Utils.findRequiredViewAsType(source, R.id.tv_channels_title, "field 'tvChannelsTitle'", TextView.class);
    target.tvVideosTitle = Utils.findRequiredViewAsType(source, R.id.tv_videos_title, "field 'tvVideosTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelHeaderHolder target = this.target;
    // Because target is cleared first, a second call fails here instead of touching fields that
    // are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSeeAll = null;
    target.channelsRecyclerView = null;
    target.tvChannelsTitle = null;
    target.tvVideosTitle = null;

    viewSeeAll.setOnClickListener(null);
    viewSeeAll = null;
  }
}
