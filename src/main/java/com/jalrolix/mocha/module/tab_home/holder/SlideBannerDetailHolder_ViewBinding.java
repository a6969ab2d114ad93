/*
 * Connects SlideBannerDetailHolder's view fields to views under source, and clears them on unbind.
 * The root view is required, while the cover and title are optional and may be null. unbind may
 * run only once.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class SlideBannerDetailHolder_ViewBinding implements Unbinder {
  private SlideBannerDetailHolder target;

  @UiThread
  public SlideBannerDetailHolder_ViewBinding(SlideBannerDetailHolder target, View source) {
    this.target = target;

    target.viewRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot'");
    target.ivCover = Utils.findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // A plain findViewById, so the badge is null when missing; because the field is a View, no
    // type check is needed.
    target.ivLiveStream = source.findViewById(R.id.iv_live_stream);
  }

  @Override
  @CallSuper
  public void unbind() {
    SlideBannerDetailHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewRoot = null;
    target.ivCover = null;
    target.tvTitle = null;
    target.ivLiveStream = null;
  }
}
