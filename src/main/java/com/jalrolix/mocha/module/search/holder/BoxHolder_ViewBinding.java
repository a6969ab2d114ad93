/*
 * Connects a BoxHolder to its inflated layout: the constructor looks up each view by id and stores
 * it in the holder's fields, and unbind later clears them. recycler_view and layout_title are
 * required, so a layout without them fails at bind time; the other views may be absent and stay
 * null.
 */
package com.jalrolix.mocha.module.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class BoxHolder_ViewBinding implements Unbinder {
  private BoxHolder target;

  private View viewLayoutTitle;

  @UiThread
  public BoxHolder_ViewBinding(BoxHolder target, View source) {
    this.target = target;

    View view;
    target.line = source.findViewById(R.id.line);
    target.btnDelete = source.findViewById(R.id.button_delete);
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.llAnonymous = Utils.findOptionalViewAsType(source, R.id.ll_anonymous, "field 'llAnonymous'", ViewGroup.class);
    target.tvSeeAll = Utils.findOptionalViewAsType(source, R.id.tv_see_all, "field 'tvSeeAll'", TextView.class);
    // Title-row taps go through a debouncing listener that drops repeated taps in quick succession
    // before reaching onClickItem.
    view = Utils.findRequiredView(source, R.id.layout_title, "method 'onClickItem'");
    viewLayoutTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoxHolder target = this.target;
    // unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.line = null;
    target.btnDelete = null;
    target.tvTitle = null;
    target.recyclerView = null;
    target.llAnonymous = null;
    target.tvSeeAll = null;

    viewLayoutTitle.setOnClickListener(null);
    viewLayoutTitle = null;
  }
}
