/*
 * Finds the RecyclerView and the message TextView by id in the inflated layout and assigns them
 * into SavingStatisticsFragment. unbind clears the target and both fields, and throws
 * IllegalStateException if it is called again.
 */
package com.jalrolix.mocha.module.saving.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class SavingStatisticsFragment_ViewBinding implements Unbinder {
  private SavingStatisticsFragment target;

  @UiThread
  public SavingStatisticsFragment_ViewBinding(SavingStatisticsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or when the view found has another
    // type.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SavingStatisticsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.tvMessage = null;
  }
}
