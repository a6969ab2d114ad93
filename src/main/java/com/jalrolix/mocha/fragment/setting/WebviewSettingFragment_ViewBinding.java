/*
 * Butter Knife binding that assigns the view with id webView to the fragment's field after the
 * base bindings, and clears it on unbind.
 */
package com.jalrolix.mocha.fragment.setting;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class WebviewSettingFragment_ViewBinding extends BaseSettingFragment_ViewBinding {
  private WebviewSettingFragment target;

  @UiThread
  public WebviewSettingFragment_ViewBinding(WebviewSettingFragment target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebviewSettingFragment target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}
