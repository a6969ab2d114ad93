/*
 * Shows the profile of one contact, stranger or official account in a single fragment container,
 * and passes the profile fragments' callbacks on to other screens. onCreate sets up the app-wide
 * managers first. It then reads the launch extras, or the saved state when the intent has none,
 * and picks a fragment from the numeric detail type. If the app's data is not ready yet, a
 * progress view is shown instead. A sync signal received through ListenerHub while the activity is
 * resumed builds the fragment later. Screens started for a result return through onActivityResult,
 * which uses the remembered pending phone and the badge state to finish a contact edit.
 */
package com.jalrolix.mocha.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import app.chat.BadgeManager;
import app.chat.ChatManager;
import app.chat.ContactManager;
import app.chat.AppSession;
import app.home.model.film.Film;
import app.listener.FeedCallback;
import app.listener.SyncRequestListener;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.fragment.contact.FriendProfileFragment;
import com.jalrolix.mocha.fragment.contact.StrangerProfileFragment;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.facebook.FacebookShareHelper;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.v5.ListImageProfileActivity;

import java.util.ArrayList;

/**
 * Acts as the listener for both profile fragments, for feed actions and for the app-wide sync
 * signal, so the actions they raise arrive in the methods below.
 */
public class ContactDetailActivity extends BaseSlidingFragmentActivity implements FriendProfileFragment.ActionListener, StrangerProfileFragment.ProfileCallback, FeedCallback, SyncRequestListener {
    private final String TAG = ContactDetailActivity.class.getSimpleName();
    private ProgressLoading progressLoading;
    private ApplicationController app;
    private ContactManager contactBusiness;
    /**
     * Comes from getThreadManager and is used by onChatRequested to get or create a chat thread.
     */
    private ChatManager contactHelper;
    /**
     * Set by showContactFragment; it is null when the lookup finds no saved contact.
     */
    private Contact phoneNumber;
    private String numberId;
    private String contactName;
    private String lcAvatar;
    private String contactNumber;
    private String contactStatus;
    private String birthdayString;
    private int contactGender;
    private StrangerInfo contactInfo;
    /**
     * Selects what is shown: 3 and 4 open the stranger profile, 5 shows an error and closes, 1
     * looks the contact up by numberId, and any other value (including 2) looks it up by
     * notificationNumber. Bundle.getInt returns 0 for a missing key, so a launch without the extra
     * takes that last path.
     */
    private int contactDetailType;
    /**
     * Comes from getFriendBusiness; the feed callbacks store the selected feed in it before
     * opening a feed screen.
     */
    private AppSession feedMediaHelper;
    private String strangerPhoneNumber;
    private String notificationNumber;
    /**
     * Holds the phone sent to the contacts editor in onAddContact. It is read back when request
     * 1003 returns, to find the contact to update.
     */
    private String pendingEditPhone;
    /**
     * Non-null only between onResume and onPause; onSyncRequested drops the signal while it is
     * null.
     */
    private Handler uiHandler;
    /**
     * Type 1 resolves the contact by id and every other type by the notification number, while the
     * stranger info is always looked up by contactNumber. A saved contact wins and opens the
     * friend profile by its number id. With only stranger info, the friend profile opens by that
     * info's number. With neither, the activity closes.
     */
    private void showContactFragment() {
        if (contactDetailType == 1) {
            phoneNumber = contactBusiness.getContactById(numberId);
        } else {
            phoneNumber = contactBusiness.getContactByNumber(notificationNumber);
        }
        contactInfo = contactBusiness.getStrangerInfo(contactNumber);
        if (phoneNumber == null && contactInfo == null) {
            finish();
        } else if (phoneNumber != null) {
            contactName = phoneNumber.getName();
            replaceFragment(FriendProfileFragment.newInstanceByNumberId(phoneNumber.getNumberId()), R.id.fragment_container, false, false);
        } else {
            replaceFragment(FriendProfileFragment.newInstanceByNumber(contactInfo.getNumber()), R.id.fragment_container, false, false);
        }
    }

