/*
 * Binds a PollVoteFragment's voter list and empty label from its inflated view by id, and releases
 * them again in unbind.
 */
package com.jalrolix.mocha.fragment.message;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class PollDetailFragmentV2$PollDetailDialogFragment$PollVoteFragment_ViewBinding implements Unbinder {
  private PollDetailFragmentV2.PollDetailDialogFragment.PollVoteFragment target;

  @UiThread
  public PollDetailFragmentV2$PollDetailDialogFragment$PollVoteFragment_ViewBinding(PollDetailFragmentV2.PollDetailDialogFragment.PollVoteFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    target.recVote = Utils.findRequiredViewAsType(source, R.id.rec_vote, "field 'recVote'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PollDetailFragmentV2.PollDetailDialogFragment.PollVoteFragment target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recVote = null;
    target.tvEmpty = null;
  }
}
