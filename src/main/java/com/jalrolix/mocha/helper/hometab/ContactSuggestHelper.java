/*
 * Serves the contact-suggestion screen: it loads and keeps lists of official accounts, social
 * friend requests and server-suggested users, and it routes taps on list items. The three loaders
 * each report through a callback; official accounts are cached and returned at once on later
 * calls, while the suggested-users request is signed, tagged and cancels any earlier one still in
 * flight. onItemClick, openProfile, callUser and onActionClick dispatch on the item's runtime type
 * to navigation, chat, invite or calling helpers. A contact-sync action waits on a background
 * thread until contacts are ready, uploads them, and then updates and notifies the contact store.
 */
package com.jalrolix.mocha.helper.hometab;

import android.text.TextUtils;
import android.widget.Toast;

import app.chat.ContactDataManager;
import app.chat.StrangerManager;
import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.socialfriend.SocialFriendInfo;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;
import com.jalrolix.mocha.helper.api.RoomChatManager;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.helper.api.SocialApi;
import com.jalrolix.mocha.restful.ResfulString;
import com.jalrolix.mocha.restful.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper class for fetching and managing contact suggestions.
 */
public class ContactSuggestHelper {

    private static final String TAG = "a";

    /**
     * Lazily created single instance; later getInstance calls ignore their controller argument.
     */
    private static ContactSuggestHelper instance;
    private ApplicationController controller;
    /**
     * Filled with the last successful suggested-users result.
     */
    private ArrayList<UserInfo> suggestedUsers;
    /**
     * Cached official accounts; once non-empty, loadContacts answers from it without a network
     * call.
     */
    private List<AvatarModel> contacts;
    /**
     * Replaced by each social-request list, including an empty one.
     */
    private List<SocialFriendInfo> suggestedThreads;

    private ContactSuggestHelper(ApplicationController controller) {
        this.controller = controller;
    }

    public static synchronized ContactSuggestHelper getInstance(ApplicationController controller) {
        if (instance == null) {
            instance = new ContactSuggestHelper(controller);
        }
        return instance;
    }

