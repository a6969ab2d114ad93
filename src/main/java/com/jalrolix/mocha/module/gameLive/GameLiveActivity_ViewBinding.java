/*
 * Connects GameLiveActivity's five @BindView fields to views under a root view. The constructor
 * looks up each id and checks its type, failing if a view is missing. unbind nulls those fields
 * and drops the target.
 */
package com.jalrolix.mocha.module.gameLive;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class GameLiveActivity_ViewBinding implements Unbinder {
  private GameLiveActivity target;

  @UiThread
  public GameLiveActivity_ViewBinding(GameLiveActivity target, View source) {
    this.target = target;

    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.ivVideo, "field 'ivVideo'", ImageView.class);
    target.frVideo = Utils.findRequiredViewAsType(source, R.id.frVideo, "field 'frVideo'", FrameLayout.class);
    target.frController = Utils.findRequiredViewAsType(source, R.id.frController, "field 'frController'", FrameLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameLiveActivity target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVideo = null;
    target.frVideo = null;
    target.frController = null;
    target.container = null;
    target.bg = null;
  }
}
