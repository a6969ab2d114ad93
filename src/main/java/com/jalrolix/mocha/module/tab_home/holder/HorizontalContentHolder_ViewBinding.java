/*
 * ButterKnife binding for HorizontalContentHolder: the constructor looks up the recycler view as
 * optional, which leaves the field null when the layout lacks that id, and unbind clears it.
 * unbind may be called once; after that it throws IllegalStateException.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class HorizontalContentHolder_ViewBinding implements Unbinder {
  private HorizontalContentHolder target;

  @UiThread
  public HorizontalContentHolder_ViewBinding(HorizontalContentHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HorizontalContentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
