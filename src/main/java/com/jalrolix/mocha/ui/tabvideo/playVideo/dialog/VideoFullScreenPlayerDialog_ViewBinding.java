/*
 * Connects six fields of VideoFullScreenPlayerDialog to views found by id: the sliding panel,
 * video frame, drag area, list, close button and auto-next frame. unbind nulls them all. The
 * fields are assigned directly, so they must not be private in the dialog.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.slidinguppanel.SlidingUpPanelLayout;

public class VideoFullScreenPlayerDialog_ViewBinding implements Unbinder {
  private VideoFullScreenPlayerDialog target;

  @UiThread
  public VideoFullScreenPlayerDialog_ViewBinding(VideoFullScreenPlayerDialog target, View source) {
    this.target = target;

    target.slidingUpPanel = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingUpPanel'", SlidingUpPanelLayout.class);
    target.frameVideo = Utils.findRequiredViewAsType(source, R.id.frame_video, "field 'frameVideo'", FrameLayout.class);
    target.dragView = Utils.findRequiredViewAsType(source, R.id.drag_view, "field 'dragView'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The close button is fetched as a plain View with no type check, unlike the other five typed
    // lookups.
    target.btnClose = Utils.findRequiredView(source, R.id.button_close, "field 'btnClose'");
    target.frameAutoNextVideo = Utils.findRequiredViewAsType(source, R.id.frame_auto_next_video, "field 'frameAutoNextVideo'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFullScreenPlayerDialog target = this.target;
    // Call this only once: the target is cleared before the fields, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slidingUpPanel = null;
    target.frameVideo = null;
    target.dragView = null;
    target.recyclerView = null;
    target.btnClose = null;
    target.frameAutoNextVideo = null;
  }
}
