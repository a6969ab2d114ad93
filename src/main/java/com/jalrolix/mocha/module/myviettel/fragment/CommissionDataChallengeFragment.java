/*
 * Shows commission results for one calendar month picked from a spinner holding the last twelve
 * months. onCreateView finds the views, and onActivityCreated builds the list adapter and the
 * month list. Each new spinner choice stores that month's start and end milliseconds in fromTime
 * and toTime, then calls loadData if the user can see the page. loadData asks the service for the
 * commission detail in that range and switches the loading, empty, error and list views from the
 * callbacks. A request counter lets only the newest request touch the views, so answers arriving
 * out of order do no harm.
 */
package com.jalrolix.mocha.module.myviettel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.DebouncedClickListener;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.adapter.GenericArrayAdapter;
import com.jalrolix.mocha.module.myviettel.adapter.CommissionResultAdapter;
import com.jalrolix.mocha.module.myviettel.api.ChallengeCallback;
import com.jalrolix.mocha.module.myviettel.api.MyViettelApi;
import com.jalrolix.mocha.module.myviettel.model.CommissionItem;
import com.jalrolix.mocha.module.myviettel.model.DataChallengeListResponse;
import com.jalrolix.mocha.module.datachallenge.model.DateRangeItem;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.myviettel.activity.DataChallengeActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CommissionDataChallengeFragment extends BaseFragment2 {
    private ProgressBar loadingView;
    private ArrayList<CommissionItem> items; //danh sach ket qua
    private CommissionResultAdapter adapter; //adapter
    private View emptyView; //view khi khong co ket qua
    private View errorView; //view khi bi loi
    private RecyclerView recyclerView; //recycler list
    private Spinner datetimeSpinner; //danh sach thoi gian
    private ArrayList<DateRangeItem> months;
    private GenericArrayAdapter<DateRangeItem> monthAdapter;

    private boolean loading; //dang tai du lieu
    /**
     * Counts the requests started by loadData; each callback compares the number it captured with
     * this one and drops its result once a newer request has begun.
     */
    private int requestId = 0;
    /**
     * Bounds of the chosen month in milliseconds, both 0 until the spinner first reports a
     * selection.
     */
    private long fromTime = 0;
    private long toTime = 0;
    /**
     * -1 matches no spinner position, so the first selection the spinner reports always counts as
     * a change and triggers a load.
     */
    private int selectedMonthPosition = -1;

    /**
     * Uses the host activity's request manager when the host is a DataChallengeActivity; any other
     * host gets a new MyViettelApi on every call.
     */
    private MyViettelApi getDataChallengeService() {
        if (activity instanceof DataChallengeActivity) {
            return ((DataChallengeActivity) activity).getRequestManager();
        }
        return new MyViettelApi();
    }

    /**
     * load lich su
     */
    private void loadData() {
        //neu dang tai du lieu thi thoi
        if (loading) {
            // The spinner listener clears loading before calling here, so a month change still
            // gets through while an older request runs.
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }

        //bat dau call api
        loading = true;
        // Captured by the callbacks below; if loadData runs again before they fire, requestId has
        // moved on and the stale callbacks return at once. Example: picking March and then April
        // quickly makes March request 1 and April request 2, so a late answer for March is
        // ignored.
        final int currentRequest = ++requestId;
        getDataChallengeService().getCommissionDetail(fromTime, toTime, new ChallengeCallback<DataChallengeListResponse>() {

            @Override
            public void onSuccess(String s, DataChallengeListResponse response) throws Exception {
                if (currentRequest != requestId) return;
                // The list is cleared and refilled in place rather than replaced by a new object.
                if (items == null) items = new ArrayList<>();
                else items.clear();
                if (ListUtils.isNotEmpty(response.getItems())) {
                    items.addAll(response.getItems());
                }
                // Total and amount are taken from the response even when it carries no items.
                if (adapter != null) {
                    adapter.setTotal(response.getTotal());
                    adapter.setAmount(response.getAmount());
                    adapter.notifyDataSetChanged();
                }
                // With no items the empty view takes the list's place; the loading view is hidden
                // by onComplete, not here.
                if (ListUtils.isEmpty(items)) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onComplete() {
                if (currentRequest != requestId) return;
                // Only this callback hides the loading view and clears loading, so no new load
                // starts until it has run for the current request.
                dataLoaded = true;
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                loading = false;
            }

            @Override
            public void onError(String s) {
                if (currentRequest != requestId) return;
                // The error view appears only when nothing is listed; results already shown stay
                // visible.
                if (ListUtils.isEmpty(items)) {
                    if (errorView != null) {
                        errorView.setVisibility(View.VISIBLE);
                    }

                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * create fragment moi
     */
    public static CommissionDataChallengeFragment newInstance() {
        // The bundle is empty; the fragment takes no parameters.
        Bundle args = new Bundle();
        CommissionDataChallengeFragment fragment = new CommissionDataChallengeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (items == null) items = new ArrayList<>();
        //adapter
        adapter = new CommissionResultAdapter(activity);
        adapter.setItems2(items);
        BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView, null, adapter, false);
        //set adapter cho date spinner
        if (datetimeSpinner != null) {
            // The month list is rebuilt from scratch each time the activity is created again.
            if (months == null) months = new ArrayList<>();
            else months.clear();
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH);//0-11
            // Walks back from the current month to January of the current year; in May (4) this
            // adds May, April, March, February and January.
            for (int i = currentMonth; i >= 0; i--) {
                DateRangeItem item = new DateRangeItem();
                item.setTitle(activity.getString(R.string.commission_month, i + 1, currentYear));
                // The day is set to 1 right after the month, before any field is read, so the last
                // day left by the previous pass (say 31) never rolls a short month over. Start is
                // the first millisecond of the first day and end the last millisecond of the last
                // day.
                calendar.set(Calendar.MONTH, i);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // Read after the day is set to 1, so the maximum is the length of this month
                // itself, such as 28 or 29 for February.
                int maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Date monthStartDay = calendar.getTime();
                calendar.set(Calendar.DAY_OF_MONTH, maxDayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 999);
                Date monthEndDay = calendar.getTime();
                item.setStartTime(monthStartDay.getTime());
                item.setEndTime(monthEndDay.getTime());
                months.add(item);
            }
            //cac thang con lai cua nam truoc
            if (currentMonth < 11) {
                for (int i = 11; i > currentMonth; i--) {
                    DateRangeItem item = new DateRangeItem();
                    item.setTitle(activity.getString(R.string.commission_month, (i + 1), currentYear-1));
                    // The year is set on each pass, before the month and day, so every entry in
                    // this loop falls in the previous year.
                    calendar.set(Calendar.YEAR, currentYear -1);
                    calendar.set(Calendar.MONTH, i);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    int maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    Date monthStartDay = calendar.getTime();
                    calendar.set(Calendar.DAY_OF_MONTH, maxDayOfMonth);
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 59);
                    calendar.set(Calendar.MILLISECOND, 999);
                    Date monthEndDay = calendar.getTime();
                    item.setStartTime(monthStartDay.getTime());
                    item.setEndTime(monthEndDay.getTime());
                    months.add(item);
                }
            }
            monthAdapter = new GenericArrayAdapter<DateRangeItem>(activity, months);
            datetimeSpinner.setAdapter(monthAdapter);
            datetimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // A repeated report of the same position does nothing; only a real change
                    // stores a new range and reloads.
                    if (position != selectedMonthPosition) {
                        selectedMonthPosition = position;//luu lai vi tri
                        if (months != null && months.size() > position && position >= 0) {
                            DateRangeItem item = months.get(position);
                            fromTime = item.getStartTime();
                            toTime = item.getEndTime();
                        }
                        // Clearing loading lets this load start even while an older month's
                        // request is running; requestId then discards the older answer.
                        loading = false;
                        // While the page is hidden the range is still saved, and the load is left
                        // to setUserVisibleHint.
                        if (userVisible) loadData();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
        //load lai du lieu khi bi loi
        if (errorView != null) {
            errorView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Retries with the same fromTime and toTime.
                    loadData();
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            loadingView = view.findViewById(R.id.loading_view);
            emptyView = view.findViewById(R.id.layout_empty);
            errorView = view.findViewById(R.id.tv_error);
            recyclerView = view.findViewById(R.id.recycler_view);
            datetimeSpinner = view.findViewById(R.id.spinner_datetime);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isReadyToLoad is decided by the base class; when it holds, the stored month range is
        // fetched.
        if (isReadyToLoad()) {
            loadData();
        }
    }

    @Override
    public String getScreenName() {
        return "CommissionDataChallengeFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_commission_data_challenge;
    }
}
