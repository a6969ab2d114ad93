/*
 * Hosts one of two lists in the fragment container, picked by the integer "type_fragment" extra,
 * and passes the "data" string extra to that fragment unchanged. onCreate stores the application,
 * a FeedItemHelper and the resources before it places the fragment, because the adapter callbacks
 * use them later. A selected user opens that user's profile. The other callback goes through
 * handleUserAction, which opens a chat thread for the user or, for a contact who cannot be chatted
 * with, an invite link.
 */
package com.jalrolix.mocha.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.onmedia.comment.LikeShareUserFragment;
import app.onmedia.comment.OnMediaLikeShareFragment;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.UserLikeAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;

import java.util.ArrayList;

public class OnMediaListLikeShareActivity extends BaseSlidingFragmentActivity implements UserLikeAdapter.OnUserLikeListener {
    private static final String TAG = OnMediaListLikeShareActivity.class.getSimpleName();
    /**
     * -1 means no type was given; it stays -1 when the intent carries no extras, and then
     * showFragmentByType only logs and no fragment is placed.
     */
    private int fragmentType = -1;
    private ApplicationController application;
    private FeedItemHelper helper;
    private Resources resources;

    /**
     * Picks the chat target for a listed user. It stops with an error if there is no account or
     * the number is empty, and stops with a message if the number is the user's own. A saved
     * contact who uses the app gets a thread; other contacts get one only when chat moving is
     * enabled and the contact allows chat, and otherwise get an invite link. A number with no
     * saved contact always gets a stranger thread.
     */
    private void handleUserAction(UserInfo user) {
        String msisdn = user.getMsisdn();
        String username = user.getName();
        String avatar = user.getAvatar();
        UserInfo2 myAccount = application.getAccountBusinessSafe().getCurrentAccount();
        Contact contact = application.getContactBusiness().getContact(msisdn);
        if (myAccount == null || TextUtils.isEmpty(msisdn)) {
            showErrorRes(R.string.e601_error_but_undefined);
            return;
        }

        String myNumber = application.getAccountBusinessSafe().getMyNumber();
        // A null own number skips this check, so an account whose number is unknown can still open
        // a chat with any listed number.
        if (myNumber != null && myNumber.equals(msisdn)) {
            showMessageOnUi(resources.getString(R.string.msg_not_send_me), 0);
            return;
        }

        if (contact != null) {
            if (contact.isMochaUser()) {
                ThreadModel threadChat = application.getThreadManager().findOrCreateThread(msisdn);
                openThread(threadChat);
            } else {
                boolean isEnableMoveToChat = application.getAccountBusinessSafe().isEnableMoveToChat();
                // Both switches must be on: for example, moving enabled but chat not allowed for
                // the contact leads to the invite link, not a thread.
                if (isEnableMoveToChat && contact.isChatAllowed()) {
                    ThreadModel threadChat = application.getThreadManager().findOrCreateThread(msisdn);
                    openThread(threadChat);
                } else {
                    ArrayList<String> listNumber = new ArrayList<>();
                    listNumber.add(msisdn);
                    InviteFriendHelper.getInstance().openInviteLink(application, this, user.getName(), user.getMsisdn(), false);
                }
            }
        } else {
            if (user.isUserMocha()) {
                // The stranger thread is built from the list entry's own name and avatar, because
                // there is no contact record to take them from.
                ThreadModel threadChat = application.getStrangerManager().createStrangerThread(msisdn, username, avatar, "mocha_stranger", true);
                openThread(threadChat);
            } else {
                ThreadModel threadChat = application.getStrangerManager().createStrangerThread(msisdn, username, avatar, "mocha_stranger", true);
                openThread(threadChat);
            }
        }
    }

    private void showMediaListFragment() {
        // The third argument is false, so this fragment is not put on the back stack and Back
        // leaves the activity.
        replaceFragment(OnMediaLikeShareFragment.
                newInstance(getIntent().getStringExtra(
                        "data")), R.id.fragment_container, false, true);
    }

    private void showLikeListFragment() {
        replaceFragment(LikeShareUserFragment.
                newInstance(getIntent().getStringExtra(
                        "data")), R.id.fragment_container, false, true);
    }

    private void showFragmentByType() {
        // Type 2 shows the media list and type 11 shows the user list; any other value shows
        // nothing.
        if (fragmentType == 2) {
            showMediaListFragment();
        } else if (fragmentType == 11) {
            showLikeListFragment();
        } else {
            Logger.info(TAG, "what the f*ck");
        }
    }

    @Override
    public void onUserSelected(UserInfo userInfo) {
        if (userInfo != null) {
            helper.openUserProfile(userInfo);
        }
    }

    @Override
    public void onUserRemoved(UserInfo userInfo) {
        handleUserAction(userInfo);
    }

    public void openThread(ThreadModel threadChat) {
        NavigationHelper.openThreadChat(this, threadChat);
    }

    public void initToolBar() {
        setToolBar(findViewById(R.id.tool_bar));
        // The null parent is allowed here because setCustomViewToolBar attaches the view, which is
        // why the lint warning is suppressed.
        @SuppressLint("InflateParams") View customView = getLayoutInflater().inflate(R.layout.ab_detail, null);
        setCustomViewToolBar(customView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            fragmentType = bundle.getInt("type_fragment");
        }
        application = (ApplicationController) getApplicationContext();
        application.getAccountBusinessSafe().getMyNumber();
        application.getFriendBusiness();

        helper = new FeedItemHelper(this);
        resources = getResources();

        // The layout must be set before initToolBar and showFragmentByType, since they look up
        // R.id.tool_bar and R.id.fragment_container in it.
        setContentView(R.layout.activity_detail);
        applyStatusBarTheme(true);
        initToolBar();
        showFragmentByType();
        onStringSignal(TAG);
    }
}
