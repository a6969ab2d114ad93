/*
 * Binds ConfigTiinFragment's views from its inflated root and wires its clicks: btnBack and
 * iv_info call onClickBack and onClickInfo through debouncing listeners, while tvTitle and
 * recyclerConfig are simply assigned. unbind reverses all of this, nulling the fields and the
 * listeners, and may run only once per binding.
 */
package com.jalrolix.mocha.module.tiin.configtiin.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.tiin.base.BaseFragment_ViewBinding;

public class ConfigTiinFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ConfigTiinFragment target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View viewBtnBack;

  private View viewIvInfo;

  @UiThread
  public ConfigTiinFragment_ViewBinding(final ConfigTiinFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // ButterKnife's required lookup fails with a message naming the field and method when the id
    // is absent from the layout.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClickBack'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageView.class);
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.recyclerConfig = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerConfig'", RecyclerView.class);
    // iv_info has no field in the fragment; only its click is bound.
    view = Utils.findRequiredView(source, R.id.iv_info, "method 'onClickInfo'");
    viewIvInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInfo();
      }
    });
  }

  @Override
  public void unbind() {
    ConfigTiinFragment target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of clearing the views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.tvTitle = null;
    target.recyclerConfig = null;

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewIvInfo.setOnClickListener(null);
    viewIvInfo = null;

    super.unbind();
  }
}
