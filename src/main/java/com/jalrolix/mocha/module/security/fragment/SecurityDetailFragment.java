/*
 * Shows one security list whose content and actions depend on an integer tab type read from the
 * "TYPE" argument, loading rows through VulnerabilityScanner into one shared list that
 * SecurityItemAdapter displays. onCreateView binds the views; onActivityCreated reads the
 * arguments and sets the empty-state texts, then after 300 ms runs initView (adapter and footer)
 * and loadData (rows). A long press puts the list into selection mode: it slides the list sideways
 * and shows a footer whose buttons run bulk actions for that tab, most of them after a confirm
 * dialog. Each selection change recounts the selected rows and posts a SecurityStatus on the
 * default EventBus. SecurityEvent messages for the same tab can select all rows, clear the
 * selection or trigger a reload, and are received only between onStart and onStop.
 */
package com.jalrolix.mocha.module.security.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.keeng.utils.KeengPreferences;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.security.adapter.SecurityItemAdapter;
import com.jalrolix.mocha.module.security.activity.SecurityActivity;
import com.jalrolix.mocha.module.security.api.VulnerabilityScanner;
import com.jalrolix.mocha.module.security.callback.PhoneNumberListener;
import com.jalrolix.mocha.module.security.event.SecurityEvent;
import com.jalrolix.mocha.module.security.event.SecurityStatus;
import com.jalrolix.mocha.module.security.model.LogModel;
import com.jalrolix.mocha.module.security.model.NewsModel;
import com.jalrolix.mocha.module.security.model.PhoneNumberModel;
import com.jalrolix.mocha.module.security.model.VulnerabilityModel;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback;
import com.jalrolix.mocha.ui.ItemClickListener;

import api.callback.ResultCallback;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * Acts as the adapter's two listeners, both wired in initView: setCallback sends the
 * onPhoneNumber* methods here, and setItemListener sends taps and long presses.
 */
public class SecurityDetailFragment extends BaseFragment2 implements PhoneNumberListener, ItemClickListener {

    /**
     * Chooses the data source, the footer layout, the empty-state text and the bulk actions that
     * are available. If the "TYPE" argument is missing it stays 0, which falls to every default
     * branch.
     */
    private int tabType;
    /**
     * Set only for tab types 233 and 234, from the "DATA" argument. It is passed to the detail
     * loaders in loadData and also shown as the header title.
     */
    private String data;
    /**
     * Created in initView, so it is still null during the 300 ms before the delayed setup runs;
     * loadData and refreshSelection check for this.
     */
    private SecurityItemAdapter adapter;
    private Unbinder unbinder;
    /**
     * Holds LogModel and PhoneNumberModel rows, and onItemClick also handles VulnerabilityModel
     * and NewsModel items. loadData clears and refills this list in place instead of replacing it,
     * so the instance handed to the adapter in initView stays the one that gets mutated and then
     * notified.
     */
    private ArrayList<Object> dataList;
    private boolean isAnimating;
    /**
     * True while at least one row is selected. refreshSelection recomputes it from the row flags;
     * the bulk actions also reset it before they notify.
     */
    private boolean isSelectionMode = false;
    /**
     * Number of selected LogModel and PhoneNumberModel rows. refreshSelection rebuilds it from
     * scratch, and the posted SecurityStatus reports it.
     */
    private int selectedCount;
    /**
     * Replaced on every initView, but attached to the RecyclerView only when the view has no item
     * decorations yet. scrollToLastItem scrolls through this field.
     */
    private LinearLayoutManager layoutManager;

    @BindView(R.id.button_action_footer_01)
    View btnActionFooter01;
    @BindView(R.id.button_action_footer_02)
    View btnActionFooter02;
    @BindView(R.id.button_action_footer_03)
    View btnActionFooter03;
    @BindView(R.id.icon_action_footer_01)
    ImageView ivIconActionFooter01;
    @BindView(R.id.icon_action_footer_02)
    ImageView ivIconActionFooter02;
    @BindView(R.id.icon_action_footer_03)
    ImageView ivIconActionFooter03;

    /**
     * refreshSelection shows this footer only while selectedCount is above zero and hides it
     * (GONE) otherwise.
     */
    @BindView(R.id.layout_action_footer)
    View viewActionFooter;

    @BindView(R.id.tv_title_action_footer_01)
    TextView tvTitleActionFooter01;
    @BindView(R.id.tv_title_action_footer_02)
    TextView tvTitleActionFooter02;
    @BindView(R.id.tv_title_action_footer_03)
    TextView tvTitleActionFooter03;

