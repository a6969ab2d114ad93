/*
 * Fills InfoHolder's name and info text fields as required lookups, which fail at bind time if the
 * layout lacks either id, and nulls both on unbind.
 */
package com.jalrolix.mocha.module.movie.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.view.LinkTextView;

public class InfoHolder_ViewBinding implements Unbinder {
  private InfoHolder target;

  @UiThread
  public InfoHolder_ViewBinding(InfoHolder target, View source) {
    this.target = target;

    // Required because the holder's constructor uses tvInfo without a null check.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", LinkTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoHolder target = this.target;
    // Single use: a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvInfo = null;
  }
}
