/*
 * Binds the fragment's view fields from the inflated layout and routes clicks on back, search and
 * retry to the fragment's handler methods. The constructor looks up each view by id and casts it
 * to the field's type, keeping the three clickable views so unbind can detach their listeners.
 * unbind nulls every bound field, which makes the fragment's null guards skip UI work after its
 * view is gone, and it can run only once per binding.
 */
package com.jalrolix.mocha.ui.tabvideo.channelDetail.statisticalDetail;

import android.view.View;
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

public class StatisticalDetailFragment_ViewBinding implements Unbinder {
  private StatisticalDetailFragment target;

  private View viewIvBack;

  private View viewEmptyRetryButton;

  private View viewIvSearch;

  @UiThread
  public StatisticalDetailFragment_ViewBinding(final StatisticalDetailFragment target,
      View source) {
    this.target = target;

    View view;
    // Fails if the layout lacks this id; the text names the field and method for the error
    // message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onIvBackClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // A DebouncingOnClickListener ignores a second click that arrives right after the first, so a
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvBackClicked();
      }
    });
    // Views without click handlers are found and cast in one call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onIvSearchClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    viewIvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvSearchClicked();
      }
    });
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
    target.emptyProgress = Utils.findRequiredViewAsType(source, R.id.empty_progress, "field 'emptyProgress'", ProgressLoading.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.emptyRetryText1 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text1, "field 'emptyRetryText1'", TextView.class);
    target.emptyRetryText2 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text2, "field 'emptyRetryText2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.empty_retry_button, "field 'emptyRetryButton' and method 'onEmptyRetryButtonClicked'");
    target.emptyRetryButton = Utils.castView(view, R.id.empty_retry_button, "field 'emptyRetryButton'", ImageView.class);
    viewEmptyRetryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmptyRetryButtonClicked();
      }
    });
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.frameEmpty = Utils.findRequiredViewAsType(source, R.id.frame_empty, "field 'frameEmpty'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticalDetailFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's checks such as refreshLayout == null return early.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivSearch = null;
    target.llHeader = null;
    target.emptyProgress = null;
    target.emptyText = null;
    target.emptyRetryText1 = null;
    target.emptyRetryText2 = null;
    target.emptyRetryButton = null;
    target.emptyLayout = null;
    target.frameEmpty = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    // Detaching listeners stops these views from calling the fragment's handlers.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvSearch.setOnClickListener(null);
    viewIvSearch = null;
    viewEmptyRetryButton.setOnClickListener(null);
    viewEmptyRetryButton = null;
  }
}
