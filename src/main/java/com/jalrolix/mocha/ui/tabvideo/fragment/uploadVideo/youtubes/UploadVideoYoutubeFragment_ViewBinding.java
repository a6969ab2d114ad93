/*
 * Connects UploadVideoYoutubeFragment's annotated fields to views found under a given root and
 * sends clicks on the upload button and the terms text to its onViewClicked. The constructor looks
 * up each view by id and fails if any is missing or has the wrong type. unbind reverses that work
 * and may run only once. The two clickable views are kept here so their listeners can be removed
 * on unbind.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.youtubes;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class UploadVideoYoutubeFragment_ViewBinding implements Unbinder {
  private UploadVideoYoutubeFragment target;

  private View viewBtnUpload;

  private View viewTvTerm;

  @UiThread
  public UploadVideoYoutubeFragment_ViewBinding(final UploadVideoYoutubeFragment target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field in its message, if the id is absent from the
    // inflated layout.
    target.edLinkYouTube = Utils.findRequiredViewAsType(source, R.id.edLinkYouTube, "field 'edLinkYouTube'", EditText.class);
    target.spCategory = Utils.findRequiredViewAsType(source, R.id.spCategory, "field 'spCategory'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btnUpload, "field 'btnUpload' and method 'onViewClicked'");
    target.btnUpload = Utils.castView(view, R.id.btnUpload, "field 'btnUpload'", Button.class);
    viewBtnUpload = view;
    // ButterKnife's debouncing listener drops a rapid repeat click, so a quick double tap on
    // upload submits only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvNotifyCategoryEmpty = Utils.findRequiredViewAsType(source, R.id.tvNotifyCategoryEmpty, "field 'tvNotifyCategoryEmpty'", TextView.class);
    target.checkboxUploadOnmedia = Utils.findRequiredViewAsType(source, R.id.checkbox_upload_onmedia, "field 'checkboxUploadOnmedia'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tvTerm, "field 'tvTerm' and method 'onViewClicked'");
    target.tvTerm = Utils.castView(view, R.id.tvTerm, "field 'tvTerm'", TextView.class);
    viewTvTerm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadVideoYoutubeFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edLinkYouTube = null;
    target.spCategory = null;
    target.btnUpload = null;
    target.tvNotifyCategoryEmpty = null;
    target.checkboxUploadOnmedia = null;
    target.tvTerm = null;

    // Removing the listeners drops the references these views hold to the fragment.
    viewBtnUpload.setOnClickListener(null);
    viewBtnUpload = null;
    viewTvTerm.setOnClickListener(null);
    viewTvTerm = null;
  }
}
