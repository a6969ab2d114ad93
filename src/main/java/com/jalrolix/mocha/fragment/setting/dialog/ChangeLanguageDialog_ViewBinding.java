/*
 * Fills the dialog's title and language-list fields from a source view and clears them on unbind.
 * ButterKnife's required-view lookup throws if either id is absent, and unbind may run only once;
 * a second call throws IllegalStateException because the target has already been cleared.
 */
package com.jalrolix.mocha.fragment.setting.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class ChangeLanguageDialog_ViewBinding implements Unbinder {
  private ChangeLanguageDialog target;

  @UiThread
  public ChangeLanguageDialog_ViewBinding(ChangeLanguageDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.listGroup = Utils.findRequiredViewAsType(source, R.id.list_group, "field 'listGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeLanguageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.listGroup = null;
  }
}
