/*
 * Connects a VoteAdapter.AddVoteHolder to its inflated view. It finds root_item_poll_detail,
 * checks that it is a LinearLayout and stores it in the holder's rootItemPollDetail field. It then
 * makes clicks on that view call the holder's onRootItemPollDetailClicked. unbind undoes both
 * steps and may run only once.
 */
package com.jalrolix.mocha.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class VoteAdapter$AddVoteHolder_ViewBinding implements Unbinder {
  private VoteAdapter.AddVoteHolder target;

  private View rootView;

  @UiThread
  public VoteAdapter$AddVoteHolder_ViewBinding(final VoteAdapter.AddVoteHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks root_item_poll_detail, and the message names the
    // field and the method that need it.
    view = Utils.findRequiredView(source, R.id.root_item_poll_detail, "field 'rootItemPollDetail' and method 'onRootItemPollDetailClicked'");
    target.rootItemPollDetail = Utils.castView(view, R.id.root_item_poll_detail, "field 'rootItemPollDetail'", LinearLayout.class);
    // Kept so unbind can still detach the click listener after the holder's field has been
    // cleared.
    rootView = view;
    // DebouncingOnClickListener ignores a second click that arrives right after the first, so one
    // tap cannot request two new options.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRootItemPollDetailClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VoteAdapter.AddVoteHolder target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootItemPollDetail = null;

    // Removing the listener stops the row from calling into a holder whose bindings are gone.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
