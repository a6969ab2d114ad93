/*
 * ButterKnife view binding for the activity. The constructor looks up each annotated view by id in
 * the source view and assigns it to the matching field. If a view is missing or has the wrong
 * type, it fails with a message naming the field. unbind clears those fields and the stored
 * target, so it may run only once.
 */
package com.jalrolix.mocha.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.risenumber.CountAnimationTextView;

public class ViettelIQActivity_ViewBinding implements Unbinder {
  private ViettelIQActivity target;

  /**
   * Built through ButterKnife.bind(this) in onCreate, with source being the activity's window
   * decor view.
   */
  @UiThread
  public ViettelIQActivity_ViewBinding(ViettelIQActivity target, View source) {
    this.target = target;

    target.tvNumberPlayers = Utils.findRequiredViewAsType(source, R.id.tv_number_players, "field 'tvNumberPlayers'", CountAnimationTextView.class);
    target.llNumberPlayers = Utils.findRequiredViewAsType(source, R.id.ll_number_players, "field 'llNumberPlayers'", LinearLayout.class);
    target.tvNumberViewers = Utils.findRequiredViewAsType(source, R.id.tv_number_viewers, "field 'tvNumberViewers'", CountAnimationTextView.class);
    target.llNumberViewers = Utils.findRequiredViewAsType(source, R.id.ll_number_viewers, "field 'llNumberViewers'", LinearLayout.class);
    target.parentView = Utils.findRequiredViewAsType(source, R.id.parentView, "field 'parentView'", RelativeLayout.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.tvNumberHeart = Utils.findRequiredViewAsType(source, R.id.tv_number_heart, "field 'tvNumberHeart'", TextView.class);
    target.llNumberHeart = Utils.findRequiredViewAsType(source, R.id.ll_number_heart, "field 'llNumberHeart'", LinearLayout.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.llInfo, "field 'llInfo'", RelativeLayout.class);
    target.tvNumberPlayerEndGame = Utils.findRequiredViewAsType(source, R.id.tvNumberPlayer, "field 'tvNumberPlayerEndGame'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViettelIQActivity target = this.target;
    // A second unbind finds no target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer holds the activity.
    this.target = null;

    target.tvNumberPlayers = null;
    target.llNumberPlayers = null;
    target.tvNumberViewers = null;
    target.llNumberViewers = null;
    target.parentView = null;
    target.ivBackground = null;
    target.tvNumberHeart = null;
    target.llNumberHeart = null;
    target.llInfo = null;
    target.tvNumberPlayerEndGame = null;
  }
}
