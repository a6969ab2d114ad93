/*
 * Binds the description, number, resend-notice and pin views of InputOTPFragment by id, with
 * ButterKnife's required lookup failing if any is missing or of the wrong type. Unbind sets all
 * four fields back to null, which the fragment's countdown checks before touching the notice.
 */
package com.jalrolix.mocha.fragment.changenumber;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.view.PinEntryEditText;

public class InputOTPFragment_ViewBinding implements Unbinder {
  private InputOTPFragment target;

  @UiThread
  public InputOTPFragment_ViewBinding(InputOTPFragment target, View source) {
    this.target = target;

    target.tvDesInfo = Utils.findRequiredViewAsType(source, R.id.tvDesInfo, "field 'tvDesInfo'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.passwordNoteSms = Utils.findRequiredViewAsType(source, R.id.password_note_sms, "field 'passwordNoteSms'", TextView.class);
    target.txtPinEntry = Utils.findRequiredViewAsType(source, R.id.txt_pin_entry, "field 'txtPinEntry'", PinEntryEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputOTPFragment target = this.target;
    // Target is cleared on the first unbind, so calling unbind twice throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDesInfo = null;
    target.tvNumber = null;
    target.passwordNoteSms = null;
    target.txtPinEntry = null;
  }
}
