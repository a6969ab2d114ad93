/*
 * Hosts one of several contact list fragments in a single container, chosen by a numeric extra,
 * and handles what those lists report back. Search callbacks do one of three things: start the
 * contact chooser for a result, open the add-contact flow, or launch the system contacts editor.
 * Results return in onActivityResult, where the phone remembered before the editor opened is used
 * to update that contact. Contacts permission is requested on creation. A contact reload starts
 * once permission is granted, either in the permission callback or on a later resume.
 */
package com.jalrolix.mocha.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import app.chat.BadgeManager;
import app.chat.ContactManager;
import app.listener.SearchListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.fragment.contact.ContactListFragment;
import com.jalrolix.mocha.fragment.contact.ContactListFragment2;
import com.jalrolix.mocha.fragment.contact.ContactWithActionFragment;
import com.jalrolix.mocha.fragment.contact.FriendListFragment;
import com.jalrolix.mocha.fragment.contact.SocialFriendFragment;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PermissionHelper;

import java.util.ArrayList;

public class ContactListActivity extends BaseSlidingFragmentActivity implements
        SearchListener, ContactListFragment2.OnContactSelectedListener {
    private final String TAG = ContactListActivity.class.getSimpleName();
    private ApplicationController app;
    private ContactManager contactBusiness;
    /**
     * Set in onSearchSubmitted just before the editor starts and read when request 1003 returns.
     * It is not kept across recreation.
     */
    private String pendingEditPhone;
    /**
     * Stays -1 until read from the extras. getInt returns 0 for a missing key, and both -1 and 0
     * fall through to the plain contact list.
     */
    private int listFragmentType = -1;
    /**
     * Starts as the result of the permission request made in onCreate. Once it is true, onResume
     * no longer starts the contact reload.
     */
    private boolean contactsPermissionGranted;

    /**
     * initViews: init views
     */
    private void initViews() {
    }

    private void showContactsFragment() {
            replaceFragment(ContactListFragment.newInstance(), R.id.fragment_container, false, false);
    }

    private void showContactWithActionFragment() {
        replaceFragment(ContactWithActionFragment.newInstance(), R.id.fragment_container, false, false);
    }

    /**
     * Mapping: 3 gives the chooser list in mode 1, 4 social friends, 5 contacts with actions, 6
     * friends, and any other value the contact list. Example: data_frag=6 opens
     * FriendListFragment.
     */
    private void showFragmentForType() {
        if (listFragmentType == 3) {
           showChooseContactFragment(false);
        } else if (listFragmentType == 4) {
           showSocialFriendFragment();
        } else if (listFragmentType == 5) {
            showContactWithActionFragment();
        }else if (listFragmentType == 6) {
            showFriendsFragment();
        } else {
            showContactsFragment();
        }
    }

    private void showFriendsFragment(){
        replaceFragment(FriendListFragment.newInstance(), R.id.fragment_container, false, false);
    }

    /**
     * The same flag is passed for both animation arguments of replaceFragment.
     */
    private void showChooseContactFragment(boolean isAnimate) {
        ContactListFragment2 fragment = ContactListFragment2.newInstance(1);
         replaceFragment(fragment, R.id.fragment_container, isAnimate, isAnimate);
    }

    private void showSocialFriendFragment() {
            replaceFragment(SocialFriendFragment.newInstance(),
                    R.id.fragment_container, false, true);
    }

    /**
     * readIntentExtras
     */
    private void readIntentExtras() {
        // Only data_frag is kept; with no extras listFragmentType stays -1.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            listFragmentType = bundle.getInt("data_frag");
            bundle.getInt("tab_position");
        }
    }

    private void setupToolbar(){
        setToolBar(findViewById(R.id.tool_bar));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "requestCode: " + requestCode + " resultCode: " + resultCode);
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
            // Request 24 comes from the chooser started by onSearchCleared and returns the id of
            // the contact to refresh.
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

                // Null means no edit was started from this instance, so there is nothing to
                // update.
                if (number == null) {
                    break;
                }
                // The order is: re-read the contact by number, apply the editor's result, refresh
                // the list, send and reset the thread manager's pending work, then clear the badge
                // state.
                Contact phoneNumber = contactBusiness.findPhoneNumber(number);
                contactBusiness.updateFromEditResult(data, phoneNumber);
                contactBusiness.refreshContactList();
                app.getThreadManager().sendPendingAndReset();
                BadgeManager.getInstance(this).setState(-1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only a ContactListFragment can consume the back press, by returning true from
        // handleBackPress. For any other fragment, or when it returns false, the normal back
        // action runs.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(
                R.id.fragment_container);
        boolean isHandle = false;
        if (currentFragment != null && currentFragment instanceof ContactListFragment) {
            isHandle = ((ContactListFragment) currentFragment).handleBackPress();
        }
        Logger.debug(TAG, "CloseSearch" + isHandle);
        if (!isHandle) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, " onCreate ... ");
        super.onCreate(savedInstanceState);
        app = (ApplicationController) getApplicationContext();
        app.getThreadManager();
        contactBusiness = app.getContactBusiness();
        setTransparentStatusBar();
        setContentView(R.layout.activity_detail);
        initViews();
        setupToolbar();
        readIntentExtras();
        // The fragment is added only on a fresh start; on recreation the fragment manager restores
        // the one already in the container.
        if (savedInstanceState == null) showFragmentForType();
        onStringSignal(TAG);
        // The returned flag records whether the permission is already held. A later grant is
        // picked up in onRequestPermissionsResult or onResume.
        contactsPermissionGranted = PermissionHelper.requestContactsPermission(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy: ");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a permission granted outside the dialog, e.g. in system settings. The first
        // resume that finds it starts the reload and sets the flag, so later resumes skip it.
        if (!contactsPermissionGranted && PermissionHelper.hasContactsPermissions(getApplicationContext())) {
            contactsPermissionGranted = true;
            app.startReloadContactThread();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 104 is handled. The reload starts only if contacts permission is now
        // held, and the flag stops onResume from starting it again.
        if (requestCode == 104) {
            if (PermissionHelper.hasContactsPermissions(getApplicationContext())) {
                contactsPermissionGranted = true;
                app.startReloadContactThread();
            }
        }
    }

    @Override
    protected void onStop() {
        Logger.debug(TAG, "onDestroy: ");
        super.onStop();
    }

    @Override
    public void onKeywordChanged(String key) {
        // The keyword becomes the single entry of list_member, or the list stays empty when it is
        // null.
        ArrayList<String> listNumberFav = new ArrayList<>();
        if (key != null) {
            listNumberFav.add(key);
        }
        Intent intentSearchContact = new Intent(getApplicationContext(), ChooseContactActivity.class);
        Bundle bundleSeeC = new Bundle();
        bundleSeeC.putStringArrayList("list_member", listNumberFav);
        bundleSeeC.putInt("action_type", 25);
        intentSearchContact.putExtras(bundleSeeC);
        // Opens the chooser with action 25. Its result returns as request 25, which
        // onActivityResult sends to its default branch.
        startActivityForResultWith(intentSearchContact, 25, true);
    }

    @Override
    public void onSearchCleared() {
        Intent intentSearchContact = new Intent(getApplicationContext(), ChooseContactActivity.class);
        Bundle bundleSeeC = new Bundle();
        bundleSeeC.putInt("action_type", 24);
        intentSearchContact.putExtras(bundleSeeC);
        // Opens the chooser with action 24. Its result returns as request 24 and refreshes the
        // contact it names.
        startActivityForResultWith(intentSearchContact, 24, true);
    }

    @Override
    public void onSearchOpened() {
        // Starts the add-contact flow with no preset phone or name.
        app.getContactBusiness().navigateToAddContact(this, null, null);
    }

    @Override
    public void onSearchSubmitted(String phoneNumber) {
        // check write contacts permission
        if (PermissionHelper.isPermissionDenied(this, Manifest.permission.WRITE_CONTACTS)) {
            PermissionHelper.requestPermission(this, Manifest.permission.WRITE_CONTACTS, 6);// permission denied
        } else {
            pendingEditPhone = phoneNumber;
            BadgeManager.getInstance(this).setState(1003);
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setData(Uri.parse(ContactsContract.Contacts.CONTENT_URI + "/" + phoneNumber));
            intent.putExtra("finishActivityOnSaveCompleted", true);
            setActivityForResultFlag(true);
            setAppVisible(true);
            startActivityForResultWith(intent, 1003, true);
        }
    }

    @Override
    public void onContactSelected(ThreadModel threadModel) {
        // A chosen contact opens its chat thread.
        NavigationHelper.navigateToThread(this, threadModel);
    }
}
