/*
 * Lets the user choose settings for a poll whose name and option texts arrive as fragment
 * arguments, then asks PollManager to create it in the chat thread looked up by id. The toolbar's
 * confirm text drives onClick, which decides whether the poll should be pinned, sometimes after a
 * ConfirmDialog, and then calls createPoll. createPoll reads the switch states and the date and
 * time fields that the time-then-date pickers last stored. On success the returned poll is
 * inserted as a message, the thread's highest message id for that key is raised if needed, and the
 * screen closes. onClick keeps secret ballot apart from the two option switches, and
 * updateInfoTexts refreshes each info line after a switch change.
 */
package com.jalrolix.mocha.fragment.message;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.chat.ChatManager;
import api.callback.ResultCallback;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Poll;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.api.PollManager;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;
import com.jalrolix.mocha.v5.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Acts as the click listener for the toolbar back and confirm views and for four of the switches;
 * tbPinSurvey gets no listener and is only read when the user confirms.
 */
public class PollSettingFragmentV2 extends BaseVideoFragment implements View.OnClickListener {

    @BindView(R.id.ll_allows_multiple_options)
    LinearLayout llAllowsMultipleOptions;

    @BindView(R.id.tb_allows_multiple_options)
    SwitchButton tbAllowsMultipleOptions;

    @BindView(R.id.tb_ballot)
    SwitchButton tbBallot;

    @BindView(R.id.ll_allow_more_options)
    LinearLayout llAllowMoreOptions;

    @BindView(R.id.tb_allow_more_options)
    SwitchButton tbAllowMoreOptions;

    @BindView(R.id.tv_info_allow_more_options)
    TextView tvInfoAllowMoreOptions;

    @BindView(R.id.tb_survey_time_limits)
    SwitchButton tbSurveyTimeLimits;

    @BindView(R.id.tv_info_allows_multiple_options)
    TextView tvInfoAllowsMultipleOptions;

    @BindView(R.id.tv_info_ballot)
    TextView tvInfoBallot;

    @BindView(R.id.tv_info_survey_time_limits)
    TextView tvInfoSurveyTimeLimits;

    /**
     * The pin row and its info text are hidden by initView, and the switch starts unchecked, so
     * onClick then takes the unpinned path.
     */
    @BindView(R.id.tb_pin_survey)
    SwitchButton tbPinSurvey;

    @BindView(R.id.ll_pin_survey)
    LinearLayout llPinSurvey;

    @BindView(R.id.tv_info_pin_survey)
    TextView tvInfoPinSurvey;

    /**
     * Holds the bindings made in onCreateView; onDestroyView unbinds it, which nulls every bound
     * view field, so no bound view may be used after that.
     */
    Unbinder binder;
    /**
     * These four are filled in onCreate from the keys written by newInstance; thread is found by
     * threadId and then used by onClick and createPoll.
     */
    private ArrayList<String> pollOptions;
    private int threadId;
    private String pollName;
    private ThreadModel thread;

    private View backButton;
    private TextView agreeText;

    /**
     * Expiry date and time, stored by showTimePicker and then showDatePicker; month is zero-based,
     * as DatePicker and Calendar use it. All five start at zero, which createPoll reads as no
     * expiry.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    private int hourOfDay;
    private int minute;
    /**
     * Last pin decision made in onClick; createPoll reads its own parameter, which shadows this
     * field.
     */
    boolean pinSurvey;

    /**
     * Inflates a custom toolbar into the host activity and wires its back view and confirm text to
     * onClick, which tells them apart by identity against backButton and agreeText.
     */
    @SuppressLint("InflateParams")
    private void setupToolbar() {
        View view = getLayoutInflater().inflate(R.layout.ab_vote_detail, null);
        activity.setCustomViewToolBar(view);
        TextView textTitle = activity.getToolBarView().findViewById(R.id.ab_title);
        TextView textStatus = activity.getToolBarView().findViewById(R.id.ab_status_text);
        backButton = activity.getToolBarView().findViewById(R.id.ab_back_btn);
        agreeText = activity.getToolBarView().findViewById(R.id.ab_agree_text);

        textTitle.setText(R.string.poll_setting_title_set_up_your_survey);
        agreeText.setTextColor(ContextCompat.getColor(app, R.color.videoColorSelect));
        textStatus.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        agreeText.setOnClickListener(this);
    }