    /**
     * Load contact suggestions
     */
    public void loadContacts(ContactsCallback callback) {
        // A cached, non-empty list is returned right away and no fetch is made.
        if (contacts != null && !contacts.isEmpty()) {
            callback.onContactsLoaded(contacts);
            return;
        }
        // The two true flags are passed through to RoomChatManager as given.
        RoomChatManager.getInstance(controller).fetchOfficerAccounts(new ContactDataManager.ContactResultCallback() {
            @Override
            public void onSuccess(ArrayList<AvatarModel> result) {
                // An empty result is neither cached nor reported: the callback gets neither
                // onContactsLoaded nor onError, and the next call fetches again.
                if (result.size() > 0) {
                    contacts = result;
                    if (callback != null) {
                        callback.onContactsLoaded(contacts);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        }, true, true);
    }

    /**
     * Load suggested social friends
     */
    public void loadSuggestedThreads(ResultCallback<List<SocialFriendInfo>> callback) {
        // The social type 2 and the false flag are passed to StrangerManager unchanged; only
        // onListLoaded and onSocialError reach the callback.
        controller.getStrangerManager().loadSocialRequests(2, false, new StrangerManager.SocialRequestCallback() {
            @Override
            public void onListLoaded(int socialType, ArrayList<SocialFriendInfo> list) {
                // The list is stored before the branch, so an empty result still replaces any
                // earlier list; then a non-empty list goes to onResponse and an empty one to
                // onEmpty.
                int size = list.size();
                suggestedThreads = list;
                if (size > 0) {
                    callback.onResponse(list);
                } else {
                    callback.onEmpty();
                }
            }

            @Override
            public void onSocialError(int code, int socialType, boolean loadMore) {
                callback.onError();
            }

            @Override
            public void onStoreLoaded(int socialType, ArrayList<SocialFriendInfo> list, boolean loadMore) {
                // no-op
            }
        });
    }

    /**
     * Load suggested users from backend API
     */
    public void loadSuggestedUsers(ResultCallback<ArrayList<UserInfo>> callback) {
        // The request is signed with the account token, so an account without a stored secret gets
        // onError and no request is made.
        if (!controller.getAccountBusinessSafe().hasUserSecret()) {
            callback.onError();
            return;
        }

        // Any earlier suggestion request still queued under this tag is cancelled, so only the
        // newest request can deliver a result.
        VolleyHelper.getInstance(controller).cancelPendingRequests("TAG_SUGGEST");

        // Wall-clock milliseconds are used here, unlike the TimeUtils time used in CrbtHelper.
        String timestamp = String.valueOf(System.currentTimeMillis());
        UserInfo2 myUserFull = controller.getAccountBusinessSafe().getUser();
        String msisdn = myUserFull.getMsisdn();
        String revision = AppConstants.REVISION;
        int gender = myUserFull.getGender();
        String birthdayStr = myUserFull.getBirthdayString();
        String userSecret = myUserFull.getToken();

        // The query string is built on the OnMedia v1 domain; every value added here, apart from
        // the fixed platform, also appears in the security string below.
        ResfulString url = new ResfulString(DomainManager.getInstance(controller).getOnMediaDomainV1() +
                "/onMediaBackendBiz/onmedia/relationship/suggest/ct");
        url.addParam("msisdn", myUserFull.getMsisdn());
        url.addParam("timestamp", timestamp);
        url.addParam("platform", "Android");
        url.addParam("page", 1);
        url.addParam("revision", revision);
        url.addParam("gender", myUserFull.getGender());
        url.addParam("birthdayStr", myUserFull.getBirthdayString());

        // Because msisdn is a String, every + is string concatenation: page 1 and gender 0 give
        // "...1" then "0", not the sum 1. The order is msisdn, platform, revision, page, gender,
        // birthday, token, timestamp, matching the parameter values.
        String s = msisdn + "Android" + revision + 1 + gender + birthdayStr + userSecret + timestamp;
        // The security value is encrypted with the account token and added as the last query
        // parameter.
        url.addParam("security", SecurityHelper.encrypt(controller, s, myUserFull.getToken()));

        // Method 0 is Volley's GET; all data travels in the query string built above.
        StringRequest request = new StringRequest(0, url.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The status code is read from the raw body; only after a 200 is its
                            // data field decrypted into a JSON array.
                            int code = jsonObject.optInt("code");
                            // optInt returns 0 when "code" is missing, so a body without it takes
                            // the error branch.
                            if (code == 200) {
                                ArrayList<UserInfo> list = new ArrayList<>();
                                // Only the "data" field is encrypted; it is decrypted with the
                                // user secret into the text of a JSON array.
                                response = SecurityHelper.decrypt(jsonObject.optString("data"), controller.getAccountBusinessSafe().getUserSecret());
                                // An empty decrypted payload is reported as onError, not onEmpty.
                                if (!TextUtils.isEmpty(response)) {
                                    JSONArray jsonArray = new JSONArray(response);
                                    // Missing item fields map to "" for strings and 0 for ints, so
                                    // each array element still yields a UserInfo.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject objectItem = jsonArray.getJSONObject(i);
                                        UserInfo userInfo = new UserInfo();
                                        userInfo.setAvatar(objectItem.optString("avatar"));
                                        userInfo.setName(objectItem.optString("name"));
                                        userInfo.setStateMocha(objectItem.optInt("isMochaUser"));
                                        userInfo.setUser_type(objectItem.optInt("user_type"));
                                        userInfo.setMsisdn(objectItem.optString("msisdn"));
                                        userInfo.setStatus(objectItem.optString("status"));
                                        list.add(userInfo);
                                    }
                                    // A valid but empty array ends here too, so the caller gets
                                    // onResponse with an empty list; onEmpty is never called by
                                    // this method.
                                    suggestedUsers = list;
                                    callback.onResponse(list);
                                }else{
                                    callback.onError();
                                }

                            } else {
                                callback.onError();
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            callback.onError();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                callback.onError();
            }
        });
        // Queued under the same tag that the cancel call above uses.
        VolleyHelper.getInstance(controller).addRequest(request, "TAG_SUGGEST", false);
    }

    /**
     * Open the profile of a contact item
     */
    public void openProfile(BaseSlidingFragmentActivity activity, Object item) {
        // Only Contact items are handled; any other item type does nothing.
        if (item instanceof Contact) {
            Contact itemContact = (Contact) item;
            String myNumber = controller.getAccountBusinessSafe().getUserJid();
            // The null check on the own JID comes first, so a missing JID always opens the contact
            // detail screen.
            if (myNumber != null && myNumber.equals(itemContact.getJidNumber())) {
                NavigationHelper.openMyProfile(activity);
            } else {
                NavigationHelper.openContactDetail(activity, itemContact);
            }
        }
    }

    /**
     * Call a user from contact
     */
    public void callUser(BaseSlidingFragmentActivity activity, Object item) {
        if (item instanceof Contact) {
            Contact itemContact = (Contact) item;
            controller.getCallManager().startCallByNumber(activity, itemContact.getJidNumber());
        }
    }

    /**
     * Handle click on a suggestion item
     */
    public void onItemClick(BaseSlidingFragmentActivity activity, Object item) {
        // Dispatch is by runtime type in this order; an item matching none of the branches is
        // ignored.
        if (item == null) return;

        if (item instanceof ThreadModel) {
            ThreadModel thread = (ThreadModel) item;
            NavigationHelper.openChatThread(activity, thread);

        } else if (item instanceof AvatarModel) {
            AvatarModel avatar = (AvatarModel) item;
            // Official accounts with no server id are ignored; otherwise an official thread is
            // found or created from the avatar's id, name and image and opened.
            if (!TextUtils.isEmpty(avatar.getServerId())) {
                ThreadModel thread = controller.getThreadManager().findOrCreateOfficialThread(avatar.getServerId(), avatar.getName(), avatar.getAvatarUrl(), 0);
                NavigationHelper.openChatThread(activity, thread);
            }

        } else if (item instanceof Contact) {
            Contact itemContact = (Contact) item;
            // Contacts without a contact id are ignored.
            if (itemContact.getContactId() == null) return;
            String myNumber = controller.getAccountBusinessSafe().getUserJid();
            controller.getAccountBusinessSafe().getUser();
            // Tapping one's own number shows a short toast and opens no chat.
            if (myNumber != null && myNumber.equals(itemContact.getJidNumber())) {
                activity.showMessageOnUi(activity.getResources().getString(R.string.msg_not_send_me),
                        Toast.LENGTH_SHORT);
            } else {
                // && binds tighter than ||, so the chat opens when the contact is an app user, or
                // when the account is an operator phone and the contact is on the same operator.
                if (itemContact.isAppUser() || (controller.getAccountBusinessSafe().isOperatorPhone())
                        && itemContact.isSameOperator()) {
                    ThreadModel thread = controller.getThreadManager().findOrCreateThread(itemContact.getJidNumber());
                    NavigationHelper.openChatThread(activity, thread);
                } else {
                    // Any other contact gets the invite-recommendation flow, using the contact's
                    // name and JID number.
                    InviteFriendHelper.getInstance().showRecommendInvite(controller, activity, itemContact.getName(), itemContact.getJidNumber(), false);
                }
            }

        } else if (item instanceof SocialFriendInfo) {
            SocialFriendInfo socialFriendInfo = (SocialFriendInfo) item;
            Contact contact = socialFriendInfo.getFriend();
            // A social item linked to a known contact opens that contact's detail; otherwise user
            // type 0 opens the social profile with the status from StrangerManager, and any other
            // type opens a stranger profile.
            if (contact != null) {
                NavigationHelper.openContactDetail(activity, contact);
            } else if (socialFriendInfo.getUserType() == 0) {
                String socialId = socialFriendInfo.getNumber();
                NavigationHelper.openSocialProfile(activity, controller.getStrangerManager().getStatus(socialId), socialId,
                        socialFriendInfo.getName(), socialFriendInfo.getAvatar(), socialFriendInfo.getStatus(), -1);
            } else {
                NavigationHelper.openStrangerProfile(activity, socialFriendInfo.getNumber(),
                        socialFriendInfo.getName(), socialFriendInfo.getAvatar());
            }

        } else if (item instanceof UserInfo) {
            // Server-suggested users open through FeedItemHelper's user-profile screen.
            UserInfo userInfo = (UserInfo) item;
            FeedItemHelper.getInstance(activity).openUserProfile(userInfo);
        }
    }

    /**
     * Handle action button click on a suggestion
     */
    public void onActionClick(BaseSlidingFragmentActivity activity, Object item) {
        if (item instanceof Contact) {
            Contact contact = (Contact) item;
            // Suggest types 1, 3 and 2 open the contact list in modes 3, 4 and 6 respectively.
            if (contact.getSuggestType() == 1) {
                NavigationHelper.openContactList(activity, 3);
            } else if (contact.getSuggestType() == 3) {
                NavigationHelper.openContactList(activity, 4);
            } else if (contact.getSuggestType() == 2) {
                NavigationHelper.openContactList(activity, 6);
            } else if (contact.getSuggestType() == 5
                    || activity.getResources().getString(R.string.menu_contacts).equals(contact.getName())) {
                // Type 5, or a contact whose name equals the localized contacts-menu label, starts
                // a contact sync only when a network connection is present; otherwise a long toast
                // is shown.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    waitAndSyncContacts(activity);
                } else {
                    activity.showMessageOnUi(activity.getResources().getString(
                            R.string.no_connectivity_not_feature), Toast.LENGTH_LONG);
                }
            }
        }
    }

