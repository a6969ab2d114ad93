/*
 * Shows the user's accumulated point totals above a three-tab pager, and switches between loading,
 * error and content states. On attach it registers with the AccumulateManager singleton.
 * onCreateView shows cached data at once if the manager has already loaded, then always requests
 * fresh detail with itself as the callback. onSuccess fills the header and builds or refreshes the
 * tabs; onError shows a note only while nothing has loaded; onAccumulateChanged rewrites just the
 * two point counts. Callback work is posted with runOnUiThread, and onDetach undoes the
 * registration, cancels the tagged detail request and clears the manager's data.
 */
package app.accumulate.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.AnalyticsTracker;
import app.util.Logger;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ListGamesActivity;
import com.jalrolix.mocha.adapter.TabPagerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AccumulateManager;
import com.jalrolix.mocha.helper.ParseUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ReengViewPager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements DetailCallback for the detail request made in onCreateView, and AccumulateListener
 * for later point changes pushed by the manager.
 */
public class AccumulateFragment extends Fragment implements AccumulateManager.DetailCallback, AccumulateManager.AccumulateListener {

    private static final String logTag = AccumulateFragment.class.getSimpleName();
    /**
     * Set in onAttach by casting the host activity, so hosting this fragment in any other activity
     * type fails there with ClassCastException.
     */
    private ListGamesActivity activity;
    private ApplicationController app;
    private Resources resources;

    private LinearLayout headerLayout;
    private TextView headerTitle;
    private TextView headerCount;
    private TextView headerCountPlus;
    private LinearLayout contentLayout;
    private TabLayout tabLayout;
    private ReengViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private ProgressLoading loadingView;
    private TextView noteView;

    /**
     * Builds all three header lines from the manager's current values and then sets up the tabs,
     * so it must run on the UI thread after bindViews. The points arrive as strings and go through
     * Integer.valueOf, so a non-numeric value throws NumberFormatException.
     */
    private void updateHeader() {
        String account = app.getAccountBusinessSafe().getUserName();
        String title = String.format(resources.getString(R.string.accumulate_header_title), account);
        // UK grouping is applied and then commas are swapped for dots: a point value of 1234567
        // formats as 1,234,567 and is shown as 1.234.567.
        String pointDevice = NumberFormat.getNumberInstance(Locale.UK).format(Integer.valueOf(AccumulateManager.getInstance(app).getPoint())).replaceAll(",", ".");
        String pointVtPlus = NumberFormat.getNumberInstance(Locale.UK).format(Integer.valueOf(AccumulateManager.getInstance(app).getVtPoint())).replaceAll(",", ".");
        String titleCount = String.format(resources.getString(R.string.accumulate_header_count), pointDevice);
        String titleCountVTPlus = String.format(resources.getString(R.string.accumulate_header_count_vtplus), pointVtPlus);

        headerTitle.setText(ParseUtils.toDisplayText(title));
        headerCount.setText(ParseUtils.toDisplayText(titleCount));
        headerCountPlus.setText(ParseUtils.toDisplayText(titleCountVTPlus));
        // A TextView with marquee ellipsizing only scrolls while selected, so this is set again
        // after every text update, here and in onAccumulateChanged.
        headerCount.setSelected(true);

        // Runs on every header update, so the tabs are created on the first update and later
        // updates only trigger a listener refresh.
        setupTabs();
    }

