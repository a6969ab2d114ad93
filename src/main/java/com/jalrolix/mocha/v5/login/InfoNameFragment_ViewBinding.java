/*
 * Binds three fields of the fragment to views found in its layout and sends clicks from five views
 * to onViewClicked, passing the clicked view. unbind undoes both and may run only once. The array
 * keeps the click views so that unbind can clear their listeners.
 */
package com.jalrolix.mocha.v5.login;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

/**
 * ButterKnife binding for InfoNameFragment: its three views, and five clicks routed to
 * onViewClicked.
 */
public class InfoNameFragment_ViewBinding implements Unbinder {
  private InfoNameFragment target;

  private View[] clickViews;

  @UiThread
  public InfoNameFragment_ViewBinding(final InfoNameFragment target, View source) {
    this.target = target;
    // The findRequired calls fail with an exception carrying this description when the id is
    // missing from the layout.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onViewClicked'", RoundedImageView.class);
    target.tilUserName = Utils.findRequiredViewAsType(source, R.id.tilUserName, "field 'tilUserName'", TextInputLayout.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue' and method 'onViewClicked'", RoundTextView.class);
    // btnContinue and ivAvatar are both fields and click targets; the other three views are looked
    // up only for their clicks.
    clickViews = new View[]{target.btnContinue,
        Utils.findRequiredView(source, R.id.llChangeAvatar, "method 'onViewClicked'"),
        Utils.findRequiredView(source, R.id.llConnectFb, "method 'onViewClicked'"),
        Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'"),
        target.ivAvatar};
    for (View view : clickViews) {
      // ButterKnife's debouncing listener drops a click that arrives before the previous one has
      // been handled, so one tap reaches onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoNameFragment target = this.target;
    // A second unbind throws, since target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tilUserName = null;
    target.btnContinue = null;

    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
