/*
 * Binds the header, indicator lines and ViewPager of an inflated layout onto a
 * MainNewsDetailFragment's fields and attaches debounced click listeners on the back and close
 * buttons, which call onNavBackClick and onNavCloseClick. unbind reverses this: it nulls the
 * fragment's fields, removes both listeners and then lets the parent binding release its own part.
 */
package com.jalrolix.mocha.module.newdetails.MainDetailNews.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment_ViewBinding;

public class MainNewsDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MainNewsDetailFragment target;

  /**
   * Back and close views are held here so unbind can remove their listeners; the back button has
   * no field on the fragment.
   */
  private View viewBack;

  private View viewClose;

  @UiThread
  public MainNewsDetailFragment_ViewBinding(final MainNewsDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.layout_back, "field 'rlHeader'", RelativeLayout.class);
    target.tvCategoryNew = Utils.findRequiredViewAsType(source, R.id.tv_category_new, "field 'tvCategoryNew'", TextView.class);
    View view;
    // The close view is looked up once and serves as both the btnClose field and the click source;
    // castView fails if it is not an ImageView.
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onNavCloseClick'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavCloseClick();
      }
    });
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.button_option, "field 'ivMore'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.tab_view_pager, "field 'viewPager'", ViewPager.class);
    // The five lines are bound as plain Views, since the fragment only sets their background and
    // visibility.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line4 = Utils.findRequiredView(source, R.id.line4, "field 'line4'");
    target.line5 = Utils.findRequiredView(source, R.id.line5, "field 'line5'");
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onNavBackClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainNewsDetailFragment target = this.target;
    // Unbinding twice is rejected, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlHeader = null;
    target.tvCategoryNew = null;
    target.btnClose = null;
    target.ivMore = null;
    target.viewPager = null;
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;
    target.line4 = null;
    target.line5 = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    // The parent's unbind runs last, after this class's own fields are released.
    super.unbind();
  }
}
