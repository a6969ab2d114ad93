/*
 * Connects LoginFragment to its inflated layout. The constructor stores the required views in the
 * fragment's fields and sends clicks on the back arrow to onViewClicked through a debounced
 * listener. unbind() clears those fields and the listener, and it throws if called a second time.
 */
package com.jalrolix.mocha.fragment.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.view.PinEntryEditText;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Kept only so unbind() can detach the back arrow's click listener.
   */
  private View ivBackView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type fails here, with an exception naming the field,
    // when the fragment's view is bound.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvPhoneNumber, "field 'tvPhoneNumber'", TextView.class);
    target.etOtp = Utils.findRequiredViewAsType(source, R.id.etOtp, "field 'etOtp'", PinEntryEditText.class);
    target.tvNotReceivedOtp = Utils.findRequiredViewAsType(source, R.id.tvNotReceivedOtp, "field 'tvNotReceivedOtp'", TextView.class);
    target.tvResendOtp = Utils.findRequiredViewAsType(source, R.id.tvResendOtp, "field 'tvResendOtp'", TextView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvPhoneNumber = null;
    target.etOtp = null;
    target.tvNotReceivedOtp = null;
    target.tvResendOtp = null;
    target.tvError = null;

    // Detaches the listener, which captures the fragment, from the back arrow.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
