/*
 * Binds the single tvBackUpChangeNumber label of IntroChangeNumberFragment by id, failing if it is
 * missing or not a TextView, and nulls it on unbind.
 */
package com.jalrolix.mocha.fragment.changenumber;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class IntroChangeNumberFragment_ViewBinding implements Unbinder {
  private IntroChangeNumberFragment target;

  @UiThread
  public IntroChangeNumberFragment_ViewBinding(IntroChangeNumberFragment target, View source) {
    this.target = target;

    target.tvBackUpChangeNumber = Utils.findRequiredViewAsType(source, R.id.tvBackUpChangeNumber, "field 'tvBackUpChangeNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroChangeNumberFragment target = this.target;
    // Once target is cleared, a repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBackUpChangeNumber = null;
  }
}
