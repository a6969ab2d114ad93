/*
 * Connects StatisticalSearchFragment's annotated fields and click handlers to the views under a
 * given root, and undoes that on unbind. The constructor looks up each id, checks its type, and
 * assigns it to the fragment's field. The back and retry views get click listeners that call
 * onIvBackClicked and onEmptyRetryButtonClicked. A required lookup fails if its id is missing or
 * has the wrong type, but refresh_layout is optional and may be assigned null. unbind works only
 * once: it sets every field to null and detaches both listeners.
 */
package com.jalrolix.mocha.ui.tabvideo.channelDetail.statisticalSearch;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.ProgressLoading;

public class StatisticalSearchFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the guard against a second unbind.
   */
  private StatisticalSearchFragment target;

  /**
   * Kept only so that unbind can remove the click listener from the back view.
   */
  private View ivBackView;

  private View emptyRetryButtonView;

  @UiThread
  public StatisticalSearchFragment_ViewBinding(final StatisticalSearchFragment target,
      View source) {
    this.target = target;

    View view;
    // The description names both the field and the handler, and is used in the error message if
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onIvBackClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener filters out rapid repeated taps, so a double tap does not press back
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onIvBackClicked();
      }
    });
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btnSearch, "field 'btnSearch'", TextView.class);
    target.emptyProgress = Utils.findRequiredViewAsType(source, R.id.empty_progress, "field 'emptyProgress'", ProgressLoading.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.emptyRetryText1 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text1, "field 'emptyRetryText1'", TextView.class);
    target.emptyRetryText2 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text2, "field 'emptyRetryText2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.empty_retry_button, "field 'emptyRetryButton' and method 'onEmptyRetryButtonClicked'");
    target.emptyRetryButton = Utils.castView(view, R.id.empty_retry_button, "field 'emptyRetryButton'", ImageView.class);
    emptyRetryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onEmptyRetryButtonClicked();
      }
    });
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.frameEmpty = Utils.findRequiredViewAsType(source, R.id.frame_empty, "field 'frameEmpty'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // Optional lookup: a layout without refresh_layout gives null here instead of failing.
    target.refreshLayout = Utils.findOptionalViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticalSearchFragment target = this.target;
    // A second call fails here, since target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.edtSearch = null;
    target.btnSearch = null;
    target.emptyProgress = null;
    target.emptyText = null;
    target.emptyRetryText1 = null;
    target.emptyRetryText2 = null;
    target.emptyRetryButton = null;
    target.emptyLayout = null;
    target.frameEmpty = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    // Detaching the listeners stops the views from keeping a reference to the fragment through the
    // click handlers.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    emptyRetryButtonView.setOnClickListener(null);
    emptyRetryButtonView = null;
  }
}
