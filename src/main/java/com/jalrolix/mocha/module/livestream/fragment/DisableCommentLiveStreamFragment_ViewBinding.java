/*
 * Binds the DisableCommentLiveStreamFragment's root and content views from the inflated layout and
 * fails if either id is missing. unbind clears both views again.
 */
package com.jalrolix.mocha.module.livestream.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class DisableCommentLiveStreamFragment_ViewBinding implements Unbinder {
  private DisableCommentLiveStreamFragment target;

  @UiThread
  public DisableCommentLiveStreamFragment_ViewBinding(DisableCommentLiveStreamFragment target,
                                                      View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.viewContent = Utils.findRequiredView(source, R.id.layout_content, "field 'viewContent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DisableCommentLiveStreamFragment target = this.target;
    // A second unbind throws because the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.viewContent = null;
  }
}