    /**
     * The keys written here must match those read in onCreate; the size of the option list later
     * sets the maximum vote count in createPoll.
     */
    public static PollSettingFragmentV2 newInstance(int threadId, String pollName,
                                                    ArrayList<String> pollOptions) {
        Bundle args = new Bundle();
        args.putStringArrayList("poll_options", pollOptions);
        args.putInt("thread_id", threadId);
        args.putString("poll_name", pollName);
        PollSettingFragmentV2 fragment = new PollSettingFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Turns the switch states into the string flags PollManager takes and submits the poll. A
     * secret ballot forces multi-choice and user-added options off, whatever their switches show.
     * Example with three options, multi-choice on and ballot off: maxVoter is "3", votePerUser
     * "0", and userCreatePollOpt follows tbAllowMoreOptions.
     */
    private void createPoll(boolean pinSurvey) {
        Calendar calendar = Calendar.getInstance();
        // Seconds and milliseconds keep the current clock's values, because the five-field set
        // leaves them unchanged.
        calendar.set(year, month, dayOfMonth, hourOfDay, minute);
        boolean isAllowMultiChoice = tbBallot.isChecked() ? false : tbAllowsMultipleOptions.isChecked();
        boolean isSecretBallot = tbBallot.isChecked();
        boolean isUserCreatePollOption = tbBallot.isChecked() ? false : tbAllowMoreOptions.isChecked();
        String maxVoter = isAllowMultiChoice ? String.valueOf(pollOptions.size()) : "1";
        String votePerUser = isSecretBallot ? "1" : "0";
        String userCreatePollOpt = isUserCreatePollOption ? "1" : "0";

        long expireTime = calendar.getTimeInMillis();
        // no date picked yet means no expiry
        expireTime = (year == 0 && month == 0 && dayOfMonth == 0 && hourOfDay == 0 && minute == 0) ? -1 : expireTime;
        // With the switch off there is no expiry even if a date was picked; -1 and any other
        // non-positive value are sent as an empty string below.
        expireTime = tbSurveyTimeLimits.isChecked() ? expireTime : -1;
        // The loading dialog is hidden in both onResult and onError, because onComplete does
        // nothing.
        activity.showLoadingDialog(null, R.string.waiting);
        PollManager.getInstance(app).createPoll(thread, pollName, pollOptions,
                maxVoter, votePerUser, userCreatePollOpt, expireTime > 0 ? expireTime + "" : "",
                pinSurvey ? 1 : 0, new ResultCallback<Poll>() {
                    @Override
                    public void onResult(String t, Poll result) throws JSONException {
                        activity.hideLoadingDialog();
                        ChatManager threadMessageBusiness = app.getThreadManager();
                        // Stores the new poll as a chat message in this thread; its key and id
                        // then update the thread's map before listeners are notified.
                        ChatMessage2 pollMessage = threadMessageBusiness.insertPollMessage(thread, result, true, false);
                        // Keeps, per message key, the largest message id seen: with 40 stored and
                        // a new id of 42 the entry becomes 42, with 45 stored it stays 45, and a
                        // missing key is added.
                        HashMap<String, Integer> hMapMsgId = thread.getMessageMaxIdMap();
                        if (hMapMsgId.containsKey(pollMessage.getMessageKey())) {
                            int messageMaxId = hMapMsgId.get(pollMessage.getMessageKey());
                            if (messageMaxId < pollMessage.getMessageId()) {
                                hMapMsgId.put(pollMessage.getMessageKey(), pollMessage.getMessageId());
                            }
                        } else {
                            hMapMsgId.put(pollMessage.getMessageKey(), pollMessage.getMessageId());
                        }
                        threadMessageBusiness.notifyNewMessage(pollMessage, thread);
                        LuckyWheelHelper.getInstance(ApplicationController.getInstance()).doMission(29);
                        // The screen closes only on success; on error it stays open so the user
                        // can try again.
                        activity.onBackPressed();
                    }

                    @Override
                    public void onError(String s) {
                        activity.hideLoadingDialog();
                        // The error string is parsed as a status code. 418 shows the expiry
                        // message and any other number the generic error. Text that is not a
                        // number throws and also ends in the generic error in the catch.
                        try {
                            if (Integer.valueOf(s) == 418)
                                Toast.makeText(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.poll_create_expire), Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.e601_error_but_undefined), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Toast.makeText(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.e601_error_but_undefined), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Opens a date dialog set to today. Only when a date is confirmed are year, month and day
     * stored and the info texts refreshed; cancelling leaves the earlier date fields as they were.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDayOfMonth) {
                year = selectedYear;
                month = selectedMonth;
                dayOfMonth = selectedDayOfMonth;
                updateInfoTexts();
            }
        }, currentYear, currentMonth, currentDayOfMonth);
        dialog.show();
    }

    /**
     * First step of choosing an expiry. The time is stored on confirm and the date dialog opens
     * next, so the info text changes only once both are set. The final false asks for a 12-hour
     * display.
     */
    private void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHourOfDay, int selectedMinute) {
                // Qualified because the local minute in showTimePicker shadows the field.
                PollSettingFragmentV2.this.minute = selectedMinute;
                PollSettingFragmentV2.this.hourOfDay = selectedHourOfDay;
                showDatePicker();
            }
        }, hour, minute, false);
        dialog.show();
    }

    /**
     * Sets each info line from its switch's current state; called after every switch change, on
     * each completed date pick and once from initView.
     */
    private void updateInfoTexts() {
        if (tbAllowsMultipleOptions.isChecked()) {
            tvInfoAllowsMultipleOptions.setText(R.string.poll_setting_info_chose_allows_multiple_options);
        } else {
            tvInfoAllowsMultipleOptions.setText(R.string.poll_setting_info_allows_multiple_options);
        }

        if (tbBallot.isChecked()) {
            tvInfoBallot.setText(R.string.poll_setting_info_chose_ballot);
        } else {
            tvInfoBallot.setText(R.string.poll_setting_info_ballot);
        }

        if (tbAllowMoreOptions.isChecked()) {
            tvInfoAllowMoreOptions.setText(R.string.poll_setting_info_chose_allow_more_options);
        } else {
            tvInfoAllowMoreOptions.setText(R.string.poll_setting_info_allow_more_options);
        }

        // When the time limit is on, formats the stored date and time into the checked-state text.
        if (tbSurveyTimeLimits.isChecked()) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, dayOfMonth, hourOfDay, minute);
            tvInfoSurveyTimeLimits.setText(String.format(getString(R.string.poll_setting_info_chose_survey_time_limits), TimeUtils.formatDateTime(calendar.getTimeInMillis(), getResources())));
        } else {
            tvInfoSurveyTimeLimits.setText(R.string.poll_setting_info_survey_time_limits);
        }
    }

    /**
     * Must run after binding. It wires the four switches, sets the defaults (multi-choice and
     * user-added options on; ballot, pin and time limit off) and syncs the texts to them.
     */
    private void initView() {
        setupToolbar();
        tbAllowsMultipleOptions.setOnClickListener(this);
        tbBallot.setOnClickListener(this);
        tbAllowMoreOptions.setOnClickListener(this);
        tbSurveyTimeLimits.setOnClickListener(this);

        tbAllowsMultipleOptions.setChecked(true);
        tbBallot.setChecked(false);
        tbAllowMoreOptions.setChecked(true);
        tbPinSurvey.setChecked(false);
        tbSurveyTimeLimits.setChecked(false);
        updateInfoTexts();
        llPinSurvey.setVisibility(View.GONE);
        tvInfoPinSurvey.setVisibility(View.GONE);
    }

    /**
     * Dispatches by view identity. On confirm, a non-admin in a private group cannot pin, so a
     * toast is shown and the poll is created unpinned. If the thread already has a pinned message
     * with content, a dialog asks whether to replace it. Otherwise the poll is pinned directly.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            activity.onBackPressed();
        } else if (v == agreeText) {
            pinSurvey = tbPinSurvey.isChecked();
            if (pinSurvey) {
                if (thread.isPrivateGroup() && !thread.isAdmin()) {
                    activity.showToast(R.string.poll_pin_in_private_group);
                    pinSurvey = false;
                    createPoll(false);
                } else if (thread.getPinMessage() != null && !TextUtils.isEmpty(thread.getPinMessage().getContent())) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
                    confirmDialog.setMessage(activity.getResources().getString(R.string.poll_change_pin));
                    confirmDialog.setPositiveText(activity.getResources().getString(R.string.poll_pin_this_survey));
                    confirmDialog.setNegativeText(activity.getResources().getString(R.string.no));
                    confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
                        @Override
                        public void onValue(Object value) {
                            // Before the pinned poll is created, this calls sendPinMessage with a
                            // null message, then clears and saves the thread's draft.
                            app.getThreadManager().sendPinMessage(thread, null, activity, true);
                            thread.setDraftContent("");
                            app.getThreadManager().saveThreadAsync2(thread);
                            createPoll(true);
                        }
                    });
                    confirmDialog.setNegativeCallback(new ValueCallback2() {
                        @Override
                        public void onValue(Object o) {
                            // Declining keeps the current pin but still creates the poll,
                            // unpinned.
                            createPoll(false);
                        }
                    });
                    confirmDialog.show();
                } else {
                    createPoll(true);
                }
            } else {
                createPoll(false);
            }
        } else if (v == tbSurveyTimeLimits) {
            // Turning the limit on starts the time-then-date pickers, which refresh the texts once
            // a date is set. Turning it off refreshes at once, and createPoll then ignores any
            // stored date.
            if (tbSurveyTimeLimits.isChecked()) {
                showTimePicker();
            } else {
                updateInfoTexts();
            }
        } else if (v == tbAllowsMultipleOptions) {
            if (tbAllowsMultipleOptions.isChecked()) {
                tbBallot.setChecked(false);
            }
            updateInfoTexts();
        } else if (v == tbAllowMoreOptions) {
            if (tbAllowMoreOptions.isChecked()) {
                tbBallot.setChecked(false);
            }
            updateInfoTexts();
        } else if (v == tbBallot) {
            if (tbBallot.isChecked()) {
                tbAllowsMultipleOptions.setChecked(false);
                tbAllowMoreOptions.setChecked(false);
            }
            updateInfoTexts();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty option list and thread id 0 when there are no arguments.
        pollOptions = getArguments() != null ? getArguments().getStringArrayList("poll_options") : new ArrayList<>();
        threadId = getArguments() != null ? getArguments().getInt("thread_id") : 0;
        pollName = getArguments().getString("poll_name");
        // Looks up the thread once; later code uses this instance and changes its id map and
        // draft.
        thread = app.getThreadManager().findThreadById2(threadId);
        app.getAccountBusinessSafe().initIfNeeded();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must come before initView, which reads and sets the bound switches.
        View view = inflater.inflate(R.layout.fragment_poll_setting_v2, container, false);
        binder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields; the next onCreateView binds them again.
        binder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
