/*
 * View binding for BlockListFragment. The superclass binds its own views first, then the
 * constructor finds recycler_view_setting in the source view and assigns it to mRecyclerView.
 * unbind clears that field before calling super.unbind.
 */
package com.jalrolix.mocha.fragment.setting;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class BlockListFragment_ViewBinding extends BaseSettingFragment_ViewBinding {
  private BlockListFragment target;

  @UiThread
  public BlockListFragment_ViewBinding(BlockListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_setting, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BlockListFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