    /**
     * Runs once data is ready, either directly from readIntentData or later from onSyncRequested.
     * Example: type 4 gives the stranger profile with the passed details; type 5 shows the error
     * text and then finishes.
     */
    private void showFragmentByType(){
        if (contactDetailType == 4 || contactDetailType == 3) {
            showStrangerFragment();
        } else if (contactDetailType == 5) {
            showErrorRes(R.string.e601_error_but_undefined);
            finish();
        } else {
            showContactFragment();
        }
    }

    private void showStrangerFragment() {
        // Both stranger variants need a phone number, so without one the activity closes.
        if (TextUtils.isEmpty(strangerPhoneNumber)) {
            finish();
            return;
        }
        // Type 4 passes the name, avatar, status, birthday and gender read from the extras; type 3
        // passes only the phone and name.
        if (contactDetailType == 4) {
            replaceFragment(StrangerProfileFragment.newInstanceWithDetails(strangerPhoneNumber, contactName, lcAvatar, contactStatus, birthdayString, contactGender), R.id.fragment_container, false, false);
        } else {
            replaceFragment(StrangerProfileFragment.newInstance(strangerPhoneNumber, contactName), R.id.fragment_container, false, false);
        }
    }

    /**
     * Must run before readIntentData, which calls app.isDataReady() and toggles progressLoading.
     * It keeps the contact and thread managers and the AppSession used by the feed callbacks.
     */
    private void initServices() {
        progressLoading = (ProgressLoading) findViewById(R.id.progress_loading);
        app = (ApplicationController) getApplicationContext();
        contactBusiness = app.getContactBusiness();
        contactHelper = app.getThreadManager();
        app.getAccountBusinessSafe();
        feedMediaHelper = app.getFriendBusiness();
        app.getResources();
    }

