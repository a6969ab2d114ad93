/*
 * Assigns the six view fields of OMFeedVideoViewHolder by id when constructed and clears them on a
 * single unbind. Each required lookup throws with the field name when the layout lacks the id.
 */
package com.jalrolix.mocha.holder.onmedia.feeds;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class OMFeedVideoViewHolder_ViewBinding implements Unbinder {
  private OMFeedVideoViewHolder target;

  @UiThread
  public OMFeedVideoViewHolder_ViewBinding(OMFeedVideoViewHolder target, View source) {
    this.target = target;

    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.ivVideo, "field 'ivVideo'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // ivChannel is bound to R.id.ivAvatarChannel, not to an id that matches its own name.
    target.ivChannel = Utils.findRequiredViewAsType(source, R.id.ivAvatarChannel, "field 'ivChannel'", ImageView.class);
    target.tvChannel = Utils.findRequiredViewAsType(source, R.id.tvChannel, "field 'tvChannel'", TextView.class);
    // Untyped lookup, matching the plain View declaration of itemVideoRoot.
    target.itemVideoRoot = Utils.findRequiredView(source, R.id.itemVideoRoot, "field 'itemVideoRoot'");
    target.tvTotalView = Utils.findRequiredViewAsType(source, R.id.tv_total_view, "field 'tvTotalView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OMFeedVideoViewHolder target = this.target;
    // A second unbind throws IllegalStateException, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVideo = null;
    target.tvTitle = null;
    target.ivChannel = null;
    target.tvChannel = null;
    target.itemVideoRoot = null;
    target.tvTotalView = null;
  }
}
