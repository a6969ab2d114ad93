/*
 * Wires the winners fragment's fields to views in the inflated layout and routes clicks on the
 * share and rule views to onViewClicked. The constructor does all lookups and listener setup in
 * one pass. unbind, which the fragment calls from onDestroyView, reverses this by nulling the
 * fragment's fields and detaching both click listeners. The two clickable views are also held here
 * so unbind can reach them after the fragment fields are cleared.
 */
package com.jalrolix.mocha.fragment.viettelIQ;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class WinViettelIQFragment_ViewBinding implements Unbinder {
  private WinViettelIQFragment target;

  private View viewShareFacebook;

  private View viewRule;

  @UiThread
  public WinViettelIQFragment_ViewBinding(final WinViettelIQFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type. The quoted text
    // names the field in that error.
    target.tvNumberWin = Utils.findRequiredViewAsType(source, R.id.tv_number_win, "field 'tvNumberWin'", TextView.class);
    target.tvTotalPrizeValue = Utils.findRequiredViewAsType(source, R.id.tv_total_prize_value, "field 'tvTotalPrizeValue'", TextView.class);
    target.winRecyclerView = Utils.findRequiredViewAsType(source, R.id.win_recycler_view, "field 'winRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_share_facebook, "field 'tvShareFacebook' and method 'onViewClicked'");
    target.tvShareFacebook = Utils.castView(view, R.id.tv_share_facebook, "field 'tvShareFacebook'", RoundTextView.class);
    viewShareFacebook = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap does
    // not run the share or rule action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvNextTimeEvent = Utils.findRequiredViewAsType(source, R.id.tvNextTimeEvent, "field 'tvNextTimeEvent'", TextView.class);
    target.rootInfo = Utils.findRequiredViewAsType(source, R.id.root_info, "field 'rootInfo'", Space.class);
    view = Utils.findRequiredView(source, R.id.tvRule, "field 'tvRule' and method 'onViewClicked'");
    target.tvRule = Utils.castView(view, R.id.tvRule, "field 'tvRule'", RoundTextView.class);
    viewRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlAction = Utils.findRequiredViewAsType(source, R.id.rlAction, "field 'rlAction'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WinViettelIQFragment target = this.target;
    // Clearing target first makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNumberWin = null;
    target.tvTotalPrizeValue = null;
    target.winRecyclerView = null;
    target.tvShareFacebook = null;
    target.tvNextTimeEvent = null;
    target.rootInfo = null;
    target.tvRule = null;
    target.rlAction = null;

    // The listeners captured the fragment, so detaching them lets these views drop that reference.
    viewShareFacebook.setOnClickListener(null);
    viewShareFacebook = null;
    viewRule.setOnClickListener(null);
    viewRule = null;
  }
}
