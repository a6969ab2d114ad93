/*
 * Connects a ChannelDetailHolder's view fields to views found under the given root, and clears
 * them again on unbind.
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

public class ChannelDetailHolder_ViewBinding implements Unbinder {
  private ChannelDetailHolder target;

  @UiThread
  public ChannelDetailHolder_ViewBinding(ChannelDetailHolder target, View source) {
    this.target = target;

    // Only the root view is required here; the cover, title, description and option button are
    // looked up optionally and stay null when the layout lacks them, which is why the holder
    // null-checks them.
    target.viewRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot'");
    target.ivCover = Utils
            .findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'",
                    ImageView.class);
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'",
            TextView.class);
    target.tvDesc = Utils.findOptionalViewAsType(source, R.id.tv_desc, "field 'tvDesc'",
            TextView.class);
    target.btnOption = source.findViewById(R.id.button_option);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelDetailHolder target = this.target;
    // Unbinding twice throws, because the first call clears target before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewRoot = null;
    target.ivCover = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.btnOption = null;
  }
}
