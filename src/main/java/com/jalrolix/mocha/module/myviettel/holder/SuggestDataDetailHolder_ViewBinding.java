/*
 * ButterKnife binder for SuggestDataDetailHolder. The constructor fills its title, description and
 * submit fields from the source view, and unbind nulls them again.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class SuggestDataDetailHolder_ViewBinding implements Unbinder {
  private SuggestDataDetailHolder target;

  @UiThread
  public SuggestDataDetailHolder_ViewBinding(SuggestDataDetailHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findOptionalViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    // The submit view is fetched with plain findViewById, so, like the two optional text views, it
    // stays null when the layout lacks it.
    target.btnSubmit = source.findViewById(R.id.button_submit);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestDataDetailHolder target = this.target;
    // A second unbind throws here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDesc = null;
    target.btnSubmit = null;
  }
}