    /**
     * Must run before any show or update method, because those methods dereference these view
     * fields.
     */
    private void bindViews(View rootView) {
        loadingView = (ProgressLoading) rootView.findViewById(R.id.accumulate_loading);
        noteView = (TextView) rootView.findViewById(R.id.accumulate_note);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.accumulate_header);
        headerTitle = (TextView) rootView.findViewById(R.id.accumulate_header_title);
        headerCount = (TextView) rootView.findViewById(R.id.accumulate_header_count);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.accumulate_content);
        tabLayout = (TabLayout) rootView.findViewById(R.id.accumulate_tabs);
        viewPager = (ReengViewPager) rootView.findViewById(R.id.accumulate_pager);
        headerCountPlus = (TextView) rootView.findViewById(R.id.accumulate_header_count_vtplus);
    }

    private void setupTabs() {
        // The adapter is built once per view. Later calls only push a refresh through
        // the manager's listeners.
        boolean loadNew = pagerAdapter == null || viewPager.getAdapter() == null;

        if (loadNew) {
            ArrayList<String> titles = new ArrayList<>();
            titles.add(resources.getString(R.string.accumulate_tab_make));
            titles.add(resources.getString(R.string.accumulate_tab_exchange));
            titles.add(resources.getString(R.string.accumulate_tab_history));

            // The child fragment manager ties the tab pages to this fragment's lifecycle rather
            // than the activity's.
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), activity, titles);
            viewPager.setAdapter(pagerAdapter);
            // With three pages, a limit of 2 keeps every tab alive whichever one is showing.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setCurrentItem(0, false);
            // TabLayout takes its tabs from the pager adapter's page titles, so this has to come
            // after setAdapter.
            tabLayout.setupWithViewPager(viewPager);

        } else {
            AccumulateManager.getInstance(app).notifyListeners(true);
        }
    }

    public static AccumulateFragment newInstance() {
        return new AccumulateFragment();
    }

    private void setupToolbar(LayoutInflater inf) {
        View toolbar = activity.getToolbar();
        View actionBarView = inf.inflate(R.layout.ab_detail_no_action, null);
        activity.setCustomViewToolBar(actionBarView);
        // The back button and title are looked up in the activity toolbar, not in actionBarView,
        // so these lookups rely on the custom view having been set on the toolbar first.
        ImageView back = toolbar.findViewById(R.id.ab_back_btn);
        EllipsisTextView tvTitle = toolbar.findViewById(R.id.ab_title);
        tvTitle.setText(resources.getString(R.string.accumulate_title));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    private void initListeners() {
    }

    private void readArguments(Bundle arguments) {
    }

    /**
     * Each show method leaves exactly one of the content, the loading view or the note visible,
     * and the header is visible only together with the content.
     */
    private void showContent() {
        headerLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        noteView.setVisibility(View.GONE);
    }

    private void showError(String message) {
        // Hiding the header as well keeps old point totals off screen while the error note is
        // shown.
        headerLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noteView.setVisibility(View.VISIBLE);
        noteView.setText(message);
    }

    private void showLoading() {
        headerLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        noteView.setVisibility(View.GONE);
    }

    @Override
    public void onError(final int error, final String message) {

        Logger.debug(logTag, "onError: " + message);

        // Once data has loaded, a failed refresh leaves the current content on screen and is only
        // logged.
        boolean loaded = AccumulateManager.getInstance(app).isLoaded();
        if (!loaded) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String noteMessage;
                    // Code -2 is shown as a lost connection; any other code gets the generic
                    // undefined-error text.
                    noteMessage = error == -2 ? resources.getString(R.string.error_internet_disconnect) : resources.getString(R.string.e601_error_but_undefined);
                    showError(noteMessage);
                }
            });
        }
    }

    @Override
    public void onSuccess() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showContent();
                updateHeader();
            }
        });

        // Runs right away on the calling thread, not inside the posted runnable.
        AnalyticsTracker.track(app, false);
    }

    @Override
    public void onAccumulateChanged(boolean success) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String pointDevice = NumberFormat.getNumberInstance(Locale.UK).format(Integer.valueOf(AccumulateManager.getInstance(app).getPoint())).replaceAll(",", ".");
                String titleCount = String.format(resources.getString(R.string.accumulate_header_count), pointDevice);
                headerCount.setText(ParseUtils.toDisplayText(titleCount));
                headerCount.setSelected(true);

                String pointVtPlus = NumberFormat.getNumberInstance(Locale.UK).format(Integer.valueOf(AccumulateManager.getInstance(app).getVtPoint())).replaceAll(",", ".");
                String titleCountVTPlus = String.format(resources.getString(R.string.accumulate_header_count_vtplus), pointVtPlus);
                headerCountPlus.setText(ParseUtils.toDisplayText(titleCountVTPlus));

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Logger.debug(logTag, "onAttach");

        this.activity = (ListGamesActivity) activity;
        app = (ApplicationController) activity.getApplicationContext();
        resources = app.getResources();

        // Paired with removeListener in onDetach.
        AccumulateManager.getInstance(app).addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inf.inflate(R.layout.fragment_accumulate, container, false);

        readArguments(savedInstanceState);
        setupToolbar(inf);
        bindViews(rootView);

        // Data that is already loaded is shown immediately; otherwise the spinner stays up until
        // onSuccess or onError arrives.
        boolean loaded = AccumulateManager.getInstance(app).isLoaded();
        if (loaded) {
            showContent();
            updateHeader();
        } else {
            showLoading();
        }
        // Requested on every view creation, even when data is already loaded, so cached content is
        // refreshed when the reply comes in.
        AccumulateManager.getInstance(app).getAccumulateDetail(this);

        initListeners();
        return rootView;
    }

    @Override
    public void onDetach() {

        Logger.debug(logTag, "onDetach");

        // Undoes the registration from onAttach, then cancels queued Volley requests under the
        // detail tag and clears the manager's shared data.
        AccumulateManager.getInstance(app).removeListener(this);
        VolleyHelper.getInstance(app).cancelPendingRequests("ACCUMULATE_GET_DETAIL");
        AccumulateManager.getInstance(app).clearData();
        super.onDetach();
    }
}
