/*
 * Connects a ComicDetailHolder's root, cover and title fields to views found under the given root,
 * and clears them again on unbind.
 */
package com.jalrolix.mocha.holder.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class ComicDetailHolder_ViewBinding implements Unbinder {
  private ComicDetailHolder target;

  @UiThread
  public ComicDetailHolder_ViewBinding(ComicDetailHolder target, View source) {
    this.target = target;

    // Only the root must exist; cover and title stay null when the layout omits them, matching the
    // holder's null checks.
    target.viewRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot'");
    target.ivCover = Utils
            .findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils
            .findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicDetailHolder target = this.target;
    // A second unbind throws because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewRoot = null;
    target.ivCover = null;
    target.tvTitle = null;
  }
}
