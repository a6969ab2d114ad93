/*
 * Lets the user pick a song, search for users or upload a song, each in its own fragment in one
 * shared container, and then acts on the result. onCreate reads its settings from the intent
 * extras, or from saved state when the intent has none, and shows one fragment. A picked song
 * arrives in onSongPicked, and actionCode decides what happens to it. The song is either shared
 * into an existing or new chat thread before the activity closes, or handed back to the caller as
 * the activity result. A picked contact is routed to the user's own profile, a known contact's
 * detail or a stranger's detail.
 */
package com.jalrolix.mocha.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.chat.ChatManager;
import app.chat.ContactManager;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.fragment.musickeeng.SearchUserFragment;
import com.jalrolix.mocha.fragment.musickeeng.TopSongFragment;
import com.jalrolix.mocha.fragment.musickeeng.UploadSongFragment;
import com.jalrolix.mocha.helper.NavigationHelper;

public class SearchSongActivity extends BaseSlidingFragmentActivity implements
        TopSongFragment.OnSongPickedListener,
        UploadSongFragment.OnMediaSelectedListener, TextWatcher {

    private static final String TAG = SearchSongActivity.class.getSimpleName();
    private ApplicationController applicationController;
    private SearchUserFragment songSearchFragment;
    private ContactManager contactBusiness;
    private String myPhoneNumber;

    /**
     * -1 means no thread; cases 1033 and 1034 of onSongPicked look this id up, and a failed lookup
     * makes them return the song to the caller instead of sharing it.
     */
    private int threadId = -1;
    private String friendNumber;
    private String friendAvatar;
    private String friendName;

    /**
     * Chooses the branch in onSongPicked; it reads 0 when the creating intent has extras but no
     * actionCode, and -1 after onNewIntent without one, and both land in the default branch, which
     * returns the song as the result.
     */
    private int actionCode;
    private boolean searchUser = false;
    private boolean uploadSong = false;


    private ChatManager threadBusiness;
    private ThreadModel thread;

    private void showSongSearchFragment() {
        songSearchFragment = SearchUserFragment.newInstance();
        replaceFragment(songSearchFragment, R.id.fragment_container, false, false);
    }

    public void showInviteListenTogetherFragment() {
        replaceFragment(TopSongFragment.newInstance(), R.id.fragment_container, false, false);
    }

    /**
     * Opens the thread only when one exists; the activity finishes either way, so a null thread
     * just closes the picker.
     */
    public void openThreadAndFinish(ThreadModel threadModel) {
        if (threadModel != null) {
            NavigationHelper.openThread(this, threadModel);
        }
        finish();
    }

    /**
     * Compares against the account JID read in onCreate, so picking oneself opens the own profile.
     * Otherwise the number is looked up in the contact store, and only a stored contact with a
     * non-empty JID gets the contact detail screen. Anything else opens the stranger screen, built
     * from the picked contact's own fields.
     */
    public void onContactSelected(Contact contact) {
        Logger.info(TAG, "phoneNumber: " + contact.toString());
        if (contact.getPhoneNumber().equals(myPhoneNumber)) {
            NavigationHelper.openMyProfile(this);
        } else {
            Contact result = contactBusiness.getContactByNumber(contact.getPhoneNumber());
            if (result != null && !TextUtils.isEmpty(result.getJid())) {
                openContactDetail(result);
            } else {
                openStrangerDetail(contact.getPhoneNumber(), contact.getName(), contact.getAvatar(), contact.getLocation(), contact.getType());
            }
        }
    }

    /**
     * The flag is passed through as replaceFragment's third argument and is true only when the
     * upload screen is reached from the search fragment; onCreate passes false.
     */
    public void showUploadSongFragment(boolean isFromSearchFragment) {
        UploadSongFragment uploadSongFragment = UploadSongFragment.newInstance();
        replaceFragment(uploadSongFragment, R.id.fragment_container, isFromSearchFragment, false);
    }

    /**
     * The caller reads the chosen MediaModel from the "song_object" extra together with RESULT_OK,
     * and the activity then closes.
     */
    public void returnSongResult(MediaModel mediaModel) {
        Intent intent = new Intent();
        intent.putExtra("song_object", mediaModel);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        applicationController = (ApplicationController) getApplicationContext();
        threadBusiness = applicationController.getThreadManager();
        myPhoneNumber = applicationController.getAccountBusinessSafe().getUserJid();
        contactBusiness = applicationController.getContactBusiness();
        setContentView(R.layout.activity_search_song_v5);
        // Intent extras win over saved state; saved state is read only when the intent carries no
        // extras at all.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            actionCode = bundle.getInt("actionCode");
            threadId = bundle.getInt("threadId", -1);
            friendNumber = bundle.getString("friendNumber");
            friendName = bundle.getString("friendName");
            friendAvatar = bundle.getString("friendAvatar");
            searchUser = bundle.getBoolean("search_user");
            uploadSong = bundle.getBoolean("uploadSong");
        } else if (savedInstanceState != null) {
            actionCode = savedInstanceState.getInt("actionCode");
            threadId = savedInstanceState.getInt("threadId", -1);
            friendNumber = savedInstanceState.getString("friendNumber");
            friendName = savedInstanceState.getString("friendName");
            friendAvatar = savedInstanceState.getString("friendAvatar");
            searchUser = savedInstanceState.getBoolean("search_user");
            uploadSong = savedInstanceState.getBoolean("uploadSong");
        }
        initViews();
        initData();
        // search_user takes priority over uploadSong, and with neither set the top-song fragment
        // is shown.
        if (searchUser) {
            showSongSearchFragment();
        } else if (uploadSong) {
            showUploadSongFragment(false);
        } else {
            showInviteListenTogetherFragment();
        }
        onStringSignal(TAG);
    }


    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy: ");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            actionCode = intent.getIntExtra("actionCode", -1);
            threadId = intent.getIntExtra("threadId", -1);
            friendNumber = intent.getStringExtra("friendNumber");
            friendName = intent.getStringExtra("friendName");
            friendAvatar = intent.getStringExtra("friendAvatar");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The search_user and uploadSong flags are not written here, so they are not part of the
        // saved bundle.
        outState.putInt("actionCode", actionCode);
        outState.putInt("threadId", threadId);
        outState.putString("friendNumber", friendNumber);
        outState.putString("friendName", friendName);
        outState.putString("friendAvatar", friendAvatar);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        Logger.debug(TAG, "onStop: ");
        super.onStop();
    }

    @Override
    public void onSongPicked(MediaModel song) {
        // A null pick shows a generic error and keeps the activity open.
        if (song == null) {
            showErrorRes(R.string.e601_error_but_undefined);
            return;
        }
        Logger.info(TAG, " processResultSong : " + song.getName());
        switch (actionCode) {
            // Shares into the thread whose id came in threadId. If that thread exists, the song is
            // shared and the activity closes without setting a result; if not, the song goes back
            // to the caller.
            case 1033:
                thread = threadBusiness.findThreadById(threadId);
                if (thread != null) {
                    applicationController.getThreadManager().shareMusic(thread, song, this);
                    finish();
                } else {
                    returnSongResult(song);
                }
                break;
            case 1034:
                thread = threadBusiness.findThreadById(threadId);
                if (thread != null) {
                    // The flag passed to shareMusicWithFlag is true when the current user is not
                    // the thread's owner.
                    boolean notOwner = !thread.isOwner();
                    applicationController.getThreadManager().shareMusicWithFlag(thread, song, this, notOwner);
                    finish();
                } else {
                    returnSongResult(song);
                }
                break;
            case 1035:
                returnSongResult(song);
                break;
            case 1036:
                // An empty friendNumber closes the activity without sharing; the break also leaves
                // the switch, so nothing below runs.
                if (TextUtils.isEmpty(friendNumber)) {
                    finish();
                    break;
                }
                applicationController.logSelectContent(R.string.ga_category_stranger_music, R.string.ga_action_interaction, R.string.ga_label_around_invite);
                // The sender number comes from getUserName, not the JID that onContactSelected
                // compares against.
                String selfNumber = applicationController.getAccountBusinessSafe().getUserName();
                // Builds a stranger thread for the friend's number, name and avatar, tagged
                // "music_stranger". The song is shared into it, and openThreadAndFinish then opens
                // that thread.
                thread = applicationController.getStrangerManager().createStrangerThread(selfNumber, friendNumber, friendName, friendAvatar, "music_stranger");
                applicationController.getThreadManager().shareMusic(thread, song, this);
                openThreadAndFinish(thread);
                break;
            case 1037:
                if (TextUtils.isEmpty(friendNumber)) {
                    finish();
                    break;
                }
                String myNumber = applicationController.getAccountBusinessSafe().getUserName();
                thread = applicationController.getStrangerManager().createStrangerThread(myNumber, friendNumber, friendName, friendAvatar, "music_stranger");
                // Unlike the previous case, no analytics event is logged, and the song is shared
                // once, with the flag false.
                applicationController.getThreadManager().shareMusicWithFlag(thread, song, this, false);
                openThreadAndFinish(thread);
                break;
            default:
                returnSongResult(song);
                break;
        }
    }

    private void initViews() {

    }

    private void initData() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
