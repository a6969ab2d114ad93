/*
 * Shows a searchable list of chat threads and contacts from which the user picks where a forwarded
 * message, a batch of messages or a piece of music should go. onCreateView wires up the toolbar
 * search box and layout views and reads the arguments. onResume then starts InitThreadListTask,
 * which filters and sorts the manager's threads and hands them to SearchThreadTask. That task adds
 * the contact list, runs SearchUtils.search for the current keyword and feeds the adapter, the
 * not-found note and the chat-more header. Item clicks branch on actionType and report the choice
 * to the host through ShareActionListener, sometimes only after a confirm dialog that calls back
 * into onViewItemSelected. Both tasks are cancelled in onPause, and a new search cancels the one
 * still running.
 */
package com.jalrolix.mocha.fragment.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.MusicRoomManager;
import app.chat.SessionManager;
import app.chat.ChatManager;
import app.listener.ItemViewListener;
import app.listener.PagingListener;
import app.listener.SyncRequestListener;
import app.media.model.message.MessageConstants;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.adapter.MixedFeedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MessageList;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.StickerComparators;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;
import com.jalrolix.mocha.module.search.model.ContactSearchResult;
import com.jalrolix.mocha.module.home.SearchUtils;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ReengSearchView;
import com.jalrolix.mocha.ui.ItemClickListener;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host activity must implement ShareActionListener, or onAttach throws. The fragment registers
 * itself with ListenerHub for load and presence events while it is resumed.
 */
