/*
 * A single shared instance shows the app's dialogs and popups: context menus for phone numbers,
 * email addresses and URLs, confirm, alert and update dialogs, and three reusable anchored popups
 * for chat options, menus and cards. getInstance creates that instance lazily. setContext must run
 * before any method that reads context, and setActivity and clearActivity track the activity that
 * showConfirmDialogIfNeeded compares against the top activity. For an unknown valid number, a
 * phone menu is built only after a SocialApi lookup, with a loading dialog shown until the
 * callback arrives. loadPopupIntro sends a signed GET request through Volley and passes the raw
 * response to an HttpCallback.
 */
package com.jalrolix.mocha.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.activity.QuickMissCallActivity;
import com.jalrolix.mocha.activity.QuickReplyActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.helper.api.SocialApi;
import com.jalrolix.mocha.restful.ResfulString;
import com.jalrolix.mocha.restful.StringRequest;
import com.jalrolix.mocha.ui.CardPopup;
import com.jalrolix.mocha.ui.MenuListDialog;
import com.jalrolix.mocha.ui.MenuPopup;
import com.jalrolix.mocha.ui.MessageDialog;
import com.jalrolix.mocha.ui.chatviews.BottomChatOptionPopup;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DismissListener;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;

import app.chat.AppStateManager;
import app.game.iq.http.HttpCallback;
import app.listener.EnabledListener;
import app.listener.ItemViewListener;
import app.util.Logger;

import java.util.ArrayList;

public class PopupManager {
    private static final String TAG = "l0";
    /**
     * The activity registered by setActivity. The confirm dialog appears only when this activity
     * is on top. The singleton holds it across activity lifetimes, so clearActivity must drop it
     * when that activity goes away.
     */
    private BaseSlidingFragmentActivity activity;
    /**
     * Read without a null check by showConfirmDialogIfNeeded, showPhoneMenu, showMenuPopup and
     * showCardPopup. The first two cast its application context to ApplicationController.
     */
    private Context context;
    private static PopupManager instance;
    /**
     * The three popups are kept between calls so that a repeated show toggles them. The dismiss
     * methods drop the reference, so the next show creates a new popup with the new anchor and
     * listeners.
     */
    private BottomChatOptionPopup chatPopup;
    private MenuPopup menuPopup;
    private CardPopup cardPopup;
    private PopupManager() {
        Logger.log(TAG, "Creator!!");
    }

