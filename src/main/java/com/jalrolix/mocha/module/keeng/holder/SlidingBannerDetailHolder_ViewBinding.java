/*
 * Binding class that fills the holder's two image fields from the item view and sends clicks on
 * the root item, through a debouncing listener, to onViewClicked. Call unbind at most once: it
 * clears the fields and the click listener, and a second call throws IllegalStateException.
 */
package com.jalrolix.mocha.module.keeng.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class SlidingBannerDetailHolder_ViewBinding implements Unbinder {
  private SlidingBannerDetailHolder target;

  private View rootItemView;

  @UiThread
  public SlidingBannerDetailHolder_ViewBinding(final SlidingBannerDetailHolder target,
      View source) {
    this.target = target;

    View view;
    // These lookups throw, naming the field or method, if an id is missing from the layout.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.iconPlay = Utils.findRequiredViewAsType(source, R.id.icon_play, "field 'iconPlay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.root_item_sliding_banner_music, "method 'onViewClicked'");
    rootItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SlidingBannerDetailHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a repeated unbind hit the check above.
    this.target = null;

    target.ivCover = null;
    target.iconPlay = null;

    // Removing the listener stops later clicks from reaching a holder that has been unbound.
    rootItemView.setOnClickListener(null);
    rootItemView = null;
  }
}
