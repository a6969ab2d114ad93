/*
 * Full-screen dialog where the user picks a point type and a deal direction, and the choice goes
 * to a callback as a FilterSpoint. A caller builds it with newInstance, then chains setFilter and
 * setFilterListener before showing it. The supplied filter is read only in onActivityCreated, to
 * pre-check the radio buttons, so setting it later has no visible effect. Filter maps the checked
 * buttons back to numeric codes, delete sends the all/all filter, and those two and cancel all
 * dismiss the dialog.
 */
package com.jalrolix.mocha.module.spoint.fragment;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.spoint.network.model.FilterSpoint;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class FilterSpointFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Type code for both point kinds; also the fallback when no type button is checked.
     */
    private static final int FILTER_TYPE_ALL = 2;

    /**
     * May be null, in which case filter and delete only dismiss.
     */
    private ValueCallback3<FilterSpoint> filterListener;
    private AppCompatTextView cancelText, deleteFilterText;
    private RadioGroup typeGroup, dealGroup;
    private RoundTextView filterButton;

    /**
     * Written by submitFilter just before they are sent to the listener.
     */
    private int filterType, dealType;
    /**
     * Filter to preselect; null leaves both groups unchecked.
     */
    private FilterSpoint filter;

    public static FilterSpointFragment newInstance() {
        Bundle args = new Bundle();
        FilterSpointFragment fragment = new FilterSpointFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point, so its animation and full-screen size are set
        // here rather than in onCreate.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogV5Animation;
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // setStatusBarColor needs API 21, so this block is guarded; it also sets the
        // light-status-bar flag and a white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getDialog().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), com.prisator.R.color.white));
        }

        // Runs after onCreateView, so the views looked up there are already set.
        restoreRadioSelection();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.btnFilter:
                submitFilter();
                dismiss();
                break;

            // Bypasses the radio groups: reports type 2 (all) with deal 0 (all), whatever is
            // checked.
            case R.id.tvDeleteFilter:
                if (filterListener != null) {
                    filterListener.onValue(new FilterSpoint(FILTER_TYPE_ALL, 0));
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the title and applies the full-screen style before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullscreenV5);
        ApplicationController.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_spoint, container, false);
        cancelText = (AppCompatTextView) view.findViewById(R.id.tvCancel);
        filterButton = (RoundTextView) view.findViewById(R.id.btnFilter);
        typeGroup = (RadioGroup) view.findViewById(R.id.radioGroupType);
        dealGroup = (RadioGroup) view.findViewById(R.id.radioGroupDeal);
        deleteFilterText = (AppCompatTextView) view.findViewById(R.id.tvDeleteFilter);
        filterButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        deleteFilterText.setOnClickListener(this);

        return view;
    }

    /**
     * Also underlines the cancel and delete texts, since this runs once when the activity is
     * created.
     */
    private void restoreRadioSelection() {
        cancelText.setPaintFlags(cancelText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        deleteFilterText.setPaintFlags(deleteFilterText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        
        // Cleared first so that a null filter, or a deal code outside 0 to 2, leaves that group
        // with nothing checked.
        typeGroup.clearCheck();
        dealGroup.clearCheck();

        if (filter != null) {

            // Type codes 0 and 1 pick the specific kinds; any other code checks all.
            if (filter.getTypePoint() == 0) {
                ((RadioButton) getView().findViewById(R.id.radio_spoint)).setChecked(true);
            } else if (filter.getTypePoint() == 1) {
                ((RadioButton) getView().findViewById(R.id.radio_spoint_plus)).setChecked(true);
            } else {
                ((RadioButton) getView().findViewById(R.id.radio_all)).setChecked(true);
            }

            // Deal codes 0, 1 and 2 check all, add and minus; any other code leaves the group
            // empty, which submitFilter reads back as 0.
            if (filter.getDealPoint() == 0) {
                ((RadioButton) getView().findViewById(R.id.radioDealAll)).setChecked(true);
            } else if (filter.getDealPoint() == 1) {
                ((RadioButton) getView().findViewById(R.id.radio_add)).setChecked(true);
            } else if (filter.getDealPoint() == 2) {
                ((RadioButton) getView().findViewById(R.id.radio_minus)).setChecked(true);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns this so calls can be chained after newInstance.
     */
    public FilterSpointFragment setFilterListener(ValueCallback3<FilterSpoint> valueCallback3) {
        this.filterListener = valueCallback3;
        return this;
    }

    public FilterSpointFragment setFilter(FilterSpoint filter) {
        this.filter = filter;
        return this;
    }

    /**
     * E.g. with the plus type and minus checked, the listener gets FilterSpoint(1, 2); with
     * nothing checked it gets FilterSpoint(2, 0).
     */
    private void submitFilter() {
        // getCheckedRadioButtonId returns -1 when nothing is checked, which falls through to the
        // all branch.
        int checkId = typeGroup.getCheckedRadioButtonId();
        if (checkId == R.id.radio_spoint) {
            filterType = 0;
        } else if (checkId == R.id.radio_spoint_plus) {
            filterType = 1;
        } else {
            filterType = FILTER_TYPE_ALL;
        }

        int dealId = dealGroup.getCheckedRadioButtonId();
        if (dealId == R.id.radio_add) {
            dealType = 1;
        } else if (dealId == R.id.radio_minus) {
            dealType = 2;
        } else {
            dealType = 0;
        }

        if (filterListener != null) {
            filterListener.onValue(new FilterSpoint(filterType, dealType));
        }
    }
}
