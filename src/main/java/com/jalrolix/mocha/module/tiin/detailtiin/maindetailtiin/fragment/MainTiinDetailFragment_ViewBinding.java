/*
 * Wires MainTiinDetailFragment's views from its root. viewPager is optional, while the close
 * button, category text and five indicator lines are required. iv_close and btnBack clicks go
 * through debouncing listeners to onClickClose and onClickBack. unbind nulls the fields, detaches
 * both listeners and may run only once.
 */
package com.jalrolix.mocha.module.tiin.detailtiin.maindetailtiin.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.tiin.base.BaseFragment_ViewBinding;

public class MainTiinDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MainTiinDetailFragment target;

  private View viewIvClose;

  private View viewBtnBack;

  @UiThread
  public MainTiinDetailFragment_ViewBinding(final MainTiinDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    // The optional lookup leaves viewPager null instead of failing when view_detail_news is
    // absent.
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.view_detail_news, "field 'viewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClickClose'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category_new, "field 'tvCategory'", TextView.class);
    // The indicator lines are bound as plain Views because the fragment only changes their
    // background and visibility.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line4 = Utils.findRequiredView(source, R.id.line4, "field 'line4'");
    target.line5 = Utils.findRequiredView(source, R.id.line5, "field 'line5'");
    // btnBack has no field in the fragment; viewBtnBack is kept only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClickBack'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    MainTiinDetailFragment target = this.target;
    // target doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.ivClose = null;
    target.tvCategory = null;
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;
    target.line4 = null;
    target.line5 = null;

    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;

    super.unbind();
  }
}
