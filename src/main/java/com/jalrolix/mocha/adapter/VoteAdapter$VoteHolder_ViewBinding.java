/*
 * Connects a VoteAdapter.VoteHolder to its inflated view. It looks up the checkbox image, the
 * PollLayout and the root LinearLayout, checks each view's type and stores it in the holder field
 * of the same name. unbind clears those fields and may run only once. Click handling for this
 * holder is set up in its own constructor, not here.
 */
package com.jalrolix.mocha.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.view.PollLayout;

public class VoteAdapter$VoteHolder_ViewBinding implements Unbinder {
  private VoteAdapter.VoteHolder target;

  @UiThread
  public VoteAdapter$VoteHolder_ViewBinding(VoteAdapter.VoteHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class.
    target.ivCheckbox = Utils.findRequiredViewAsType(source, R.id.iv_checkbox, "field 'ivCheckbox'", ImageView.class);
    target.pollLayout = Utils.findRequiredViewAsType(source, R.id.pollLayout, "field 'pollLayout'", PollLayout.class);
    target.rootItemPollDetail = Utils.findRequiredViewAsType(source, R.id.root_item_poll_detail, "field 'rootItemPollDetail'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoteAdapter.VoteHolder target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCheckbox = null;
    target.pollLayout = null;
    target.rootItemPollDetail = null;
  }
}
