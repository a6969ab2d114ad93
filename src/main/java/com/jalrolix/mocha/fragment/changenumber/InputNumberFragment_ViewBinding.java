/*
 * Binds the spinner, phone field and current-number label of InputNumberFragment by id from the
 * inflated view, with ButterKnife's required lookup failing if any is missing or of the wrong
 * type. Unbind clears those fields again.
 */
package com.jalrolix.mocha.fragment.changenumber;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class InputNumberFragment_ViewBinding implements Unbinder {
  private InputNumberFragment target;

  @UiThread
  public InputNumberFragment_ViewBinding(InputNumberFragment target, View source) {
    this.target = target;

    target.spCountryCode = Utils.findRequiredViewAsType(source, R.id.spCountryCode, "field 'spCountryCode'", Spinner.class);
    target.editPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edit_phone_number, "field 'editPhoneNumber'", EditText.class);
    target.tvCurrentNumber = Utils.findRequiredViewAsType(source, R.id.tvCurrentNumber, "field 'tvCurrentNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputNumberFragment target = this.target;
    // Target is nulled on the first unbind, so a second call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spCountryCode = null;
    target.editPhoneNumber = null;
    target.tvCurrentNumber = null;
  }
}
