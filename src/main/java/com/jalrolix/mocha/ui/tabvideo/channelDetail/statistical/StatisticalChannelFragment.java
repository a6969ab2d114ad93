/*
 * Shows revenue statistics for one channel: a total, a spinner of revenue periods whose choice
 * fills in a points value and a date range, and a list of per-video revenue rows. onCreate takes
 * the channel from the arguments and gets the channel service; bindContent binds the views and
 * calls initView, which sets up the list and posts refreshRunnable to show the refresh indicator
 * and request statistics. The service answers through onResult, onError and onComplete, and
 * onResult keeps the statistics for later spinner changes. The retry button simply reruns
 * initView, and the detail header appears only when the list holds more than its header row.
 */
package com.jalrolix.mocha.ui.tabvideo.channelDetail.statistical;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import api.callback.ResultCallback;

import app.video.channel.ChannelService;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.ChannelRevenue;
import com.jalrolix.mocha.model.tab_video.ChannelStatistical;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.tabvideo.adapter.RevenueAdapter;
import com.jalrolix.mocha.ui.tabvideo.channelDetail.ChannelDetailActivity;
import com.jalrolix.mocha.ui.tabvideo.viewstub.ViewStubFragment;

import java.util.ArrayList;
import java.util.List;

public class StatisticalChannelFragment extends ViewStubFragment
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener, ResultCallback<ChannelStatistical> {

    @BindView(R.id.tv_total_revenue_now)
    TextView tvTotalRevenueNow;
    @BindView(R.id.ll_total_revenue_now)
    LinearLayout llTotalRevenueNow;
    @BindView(R.id.sp_filter_estimated_revenue)
    Spinner spFilterEstimatedRevenue;
    @BindView(R.id.tv_number_spoint)
    TextView tvNumberSpoint;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.rec_revenue_details)
    RecyclerView recRevenueDetails;
    @BindView(R.id.empty_progress)
    ProgressLoading emptyProgress;
    @BindView(R.id.empty_text)
    TextView emptyText;
    @BindView(R.id.empty_retry_text1)
    TextView emptyRetryText1;
    @BindView(R.id.empty_retry_text2)
    TextView emptyRetryText2;
    @BindView(R.id.empty_retry_button)
    ImageView emptyRetryButton;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.frame_empty)
    LinearLayout frameEmpty;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_see_all)
    TextView tvSeeAll;
    @BindView(R.id.ll_header_evenue_details)
    LinearLayout llHeaderEvenueDetails;
    @BindView(R.id.ll_info_evenue_details)
    LinearLayout llInfoEvenueDetails;
    /**
     * Set in bindContent and used once in onDestroyView; unbinding nulls every bound view field,
     * which is why later callbacks check for null views.
     */
    Unbinder unbinder;

    /**
     * Recreated on every initView, so a retry starts from an empty list.
     */
    private RevenueAdapter revenueAdapter;
    /**
     * Null when no arguments were given; loadData then sends no request.
     */
    @Nullable
    private Channel channel;
    /**
     * Last statistics received; the spinner listener reads period values from it.
     */
    @Nullable
    private ChannelStatistical statistical;
    @Nullable
    private ChannelService presenter;

    /**
     * A single instance is built once so initView can remove an earlier post of it before posting
     * again.
     */
    private Runnable refreshRunnable;

    public StatisticalChannelFragment() {
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // Shows the refresh indicator before loading, since a programmatic load does not
                // trigger it the way a swipe does.
                refreshLayout.setRefreshing(true);
                loadData();
            }
        };
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_channel_statistical;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The key must match the one written in newInstance.
        channel = bundle == null ? null : (Channel) bundle.getSerializable("channel");
        presenter = app.getAppComponent().getChannelService();
    }

    @Override
    public void onDestroyView() {
        if (refreshLayout != null) {
            // Cleared before unbinding because unbind nulls refreshLayout.
            refreshLayout.setOnRefreshListener(null);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    protected void bindContent(View rootView, Bundle savedInstanceState) {
        // Binding must come first; initView dereferences the bound views without null checks.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
    }

    @Override
    public void onRefresh() {
        // A swipe after the view was unbound is ignored.
        if (refreshLayout != null) {
            loadData();
        }
    }

    @OnClick(R.id.tv_see_all)
    public void onTvSeeAllClicked() {
        ((ChannelDetailActivity) activity).showStatisticalDetailFragment();
    }

    @OnClick(R.id.empty_retry_button)
    public void onEmptyRetryButtonClicked() {
        // Reruns the whole setup, which hides the error frame, installs a fresh adapter and posts
        // a new load.
        initView();
    }

    public static StatisticalChannelFragment newInstance(Channel c) {
        Bundle args = new Bundle();
        args.putSerializable("channel", c);
        StatisticalChannelFragment fragment = new StatisticalChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds HTML with the bold label, a colon and the value, both in the same gray; for example a
     * label "Total" and value "120" give a bold gray "Total: " followed by a gray "120".
     */
    private String formatRevenueLabel(int labelResId, String value) {
        return String.format(
                "<b><font color=\"%s\">%s: </font></b> <font color=\"%s\">%s</font>",
                "#6D6D6D",
                getString(labelResId),
                "#6D6D6D",
                value
        );
    }

    private void initView() {
        hideFrameEmpty();
        spFilterEstimatedRevenue.setOnItemSelectedListener(this);
        revenueAdapter = new RevenueAdapter(activity);
        recRevenueDetails.setLayoutManager(new LinearLayoutManager(activity));
        recRevenueDetails.setHasFixedSize(true);
        recRevenueDetails.setAdapter(revenueAdapter);
        recRevenueDetails.setNestedScrollingEnabled(false);
        // Removing before posting keeps repeated retries from queuing two loads.
        refreshLayout.removeCallbacks(refreshRunnable);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.post(refreshRunnable);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every spinner change rereads the points and date for the selected period.
        updateRevenueSelection();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void hideFrameEmpty() {
        if (frameEmpty == null) return;
        frameEmpty.setVisibility(View.GONE);
    }

    private void loadData() {
        // Results come back through this fragment's ResultCallback methods.
        if (channel != null && presenter != null) presenter.loadChannelStatistics(channel.getId(), this);
    }

    private void showEmptyText() {
        if (emptyText == null) return;
        emptyText.setVisibility(View.VISIBLE);
    }

    private void hideEmptyText() {
        if (emptyText == null) return;
        emptyText.setVisibility(View.GONE);
    }

    private void showRetryViews() {
        // Both retry views are needed; if either is unbound, neither changes.
        if (emptyRetryButton == null || emptyRetryText2 == null) return;
        emptyRetryButton.setVisibility(View.VISIBLE);
        emptyRetryText2.setVisibility(View.VISIBLE);
    }

    private void hideRetryViews() {
        if (emptyRetryButton == null || emptyRetryText2 == null) return;
        emptyRetryButton.setVisibility(View.GONE);
        emptyRetryText2.setVisibility(View.GONE);
    }

    private void showEmptyFrame() {
        if (frameEmpty == null) return;
        frameEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete() {
        // A reply arriving after the view is destroyed is ignored.
        if (refreshLayout == null) return;
        refreshLayout.setRefreshing(false);

        // Only the header placeholder row means there are no revenue details to show
        if (revenueAdapter.getItemCount() <= 1) {
            llHeaderEvenueDetails.setVisibility(View.GONE);
            llInfoEvenueDetails.setVisibility(View.GONE);
        } else {
            llHeaderEvenueDetails.setVisibility(View.VISIBLE);
            llInfoEvenueDetails.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(String requestKey, ChannelStatistical channelStatistical) {
        // A null result or an unbound view leaves the screen and the stored statistics unchanged.
        if (channelStatistical == null || recRevenueDetails == null) return;
        // Stored before updateRevenueSelection, which reads it.
        this.statistical = channelStatistical;

        tvTotalRevenueNow.setText(Html.fromHtml(formatRevenueLabel(
                R.string.channel_detail_total_revenue_now,
                channelStatistical.getTotalPoint())
        ));

        List<String> titles = new ArrayList<>();
        // Spinner titles keep the order of getChannelRevenue, so spinner position i matches
        // revenue entry i.
        for (ChannelRevenue revenue : channelStatistical.getChannelRevenue()) {
            titles.add(revenue.getTitle());
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter<>(
                activity,
                R.layout.custom_spinner_item,
                titles
        );
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spFilterEstimatedRevenue.setAdapter(arrayAdapter);
        // Fills the values for the new adapter's current selection before the default period is
        // chosen.
        updateRevenueSelection();
        // Picks the third period when there are at least three, otherwise the last: 5 periods
        // select index 2, 2 periods select index 1; a changed selection then refreshes the values
        // through onItemSelected.
        spFilterEstimatedRevenue.setSelection(Math.min(2,channelStatistical.getChannelRevenue().size() - 1));

        ArrayList<Object> objects = new ArrayList<>();
        // Placeholder for the header row
        objects.add(new Object());
        // Video rows follow the placeholder, at positions 1 to n.
        objects.addAll(channelStatistical.getVideoRevenue());
        revenueAdapter.setItems(objects);
        llContent.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until statistics have arrived.
     */
    private void updateRevenueSelection() {
        if (statistical == null) {
            return;
        }
        // Matches by title text and does not stop at the first hit, so if two periods share a
        // title the later one's values are shown.
        for (ChannelRevenue channelRevenue : statistical.getChannelRevenue()) {
            if (channelRevenue.getTitle().equals(spFilterEstimatedRevenue.getSelectedItem().toString())) {
                tvNumberSpoint.setText(channelRevenue.getSpoint());
                tvDate.setText(channelRevenue.getRangeTime());
            }
        }
    }

    @Override
    public void onError(String s) {
        // The error frame appears in both cases; only its contents differ.
        showEmptyFrame();

        // Offline shows the retry button and its text; a failure while connected shows the empty
        // text instead.
        if (!NetworkUtils.isConnected(activity)) {
            showRetryViews();
            hideEmptyText();
        } else {
            showEmptyText();
            hideRetryViews();
        }
    }
}
