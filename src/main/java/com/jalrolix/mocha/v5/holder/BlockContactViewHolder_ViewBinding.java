/*
 * Performs ButterKnife's view lookup for BlockContactViewHolder: the constructor finds each
 * annotated view in source by id, casts it to the field's type and assigns it to the holder, and
 * unbind sets those fields back to null. The required-view lookups throw IllegalStateException
 * naming the field when an id is missing or has the wrong type, so the row layout must contain all
 * seven ids.
 */
package com.jalrolix.mocha.v5.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class BlockContactViewHolder_ViewBinding implements Unbinder {
  private BlockContactViewHolder target;

  @UiThread
  public BlockContactViewHolder_ViewBinding(BlockContactViewHolder target, View source) {
    this.target = target;

    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", RoundedImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
    target.tvAvatar = Utils.findRequiredViewAsType(source, R.id.tvAvatar, "field 'tvAvatar'", AppCompatTextView.class);
    target.tvFirst = Utils.findRequiredViewAsType(source, R.id.tvFirst, "field 'tvFirst'", AppCompatTextView.class);
    target.tvSecond = Utils.findRequiredViewAsType(source, R.id.tvSecond, "field 'tvSecond'", AppCompatTextView.class);
    target.btnRemove = Utils.findRequiredViewAsType(source, R.id.btnRemove, "field 'btnRemove'", RoundTextView.class);
    // viewRoot is a plain View, so only its presence is checked, not its type.
    target.viewRoot = Utils.findRequiredView(source, R.id.viewRoot, "field 'viewRoot'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockContactViewHolder target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.tvName = null;
    target.tvAvatar = null;
    target.tvFirst = null;
    target.tvSecond = null;
    target.btnRemove = null;
    target.viewRoot = null;
  }
}
