/*
 * View binding for ConfigTabHomeFragment. After the superclass binding, it assigns
 * recyclerViewConfig to rvTabHome and routes clicks on icOption to onViewClicked through
 * ButterKnife's DebouncingOnClickListener, which drops clicks that arrive in quick succession.
 * unbind clears the field, detaches the listener and drops the view reference before calling
 * super.unbind; a second unbind throws.
 */
package com.jalrolix.mocha.fragment.setting;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class ConfigTabHomeFragment_ViewBinding extends BaseSettingFragment_ViewBinding {
  private ConfigTabHomeFragment target;

  /**
   * Kept so that unbind can remove the click listener from this view.
   */
  private View viewIcOption;

  @UiThread
  public ConfigTabHomeFragment_ViewBinding(final ConfigTabHomeFragment target, View source) {
    super(target, source);

    this.target = target;

    target.rvTabHome = Utils.findRequiredViewAsType(source, R.id.recyclerViewConfig, "field 'rvTabHome'", RecyclerView.class);
    viewIcOption = Utils.findRequiredView(source, R.id.icOption, "method 'onViewClicked'");
    viewIcOption.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ConfigTabHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTabHome = null;

    viewIcOption.setOnClickListener(null);
    viewIcOption = null;

    super.unbind();
  }
}
