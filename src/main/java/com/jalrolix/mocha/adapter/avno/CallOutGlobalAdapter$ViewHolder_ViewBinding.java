/*
 * Wires the eight view fields of CallOutGlobalAdapter.ViewHolder to views found by id in the
 * inflated row, and clears them again in unbind. The constructor is meant for the UI thread, with
 * the row view as source. unbind works once, since a second call throws.
 */
package com.jalrolix.mocha.adapter.avno;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class CallOutGlobalAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CallOutGlobalAdapter.ViewHolder target;

  @UiThread
  public CallOutGlobalAdapter$ViewHolder_ViewBinding(CallOutGlobalAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is absent from the row or the view
    // has another type, so a layout mismatch fails when the holder is built rather than when it is
    // bound.
    target.tvTitlePackage = Utils.findRequiredViewAsType(source, R.id.tvTitlePackage, "field 'tvTitlePackage'", TextView.class);
    target.ivPackage = Utils.findRequiredViewAsType(source, R.id.ivPackage, "field 'ivPackage'", ImageView.class);
    target.tvContentPackage = Utils.findRequiredViewAsType(source, R.id.tvContentPackage, "field 'tvContentPackage'", TextView.class);
    // The "first" button fields map to the tvAction and rlAction ids and the "second" to
    // tvDeeplink and rlDeeplink; these pairs must stay in step with the @BindView ids on the
    // holder.
    target.tvDeeplinkFirst = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'tvDeeplinkFirst'", RoundTextView.class);
    target.tvDeeplinkSecond = Utils.findRequiredViewAsType(source, R.id.tvDeeplink, "field 'tvDeeplinkSecond'", RoundTextView.class);
    target.tvIsActive = Utils.findRequiredViewAsType(source, R.id.tvIsActive, "field 'tvIsActive'", TextView.class);
    target.rlDeeplinkSecond = Utils.findRequiredViewAsType(source, R.id.rlDeeplink, "field 'rlDeeplinkSecond'", RelativeLayout.class);
    target.rlDeeplinkFirst = Utils.findRequiredViewAsType(source, R.id.rlAction, "field 'rlDeeplinkFirst'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallOutGlobalAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the fields means any repeated unbind fails at the check above.
    this.target = null;

    target.tvTitlePackage = null;
    target.ivPackage = null;
    target.tvContentPackage = null;
    target.tvDeeplinkFirst = null;
    target.tvDeeplinkSecond = null;
    target.tvIsActive = null;
    target.rlDeeplinkSecond = null;
    target.rlDeeplinkFirst = null;
  }
}
