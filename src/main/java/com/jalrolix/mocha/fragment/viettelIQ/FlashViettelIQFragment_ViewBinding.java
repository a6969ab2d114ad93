/*
 * Binds the two countdown TextViews and the RoundTextView help button into FlashViettelIQFragment,
 * and sends the button's clicks to onViewClicked through a DebouncingOnClickListener. unbind nulls
 * the fields and detaches the listener, so the view no longer holds the fragment through it.
 */
package com.jalrolix.mocha.fragment.viettelIQ;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class FlashViettelIQFragment_ViewBinding implements Unbinder {
  private FlashViettelIQFragment target;

  /**
   * Held on its own so unbind can remove the click listener even after the fragment's field is
   * nulled.
   */
  private View howToPlayerView;

  @UiThread
  public FlashViettelIQFragment_ViewBinding(final FlashViettelIQFragment target, View source) {
    this.target = target;

    target.tvTitleCountDown = Utils.findRequiredViewAsType(source, R.id.tv_title_count_down, "field 'tvTitleCountDown'", TextView.class);
    target.tvTimeCountDown = Utils.findRequiredViewAsType(source, R.id.tv_time_count_down, "field 'tvTimeCountDown'", TextView.class);
    View view;
    // One lookup serves both the field and the click wiring; findRequiredView and castView throw
    // if the id is missing or has another type.
    view = Utils.findRequiredView(source, R.id.tv_how_to_player, "field 'tvHowToPlayer' and method 'onViewClicked'");
    target.tvHowToPlayer = Utils.castView(view, R.id.tv_how_to_player, "field 'tvHowToPlayer'", RoundTextView.class);
    howToPlayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FlashViettelIQFragment target = this.target;
    // A second unbind throws, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleCountDown = null;
    target.tvTimeCountDown = null;
    target.tvHowToPlayer = null;

    howToPlayerView.setOnClickListener(null);
    howToPlayerView = null;
  }
}
