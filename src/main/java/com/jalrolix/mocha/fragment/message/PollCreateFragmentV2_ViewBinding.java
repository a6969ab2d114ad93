/*
 * Wires the poll creation fragment to its layout. The constructor fills the seven @BindView fields
 * from the root view and routes clicks on the close icon and the add button to onIvCloseClicked
 * and onTvAddClicked. unbind nulls those fields and detaches both listeners. The fragment calls it
 * from onDestroyView, after which reads of those fields see null.
 */
package com.jalrolix.mocha.fragment.message;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class PollCreateFragmentV2_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind, so a second call is detected and throws.
   */
  private PollCreateFragmentV2 target;

  private View ivCloseView;

  private View tvAddView;

  @UiThread
  public PollCreateFragmentV2_ViewBinding(final PollCreateFragmentV2 target, View source) {
    this.target = target;

    View view;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.recOptions = Utils.findRequiredViewAsType(source, R.id.rec_options, "field 'recOptions'", RecyclerView.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is an ImageView and fails with an exception if it is not.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onIvCloseClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener ignores rapid repeat taps before forwarding to the fragment.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    PollCreateFragmentV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.etName = null;
    target.recOptions = null;
    target.ivClose = null;
    target.etAdd = null;
    target.tvAdd = null;
    target.llAddVote = null;

    // Removing the listeners releases the anonymous classes, which capture the fragment.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvAddView.setOnClickListener(null);
    tvAddView = null;
  }
}