public class ShareThreadFragment extends Fragment
        implements PagingListener, ItemViewListener, SyncRequestListener {
    private static final String TAG = ShareThreadFragment.class.getSimpleName();
    /**
     * Selects the item-click behaviour: 26 forwards reengMessage, 28 shares musicModel, 29 opens a
     * thread for messageArray, and 20 adds the button footer. It also filters the thread list and
     * picks the search hint.
     */
    private int actionType;
    private int threadType;
    private ApplicationController application;
    private BaseSlidingFragmentActivity activity;
    private Resources resources;
    /**
     * The single message to forward. It is set by newInstanceWithMessage, read back from the
     * bundle only when the host is ChooseContactActivity, and saved in onSaveInstanceState.
     */
    private ChatMessage2 reengMessage;
    private MediaModel musicModel;
    /**
     * Batch of messages used by the share-to-OnMedia row and by action 29. Its first element
     * decides between text and image sharing.
     */
    private MessageList messageArray;
    /**
     * Last thread picked for music sharing. It is only written in sendToSelectedThread and
     * restored from saved state.
     */
    private ThreadModel threadMessage;
    private View rootView;
    private RecyclerView recyclerView;
    private ReengSearchView searchView;
    private ProgressLoading loadingProgress;
    private TextView emptyNoteView;
    private ImageView moreButton;
    private ImageView backButton;
    private View actionBarView;
    private View buttonLayout;
    private LayoutInflater layoutInflater;
    private HeaderFooterAdapter headerAdapter;
    private MixedFeedAdapter threadAdapter;
    /**
     * Keyword of the latest search. The search callback overwrites it with the key that
     * SearchUtils reports back, so it can differ from the raw text typed.
     */
    private String searchKeyword;
    private SessionManager userManager;
    private MusicRoomManager songSelector;
    private ChatManager threadManager;
    /**
     * Non-null only between onResume and onPause. onSyncRequested treats null as "not resumed" and
     * does nothing.
     */
    private Handler uiHandler;
    /**
     * At most one init task and one search task run at a time. Each start cancels the previous
     * instance, and onPause cancels both.
     */
    private InitThreadListTask initTask;
    private SearchThreadTask searchTask;
    /**
     * Shareable threads from the last InitThreadListTask run. It is null when the manager had no
     * threads, and SearchThreadTask.addThreads then adds nothing.
     */
    private ArrayList<ThreadModel> threadList;
    private String currentUserJid;
    /**
     * Host activity cast in onAttach and cleared in onDetach. Every forward, open and music result
     * goes through it.
     */
    private ShareActionListener shareListener;
    /**
     * Callback passed to confirm dialogs. It is set to this fragment in onResume, so an accepted
     * dialog reaches onViewItemSelected.
     */
    private ItemViewListener listener;
    /**
     * The four comparators stay null until initSortComparators runs after the first thread load.
     * Searches started earlier get null comparators.
     */
    private Comparator timeComparator;
    private Comparator nameComparator;
    private Comparator unreadComparator;
    private Comparator groupComparator;
    /**
     * Read from the arguments. When true and OnMedia is enabled in settings, the share row is
     * shown; when true, the soft keyboard also starts hidden.
     */
    private boolean showShareOnMedia = false;
    private FeedItemHelper shareHelper;
    private LinearLayout shareLayout;
    private TextView shareTextView;
    private ImageView shareImageView;
    private TextView chatMoreNumber;
    private View chatMoreHeader;

    /**
     * The share row, its label and its icon all run the same shareSelectedItems action, so a tap
     * anywhere on the row behaves the same.
     */
    private void bindShareClicks() {
        shareLayout.setOnClickListener(this::onShareLayoutClicked);
        shareTextView.setOnClickListener(this::onShareTextClicked);
        shareImageView.setOnClickListener(this::onShareImageClicked);
    }

    /**
     * The note and the chat-more header only show when there is something to forward (messageArray
     * non-empty or reengMessage set) and a keyword was typed. For example, with two messages,
     * keyword "abc" that PhoneNumberHelper rejects and no results, the not-found note appears.
     * With a keyword it accepts and results holding only type 3 threads, the header offers to chat
     * with that number instead.
     */
    private void updateEmptyState(String keyword, ArrayList<Object> results) {
        boolean hasMessages = (messageArray != null && messageArray.getMessages().size() != 0) || reengMessage != null;
        if (!hasMessages || TextUtils.isEmpty(keyword)) {
            chatMoreHeader.setVisibility(View.GONE);
            emptyNoteView.setVisibility(View.GONE);
        } else {
            emptyNoteView.setVisibility(View.GONE);
            if (results == null || results.isEmpty()) {
                if (!PhoneNumberHelper.getInstance().isValidPhoneNumber(keyword)) {
                    emptyNoteView.setVisibility(View.VISIBLE);
                    chatMoreHeader.setVisibility(View.GONE);
                } else {
                    emptyNoteView.setVisibility(View.GONE);
                    chatMoreNumber.setText(String.format(resources.getString(R.string.chat_more), keyword));
                    chatMoreHeader.setVisibility(View.VISIBLE);
                }
            } else if (hasMatchingThreads(keyword, results)) {
                chatMoreHeader.setVisibility(View.GONE);
            } else if (!PhoneNumberHelper.getInstance().isValidPhoneNumber(keyword)) {
                chatMoreHeader.setVisibility(View.GONE);
            } else {
                chatMoreNumber.setText(String.format(resources.getString(R.string.chat_more), keyword));
                chatMoreHeader.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cancels any running load first, so only the newest task's onPostExecute replaces threadList
     * and starts a search.
     */
    private void startInitTask() {
        if (initTask != null) {
            initTask.cancel(true);
            initTask = null;
        }
        initTask = new InitThreadListTask();
        // Runs on the thread pool so it does not queue behind other AsyncTasks on the default
        // serial executor.
        initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the adapter lazily on the first result, then replaces all items and refreshes the
     * empty-state views for the keyword the results belong to.
     */
    private void showSearchResults(ArrayList<Object> results) {
        if (threadAdapter == null) {
            setupRecyclerView();
        }
        threadAdapter.setItems(results);
        threadAdapter.notifyDataSetChanged();
        updateEmptyState(searchKeyword, results);
    }

    /**
     * Must run before readArguments and setupListeners, which use the views found here. The back,
     * more and search views are looked up in the activity toolbar after the search box layout has
     * been set as its custom view.
     */
    private void initViews(View parent, ViewGroup container) {
        layoutInflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        actionBarView = activity.getToolbar();

        View searchBoxView = layoutInflater.inflate(R.layout.ab_search_box, null);
        activity.setCustomViewToolBar(searchBoxView);
        // Inflated against the container for layout params but not attached. It is only used as
        // the list footer when actionType is 20.
        buttonLayout = layoutInflater.inflate(R.layout.button_layout, container, false);

        backButton = (ImageView) actionBarView.findViewById(R.id.ab_back_btn);
        moreButton = (ImageView) actionBarView.findViewById(R.id.ab_more_btn);
        searchView = (ReengSearchView) actionBarView.findViewById(R.id.ab_search_view);
        recyclerView = (RecyclerView) parent.findViewById(R.id.message_list_recycleview);

        shareLayout = (LinearLayout) parent.findViewById(R.id.layout_share_onmedia);
        shareLayout.setVisibility(View.GONE);
        shareTextView = (TextView) parent.findViewById(R.id.tvw_share_to_onmedia);
        shareImageView = (ImageView) parent.findViewById(R.id.img_share_to_onmedia);

        emptyNoteView = (TextView) parent.findViewById(R.id.message_list_note_empty);
        emptyNoteView.setText(resources.getString(R.string.not_find));
        emptyNoteView.setVisibility(View.GONE);
        loadingProgress = (ProgressLoading) parent.findViewById(R.id.message_list_loading_progressbar);
        loadingProgress.setVisibility(View.GONE);

        // Lets a touch outside the search field hide the keyboard anywhere in the fragment layout.
        UiUtils.setupHideKeyboardOnTouch(parent, activity);

        chatMoreHeader = parent.findViewById(R.id.create_chat_header_chat_more);
        chatMoreNumber = (TextView) parent.findViewById(R.id.create_chat_header_chat_more_number);
        chatMoreHeader.setVisibility(View.GONE);
    }

    /**
     * Returns null when the search view or its text is missing, otherwise the text with
     * surrounding whitespace removed. The first search after loading uses it.
     */
    private String getSearchText() {
        if (searchView == null) {
            return null;
        }

        if (searchView.getText() == null) {
            return null;
        }

        return searchView.getText().toString().trim();
    }

    /**
     * Resolves the application managers and the current user jid, then reads the arguments.
     * Messages are taken from the bundle only under ChooseContactActivity; under other hosts the
     * fields set directly by the factory methods stay as they are. A missing bundle leaves
     * actionType and threadType at 0.
     */
    private void readArguments() {
        application = (ApplicationController) activity.getApplicationContext();
        userManager = application.getAccountBusinessSafe();
        threadManager = application.getThreadManager();
        currentUserJid = userManager.getUserJid();

        Bundle bundle = getArguments();
        if (bundle != null) {
            actionType = bundle.getInt("action_type");
            threadType = bundle.getInt("thread_type");

            showShareOnMedia = bundle.getBoolean("data_show_share_onmedia");
            if (showShareOnMedia && application.getSettingBusiness().isOnMediaEnabled()) {
                shareLayout.setVisibility(View.VISIBLE);
            } else {
                shareLayout.setVisibility(View.GONE);
            }
            if (activity instanceof ChooseContactActivity) {
                reengMessage = (ChatMessage2) bundle.getSerializable("reeng_message");
                messageArray = (MessageList) bundle.getSerializable("array_message");
            }
            musicModel = (MediaModel) bundle.getSerializable("data_together_music");
        }

        // The more button is always hidden on this screen.
        moreButton.setVisibility(View.GONE);
        updateSearchHint();
    }

    /**
     * reengMessage must be non-null here. The message type's display string is lowercased and
     * placed with the receiver name into the forward_message_confirm template.
     */
    private String buildForwardConfirmMessage(String displayName) {
        String typeName = resources.getString(MessageConstants.MessageType
                .getDisplayStringRes(reengMessage.getMessageType()))
                .toLowerCase();
        return String.format(
                resources.getString(R.string.forward_message_confirm),
                typeName,
                displayName);

    }

    /**
     * songSelector must already be set, as sendToSelectedThread does. MusicRoomManager decides
     * through the callback whether music is shared directly or with an invite, and the host is
     * told about the thread in either case.
     */
    private void handleSongSelection(
            final int type,
            final ThreadModel thread,
            String receiverNumber,
            String receiverName,
            final MediaModel media) {
        Logger.debug(
                TAG,
                "goToSelectSongOr ShowError "
                        + songSelector.getRoomStatus());
        songSelector.checkJoinRoom(
                activity,
                type,
                receiverNumber,
                receiverName,
                new MusicRoomManager.InviteResponseListener() {
                    @Override
                    public void onAllowed() {
                        application
                                .getThreadManager()
                                .shareMusic(thread, media, activity);
                        shareListener.onThreadAction(thread);
                    }

                    @Override
                    public void onDenied() {
                        // The invite is sent with the notify flag only for threads that are not
                        // private.
                        boolean notifyFlag = !thread.isPrivate();
                        application
                                .getThreadManager()
                                .shareMusicWithInvite(
                                        thread,
                                        media,
                                        activity,
                                        notifyFlag);
                        shareListener.onThreadAction(thread);
                    }
                });
    }

    /**
     * Fills the four comparator fields from SearchUtils factories. They are then handed unchanged
     * to every SearchThreadTask.
     */
    private void initSortComparators() {
        nameComparator = SearchUtils.reverseNameOrderComparator();
        timeComparator = SearchUtils.reverseNameComparator();
        unreadComparator = SearchUtils.nameComparator();
        groupComparator = SearchUtils.timeComparator();
    }

    // True when the results already hold a contact or a one-to-one chat thread.
    public static boolean hasMatchingThreads(
            String receiverNumber,
            ArrayList<Object> results) {
        // An empty number or a null or empty result list always gives false. Otherwise the first
        // Contact or type 0 thread found ends the scan.
        if (!TextUtils.isEmpty(receiverNumber) && results != null && !results.isEmpty()) {

            for (Object result : results) {
                if (result instanceof Contact) {
                    return true;
                }
                if (result instanceof ThreadModel && ((ThreadModel) result).getThreadType() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onBackClicked(View view) {
        activity.onBackPressed();
    }

    private boolean onSearchEditorAction(
            TextView textView,
            int actionId,
            KeyEvent keyEvent) {
        // Only the Done action hides the keyboard. Returning false keeps the search view's default
        // editor handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            UiUtils.hideKeyboardFor(searchView, activity);
        }
        return false;
    }

    /**
     * Returning false lets the touch still reach the search view, for example to place the cursor.
     */
    private boolean onSearchTouch(View view, MotionEvent motionEvent) {
        UiUtils.showKeyboardFor(activity, searchView);
        return false;
    }

    /**
     * Runs when the chat-more header is tapped, using the typed number. For action 29 with
     * messages, a thread for that number is found or created and opened, but only if
     * PhoneNumberHelper accepts the number. Any other case forwards reengMessage to the number.
     */
    private void onShareOnMediaClicked(View view) {
        if (shareListener == null) return;
        if (actionType == 29 &&
                messageArray != null && !messageArray.getMessages().isEmpty()) {
            if (PhoneNumberHelper.getInstance().isValidPhoneNumber(searchKeyword)) {
                ThreadModel thread = threadManager.findOrCreateThread(searchKeyword);
                shareListener.openThread(thread);
            }
        } else {
            application.getThreadManager().forwardMessageToNumber(activity, searchKeyword, reengMessage);
        }
    }

    private void onShareLayoutClicked(View view) {
        shareSelectedItems();
    }

    private void onShareTextClicked(View view) {
        shareSelectedItems();
    }

    private void onShareImageClicked(View view) {
        shareSelectedItems();
    }

    /**
     * The first message decides what is shared. Text opens the OnMedia composer with its content.
     * Image collects the content of every message in the batch as the image list. Other types, an
     * empty batch or an empty first message do nothing.
     */
    private void shareSelectedItems() {
        if (messageArray == null || messageArray.getMessages().isEmpty()) return;
        ChatMessage2 firstMessage = messageArray.getMessages().get(0);
        if (firstMessage == null || TextUtils.isEmpty(firstMessage.getContent())) return;

        if (firstMessage.getMessageType() == MessageConstants.MessageType.text) {
            shareHelper.openOnMediaActivity(
                    firstMessage.getContent(),
                    R.string.ga_category_onmedia,
                    R.string.ga_onmedia_action_share_from_other_app,
                    FeedModelOnMedia.ActionFrom.onmedia,
                    new ContactListenerWrapper(this)
            );
        } else if (firstMessage.getMessageType() == MessageConstants.MessageType.image) {
            ArrayList<String> listImage = new ArrayList<>();
            for (ChatMessage2 reengMessage : messageArray.getMessages()) {
                listImage.add(reengMessage.getContent());
            }
            shareHelper.openImageList(listImage);
        }
    }

    /**
     * The message is stored both in the arguments and directly in the field. The field is
     * therefore set even under a host for which readArguments skips the bundle.
     */
    public static ShareThreadFragment newInstanceWithMessage(
            int actionType,
            int threadType,
            ChatMessage2 reengMessage) {
        ShareThreadFragment f = new ShareThreadFragment();
        Bundle args = new Bundle();
        args.putInt("action_type", actionType);
        args.putInt("thread_type", threadType);
        args.putSerializable("reeng_message", reengMessage);
        f.reengMessage = reengMessage;
        f.setArguments(args);
        return f;
    }

    /**
     * The messageArray field is also assigned directly, and the share-row flag travels only in the
     * bundle.
     */
    public static ShareThreadFragment newInstanceWithArray(
            int actionType,
            int threadType,
            MessageList messageArray,
            boolean data_show_share_onmedia) {
        ShareThreadFragment f = new ShareThreadFragment();
        Bundle args = new Bundle();
        args.putInt("action_type", actionType);
        args.putInt("thread_type", threadType);
        args.putSerializable("array_message", messageArray);
        args.putBoolean("data_show_share_onmedia", data_show_share_onmedia);
        f.messageArray = messageArray;
        f.setArguments(args);
        return f;
    }

    /**
     * No thread type is put in the bundle, so readArguments reads threadType as 0.
     */
    public static ShareThreadFragment newInstanceWithMusic(
            int actionType,
            MediaModel mediaModel) {
        ShareThreadFragment f = new ShareThreadFragment();
        Bundle args = new Bundle();
        args.putInt("action_type", actionType);
        args.putSerializable("data_together_music", mediaModel);
        f.setArguments(args);
        return f;
    }

    /**
     * With a thread, its own type and display name are used, and its display name serves as the
     * receiver number only for type 0. With only a contact, type 0, the contact's name and number,
     * and a found-or-created thread are used. If both are null, nothing happens.
     */
    private void sendToSelectedThread(
            ThreadModel thread,
            Contact sendContact,
            MediaModel musicModel) {
        songSelector = application.getMusicRoomManager();
        String receiverName;
        String receiverNumber;
        ThreadModel selectedThread;
        int type;

        if (thread != null) {
            threadMessage = thread;
            type = thread.getThreadType();
            receiverName = application.getThreadManager().getThreadDisplayName(threadMessage);
            receiverNumber = (thread.getThreadType() == 0)
                    ? thread.getDisplayName()
                    : null;
            selectedThread = thread;
        } else {
            if (sendContact == null) {
                return;
            }
            type = 0;
            receiverName = sendContact.getName();
            receiverNumber = sendContact.getNumber();
            selectedThread = application.getThreadManager()
                    .findOrCreateThread(sendContact.getNumber());
        }

        handleSongSelection(
                type,
                selectedThread,
                receiverNumber,
                receiverName,
                musicModel
        );
    }

    /**
     * Records the keyword and cancels the previous search. AsyncTask then skips onPostExecute for
     * a cancelled task, so only the newest keyword's results reach the list. Each task gets its
     * own copy of threadList plus the current comparators.
     */
    private void searchThreads(String keyword) {
        searchKeyword = keyword;

        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }

        searchTask = new SearchThreadTask(application);
        searchTask.addThreads(threadList);
        searchTask.setUnreadComparator(unreadComparator);
        searchTask.setGroupComparator(groupComparator);
        searchTask.setTimeComparator(timeComparator);
        searchTask.setNameComparator(nameComparator);
        searchTask.setListener(new SearchResultListener() {
            @Override
            public void onSearchStart() {
            }

            @Override
            public void onResults(String keyword, ArrayList<Object> result) {
                // The returned keyword replaces the typed one, so the empty-state check uses the
                // key the search actually ran with.
                searchKeyword = keyword;
                showSearchResults(result);
            }
        });
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchKeyword);
    }

    /**
     * Wraps the feed adapter in a HeaderFooterAdapter so the button footer can be added for action
     * 20, then installs the click handling.
     */
    private void setupRecyclerView() {
        threadAdapter = new MixedFeedAdapter(activity, 6, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        headerAdapter = new HeaderFooterAdapter(threadAdapter);
        recyclerView.setAdapter(headerAdapter);
        if (actionType == 20) {
            LoadMoreHelper.addFooter(recyclerView, buttonLayout);
        }
        setupItemClickListener();
    }

    private void setupBackButton() {
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void setupItemClickListener() {
        threadAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                UiUtils.hideKeyboardFor(searchView, activity);
                // Thread rows and contact rows follow the same actionType branches. Contacts first
                // pass checks for a missing jid, self-sending and invitation.
                if (item instanceof ThreadModel) {
                    ThreadModel thread = (ThreadModel) item;

                    if (actionType == 26) {
                        // Type 3 threads cannot receive a forwarded message, so an error is shown
                        // instead.
                        if (thread.getThreadType() == 3) {
                            activity.showErrorRes(R.string.cant_forward_msg_to_room);
                        } else if (reengMessage != null &&
                                reengMessage.getMessageType() == MessageConstants.MessageType.text) {
                            shareListener.forwardToThread(thread);
                        } else {
                            String displayName = application.getThreadManager().getThreadDisplayName(thread);

                            String confirmMessage;
                            if (activity instanceof ChooseContactActivity) {
                                confirmMessage = buildForwardConfirmMessage(displayName);
                            } else {
                                confirmMessage = String.format(
                                        resources.getString(R.string.share_confirm),
                                        displayName);
                            }

                            // Code 143 with the thread as payload makes an accepted dialog call
                            // onViewItemSelected, which forwards to that thread.
                            PopupManager.getInstance().showAlertDialog(activity, "",
                                    confirmMessage,
                                    resources.getString(R.string.ok),
                                    resources.getString(R.string.cancel),
                                    listener,
                                    thread,
                                    143);
                        }
                    } else if (actionType == 28
                            && musicModel != null) {
                        sendToSelectedThread(thread, null, musicModel);
                    } else if (actionType == 29 &&
                            messageArray != null && !messageArray.getMessages().isEmpty()) {
                        shareListener.openThread(thread);
                    }

                } else if (item instanceof Contact) {
                    Contact contact = (Contact) item;
                    // Contacts without a jid are ignored.
                    if (contact.getJid() == null) return;

                    String phone = contact.getNumber();
                    userManager.getUser();

                    // The contact's number is compared with the user's jid to block sending to
                    // oneself.
                    if (phone.equals(currentUserJid)) {
                        activity.showMessageOnUi(resources.getString(R.string.msg_not_send_me), Toast.LENGTH_SHORT);
                        return;
                    }

                    // A contact who does not use the app gets an invite link instead, unless both
                    // the user and the contact are operator numbers.
                    if (!contact.isReeng() && !(userManager.isOperatorPhone() && contact.isOperatorNumber())) {
                        InviteFriendHelper.getInstance().openInviteLink(application, activity,
                                contact.getName(),
                                contact.getNumber(),
                                false);
                        return;
                    }

                    if (actionType == 26) {
                        if (reengMessage != null &&
                                reengMessage.getMessageType() == MessageConstants.MessageType.text) {
                            shareListener.forwardTextToNumber(phone);
                        } else {
                            String confirmMessage;

                            if (activity instanceof ChooseContactActivity) {
                                confirmMessage = buildForwardConfirmMessage(contact.getName());
                            } else {
                                confirmMessage = String.format(
                                        resources.getString(R.string.share_confirm),
                                        contact.getName());
                            }

                            // Same confirm flow as for threads, but code 144 with the contact as
                            // payload. On acceptance the message goes to the contact's number.
                            PopupManager.getInstance().showAlertDialog(
                                    activity,
                                    "",
                                    confirmMessage,
                                    resources.getString(R.string.ok),
                                    resources.getString(R.string.cancel),
                                    listener,
                                    contact,
                                    144);
                        }
                    } else if (actionType == 28
                            && musicModel != null) {
                        sendToSelectedThread(null, contact, musicModel);
                    } else if (actionType == 29 &&
                            messageArray != null && !messageArray.getMessages().isEmpty()) {
                        // A thread for the contact's number is found or created before it is
                        // opened.
                        ThreadModel thread = threadManager.findOrCreateThread(phone);
                        shareListener.openThread(thread);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position, Object item) {

            }
        });
        // Scroll behaviour comes from the application helper and is added once per adapter setup.
        recyclerView.addOnScrollListener(application.createRecyclerScrollHelper(null));
    }

    /**
     * Called once from onCreateView after the views exist.
     */
    private void setupListeners() {
        setupSearchListeners();
        setupBackButton();
        bindShareClicks();
        setupShareOnMediaListener();
    }

    /**
     * Action 28 gets its own hint. Every other action uses the generic search hint.
     */
    private void updateSearchHint() {
        if (actionType == 28) {
            searchView.setHint(resources.getString(R.string.search_hint_keeng_together_music));
        } else {
            searchView.setHint(resources.getString(R.string.search));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupSearchListeners() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every text change starts a new search and cancels the one still running.
                searchThreads(editable.toString());
            }
        });

        searchView.setOnEditorActionListener(this::onSearchEditorAction);

        searchView.setOnTouchListener(this::onSearchTouch);
    }

    private void setupShareOnMediaListener() {
        chatMoreHeader.setOnClickListener(this::onShareOnMediaClicked);
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onPageChanged(int newPage) {

    }

    /**
     * May arrive off the main thread, so the refresh is posted through uiHandler.
     */
    @Override
    public void onPageLoaded(ArrayList<Contact> result) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (threadAdapter != null) {
                    threadAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onLoadFailed() {

    }

    // Called when the confirm dialog opened from the item click listener is accepted.
    @Override
    public void onViewItemSelected(View view, Object item, int type) {
        // The codes match those given to showAlertDialog: 144 carries a Contact, 143 a
        // ThreadModel. Any other code is ignored.
        switch (type) {
            case 144:
                Contact contact = (Contact) item;
                shareListener.forwardTextToNumber(contact.getNumber());
                break;
            case 143:
                ThreadModel thread = (ThreadModel) item;
                shareListener.forwardToThread(thread);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, so saved values replace those readArguments set.
        // threadMessage is restored only here.
        if (savedInstanceState != null) {
            actionType = savedInstanceState.getInt("action_type");
            threadType = savedInstanceState.getInt("thread_type");
            if (activity instanceof ChooseContactActivity) {
                reengMessage = (ChatMessage2) savedInstanceState.getSerializable("reeng_message");
                messageArray = (MessageList) savedInstanceState.getSerializable("array_message");
            }
            musicModel = (MediaModel) savedInstanceState.getSerializable("data_together_music");
            threadMessage = (ThreadModel) savedInstanceState.getSerializable("thread_message");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.info(TAG, "onAttach :");
        // Only these two hosts are stored. resources and shareHelper are created here because
        // onCreateView uses them.
        if (activity instanceof ChooseContactActivity) {
            this.activity = (ChooseContactActivity) activity;
        } else if (activity instanceof HomeActivity) {
            this.activity = (HomeActivity) activity;
        }
        this.resources = this.activity.getResources();
        this.shareHelper = new FeedItemHelper(this.activity);
        try {
            // The host must implement ShareActionListener. Otherwise the cast failure is logged
            // and rethrown with a clearer message.
            shareListener = (ShareActionListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(
                    activity.toString() + " must implement OnFragmentInteractionListener");
        }
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open menu popup is dismissed on rotation and other configuration changes, and again
        // in onStop.
        PopupManager.getInstance().dismissMenuPopup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_thread_all_message,
                container,
                false);
        // The order matters: initViews finds the views, readArguments sets their visibility and
        // hint, and setupListeners attaches handlers to them.
        initViews(rootView, container);
        readArguments();
        setupListeners();
        if (showShareOnMedia) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment keeps no reference to the host activity.
        shareListener = null;
    }

    @Override
    public void onPause() {
        // Unregisters the hub listeners and clears uiHandler to mark the fragment as paused. Both
        // tasks are cancelled so their results never land on a paused screen.
        super.onPause();
        ListenerHub.getInstance().removeLoadListener(this);
        ListenerHub.getInstance().removePresenceListener(this);
        uiHandler = null;

        if (initTask != null) {
            initTask.cancel(true);
            initTask = null;
        }

        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume");
        // A fresh Handler on the main thread for posting list refreshes while resumed.
        uiHandler = new Handler();
        listener = this;

        ListenerHub.getInstance().addLoadListener(this);
        // The list is only loaded once application data is ready. The load listener is registered
        // either way, and the presence listener only when data is ready.
        if (application.isDataReady()) {
            ListenerHub.getInstance().addPresenceListener(this);
            startInitTask();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the same keys the arguments use, plus thread_message, so onActivityCreated can
        // restore everything.
        outState.putInt("action_type", actionType);
        outState.putInt("thread_type", threadType);
        outState.putSerializable("reeng_message", this.reengMessage);
        outState.putSerializable("array_message", this.messageArray);
        outState.putSerializable("data_together_music", this.musicModel);
        outState.putSerializable("thread_message", this.threadMessage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        PopupManager.getInstance().dismissMenuPopup();
        super.onStop();
    }

    @Override
    public void onSyncRequested() {
        // Ignored while paused. Otherwise it re-registers for presence updates.
        if (uiHandler == null) {
            return;
        }
        ListenerHub.getInstance().addPresenceListener(this);
    }

    /**
     * Callbacks the host implements to carry out the user's choice of destination.
     */
    public interface ShareActionListener {

        void forwardToThread(ThreadModel threadModel);

        void onThreadAction(ThreadModel selectedTreadModel);

        void forwardTextToNumber(String number);

        void openThread(ThreadModel threadModel);
    }

    /**
     * Delivers search results on the main thread. onSearchStart fires before the background work.
     */
    private interface SearchResultListener {
        void onResults(String searchText, ArrayList<Object> results);

        void onSearchStart();
    }

    /**
     * Loads the shareable threads off the main thread and, in onPostExecute, starts the first
     * search with them.
     */
    private class InitThreadListTask extends AsyncTask<Void, Void, ArrayList<ThreadModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<ThreadModel> doInBackground(Void... voids) {
            long start = System.currentTimeMillis();
            try {
                ArrayList<ThreadModel> threads = new ArrayList<>();
                // With no threads at all the task returns null instead of an empty list.
                if (threadManager.getThreads() != null && !threadManager.getThreads().isEmpty()) {
                    for (ThreadModel thread : threadManager.getThreads()) {
                        // Together-music only offers one-to-one chats; other actions skip rooms.
                        if (actionType == 28) {
                            if (thread.getThreadType() == 0 &&
                                    thread.isShareable(threadManager)) {
                                threads.add(thread);
                            }
                        } else if ((thread.getThreadType() != 3)
                                && thread.isShareable(threadManager)) {
                            threads.add(thread);
                        }
                    }

                    if (!threads.isEmpty()) {
                        // Sorted with the thread comparator before any search ordering is applied.
                        Collections.sort(threads, StickerComparators.getThreadComparator());
                    }
                    Logger.debug(
                            TAG,
                            "InitThreadList doinBackground take "
                                    + (System.currentTimeMillis() - start)
                                    + " ms");
                    return threads;
                }
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
                return new ArrayList<>();
            }

            return null;
        }

        /**
         * Stores the list, takes the current search text, prepares the comparators and runs the
         * first search on the main thread.
         */
        @Override
        protected void onPostExecute(ArrayList<ThreadModel> list) {
            super.onPostExecute(list);
            threadList = list;
            searchKeyword = getSearchText();
            initSortComparators();
            searchThreads(searchKeyword);
        }
    }

    /**
     * Static, so it holds no fragment reference. The application is kept weakly, and the search
     * returns an empty list if it is gone.
     */
    private static class SearchThreadTask
            extends AsyncTask<String, Void, ArrayList<Object>> {

        private WeakReference<ApplicationController> controllerRef;
        /**
         * Mixes ThreadModel and Contact items, since contacts are appended to the threads in
         * doInBackground.
         */
        private CopyOnWriteArrayList<Object> threads;
        private SearchResultListener listener;
        private String keyword;
        private Comparator timeComparator;
        private Comparator nameComparator;
        private Comparator unreadComparator;
        private Comparator groupComparator;

        public SearchThreadTask(ApplicationController application) {
            this.controllerRef = new WeakReference<>(application);
            this.threads = new CopyOnWriteArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onSearchStart();
            }
        }

        @Override
        protected ArrayList<Object> doInBackground(String... params) {
            long start = System.currentTimeMillis();
            // Only the first parameter is used. It may be null when the search view has no text.
            keyword = params[0];

            ArrayList<Object> results = new ArrayList<>();
            if (!ListUtils.isValidReference(controllerRef)) return results;
            if (threads == null) return results;

            // Contacts are searched together with the threads handed in before execution.
            threads.addAll(controllerRef.get().getContactBusiness().getContactList());
            // Nothing is searched when there are neither threads nor contacts, and the result
            // stays empty.
            if (ListUtils.notEmpty(threads)) {
                int totalDataSearch = threads.size();

                ContactSearchResult contactSearchResult = SearchUtils.search(
                        controllerRef.get(),
                        keyword,
                        threads,
                        timeComparator,
                        nameComparator,
                        groupComparator,
                        unreadComparator);

                if (contactSearchResult != null) {
                    // The keyword is replaced by the key SearchUtils reports, and onPostExecute
                    // hands that key back to the listener.
                    keyword = contactSearchResult.getKeySearch();
                    if (ListUtils.notEmpty(contactSearchResult.getResult())) {
                        results.addAll(contactSearchResult.getResult());
                    }
                }
            }

            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> results) {
            if (listener != null) {
                listener.onResults(keyword, results);
            }
        }

        public void setUnreadComparator(Comparator unreadComparator) {
            this.unreadComparator = unreadComparator;
        }

        public void setTimeComparator(Comparator timeComparator) {
            this.timeComparator = timeComparator;
        }

        public void setGroupComparator(Comparator groupComparator) {
            this.groupComparator = groupComparator;
        }

        public void setNameComparator(Comparator nameComparator) {
            this.nameComparator = nameComparator;
        }

        /**
         * A null list is ignored. Items are copied, so later changes to the caller's list do not
         * affect the search.
         */
        public void addThreads(ArrayList<ThreadModel> threads) {
            if (this.threads != null && threads != null) {
                this.threads.addAll(threads);
            }
        }

        public void setListener(SearchResultListener listener) {
            this.listener = listener;
        }
    }
}
