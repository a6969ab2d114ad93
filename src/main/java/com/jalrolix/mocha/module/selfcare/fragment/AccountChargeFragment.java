/*
 * Shows a bar chart of one usage type across the four calendar months before the current one, and
 * lets the user pick a date range whose details open in another screen of the host activity.
 * onActivityCreated calls loadData, which fills monthLabels and asks SelfCareRestService for the
 * graph. onResponse stores the reply in the map for the requested type, and parseHistory then
 * calls updateChart to draw the four bars from that map. Switching the radio group reuses a map
 * that is already loaded or else fetches one. Preset tabs, the two date pickers and the submit
 * button set fromDate and toDate, and tapping a bar or submitting a valid range calls openDetail.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import app.util.Logger;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.model.DateAxisFormatter;
import com.jalrolix.mocha.module.selfcare.model.ServiceType;
import com.jalrolix.mocha.module.selfcare.model.YFormatter;
import com.jalrolix.mocha.module.selfcare.network.restpaser.HistoryResponse;
import com.jalrolix.mocha.module.selfcare.network.restpaser.UseHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One instance acts as the click handler for every tab, layout and button it wires, and as both
 * the success and error callback of its own graph requests.
 */
public class AccountChargeFragment extends BaseFragment2 implements View.OnClickListener, Response.Listener<HistoryResponse>, Response.ErrorListener {

    /**
     * Usage type the chart shows now. onCreate sets it to DATA when it is unset, and the radio
     * group changes it afterwards.
     */
    private ServiceType serviceType;
    private BarChart chart;

    private RadioGroup typeGroup;

    /**
     * Month totals for each type, keyed by two-digit month text. Each map stays null until the
     * first response for its type, and onResponse swaps in a fresh map every time.
     */
    private Map<String, Float> dataUsage;
    private Map<String, Float> callUsage;
    private Map<String, Float> smsUsage;
    private Map<String, Float> rechargeUsage;

    /**
     * Zero-padded month numbers for the four bars, oldest at index 0 and the month before the
     * current one at index 3. loadData rewrites them before every request.
     */
    private String[] monthLabels = new String[4];

    private SelfCareRestService historyRequest;
    /**
     * Type of the request in flight. onResponse files the reply under this type rather than under
     * serviceType, because the radio group may have changed serviceType since the request went
     * out.
     */
    private ServiceType requestedType;

    /**
     * Set to true once a reply for the type arrives, and never reset in this class. While true,
     * checking that type again redraws the cached map instead of fetching.
     */
    private boolean dataLoaded;
    private boolean callLoaded;
    private boolean smsLoaded;
    private boolean rechargeLoaded;

    /**
     * Package-visible so the date-set listeners can clear their selection and colour after a
     * custom date is picked.
     */
    TextView sevenDayTab;
    TextView thirtyDayTab;
    TextView weekTab;
    TextView monthTab;

    private FrameLayout progressLayout;
    private TextView smsTab, callTab, dataTab, otherTab;
    private View smsLayout, callLayout, dataLayout, otherLayout;

    EditText fromEdit;
    EditText toEdit;
    /**
     * Range ends in epoch milliseconds, written by the preset tabs, by initViews and by the
     * date-set listeners. The submit button treats 0 as not chosen.
     */
    long fromDate;
    long toDate;
    private boolean gbFormat = false;

    private TextView submitButton;
    /**
     * Also used by the date-set listeners to fill the two edit texts, so both places show the same
     * dd-MM-yyyy text.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    /**
     * Value sent to the detail screen as POST_TYPE. The layout tabs and bar taps both use the same
     * mapping: 0 for call, 1 for SMS, 3 for data and 5 for the rest. It starts at 0, which matches
     * the call tab that initViews highlights.
     */
    private int postType = 0;

