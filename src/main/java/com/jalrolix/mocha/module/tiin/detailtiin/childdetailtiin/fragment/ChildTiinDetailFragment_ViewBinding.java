/*
 * Assigns ChildTiinDetailFragment's recyclerViewDetail and retryLayout from its root view, both
 * required, and nulls them in unbind; the base class binds and clears its own views through the
 * super calls.
 */
package com.jalrolix.mocha.module.tiin.detailtiin.childdetailtiin.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.tiin.base.BaseFragment_ViewBinding;

public class ChildTiinDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ChildTiinDetailFragment target;

  @UiThread
  public ChildTiinDetailFragment_ViewBinding(ChildTiinDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerViewDetail = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerViewDetail'", RecyclerView.class);
    target.retryLayout = Utils.findRequiredViewAsType(source, R.id.retry_layout, "field 'retryLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChildTiinDetailFragment target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewDetail = null;
    target.retryLayout = null;

    super.unbind();
  }
}
