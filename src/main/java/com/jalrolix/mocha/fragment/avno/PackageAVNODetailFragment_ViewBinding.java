/*
 * Connects PackageAVNODetailFragment's three view fields to the inflated layout and routes taps on
 * the add-number button to the fragment's no-argument onViewClicked(). unbind() clears those
 * fields and removes the button's listener, and it may be called only once per instance.
 */
package com.jalrolix.mocha.fragment.avno;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class PackageAVNODetailFragment_ViewBinding implements Unbinder {
  private PackageAVNODetailFragment target;

  /**
   * Kept so unbind() can remove the click listener after the typed field has been cleared.
   */
  private View tvAddNumberView;

  @UiThread
  public PackageAVNODetailFragment_ViewBinding(final PackageAVNODetailFragment target, View source) {
    this.target = target;

    target.tvDescPackage = Utils.findRequiredViewAsType(source, R.id.tvDescPackage, "field 'tvDescPackage'", TextView.class);
    target.rvNumber = Utils.findRequiredViewAsType(source, R.id.rvNumber, "field 'rvNumber'", RecyclerView.class);
    // Fetched as a plain View first so the same reference serves the typed field and the listener;
    // a missing id or wrong type throws.
    View view = Utils.findRequiredView(source, R.id.tvAddNumber, "field 'tvAddNumber' and method 'onViewClicked'");
    target.tvAddNumber = Utils.castView(view, R.id.tvAddNumber, "field 'tvAddNumber'", RoundTextView.class);
    tvAddNumberView = view;
    // Debounced so a rapid second tap on the button is dropped rather than opening the deeplink
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PackageAVNODetailFragment target = this.target;
    // A repeated unbind() throws rather than being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDescPackage = null;
    target.rvNumber = null;
    target.tvAddNumber = null;

    // Removing the listener releases the anonymous class that captures the fragment.
    tvAddNumberView.setOnClickListener(null);
    tvAddNumberView = null;
  }
}
