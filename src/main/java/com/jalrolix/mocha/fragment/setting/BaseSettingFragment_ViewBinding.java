/*
 * Binds the toolbar views shared by setting screens to a BaseSettingFragment. Each view is
 * optional, so a layout without them leaves the fields null. If the back icon is present, it gets
 * a debouncing listener that calls onClickView, and the view is kept so unbind can detach that
 * listener. unbind clears the target first, which makes a second call throw, and then clears the
 * fields and the listener.
 */
package com.jalrolix.mocha.fragment.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.lumitel.superapp.R;

public class BaseSettingFragment_ViewBinding implements Unbinder {
  private BaseSettingFragment target;

  private View backToolbarView;

  @UiThread
  public BaseSettingFragment_ViewBinding(final BaseSettingFragment target, View source) {
    this.target = target;

    View view;
    // A plain lookup is used because the icon may be absent; in that case no listener is attached
    // and backToolbarView stays null.
    view = source.findViewById(R.id.icBackToolbar);
    target.icBackToolbar = Utils.castView(view, R.id.icBackToolbar, "field 'icBackToolbar'", AppCompatImageView.class);
    if (view != null) {
      this.backToolbarView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
    target.txtTitle = Utils.findOptionalViewAsType(source, R.id.txtTitleToolbar, "field 'txtTitle'", AppCompatTextView.class);
    target.icOptionToolbar = Utils.findOptionalViewAsType(source, R.id.icOption, "field 'icOptionToolbar'", AppCompatImageView.class);
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icBackToolbar = null;
    target.txtTitle = null;
    target.icOptionToolbar = null;
    target.appBarLayout = null;

    // The check is needed because the back icon may never have been found.
    if (backToolbarView != null) {
      backToolbarView.setOnClickListener(null);
      backToolbarView = null;
    }
  }
}
