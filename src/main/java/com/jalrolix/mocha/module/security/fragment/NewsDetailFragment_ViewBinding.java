/*
 * Binds NewsDetailFragment's WebView and ProgressBar fields to their layout views by id.
 * findRequiredViewAsType throws when a view is missing or has another type. unbind nulls both
 * fields and throws if it is called a second time.
 */
package com.jalrolix.mocha.module.security.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class NewsDetailFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks these bindings as released.
   */
  private NewsDetailFragment target;

  @UiThread
  public NewsDetailFragment_ViewBinding(NewsDetailFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;
  }
}
