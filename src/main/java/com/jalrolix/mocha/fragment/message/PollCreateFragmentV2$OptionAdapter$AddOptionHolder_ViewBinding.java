/*
 * Connects an add-option row holder to its layout. The constructor looks up the row's root view
 * and sends its clicks, through a debouncing listener, to the holder's onViewClicked, and unbind
 * undoes this. The root view is kept in a field only so that unbind can detach the listener, and a
 * second unbind call throws.
 */
package com.jalrolix.mocha.fragment.message;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class PollCreateFragmentV2$OptionAdapter$AddOptionHolder_ViewBinding implements Unbinder {
  private PollCreateFragmentV2.OptionAdapter.AddOptionHolder target;

  private View rootView;

  @UiThread
  public PollCreateFragmentV2$OptionAdapter$AddOptionHolder_ViewBinding(final PollCreateFragmentV2.OptionAdapter.AddOptionHolder target,
      View source) {
    this.target = target;

    View view;
    // Fails with an exception naming onViewClicked if the inflated row lacks this id.
    view = Utils.findRequiredView(source, R.id.root_item_poll_create, "method 'onViewClicked'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PollCreateFragmentV2.OptionAdapter.AddOptionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    rootView.setOnClickListener(null);
    rootView = null;
  }
}
