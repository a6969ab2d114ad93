/*
 * Decides whether to show an in-app free-SMS popup when the user opens a chat thread. It asks the
 * server, then applies local limits stored as timestamps in shared preferences.
 * checkAndShowFreeSmsPopup filters on the account and the contact, and requestFreeSmsCheck sends a
 * signed GET whose parsed fields come back through FreeSmsCallback. Response type 1 leads to a
 * register popup followed by a fake MO confirmation, type 2 to an information dialog, and type 3
 * only records a time. That time holds off further checks for official contacts for one hour. One
 * process-wide instance shares the preferences file across all threads.
 */
package com.jalrolix.mocha.helper.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.listener.ItemViewListener;
import app.util.Logger;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.restful.StringRequest;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;

import org.json.JSONObject;

/**
 * Singleton: every caller shares the same preferences and application reference, so the
 * once-per-day and once-per-hour limits apply app-wide rather than per screen.
 */
public class InAppSmsHelper {
    private static final String TAG = "e";
    private static            InAppSmsHelper instance;
    private ApplicationController appController;
    private SharedPreferences     preferences;

    private InAppSmsHelper(ApplicationController appController) {
        this.appController = appController;
        // This private preferences file stores two millisecond timestamps: PREF_INAPP_LAST_FAKE_OA
        // and PREF_INAPP_LAST_SHOW_POPUP. A missing key is read as -1, meaning never stored.
        this.preferences = appController.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two concurrent first calls cannot create two instances. The app passed
     * on any later call is ignored, because the instance already holds the first one.
     */
    public static synchronized InAppSmsHelper getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new InAppSmsHelper(app);
        }
        return instance;
    }

    public void cancelFreeSmsCheck() {
        // Cancels by tag any check still in flight, so a stale result for a thread the user has
        // left does not reach the popup logic.
        VolleyHelper.getInstance(appController).cancelPendingRequests("TAG_REQUEST_CHECK_SMS");
    }

    /**
     * Entry point when a thread is opened. It runs a chain of local guards, then one network
     * check, and the server's type and remain fields decide which popup, if any, is shown on the
     * given activity.
     */
    public void checkAndShowFreeSmsPopup(
            final FragmentManager fm, final BaseSlidingFragmentActivity activity, final String threadMessageId) {
        //neu la tai khoan chua dang ky vip va la so vt va co so dien thoai hop le
        if (!appController.getAccountBusinessSafe().isVip() && appController
                .getAccountBusinessSafe().isVnAccount() && appController
                .getAccountBusinessSafe().isOperatorPhone()) {

        } else {
            // The method continues only for an account that is not VIP, is a VN account and has an
            // operator phone. Any other account returns here without a request.
            return;
        }
        // neu thong tin tai khoan chưa dc cho phep hien thi ban tin thi
        if (!appController.getSettingBusiness().isInAppEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(threadMessageId)) {
            return;
        }
        // The thread id is looked up as a phone number. A thread with no matching contact gets no
        // check at all.
        Contact contact = appController.getContactBusiness().getContactByNumber(threadMessageId);
        if (contact == null) {
            return;
        }
        String number = contact.getNumber();
        // đối với OA, mỗi tiếng được call 1 lần ( tức sau 1 tiếng khi click vào box chát này )
        if (contact.isOfficial()) {
            // Only official contacts are throttled here. Ordinary contacts are checked every time
            // the thread is opened.
            long timeLastFakeOA = preferences.getLong("PREF_INAPP_LAST_FAKE_OA", -1);
            // nếu đã lưu thời gian fake
            if (timeLastFakeOA != -1) {
                // hoi lai sau 1 gio
                boolean isInEnableDuration = TimeUtils.isWithin(timeLastFakeOA, 1000 * 60 * 60);
                // The window is one hour (1000 * 60 * 60 = 3,600,000 ms). For example, with a fake
                // recorded at 10:00, opening at 10:40 returns here and opening at 11:05 sends a
                // request.
                if (isInEnableDuration) {
                    return;
                }
            }
        }
        requestFreeSmsCheck(threadMessageId, number, new FreeSmsCallback() {
            @Override
            public void onResult(int type, int remain, String content, String confirm,
                                 String fakeMo) {

                // Type 3 stores the time for whatever contact was checked, but the stored time is
                // read back only on the official-contact path above.
                if (type == 3) {
                    // luu lai fake de di dung lan sau
                    preferences.edit().putLong("PREF_INAPP_LAST_FAKE_OA", TimeUtils.now()).apply();
                } else if (type == 1) {
                    // All three strings are needed: content fills the first popup, and confirm and
                    // fakeMo fill the confirmation step that follows.
                    if (TextUtils.isEmpty(content) || TextUtils.isEmpty(confirm) || TextUtils.isEmpty(fakeMo)) {
                        Logger.debug(TAG, "checkInAppFreeSms error: TextUtils.isEmpty(content) || TextUtils.isEmpty(confirm) || TextUtils.isEmpty(fake_mo_cmd)");
                        return;
                    }
                    // neu tai khoan co mua va con tin
                    if (remain > 0) {
                        // neu trong ngay chua show popup -> show
                        long lastShowTime = preferences.getLong("PREF_INAPP_LAST_SHOW_POPUP", -1);
                        // The popup is shown at most once per calendar day when messages remain.
                        // The key is shared with the type 2 branch, so a close-only popup shown
                        // today also suppresses a register popup today.
                        boolean isShow = lastShowTime == -1 || !TimeUtils.isToday(lastShowTime);
                        if (isShow) {
                            preferences.edit().putLong("PREF_INAPP_LAST_SHOW_POPUP", TimeUtils.now()).apply();
                            showRegisterPopup(fm, activity, content, confirm, fakeMo);
                        }
                    }
                    // neu du tin nhan -> show lun
                    else if (remain == 0) {
                        // When remain is exactly 0, the popup is shown on every check and no
                        // timestamp is written. A negative remain, including the -1 default when
                        // sms_remain is absent, shows nothing.
                        showRegisterPopup(fm, activity, content, confirm, fakeMo);
                    }
                } else if (type == 2) {
                    // Type 2 shows only text with a close action, so content is its only required
                    // field.
                    if (TextUtils.isEmpty(content)) {
                        Logger.debug(TAG, "checkInAppFreeSms error: TextUtils.isEmpty(content)");
                        return;
                    }
                    // neu tai khoan co mua va con tin
                    if (remain > 0) {
                        // neu trong ngay chua show popup -> show
                        long lastShowTime = preferences.getLong("PREF_INAPP_LAST_SHOW_POPUP", -1);
                        boolean isShow = lastShowTime == -1 || !TimeUtils.isToday(lastShowTime);
                        if (isShow) {
                            preferences.edit().putLong("PREF_INAPP_LAST_SHOW_POPUP", TimeUtils.now()).apply();
                            showCloseOnlyPopup(activity, content);
                        }
                    }
                    // neu du tin nhan -> show lun
                    else if (remain == 0) {
                        showCloseOnlyPopup(activity, content);
                    }
                }
            }
        });
    }

    /**
     * Builds and queues the signed GET for one thread, then parses the reply into the callback's
     * five arguments.
     */
    private void requestFreeSmsCheck(String threadMessageId, String number, final FreeSmsCallback callback) {
        // Cancelling first keeps at most one check in flight under this tag, so only the latest
        // thread's result is delivered.
        this.cancelFreeSmsCheck();
        String myNumber = appController.getAccountBusinessSafe().getUserJid();
        String secret = appController.getAccountBusinessSafe().getUserSecret();
        long now = System.currentTimeMillis();
        // The concatenation order and the millisecond timestamp must match what the server
        // recomputes. The same `now` is also sent in the URL so the server can rebuild this
        // string.
        String raw = myNumber + threadMessageId + number + secret + now;
        String security = SecurityHelper.hash(SecurityHelper.generateSecurity(appController, raw, secret));
        String url = DomainManager.getInstance(appController).getFileUrl(AppConstants.UrlKey.INAPP_CHECK_FREE_SMS);
        // The URL template's placeholders are filled in this order: hashed own jid, hashed thread
        // id, hashed contact number, timestamp and signature.
        url = String.format(url, SecurityHelper.hash(myNumber), SecurityHelper.hash(threadMessageId), SecurityHelper.hash(number), String.valueOf(now), security);

        Logger.debug(TAG, "checkInAppFreeSms url:" + url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Logger.info(TAG, "response" + response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            int code;
                            // A reply without a code becomes -1. Like any code other than 200, it
                            // is only logged and the callback never runs.
                            if (jObj.has("code")) {
                                code = jObj.getInt("code");
                            } else code = -1;
                            if (code == 200) {

                                // Missing fields fall back to -1 or null. A missing type therefore
                                // matches none of the branches in the callback.
                                int remain = jObj.optInt("sms_remain", -1);
                                int type = jObj.optInt("type", -1);
                                String content = jObj.optString("popup_content", null);
                                String confirm = jObj.optString("popup_confirm", null);
                                String fake_mo_cmd = jObj.optString("fake_mo_cmd", null);
                                callback.onResult(type, remain, content, confirm, fake_mo_cmd);
                            } else
                                Logger.debug(TAG, "checkInAppFreeSms error: " + code);
                        } catch (Exception e) {
                            // A body that is not valid JSON, or an exception thrown inside the
                            // callback, ends up here. It is logged and nothing is shown.
                            Logger.error(TAG, "Exception", e);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, so the user sees no popup and no error.
                Logger.error(TAG, "VolleyError", error);
            }
        });
        VolleyHelper.getInstance(appController).addRequest(request, "TAG_REQUEST_CHECK_SMS", false);
    }

    /**
     * The first step of the register flow: an alert showing the server text with Register and
     * Cancel buttons. Choosing the button with id 100 opens the confirmation dialog.
     */
    private void showRegisterPopup(FragmentManager fm, final BaseSlidingFragmentActivity activity,
                                   String content, String confirm, String fakeMo) {
        appController.logSelectContent(R.string.ga_category_inapp,
                R.string.ga_action_interaction,
                R.string.ga_label_inapp_show_popup_register);

        // Packing confirm and fakeMo into the dialog's data lets the listener receive them back
        // through its object argument.
        final PopupData data = new PopupData(confirm, fakeMo);
        Resources resource = appController.getResources();
        String confirmTitle = resource.getString(R.string.register);
        String deleteTitle = resource.getString(R.string.cancel);
        ItemViewListener listener = new ItemViewListener() {
            @Override
            public void onViewItemSelected(View view, Object object, int id) {
                // 100 is the id passed to showAlertDialog below. The listener acts only on that
                // id, so other selections do nothing.
                if (id == 100) {
                    PopupData popupData = (PopupData) object;
                    showConfirmPopup(
                            activity,
                            popupData.getMessage(),
                            popupData.getCommand());
                }
            }
        };
        PopupManager.getInstance().showAlertDialog(
                activity, null, content, confirmTitle, deleteTitle,
                listener, data, 100);
    }

    /**
     * Through its crossed assignments, getMessage returns the first constructor argument (confirm)
     * and getCommand returns the second (fakeMo). The call sites rely on that result.
     */
    private class PopupData {
        private String command;
        private String message;

        public PopupData(String message, String command) {
            this.command = message;
            this.message = command;
        }

        public String getCommand() {
            return message;
        }

        public String getMessage() {
            return command;
        }
    }

    /**
     * The second step of the register flow. It shows the confirm text, and on OK it hands the
     * command to ReportHelper with the source label "popup_in_app".
     */
    private void showConfirmPopup(final BaseSlidingFragmentActivity activity, String confirm, String command) {
        Resources resource = activity.getResources();
        ConfirmDialog alertDialog = new ConfirmDialog(activity, true);
        alertDialog.setTitleText(null);
        alertDialog.setMessage(confirm);
        alertDialog.setNegativeText(resource.getString(R.string.cancel));
        alertDialog.setPositiveText(resource.getString(R.string.ok));
        // The command travels as the dialog's data and comes back as the value argument of the
        // positive callback.
        alertDialog.setData(command);
        alertDialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object value) {
                appController.logSelectContent(R.string.ga_category_inapp,
                        R.string.ga_action_interaction,
                        R.string.ga_label_inapp_click_ok);
                String command = (String) value;
                ReportHelper.showConfirmFakemo(appController, activity, null, command, "popup_in_app");
            }
        });
        alertDialog.show();
    }

    /**
     * Logs an analytics event, then shows content in the activity's info dialog with no extra
     * action.
     */
    private void showCloseOnlyPopup(BaseSlidingFragmentActivity activity, String content) {
        appController.logSelectContent(R.string.ga_category_inapp,
                R.string.ga_action_interaction,
                R.string.ga_label_inapp_show_popup_close);
        activity.showInfoDialog(content, null);
    }


    /**
     * Receives the parsed check result. type selects the popup (1, 2 or 3), and remain is the
     * remaining SMS count, or -1 when the server omits it.
     */
    public interface FreeSmsCallback {
        void onResult(int type, int remain, String content, String confirm, String fakeMo);
    }


}
