/*
 * Hosts message search within one chat thread. onCreate takes the thread id from saved state or
 * the intent, loads the thread and its message ids from the thread manager, and finishes if no
 * thread is found. It first adds a MessageSearchFragment with this activity as its listener.
 * Clicking a result adds a SearchMessageDetailFragment and hides the toolbar search button, and
 * Back removes that detail fragment before it finishes the activity. The listener callbacks also
 * open contact, stranger, number and message detail screens, and a child result with request code
 * RESULT_CLOSE_ALL is sent on to this activity's caller.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.ChatManager;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.fragment.message.SearchMessageDetailFragment;
import com.jalrolix.mocha.fragment.message.MessageSearchFragment;
import com.jalrolix.mocha.helper.PopupManager;

import java.util.ArrayList;

public class SearchMessageActivity extends BaseSlidingFragmentActivity implements MessageSearchFragment.MessageSearchListener {
    public static final String TAG = SearchMessageActivity.class.getSimpleName();
    /**
     * Used as the request code checked in onActivityResult and echoed back to the caller under
     * action_type.
     */
    private static final int RESULT_CLOSE_ALL = 26;
    private ApplicationController appController;
    /**
     * Non-null once onCreate completes, since a missing thread finishes the activity before any
     * setup.
     */
    private ThreadModel threadMessage;
    private int threadType;
    private ChatManager messageManager;
    private int threadMessageId;
    private MessageSearchFragment searchFragment;
    private SearchMessageDetailFragment searchResultFragment;
    /**
     * The same list reference is handed to both fragments and cleared in onDestroy.
     */
    private ArrayList<Integer> messageIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, " onCreate ... ");
        applyStatusBarTheme(true);
        setContentView(R.layout.activity_detail);
        setToolBar(findViewById(R.id.tool_bar));
        setCustomViewToolBar(getLayoutInflater().inflate(R.layout.ab_search_message, null));
        appController = (ApplicationController) getApplication();
        messageManager = appController.getThreadManager();
        // On recreation, the id saved in onSaveInstanceState takes precedence over the launching
        // intent.
        if (savedInstanceState != null) {
            threadMessageId = savedInstanceState.getInt("thread_message_id");
        } else {
            Intent intent = getIntent();
            if (intent == null) {
                finish();
                return;
            }
            // Defaults to -1 when the extra is absent.
            threadMessageId = intent.getIntExtra("thread_message_id", -1);
        }
        // The ids are loaded before the thread check, so they are fetched even when the activity
        // then finishes.
        messageIds = messageManager.getThreadMessageIds(threadMessageId);
        threadMessage = messageManager.findThreadById2(threadMessageId);
        // Returning right after finish() skips the action bar and fragment setup, which both need
        // the thread.
        if (threadMessage == null) {
            finish();
            return;
        }
        threadType = threadMessage.getThreadType();
        setupActionBar();
        showMessageSearch(threadMessageId);
        onStringSignal(TAG);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open menu popup is dismissed when the configuration changes.
        PopupManager.getInstance().dismissMenuPopup();
    }

    @Override
    public void onDestroy() {
        // Both fragment references are dropped so onBackPressed can no longer act on them.
        searchResultFragment = null;
        searchFragment = null;
        if (messageIds != null) messageIds.clear();
        super.onDestroy();
        Logger.debug(TAG, "on Destroy");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the id for the restore path in onCreate.
        outState.putInt("thread_message_id", threadMessageId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the result detail and shows the search button again; only when no
        // detail is open does it finish.
        if (searchResultFragment != null) {
            removeFragment(searchResultFragment);
            searchResultFragment = null;
            setSearchButtonVisible(true);
        } else {
            finish();
        }
    }

    private void startSearchResults(String keyWord, ChatMessage2 message) {
        setSearchButtonVisible(false);
        // The detail view gets the keyword, the clicked message and the shared id list, and it is
        // added to the same container as the search fragment.
        searchResultFragment = SearchMessageDetailFragment.newInstance(threadMessageId, threadMessage.getThreadType(), keyWord, message,messageIds);
        addFragment(searchResultFragment, R.id.fragment_container, false, false);
    }

    private void showMessageSearch(int threadId) {
        setSearchButtonVisible(true);
        searchFragment = MessageSearchFragment.newInstance(threadId, threadType, this, messageIds);
        addFragment(searchFragment, R.id.fragment_container, false, false);
    }

    /**
     * Each toolbar view is wired only if it exists in the custom layout and a thread was loaded.
     */
    private void setupActionBar() {
        View view = getToolbar();
        if (view == null) {
            return;
        }
        TextView mTvwTitle = view.findViewById(R.id.ab_title);
        if (mTvwTitle != null && threadMessage != null) {
            mTvwTitle.setText(threadMessage.getThreadName());
        }
        ImageView searchButton = view.findViewById(R.id.ab_search_btn);
        if (searchButton != null && threadMessage != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchFragment != null) {
                        // The toolbar search button goes to the search fragment while it exists;
                        // after onDestroy the null check makes it do nothing.
                        searchFragment.showSearch(false);
                    }
                }
            });
        }
        ImageView backButton = view.findViewById(R.id.ab_back_btn);
        if (backButton != null && threadMessage != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    void setSearchButtonVisible(boolean isVisible) {
        View view = getToolbar();
        if (view == null) {
            return;
        }
        ImageView searchButton = view.findViewById(R.id.ab_search_btn);
        if (searchButton != null) {
            searchButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void openProfile(ContactEntity stranger, String msisdn, String name) {
        Intent intent = new Intent(appController, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        if (stranger != null) {
            bundle.putInt("CONTACT_DETAIL_TYPE", 3);
            bundle.putString("name", stranger.getName());
            bundle.putString("STRANGER_PHONE_NUMBER", stranger.getPhoneNumber());
            bundle.putString("lc_avatar", stranger.getLastChangeAvatar());
        } else {
            bundle.putInt("CONTACT_DETAIL_TYPE", 4);
            bundle.putString("name", name);
            bundle.putString("STRANGER_PHONE_NUMBER", msisdn);
            bundle.putString("lc_avatar", "1");
        }
        intent.putExtras(bundle);
        startActivityOptional(intent, true);
    }

    @Override
    public void openContactDetail(String numberId) {
        Intent intent = new Intent(appController, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CONTACT_DETAIL_TYPE", 1);
        bundle.putString("number_id", numberId);
        intent.putExtras(bundle);
        startActivityOptional(intent, true);
    }

    @Override
    public void openNumberDetail(String msisdn) {
        // When there is no stranger info for the number, a contact named after the number itself
        // is inserted before the detail screen opens.
        if (appController.getContactBusiness().findStrangerInfo(msisdn) == null) {
            Contact contact = new Contact(msisdn, msisdn);
            appController.getContactBusiness().insertContact(contact, false);
        }
        Intent intent = new Intent(appController, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CONTACT_DETAIL_TYPE", 1);
        bundle.putString("number", msisdn);
        intent.putExtras(bundle);
        startActivityOptional(intent, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSearchResultClick(String keyWord, ChatMessage2 message) {
        startSearchResults(keyWord, message);
    }

    @Override
    public void onMessageDetailClick(int id, int messageId, String keyWord) {
        Intent intent = new Intent(getApplicationContext(), MessageDetailActivity.class);
        // The search keyword travels under the "ab_status" extra key.
        intent.putExtra("ab_status", keyWord);
        intent.putExtra("thread_id", id);
        intent.putExtra("id", messageId);
        startActivityOptional(intent, true);
    }

    @Override
    public void onThreadClick(ThreadModel threadMessage) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            // The child's result data gains action_type and is returned as RESULT_OK, so the close
            // request passes on up to this activity's caller.
            case RESULT_CLOSE_ALL: {
                data.putExtra("action_type", RESULT_CLOSE_ALL);
                setResult(RESULT_OK, data);
                finish();
                break;
            }
            default:
                break;
        }
    }
}
