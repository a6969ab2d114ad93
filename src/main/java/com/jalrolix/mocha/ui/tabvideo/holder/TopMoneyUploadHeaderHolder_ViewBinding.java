/*
 * Assigns the twelve view fields of a TopMoneyUploadHeaderHolder, four per slot for left, center
 * and right: avatar, name, score and the slot's container. Each lookup throws if the id is missing
 * from the layout or, for typed lookups, if the view has another type. No click listeners are set
 * here, because the holder attaches them itself when it binds slots. unbind clears all twelve
 * fields and can run once.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class TopMoneyUploadHeaderHolder_ViewBinding implements Unbinder {
  private TopMoneyUploadHeaderHolder target;

  @UiThread
  public TopMoneyUploadHeaderHolder_ViewBinding(TopMoneyUploadHeaderHolder target, View source) {
    this.target = target;

    target.ivAvatarLeft = Utils.findRequiredViewAsType(source, R.id.avatar_left, "field 'ivAvatarLeft'", CircleImageView.class);
    target.tvNameLeft = Utils.findRequiredViewAsType(source, R.id.tv_name_left, "field 'tvNameLeft'", TextView.class);
    target.tvScoreLeft = Utils.findRequiredViewAsType(source, R.id.tv_score_left, "field 'tvScoreLeft'", TextView.class);
    // The containers are looked up as plain Views, since the holder only attaches click listeners
    // to them.
    target.viewLeft = Utils.findRequiredView(source, R.id.layout_left, "field 'viewLeft'");
    target.ivAvatarCenter = Utils.findRequiredViewAsType(source, R.id.avatar_center, "field 'ivAvatarCenter'", CircleImageView.class);
    target.tvNameCenter = Utils.findRequiredViewAsType(source, R.id.tv_name_center, "field 'tvNameCenter'", TextView.class);
    target.tvScoreCenter = Utils.findRequiredViewAsType(source, R.id.tv_score_center, "field 'tvScoreCenter'", TextView.class);
    target.viewCenter = Utils.findRequiredView(source, R.id.layout_center, "field 'viewCenter'");
    target.ivAvatarRight = Utils.findRequiredViewAsType(source, R.id.avatar_right, "field 'ivAvatarRight'", CircleImageView.class);
    target.tvNameRight = Utils.findRequiredViewAsType(source, R.id.tv_name_right, "field 'tvNameRight'", TextView.class);
    target.tvScoreRight = Utils.findRequiredViewAsType(source, R.id.tv_score_right, "field 'tvScoreRight'", TextView.class);
    target.viewRight = Utils.findRequiredView(source, R.id.layout_right, "field 'viewRight'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TopMoneyUploadHeaderHolder target = this.target;
    // Clearing target first makes a repeated unbind throw here rather than clear the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatarLeft = null;
    target.tvNameLeft = null;
    target.tvScoreLeft = null;
    target.viewLeft = null;
    target.ivAvatarCenter = null;
    target.tvNameCenter = null;
    target.tvScoreCenter = null;
    target.viewCenter = null;
    target.ivAvatarRight = null;
    target.tvNameRight = null;
    target.tvScoreRight = null;
    target.viewRight = null;
  }
}
