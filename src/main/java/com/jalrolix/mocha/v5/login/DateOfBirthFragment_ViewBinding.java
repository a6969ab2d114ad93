/*
 * Wires DateOfBirthFragment's layout to its fields and click handler. The constructor looks up
 * each required view by id, stores it in the fragment, and routes clicks on five views to
 * onViewClicked, which tells them apart by view id. It keeps its own references to the clickable
 * views so unbind can later clear their listeners. unbind also nulls the fragment's fields so the
 * fragment stops holding the old views. unbind may run once; a second call throws.
 */
package com.jalrolix.mocha.v5.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class DateOfBirthFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private DateOfBirthFragment target;

  private View tilDOBView;

  private View btnContinueView;

  private View ivBackView;

  private View llGenderMaleView;

  private View llGenderFemaleView;

  @UiThread
  public DateOfBirthFragment_ViewBinding(final DateOfBirthFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the message names the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'onViewClicked'");
    target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", RoundTextView.class);
    btnContinueView = view;
    // DebouncingOnClickListener filters rapid repeat clicks and forwards the rest through doClick
    // to the fragment's single click handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tilDOB, "field 'tilDOB' and method 'onViewClicked'");
    target.tilDOB = Utils.castView(view, R.id.tilDOB, "field 'tilDOB'", TextInputLayout.class);
    tilDOBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are only looked up and checked against the expected type.
    target.tvGenderTitle = Utils.findRequiredViewAsType(source, R.id.tvGenderTitle, "field 'tvGenderTitle'", TextView.class);
    target.ivBgMale = Utils.findRequiredViewAsType(source, R.id.ivBgMale, "field 'ivBgMale'", CircleImageView.class);
    target.ivMale = Utils.findRequiredViewAsType(source, R.id.ivMale, "field 'ivMale'", ImageView.class);
    target.tvGenderMale = Utils.findRequiredViewAsType(source, R.id.tvGenderMale, "field 'tvGenderMale'", AppCompatTextView.class);
    target.ivBgFemale = Utils.findRequiredViewAsType(source, R.id.ivBgFemale, "field 'ivBgFemale'", CircleImageView.class);
    target.ivFemale = Utils.findRequiredViewAsType(source, R.id.ivFemale, "field 'ivFemale'", ImageView.class);
    target.tvGenderFemale = Utils.findRequiredViewAsType(source, R.id.tvGenderFemale, "field 'tvGenderFemale'", AppCompatTextView.class);
    // ivBack and the two gender rows get click handlers but no fragment field, so only the local
    // reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llGenderMale, "method 'onViewClicked'");
    llGenderMaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llGenderFemale, "method 'onViewClicked'");
    llGenderFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DateOfBirthFragment target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnContinue = null;
    target.tilDOB = null;
    target.tvGenderTitle = null;
    target.ivBgMale = null;
    target.ivMale = null;
    target.tvGenderMale = null;
    target.ivBgFemale = null;
    target.ivFemale = null;
    target.tvGenderFemale = null;

    // Clearing each listener drops the anonymous classes that reference the fragment, so the old
    // views no longer reach it.
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
    tilDOBView.setOnClickListener(null);
    tilDOBView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llGenderMaleView.setOnClickListener(null);
    llGenderMaleView = null;
    llGenderFemaleView.setOnClickListener(null);
    llGenderFemaleView = null;
  }
}
