/*
 * Fills the video adapter's spacer holder with its root view and nulls it again on unbind, which
 * throws on a repeated call.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class VideoRelatedAdapter$SpaceHolder_ViewBinding implements Unbinder {
  private VideoRelatedAdapter.SpaceHolder target;

  @UiThread
  public VideoRelatedAdapter$SpaceHolder_ViewBinding(VideoRelatedAdapter.SpaceHolder target,
      View source) {
    this.target = target;

    // Required lookup: if R.id.root_space is missing, Utils throws with the field description.
    target.rootSpace = Utils.findRequiredView(source, R.id.root_space, "field 'rootSpace'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoRelatedAdapter.SpaceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootSpace = null;
  }
}
