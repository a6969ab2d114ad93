/*
 * Connects RecallActivity's annotated fields and its click handler to the inflated views. The
 * constructor looks up each required view by id and casts it into the matching activity field. For
 * the back, cancel and call-back views it also installs a DebouncingOnClickListener that forwards
 * to onViewClicked. unbind reverses all of this by nulling each field and listener, and it can run
 * only once. The three clickable views are kept in fields of their own so their listeners can be
 * detached after the activity fields are cleared.
 */
package com.jalrolix.mocha.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class RecallActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private RecallActivity target;

  private View backButtonView;

  private View cancelView;

  private View callBackView;

  @UiThread
  public RecallActivity_ViewBinding(RecallActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.ab_back_btn, "field 'abBackBtn' and method 'onViewClicked'");
    target.abBackBtn = Utils.castView(view, R.id.ab_back_btn, "field 'abBackBtn'", ImageView.class);
    backButtonView = view;
    // The debouncing listener drops a click that arrives while the previous one is still being
    // handled, so a quick double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views without click handlers are looked up and cast in a single call.
    target.abTitle = Utils.findRequiredViewAsType(source, R.id.ab_title, "field 'abTitle'", EllipsisTextView.class);
    target.abMoreBtn = Utils.findRequiredViewAsType(source, R.id.ab_more_btn, "field 'abMoreBtn'", ImageView.class);
    target.ivCallAvatar = Utils.findRequiredViewAsType(source, R.id.ivCallAvatar, "field 'ivCallAvatar'", RoundedImageView.class);
    target.tvCallName = Utils.findRequiredViewAsType(source, R.id.tvCallName, "field 'tvCallName'", TextView.class);
    target.tvCallLost = Utils.findRequiredViewAsType(source, R.id.tvCallLost, "field 'tvCallLost'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", RoundTextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCallBack, "field 'tvCallBack' and method 'onViewClicked'");
    target.tvCallBack = Utils.castView(view, R.id.tvCallBack, "field 'tvCallBack'", RoundTextView.class);
    callBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the remaining lines can
    // still reach the activity and a second unbind fails fast.
    RecallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.abBackBtn = null;
    target.abTitle = null;
    target.abMoreBtn = null;
    target.ivCallAvatar = null;
    target.tvCallName = null;
    target.tvCallLost = null;
    target.tvCancel = null;
    target.tvCallBack = null;

    // Listeners are detached so the views no longer hold references back to the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    callBackView.setOnClickListener(null);
    callBackView = null;
  }
}
