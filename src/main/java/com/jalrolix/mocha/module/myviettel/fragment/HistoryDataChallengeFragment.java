/*
 * Lists commission history for a date range and a state filter, loading up to 20 rows per request.
 * Two date fields start as the first day of the month and today, and each opens a spinner date
 * picker. Edits to the fields, a new state choice, a tap on the error view and becoming visible
 * all go through validateAndReload, which checks the range and calls loadData(true) to start again
 * from the first batch. Scrolling to the last row calls loadMore, which moves page on by 20 and
 * appends the next batch through loadData(false). The loading and hasMore flags allow one request
 * at a time and stop paging once a short batch arrives.
 */
package com.jalrolix.mocha.module.myviettel.fragment;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.DebouncedClickListener;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.myviettel.adapter.ResultHistoryAdapter;
import com.jalrolix.mocha.module.myviettel.api.ChallengeCallback;
import com.jalrolix.mocha.module.myviettel.api.MyViettelApi;
import com.jalrolix.mocha.module.myviettel.model.CommissionItem;
import com.jalrolix.mocha.module.myviettel.model.DataChallengeListResponse;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.myviettel.activity.DataChallengeActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.IllegalFormatConversionException;
import java.util.Locale;

public class HistoryDataChallengeFragment extends BaseFragment2 {
    private ProgressBar loadingView;
    private ArrayList<CommissionItem> items; //danh sach ket qua
    private ResultHistoryAdapter adapter; //adapter
    /**
     * Kept as a field so the scroll listener can ask it for the last visible row.
     */
    private LinearLayoutManager layoutManager;

