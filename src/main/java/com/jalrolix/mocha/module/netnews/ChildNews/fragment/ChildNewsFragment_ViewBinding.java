/*
 * Looks up ChildNewsFragment's five bound views by id in the root view and assigns them to its
 * fields. unbind nulls them and then releases the parent's bindings. Each lookup throws if the id
 * is missing, or, for a typed field, if the view is of the wrong class.
 */
package com.jalrolix.mocha.module.netnews.ChildNews.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment_ViewBinding;

public class ChildNewsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ChildNewsFragment target;

  @UiThread
  public ChildNewsFragment_ViewBinding(ChildNewsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.imvMoveTop = Utils.findRequiredViewAsType(source, R.id.imvMoveTop, "field 'imvMoveTop'", ImageView.class);
    target.layoutMarkRead = Utils.findRequiredView(source, R.id.layout_mark_read, "field 'layoutMarkRead'");
    target.cbRead = Utils.findRequiredViewAsType(source, R.id.cbRead, "field 'cbRead'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ChildNewsFragment target = this.target;
    // Calling unbind twice throws. target is cleared before the fields are nulled, so the binding
    // counts as released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.recyclerView = null;
    target.imvMoveTop = null;
    target.layoutMarkRead = null;
    target.cbRead = null;

    super.unbind();
  }
}
