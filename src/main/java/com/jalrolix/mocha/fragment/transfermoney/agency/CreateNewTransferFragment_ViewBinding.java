/*
 * Connects CreateNewTransferFragment to its inflated layout. The constructor looks up each bound
 * view by id, checks its type and stores it in the fragment's field. Four views, namely
 * choose-contact, transfer, change-password and back, get a DebouncingOnClickListener that
 * forwards to onViewClicked and drops taps in quick succession. Those four views are also kept
 * here so unbind can remove their listeners; unbind clears fields and listeners once and throws if
 * called again.
 */
package com.jalrolix.mocha.fragment.transfermoney.agency;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class CreateNewTransferFragment_ViewBinding implements Unbinder {
  private CreateNewTransferFragment target;

  private View chooseContactView;

  private View transferButtonView;

  private View changePassView;

  private View backButtonView;

  @UiThread
  public CreateNewTransferFragment_ViewBinding(CreateNewTransferFragment target, View source) {
    // Kept so unbind can clear the fragment's fields, and nulled there to mark the binding as
    // released.
    this.target = target;

    View view;
    target.abTitle = Utils.findRequiredViewAsType(source, R.id.ab_title, "field 'abTitle'", EllipsisTextView.class);
    target.tilNumb = Utils.findRequiredViewAsType(source, R.id.tilNumb, "field 'tilNumb'", TextInputLayout.class);
    // One lookup serves both the field and the click listener; castView then checks that the view
    // is an ImageView before storing it.
    view = Utils.findRequiredView(source, R.id.ivChooseContact, "field 'ivChooseContact' and method 'onViewClicked'");
    target.ivChooseContact = Utils.castView(view, R.id.ivChooseContact, "field 'ivChooseContact'", ImageView.class);
    chooseContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tilAmount = Utils.findRequiredViewAsType(source, R.id.tilAmount, "field 'tilAmount'", TextInputLayout.class);
    target.tilContent = Utils.findRequiredViewAsType(source, R.id.tilContent, "field 'tilContent'", TextInputLayout.class);
    target.tilPass = Utils.findRequiredViewAsType(source, R.id.tilPass, "field 'tilPass'", TextInputLayout.class);
    // The transfer button is both stored in btnTransfer and wired to onViewClicked, so the same
    // view object is used for both.
    view = Utils.findRequiredView(source, R.id.btnTransfer, "field 'btnTransfer' and method 'onViewClicked'");
    target.btnTransfer = Utils.castView(view, R.id.btnTransfer, "field 'btnTransfer'", RoundTextView.class);
    transferButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvChangePass, "field 'tvChangePass' and method 'onViewClicked'");
    target.tvChangePass = Utils.castView(view, R.id.tvChangePass, "field 'tvChangePass'", TextView.class);
    changePassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Both views are required, and the scroll view's listener and the list's adapter are set later
    // by the fragment.
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rvHistory, "field 'rvHistory'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    // The back button has no field in the fragment and is looked up only to take a click listener.
    view = Utils.findRequiredView(source, R.id.ab_back_btn, "method 'onViewClicked'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateNewTransferFragment target = this.target;
    // Throws when unbind runs a second time, since the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops references to views of a destroyed layout.
    target.abTitle = null;
    target.tilNumb = null;
    target.ivChooseContact = null;
    target.tilAmount = null;
    target.tilContent = null;
    target.tilPass = null;
    target.btnTransfer = null;
    target.tvChangePass = null;
    target.rvHistory = null;
    target.scrollView = null;

    // Listeners are removed before the references are dropped, so old views no longer call into
    // the fragment.
    chooseContactView.setOnClickListener(null);
    chooseContactView = null;
    transferButtonView.setOnClickListener(null);
    transferButtonView = null;
    changePassView.setOnClickListener(null);
    changePassView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
