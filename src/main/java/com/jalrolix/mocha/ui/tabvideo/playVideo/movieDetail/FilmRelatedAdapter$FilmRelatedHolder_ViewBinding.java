/*
 * Connects a film-related row holder to its item view with ButterKnife. The constructor finds the
 * thumbnail, title and root layout, stores them in the holder's fields and sends clicks on the
 * root to the holder's onViewClicked. unbind undoes all of this and may run only once per binding.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class FilmRelatedAdapter$FilmRelatedHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private FilmRelatedAdapter.FilmRelatedHolder target;

  /**
   * Separate reference to the clickable root, so unbind can remove its listener after the holder's
   * own field has been cleared.
   */
  private View rootItemFilmRelatedView;

  @UiThread
  public FilmRelatedAdapter$FilmRelatedHolder_ViewBinding(
      final FilmRelatedAdapter.FilmRelatedHolder target, View source) {
    this.target = target;

    View view;
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Required lookup: if the row layout lacks this id, Utils throws, and the description names
    // both the field and the click method so the error shows what failed.
    view = Utils.findRequiredView(source, R.id.root_item_film_related, "field 'rootItemFilmRelated' and method 'onViewClicked'");
    target.rootItemFilmRelated = Utils.castView(view, R.id.root_item_film_related, "field 'rootItemFilmRelated'", RelativeLayout.class);
    rootItemFilmRelatedView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat taps before doClick runs, so one
    // tap reaches onViewClicked once.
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
    FilmRelatedAdapter.FilmRelatedHolder target = this.target;
    // A repeated unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumb = null;
    target.tvTitle = null;
    target.rootItemFilmRelated = null;

    // Detaching the listener stops the view from holding a path back to the holder after it is
    // unbound.
    rootItemFilmRelatedView.setOnClickListener(null);
    rootItemFilmRelatedView = null;
  }
}
