/*
 * Fills BoxContentHolder's title, list and "view all" fields from the inflated source view, and
 * nulls them again on unbind. Every lookup is optional, so a layout lacking one of the ids leaves
 * that field null, which the holder checks before use.
 */
package com.jalrolix.mocha.module.movie.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class BoxContentHolder_ViewBinding implements Unbinder {
  private BoxContentHolder target;

  @UiThread
  public BoxContentHolder_ViewBinding(BoxContentHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // A plain findViewById, so this view may be of any View type and is null when the id is
    // absent.
    target.btnMore =  source.findViewById(R.id.tv_view_all);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoxContentHolder target = this.target;
    // unbind works once; a second call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerView = null;
    target.btnMore = null;
  }
}
