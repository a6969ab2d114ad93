/*
 * Connects a VideoLibraryAdapter.VideoHolder to the views inside its item layout and later
 * detaches them. The constructor looks up each view by id and stores it in one of the holder's
 * fields. unbind clears those fields and can run only once per binding.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.videoLibrary.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class VideoLibraryAdapter$VideoHolder_ViewBinding implements Unbinder {
  private VideoLibraryAdapter.VideoHolder target;

  @UiThread
  public VideoLibraryAdapter$VideoHolder_ViewBinding(VideoLibraryAdapter.VideoHolder target,
      View source) {
    this.target = target;

    // Required lookups throw if the id is absent from the source view or the view has a different
    // type, so the item layout must contain all six of these views.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvChannel = Utils.findRequiredViewAsType(source, R.id.tvChannel, "field 'tvChannel'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.tvDatetime = Utils.findRequiredViewAsType(source, R.id.tv_datetime, "field 'tvDatetime'", TextView.class);
    target.tvNumberSeen = Utils.findRequiredViewAsType(source, R.id.tvNumberSeen, "field 'tvNumberSeen'", TextView.class);
    // The duration view is looked up as optional, so a layout without tv_duration leaves the field
    // null; the adapter's bind checks it for null before use.
    target.tvDuration = Utils.findOptionalViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoLibraryAdapter.VideoHolder target = this.target;
    // The first unbind sets target to null, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvChannel = null;
    target.tvTitle = null;
    target.ivMore = null;
    target.tvDatetime = null;
    target.tvNumberSeen = null;
    target.tvDuration = null;
  }
}