    public interface ContactsCallback {
        void onContactsLoaded(List<AvatarModel> contacts);

        void onError(String message);
    }

    // ===== Callbacks =====
    public interface ResultCallback<T> {
        /**
         * Receives a non-empty list from loadSuggestedThreads; from loadSuggestedUsers it may
         * receive an empty list.
         */
        void onResponse(T result);

        /**
         * Takes no message; callers must supply their own error text.
         */
        void onError();

        /**
         * Only loadSuggestedThreads calls this.
         */
        void onEmpty();
    }

    /** Wait until contacts are loaded, then sync them with server */
    private void waitAndSyncContacts(BaseSlidingFragmentActivity activity) {
        Logger.info(TAG, "init info ");
        // The application is taken from the activity, so the worker below can use it.
        ApplicationController application = (ApplicationController) activity.getApplication();
        // The loading dialog stays up until syncContacts gets a success or error result.
        activity.showLoadingDialogRes(activity.getResources().getString(
                R.string.setting_sync_contact_content), R.string.waiting);
        // Runs on a new thread because the wait below blocks.
        new Thread() {
            @Override
            public void run() {
                // Polls every 200 ms with no timeout; an interrupt is logged and the loop simply
                // keeps polling until contacts are ready.
                while (!application.getContactBusiness().isContactReady()) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        Logger.error(TAG, "InterruptedException", e);
                    }
                }
                // Phone contacts are reloaded right before the upload, and the sync is started
                // from this background thread.
                application.getContactBusiness().loadPhoneContacts();
                syncContacts(activity);
            }
        }.start();
    }

    public void syncContacts(final BaseSlidingFragmentActivity syncActivity) {
        // Uploads all contacts and closes the loading dialog on either result.
        SocialApi.getInstance(controller).uploadAllContacts(new SocialApi.PhoneContactCallback() {
            @Override
            public void onSuccess(ArrayList<Contact> list) {
                // On success the contact store is updated with the returned list before listeners
                // are notified, so they see the new contacts.
                syncActivity.dismissLoadingDialog();
                syncActivity.showMessageOnUi(syncActivity.getResources().getString(
                        R.string.msg_sync_contact_success), Toast.LENGTH_LONG);
                ((ApplicationController) syncActivity.getApplication())
                        .getContactBusiness().updateContacts(list);
                ((ApplicationController) syncActivity.getApplication())
                        .getContactBusiness().notifyContactsChanged();
            }

            @Override
            public void onError(int errorCode) {
                // A failure shows the error message but leaves the contact store unchanged.
                syncActivity.dismissLoadingDialog();
                syncActivity.showMessageOnUi(syncActivity.getResources().getString(
                        R.string.msg_sync_contact_fail), Toast.LENGTH_LONG);
            }
        });
    }

    public void onSettingChanged(boolean enabled) {
    }

}
