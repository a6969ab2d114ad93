/*
 * Binds FilmRelatedFragment's recyclerView to the required view with id recycler_view and throws
 * if it is absent or has another type. unbind then nulls the field.
 */
package com.jalrolix.mocha.v5.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class FilmRelatedFragment_ViewBinding implements Unbinder {
  private FilmRelatedFragment target;

  @UiThread
  public FilmRelatedFragment_ViewBinding(FilmRelatedFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilmRelatedFragment target = this.target;
    // Guards against unbinding twice, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
