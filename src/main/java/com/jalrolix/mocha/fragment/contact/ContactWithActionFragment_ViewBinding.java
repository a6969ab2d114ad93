/*
 * Binds ContactWithActionFragment's @BindView fields to views in the inflated layout, and clears
 * them again in unbind. The constructor looks up each id and casts it to the field's type. Utils
 * throws IllegalStateException, with the quoted field description, when a view is missing or has
 * the wrong type.
 */
package com.jalrolix.mocha.fragment.contact;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ReengSearchView;
import com.jalrolix.mocha.ui.recyclerview.indexable.IndexableRecyclerView;

public class ContactWithActionFragment_ViewBinding implements Unbinder {
  private ContactWithActionFragment target;

  @UiThread
  public ContactWithActionFragment_ViewBinding(ContactWithActionFragment target, View source) {
    this.target = target;

    target.tvSmsOutTo = Utils.findRequiredViewAsType(source, R.id.tv_sms_out_to, "field 'tvSmsOutTo'", EllipsisTextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", ReengSearchView.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btnSearch, "field 'btnSearch'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_choose_number_listview, "field 'mRecyclerView'", IndexableRecyclerView.class);
    target.fragmentChooseNumberLoadingProgressbar = Utils.findRequiredViewAsType(source, R.id.fragment_choose_number_loading_progressbar, "field 'fragmentChooseNumberLoadingProgressbar'", ProgressLoading.class);
    target.createChatHeaderChatMoreNumber = Utils.findRequiredViewAsType(source, R.id.create_chat_header_chat_more_number, "field 'createChatHeaderChatMoreNumber'", TextView.class);
    // ivSearch is declared as a plain View, so no cast is needed.
    target.ivSearch = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch'");
    target.tvSearchTo = Utils.findRequiredViewAsType(source, R.id.tvSearchTo, "field 'tvSearchTo'", TextView.class);
  }

  /**
   * Clears every bound field so the fragment stops referencing the destroyed view tree. A second
   * call finds target null and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    ContactWithActionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSmsOutTo = null;
    target.etSearch = null;
    target.btnSearch = null;
    target.mRecyclerView = null;
    target.fragmentChooseNumberLoadingProgressbar = null;
    target.createChatHeaderChatMoreNumber = null;
    target.ivSearch = null;
    target.tvSearchTo = null;
  }
}