    /**
     * Intent extras take precedence: the saved bundle is read only when the intent has no extras.
     * Each type reads only its own keys, so after a type-3 or type-4 launch contactNumber and
     * notificationNumber stay null. Gender defaults to -1 when absent.
     */
    private void readIntentData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            numberId = bundle.getString("number_id");
            strangerPhoneNumber = bundle.getString("STRANGER_PHONE_NUMBER");
            contactDetailType = bundle.getInt("CONTACT_DETAIL_TYPE");
            if (contactDetailType == 4 || contactDetailType == 3) {
                contactName = bundle.getString("name");
                lcAvatar = bundle.getString("lc_avatar");
                contactStatus = bundle.getString("status");
                birthdayString = bundle.getString("birthday_string");
                contactGender = bundle.getInt("gender",-1);
            } else if (contactDetailType == 2) {
                notificationNumber = bundle.getString("contact_notification_number");
            } else if (contactDetailType == 5) {
                contactName = bundle.getString("official_name");
                notificationNumber = bundle.getString("official_id");
                lcAvatar = bundle.getString("official_avatar");
                bundle.getInt("official_user_type");
            } else {
                contactNumber = bundle.getString("number");
            }
        } else if(savedInstanceState != null) {
            numberId = savedInstanceState.getString("number_id");
            strangerPhoneNumber = savedInstanceState.getString("STRANGER_PHONE_NUMBER");
            contactDetailType = savedInstanceState.getInt("CONTACT_DETAIL_TYPE");
            contactName = savedInstanceState.getString("name");
            lcAvatar = savedInstanceState.getString("lc_avatar");
            contactStatus = savedInstanceState.getString("status");
            birthdayString = savedInstanceState.getString("birthday_string");
            contactGender = savedInstanceState.getInt("gender",-1);
            contactNumber = savedInstanceState.getString("number");
            notificationNumber = savedInstanceState.getString("contact_notification_number");
        }

        // If data is not loaded, the progress view is shown and any fragment restored into the
        // container is removed. The profile is then built by onSyncRequested once the sync signal
        // arrives.
        if (!app.isDataReady()) {
            progressLoading.setVisibility(View.VISIBLE);
            progressLoading.setEnabled(true);
            removeFragment(getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        } else {
            progressLoading.setVisibility(View.GONE);
            progressLoading.setEnabled(false);
            showFragmentByType();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setActivityForResultFlag(false);
        setAppVisible(false);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            Logger.debug(TAG, "DATA null: ");
            if (requestCode == 1002 || requestCode == 1003) {
                BadgeManager.getInstance(this).setState(-1);
            }
            return;
        }
        switch (requestCode) {
            // Requests 21, 31 and 39 return a thread id. The chat opens with it (a missing id
            // arrives as -1) and this profile closes.
            case 21:
            case 31:
            case 39:
                int threadId = data.getIntExtra("thread_id", -1);
                NavigationHelper.navigateToThreadById(this, threadId, 1);
                this.finish();
                break;
            // Request 24 returns the id of the contact to refresh.
            case 24:
                String phoneId = data.getStringExtra("phone_id");
                contactBusiness.refreshContact(contactBusiness.getContactById(phoneId).getId(), true);
                Logger.debug(TAG, "requestCode: " + requestCode + " phoneId: " + phoneId);
                break;
            case 1002:
                BadgeManager.getInstance(this).setState(-1);
                break;
            case 1003:
                // result of the contact edit screen opened for pendingEditPhone
                String number = pendingEditPhone;
                // pendingEditPhone is not part of the saved state, so it is null unless an edit
                // was started in this instance; in that case the result is ignored.
                if (number == null) {
                    break;
                }
                // The order is: re-read the contact by number, update it from the editor's result,
                // refresh the list, send and reset the thread manager's pending work, and clear
                // the badge state last.
                Contact phoneNumber1 = contactBusiness.findPhoneNumber(number);
                contactBusiness.updateFromEditResult(data, phoneNumber1);
                contactBusiness.refreshContactList();
                app.getThreadManager().sendPendingAndReset();
                BadgeManager.getInstance(this).setState(-1);
                break;
            default:
                break;
        }
    }

    /**
     * The layout must be set before initServices looks up the progress view, and initServices must
     * run before readIntentData uses app and that view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, " onCreate ... ");
        setTransparentStatusBar();
        setContentView(R.layout.activity_my_profile);
        initServices();
        readIntentData(savedInstanceState);
        onStringSignal(TAG);
        new FacebookShareHelper(this);
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "ondestroy");
        super.onDestroy();
    }

    /**
     * Unregistering and dropping the handler together means sync signals are ignored while the
     * activity is paused.
     */
    @Override
    protected void onPause() {
        ListenerHub.getInstance().removeListener(this);
        uiHandler = null;
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The handler is created here on the main thread, before the listener is registered, so a
        // signal that arrives right away can already be posted.
        uiHandler = new Handler();
        ListenerHub.getInstance().addListener(this);
        super.onResume();
    }

    /**
     * Saves exactly the keys that readIntentData can restore. pendingEditPhone, phoneNumber and
     * contactInfo are not saved; the last two are looked up again when the fragment is built.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("number_id", numberId);

        outState.putString("name", contactName);
        outState.putString("lc_avatar", lcAvatar);
        outState.putString("number", contactNumber);
        outState.putString("status", contactStatus);
        outState.putString("birthday_string", birthdayString);
        outState.putInt("gender", contactGender);

        outState.putInt("CONTACT_DETAIL_TYPE", contactDetailType);
        outState.putString("STRANGER_PHONE_NUMBER", strangerPhoneNumber);
        outState.putString("contact_notification_number", notificationNumber);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * If WRITE_CONTACTS is denied, this only requests it with code 6 and nothing else happens.
     * Otherwise it remembers the phone for the 1003 result, sets the badge state to 1003, and
     * opens the system contact editor on the contacts URI with the phone appended as a path
     * segment, e.g. .../contacts/12345. The extra asks the editor to close after saving.
     */
    @Override
    public void onAddContact(String phone) {
        // check write contacts permission
        if (PermissionHelper.isPermissionDenied(this, Manifest.permission.WRITE_CONTACTS)) {
            PermissionHelper.requestPermission(this, Manifest.permission.WRITE_CONTACTS, 6);// permission denied
        } else {
            pendingEditPhone = phone;
            BadgeManager.getInstance(this).setState(1003);
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setData(Uri.parse(ContactsContract.Contacts.CONTENT_URI + "/" + phone));
            intent.putExtra("finishActivityOnSaveCompleted", true);
            setActivityForResultFlag(true);
            this.startActivityForResultWith(intent, 1003, true);
        }
    }

    /**
     * Expanding and collapsing a feed both open its link.
     */
    @Override
    public void onFeedExpanded(FeedModelOnMedia feed) {
        ListUtils.openLink(app, this, feed.getFeedContent().getLink());
    }

    @Override
    public void onFeedCollapsed(FeedModelOnMedia feed) {
        ListUtils.openLink(app, this, feed.getFeedContent().getLink());
    }

    @Override
    public void onFeedPinned(FeedModelOnMedia feed) {
        // Sharing is handed to the video tab view, with this activity as host.
        app.getAppComponent().getTabVideoView().onShareFeed(this, feed);
    }

    @Override
    public void addStranger(ThreadModel threadModel) {
        NavigationHelper.navigateToThread(this, threadModel);
    }

    public void onOpenContact(String number) {
        NavigationHelper.openContactByNumber(this, number, false);
    }

    /** The profile fragments pass the feed url here to list who shared it. */
    @Override
    public void onFeedIdLoaded(String url) {
        NavigationHelper.openShareList(this, url, false);
    }

    @Override
    public void onFeedRemoved(FeedModelOnMedia feed) {
        // A feed with no content is ignored.
        if (feed == null || feed.getFeedContent() == null) {
            return;
        }
        FeedContent feedContent = feed.getFeedContent();
        // Content that converts to a Film gets the media action; anything else opens its link.
        Film movie = FeedContent.convert2Movie(feedContent);
        if (movie != null) {
            showMediaAction(movie);
        } else {
            ListUtils.openLink(app, this, feedContent.getLink());
        }
    }

    /**
     * Posting to uiHandler runs the view changes on the thread that created it in onResume, the
     * main thread. It hides the progress view and builds the fragment, completing the wait that
     * readIntentData started.
     */
    @Override
    public void onSyncRequested() {
        if (uiHandler == null) {
            return;
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                progressLoading.setVisibility(View.GONE);
                progressLoading.setEnabled(false);
                showFragmentByType();
            }
        });
    }

    /**
     * The feed is first stored as selected in the AppSession. The intent itself carries only the
     * content url, the numeric screen and feed flags, and whether the copy menu is shown.
     */
    @Override
    public void onFeedUpdated(FeedModelOnMedia feed) {
        feedMediaHelper.setSelectedFeed(feed);
        Intent intent = new Intent(app, OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 9);
        intent.putExtra("feed_type", 2);
        intent.putExtra("data", feed.getFeedContent().getUrl());
        intent.putExtra("feed_from", 2);
        intent.putExtra("show_menu_copy",feedMediaHelper.isShowMenuCopy(feed));
        startActivityOptional(intent, true);
    }

    /**
     * Takes the existing thread for the phone, or creates one, and opens it.
     */
    @Override
    public void onChatRequested(String phone) {
        NavigationHelper.navigateToThread(this, contactHelper.getOrCreateThread(phone));
    }

    @Override
    public void onEditContact(String phone, String lcName) {
        app.getContactBusiness().navigateToAddContact(this, phone, lcName);
    }

    /**
     * Stores the feed as selected, as onFeedUpdated does, then opens the feed detail screen.
     */
    @Override
    public void onFeedLoaded(FeedModelOnMedia feed) {
        feedMediaHelper.setSelectedFeed(feed);
        NavigationHelper.navigateToFeedDetail(this, feed, false);
    }

    /**
     * Opens the image list screen with the given images, starting position and action string.
     */
    @Override
    public void onOpenAlbum(ArrayList<ImageProfile> images, String position, String action) {
        ListImageProfileActivity.startWithImages(this, images, position, action);
    }
}
