/*
 * Wires the poll detail fragment to its layout. The constructor fills 22 view fields covering the
 * poll header, vote list, add-option input, and loading and empty states. It also routes taps on
 * three of those views (close icon, add button and retry button) to onIvCloseClicked,
 * onTvAddClicked and onEmptyRetryButtonClicked. unbind undoes both in one pass and throws on a
 * second call.
 */
package com.jalrolix.mocha.fragment.message;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.ProgressLoading;

public class PollDetailFragmentV2_ViewBinding implements Unbinder {
  /**
   * Nulled at the start of unbind, which is how a repeated call is detected.
   */
  private PollDetailFragmentV2 target;

  /**
   * Same view objects as target.ivClose, tvAdd and emptyRetryButton. They are held here because
   * unbind nulls the target's fields before it detaches the listeners.
   */
  private View ivCloseView;

  private View tvAddView;

  private View emptyRetryView;

  @UiThread
  public PollDetailFragmentV2_ViewBinding(final PollDetailFragmentV2 target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the layout lacks the id or
    // the view has a different type, so the layout must contain every one of these ids with
    // matching types.
    target.ivPoll = Utils.findRequiredViewAsType(source, R.id.iv_poll, "field 'ivPoll'", ImageView.class);
    target.tvPollOwner = Utils.findRequiredViewAsType(source, R.id.tv_poll_owner, "field 'tvPollOwner'", TextView.class);
    target.tvPollStatus = Utils.findRequiredViewAsType(source, R.id.tv_poll_status, "field 'tvPollStatus'", TextView.class);
    target.tvPollName = Utils.findRequiredViewAsType(source, R.id.tv_poll_name, "field 'tvPollName'", TextView.class);
    target.recPoll = Utils.findRequiredViewAsType(source, R.id.rec_poll, "field 'recPoll'", RecyclerView.class);
    target.llAnonymous = Utils.findRequiredViewAsType(source, R.id.ll_anonymous, "field 'llAnonymous'", LinearLayout.class);
    target.tvExpire = Utils.findRequiredViewAsType(source, R.id.tv_expire, "field 'tvExpire'", TextView.class);
    target.llExpire = Utils.findRequiredViewAsType(source, R.id.ll_expire, "field 'llExpire'", LinearLayout.class);
    // The field and the handler share one lookup, and the description string names both for the
    // error message.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onIvCloseClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvCloseClicked();
      }
    });
    target.etAdd = Utils.findRequiredViewAsType(source, R.id.et_add, "field 'etAdd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onTvAddClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvAddClicked();
      }
    });
    target.llAddVote = Utils.findRequiredViewAsType(source, R.id.ll_add_vote, "field 'llAddVote'", LinearLayout.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressLoading'", ProgressLoading.class);
    target.emptyProgress = Utils.findRequiredViewAsType(source, R.id.empty_progress, "field 'emptyProgress'", ProgressLoading.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.emptyRetryText1 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text1, "field 'emptyRetryText1'", TextView.class);
    target.emptyRetryText2 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text2, "field 'emptyRetryText2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.empty_retry_button, "field 'emptyRetryButton' and method 'onEmptyRetryButtonClicked'");
    // The retry button is cast to ImageView, so the view with this id in the layout must be an
    // ImageView or a subclass of it.
    target.emptyRetryButton = Utils.castView(view, R.id.empty_retry_button, "field 'emptyRetryButton'", ImageView.class);
    emptyRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmptyRetryButtonClicked();
      }
    });
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    // frameEmpty must stay a LinearLayout and frameContent a NestedScrollView; changing either
    // type in the layout makes this lookup fail.
    target.frameEmpty = Utils.findRequiredViewAsType(source, R.id.frame_empty, "field 'frameEmpty'", LinearLayout.class);
    target.frameContent = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frameContent'", NestedScrollView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local before nulling the field lets the method go on clearing the
    // fragment's views while still guarding against a second call.
    PollDetailFragmentV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPoll = null;
    target.tvPollOwner = null;
    target.tvPollStatus = null;
    target.tvPollName = null;
    target.recPoll = null;
    target.llAnonymous = null;
    target.tvExpire = null;
    target.llExpire = null;
    target.ivClose = null;
    target.etAdd = null;
    target.tvAdd = null;
    target.llAddVote = null;
    target.progressLoading = null;
    target.emptyProgress = null;
    target.emptyText = null;
    target.emptyRetryText1 = null;
    target.emptyRetryText2 = null;
    target.emptyRetryButton = null;
    target.emptyLayout = null;
    target.frameEmpty = null;
    target.frameContent = null;
    target.ivMore = null;

    // Detaching the listeners drops each anonymous class's captured reference to the fragment, and
    // the view fields are nulled so this object no longer holds the views.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvAddView.setOnClickListener(null);
    tvAddView = null;
    emptyRetryView.setOnClickListener(null);
    emptyRetryView = null;
  }
}
