/*
 * Connects EditChildCategoriesFragment to its inflated layout by looking up the list, title and
 * location switch by id into the fragment's fields and sending clicks on the back and info views
 * to onBackClick and onClickInfo; unbind clears all of these again.
 */
package com.jalrolix.mocha.module.netnews.EditCategoryNews.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment_ViewBinding;
import com.jalrolix.mocha.v5.widget.SwitchButton;

public class EditChildCategoriesFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private EditChildCategoriesFragment target;

  /**
   * The clicked views are kept so unbind can detach their listeners.
   */
  private View btnBackView;

  private View ivInfoView;

  @UiThread
  public EditChildCategoriesFragment_ViewBinding(final EditChildCategoriesFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup fails at bind time if the id is missing from the layout or the view has a
    // different type.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.scLocation = Utils.findRequiredViewAsType(source, R.id.sc_location_new, "field 'scLocation'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBackClick'");
    btnBackView = view;
    // The debouncing listener ignores rapid repeated clicks, so a double tap does not run
    // onBackClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_info, "method 'onClickInfo'");
    ivInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInfo();
      }
    });
  }

  @Override
  public void unbind() {
    EditChildCategoriesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.tvTitle = null;
    target.scLocation = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
    ivInfoView.setOnClickListener(null);
    ivInfoView = null;

    super.unbind();
  }
}
