/*
 * ButterKnife binding for BoxContentHolder: the constructor looks up five views in the source view
 * and assigns them to the holder's fields, and unbind sets them back to null. Every lookup is
 * optional, so a layout missing any of these ids leaves that field null instead of throwing, which
 * is why the holder checks each view for null.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.vtm.adslib.template.TemplateView;

public class BoxContentHolder_ViewBinding implements Unbinder {
  private BoxContentHolder target;

  @UiThread
  public BoxContentHolder_ViewBinding(BoxContentHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.btnMore = Utils.findOptionalViewAsType(source, R.id.button_more, "field 'btnMore'", TextView.class);
    target.layout_ads = Utils.findOptionalViewAsType(source, R.id.layout_ads, "field 'layout_ads'", FrameLayout.class);
    target.layout_ads_native = Utils.findOptionalViewAsType(source, R.id.adContainer, "field 'layout_ads_native'", TemplateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoxContentHolder target = this.target;
    // unbind can succeed only once; a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerView = null;
    target.btnMore = null;
    target.layout_ads = null;
    target.layout_ads_native = null;
  }
}
