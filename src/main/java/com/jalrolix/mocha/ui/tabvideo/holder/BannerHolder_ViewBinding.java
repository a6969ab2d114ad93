/*
 * Wires BannerHolder's four view fields to views found by id in the inflated banner layout, and
 * clears those fields again on unbind.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class BannerHolder_ViewBinding implements Unbinder {
  private BannerHolder target;

  @UiThread
  public BannerHolder_ViewBinding(BannerHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a layout that lacks any of these ids, or holds the wrong view
    // type for one, throws when the binding runs.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", RelativeLayout.class);
    target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btnLeft'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerHolder target = this.target;
    // unbind may run only once; the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.layoutContent = null;
    target.btnLeft = null;
    target.btnRight = null;
  }
}
