/*
 * Connects PreSelectNumberAVNOFragment's ten view fields, made up of three title, description and
 * container triples plus the action button, to the inflated layout. Taps on that button go to the
 * fragment's onViewClicked(). unbind() clears every field and removes the button's listener, and a
 * second call throws.
 */
package com.jalrolix.mocha.fragment.avno;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class PreSelectNumberAVNOFragment_ViewBinding implements Unbinder {
  private PreSelectNumberAVNOFragment target;

  /**
   * Kept only so unbind() can detach the button's listener after the typed field is cleared.
   */
  private View tvViewClickView;

  @UiThread
  public PreSelectNumberAVNOFragment_ViewBinding(final PreSelectNumberAVNOFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is absent or of another type, so the layout must contain all
    // three row triples even when fewer intro items exist.
    target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tvTitle1, "field 'tvTitle1'", TextView.class);
    target.tvDesc1 = Utils.findRequiredViewAsType(source, R.id.tvDesc1, "field 'tvDesc1'", TextView.class);
    target.rl1 = Utils.findRequiredViewAsType(source, R.id.rl1, "field 'rl1'", LinearLayout.class);
    target.tvTitle2 = Utils.findRequiredViewAsType(source, R.id.tvTitle2, "field 'tvTitle2'", TextView.class);
    target.tvDesc2 = Utils.findRequiredViewAsType(source, R.id.tvDesc2, "field 'tvDesc2'", TextView.class);
    target.rl2 = Utils.findRequiredViewAsType(source, R.id.rl2, "field 'rl2'", LinearLayout.class);
    target.tvTitle3 = Utils.findRequiredViewAsType(source, R.id.tvTitle3, "field 'tvTitle3'", TextView.class);
    target.tvDesc3 = Utils.findRequiredViewAsType(source, R.id.tvDesc3, "field 'tvDesc3'", TextView.class);
    target.rl3 = Utils.findRequiredViewAsType(source, R.id.rl3, "field 'rl3'", LinearLayout.class);
    // The plain View is used both for the typed field and for attaching the click listener.
    View view = Utils.findRequiredView(source, R.id.tvView, "field 'tvView' and method 'onViewClicked'");
    target.tvView = Utils.castView(view, R.id.tvView, "field 'tvView'", RoundTextView.class);
    tvViewClickView = view;
    // Debouncing keeps a rapid double tap from opening two delete dialogs or starting the purchase
    // screen twice.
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
    PreSelectNumberAVNOFragment target = this.target;
    // A second call fails fast, which enforces one unbind per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle1 = null;
    target.tvDesc1 = null;
    target.rl1 = null;
    target.tvTitle2 = null;
    target.tvDesc2 = null;
    target.rl2 = null;
    target.tvTitle3 = null;
    target.tvDesc3 = null;
    target.rl3 = null;
    target.tvView = null;

    // Removing the listener drops the inner class that holds the fragment, so the view no longer
    // keeps it reachable.
    tvViewClickView.setOnClickListener(null);
    tvViewClickView = null;
  }
}
