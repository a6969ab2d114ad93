/*
 * Binds SpeedVideoDialog's frameContent field to the frame_content view and clears it on unbind. A
 * second unbind throws because the target is already cleared.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class SpeedVideoDialog_ViewBinding implements Unbinder {
  private SpeedVideoDialog target;

  @UiThread
  public SpeedVideoDialog_ViewBinding(SpeedVideoDialog target, View source) {
    this.target = target;

    // The typed lookup fails when frame_content is absent or is not a LinearLayout.
    target.frameContent = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frameContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeedVideoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameContent = null;
  }
}
