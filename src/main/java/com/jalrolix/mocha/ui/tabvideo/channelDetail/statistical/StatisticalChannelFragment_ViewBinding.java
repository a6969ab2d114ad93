/*
 * Connects a StatisticalChannelFragment to its layout: the constructor finds each required view by
 * id in the given root, stores it in the fragment's matching field, and gives the retry button and
 * the "see all" text debounced click listeners that call onEmptyRetryButtonClicked and
 * onTvSeeAllClicked. unbind undoes all of it, nulling every field, detaching both listeners and
 * dropping the fragment, and can run only once per instance. The fragment holds the returned
 * Unbinder and calls unbind from onDestroyView, which is why its own helpers check views for null
 * before touching them.
 */
package com.jalrolix.mocha.ui.tabvideo.channelDetail.statistical;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

public class StatisticalChannelFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private StatisticalChannelFragment target;

    /**
     * Both click targets are kept so unbind can remove their listeners from the same view objects.
     */
    private View emptyRetryButtonView;
    private View seeAllView;

    @UiThread
    public StatisticalChannelFragment_ViewBinding(final StatisticalChannelFragment target, View source) {
        this.target = target;

        // Every lookup here is required: a missing id or a view of another class throws, and the
        // quoted text names the field in that error.
        target.tvTotalRevenueNow = Utils.findRequiredViewAsType(source, R.id.tv_total_revenue_now, "field 'tvTotalRevenueNow'", TextView.class);
        target.llTotalRevenueNow = Utils.findRequiredViewAsType(source, R.id.ll_total_revenue_now, "field 'llTotalRevenueNow'", LinearLayout.class);
        target.spFilterEstimatedRevenue = Utils.findRequiredViewAsType(source, R.id.sp_filter_estimated_revenue, "field 'spFilterEstimatedRevenue'", Spinner.class);
        target.tvNumberSpoint = Utils.findRequiredViewAsType(source, R.id.tv_number_spoint, "field 'tvNumberSpoint'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.recRevenueDetails = Utils.findRequiredViewAsType(source, R.id.rec_revenue_details, "field 'recRevenueDetails'", RecyclerView.class);
        target.emptyProgress = Utils.findRequiredViewAsType(source, R.id.empty_progress, "field 'emptyProgress'", ProgressLoading.class);
        target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
        target.emptyRetryText1 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text1, "field 'emptyRetryText1'", TextView.class);
        target.emptyRetryText2 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text2, "field 'emptyRetryText2'", TextView.class);
        // Found as a plain View so one object is both cast into the typed field and given the
        // click listener.
        View view = Utils.findRequiredView(source, R.id.empty_retry_button, "field 'emptyRetryButton' and method 'onEmptyRetryButtonClicked'");
        target.emptyRetryButton = Utils.castView(view, R.id.empty_retry_button, "field 'emptyRetryButton'", ImageView.class);
        emptyRetryButtonView = view;
        // Rapid repeat taps within a short interval are dropped, so one tap gives one call to the
        // retry handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEmptyRetryButtonClicked();
            }
        });
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
        target.frameEmpty = Utils.findRequiredViewAsType(source, R.id.frame_empty, "field 'frameEmpty'", LinearLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        // Reuses the local variable, since the retry view is already saved in
        // emptyRetryButtonView.
        view = Utils.findRequiredView(source, R.id.tv_see_all, "field 'tvSeeAll' and method 'onTvSeeAllClicked'");
        target.tvSeeAll = Utils.castView(view, R.id.tv_see_all, "field 'tvSeeAll'", TextView.class);
        seeAllView = view;
        // The debounced listener calls the fragment's handler, which casts the host activity to
        // open the detail screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvSeeAllClicked();
            }
        });
        target.llHeaderEvenueDetails = Utils.findRequiredViewAsType(source, R.id.ll_header_evenue_details, "field 'llHeaderEvenueDetails'", LinearLayout.class);
        target.llInfoEvenueDetails = Utils.findRequiredViewAsType(source, R.id.ll_info_evenue_details, "field 'llInfoEvenueDetails'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the views can still be cleared after the field is nulled.
        StatisticalChannelFragment target = this.target;
        // A second unbind would find no target and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments, any fragment code that runs later sees null views, which its
        // null checks rely on.
        target.tvTotalRevenueNow = null;
        target.llTotalRevenueNow = null;
        target.spFilterEstimatedRevenue = null;
        target.tvNumberSpoint = null;
        target.tvDate = null;
        target.recRevenueDetails = null;
        target.emptyProgress = null;
        target.emptyText = null;
        target.emptyRetryText1 = null;
        target.emptyRetryText2 = null;
        target.emptyRetryButton = null;
        target.emptyLayout = null;
        target.frameEmpty = null;
        target.refreshLayout = null;
        target.llContent = null;
        target.tvSeeAll = null;
        target.llHeaderEvenueDetails = null;
        target.llInfoEvenueDetails = null;

        // The anonymous listeners capture the fragment, so detaching them keeps the views from
        // holding it.
        emptyRetryButtonView.setOnClickListener(null);
        emptyRetryButtonView = null;
        seeAllView.setOnClickListener(null);
        seeAllView = null;
    }
}
