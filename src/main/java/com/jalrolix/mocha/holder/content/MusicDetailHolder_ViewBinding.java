/*
 * Butter Knife binding for MusicDetailHolder: the constructor finds each view under the given root
 * and writes it into the holder's fields, and unbind clears them. One instance serves one holder
 * and can be unbound only once.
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

public class MusicDetailHolder_ViewBinding implements Unbinder {
  private MusicDetailHolder target;

  @UiThread
  public MusicDetailHolder_ViewBinding(MusicDetailHolder target, View source) {
    this.target = target;

    // The root is the only required lookup; the others may yield null when the layout lacks the
    // id, which is why the holder null-checks them.
    target.viewRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot'");
    target.ivCover = Utils.findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findOptionalViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvTotalView = Utils.findOptionalViewAsType(source, R.id.tv_total_view, "field 'tvTotalView'", TextView.class);
    target.tvDatetime = Utils.findOptionalViewAsType(source, R.id.tv_datetime, "field 'tvDatetime'", TextView.class);
    // Plain findViewById, so a missing option button leaves the field null.
    target.btnOption = source.findViewById(R.id.button_option);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicDetailHolder target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewRoot = null;
    target.ivCover = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.tvTotalView = null;
    target.tvDatetime = null;
    target.btnOption = null;
  }
}
