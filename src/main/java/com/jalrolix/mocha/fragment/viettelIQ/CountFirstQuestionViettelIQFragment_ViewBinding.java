/*
 * Binds the fragment's countdown TextView and root LinearLayout from the inflated view, and clears
 * both again on unbind. Utils.findRequiredViewAsType throws if an id is missing or has the wrong
 * view type, so the layout must contain both views.
 */
package com.jalrolix.mocha.fragment.viettelIQ;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class CountFirstQuestionViettelIQFragment_ViewBinding implements Unbinder {
  private CountFirstQuestionViettelIQFragment target;

  @UiThread
  public CountFirstQuestionViettelIQFragment_ViewBinding(
      CountFirstQuestionViettelIQFragment target, View source) {
    this.target = target;

    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tvCountDown'", TextView.class);
    target.rootCountDown = Utils.findRequiredViewAsType(source, R.id.root_count_down, "field 'rootCountDown'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountFirstQuestionViettelIQFragment target = this.target;
    // A second unbind fails loudly here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCountDown = null;
    target.rootCountDown = null;
  }
}