    static String getTag(){
        return TAG;
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static PopupManager getInstance() {
        if (null == instance) {
            synchronized (PopupManager.class) {
                if (null == instance) {
                    instance = new PopupManager();
                }
            }
        }
        return instance;
    }
    /**
     * Builds the menu for a phone number. Call items are inserted at index 0 so they lead the
     * list, and copy plus view-detail or add-contact always come last. Chat and call items carry
     * friendMsisdn, while copy and add-contact carry the shown text. Example: for an app user with
     * free calls enabled and call-in hidden, chat gives [chat], then [out, chat], then [free, out,
     * chat], then copy and the contact item.
     */
    private ArrayList<MenuItem> buildContactMenuItems(ApplicationController mApplication, String content, Contact contact,
                                                      boolean isStranger, String friendMsisdn) {
        boolean is_hide_call_in = mApplication.getAccountBusinessSafe().isHideCallIn();
        ArrayList<MenuItem> items = new ArrayList<>();
        MenuItem itemCopy =
                new MenuItem(mApplication.getString(R.string.copy), -1, content, 102);

        MenuItem itemAddContact =
                new MenuItem(mApplication.getString(R.string.add_contact), -1, content, 107);

        MenuItem itemFreeChat =
                new MenuItem(mApplication.getString(R.string.free_chat), -1, friendMsisdn, 109);

        MenuItem itemCallOption =
                new MenuItem(mApplication.getString(R.string.call), -1, friendMsisdn, 228);

        MenuItem itemCallOptionFree =
                new MenuItem(mApplication.getString(R.string.call_option_free), -1, friendMsisdn, 237);

        MenuItem itemCallOptionOut =
                new MenuItem(mApplication.getString(R.string.call_option_out), -1, friendMsisdn, 238);

        // A number flagged as a stranger or belonging to an app-user contact always gets free
        // chat. Its call items depend on whether free calls are enabled.
        if (isStranger || (contact != null && contact.isAppUser())) {
            items.add(itemFreeChat);
            if (mApplication.getAccountBusinessSafe().isFreeCallEnabled()) {
                if (is_hide_call_in) {
                    items.add(0, itemCallOptionOut);
                    items.add(0, itemCallOptionFree);
                } else {
                    items.add(0, itemCallOptionFree);
                }
            } else {
                if (is_hide_call_in) {
                    items.add(0, itemCallOptionOut);
                } else {
                    items.add(0, itemCallOption);
                }
            }
        } else {
            // Other numbers get free chat only when the setting allows it and either the contact
            // is in a room or the stranger lookup says the number is registered. They never get
            // the free-call item.
            if (mApplication.getAccountBusinessSafe().isShowFreeChat()) {
                if (contact != null && contact.isInRoom()) {
                    items.add(itemFreeChat);
                } else {
                    StrangerInfo phoneInfo = mApplication.getContactBusiness().getStrangerInfo(friendMsisdn);
                    if (phoneInfo != null && phoneInfo.isRegistered()) {
                        items.add(itemFreeChat);
                    }
                }
            }
            if (is_hide_call_in) {
                items.add(0, itemCallOptionOut);
            } else {
                items.add(0, itemCallOption);
            }
        }

        items.add(itemCopy);
        if (contact != null) {
            MenuItem itemViewContactDetail =
                    new MenuItem(mApplication.getString(R.string.view_contact_detail), -1, contact, 106);
            items.add(itemViewContactDetail);
        } else {
            items.add(itemAddContact);
        }
        return items;
    }

    /**
     * messageType 2 adds send-mail, and 3 adds view-URL plus optional share items. Any other type
     * yields only the copy item.
     */
    private ArrayList<MenuItem> buildUrlMenuItems(ApplicationController mApplication, String content, int messageType) {
        ArrayList<MenuItem> items = new ArrayList<>();

        MenuItem itemCopy =
                new MenuItem(mApplication.getString(R.string.copy), -1, content, 102);
        items.add(itemCopy);

        if (messageType == 2) {
            //email
            MenuItem itemSendMail =
                    new MenuItem(mApplication.getString(R.string.send_mail), -1, content, 104);
            items.add(itemSendMail);
        } else if (messageType == 3) {
            //url
            MenuItem itemViewUrl =
                    new MenuItem(mApplication.getString(R.string.view_url), -1, content, 105);
            items.add(itemViewUrl);
            if (mApplication.getSettingBusiness().isOnMediaShareEnabled()) {

                MenuItem itemOnMediaUrl =
                        new MenuItem(mApplication.getString(R.string.onmedia_share_from_url), -1, content, 127);
                items.add(itemOnMediaUrl);
            }
            // Offered only for URLs that TextHelper recognises as shareable video links.
            if (TextHelper.getInstance().isShareableVideoUrl(content)) {

                MenuItem itemUploadUrl =
                        new MenuItem(mApplication.getString(R.string.share_sieu_hai), -1, content, 145);
                items.add(itemUploadUrl);

            }
        }
        return items;
    }

    /**
     * Returns true only when it has shown the dialog. The conditions are: a registered activity
     * that is the top activity, a top activity that is neither the quick-reply nor the missed-call
     * screen, dialog config disabled, confirm enabled, and the account not busy, not paused and
     * active. In every other case it returns false without showing anything.
     */
    public boolean showConfirmDialogIfNeeded(String title, String message, Object data, ValueCallback3<Object> positiveCallback) {

        AppStateManager accountBusiness = ((ApplicationController) context.getApplicationContext()).getAccountBusiness();

        String topActivity = accountBusiness.getTopActivityName();
        boolean isConfirmDialogEnable = accountBusiness.isConfirmDialogEnabled();
        boolean isDialogConfigEnable = accountBusiness.isDialogConfigEnabled();
        if (activity != null
                && topActivity != null
                && !topActivity.equals(QuickReplyActivity.class.getCanonicalName())
                && !topActivity.equals(QuickMissCallActivity.class.getCanonicalName())) {
            if (topActivity.equals(activity.getClass().getName())) {
                if (!isDialogConfigEnable
                        && isConfirmDialogEnable
                        && !accountBusiness.isBusy()
                        && !accountBusiness.isPaused()) {
                    if (!accountBusiness.isActive()) {
                        return false;
                    }

                    String positiveText = context.getString(R.string.ok);
                    String negativeText = context.getString(R.string.cancel);
                    ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
                    confirmDialog.setTitleText(title);
                    confirmDialog.setMessage(message);
                    confirmDialog.setNegativeText(negativeText);
                    confirmDialog.setPositiveText(positiveText);
                    confirmDialog.setData(data);
                    confirmDialog.setPositiveCallback(positiveCallback);
                    confirmDialog.show();

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Always drops the reference, unlike hideChatPopup, so the next showChatPopup builds a new
     * popup with the new anchor and callbacks.
     */
    public void dismissChatPopup() {
        if (chatPopup!=null && chatPopup.isShowing()){
            chatPopup.dismiss();
            chatPopup = null;
        }else if (chatPopup!=null){
            chatPopup = null;
        }
    }

    public void dismissMenuPopup() {
        if (menuPopup!=null && menuPopup.isShowing()){
            menuPopup.dismiss();
            menuPopup = null;
        }else if (menuPopup!=null){
            menuPopup = null;
        }
    }

    public void dismissCardPopup() {
        if (cardPopup!=null && cardPopup.isShowing()){
            cardPopup.dismiss();
            cardPopup = null;
        }else if (cardPopup!=null){
            cardPopup = null;
        }
    }
    /**
     * Keeps the reference, so a later showChatPopup reuses this popup with its original anchor and
     * callbacks.
     */
    public void hideChatPopup() {
        if (chatPopup!=null && chatPopup.isShowing()){
            chatPopup.dismiss();
        }
    }

    public boolean isChatPopupShowing() {
        return chatPopup!=null && chatPopup.isShowing();
    }

    /**
     * Returns without calling httpCallback when the package is empty, the account is invalid, or
     * there is no current user. It also returns when the callback itself is null.
     */
    public void loadPopupIntro(ApplicationController mApp, String mPackage, HttpCallback httpCallback) {
        if (TextUtils.isEmpty(mPackage)) {
            return;
        }
        UserInfo2 userInfo = mApp.getAccountBusinessSafe().getCurrentUser();
        boolean isAccept = mApp.getAccountBusinessSafe().isValidAccount();
        if (!isAccept || userInfo == null || httpCallback == null) {
            return;
        }

        String urlCheckVersionNew = DomainManager.getInstance(mApp).getFileUrl(AppConstants.UrlKey.GET_POPUP_INTRO);
        // One timestamp read feeds both the query parameter and the signed string, so the two
        // always match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String msisdn = userInfo.getMsisdn();
        String platform = "Android";
        String revision = AppConstants.REVISION;
        String key = userInfo.getToken();
        ResfulString resful = new ResfulString(urlCheckVersionNew);
        resful.addParam("msisdn", userInfo.getMsisdn());
        resful.addParam("ref", mPackage);
        resful.addParam("clientType", platform);
        resful.addParam("revision", revision);
        resful.addParam("timestamp", timestamp);
        resful.addParam("appId", "mocha");
        resful.addParam("countryCode", mApp.getAccountBusinessSafe().getRegionCode());
        resful.addParam("languageCode", mApp.getAccountBusinessSafe().getLanguageCode());
        // The concatenation order (msisdn, package, platform, revision, token, timestamp) is part
        // of the signed input, so reordering it changes the security value even with identical
        // parameters. The token is used both in the data and as the key argument.
        String security = SecurityHelper.computeSecurityCode(mApp,
                msisdn + mPackage + platform + revision + key + timestamp, userInfo.getToken());
        resful.addParam("security", security);
        
        StringRequest getSuggestionsRequest
                = new StringRequest(com.android.volley.Request.Method.GET,
                resful.toString(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // If onSuccess throws, the exception becomes onFailure with a fixed
                        // "ERROR" message. One response can therefore reach both callbacks.
                        try {
                            httpCallback.onSuccess(response);
                        } catch (Exception e) {
                            httpCallback.onFailure("ERROR");
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                httpCallback.onFailure(volleyError.getMessage());
            }
        });

        Logger.log(TAG, "loadPopupIntro: "+resful.toString());
        // Tagged with TAG so requests from this class can be identified in the Volley queue.
        VolleyHelper.getInstance(mApp).addRequestToQueue(getSuggestionsRequest,TAG,false);
    }

    /**
     * Prefers contentUrl and falls back to url. When both are empty it shows an error instead of
     * opening. feed and its content must be non-null.
     */
    public void openOnMedia(BaseSlidingFragmentActivity activity, FeedModelOnMedia feed) {
        FeedContent feedContent = feed.getFeedContent();
        String url;
        if (!TextUtils.isEmpty(feedContent.getContentUrl())) {
            url = feedContent.getContentUrl();
        } else if (!TextUtils.isEmpty(feedContent.getUrl())) {
            url = feedContent.getUrl();
        } else {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            return;
        }
        Intent intent = new Intent(activity, OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 10);
        intent.putExtra("edit_feed", true);
        intent.putExtra("data", url);
        intent.putExtra("feeds_data", feed);
        activity.startActivity(intent);
    }


    /**
     * Clears only when the given activity is the registered one. An older activity finishing after
     * a newer one registered therefore leaves the newer reference in place.
     */
    public void clearActivity(BaseSlidingFragmentActivity ac) {
        if (activity == ac) {
            activity = null;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setActivity(BaseSlidingFragmentActivity acticity) {
        this.activity = acticity;
    }

    public void showMenuDialog(BaseSlidingFragmentActivity activity, String title, ArrayList<MenuItem> menuItems, ItemViewListener listener) {
        MenuListDialog dialog = new MenuListDialog(activity, title, menuItems, listener);
        dialog.show();
    }

    /**
     * urlType 1 treats phone as a phone number, and every other type goes to buildUrlMenuItems.
     * For a valid number that is neither the user's own nor a saved contact, the menu is shown
     * later from the SocialApi callback. Otherwise it is shown at once.
     */
    public void showPhoneMenu(BaseSlidingFragmentActivity activity, FragmentManager supportFragmentManager, String tag, String phone, int urlType, ItemViewListener listener) {
        ApplicationController app = (ApplicationController) context.getApplicationContext();
        if (urlType == 1) {
            Phonenumber.PhoneNumber phoneNumberProtocol = PhoneNumberHelper.getInstance().getPhoneNumberProtocol(app.getPhoneNumberUtil(), phone, app.getAccountBusinessSafe().getRegionCode());
            String mUserNumber = app.getAccountBusinessSafe().getUserNumber();
            Contact contact = app.getContactBusiness().getContactFromNumber(phone);
            if (!phone.equals(mUserNumber) && contact == null && PhoneNumberHelper.getInstance().isValidPhoneNumber(app.getPhoneNumberUtil(), phoneNumberProtocol)) {
                // The number is formatted as E164 and then passed through getRawNumber. The result
                // is the lookup key and the number placed on chat and call items.
                String friendJid = PhoneNumberHelper.getInstance().getRawNumber(app.getPhoneNumberUtil().format(phoneNumberProtocol, PhoneNumberUtil.PhoneNumberFormat.E164));
                activity.showLoadingDialogRes(null, R.string.waiting);
                ArrayList<String> listPhone = new ArrayList<>();
                listPhone.add(friendJid);
                SocialApi socialApi = SocialApi.getInstance(app);
                socialApi.getContactInfo(listPhone, new SocialApi.InfoNumberCallback() {
                    @Override
                    public void onError(int code) {
                        // The lookup may finish after the activity's state has changed.
                        // IllegalStateException from dismissing or showing is dropped, so a late
                        // error callback does not crash and no menu appears.
                        try {
                            activity.dismissLoadingDialog();
                            Logger.logError(getTag(),"Error get info: " + code);
                            ArrayList<MenuItem> menuItems = buildContactMenuItems(app, phone, null, false, friendJid);
                            MenuListDialog dialog = new MenuListDialog(activity, tag, menuItems, listener);
                            dialog.show();
                        } catch (IllegalStateException e) {
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Contact> listInfo) {
                        activity.dismissLoadingDialog();
                        // Only the first returned contact is checked. A null or empty list leaves
                        // isStranger false, so buildContactMenuItems falls back to the
                        // stranger-info lookup.
                        boolean isStranger = false;
                        if (listInfo != null && !listInfo.isEmpty()) {
                            Contact contact = listInfo.get(0);
                            isStranger = contact.isAppUser();
                        }
                        ArrayList<MenuItem> menuItems = buildContactMenuItems(app, phone, null, isStranger, friendJid);
                        MenuListDialog dialog = new MenuListDialog(activity, tag, menuItems, listener);
                        dialog.show();
                    }
                });
            } else {
                ArrayList<MenuItem> menuItems = new ArrayList<>();
                // Reaching this branch with a valid number other than the user's own means a saved
                // contact was found, so the menu offers its detail page. Own or invalid numbers
                // get only a copy item.
                if ((!phone.equals(mUserNumber)) && PhoneNumberHelper.getInstance().isValidPhoneNumber(app.getPhoneNumberUtil(), phoneNumberProtocol)) {
                    menuItems = buildContactMenuItems(app, phone, contact, false, phone);
                } else {
                    menuItems.add(new MenuItem(activity.getString(R.string.copy), -1, phone, 102));
                }
                MenuListDialog dialog = new MenuListDialog(activity, tag, menuItems, listener);
                dialog.show();
            }
        } else {
            ArrayList<MenuItem> menuItems = buildUrlMenuItems(app, phone, urlType);
            MenuListDialog dialog = new MenuListDialog(activity, tag, menuItems, listener);
            dialog.show();
        }
    }

    /**
     * Any exception from building or showing the dialog is logged and dropped, so the caller
     * cannot tell whether it appeared. The flag and full variants below behave the same way.
     */
    public void showAlertDialog(BaseSlidingFragmentActivity activity, String title, String msg, String positiveText, String negativeText, ItemViewListener listener, Object obj, int dialogType) {
    try {
            MessageDialog dialog = new MessageDialog(activity, title,msg, positiveText, negativeText, listener, obj, dialogType,0, true);
            dialog.show();
        } catch (Exception ex) {
            Logger.logException(TAG,"Exception", ex);
        }
    }
    public void showAlertDialogWithFlag(BaseSlidingFragmentActivity activity, String title, String msg, String positiveText, String negativeText, ItemViewListener listener, Object obj, int dialogType, boolean flagLyingActDialog) {
        try {
            MessageDialog dialog = new MessageDialog(activity, title, msg, positiveText, negativeText, listener, obj, dialogType, flagLyingActDialog);
            dialog.show();
        } catch (Exception ex) {
            Logger.logException(TAG,"Exception", ex);
        }
    }

    public void showAlertDialogFull(BaseSlidingFragmentActivity activity, String title, String msg, String positiveText, String negativeText, ItemViewListener listener, Object obj, int dialogType, boolean flagLyingActDialog, boolean isCancelAllowed, EnabledListener enabledListener) {
        try {
            MessageDialog dialog = new MessageDialog(activity, title, msg, positiveText, negativeText, listener, obj, dialogType, flagLyingActDialog, enabledListener, isCancelAllowed);
            dialog.show();
        } catch (Exception ex) {
            Logger.logException(TAG,"Exception", ex);
        }
    }

    /**
     * Uses fixed update, cancel and title strings, and passes path in the slot where the other
     * variants pass obj.
     */
    public void showUpdateDialog(BaseSlidingFragmentActivity activity, String msg, String path, ItemViewListener listener, int dialogType) {
        try {
            String title = activity.getString(R.string.title_update_app);
            String positiveText = activity.getString(R.string.update);
            String negativeText = activity.getString(R.string.cancel);
            MessageDialog dialog = new MessageDialog(activity, title, msg, positiveText, negativeText, listener, path, dialogType, true);
            dialog.show();
        } catch (Exception ex) {
            Logger.logException(TAG,"Exception", ex);
        }
    }

    /**
     * Acts as a toggle: a showing popup is dismissed, otherwise it is reconfigured and shown.
     * activity, anchorView, callback and onDismissListener are used only when a new popup is
     * created, until dismissChatPopup clears it. The other arguments are applied on every show.
     */
    public void showChatPopup(BaseSlidingFragmentActivity activity, View anchorView, int type, int threadID,
                              boolean isHiddenThread, int yOffset, boolean isStranger,
                              ValueCallback3<MenuItem> callback, DismissListener onDismissListener) {
        if (chatPopup == null){
            chatPopup = BottomChatOptionPopup.create(activity, anchorView,callback, onDismissListener);
        }
        if (chatPopup!=null&& chatPopup.isShowing()){
            chatPopup.dismiss();
        }else {
            chatPopup.setType(type);
            chatPopup.setThreadId(threadID);
            chatPopup.setDisableExtras(isHiddenThread);
            chatPopup.setHeightOffset(yOffset);
            chatPopup.show(isStranger);
        }

    }

    /**
     * The same toggle as showChatPopup, but listener and items are refreshed on each show. Only
     * the anchor stays fixed from creation.
     */
    public void showMenuPopup(View anchorView, ItemViewListener listener, ArrayList<MenuItem> menuItems) {
        if (menuPopup == null){
            menuPopup = MenuPopup.create(context,anchorView, listener, menuItems);
        }
        if (menuPopup!=null&& menuPopup.isShowing()){
            menuPopup.dismiss();
        }else {
            menuPopup.setListener(listener);
            menuPopup.setMenuItems(menuItems);
            menuPopup.show();
        }

    }
    /**
     * Toggles like the others. The anchor is fixed at creation, while num is passed each time the
     * popup is shown.
     */
    public void showCardPopup(View anchorView, String num) {
        if (cardPopup == null){
            cardPopup = CardPopup.create(context,anchorView);
        }
        if (cardPopup!=null&& cardPopup.isShowing()){
            cardPopup.dismiss();
        }else {
            cardPopup.showNumber(num);
        }

    }

    /**
     * Three actions a popup can trigger, each given the ThreadModel it acts on.
     */
    public interface PopupActionListener{
        void onPrimaryAction(ThreadModel threadModel);
        void onSecondaryAction(ThreadModel threadModel);
        void onTertiaryAction(ThreadModel threadModel);
    }


}
