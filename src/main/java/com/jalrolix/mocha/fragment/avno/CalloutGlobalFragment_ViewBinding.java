/*
 * Connects CalloutGlobalFragment's view fields to the views in an inflated layout and routes taps
 * on three buttons to the fragment's onViewClicked(View). The constructor looks up each view by id
 * and assigns it to the matching field on the target, and attaches a click listener to the active,
 * top-up and transfer-money buttons. unbind() undoes this by clearing every field and detaching
 * those three listeners, and it may run only once per binding instance. The fragment's fields are
 * valid only between the constructor and unbind(), so fragment code must not use them outside that
 * window.
 */
package com.jalrolix.mocha.fragment.avno;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.AspectImageView;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class CalloutGlobalFragment_ViewBinding implements Unbinder {
  private CalloutGlobalFragment target;

  /**
   * Raw View handles kept only for the three clickable views, so unbind() can remove their
   * listeners even after the target's typed fields have been cleared.
   */
  private View tvActiveView;

  private View tvTopUpView;

  private View tvTransferMoneyView;

  @UiThread
  public CalloutGlobalFragment_ViewBinding(final CalloutGlobalFragment target, View source) {
    this.target = target;

    // Reused scratch variable: each clickable view is first fetched as a plain View so it can be
    // both cast into the typed field and stored for listener removal.
    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is of a
    // different class, and the quoted description names the field in that error.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvAvatarName = Utils.findRequiredViewAsType(source, R.id.tvAvatarName, "field 'tvAvatarName'", TextView.class);
    target.frameAvatar = Utils.findRequiredViewAsType(source, R.id.frameAvatar, "field 'frameAvatar'", FrameLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvNumberAVNO = Utils.findRequiredViewAsType(source, R.id.tvNumberAVNO, "field 'tvNumberAVNO'", TextView.class);
    target.llInfoUser = Utils.findRequiredViewAsType(source, R.id.llInfoUser, "field 'llInfoUser'", LinearLayout.class);
    // The description mentions both the field and the method because this single lookup serves the
    // field binding and the click binding.
    view = Utils.findRequiredView(source, R.id.tvActive, "field 'tvActive' and method 'onViewClicked'");
    target.tvActive = Utils.castView(view, R.id.tvActive, "field 'tvActive'", RoundTextView.class);
    tvActiveView = view;
    // The debouncing listener drops a tap that arrives while an earlier tap is still being
    // handled, so a quick double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three buttons call the same onViewClicked(View), so the fragment must tell them
        // apart by the view's id.
        target.onViewClicked(v);
      }
    });
    target.tvAccountBalance = Utils.findRequiredViewAsType(source, R.id.tvAccountBalance, "field 'tvAccountBalance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvTopUp, "field 'tvTopUp' and method 'onViewClicked'");
    target.tvTopUp = Utils.castView(view, R.id.tvTopUp, "field 'tvTopUp'", RoundTextView.class);
    tvTopUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTransferMoney, "field 'tvTransferMoney' and method 'onViewClicked'");
    target.tvTransferMoney = Utils.castView(view, R.id.tvTransferMoney, "field 'tvTransferMoney'", RoundTextView.class);
    tvTransferMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvInfoPackage = Utils.findRequiredViewAsType(source, R.id.rvInfoPackage, "field 'rvInfoPackage'", RecyclerView.class);
    // The layout id is view_parent while the field is viewParent, so renaming either side needs
    // the lookup here changed to match.
    target.viewParent = Utils.findRequiredViewAsType(source, R.id.view_parent, "field 'viewParent'", NestedScrollView.class);
    target.llInfoBalance = Utils.findRequiredViewAsType(source, R.id.llInfoBalance, "field 'llInfoBalance'", LinearLayout.class);
    target.ivBgCallOut = Utils.findRequiredViewAsType(source, R.id.ivBgCallOut, "field 'ivBgCallOut'", AspectImageView.class);
    target.ivBgAVNO = Utils.findRequiredViewAsType(source, R.id.ivBgAVNO, "field 'ivBgAVNO'", AspectImageView.class);
    target.rlBalanceTopUp = Utils.findRequiredViewAsType(source, R.id.rlBalanceTopUp, "field 'rlBalanceTopUp'", RelativeLayout.class);
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.dividerCenter = Utils.findRequiredView(source, R.id.divider_center, "field 'dividerCenter'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CalloutGlobalFragment target = this.target;
    // A second unbind() throws instead of doing nothing, so callers must pair each bind with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so the binding no longer holds the
    // fragment whatever follows.
    this.target = null;

    target.ivAvatar = null;
    target.tvAvatarName = null;
    target.frameAvatar = null;
    target.tvName = null;
    target.tvNumberAVNO = null;
    target.llInfoUser = null;
    target.tvActive = null;
    target.tvAccountBalance = null;
    target.tvTopUp = null;
    target.tvTransferMoney = null;
    target.rvInfoPackage = null;
    target.viewParent = null;
    target.llInfoBalance = null;
    target.ivBgCallOut = null;
    target.ivBgAVNO = null;
    target.rlBalanceTopUp = null;
    target.dividerCenter = null;

    // Detaching the listeners drops the anonymous classes that capture the target, which would
    // otherwise keep the fragment reachable through the views.
    tvActiveView.setOnClickListener(null);
    tvActiveView = null;
    tvTopUpView.setOnClickListener(null);
    tvTopUpView = null;
    tvTransferMoneyView.setOnClickListener(null);
    tvTransferMoneyView = null;
  }
}