    /**
     * Passes the range and postType to TabSelfCareActivity.showFragmentType3. It does nothing when
     * the fragment has no activity, and the cast means the host must be that activity type.
     */
    private void openDetail(long startDate, long endDate) {
        if (activity == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putLong("START_DATE", startDate == 0 ? System.currentTimeMillis() - Calendar.getInstance().getTime().getHours() * 60 * 60 * 1000 : startDate);
        bundle.putLong("END_DATE", endDate == 0 ? System.currentTimeMillis() : endDate);
        bundle.putLong("START_DATE", startDate);
        bundle.putLong("END_DATE", endDate);
        bundle.putInt("POST_TYPE", postType);


        ((TabSelfCareActivity) activity).showFragmentType3(bundle);
    }

    /**
     * Shows the progress overlay, refreshes monthLabels and requests the graph for serviceType.
     * The overlay is hidden again by updateChart on success or by onErrorResponse on failure.
     */
    private void loadData() {
        progressLayout.setVisibility(View.VISIBLE);
        if (historyRequest == null)
            historyRequest = new SelfCareRestService(getContext());
        Calendar calendar = Calendar.getInstance();
        // Steps back one month first so that index 3 holds the previous month. Run in March, this
        // gives "02", padded to match the keys that parseHistory builds.
        calendar.add(Calendar.MONTH, -1);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        monthLabels[3] = month < 10 ? "0" + month : String.valueOf(month);

        int maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Each pass steps back one more month. Continuing the March example, indexes 2, 1 and 0
        // get "01", "12" and "11", and Calendar rolls the year back on its own.
        for (int i = 2; i >= 0; i--) {
            calendar.add(Calendar.MONTH, -1);
            monthLabels[i] = calendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : String.valueOf((calendar.get(Calendar.MONTH) + 1));
        }
        // Only the RECHARGE request carries SCAccountDetailFragment.currentSubId; every other type
        // sends 0.
        long subID = serviceType.equals(ServiceType.RECHARGE) ? SCAccountDetailFragment.currentSubId : 0;
        // Recorded before the call so that the reply is stored under the type it was asked for.
        requestedType = serviceType;
        historyRequest.getPostageGraph(serviceType, String.valueOf(subID), this, this);
    }

    /**
     * Keys each entry by the two characters at positions 5 and 6 of its time string. updateChart
     * looks values up by the zero-padded labels, so only keys of that form become bars. A later
     * entry with the same key replaces an earlier one, and a time string shorter than seven
     * characters throws.
     */
    private void parseHistory(HistoryResponse response, Map<String, Float> map) {
        if (response.getData() != null) {
            for (UseHistory data : response.getData()) {
                map.put(data.getTime().subSequence(5, 7).toString(), data.getSumData());
            }

        }
        // Redraws even when the response has no data. The map is then left empty and all four bars
        // show 0.
        updateChart();
    }

    /**
     * Binds the views, highlights the call tab, sets the range from the first of this month to
     * now, and wires every listener and the chart. It runs from onCreateView, before any response
     * can arrive, and updateChart depends on progressLayout and chart being set here.
     */
    private void initViews(View view) {
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        progressLayout = view.findViewById(R.id.layoutProgressBar);
        sevenDayTab = view.findViewById(R.id.tv7Day);
        thirtyDayTab = view.findViewById(R.id.tv30Day);
        weekTab = view.findViewById(R.id.tvWeek);
        monthTab = view.findViewById(R.id.tvMonth);

        smsTab = view.findViewById(R.id.tvSMS);
        callTab = view.findViewById(R.id.tvCall);
        dataTab = view.findViewById(R.id.tvData);
        otherTab = view.findViewById(R.id.tvOther);

        callLayout = view.findViewById(R.id.layout_call);
        smsLayout = view.findViewById(R.id.layout_sms);
        dataLayout = view.findViewById(R.id.layout_data);
        otherLayout = view.findViewById(R.id.layout_other);

        callLayout.setSelected(true);
        smsLayout.setSelected(false);
        dataLayout.setSelected(false);
        otherLayout.setSelected(false);

        applyDrawableTint(callTab, com.prisator.R.color.white);
        applyDrawableTint(smsTab, R.color.sc_text_color_primary);
        applyDrawableTint(dataTab, R.color.sc_text_color_primary);
        applyDrawableTint(otherTab, R.color.sc_text_color_primary);


        callTab.setTextColor(activity.getResources().getColor(com.prisator.R.color.white));
        smsTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
        dataTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
        otherTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));

        fromEdit = view.findViewById(R.id.edtFrom);
        toEdit = view.findViewById(R.id.edtTo);
        submitButton = view.findViewById(R.id.btnSubmit);


