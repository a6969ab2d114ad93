/*
 * Wires the fragment's annotated view fields and its click handler to views in the inflated
 * layout, and undoes that wiring on unbind. The constructor looks up each id, casts the view to
 * the field's type, and stores it on the fragment. Three views, the upload button, the file-picker
 * button and the terms text, also route clicks to the fragment's onViewClicked. Their views are
 * kept here so unbind can detach those listeners. unbind may run only once.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.device;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class UploadVideoDeviceFragment_ViewBinding implements Unbinder {
  private UploadVideoDeviceFragment target;

  private View btnUploadView;

  private View ivPathVideoView;

  private View tvTermView;

  /**
   * Runs on the UI thread. A required view missing from the layout, or of the wrong type, makes
   * the library's lookup throw instead of leaving the field null.
   */
  @UiThread
  public UploadVideoDeviceFragment_ViewBinding(final UploadVideoDeviceFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvPathVideo = Utils.findRequiredViewAsType(source, R.id.tvPathVideo, "field 'tvPathVideo'", TextView.class);
    target.rePathVideo = Utils.findRequiredViewAsType(source, R.id.rePathVideo, "field 'rePathVideo'", LinearLayout.class);
    target.tvLimitTitleVideo = Utils.findRequiredViewAsType(source, R.id.tvLimitTitleVideo, "field 'tvLimitTitleVideo'", TextView.class);
    target.edTitleVideo = Utils.findRequiredViewAsType(source, R.id.edTitleVideo, "field 'edTitleVideo'", EditText.class);
    target.tvLimitDescriptionVideo = Utils.findRequiredViewAsType(source, R.id.tvLimitDescriptionVideo, "field 'tvLimitDescriptionVideo'", TextView.class);
    target.edDescriptionVideo = Utils.findRequiredViewAsType(source, R.id.edDescriptionVideo, "field 'edDescriptionVideo'", EditText.class);
    target.spCategory = Utils.findRequiredViewAsType(source, R.id.spCategory, "field 'spCategory'", Spinner.class);
    target.tvNotifyCategoryEmpty = Utils.findRequiredViewAsType(source, R.id.tvNotifyCategoryEmpty, "field 'tvNotifyCategoryEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnUpload, "field 'btnUpload' and method 'onViewClicked'");
    target.btnUpload = Utils.castView(view, R.id.btnUpload, "field 'btnUpload'", Button.class);
    btnUploadView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to the fragment's single
    // handler, which dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPathVideo, "field 'ivPathVideo' and method 'onViewClicked'");
    target.ivPathVideo = Utils.castView(view, R.id.ivPathVideo, "field 'ivPathVideo'", Button.class);
    ivPathVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkboxUploadOnmedia = Utils.findRequiredViewAsType(source, R.id.checkbox_upload_onmedia, "field 'checkboxUploadOnmedia'", CheckBox.class);
    target.tvTitleVideo = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitleVideo'", TextView.class);
    target.tvDescVideo = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDescVideo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvTerm, "field 'tvTerm' and method 'onViewClicked'");
    target.tvTerm = Utils.castView(view, R.id.tvTerm, "field 'tvTerm'", TextView.class);
    tvTermView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadVideoDeviceFragment target = this.target;
    // A second unbind fails here, because the target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPathVideo = null;
    target.rePathVideo = null;
    target.tvLimitTitleVideo = null;
    target.edTitleVideo = null;
    target.tvLimitDescriptionVideo = null;
    target.edDescriptionVideo = null;
    target.spCategory = null;
    target.tvNotifyCategoryEmpty = null;
    target.btnUpload = null;
    target.ivPathVideo = null;
    target.checkboxUploadOnmedia = null;
    target.tvTitleVideo = null;
    target.tvDescVideo = null;
    target.tvTerm = null;

    // Detaching the click listeners drops the anonymous listeners' reference to the fragment, so
    // the views no longer hold it.
    btnUploadView.setOnClickListener(null);
    btnUploadView = null;
    ivPathVideoView.setOnClickListener(null);
    ivPathVideoView = null;
    tvTermView.setOnClickListener(null);
    tvTermView = null;
  }
}
