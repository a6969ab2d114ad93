/*
 * Binds QualityVideoDialog's title and row container fields to views found by id in the source
 * view, and clears them again on unbind.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class QualityVideoDialog_ViewBinding implements Unbinder {
  private QualityVideoDialog target;

  @UiThread
  public QualityVideoDialog_ViewBinding(QualityVideoDialog target, View source) {
    this.target = target;

    // ButterKnife's typed lookup fails when an id is absent or the view has a different type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QualityVideoDialog target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.radioGroup = null;
  }
}