        sevenDayTab.setOnClickListener(this);
        thirtyDayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);

        smsLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);

        submitButton.setOnClickListener(this);

        Calendar startCalendar = Calendar.getInstance();
        // Works out midnight on the first of the month: now, minus day-of-month days, plus one
        // day, minus the elapsed hours and minutes. On the 15th at 10:30 that is now − 15 days + 1
        // day − 10 h − 30 min, which lands on the 1st at 00:00 plus the current seconds.
        fromDate = startCalendar.getTimeInMillis() - startCalendar.getTime().getDate() * 86400000L + (86400000L - Calendar.getInstance().getTime().getHours() * 3600000L - Calendar.getInstance().getTime().getMinutes() * 60000L);

        // The same endCalendar object goes to both click listeners, so an end date picked in one
        // dialog becomes the maximum in the start dialog.
        Calendar endCalendar = Calendar.getInstance();
        toDate = endCalendar.getTimeInMillis();

        fromEdit.setText(dateFormat.format(fromDate));
        toEdit.setText(dateFormat.format(toDate));

        fromEdit.setOnClickListener(new StartDateClickListener(this, startCalendar, endCalendar));

        toEdit.setOnClickListener(new EndDateClickListener(this, endCalendar));

        typeGroup = view.findViewById(R.id.radioGroupType);
        AppCompatRadioButton callTyppe = (AppCompatRadioButton) typeGroup.getChildAt(0);
        // Checked before the listener is attached, so this triggers no fetch. The first load comes
        // from onActivityCreated with the serviceType set in onCreate.
        callTyppe.setChecked(true);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For a type that is already loaded, the cached map is redrawn and the method
                // returns without a request. Otherwise, and for any unmatched id, it falls through
                // to loadData.
                switch (checkedId) {
                    case R.id.radioButtonSMS:
                        serviceType = ServiceType.SMS;
                        if (smsLoaded) {
                            updateChart();
                            return;
                        }
                        break;
                    case R.id.radioButtonData:
                        serviceType = ServiceType.DATA;
                        if (dataLoaded) {
                            updateChart();
                            return;
                        }
                        break;
                    case R.id.radioButtonVoice:
                        serviceType = ServiceType.CALL;
                        if (callLoaded) {
                            updateChart();
                            return;
                        }
                        break;
                    case R.id.radioButtonRecharge:
                        serviceType = ServiceType.RECHARGE;
                        if (rechargeLoaded) {
                            updateChart();
                            return;
                        }
                        break;
                }
                loadData();
            }
        });
        chart = view.findViewById(R.id.barChart);
        // Must run before updateChart, whose casts depend on the YFormatter that setupChart
        // installs on the left axis.
        setupChart();
    }

    public static AccountChargeFragment newInstance() {
        return new AccountChargeFragment();
    }

    /**
     * Hides the overlay, picks the map for serviceType, scales the left axis, then either updates
     * the existing data set in place or builds it on first use, and finally animates. It expects
     * the map for serviceType to be loaded already.
     */
    private void updateChart() {
        progressLayout.setVisibility(View.GONE);

        // Any type other than DATA, CALL or SMS reads rechargeUsage.
        Map<String, Float> map = serviceType.equals(ServiceType.DATA) ? dataUsage : serviceType.equals(ServiceType.CALL) ? callUsage : serviceType.equals(ServiceType.SMS) ? smsUsage : rechargeUsage;

        YAxis leftAxis = chart.getAxisLeft();

        float maxData = 0;
        for (float a : map.values()) {
            maxData = Math.max(a, maxData);
        }

        // Axis top by largest value: below 5 it is fixed at 5. Strictly between 10 and 100 it is
        // ceil(max + 5), so 42.3 gives 48. Anything else gets ceil(max × 1.1), so 7 gives 8, 10
        // gives 11 and 200 gives 220.
        if (maxData < 5) {
            leftAxis.setAxisMaximum(5);
            leftAxis.setLabelCount(4, false);
        } else {
            if (maxData > 10 && maxData < 100) {
                leftAxis.setAxisMaximum((float) Math.ceil(maxData + 5));
                leftAxis.setLabelCount(6, false);
            } else {
                leftAxis.setAxisMaximum((float) Math.ceil((maxData + maxData / 10)));
                leftAxis.setLabelCount(6, false);
            }
        }
        // The GB flag reaches the axis formatter only for DATA, so it keeps the last value it was
        // given while other types are shown.
        if (serviceType.equals(ServiceType.DATA)) ((YFormatter) leftAxis.getValueFormatter()).setGBFormat(gbFormat);
        ((YFormatter) leftAxis.getValueFormatter()).setServiceType(serviceType);
        //  set Data
        ArrayList<BarEntry> values = new ArrayList<>();

        // Bars sit at x = 1..4 and read monthLabels[0..3], so a month with no entry draws as 0.
        for (int i = 1; i <= 4; i++) {
            float val = (map.get(monthLabels[i - 1]) != null) ? map.get(monthLabels[i - 1]) : 0;
            values.add(new BarEntry(i, val));
        }


        // Reuses the first data set so that the styling from the first build is kept. Its
        // formatter is a YFormatter because the else branch created it that way, and both flags
        // are refreshed for the new type.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            // if there already is a DataSet,
            BarDataSet set = (BarDataSet) chart.getData().getDataSetByIndex(0);
            ((YFormatter) set.getValueFormatter()).setServiceType(serviceType);
            ((YFormatter) set.getValueFormatter()).setGBFormat(gbFormat);
            set.setValues(values);

            // after updating data, we need to refresh it
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

        } else {

            BarDataSet dataSet;
            dataSet = new BarDataSet(values, "");

            dataSet.setDrawIcons(false);
            dataSet.setHighlightEnabled(true);
            dataSet.setHighLightAlpha(0);
            dataSet.setColor(ContextCompat.getColor(getContext(), R.color.sc_primary));
            dataSet.setValueTextColor(ContextCompat.getColor(getContext(), R.color.sc_primary));

            YFormatter formater = new YFormatter(serviceType);
            formater.setGBFormat(gbFormat);
            dataSet.setValueFormatter(formater);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setBarWidth(0.5f);

            chart.setData(data);
            // after updating data, we need to refresh it
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        }

        // Runs on both paths, so every redraw, including a type switch from the cache, replays the
        // vertical animation.
        chart.animateY(700);
    }

    /**
     * Tints every non-null compound drawable of the view (start, top, end and bottom) with the
     * resolved colour. SRC_IN keeps each drawable's shape and replaces its colours.
     */
    private void applyDrawableTint(TextView textView, int resColor) {
        Drawable[] drawables = textView.getCompoundDrawables();

        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(activity.getResources().getColor(resColor), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * One-time chart styling: no legend, description, zoom or grid, the X axis at the bottom,
     * right-axis labels hidden, and the left axis starting at 0 with a YFormatter for serviceType.
     * It also installs the bar-tap handler that opens the detail screen for the tapped month.
     */
    private void setupChart() {

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.setDrawGridBackground(false);
        chart.setFitBars(false);
        chart.getDescription().setEnabled(false);
        chart.setDrawBarShadow(false);
        chart.getLegend().setEnabled(false);

        chart.setPinchZoom(false);

        chart.setDoubleTapToZoomEnabled(false);

        DateAxisFormatter dateFormat = new DateAxisFormatter();
        XAxis x = chart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setDrawAxisLine(true);
        x.setDrawGridLines(false);
        // Four labels, one per bar. DateAxisFormatter turns the x values 1..4 into the axis text.
        x.setLabelCount(4, false);
        x.setValueFormatter(dateFormat);
        x.setTextColor(ContextCompat.getColor(getContext(), R.color.sc_text_color_primary));


        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);

        YFormatter yFormater = new YFormatter(serviceType);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setSpaceTop(10f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setValueFormatter(yFormater);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // bars 1..4 stand for the four months before the current one
                float index = e.getX() - 1;

                Calendar calendar = Calendar.getInstance();
                // Bar 4 gives index 3 and goes back one month, matching monthLabels[3]. Bar 1 goes
                // back four months, matching monthLabels[0].
                calendar.add(Calendar.MONTH, -(4 - (int) index));


                // Spans the first through the last day of that month. Both ends keep the current
                // time of day, because only the day field is set.
                calendar.set(Calendar.DAY_OF_MONTH, 1);

                long firstDate = calendar.getTimeInMillis();

                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                long lastDate = calendar.getTimeInMillis();


                // Same mapping as the layout tabs; RECHARGE and any other type fall to 5.
                if (serviceType == ServiceType.CALL) {
                    postType = 0;
                } else if (serviceType == ServiceType.DATA) {
                    postType = 3;
                } else if (serviceType == ServiceType.SMS) {
                    postType = 1;
                } else {
                    postType = 5;
                }

                openDetail(firstDate, lastDate);

            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Stores the result under the type of the latest request and marks that type as
     * loaded. A new map replaces any earlier one, so values from different fetches are never
     * mixed.
     */
    @Override
    public void onResponse(HistoryResponse response) {
        Logger.d("debug", response.toString());
        // The reply can arrive after the view is gone, and the parsing path touches progressLayout
        // and chart, which belong to that view.
        if (getView() == null)
            return;
        if (requestedType.equals(ServiceType.DATA)) {
            dataLoaded = true;
            dataUsage = new HashMap<>();
            parseHistory(response, dataUsage);
        } else if (requestedType.equals(ServiceType.CALL)) {
            callLoaded = true;
            callUsage = new HashMap<>();
            parseHistory(response, callUsage);
        } else if (requestedType.equals(ServiceType.SMS)) {
            smsLoaded = true;
            smsUsage = new HashMap<>();
            parseHistory(response, smsUsage);
        } else {
            rechargeLoaded = true;
            rechargeUsage = new HashMap<>();
            parseHistory(response, rechargeUsage);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views and chart exist, and after onCreate, so
        // serviceType is no longer null.
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Each value comes from its own Calendar instance; the date-based presets below combine
        // them with cal.
        long cal = Calendar.getInstance().getTimeInMillis();
        int day = Calendar.getInstance().getTime().getDay();
        int hour = Calendar.getInstance().getTime().getHours();
        int minus = Calendar.getInstance().getTime().getMinutes();

        switch (v.getId()) {
            case R.id.tv7Day:
                // 604800000 is 7 × 86400000, so the range starts exactly seven days before now, at
                // the same time of day.
                fromDate = cal - 604800000L;
                toDate = cal;

                fromEdit.setText(dateFormat.format(fromDate));
                toEdit.setText(dateFormat.format(toDate));

                sevenDayTab.setSelected(true);
                thirtyDayTab.setSelected(false);
                weekTab.setSelected(false);
                monthTab.setSelected(false);

                sevenDayTab.setTextColor(activity.getResources().getColor(com.prisator.R.color.white));
                thirtyDayTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                weekTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                monthTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));

                break;
            case R.id.tv30Day:
                // 2592000000 is 30 × 86400000, a fixed thirty days back regardless of month
                // lengths.
                fromDate = cal - 2592000000L;
                toDate = cal;

                fromEdit.setText(dateFormat.format(fromDate));
                toEdit.setText(dateFormat.format(toDate));

                sevenDayTab.setSelected(false);
                thirtyDayTab.setSelected(true);
                weekTab.setSelected(false);
                monthTab.setSelected(false);

                sevenDayTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                thirtyDayTab.setTextColor(activity.getResources().getColor(com.prisator.R.color.white));
                weekTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                monthTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                break;
            case R.id.tvWeek:
                if (day == 0) day = 8;
                // getDay counts from Sunday as 0. On a Wednesday (3) this gives now − 3 days + 1
                // day − hours − minutes, which is Monday at 00:00.
                fromDate = cal - day * 86400000L + (86400000L - hour * 3600000L - minus * 60000L);
                toDate = cal ;

                fromEdit.setText(dateFormat.format(fromDate));
                toEdit.setText(dateFormat.format(toDate));

                sevenDayTab.setSelected(false);
                thirtyDayTab.setSelected(false);
                weekTab.setSelected(true);
                monthTab.setSelected(false);

                sevenDayTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                thirtyDayTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                weekTab.setTextColor(activity.getResources().getColor(com.prisator.R.color.white));
                monthTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                break;
            case R.id.tvMonth:
                // Same first-of-month formula as initViews.
                fromDate = cal - Calendar.getInstance().getTime().getDate() * 86400000L + (86400000L - hour * 3600000L - minus * 60000L);
                toDate = cal;

                fromEdit.setText(dateFormat.format(fromDate));
                toEdit.setText(dateFormat.format(toDate));

                sevenDayTab.setSelected(false);
                thirtyDayTab.setSelected(false);
                weekTab.setSelected(false);
                monthTab.setSelected(true);

                sevenDayTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                thirtyDayTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                weekTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                monthTab.setTextColor(activity.getResources().getColor(com.prisator.R.color.white));
                break;

            case R.id.layout_sms:
                // The four layout cases only set postType and move the highlight. No request or
                // chart update happens here; postType is used when the detail screen opens.
                postType = 1;
                callLayout.setSelected(false);
                smsLayout.setSelected(true);
                dataLayout.setSelected(false);
                otherLayout.setSelected(false);


                applyDrawableTint(callTab, R.color.sc_text_color_primary);
                applyDrawableTint(smsTab, com.prisator.R.color.white);
                applyDrawableTint(dataTab, R.color.sc_text_color_primary);
                applyDrawableTint(otherTab, R.color.sc_text_color_primary);


                callTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                smsTab.setTextColor(activity.getResources().getColor(com.prisator.R.color.white));
                dataTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                otherTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                break;
            case R.id.layout_call:
                postType = 0;
                callLayout.setSelected(true);
                smsLayout.setSelected(false);
                dataLayout.setSelected(false);
                otherLayout.setSelected(false);

                applyDrawableTint(callTab, com.prisator.R.color.white);
                applyDrawableTint(smsTab, R.color.sc_text_color_primary);
                applyDrawableTint(dataTab, R.color.sc_text_color_primary);
                applyDrawableTint(otherTab, R.color.sc_text_color_primary);


                callTab.setTextColor(activity.getResources().getColor(com.prisator.R.color.white));
                smsTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                dataTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                otherTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));

                break;
            case R.id.layout_data:
                postType = 3;
                callLayout.setSelected(false);
                smsLayout.setSelected(false);
                dataLayout.setSelected(true);
                otherLayout.setSelected(false);


                applyDrawableTint(callTab, R.color.sc_text_color_primary);
                applyDrawableTint(smsTab, R.color.sc_text_color_primary);
                applyDrawableTint(dataTab, com.prisator.R.color.white);
                applyDrawableTint(otherTab, R.color.sc_text_color_primary);


                callTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                smsTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                dataTab.setTextColor(activity.getResources().getColor(com.prisator.R.color.white));
                otherTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                break;
            case R.id.layout_other:
                postType = 5;
                callLayout.setSelected(false);
                smsLayout.setSelected(false);
                dataLayout.setSelected(false);
                otherLayout.setSelected(true);

                applyDrawableTint(callTab, R.color.sc_text_color_primary);
                applyDrawableTint(smsTab, R.color.sc_text_color_primary);
                applyDrawableTint(dataTab, R.color.sc_text_color_primary);
                applyDrawableTint(otherTab, com.prisator.R.color.white);


                callTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                smsTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                dataTab.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                otherTab.setTextColor(activity.getResources().getColor(com.prisator.R.color.white));
                break;
            case R.id.btnSubmit:
                // 0 marks a range end that was never set. Only a range that is set and in order
                // opens the detail screen.
                if (fromDate == 0 || toDate == 0) {
                    ToastUtils.showToastMessage(activity, activity.getString(R.string.sc_select_date_hint));
                } else {
                    if (fromDate > toDate) {
                        ToastUtils.showToastMessage(activity, activity.getString(R.string.sc_select_date_fail));
                    } else {
                        openDetail(fromDate, toDate);
                    }
                }

                break;
            default:
                return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves an already-set type alone, so loadData never runs with a null serviceType.
        if (serviceType == null) {
            serviceType = ServiceType.DATA;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Wires the views on the root the base class returned, before onActivityCreated triggers
        // the first load.
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Logger.d("debug", volleyError.toString());
        // Same guard as onResponse: progressLayout belongs to a view that may already be gone.
        if (getView() == null)
            return;
        progressLayout.setVisibility(View.GONE);
        // Only a missing connection shows a toast and clears the bars; other errors just hide the
        // overlay and leave the previous chart. The type's loaded flag stays false, so checking it
        // again later fetches once more.
        if (volleyError instanceof NoConnectionError) {
            Toast.makeText(getContext().getApplicationContext(), R.string.no_connectivity_check_again,
                    Toast.LENGTH_LONG).show();
            if (chart != null) {
                chart.setData(null);
                chart.notifyDataSetChanged();
                chart.invalidate();
            }
        }

    }

    @Override
    public String getScreenName() {
        return "SCAccountDetailChargeFragment";
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_account_charge;
    }
}
