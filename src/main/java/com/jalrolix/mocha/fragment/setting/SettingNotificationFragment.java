/*
 * Lets the user turn message notifications and their sub-options on and off, storing each choice
 * in AppSettings. Views are looked up in bindViews and filled from settings in loadSettings; only
 * after that is the fragment wired in as click and switch listener. A row click flips its switch,
 * and each switch change is sent by id to a handler that saves the value. Turning notifications
 * off goes through a dialog that picks how long they stay off, or to the app's system settings
 * page while the system blocks notifications. They are turned back on from the switch or by a
 * NotifySettingEvent received between onStart and onStop.
 */
package com.jalrolix.mocha.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;

import app.chat.AppSettings;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.workmanager.SettingWorkManager;
import com.jalrolix.mocha.v5.basedialog.BaseDialog;
import com.jalrolix.mocha.v5.dialog.RadioSelectDialog;
import com.jalrolix.mocha.v5.widget.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingNotificationFragment extends BaseSettingFragment implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    private static final String TAG = SettingNotificationFragment.class.getSimpleName();

    private ConstraintLayout notifyOnOffLayout;
    private ConstraintLayout previewMsgLayout;
    private ConstraintLayout quickReplyLayout;
    private ConstraintLayout quickReplyUnlockLayout;
    private ConstraintLayout notifyNewUserLayout;
    private ConstraintLayout ringtoneLayout;
    private ConstraintLayout vibrateLayout;

    private SwitchButton notifyToggle;
    private SwitchButton previewMsgToggle;
    private SwitchButton quickReplyToggle;
    private SwitchButton quickReplyUnlockToggle;
    private SwitchButton notifyNewUserToggle;
    private SwitchButton ringtoneToggle;
    private SwitchButton vibrateToggle;

    @BindView(R.id.tvNotificationDescription)
    AppCompatTextView tvNotificationDes;
    @BindView(R.id.txtStateNotification)
    AppCompatTextView tvNotificationOnOff;
    @BindView(R.id.tvTitleQuickReply)
    AppCompatTextView tvTitleQuickReply;
    @BindView(R.id.tvQuickReplyDes)
    AppCompatTextView tvQuickReplyDescription;
    @BindView(R.id.txtQuickReplyUnlock)
    AppCompatTextView tvQuickReplyUnlock;
    @BindView(R.id.txtQuickReplyUnlockDes)
    AppCompatTextView tvQuickReplyUnlockDes;
    @BindView(R.id.txtAllowPreviewMessage)
    AppCompatTextView tvAllowPreviewMessage;
    @BindView(R.id.txtAllowPreviewMessageDes)
    AppCompatTextView tvAllowPreviewMessageDes;
    @BindView(R.id.txtNotifyNewUser)
    AppCompatTextView tvNotifyNewUser;
    @BindView(R.id.txtNotifyNewUserDes)
    AppCompatTextView tvNofityNewUserDes;
    @BindView(R.id.txtSettingRingtone)
    AppCompatTextView tvSettingRingtone;
    @BindView(R.id.txtSettingRingtoneDes)
    AppCompatTextView tvSettingRingtoneDes;
    @BindView(R.id.txtSettingVibrate)
    AppCompatTextView tvSettingVibrate;
    @BindView(R.id.txtSettingVibrateDes)
    AppCompatTextView tvSettingVibrateDes;


    /**
     * Both are assigned in onAttach and read by every state update.
     */
    private AppSettings settings;
    private Resources resources;

    /**
     * Applies one enabled state to every option row except the master on/off row and its switch,
     * so notifications can always be switched back on; the quick-reply-unlock switch is set only
     * by updateQuickReplyState.
     */
    private void setItemsEnabled(boolean enabled) {
        previewMsgLayout.setEnabled(enabled);
        quickReplyLayout.setEnabled(enabled);
        quickReplyUnlockLayout.setEnabled(enabled);
        notifyNewUserLayout.setEnabled(enabled);
        ringtoneLayout.setEnabled(enabled);
        vibrateLayout.setEnabled(enabled);

        vibrateToggle.setEnabled(enabled);
        ringtoneToggle.setEnabled(enabled);
        quickReplyToggle.setEnabled(enabled);
        notifyNewUserToggle.setEnabled(enabled);
        previewMsgToggle.setEnabled(enabled);

        tvTitleQuickReply.setEnabled(enabled);
        tvQuickReplyDescription.setEnabled(enabled);
        tvQuickReplyUnlock.setEnabled(enabled);
        tvQuickReplyUnlockDes.setEnabled(enabled);
        tvAllowPreviewMessage.setEnabled(enabled);
        tvAllowPreviewMessageDes.setEnabled(enabled);
        tvNotifyNewUser.setEnabled(enabled);
        tvNofityNewUserDes.setEnabled(enabled);
        tvSettingRingtone.setEnabled(enabled);
        tvSettingRingtoneDes.setEnabled(enabled);
        tvSettingVibrate.setEnabled(enabled);
        tvSettingVibrateDes.setEnabled(enabled);
    }

    private void loadSettings() {
        // Saved values are pushed into the switches before setListeners runs, so these calls reach
        // no listener of this fragment and save nothing.
        notifyOnOffLayout.setVisibility(View.VISIBLE);
        notifyToggle.setChecked(settings.isNotifyEnabled());
        previewMsgToggle.setChecked(settings.isPreviewMessageEnabled());
        quickReplyToggle.setChecked(settings.isQuickReplyEnabled());
        quickReplyUnlockToggle.setChecked(settings.isQuickReplyUnlockEnabled());
        notifyNewUserToggle.setChecked(settings.isNotifyNewUserEnabled());
        ringtoneToggle.setChecked(settings.isRingtoneEnabled());
        vibrateToggle.setChecked(settings.isVibrateEnabled());
        // Quick-reply state is applied after the notification state, so the quick-reply rows end
        // with the values chosen by the preview and quick-reply settings.
        updateNotificationState();
        updateQuickReplyState();
    }

    /**
     * Quick reply is usable only while message preview is on, and quick-reply-unlock only while
     * both are on; for example, preview on with quick reply off leaves quick reply enabled but
     * unlock disabled.
     */
    private void updateQuickReplyState() {
        if (settings.isPreviewMessageEnabled()) {
            quickReplyLayout.setEnabled(true);
            quickReplyToggle.setEnabled(true);
            tvTitleQuickReply.setEnabled(true);
            tvQuickReplyDescription.setEnabled(true);
            if (settings.isQuickReplyEnabled()) {
                quickReplyUnlockLayout.setEnabled(true);
                quickReplyUnlockToggle.setEnabled(true);
                tvQuickReplyUnlock.setEnabled(true);
                tvQuickReplyUnlockDes.setEnabled(true);
            } else {
                quickReplyUnlockLayout.setEnabled(false);
                quickReplyUnlockToggle.setEnabled(false);
                tvQuickReplyUnlock.setEnabled(false);
                tvQuickReplyUnlockDes.setEnabled(false);
            }
        } else {
            quickReplyLayout.setEnabled(false);
            quickReplyUnlockLayout.setEnabled(false);
            quickReplyToggle.setEnabled(false);
            tvTitleQuickReply.setEnabled(false);
            tvQuickReplyDescription.setEnabled(false);
            quickReplyUnlockLayout.setEnabled(false);
            quickReplyUnlockToggle.setEnabled(false);
            tvQuickReplyUnlock.setEnabled(false);
            tvQuickReplyUnlockDes.setEnabled(false);
        }
    }


    private void updateNotificationState() {
        // Options are enabled only when both the app setting and the system permission allow
        // notifications. When only the app setting is off, the description shows until when it
        // stays off; when the system blocks notifications, the description is hidden and the label
        // still reads off.
        if (settings.isNotifyEnabled()
                && NotificationManagerCompat.from(app).areNotificationsEnabled()) {
            setItemsEnabled(true);
            tvNotificationOnOff.setText(resources.getString(R.string.setting_on_notify));
            tvNotificationDes.setVisibility(View.GONE);
        } else {
            setItemsEnabled(false);
            if (NotificationManagerCompat.from(app).areNotificationsEnabled()) {
                tvNotificationDes.setVisibility(View.VISIBLE);
                String settingTime = formatNotifyTime(settings.getNotifyOffUntil(), System.currentTimeMillis(), resources);
                tvNotificationDes.setText(settingTime);
                tvNotificationOnOff.setText(resources.getString(R.string.setting_off_noti));
            } else {
                tvNotificationDes.setVisibility(View.GONE);
                tvNotificationOnOff.setText(resources.getString(R.string.setting_off_noti));
            }
        }
    }

    private void bindViews(View rootView) {
        LinearLayoutCompat layoutDetailNotify = rootView.findViewById(R.id.layout_setting_detail_notify);

        notifyOnOffLayout = rootView.findViewById(R.id.setting_on_off_notify);
        previewMsgLayout = rootView.findViewById(R.id.setting_preview_msg);
        quickReplyLayout = rootView.findViewById(R.id.setting_quick_reply);
        quickReplyUnlockLayout = rootView.findViewById(R.id.setting_quick_reply_unlock);
        notifyNewUserLayout = rootView.findViewById(R.id.setting_notify_new_user);
        ringtoneLayout = rootView.findViewById(R.id.setting_ringtone_new_message);
        vibrateLayout = rootView.findViewById(R.id.setting_on_vibrate);

        notifyToggle = rootView.findViewById(R.id.setting_on_off_notify_toggle);
        previewMsgToggle = rootView.findViewById(R.id.setting_preview_msg_toggle);
        quickReplyToggle = rootView.findViewById(R.id.setting_quick_reply_toggle);
        quickReplyUnlockToggle = rootView.findViewById(R.id.setting_quick_reply_unlock_toggle);
        notifyNewUserToggle = rootView.findViewById(R.id.setting_notify_new_user_toggle);
        ringtoneToggle = rootView.findViewById(R.id.setting_ringtone_new_message_toggle);
        vibrateToggle = rootView.findViewById(R.id.setting_on_vibrate_toggle);
        // Called right after the lookups, because loadSettings dereferences every row and switch
        // field.
        loadSettings();
    }

    /**
     * Format thời gian hiển thị trong setting notification
     * Lưu ý: notifyTimeMs là thời gian tắt thông báo
     * currentTimeMs là thời gian hiện tại
     */
    public static String formatNotifyTime(long notifyTimeMs, long currentTimeMs, Resources res) {
        // The formatters and calendars use the device's default locale and time zone, so the text
        // follows the phone's clock settings.
        SimpleDateFormat tFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dFormat = new SimpleDateFormat("dd/MM");
        SimpleDateFormat otherFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currentTimeMs);
        Calendar notifyTime = Calendar.getInstance();
        notifyTime.setTimeInMillis(notifyTimeMs);
        // Day of year is compared only inside the same year and month, where its difference equals
        // the difference in day of month.
        int nowDay = now.get(Calendar.DAY_OF_YEAR);
        int notifyDay = notifyTime.get(Calendar.DAY_OF_YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int notifyMonth = notifyTime.get(Calendar.MONTH);
        int nowYear = now.get(Calendar.YEAR);
        int notifyYear = notifyTime.get(Calendar.YEAR);


        String des;
        // Same day gives only HH:mm in the in-day string, and exactly one day later in the same
        // month gives HH:mm in the tomorrow string. Any other day in the same year adds dd/MM, and
        // another year adds dd/MM/yyyy.
        if (notifyYear == nowYear) {
            if (notifyMonth == nowMonth) {
                if (notifyDay == nowDay) {//cung ngay
                    des = res.getString(R.string.setting_off_time_until_inday, tFormat.format(notifyTimeMs));
                } else {
                    int distance = notifyDay - nowDay;
                    // Example: now on day 70 and the off-until time on day 71 of the same month
                    // gives distance 1 and the tomorrow text. If that next day starts a new month,
                    // the month test fails first and the date form is used; an earlier day in the
                    // month gives a negative distance and also takes the date form.
                    if (distance == 1) {//ngay mai
                        des = res.getString(R.string.setting_off_time_until_tomorrow, tFormat.format(notifyTimeMs));
                    } else {//xa hon
                        des = res.getString(R.string.setting_off_time_until_inday, tFormat.format(notifyTimeMs) + ", " + dFormat.format(notifyTimeMs));
                    }
                }
            } else {//khac thang
                des = res.getString(R.string.setting_off_time_until_inday, tFormat.format(notifyTimeMs) + ", " + dFormat.format(notifyTimeMs));
            }
        } else {//khac nam
            des = res.getString(R.string.setting_off_time_until_inday, tFormat.format(notifyTimeMs) + ", " + otherFormat.format(notifyTimeMs));
        }
        return des;
    }

    public static SettingNotificationFragment newInstance() {
        return new SettingNotificationFragment();
    }

    private void saveNewUserSetting() {
        boolean isChecked = notifyNewUserToggle.isChecked();
        settings.setNotifyNewUserEnabled(isChecked);
    }

    private void enableNotifications() {
        // The listener is detached while the switch is set, so the change does not re-enter
        // onNotifyToggleChanged and open the duration dialog or system settings; the saved values
        // match those the switch handler stores when enabling.
        notifyToggle.setOnCheckedChangeListener(null);
        notifyToggle.setChecked(true);
        notifyToggle.setOnCheckedChangeListener(this);
        settings.setNotifyEnabled(true, -1);
        updateNotificationState();
    }

    private void onNotifyToggleChanged() {
        // While the system blocks notifications, the app's system details page opens and the saved
        // setting is left unchanged; only if opening it fails does the handler go on to treat the
        // switch change normally.
        if (!NotificationManagerCompat.from(app).areNotificationsEnabled()) {
            try {
                Intent intent  = new Intent();
                // Targets the app's own system details screen by package name, where notification
                // permission can be changed.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", settingActivity.getPackageName(), null));
                startActivity(intent);
                return;
            } catch (Exception e) {
                Logger.d(TAG, "Exception", e);
                if (settingActivity != null)
                    settingActivity.showErrorRes(R.string.e601_error_but_undefined);
            }
        }
        boolean isChecked = notifyToggle.isChecked();

        // Switching off asks how long to stay off; since the dialog cannot be dismissed by back or
        // an outside tap, the user must choose inside it.
        if (!isChecked) {//muon tat
            RadioSelectDialog dialog = RadioSelectDialog.newInstanceWithCancel(2,
                    -1, R.string.setting_off_notify, R.string.cancel_dialog_notifi);
            dialog.setListener(new BaseDialog.Listener() {
                @Override
                public void onCancel() {
                    // Cancelling puts the switch back on without firing this handler again, and
                    // the saved setting stays as it was.
                    notifyToggle.setOnCheckedChangeListener(null);
                    notifyToggle.setChecked(true);
                    notifyToggle.setOnCheckedChangeListener(SettingNotificationFragment.this);
                }

                @Override
                public void onOptionSelected(int position) {
                    // Only positions 0 to 3 are acted on: the choice is saved with notifications
                    // off, the rows are disabled, and a positive delay for that choice schedules
                    // background work with it. Other positions change nothing.
                    if (position >= 0 && position < 4) {
                        settings.setNotifyEnabled(false, position);
                        updateNotificationState();
                        long timeDelay = settings.getNotifyOffDelay(position);
                        if (timeDelay > 0) {
                            SettingWorkManager.scheduleSettingNotiWork(timeDelay);
                        }
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show(getChildFragmentManager(), "Dialog radio select ");
        } else {
            // Switching on saves at once, with no dialog.
            settings.setNotifyEnabled(true, -1);
            updateNotificationState();
        }
    }

    private void onRingtoneToggleChanged() {
        boolean isChecked = ringtoneToggle.isChecked();
        settings.setRingtoneEnabled(isChecked);
        // Ringtone and vibrate changes also make the app reload its notification settings after
        // saving; the other options are only saved.
        app.reloadNotificationSettings();
    }

    private void onPreviewToggleChanged() {
        boolean isChecked = previewMsgToggle.isChecked();
        settings.setPreviewMessageEnabled(isChecked);
        // Preview decides whether the quick-reply rows are usable, so their state is recomputed
        // after saving.
        updateQuickReplyState();
    }

    private void onQuickReplyToggleChanged() {
        boolean isChecked = quickReplyToggle.isChecked();
        settings.setQuickReplyEnabled(isChecked);
        // Quick reply decides whether the unlock row is usable.
        updateQuickReplyState();
    }

    private void onVibrateToggleChanged() {
        boolean isChecked = vibrateToggle.isChecked();
        settings.setVibrateEnabled(isChecked);
        app.reloadNotificationSettings();
    }

    /**
     * Runs after loadSettings, so the initial values trigger no saves; row clicks and switch
     * changes both come back to this fragment.
     */
    private void setListeners() {
        notifyOnOffLayout.setOnClickListener(this);
        previewMsgLayout.setOnClickListener(this);
        quickReplyLayout.setOnClickListener(this);
        quickReplyUnlockLayout.setOnClickListener(this);
        notifyNewUserLayout.setOnClickListener(this);
        ringtoneLayout.setOnClickListener(this);
        vibrateLayout.setOnClickListener(this);

        notifyToggle.setOnCheckedChangeListener(this);
        vibrateToggle.setOnCheckedChangeListener(this);
        ringtoneToggle.setOnCheckedChangeListener(this);
        quickReplyToggle.setOnCheckedChangeListener(this);
        quickReplyUnlockToggle.setOnCheckedChangeListener(this);
        notifyNewUserToggle.setOnCheckedChangeListener(this);
        previewMsgToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        // Dispatches by switch id; the unlock option is saved straight from the callback argument,
        // while the other handlers read their switch's current state.
        switch (buttonView.getId()) {
            case R.id.setting_on_off_notify_toggle: {
                onNotifyToggleChanged();
                break;
            }
            case R.id.setting_on_vibrate_toggle: {
                onVibrateToggleChanged();
                break;
            }
            case R.id.setting_ringtone_new_message_toggle: {
                onRingtoneToggleChanged();
                break;
            }
            case R.id.setting_preview_msg_toggle: {
                onPreviewToggleChanged();
                break;
            }
            case R.id.setting_quick_reply_toggle: {
                onQuickReplyToggleChanged();
                break;
            }
            case R.id.setting_quick_reply_unlock_toggle: {
                settings.setQuickReplyUnlockEnabled(isChecked);
                break;
            }
            case R.id.setting_notify_new_user_toggle: {
                saveNewUserSetting();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Settings and resources are taken here, before the fragment's view exists, because
        // bindViews and the state updates read them.
        settings = AppSettings.getInstance(app);
        resources = settingActivity.getResources();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_preview_msg: {
                // A row click only flips its switch; saving then happens through onCheckedChanged.
                previewMsgToggle.setChecked(!previewMsgToggle.isChecked());
                break;
            }
            case R.id.setting_quick_reply: {
                quickReplyToggle.setChecked(!quickReplyToggle.isChecked());
                break;
            }
            case R.id.setting_quick_reply_unlock: {
                quickReplyUnlockToggle.setChecked(!quickReplyUnlockToggle.isChecked());
                break;
            }
            case R.id.setting_notify_new_user: {
                notifyNewUserToggle.setChecked(!notifyNewUserToggle.isChecked());
                break;
            }
            case R.id.setting_ringtone_new_message: {
                ringtoneToggle.setChecked(!ringtoneToggle.isChecked());
                break;
            }
            case R.id.setting_on_vibrate: {
                vibrateToggle.setChecked(!vibrateToggle.isChecked());
                break;
            }
            case R.id.setting_on_off_notify: {
                notifyToggle.setChecked(!notifyToggle.isChecked());
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume so that permission changes made outside the app, such as in
        // the page opened by onNotifyToggleChanged, show up on return.
        updateNotificationState();
        updateQuickReplyState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingNotiEvent(NotifySettingEvent event) {
        // Only enabling events act, and a disabled event is ignored; ThreadMode.MAIN delivers it
        // on the main thread, where views may be touched.
        if (event.isEnabled()) {
            enableNotifications();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events arrive only while the fragment is started.
        // It also schedules the settings work with the pending delay stored in AppSettings.
        EventBus.getDefault().register(this);
        SettingWorkManager.scheduleSettingNotiWork(AppSettings.getInstance(app).getPendingNotifyDelay());
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void setupView(View rootView) {
        // bindViews must run before setListeners, which dereferences the fields it assigns.
        bindViews(rootView);
        setTitle(R.string.notification);
        setListeners();
    }

    @Override
    public String getScreenName() {
        return "Notification setting fragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notification_setting_v5;
    }

    /**
     * EventBus payload saying whether notifications should be turned on; this fragment reacts only
     * to true.
     */
    public static class NotifySettingEvent {
        boolean enabled;

        public NotifySettingEvent(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