    @BindView(R.id.tv_title_no_data)
    TextView tvTitleNoData;
    @BindView(R.id.tv_description_no_data)
    TextView tvDescNoData;
    @BindView(R.id.icon_no_data)
    ImageView iconNoData;
    /**
     * The empty-state views are null-checked before use because ButterKnife sets bound fields back
     * to null on unbind in onDestroyView.
     */
    @BindView(R.id.layout_no_data)
    View noDataView;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * The bundle carries no "TYPE", so unless the caller adds arguments the fragment runs with tab
     * type 0: footer buttons hidden, nothing loaded, default empty-state texts.
     */
    public static SecurityDetailFragment newInstance() {
        Bundle args = new Bundle();
        SecurityDetailFragment fragment = new SecurityDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Dispatches the three footer buttons first by view id and then by tabType; if the tab type
     * has no case for the pressed button, nothing happens. Button 01 deletes, removes or unblocks
     * the selection, button 02 marks SMS rows read, and button 03 opens a dialog with a checkbox.
     */
    @OnClick({R.id.button_action_footer_01, R.id.button_action_footer_02, R.id.button_action_footer_03})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.button_action_footer_01:
                switch (tabType) {
                    // Tab 223: on confirmation, the selected LogModel rows are removed from the
                    // local list at once and handed to deleteFirewallSms. The list update does not
                    // wait for any result from that call.
                    case 223:
                        showConfirmDialog(R.string.security_title_confirm_delete_sms, R.string.security_body_confirm_delete_sms, R.string.delete, new ValueCallback<Object>() {
                            @Override
                            public void onValue(Object value) {
                                if (dataList != null) {
                                    ArrayList<LogModel> massages = new ArrayList<>();
                                    // Walking from the end keeps the indexes of rows not yet
                                    // visited valid while rows are removed. For rows [A*, B, C*],
                                    // with * marking selected rows: i=2 removes C, i=1 skips B,
                                    // i=0 removes A. That leaves [B], and massages is [C, A], the
                                    // reverse of display order.
                                    for (int i = dataList.size() - 1; i >= 0; i--) {
                                        Object item = dataList.get(i);
                                        if (item instanceof LogModel) {
                                            LogModel logModel = (LogModel) item;
                                            if (logModel.isSelected()) {
                                                massages.add(logModel);
                                                dataList.remove(i);
                                            }
                                        }
                                    }
                                    // Cleared before notifySelectionChanged, which recomputes the
                                    // mode from the remaining flags; the removed rows no longer
                                    // count, so the footer hides once nothing selected is left.
                                    isSelectionMode = false;
                                    VulnerabilityScanner.deleteFirewallSms(activity, massages);
                                    notifySelectionChanged();
                                }
                            }
                        });
                        break;
                    // Tab 224 follows the same flow as tab 223, except the removed rows go to
                    // deleteSpamSms.
                    case 224:
                        showConfirmDialog(R.string.security_title_confirm_delete_sms, R.string.security_body_confirm_delete_sms, R.string.delete, new ValueCallback<Object>() {
                            @Override
                            public void onValue(Object value) {
                                if (dataList != null) {
                                    ArrayList<LogModel> massages = new ArrayList<>();
                                    for (int i = dataList.size() - 1; i >= 0; i--) {
                                        Object item = dataList.get(i);
                                        if (item instanceof LogModel) {
                                            LogModel logModel = (LogModel) item;
                                            if (logModel.isSelected()) {
                                                massages.add(logModel);
                                                dataList.remove(i);
                                            }
                                        }
                                    }
                                    isSelectionMode = false;
                                    VulnerabilityScanner.deleteSpamSms(activity, massages);
                                    notifySelectionChanged();
                                }
                            }
                        });
                        break;
                    // Tab 222: this step only collects the selected numbers. Rows leave dataList
                    // in onResult after removeFirewallIgnoreNumbers reports back, so an error
                    // leaves both the list and the selection as they were.
                    case 222:
                        showConfirmDialog(R.string.security_title_remove_number, R.string.security_body_remove_number, R.string.delete, new ValueCallback<Object>() {
                            @Override
                            public void onValue(Object value) {
                                if (dataList != null) {
                                    ArrayList<String> numbers = new ArrayList<>();
                                    // Collects numbers without removing anything. Because the loop
                                    // runs from the end, numbers ends up in reverse display order.
                                    for (int i = dataList.size() - 1; i >= 0; i--) {
                                        Object item = dataList.get(i);
                                        if (item instanceof PhoneNumberModel) {
                                            PhoneNumberModel phoneNumberModel = (PhoneNumberModel) item;
                                            if (phoneNumberModel.isSelected()) {
                                                numbers.add(phoneNumberModel.getPhoneNumber());
                                            }
                                        }
                                    }
                                    VulnerabilityScanner.removeFirewallIgnoreNumbers(activity, numbers, false, new ResultCallback() {
                                        @Override
                                        public void onComplete() {
                                            // onComplete only dismisses the loading dialog; the
                                            // list changes happen in onResult.
                                            activity.dismissLoadingDialog();
                                        }

                                        @Override
                                        public void onError(String message) {
                                            // The error path shows the message and does not touch
                                            // the rows or their selected flags.
                                            activity.showErrorMessage(message);
                                        }

                                        @Override
                                        public void onResult(String result, Object rawData) throws JSONException {
                                            // Reset before the loop, although
                                            // notifySelectionChanged recomputes the mode from
                                            // whatever flags survive the removal.
                                            isSelectionMode = false;
                                            if (dataList != null) {
                                                // Removes every PhoneNumberModel that is still
                                                // selected, plus any unselected row whose number is
                                                // in numbers, so duplicate entries of a chosen
                                                // number go too. Example: rows [111*, 222, 111] with
                                                // numbers [111] leave only [222].
                                                for (int i = dataList.size() - 1; i >= 0; i--) {
                                                    Object item = dataList.get(i);
                                                    if (item instanceof PhoneNumberModel) {
                                                        PhoneNumberModel phoneNumberModel = (PhoneNumberModel) item;
                                                        if (phoneNumberModel.isSelected()) {
                                                            dataList.remove(i);
                                                        } else if (numbers.contains(phoneNumberModel.getPhoneNumber())){
                                                            dataList.remove(i);
                                                        }
                                                    }
                                                }
                                            }
                                            notifySelectionChanged();
                                            activity.showErrorRes(R.string.security_toast_delete_phone_number_ignore);
                                        }
                                    });
                                }
                            }
                        });
                        break;
                    // Tab 225 uses the same two-phase flow as tab 222, but the numbers go to
                    // unblockSpamNumbers and a different confirmation string is shown afterwards.
                    case 225:
                        showConfirmDialog(R.string.security_title_unblock_phone_number, R.string.security_body_unblock_phone_number, R.string.unblock, new ValueCallback<Object>() {
                            @Override
                            public void onValue(Object value) {
                                if (dataList != null) {
                                    ArrayList<String> numbers = new ArrayList<>();
                                    for (int i = dataList.size() - 1; i >= 0; i--) {
                                        Object item = dataList.get(i);
                                        if (item instanceof PhoneNumberModel) {
                                            PhoneNumberModel phoneNumberModel = (PhoneNumberModel) item;
                                            if (phoneNumberModel.isSelected()) {
                                                numbers.add(phoneNumberModel.getPhoneNumber());
                                            }
                                        }
                                    }
                                    VulnerabilityScanner.unblockSpamNumbers(activity, numbers, false, new ResultCallback() {
                                        @Override
                                        public void onComplete() {
                                            activity.dismissLoadingDialog();
                                        }

                                        @Override
                                        public void onError(String message) {
                                            activity.showErrorMessage(message);
                                        }

                                        @Override
                                        public void onResult(String result, Object rawData) throws JSONException {
                                            isSelectionMode = false;
                                            if (dataList != null) {
                                                for (int i = dataList.size() - 1; i >= 0; i--) {
                                                    Object item = dataList.get(i);
                                                    if (item instanceof PhoneNumberModel) {
                                                        PhoneNumberModel phoneNumberModel = (PhoneNumberModel) item;
                                                        if (phoneNumberModel.isSelected()) {
                                                            dataList.remove(i);
                                                        } else if (numbers.contains(phoneNumberModel.getPhoneNumber())){
                                                            dataList.remove(i);
                                                        }
                                                    }
                                                }
                                            }
                                            notifySelectionChanged();
                                            activity.showErrorRes(R.string.security_toast_delete_phone_number_block);
                                        }
                                    });
                                }
                            }
                        });
                        break;
                    // Tab 226 uses the same two-phase flow with removeSpamIgnoreNumbers; its
                    // onResult resets the selection mode after the removal loop instead of before
                    // it.
                    case 226:
                        showConfirmDialog(R.string.security_title_remove_number_spam, R.string.security_body_remove_number_spam, R.string.delete, new ValueCallback<Object>() {
                            @Override
                            public void onValue(Object value) {
                                if (dataList != null) {
                                    ArrayList<String> numbers = new ArrayList<>();
                                    for (int i = dataList.size() - 1; i >= 0; i--) {
                                        Object item = dataList.get(i);
                                        if (item instanceof PhoneNumberModel) {
                                            PhoneNumberModel phoneNumberModel = (PhoneNumberModel) item;
                                            if (phoneNumberModel.isSelected()) {
                                                numbers.add(phoneNumberModel.getPhoneNumber());
                                            }
                                        }
                                    }
                                    VulnerabilityScanner.removeSpamIgnoreNumbers(activity, numbers, false, new ResultCallback() {
                                        @Override
                                        public void onComplete() {
                                            activity.dismissLoadingDialog();
                                        }

                                        @Override
                                        public void onError(String message) {
                                            activity.showErrorMessage(message);
                                        }

                                        @Override
                                        public void onResult(String result, Object rawData) throws JSONException {
                                            if (dataList != null) {
                                                // phoneNumbers is only another reference to numbers,
                                                // so matching works exactly as in tab 222.
                                                ArrayList<String> phoneNumbers = numbers;
                                                for (int i = dataList.size() - 1; i >= 0; i--) {
                                                    Object item = dataList.get(i);
                                                    if (item instanceof PhoneNumberModel) {
                                                        PhoneNumberModel phoneNumberModel = (PhoneNumberModel) item;
                                                        if (phoneNumberModel.isSelected()) {
                                                            dataList.remove(i);
                                                        } else if (phoneNumbers.contains(phoneNumberModel.getPhoneNumber())) {
                                                            dataList.remove(i);
                                                        }
                                                    }
                                                }
                                                isSelectionMode = false;
                                            }
                                            isSelectionMode = false;
                                            notifySelectionChanged();
                                            activity.showErrorRes(R.string.security_toast_delete_phone_number_ignore);
                                        }
                                    });
                                }
                            }
                        });
                        break;
                }
                break;
            // Button 02 has cases only for tabs 223 and 224; initView disables and hides it for
            // the other tab types.
            case R.id.button_action_footer_02:
                switch (tabType) {
                    case 224:
                        if (dataList != null) {
                            // This pass has to run before the next one. It finds rows by their
                            // selected flag, and the second pass clears that flag.
                            for (int i = 0; i < dataList.size(); i++) {
                                Object item = dataList.get(i);
                                if (item instanceof LogModel) {
                                    LogModel logModel = (LogModel) item;
                                    if (logModel.isSelected()) {
                                        logModel.setReaded(true);
                                    }
                                }
                            }
                            ArrayList<LogModel> logModels = new ArrayList<>();
                            // Clears each flag and collects the rows. Afterwards selectedCount
                            // becomes zero and the footer hides, while the rows stay in the list,
                            // unlike with the delete actions.
                            for (int i = dataList.size() - 1; i >= 0; i--) {
                                Object item = dataList.get(i);
                                if (item instanceof LogModel) {
                                    LogModel logModel = (LogModel) item;
                                    if (logModel.isSelected()) {
                                        logModel.setSelected(false);
                                        logModels.add(logModel);
                                    }
                                }
                            }
                            isSelectionMode = false;
                            // Slides the list back out of its selection offset, reversing the
                            // inward slide started by onItemLongClick.
                            animateRecyclerView(false);
                            notifySelectionChanged();
                            // Called after the in-memory rows are marked read and redrawn, so the
                            // list already shows the new state when markSpamSmsRead is invoked.
                            VulnerabilityScanner.markSpamSmsRead(activity, logModels);
                        }
                        break;
                    // Tab 223 mirrors tab 224 exactly and ends with markFirewallSmsRead.
                    case 223:
                        if (dataList != null) {
                            for (int i = 0; i < dataList.size(); i++) {
                                Object item = dataList.get(i);
                                if (item instanceof LogModel) {
                                    LogModel logModel = (LogModel) item;
                                    if (logModel.isSelected()) {
                                        logModel.setReaded(true);
                                    }
                                }
                            }
                            ArrayList<LogModel> logModels = new ArrayList<>();
                            for (int i = dataList.size() - 1; i >= 0; i--) {
                                Object item = dataList.get(i);
                                if (item instanceof LogModel) {
                                    LogModel logModel = (LogModel) item;
                                    if (logModel.isSelected()) {
                                        logModel.setSelected(false);
                                        logModels.add(logModel);
                                    }
                                }
                            }
                            isSelectionMode = false;
                            animateRecyclerView(false);
                            notifySelectionChanged();
                            VulnerabilityScanner.markFirewallSmsRead(activity, logModels);
                        }
                        break;
                }
                break;
            // Button 03 builds its own ConfirmDialog instead of using showConfirmDialog because it
            // needs checkbox text and reads the checkbox state on confirm.
            case R.id.button_action_footer_03:
                switch (tabType) {
                    case 224:
                        ConfirmDialog dialog = new ConfirmDialog(activity, true);
                        dialog.setTitleText(activity.getResources().getString(R.string.security_title_report_not_spam));
                        dialog.setMessage(activity.getResources().getString(R.string.security_body_report_not_spam));
                        dialog.setCheckBoxText(activity.getResources().getString(R.string.security_check_box_report_not_spam));
                        dialog.setPositiveText(activity.getResources().getString(R.string.confirm));
                        dialog.setNegativeText(activity.getResources().getString(R.string.cancel));
                        dialog.setPositiveCallback(new ValueCallback<Object>() {
                            @Override
                            public void onValue(Object value) {
                                if (dataList != null) {
                                    ArrayList<LogModel> massages = new ArrayList<>();
                                    for (int i = dataList.size() - 1; i >= 0; i--) {
                                        Object item = dataList.get(i);
                                        if (item instanceof LogModel) {
                                            LogModel logModel = (LogModel) item;
                                            if (logModel.isSelected()) {
                                                massages.add(logModel);
                                                dataList.remove(i);
                                            }
                                        }
                                    }
                                    isSelectionMode = false;
                                    // isCheckBoxChecked is read inside the positive callback, so
                                    // it reflects the box at the moment the user confirms. The
                                    // selected rows have already been removed locally at this
                                    // point.
                                    VulnerabilityScanner.reportNotSpam(activity, massages, dialog.isCheckBoxChecked());
                                    notifySelectionChanged();
                                }
                            }
                        });
                        dialog.show();
                        break;
                    // Tab 223 mirrors tab 224 with different texts and passes the rows and
                    // checkbox state to allowToSendMessage.
                    case 223:
                        ConfirmDialog dialog2 = new ConfirmDialog(activity, true);
                        dialog2.setTitleText(activity.getResources().getString(R.string.security_allow_to_send_message));
                        dialog2.setMessage(activity.getResources().getString(R.string.security_msg_allow_to_send_message));
                        dialog2.setCheckBoxText(activity.getResources().getString(R.string.security_check_box_allow_to_send_message));
                        dialog2.setPositiveText(activity.getResources().getString(R.string.confirm));
                        dialog2.setNegativeText(activity.getResources().getString(R.string.cancel));
                        dialog2.setPositiveCallback(new ValueCallback<Object>() {
                            @Override
                            public void onValue(Object value) {
                                if (dataList != null) {
                                    ArrayList<LogModel> massages = new ArrayList<>();
                                    for (int i = dataList.size() - 1; i >= 0; i--) {
                                        Object item = dataList.get(i);
                                        if (item instanceof LogModel) {
                                            LogModel logModel = (LogModel) item;
                                            if (logModel.isSelected()) {
                                                massages.add(logModel);
                                                dataList.remove(i);
                                            }
                                        }
                                    }
                                    isSelectionMode = false;
                                    VulnerabilityScanner.allowToSendMessage(activity, massages, dialog2.isCheckBoxChecked());
                                    notifySelectionChanged();
                                }
                            }
                        });
                        dialog2.show();
                        break;
                }
                break;
        }
    }

    /**
     * Runs from the delayed task in onActivityCreated. It builds the adapter over dataList and
     * configures the footer by tab type: 222 and 226 get delete only, 225 gets unblock only, 223
     * and 224 get all three buttons, and any other tab gets none. Unused buttons are INVISIBLE
     * rather than GONE, so they still take up their place in the footer layout.
     */
    private void initView() {
        layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        // The vertical layout manager, fixed size and disabled nested scrolling are applied only
        // while the RecyclerView has no item decorations.
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
        }

        // A list that already exists, for example one filled by an early loadData, is reused so
        // its rows are kept.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        // The adapter receives the tab type and the shared list, and this fragment becomes both
        // its phone-number callback and its item listener.
        adapter = new SecurityItemAdapter(activity, tabType, dataList);
        adapter.setCallback(this);
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);

        if (tabType == 222) {
            btnActionFooter01.setEnabled(true);
            btnActionFooter02.setEnabled(false);
            btnActionFooter03.setEnabled(false);
            btnActionFooter01.setVisibility(View.VISIBLE);
            btnActionFooter02.setVisibility(View.INVISIBLE);
            btnActionFooter03.setVisibility(View.INVISIBLE);

            ivIconActionFooter01.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_option_delete));
            tvTitleActionFooter01.setText(R.string.delete);
        } else if (tabType == 223) {
            btnActionFooter01.setEnabled(true);
            btnActionFooter02.setEnabled(true);
            btnActionFooter03.setEnabled(true);
            btnActionFooter01.setVisibility(View.VISIBLE);
            btnActionFooter02.setVisibility(View.VISIBLE);
            btnActionFooter03.setVisibility(View.VISIBLE);

            ivIconActionFooter01.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_option_delete));
            tvTitleActionFooter01.setText(R.string.delete);
            ivIconActionFooter02.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_option_mark_all_read));
            tvTitleActionFooter02.setText(R.string.menu_mark_read);
            ivIconActionFooter03.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_option_report_not_spam));
            tvTitleActionFooter03.setText(R.string.security_allow_to_send_message);
        } else if (tabType == 224) {
            btnActionFooter01.setEnabled(true);
            btnActionFooter02.setEnabled(true);
            btnActionFooter03.setEnabled(true);
            btnActionFooter01.setVisibility(View.VISIBLE);
            btnActionFooter02.setVisibility(View.VISIBLE);
            btnActionFooter03.setVisibility(View.VISIBLE);

            ivIconActionFooter01.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_option_delete));
            tvTitleActionFooter01.setText(R.string.delete);
            ivIconActionFooter02.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_option_mark_all_read));
            tvTitleActionFooter02.setText(R.string.menu_mark_read);
            ivIconActionFooter03.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_option_report_not_spam));
            tvTitleActionFooter03.setText(R.string.security_report_not_spam);
        } else if (tabType == 225) {
            btnActionFooter01.setEnabled(true);
            btnActionFooter02.setEnabled(false);
            btnActionFooter03.setEnabled(false);
            btnActionFooter01.setVisibility(View.VISIBLE);
            btnActionFooter02.setVisibility(View.INVISIBLE);
            btnActionFooter03.setVisibility(View.INVISIBLE);

            ivIconActionFooter01.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_option_unblock));
            tvTitleActionFooter01.setText(R.string.unblock);
        } else if (tabType == 226) {
            btnActionFooter01.setEnabled(true);
            btnActionFooter02.setEnabled(false);
            btnActionFooter03.setEnabled(false);
            btnActionFooter01.setVisibility(View.VISIBLE);
            btnActionFooter02.setVisibility(View.INVISIBLE);
            btnActionFooter03.setVisibility(View.INVISIBLE);

            ivIconActionFooter01.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_option_delete));
            tvTitleActionFooter01.setText(R.string.delete);
        } else {
            btnActionFooter01.setVisibility(View.INVISIBLE);
            btnActionFooter02.setVisibility(View.INVISIBLE);
            btnActionFooter03.setVisibility(View.INVISIBLE);
            btnActionFooter01.setEnabled(false);
            btnActionFooter02.setEnabled(false);
            btnActionFooter03.setEnabled(false);
        }
    }

    /**
     * Refills dataList by tab type. Tabs 222, 225 and 226 read phone numbers stored under three
     * different preference keys, 223 and 224 read SMS lists, and 233 and 234 read details for
     * data. With no activity, or for any other tab type, the list ends up empty and the empty
     * state shows.
     */
    private void loadData() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            dataList.clear();
        }
        if (activity != null) {
            switch (tabType) {
                case 223:
                    dataList.addAll(VulnerabilityScanner.getFirewallSmsList(activity));
                    break;
                case 233:
                    dataList.addAll(VulnerabilityScanner.getFirewallSmsDetail(activity, data));
                    break;
                case 222:
                    dataList.addAll(VulnerabilityScanner.getPhoneNumbers(activity, "PREF_SECURITY_FIREWALL_WHITE_LIST"));
                    break;
                case 224:
                    dataList.addAll(VulnerabilityScanner.getSpamSmsList(activity));
                    break;
                case 225:
                    dataList.addAll(VulnerabilityScanner.getPhoneNumbers(activity, "PREF_SECURITY_SPAM_BLACK_LIST"));
                    break;
                case 226:
                    dataList.addAll(VulnerabilityScanner.getPhoneNumbers(activity, "PREF_SECURITY_SPAM_WHITE_LIST"));
                    break;
                case 234:
                    dataList.addAll(VulnerabilityScanner.getSpamSmsDetail(activity, data));
                    break;
            }
        }

        // The adapter is still null when this runs before initView, for example when a
        // SecurityEvent arrives during the first 300 ms. The list is filled anyway, and the
        // delayed initView then reuses it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        setNoDataVisible(dataList.isEmpty());
    }

    /**
     * Sets the empty-state title, description and icon by tab type. It runs once in
     * onActivityCreated; loadData and refreshSelection later only toggle the container. The
     * default branch blanks the title, uses the generic no_data text and hides the icon.
     */
    private void updateNoDataView() {
        switch (tabType) {
            case 223:
                if (tvTitleNoData != null) {
                    tvTitleNoData.setText(R.string.security_firewall_history_title);
                }
                if (tvDescNoData != null) {
                    tvDescNoData.setText(R.string.security_firewall_history_desc);
                }
                if (iconNoData != null) {
                    iconNoData.setImageResource(R.drawable.ic_security_firewall_no_history);
                }
                break;
            case 221:
                if (tvTitleNoData != null) {
                    tvTitleNoData.setText(R.string.security_firewall_setting_desc);
                }
                if (tvDescNoData != null) {
                    tvDescNoData.setText(R.string.security_firewall_setting_desc);
                }
                if (iconNoData != null) {
                    iconNoData.setImageResource(R.drawable.ic_security_firewall_setting);
                }
                break;
            case 225:
                if (tvTitleNoData != null) {
                    tvTitleNoData.setText(R.string.security_spam_block_title);
                }
                if (tvDescNoData != null) {
                    tvDescNoData.setText(R.string.security_spam_block_desc);
                }
                if (iconNoData != null) {
                    iconNoData.setImageResource(R.drawable.ic_security_spam_non_block);
                }
                break;
            case 222:
                if (tvTitleNoData != null) {
                    tvTitleNoData.setText(R.string.security_firewall_ignore_title);
                }
                if (tvDescNoData != null) {
                    tvDescNoData.setText(R.string.security_firewall_ignore_desc);
                }
                if (iconNoData != null) {
                    iconNoData.setImageResource(R.drawable.ic_security_firewall_non_ignore);
                }
                break;
            case 224:
                if (tvTitleNoData != null) {
                    tvTitleNoData.setText(R.string.security_spam_sms_title);
                }
                if (tvDescNoData != null) {
                    tvDescNoData.setText(R.string.security_spam_sms_desc);
                }
                if (iconNoData != null) {
                    iconNoData.setImageResource(R.drawable.ic_security_spam_no_data);
                }
                break;
            case 226:
                if (tvTitleNoData != null) {
                    tvTitleNoData.setText(R.string.security_spam_ignore_title);
                }
                if (tvDescNoData != null) {
                    tvDescNoData.setText(R.string.security_spam_ignore_desc);
                }
                if (iconNoData != null) {
                    iconNoData.setImageResource(R.drawable.ic_security_spam_non_ignore);
                }
                break;
            default:
                if (tvTitleNoData != null) {
                    tvTitleNoData.setText("");
                }
                if (tvDescNoData != null) {
                    tvDescNoData.setText(R.string.no_data);
                }
                if (iconNoData != null) {
                    iconNoData.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Does nothing for a null or empty list. Any exception from the smooth scroll is printed and
     * not rethrown, so a failed scroll never interrupts a reload.
     */
    private void scrollToLastItem() {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        try {
            if (layoutManager != null) {
                layoutManager.smoothScrollToPosition(recyclerView, null, dataList.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recounts the selection, then posts a SecurityStatus in which page count carries tabType,
     * loaded carries the selection mode, page index carries the selected count and active carries
     * select-all. Examples: 4 rows with all 4 selected gives active true; 4 rows with 3 selected
     * gives false; an empty list gives false, because selectedCount must also be above zero.
     */
    private void notifySelectionChanged() {
        refreshSelection();
        SecurityStatus securityStatus = new SecurityStatus();
        securityStatus.setPageCount(tabType);
        securityStatus.setLoaded(isSelectionMode);
        securityStatus.setPageIndex(selectedCount);
        boolean isSelectAll = false;
        if (dataList != null) {
            isSelectAll = dataList.size() == selectedCount && selectedCount > 0;
        }
        securityStatus.setActive(isSelectAll);
        EventBus.getDefault().post(securityStatus);
    }

    /**
     * Only LogModel and PhoneNumberModel flags are counted. Other item types still add to
     * dataList.size(), so a list holding 2 selected LogModel rows and 1 NewsModel gives 2 against
     * 3 and never reports select-all.
     */
    private void refreshSelection() {
        selectedCount = 0;
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                Object item = dataList.get(i);
                if (item instanceof LogModel) {
                    if (((LogModel) item).isSelected()) {
                        selectedCount++;
                    }
                } else if (item instanceof PhoneNumberModel) {
                    if (((PhoneNumberModel) item).isSelected()) {
                        selectedCount++;
                    }
                }
            }
        }

        // The mode follows the count, so any path that clears every flag leaves selection mode
        // here, whatever it set beforehand.
        if (selectedCount == 0) {
            isSelectionMode = false;
            viewActionFooter.setVisibility(View.GONE);
        } else {
            isSelectionMode = true;
            viewActionFooter.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            // Passes the mode to the adapter and redraws every row, because any number of flags
            // may have changed.
            adapter.setDeleteEnabled(isSelectionMode);
            adapter.notifyDataSetChanged();
        }
        // Updates the empty state after removals; deleting the last remaining rows shows it.
        setNoDataVisible(dataList.isEmpty());
    }

    /**
     * Does nothing while noDataView is not bound, either before onCreateView or after
     * onDestroyView.
     */
    private void setNoDataVisible(boolean isVisible) {
        if (noDataView != null) {
            if (isVisible) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a dialog with a cancel button and sets the callback only as the positive action, so
     * cancelling leaves the list and selection untouched.
     */
    private void showConfirmDialog(int titleRes, int descRes, int actionRes, ValueCallback<Object> callback) {
        ConfirmDialog dialog = new ConfirmDialog(activity, true);
        dialog.setTitleText(activity.getResources().getString(titleRes));
        dialog.setMessage(activity.getResources().getString(descRes));
        dialog.setPositiveText(activity.getResources().getString(actionRes));
        dialog.setNegativeText(activity.getResources().getString(R.string.cancel));
        dialog.setPositiveCallback(callback);
        dialog.show();
    }

    // Animates the list's left margin between -margin and 0 (entering selection) or margin and 0 (leaving it).
    private void animateRecyclerView(final boolean animate) {
        // Returns early without an activity or a view. Any running slide is cancelled and cleared
        // first, so only one animation writes leftMargin at a time. If margin were 80 px, entering
        // at interpolatedTime 0.25 gives 0.25*80-80 = -60, and leaving at 0.25 gives 80-20 = 60;
        // both end at 0 after 400 ms.
        if (activity == null) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getAnimation() != null) {
            recyclerView.getAnimation().cancel();
            recyclerView.clearAnimation();
        }
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.margin_more_content_40);

        if (animate) {
            // The cast requires the RecyclerView's layout params to be RelativeLayout params. The
            // margin jumps to -margin before the first frame so the slide starts from there.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.leftMargin = -margin;
            recyclerView.setLayoutParams(layoutParams);

            Animation anim = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    super.applyTransformation(interpolatedTime, t);
                    // Each frame rewrites leftMargin from interpolatedTime: 0 gives -margin and 1
                    // gives 0.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    layoutParams.leftMargin = (int) (interpolatedTime * margin - margin);
                    recyclerView.setLayoutParams(layoutParams);
                }

                @Override
                public void cancel() {
                    // Resets isAnimating on cancel as well, so a slide cut short by the cancel at
                    // the top of this method does not leave the flag set.
                    super.cancel();
                    isAnimating = false;
                }
            };

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Both directions last 400 ms.
            anim.setDuration(400);
            recyclerView.startAnimation(anim);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            // The leaving slide starts at +margin and has no listener, so it never changes
            // isAnimating.
            layoutParams.leftMargin = margin;
            recyclerView.setLayoutParams(layoutParams);

            Animation anim = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    super.applyTransformation(interpolatedTime, t);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    // 0 gives margin and 1 gives 0, ending where the entering slide ended.
                    layoutParams.leftMargin = (int) (margin - interpolatedTime * margin);
                    recyclerView.setLayoutParams(layoutParams);
                }

                @Override
                public void cancel() {
                    super.cancel();
                }
            };
            anim.setDuration(400);
            recyclerView.startAnimation(anim);
        }
    }

    // Asks for confirmation, then clears the whole stored SMS list of this tab.
    @Override
    public void onLoadFinished() {
        // Acts only for tabs 224 and 223; for any other tab, confirming does nothing. It removes
        // the whole preference key instead of individual rows, then empties the in-memory list in
        // place and shows the empty state.
        showConfirmDialog(R.string.security_title_confirm_delete_sms, R.string.security_body_confirm_delete_sms, R.string.delete, new ValueCallback<Object>() {
            @Override
            public void onValue(Object value) {
                if (tabType == 224) {
                    KeengPreferences.createDefault(activity).remove("PREF_SECURITY_SPAM_SMS_LIST");
                    if (dataList == null) {
                        dataList = new ArrayList<>();
                    } else {
                        dataList.clear();
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    setNoDataVisible(true);
                } else if (tabType == 223) {
                    KeengPreferences.createDefault(activity).remove("PREF_SECURITY_FIREWALL_SMS_LIST");
                    if (dataList == null) {
                        dataList = new ArrayList<>();
                    } else {
                        dataList.clear();
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    setNoDataVisible(true);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_security_detail;
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        // In selection mode a tap toggles the row only when its type fits the tab: LogModel on 223
        // or 224, PhoneNumberModel on 222, 225 or 226. Any other tap does nothing.
        if (isSelectionMode) {
            if (item instanceof LogModel && (tabType == 223 || tabType == 224)) {
                ((LogModel) item).setSelected(!((LogModel) item).isSelected());
                notifySelectionChanged();
            } else if (item instanceof PhoneNumberModel && (tabType == 222 || tabType == 225 || tabType == 226)) {
                ((PhoneNumberModel) item).setSelected(!((PhoneNumberModel) item).isSelected());
                notifySelectionChanged();
            }
        } else {
            // Outside selection mode a LogModel opens its detail screen only on tabs 223 and 224,
            // and PhoneNumberModel taps are ignored. VulnerabilityModel and NewsModel items open
            // their detail screens on any tab.
            if (item instanceof LogModel && (tabType == 223 || tabType == 224)) {
                NavigationHelper.openLogDetail(activity, (LogModel) item);
            } else if (!(item instanceof PhoneNumberModel)) {
                if (item instanceof VulnerabilityModel) {
                    NavigationHelper.openVulnerabilityDetail(activity, (VulnerabilityModel) item);
                } else if (item instanceof NewsModel) {
                    NavigationHelper.openNewsDetail(activity, (NewsModel) item);
                }
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position, Object item) {
        // Long presses are ignored during selection mode, so the list is not slid in again and the
        // current selection is not reset.
        if (isSelectionMode) {
            return;
        }
        // Selects the pressed row rather than toggling it, then slides the list in. The following
        // recount finds at least one selected row, which turns selection mode on and shows the
        // footer.
        if (item instanceof LogModel && (tabType == 223 || tabType == 224)) {
            ((LogModel) item).setSelected(true);
            animateRecyclerView(true);
            notifySelectionChanged();
        } else if (item instanceof PhoneNumberModel && (tabType == 222 || tabType == 225 || tabType == 226)) {
            ((PhoneNumberModel) item).setSelected(true);
            animateRecyclerView(true);
            notifySelectionChanged();
        }
    }

    @Override
    public String getScreenName() {
        return "SecurityDetailFragment";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view comes from super.onCreateView, so binding has to come after that call. Every
        // @BindView field is filled here.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields are null again, which the null checks in the
        // empty-state helpers account for.
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When arguments exist, tab type 233 gets a header built by getDisplayTitle(data, true),
        // and tab type 234 shows data unchanged as the header. Other tab types leave the header as
        // it is.
        Bundle args = getArguments();
        if (args != null) {
            tabType = args.getInt("TYPE");
            KeengLogger.logWarning(logTag, "tabId: " + tabType);
            if (tabType == 233) {
                data = args.getString("DATA");
                if (activity instanceof SecurityActivity) {
                    ((SecurityActivity) activity).setHeaderTitle(VulnerabilityScanner.getDisplayTitle(data, true));
                }
            } else if (tabType == 234) {
                data = args.getString("DATA");
                if (activity instanceof SecurityActivity) {
                    ((SecurityActivity) activity).setHeaderTitle(data);
                }
            }
        }

        // Runs right away, while the adapter, footer and rows wait for the delayed task below.
        updateNoDataView();

        // The task is posted to this thread's Handler and runs 300 ms later. For the detail tab
        // types 233 and 234 it also scrolls to the last row after loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
                loadData();
                if (tabType == 233 || tabType == 234) {
                    scrollToLastItem();
                }
            }
        }, 300);
    }

    /**
     * EventBus delivers this on the main thread, and only between onStart and onStop. Events whose
     * code differs from tabType are ignored. A pending event selects all rows, a list or mode
     * change clears the selection, and a success reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SecurityEvent event) {
        if (tabType == event.getCode()) {
            if (event.isPending()) {
                if (dataList != null) {
                    // Marks every LogModel and PhoneNumberModel row. The recount then matches the
                    // list size when no other item types are present, so the posted status reports
                    // select-all.
                    for (int i = 0; i < dataList.size(); i++) {
                        Object item = dataList.get(i);
                        if (item instanceof LogModel) {
                            ((LogModel) item).setSelected(true);
                        } else if (item instanceof PhoneNumberModel) {
                            ((PhoneNumberModel) item).setSelected(true);
                        }
                    }
                    notifySelectionChanged();
                }
            } else {
                // Clears every flag, slides the list back, and the recount then finds zero and
                // leaves selection mode.
                if (event.isListChanged() || event.isModeChanged()) {
                    if (dataList != null) {
                        for (int i = 0; i < dataList.size(); i++) {
                            Object item = dataList.get(i);
                            if (item instanceof LogModel) {
                                ((LogModel) item).setSelected(false);
                            } else if (item instanceof PhoneNumberModel) {
                                ((PhoneNumberModel) item).setSelected(false);
                            }
                        }
                        animateRecyclerView(false);
                        notifySelectionChanged();
                    }
                } else if (event.isSuccess()) {
                    // A success event reloads from storage for any tab type and then scrolls to
                    // the newest row.
                    loadData();
                    scrollToLastItem();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check is needed because EventBus.register throws if this subscriber is
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters on every stop, so events posted while the fragment is stopped are not
        // received and do not reload the list.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Removes a single row: the first element equal to the model leaves the list and the view is
     * redrawn first, then removeFirewallIgnoreNumber gets the number. If the list is null, the
     * scanner call still runs.
     */
    @Override
    public void onPhoneNumberClick(PhoneNumberModel phoneNumberModel) {
        if (dataList != null) {
            dataList.remove(phoneNumberModel);
            adapter.notifyDataSetChanged();
            setNoDataVisible(dataList.isEmpty());
        }
        VulnerabilityScanner.removeFirewallIgnoreNumber(activity, phoneNumberModel.getPhoneNumber(), false);
    }

    /**
     * Same single-row pattern as onPhoneNumberClick, with unblockSpamNumber as the scanner call.
     */
    @Override
    public void onPhoneNumberDelete(PhoneNumberModel phoneNumberModel) {
        if (dataList != null) {
            dataList.remove(phoneNumberModel);
            adapter.notifyDataSetChanged();
            setNoDataVisible(dataList.isEmpty());
        }
        VulnerabilityScanner.unblockSpamNumber(activity, phoneNumberModel.getPhoneNumber(), false);
    }

    /**
     * Same single-row pattern again, with removeSpamIgnoreNumber as the scanner call.
     */
    @Override
    public void onPhoneNumberChecked(PhoneNumberModel phoneNumberModel) {
        if (dataList != null) {
            dataList.remove(phoneNumberModel);
            adapter.notifyDataSetChanged();
            setNoDataVisible(dataList.isEmpty());
        }
        VulnerabilityScanner.removeSpamIgnoreNumber(activity, phoneNumberModel.getPhoneNumber(), false);
    }
}
