/*
 * Butter Knife binding for MusicPlaylistDetailHolder: the constructor finds the card's views under
 * the given root, including the grid container, its two half columns and four image cells, and
 * writes them into the holder; unbind sets every one of them back to null. Each instance binds one
 * holder and can be unbound once.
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

public class MusicPlaylistDetailHolder_ViewBinding implements Unbinder {
  private MusicPlaylistDetailHolder target;

  @UiThread
  public MusicPlaylistDetailHolder_ViewBinding(MusicPlaylistDetailHolder target, View source) {
    this.target = target;

    // Only the root is required; every other lookup may give null, matching the holder's null
    // checks.
    target.viewRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot'");
    target.ivCover = Utils.findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findOptionalViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvTotalView = Utils.findOptionalViewAsType(source, R.id.tv_total_view, "field 'tvTotalView'", TextView.class);
    target.tvDatetime = Utils.findOptionalViewAsType(source, R.id.tv_datetime, "field 'tvDatetime'", TextView.class);
    // The option button and the three layout containers use plain findViewById with no cast, since
    // those fields are typed as View, and stay null when absent.
    target.btnOption = source.findViewById(R.id.button_option);
    target.viewImage = source.findViewById(R.id.layout_image);
    target.viewLeftImage = source.findViewById(R.id.layout_left_image);
    target.viewRightImage = source.findViewById(R.id.layout_right_image);
    // The four grid cells are looked up as ImageView and stay null if the layout has no such id.
    target.ivTopLeft = Utils.findOptionalViewAsType(source, R.id.iv_top_left, "field 'ivTopLeft'", ImageView.class);
    target.ivTopRight = Utils.findOptionalViewAsType(source, R.id.iv_top_right, "field 'ivTopRight'", ImageView.class);
    target.ivBottomLeft = Utils.findOptionalViewAsType(source, R.id.iv_bottom_left, "field 'ivBottomLeft'", ImageView.class);
    target.ivBottomRight = Utils.findOptionalViewAsType(source, R.id.iv_bottom_right, "field 'ivBottomRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicPlaylistDetailHolder target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here, so a field added above must be
    // cleared here as well.
    target.viewRoot = null;
    target.ivCover = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.tvTotalView = null;
    target.tvDatetime = null;
    target.btnOption = null;
    target.viewImage = null;
    target.viewLeftImage = null;
    target.viewRightImage = null;
    target.ivTopLeft = null;
    target.ivTopRight = null;
    target.ivBottomLeft = null;
    target.ivBottomRight = null;
  }
}
