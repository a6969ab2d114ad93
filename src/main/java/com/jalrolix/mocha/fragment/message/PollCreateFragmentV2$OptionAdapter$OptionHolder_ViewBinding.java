/*
 * Connects an option row holder to its layout. The constructor fills the holder's tvOptionName
 * field and sends clicks on the row's close icon to onViewClicked, which removes that option.
 * unbind clears the field and the listener and throws if it is called twice.
 */
package com.jalrolix.mocha.fragment.message;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class PollCreateFragmentV2$OptionAdapter$OptionHolder_ViewBinding implements Unbinder {
  private PollCreateFragmentV2.OptionAdapter.OptionHolder target;

  private View closeView;

  @UiThread
  public PollCreateFragmentV2$OptionAdapter$OptionHolder_ViewBinding(final PollCreateFragmentV2.OptionAdapter.OptionHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvOptionName = Utils.findRequiredViewAsType(source, R.id.tv_option_name, "field 'tvOptionName'", TextView.class);
    // The id is searched for only inside this row's view, so it does not clash with the fragment's
    // own iv_close.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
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
    PollCreateFragmentV2.OptionAdapter.OptionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOptionName = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
