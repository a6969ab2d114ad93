/*
 * Binds NonViettelActivity's @BindView fields to the views of its inflated layout.
 * ButterKnife.bind reaches this class by its Target_ViewBinding name. The constructor resolves
 * each ID under source into the matching field, and unbind nulls them all and may be called only
 * once.
 */
package com.jalrolix.mocha.module.myviettel.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class NonViettelActivity_ViewBinding implements Unbinder {

    /**
     * Held from construction until unbind. A null value means the bindings were already cleared
     * and makes another unbind throw.
     */
    private NonViettelActivity target;

    @UiThread
    public NonViettelActivity_ViewBinding(NonViettelActivity target, View source) {
      this.target = target;

      // A missing ID, or a view of the wrong class, fails here with an error naming the quoted
      // field, instead of leaving the field null.
      target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      // The button fields are plain Views, so only their presence in the layout is required.
      target.btnBack = Utils.findRequiredView(source, R.id.button_back, "field 'btnBack'");
      target.btnHelp = Utils.findRequiredView(source, R.id.button_help, "field 'btnHelp'");
      target.tvAvatarDefault = Utils.findRequiredViewAsType(source, R.id.tv_avatar_default, "field 'tvAvatarDefault'", TextView.class);
      target.tvContactAvatar = Utils.findRequiredViewAsType(source, R.id.tv_contact_avatar, "field 'tvContactAvatar'", TextView.class);
      target.ivProfileAvatar = Utils.findRequiredViewAsType(source, R.id.iv_profile_avatar, "field 'ivProfileAvatar'", CircleImageView.class);
      target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
      target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", EllipsisTextView.class);
      target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
      target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
      target.btnLearnMore = Utils.findRequiredView(source, R.id.button_learn_more, "field 'btnLearnMore'");
    }

  @CallSuper
  @Override
  public void unbind() {
    NonViettelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are released, so a second call hits the exception above.
    this.target = null;

    // After these assignments the activity holds none of the bound views.
    target.tvTitle = null;
    target.btnBack = null;
    target.btnHelp = null;
    target.tvAvatarDefault = null;
    target.tvContactAvatar = null;
    target.ivProfileAvatar = null;
    target.ivCover = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvDesc = null;
    target.btnLearnMore = null;
  }
}
