/*
 * Binds four views of VideoDetailFragment by resource id and clears them again on unbind.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class VideoDetailFragment_ViewBinding implements Unbinder {
  private VideoDetailFragment target;

  @UiThread
  public VideoDetailFragment_ViewBinding(VideoDetailFragment target, View source) {
    this.target = target;

    // findRequiredView throws an IllegalStateException naming the field when the id is absent from
    // source, so a layout lacking any of these ids fails here.
    target.rootView = Utils.findRequiredView(source, R.id.layout_root, "field 'rootView'");
    target.videoRecyclerView = Utils.findRequiredViewAsType(source, R.id.videoRecyclerView, "field 'videoRecyclerView'", RecyclerView.class);
    target.reHeader = Utils.findRequiredView(source, R.id.reHeader, "field 'reHeader'");
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.videoRecyclerView = null;
    target.reHeader = null;
    target.ivClose = null;
  }
}
