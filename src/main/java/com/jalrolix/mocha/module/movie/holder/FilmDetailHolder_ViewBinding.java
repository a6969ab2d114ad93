/*
 * Fills FilmDetailHolder's view fields from the source view and attaches click listeners that
 * forward to its description, like, comment and share handlers; unbind undoes all of it. Most
 * fields use optional lookups that leave null when the id is missing. The description view and the
 * three controller views are required lookups because they carry click handlers. The four
 * clickable views are kept in fields so unbind can detach their listeners.
 */
package com.jalrolix.mocha.module.movie.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.view.LinkTextView;

public class FilmDetailHolder_ViewBinding implements Unbinder {
  private FilmDetailHolder target;

  /**
   * Kept only so unbind can remove the listener; the same applies to the three view fields below.
   */
  private View descriptionView;

  private View hearView;

  private View commentView;

  private View shareView;

  @UiThread
  public FilmDetailHolder_ViewBinding(FilmDetailHolder target, View source) {
    this.target = target;

    View view;
    target.frVideo = Utils.findOptionalViewAsType(source, R.id.frVideo, "field 'frVideo'", FrameLayout.class);
    target.frController = Utils.findOptionalViewAsType(source, R.id.frController, "field 'frController'", FrameLayout.class);
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvNumberSeen = Utils.findOptionalViewAsType(source, R.id.tvNumberSeen, "field 'tvNumberSeen'", TextView.class);
    target.tvPublish = Utils.findOptionalViewAsType(source, R.id.tvPublish, "field 'tvPublish'", TextView.class);
    target.tvIMDb = Utils.findOptionalViewAsType(source, R.id.tv_imdb, "field 'tvIMDb'", TextView.class);
    // A required lookup fails at bind time if the id is missing; the same view is cast to
    // LinkTextView for the field and used as the click target.
    view = Utils.findRequiredView(source, R.id.tvDescription, "method 'onDescriptionClicked'");
    target.tvDescription = Utils.castView(view, R.id.tvDescription, "field 'tvDescription'", LinkTextView.class);
    descriptionView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDescriptionClicked();
      }
    });
    target.ivHear = Utils.findOptionalViewAsType(source, R.id.ivHear, "field 'ivHear'", AppCompatImageView.class);
    target.tvNumberHear = Utils.findOptionalViewAsType(source, R.id.tvNumberHear, "field 'tvNumberHear'", TextView.class);
    target.tvNumberComment = Utils.findOptionalViewAsType(source, R.id.tvNumberComment, "field 'tvNumberComment'", TextView.class);
    target.tvNumberShare = Utils.findOptionalViewAsType(source, R.id.tvNumberShare, "field 'tvNumberShare'", TextView.class);
    target.ivSave = Utils.findOptionalViewAsType(source, R.id.ivSave, "field 'ivSave'", AppCompatImageView.class);
    target.recyclerFilmInfo = Utils.findOptionalViewAsType(source, R.id.rec_film_info, "field 'recyclerFilmInfo'", RecyclerView.class);
    // The controller views have no fields in the holder; they are looked up only to attach
    // listeners.
    view = Utils.findRequiredView(source, R.id.llControllerHear, "method 'onLlControllerHearClicked'");
    hearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlControllerHearClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.llControllerComment, "method 'onLlControllerCommentClicked'");
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlControllerCommentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.llControllerShare, "method 'onLlControllerShareClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlControllerShareClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilmDetailHolder target = this.target;
    // Single use: a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frVideo = null;
    target.frController = null;
    target.tvTitle = null;
    target.tvNumberSeen = null;
    target.tvPublish = null;
    target.tvIMDb = null;
    target.tvDescription = null;
    target.ivHear = null;
    target.tvNumberHear = null;
    target.tvNumberComment = null;
    target.tvNumberShare = null;
    target.ivSave = null;
    target.recyclerFilmInfo = null;

    // The clickable views outlive this binder, so their listeners are removed to stop them calling
    // back into the holder.
    descriptionView.setOnClickListener(null);
    descriptionView = null;
    hearView.setOnClickListener(null);
    hearView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
