/*
 * ButterKnife binding for SubscriberHolder. The constructor looks up the line, title and cover
 * views by id in the row and stores them in the holder's fields, failing if any required view is
 * missing. unbind nulls those fields and drops the target, so a second unbind throws.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.rank.subscriber;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class SubscriberHolder_ViewBinding implements Unbinder {
  private SubscriberHolder target;

  @UiThread
  public SubscriberHolder_ViewBinding(SubscriberHolder target, View source) {
    this.target = target;

    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    // This call also casts the found view to the given class, using the description text in its
    // error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriberHolder target = this.target;
    // A null target means unbind already ran once on this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds the holder.
    this.target = null;

    target.line = null;
    target.tvTitle = null;
    target.ivCover = null;
  }
}
