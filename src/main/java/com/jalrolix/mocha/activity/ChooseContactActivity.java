/*
 * Lets the user pick a contact, number, thread or group for chat flows, then hands the choice back
 * to the caller or opens the chat. At startup an action type and its payload are read from the
 * intent extras, and readExtras maps that number to one of several fragments placed in the single
 * fragment container. The fragments call back through the listener methods this activity
 * implements. Each callback either sets an activity result and closes, navigates to a thread, or,
 * when auto-forward is on, first sends the messages listed in the intent to the chosen thread. If
 * app data is not loaded yet, setup waits for onSyncRequested, and a contacts permission grant
 * triggers one contact reload.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.os.Bundle;

import app.listener.SyncRequestListener;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MessageList;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.fragment.contact.ChooseNumberFragment;
import com.jalrolix.mocha.fragment.contact.ChooseNumberFragment2;
import com.jalrolix.mocha.fragment.contact.CreateChatFragment;
import com.jalrolix.mocha.fragment.contact.ShareThreadFragment;
import com.jalrolix.mocha.fragment.home.tabmobile.AddFriendFragment;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseContactActivity extends BaseSlidingFragmentActivity implements ChooseNumberFragment.OnChooseNumberListener,
        ChooseNumberFragment2.ChooseNumberListener, ShareThreadFragment.ShareActionListener, CreateChatFragment.FragmentListener, SyncRequestListener {

    private final String TAG = ChooseContactActivity.class.getSimpleName();

    /**
     * Number sent by the caller that selects which fragment readExtras shows; it is also written
     * to the saved state, and onInviteClicked switches it to 25.
     */
    private int actionType;
    private String guestBookId;
    private int guestBookPageId;
    private int threadId;
    /**
     * Keeps -1 only when readExtras gets neither a saved bundle nor intent extras; otherwise it is
     * read with getInt, which yields 0 when the key is absent.
     */
    private int threadType = -1;
    private String roomId;
    private String packageId;
    private String message;
    private String deeplinkCampaign;
    /**
     * When true, onNumbersChosen and onGroupCreated send every message in the intent's
     * list_reeng_message extra to the chosen thread before leaving.
     */
    boolean autoForward;
    private ArrayList<String> memberList;
    /**
     * Message carried in from the caller; forwardToThread and forwardTextToNumber copy it back
     * into the result so the caller receives it with the chosen target.
     */
    private ChatMessage2 reengMessage;
    private MediaModel mediaModel;
    private ApplicationController app;
    private MessageList messageList;
    /**
     * Saved state held while app data loads, so that onSyncRequested can hand it to readExtras
     * later.
     */
    private Bundle pendingBundle;
    /**
     * Despite the name, this tracks contacts permission: it is seeded by the request in onCreate
     * and set to true once a later check finds the permission, which also keeps the contact reload
     * from starting twice.
     */
    private boolean storagePermissionGranted;

    /**
     * Each show helper builds one fragment and swaps it into R.id.fragment_container through
     * replaceFragment; only the member-list, room and deeplink helpers pass their fromInvite flag
     * through as the last argument, and the rest pass false.
     */
    private void showReengMessageFragment(int actionType, int threadType, ChatMessage2 reengMessage) {
        ShareThreadFragment mFragment = ShareThreadFragment.newInstanceWithMessage(actionType, threadType, reengMessage);
        replaceFragment(mFragment, R.id.fragment_container, false, false);
    }

    private void showMessageListFragment(int actionType, int threadType, MessageList reengMessage, boolean isOnMedia) {
        ShareThreadFragment mFragment = ShareThreadFragment.newInstanceWithArray(actionType, threadType, reengMessage, isOnMedia);
        replaceFragment(mFragment, R.id.fragment_container, false, false);
    }

    private void showMediaFragment(int actionType, MediaModel mediaModel) {
        ShareThreadFragment mFragment = ShareThreadFragment.newInstanceWithMusic(actionType, mediaModel);
        replaceFragment(mFragment, R.id.fragment_container, false, false);

    }

    private void showMemberListFragment(int actionType, ArrayList<String> memberList, int threadType, boolean fromInvite) {
        ChooseNumberFragment mFragment = ChooseNumberFragment.newMemberInstance(memberList, actionType, threadType);
        replaceFragment(mFragment, R.id.fragment_container, false, fromInvite);
    }

    /**
     * Like showMemberListFragment, but it also hands the incoming message to the fragment; action
     * 27 uses it.
     */
    private void showMemberListWithMessage(int actionType, ArrayList<String> memberList, int threadType, boolean fromInvite, ChatMessage2 reengMessage) {
        ChooseNumberFragment mFragment = ChooseNumberFragment.newMessageInstance(memberList, actionType, threadType, reengMessage);
        replaceFragment(mFragment, R.id.fragment_container, false, fromInvite);
    }

    private void showContactFragment(int actionType, int threadType) {
        ChooseNumberFragment2 mFragment = ChooseNumberFragment2.newInstanceWithThread(actionType, threadType);
        replaceFragment(mFragment, R.id.fragment_container, false, false);
    }

    private void showDeeplinkFragment(int actionType, String deeplinkCampaign, boolean fromInvite) {
        ChooseNumberFragment mFragment = ChooseNumberFragment.newDeeplinkInstance(actionType, deeplinkCampaign);
        replaceFragment(mFragment, R.id.fragment_container, false, fromInvite);
    }

    /**
     * Takes the room id from the roomId field set in readExtras rather than from a parameter, so
     * it must run after that field is filled.
     */
    private void showRoomMemberFragment(int actionType, ArrayList<String> memberList, int threadType, boolean fromInvite) {
        ChooseNumberFragment mFragment = ChooseNumberFragment.newRoomInstance(memberList, actionType, threadType, roomId);
        replaceFragment(mFragment, R.id.fragment_container, false, fromInvite);
    }

    private void showAddFriendFragment() {
        AddFriendFragment addFriendFragment = AddFriendFragment.newInstance();
        replaceFragment(addFriendFragment, R.id.fragment_container, false, false);
    }

    private void showNewGroupFragment() {
        CreateChatFragment createChatFragment = CreateChatFragment.newInstance();
        replaceFragment(createChatFragment, R.id.fragment_container, false, false);
    }

    private void showGuestBookFragment(int actionType, String guestBookId, int guestBookPageId) {
        ChooseNumberFragment2 mFragment = ChooseNumberFragment2.newInstanceWithGuestBook(actionType, guestBookId, guestBookPageId);
        replaceFragment(mFragment, R.id.fragment_container, false, false);
    }

    private void showContactPickerFragment(int actionType) {
        ChooseNumberFragment2 mFragment = ChooseNumberFragment2.newInstance(actionType);
        replaceFragment(mFragment, R.id.fragment_container, false, false);
    }

    private void showPackageFragment(int actionType, String packageId, String message) {
        ChooseNumberFragment2 mFragment = ChooseNumberFragment2.newInstanceWithPackage(actionType, packageId, message);
        replaceFragment(mFragment, R.id.fragment_container, false, false);
    }

    private void showSimpleContactFragment(int actionType) {
        ChooseNumberFragment2 mFragment = ChooseNumberFragment2.newInstance(actionType);
        replaceFragment(mFragment, R.id.fragment_container, false, false);
    }

    private void showContactFragmentWithThread(int actionType, int threadType, int threadId) {
        ChooseNumberFragment2 mFragment = ChooseNumberFragment2.newInstanceWithThreadId(actionType, threadType, threadId);
        replaceFragment(mFragment, R.id.fragment_container, false, false);
    }

    /**
     * Restores the fields from a saved bundle when one is given, and otherwise reads them from the
     * intent extras. Only the intent path goes on to choose and show a fragment, so on a restore
     * the fields are filled but no fragment is picked here. Missing int keys read as 0, missing
     * strings and serializables read as null, and auto_forward defaults to false.
     */
    private void readExtras(Bundle b) {
        if (b != null) {
            actionType = b.getInt("action_type");
            threadId = b.getInt("thread_id");
            threadType = b.getInt("thread_type");
            guestBookId = b.getString("guest_book_id");
            guestBookPageId = b.getInt("guest_book_page_id");
            memberList = b.getStringArrayList("list_member");
            reengMessage = (ChatMessage2) b.getSerializable("reeng_message");
            messageList = (MessageList) b.getSerializable("array_message");
            mediaModel = (MediaModel) b.getSerializable("data_together_music");
            roomId = b.getString("data_room_id");
            deeplinkCampaign = b.getString("deeplink_campaign");
            packageId = b.getString("package_id");
            message = b.getString("msg");
            autoForward = b.getBoolean("auto_forward", false);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                actionType = extras.getInt("action_type");
                threadId = extras.getInt("thread_id");
                threadType = extras.getInt("thread_type");
                guestBookId = extras.getString("guest_book_id");
                guestBookPageId = extras.getInt("guest_book_page_id");
                memberList = extras.getStringArrayList("list_member");
                reengMessage = (ChatMessage2) extras.getSerializable("reeng_message");
                messageList = (MessageList) extras.getSerializable("array_message");
                mediaModel = (MediaModel) extras.getSerializable("data_together_music");
                roomId = extras.getString("data_room_id");
                deeplinkCampaign = extras.getString("deeplink_campaign");
                packageId = extras.getString("package_id");
                message = extras.getString("msg");
                autoForward = extras.getBoolean("auto_forward", false);
                // Read only from the intent and kept in neither the fields nor the saved state, so
                // it reaches the fragment for action 29 only on first start.
                boolean isOnMedia = extras.getBoolean("data_show_share_onmedia");
                // the action type sent by the caller selects the fragment to show
                switch (actionType) {
                    // Cases 21, 25, 30, 31, 34, 35 and 40 all open the member list with thread
                    // type -1, and cases 38, 41 and 47 all open the plain contact picker; an
                    // action type with no case, such as 42 or 44, shows no fragment at all.
                    case 20:
                        Logger.debug(TAG, actionType + "," + threadType);
                        showContactFragment(actionType, threadType);
                        break;
                    case 21:
                        showMemberListFragment(actionType, memberList, -1, false);
                        break;
                    case 22:
                        showMemberListFragment(actionType, memberList, threadId, false);
                        break;
                    case 23:
                        showContactFragmentWithThread(actionType, threadType, threadId);
                        break;
                    case 24:
                        showContactFragment(actionType, -1);
                        break;
                    case 25:
                    case 34:
                    case 35:
                        showMemberListFragment(actionType, memberList, -1, false);
                        break;
                    case 26:
                        // Action 26 sends the single message from reeng_message to the share
                        // screen, while action 29 below passes the whole message list plus the
                        // on-media flag.
                        showReengMessageFragment(actionType, threadType, reengMessage);
                        break;
                    case 27:
                        showMemberListWithMessage(actionType, memberList, -1, false, reengMessage);
                        break;
                    case 28:
                        showMediaFragment(actionType, mediaModel);
                        break;
                    case 29:
                        showMessageListFragment(actionType, threadType, messageList, isOnMedia);
                        break;
                    case 30:
                        showMemberListFragment(actionType, memberList, -1, false);
                        break;
                    case 31:
                        showMemberListFragment(actionType, memberList, -1, false);
                        break;
                    case 32:
                        showMemberListFragment(actionType, memberList, threadId, false);
                        break;
                    case 33:
                        showRoomMemberFragment(actionType, memberList, -1, false);
                        break;
                    case 36:
                        showDeeplinkFragment(actionType, deeplinkCampaign, false);
                        break;
                    case 37:
                        showGuestBookFragment(actionType, guestBookId, guestBookPageId);
                        break;
                    case 38:
                        showContactPickerFragment(actionType);
                        break;
                    case 39:
                        showNewGroupFragment();
                        break;
                    case 40:
                        showMemberListFragment(actionType, memberList, -1, false);
                        break;
                    case 41:
                        showContactPickerFragment(actionType);
                        break;
                    case 43:
                        showAddFriendFragment();
                        break;
                    case 45:
                        showPackageFragment(actionType, packageId, message);
                        break;
                    case 46:
                        showPackageFragment(actionType, packageId, message);
                        break;
                    case 47:
                        showContactPickerFragment(actionType);
                        break;
                    case 49:
                        showSimpleContactFragment(actionType);
                        break;
                }
            }
        }
    }

    /**
     * Returns the picked thread together with the incoming message as RESULT_OK and closes,
     * leaving the actual send to the caller.
     */
    @Override
    public void forwardToThread(ThreadModel threadMsg) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("thread_message", threadMsg);
        returnIntent.putExtra("reeng_message", reengMessage);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * With a contact, returns its name and number as RESULT_OK; with null, no result is set, so
     * the caller sees the default RESULT_CANCELED. In both cases onBackPressed is then called.
     */
    @Override
    public void onContactAssigned(Contact contact) {
        if (contact != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("contact_name", contact.getName());
            returnIntent.putExtra("contact_number", contact.getNumber());
            setResult(RESULT_OK, returnIntent);
        }
        onBackPressed();
    }

    /**
     * Follows the same pattern, but returns only the contact's phone id.
     */
    @Override
    public void onContactPicked(Contact contact) {
        if (contact != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("phone_id", contact.getPhoneId());
            setResult(RESULT_OK, returnIntent);
        }
        onBackPressed();
    }

    /**
     * Opens the thread detail screen and does not call finish, unlike the callbacks that return a
     * result.
     */
    @Override
    public void onThreadAction(ThreadModel mData) {
        NavigationHelper.navigateToThreadDetail(this, mData);
    }

    /**
     * Used when the target is a raw number rather than a thread: returns the number and the
     * incoming message as RESULT_OK and closes.
     */
    @Override
    public void forwardTextToNumber(String destination) {
        Intent intent = new Intent();
        intent.putExtra("contact_number", destination);
        intent.putExtra("reeng_message", reengMessage);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Starts the chat screen for the thread, passing its id, its thread type under
     * THREAD_IS_GROUP, the thread itself and the message list being shared; this activity is not
     * finished here.
     */
    @Override
    public void openThread(ThreadModel mThreadMessage) {
        Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", mThreadMessage.getId());
        bundle.putInt("THREAD_IS_GROUP", mThreadMessage.getThreadType());
        bundle.putSerializable("thread_message", mThreadMessage);
        bundle.putSerializable("array_message", messageList);
        intent.putExtras(bundle);
        startActivityOptional(intent, true);
    }

    /**
     * Expects at least one chosen number, since an empty list would fail on get(0). Only the first
     * number is used, both to find the thread and for the own-number check.
     */
    @Override
    public void onNumbersChosen(ArrayList<String> chosenCells) {
        ThreadModel thread = app.getMessageBusiness().findThreadByNumber(chosenCells.get(0));

        // Picking the account's own number shows an error and returns without finishing, so the
        // user can pick again. This check runs before any auto-forward sends below.
        String mMsg = app.getAccountBusiness().getPhoneNumber();
        if (mMsg != null && mMsg.equals(chosenCells.get(0))) {
            showErrorRes(R.string.msg_not_send_me);
            return;
        }

        // For example, with auto-forward on and two messages in list_reeng_message, one marked as
        // forwarding and one not, the first goes through sendForwardingMessage and the second
        // through sendNewMessage. Both go to the thread found above, and each result is only
        // logged.
        if(autoForward) {
            // Send forwarding here
            Intent i = getIntent();
            ArrayList<ChatMessage2> listReengMessages = null;
            if (i != null) {
                // The cast checks only that the extra is an ArrayList; if it is some other type,
                // the exception is printed and the list stays null, so nothing is sent and the
                // thread is still opened.
                try {
                    Serializable data = i.getSerializableExtra("list_reeng_message");
                    if (data != null) {
                        listReengMessages = (ArrayList<ChatMessage2>) data;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Null entries are skipped, and a failed send stops neither the loop nor the
                // navigation below.
                if (ListUtils.isNotEmpty(listReengMessages)) {
                    boolean checkSentSuccess;
                    for (ChatMessage2 message : listReengMessages) {
                        if (message != null) {
                            if (message.isForwardingMessage()) {
                                checkSentSuccess = app.getMessageBusiness().sendForwardingMessage(ChooseContactActivity.this, thread, message, null);
                                Logger.info(TAG, "returnCreatedThread sendForwardingMessage: " + checkSentSuccess);
                            } else {
                                checkSentSuccess = app.getMessageBusiness().sendNewMessage(ChooseContactActivity.this, thread, message, null);
                                Logger.info(TAG, "returnCreatedThread sendNewMessage: " + checkSentSuccess);
                            }
                        }
                    }
                }
            }
        }

        // Whether or not anything was sent, the chosen thread is opened and this screen closes.
        NavigationHelper.navigateToThreadDetail(this, thread);
        finish();
    }

    /**
     * Returns the thread id and type as RESULT_OK and closes.
     */
    @Override
    public void onThreadSelected(ThreadModel threadMessage) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("thread_id", threadMessage.getId());
        returnIntent.putExtra("thread_type", threadMessage.getThreadType());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Runs the same auto-forward sending as onNumbersChosen, but to the newly created group. It
     * then returns the group's type and id to the caller instead of opening it.
     */
    @Override
    public void onGroupCreated(ThreadModel threadMessage) {

        if(autoForward) {
            // Send forwarding here
            Intent i = getIntent();
            ArrayList<ChatMessage2> listReengMessages = null;
            if (i != null) {
                try {
                    Serializable data = i.getSerializableExtra("list_reeng_message");
                    if (data != null) {
                        listReengMessages = (ArrayList<ChatMessage2>) data;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (ListUtils.isNotEmpty(listReengMessages)) {
                    boolean checkSentSuccess;
                    for (ChatMessage2 message : listReengMessages) {
                        if (message != null) {
                            if (message.isForwardingMessage()) {
                                checkSentSuccess = app.getMessageBusiness().sendForwardingMessage(ChooseContactActivity.this, threadMessage, message, null);
                                Logger.info(TAG, "returnCreatedThread sendForwardingMessage: " + checkSentSuccess);
                            } else {
                                checkSentSuccess = app.getMessageBusiness().sendNewMessage(ChooseContactActivity.this, threadMessage, message, null);
                                Logger.info(TAG, "returnCreatedThread sendNewMessage: " + checkSentSuccess);
                            }
                        }
                    }
                }
            }
        }
        Intent returnIntent = new Intent();
        returnIntent.putExtra("thread_type", threadMessage.getThreadType());
        returnIntent.putExtra("thread_id", threadMessage.getId());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Returns RESULT_OK with no extras, which only signals that contacts changed.
     */
    @Override
    public void onContactsChanged() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The branch order matters. A launch from recent apps goes home and skips readExtras. If app
     * data is not loaded, this activity registers as a load listener, shows a loading dialog that
     * cannot be cancelled and keeps the saved state for onSyncRequested. Otherwise setup runs at
     * once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        setContentView(R.layout.activity_detail);
        setToolBar(findViewById(R.id.tool_bar));
        setCustomViewToolBar(getLayoutInflater().inflate(R.layout.ab_search_box, null));

        app = (ApplicationController) getApplicationContext();
        Logger.verbose(TAG, "intent: " + (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) + " data: " + app.isDataReady());
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            Logger.verbose(TAG, "gotohome");
            openHomeActivity();
        } else if (!app.isDataReady()) {
            Logger.verbose(TAG, "data not ready");
            ListenerHub.getInstance().addLoadListener(this);
            showDialogOnUi("", getResources().getString(R.string.loading), false);
            pendingBundle = savedInstanceState;
        } else {
            initData();
            readExtras(savedInstanceState);
            onStringSignal(TAG);
        }
        // Runs on every path, including the home redirect, and its result seeds the permission
        // flag that onResume rechecks.
        storagePermissionGranted = PermissionHelper.requestContactsPermission(this);
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy: ");
        // Unregisters from the hub so a load that finishes after destruction no longer calls back
        // into this activity.
        ListenerHub.getInstance().removeLoadListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 104 is handled. The contact reload starts only if the permission check
        // passes, so a denial leaves the flag false and onResume checks again.
        if (requestCode == 104) {
            if (PermissionHelper.hasContactsPermissions(getApplicationContext())) {
                storagePermissionGranted = true;
                app.startReloadContactThread();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecks on each resume while the flag is false, so a permission granted outside the
        // request callback still starts the contact reload once.
        if (!storagePermissionGranted) {
            if (PermissionHelper.hasContactsPermissions(getApplicationContext())) {
                storagePermissionGranted = true;
                app.startReloadContactThread();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These fields are saved so that readExtras can restore them after recreation.
        outState.putInt("action_type", actionType);
        outState.putInt("thread_id", threadId);
        outState.putInt("thread_type", threadType);
        outState.putString("guest_book_id", guestBookId);
        outState.putInt("guest_book_page_id", guestBookPageId);
        outState.putStringArrayList("list_member", memberList);
        outState.putSerializable("data_together_music", mediaModel);
        outState.putSerializable("reeng_message", reengMessage);
        outState.putSerializable("array_message", messageList);
        outState.putString("data_room_id", roomId);
        outState.putString("deeplink_campaign", deeplinkCampaign);
        outState.putString("package_id", packageId);
        outState.putString("msg", message);
        outState.putBoolean("auto_forward", autoForward);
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

    @Override
    public void onContactSelected(Contact contact) {
        if (contact != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("contact_name", contact.getName());
            returnIntent.putExtra("contact_number", contact.getNumber());
            setResult(RESULT_OK, returnIntent);
        }
        onBackPressed();
    }

    /**
     * Load-listener callback registered in onCreate when data was not ready. It dismisses the
     * loading dialog, then runs the same initData and readExtras steps with the state kept in
     * pendingBundle.
     */
    @Override
    public void onSyncRequested() {
        Logger.verbose(TAG, "onDataReady");
        dismissLoadingDialog();
        initData();
        readExtras(pendingBundle);
    }

    /**
     * Returns the invited number as RESULT_OK, then calls onBackPressed.
     */
    @Override
    public void onInviteNumber(String phoneNumber) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("contact_number", phoneNumber);
        setResult(RESULT_OK, returnIntent);
        onBackPressed();
    }

    @Override
    public void onCreateOptionSelected(int optionId) {
        // The option id is used directly as the action type for a fresh, empty member list.
        showMemberListFragment(optionId, new ArrayList<>(), -1, false);
    }

    @Override
    public void onInviteClicked() {
        UiUtils.hideKeyboard(this);
        // Storing 25 here makes the invite mode the value written by onSaveInstanceState; the
        // member list opens with fromInvite true.
        actionType = 25;
        showMemberListFragment(25, new ArrayList<>(), -1, true);
    }

    private void initData() {
    }
}
