/*
 * Binds the title, icon and content views of CallOutGlobalAdapter.ViewMoreHolder by id from its
 * row layout, and releases them in unbind, which throws if called a second time.
 */
package com.jalrolix.mocha.adapter.avno;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class CallOutGlobalAdapter$ViewMoreHolder_ViewBinding implements Unbinder {
  private CallOutGlobalAdapter.ViewMoreHolder target;

  @UiThread
  public CallOutGlobalAdapter$ViewMoreHolder_ViewBinding(CallOutGlobalAdapter.ViewMoreHolder target,
      View source) {
    this.target = target;

    // Uses the same three ids as the full package row; a missing id or wrong view type throws with
    // the field name in the message.
    target.tvTitlePackage = Utils.findRequiredViewAsType(source, R.id.tvTitlePackage, "field 'tvTitlePackage'", TextView.class);
    target.ivPackage = Utils.findRequiredViewAsType(source, R.id.ivPackage, "field 'ivPackage'", ImageView.class);
    target.tvContentPackage = Utils.findRequiredViewAsType(source, R.id.tvContentPackage, "field 'tvContentPackage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallOutGlobalAdapter.ViewMoreHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated call fail at the check above.
    this.target = null;

    target.tvTitlePackage = null;
    target.ivPackage = null;
    target.tvContentPackage = null;
  }
}