    private View emptyView; //view khi khong co ket qua
    private View errorView; //view khi bi loi
    private RecyclerView recyclerView; //recycler list
    private Spinner stateSpinner; //danh sach trang thai
    private EditText startDateEdit;
    private EditText endDateEdit;
    private ArrayList<String> stateLabels;
    private ArrayAdapter<String> stateAdapter;
    /**
     * Set false before each request and true only when a full batch of 20 comes back.
     */
    private boolean hasMore; //nguoi dung phai keo xuong moi tai them trang moi
    private boolean loading; //dang tai du lieu
    private long fromTime = 0;
    private long toTime = 0;
    /**
     * Moves on by 20 for each extra batch, the same number sent as the batch size, and goes back
     * to 0 on reset; 0 also tells onSuccess to replace the list instead of appending.
     */
    private int page = 0;
    /**
     * State code sent with each request; -1 until the spinner reports its first choice.
     */
    private int stateFilter = -1;
    /**
     * Shared by the picker, parseDate, the text helpers and validateAndReload, so field text is
     * always written and read as dd/MM/yyyy.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH); //dinh dang ngay thang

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
    private void loadData(boolean reset) {
        //neu dang tai du lieu thi thoi
        if (loading) {
            return;
        }
        // A reset starts from the first batch and hides the list behind the loading view; a
        // load-more keeps the current rows on screen while the next batch is fetched.
        if (reset) {
            page = 0;
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }

            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        // Cleared until the response says otherwise, so scrolling cannot start another batch
        // during this request.
        hasMore = false;
        //bat dau call api
        loading = true;
        getDataChallengeService().getCommissionHistory(fromTime, toTime, 20, page, stateFilter, new ChallengeCallback<DataChallengeListResponse>() {

            @Override
            public void onSuccess(String s, DataChallengeListResponse response) throws Exception {
                if (items == null) items = new ArrayList<>();
                // page is set before the request and read when the answer arrives; 0 replaces the
                // list, and any other value appends to it.
                if (page == 0) items.clear();
                if (ListUtils.isNotEmpty(response.getItems())) {
                    items.addAll(response.getItems());
                    //co the con du lieu nen cho phep keo xuong
                    hasMore = response.getItems().size() >= 20;
                }
                if (adapter != null) {
                    adapter.setTotal(response.getTotal());
                    adapter.setAmount(response.getAmount());
                    adapter.notifyDataSetChanged();
                }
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
                // Clearing loading here lets the next reset or load-more run.
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                loading = false;
                dataLoaded = true;
            }

            @Override
            public void onError(String s) {
                // A failed load-more keeps the rows already shown; the error view appears only
                // when nothing is listed.
                if (ListUtils.isEmpty(items)) {
                    if (errorView != null) {
                        errorView.setVisibility(View.VISIBLE);
                    }

                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * create fragment moi
     */
    public static HistoryDataChallengeFragment newInstance() {
        Bundle args = new Bundle();
        HistoryDataChallengeFragment fragment = new HistoryDataChallengeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the picker on the date already in the field, or on today when the field is empty or
     * cannot be parsed, and caps selectable dates at today.
     */
    private void showDatePicker(EditText editText) {
        if (editText == null) {
            return;
        }
        Calendar mCurrentDate = Calendar.getInstance();
        //Neu o ngay co du lieu
        long beforeTime = parseDate(editText.getText().toString());
        if (beforeTime > 0) {
            mCurrentDate.setTimeInMillis(beforeTime);
        }
        int mYear = mCurrentDate.get(Calendar.YEAR);
        int mMonth = mCurrentDate.get(Calendar.MONTH);
        int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();

        //NumberPicker add resources via Context -> fix bug IllegalFormatConversionException
        ContextWrapper context = new ContextWrapper(this.getActivity()) {
            private Resources overriddenResources;

            @Override
            public Resources getResources() {
                Resources res = super.getResources();
                // Built once per wrapper and reused on later calls.
                if (overriddenResources == null) {
                    overriddenResources = new Resources(
                            res.getAssets(),
                            res.getDisplayMetrics(),
                            res.getConfiguration()) {
                        @Override
                        @NonNull
                        public String getString(int id, Object... formatArgs) throws NotFoundException {
                            try {
                                return super.getString(id, formatArgs);
                            } catch (IllegalFormatConversionException e) {
                                Logger.d("DatePickerDialogFix",
                                        "IllegalFormatConversionException Fixed!", e);
                                String template = super.getString(id);
                                // getConversion gives the conversion letter that failed; each
                                // percent sign followed by that letter in the raw template becomes
                                // %s, which accepts any argument, and the text is formatted again
                                // with the same arguments in the configuration's locale.
                                template = template.replaceAll("%" + e.getConversion(), "%s");
                                return String.format(getConfiguration().locale, template, formatArgs);
                            }
                        }
                    };
                }
                return overriddenResources;
            }
        };

        com.tsongkha.spinnerdatepicker.DatePickerDialog.OnDateSetListener dateSetListener = new    com.tsongkha.spinnerdatepicker.DatePickerDialog.OnDateSetListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar selectedCalendar = Calendar.getInstance();
                // Only year, month and day are set; the time of day stays as now, and the
                // dd/MM/yyyy text drops it.
                selectedCalendar.set(year, monthOfYear, dayOfMonth);
                // Writing the field fires its TextWatcher, which validates the range and reloads.
                editText.setText(dateFormat.format(selectedCalendar.getTime()));
            }
        };

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder();
        builder.context(context);
        builder.callback(dateSetListener);
        builder.spinnerTheme(R.style.NumberPickerStyle);
        builder.showTitle(true);
        builder.showDaySpinner(true);
        builder.defaultDate(mYear, mMonth, mDay);
        // today is read on its own because mCurrentDate may hold the date from the field.
        builder.maxDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        builder.build().show();
    }

    /**
     * Runs only while hasMore is true and clears it at once, so the many onScrolled calls at the
     * bottom of the list start a single request.
     */
    private void loadMore() {
        Logger.info(logTag, "onLoadMore nao ...");
        if (hasMore) {
            hasMore = false;
            // With 20 rows per batch, page goes 0, 20, 40 and so on.
            page += 20;
            loadData(false);
        }
    }

    /**
     * Returns the millisecond value of a dd/MM/yyyy string at midnight in the default time zone,
     * or -1 for empty or unparsable text; showDatePicker treats any value not above 0 as no date.
     */
    public long parseDate(String smsDate) {
        if (!TextUtils.isEmpty(smsDate)) {
            try {
                return dateFormat.parse(smsDate).getTime();
            } catch (Exception e) {
                return -1;//error
            }
        }
        return -1;//error
    }

    public String getTodayText() {
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        return dateFormat.format(today);
    }

    public String getMonthStartText() {
        Calendar calendar = Calendar.getInstance();
        // Setting the day to 1 on today's calendar gives the first day of the current month.
        calendar.set(Calendar.DATE, 1);
        Date today = calendar.getTime();
        return dateFormat.format(today);
    }

    /**
     * reload va validate du lieu
     *
     * @param isNeedShowError hien thi thong bao loi khi ngay khong hop le
     */
    public void validateAndReload(boolean isNeedShowError) {
        // When either field is missing, no checks run and the last fromTime and toTime are used
        // again.
        if (startDateEdit != null && endDateEdit != null) {
            String startDateText = startDateEdit.getText().toString();
            String endDateText = endDateEdit.getText().toString();
            // An empty field takes the focus and nothing is loaded.
            if (TextUtils.isEmpty(startDateText)) {
                startDateEdit.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(endDateText)) {
                endDateEdit.requestFocus();
                return;
            }
            Date from = null;
            Date to = null;
            try {
                from = dateFormat.parse(startDateText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                to = dateFormat.parse(endDateText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Text that fails to parse ends the method with no message and no load.
            if (from == null || to == null) {
                return;
            }
            if (from.getTime() > to.getTime()) {
                //neu gio bat dau > gio ket thuc
                if (isNeedShowError)
                    activity.showErrorRes(R.string.msg_error_pick_date_2);
                startDateEdit.requestFocus();
                return;
            } else if ((to.getTime() - from.getTime()) > 31 * 86400000L) { //31 day
                if (isNeedShowError)
                    activity.showErrorRes(R.string.msg_error_pick_date_mvt_dc);
                startDateEdit.requestFocus();
                return;
            }
            // Stored only after the range passes every check; both bounds are midnight of their
            // day.
            fromTime = from.getTime();
            toTime = to.getTime();
        }
        // Clearing loading lets a new filter start even while an earlier request is still running.
        loading = false;
        loadData(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (startDateEdit != null) {
            // The default text is set before the watcher is attached, so it starts no reload.
            startDateEdit.setText(getMonthStartText());
            startDateEdit.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    showDatePicker(startDateEdit);
                }
            });
            startDateEdit.addTextChangedListener(new TextWatcher() {
                // Starts empty, so the first real edit always counts as a change.
                private String lastText = "";

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String newText = "";
                    if (editable != null) newText = editable.toString().trim();
                    //chi reload khi noi dung thay doi
                    if (!newText.equals(lastText) && userVisible) {
                        validateAndReload(true);
                    }
                    lastText = newText;
                }
            });
        }

        if (endDateEdit != null) {
            endDateEdit.setText(getTodayText());
            endDateEdit.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    showDatePicker(endDateEdit);
                }
            });
            endDateEdit.addTextChangedListener(new TextWatcher() {
                private String lastText = "";

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String newText = "";
                    if (editable != null) newText = editable.toString().trim();
                    //chi reload khi noi dung thay doi
                    if (!newText.equals(lastText) && userVisible) {
                        validateAndReload(true);
                    }
                    lastText = newText;
                }
            });
        }
        if (items == null) items = new ArrayList<>();
        //adapter
        adapter = new ResultHistoryAdapter(activity);
        adapter.setItems3(items);
        // Stored in the field that the scroll listener reads.
        layoutManager = new CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView, layoutManager, adapter, false);
        //xu ly tai them trang khi keo xuong
        if (recyclerView != null) recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    // True when the last row is visible, for example with 20 items and last
                    // visible position 19.
                    if (layoutManager.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1) {
                        loadMore();
                    }
                }
            }
        });
        //set adapter cho state spinner
        if (stateSpinner != null) {
            if (stateLabels == null) stateLabels = new ArrayList<>();
            else stateLabels.clear();
            // Labels are added in the order of the codes mapped below: position 0 is state 3, then
            // states 0, 1 and 2.
            stateLabels.add(activity.getString(R.string.commission_state_3));
            stateLabels.add(activity.getString(R.string.commission_state_0));
            stateLabels.add(activity.getString(R.string.commission_state_1));
            stateLabels.add(activity.getString(R.string.commission_state_2));
            stateAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item
                    , stateLabels);
            stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stateSpinner.setAdapter(stateAdapter);
            stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Positions outside 0 to 3 leave the filter at -1.
                    int state = -1;
                    switch (position) {
                        case 0:
                            state = 3;
                            break;
                        case 1:
                            state = 0;
                            break;
                        case 2:
                            state = 1;
                            break;
                        case 3:
                            state = 2;
                            break;
                    }
                    // stateFilter starts at -1, so the first selection, position 0 with code 3, is
                    // a change. It reloads only while the page is visible; otherwise
                    // setUserVisibleHint loads later with the stored filter.
                    if (state != stateFilter) {
                        stateFilter = state;
                        if (userVisible) {
                            validateAndReload(true);
                        }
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
                    // Retries with the current fields and filter, showing any range error.
                    validateAndReload(true);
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
            stateSpinner = view.findViewById(R.id.spinner_datetime);
            startDateEdit = view.findViewById(R.id.edit_start_date);
            endDateEdit = view.findViewById(R.id.edit_end_date);

        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isReadyToLoad()) {
            // Passes false so becoming visible never shows a date error; an invalid range simply
            // loads nothing.
            validateAndReload(false);
        }
    }

    @Override
    public String getScreenName() {
        return "HistoryDataChallengeFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history_data_challenge;
    }
}
