/*
 * Connects SecurityDetailFragment to its layout: a RecyclerView, an empty-state group with an
 * icon, title and description, and a footer with three action buttons, each with its own icon and
 * title. All three buttons share one click handler, onClickView, which receives the tapped view so
 * it can tell them apart. Each button is also kept in a field here, so unbind can remove its
 * listener after clearing every fragment field.
 */
package com.jalrolix.mocha.module.security.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class SecurityDetailFragment_ViewBinding implements Unbinder {
  private SecurityDetailFragment target;

  /**
   * Button views are kept apart from the fragment's fields, because unbind nulls those fields
   * before it detaches the listeners.
   */
  private View viewBtnActionFooter01;

  private View viewBtnActionFooter02;

  private View viewBtnActionFooter03;

  @UiThread
  public SecurityDetailFragment_ViewBinding(final SecurityDetailFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The empty-state container and the footer container are looked up as plain Views, so no type
    // check is made for them.
    target.noDataView = Utils.findRequiredView(source, R.id.layout_no_data, "field 'noDataView'");
    target.iconNoData = Utils.findRequiredViewAsType(source, R.id.icon_no_data, "field 'iconNoData'", ImageView.class);
    target.tvTitleNoData = Utils.findRequiredViewAsType(source, R.id.tv_title_no_data, "field 'tvTitleNoData'", TextView.class);
    target.tvDescNoData = Utils.findRequiredViewAsType(source, R.id.tv_description_no_data, "field 'tvDescNoData'", TextView.class);
    target.viewActionFooter = Utils.findRequiredView(source, R.id.layout_action_footer, "field 'viewActionFooter'");
    // One lookup serves both the btnActionFooter01 field and the click listener. The description
    // string names both in any missing-view error.
    view = Utils.findRequiredView(source, R.id.button_action_footer_01, "field 'btnActionFooter01' and method 'onClickView'");
    // Assigned without a cast, because this field accepts a plain View.
    target.btnActionFooter01 = view;
    viewBtnActionFooter01 = view;
    // A debouncing listener ignores further clicks until the main thread has run again after the
    // first one, so a fast double tap reaches onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.ivIconActionFooter01 = Utils.findRequiredViewAsType(source, R.id.icon_action_footer_01, "field 'ivIconActionFooter01'", ImageView.class);
    target.tvTitleActionFooter01 = Utils.findRequiredViewAsType(source, R.id.tv_title_action_footer_01, "field 'tvTitleActionFooter01'", TextView.class);
    // Same pattern as the first button: the lookup feeds the field, the kept reference and a
    // debounced call to onClickView.
    view = Utils.findRequiredView(source, R.id.button_action_footer_02, "field 'btnActionFooter02' and method 'onClickView'");
    target.btnActionFooter02 = view;
    viewBtnActionFooter02 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.ivIconActionFooter02 = Utils.findRequiredViewAsType(source, R.id.icon_action_footer_02, "field 'ivIconActionFooter02'", ImageView.class);
    target.tvTitleActionFooter02 = Utils.findRequiredViewAsType(source, R.id.tv_title_action_footer_02, "field 'tvTitleActionFooter02'", TextView.class);
    // Third button, wired the same way; onClickView receives this view and tells the buttons apart
    // by it.
    view = Utils.findRequiredView(source, R.id.button_action_footer_03, "field 'btnActionFooter03' and method 'onClickView'");
    target.btnActionFooter03 = view;
    viewBtnActionFooter03 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.ivIconActionFooter03 = Utils.findRequiredViewAsType(source, R.id.icon_action_footer_03, "field 'ivIconActionFooter03'", ImageView.class);
    target.tvTitleActionFooter03 = Utils.findRequiredViewAsType(source, R.id.tv_title_action_footer_03, "field 'tvTitleActionFooter03'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityDetailFragment target = this.target;
    // target doubles as the bound flag, so clearing the bindings twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.noDataView = null;
    target.iconNoData = null;
    target.tvTitleNoData = null;
    target.tvDescNoData = null;
    target.viewActionFooter = null;
    target.btnActionFooter01 = null;
    target.ivIconActionFooter01 = null;
    target.tvTitleActionFooter01 = null;
    target.btnActionFooter02 = null;
    target.ivIconActionFooter02 = null;
    target.tvTitleActionFooter02 = null;
    target.btnActionFooter03 = null;
    target.ivIconActionFooter03 = null;
    target.tvTitleActionFooter03 = null;

    // Listeners are removed last. Each anonymous listener holds the fragment, so leaving them
    // attached would keep the fragment reachable from its old views.
    viewBtnActionFooter01.setOnClickListener(null);
    viewBtnActionFooter01 = null;
    viewBtnActionFooter02.setOnClickListener(null);
    viewBtnActionFooter02 = null;
    viewBtnActionFooter03.setOnClickListener(null);
    viewBtnActionFooter03 = null;
  }
}
