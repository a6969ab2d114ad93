/*
 * Shows the user's phone-number contacts in an indexed, searchable list, and acts on a tapped
 * contact in a way chosen by the integer action type in the fragment arguments. onCreateView
 * builds the toolbar search box and the list, reads the arguments and binds listeners, and
 * onResume then starts LoadContactsTask once application data is ready. That task picks the number
 * list and its sections for the action type, and its onPostExecute stores them and either reruns
 * the current search through SearchContactsTask or shows the whole list through updateList. A tap
 * opens a confirmation dialog, makes a server call, or calls back to the host activity through
 * ChooseNumberListener, which the host must implement. The fields handler, messageListener and
 * chooseListener are only set between the matching lifecycle calls, so late callbacks check them
 * or are unregistered first.
 */
package com.jalrolix.mocha.fragment.contact;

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
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.chat.CallHistoryManager;
import app.chat.ChatManager;
import app.chat.ContactManager;
import app.chat.SessionManager;
import app.listener.ItemViewListener;
import app.listener.PagingListener;
import app.listener.ResultCallback;
import app.listener.SyncRequestListener;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.AVNOActivity;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.ContactListAdapter;
import com.jalrolix.mocha.adapter.HeaderFooterAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactSection;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.fragment.avno.PackageAVNODetailFragment;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.api.GuestBookManager;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;
import com.jalrolix.mocha.module.home.SearchUtils;
import com.jalrolix.mocha.module.search.model.ContactSearchResult;
import com.jalrolix.mocha.module.selfcare.event.StringEvent;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ReengSearchView;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.recyclerview.indexable.IndexableRecyclerView;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself with ListenerHub in onResume and leaves it in onPause; the hub's load and sync
 * callbacks arrive in the overrides below, and dialogs shown through PopupManager report the
 * chosen menu id to onViewItemSelected.
 */
public class ChooseNumberFragment2 extends Fragment implements PagingListener, SyncRequestListener,
        ItemViewListener {

    private final String TAG = ChooseNumberFragment2.class.getSimpleName();
    private ApplicationController application;
    private BaseSlidingFragmentActivity activity;
    /**
     * Row adapter, created on the first updateList call; stays null until a load or search
     * finishes, which is why notifyAdapterChanged checks it.
     */
    private ContactListAdapter listAdapter;
    /**
     * Wraps listAdapter so the list gets headerView, the optional invite footer and the section
     * data that sortedContacts holds.
     */
    private HeaderFooterAdapter contactAdapter;
    private ChooseNumberListener chooseListener;
    private LayoutInflater layoutInflater;
    /**
     * The full list from the last finished load; each search filters this list, and it stays null
     * until the first load finishes.
     */
    private ArrayList<Contact> contacts;
    /**
     * Index sections for contacts; they are replaced together with contacts in
     * LoadContactsTask.onPostExecute so the index matches the rows.
     */
    private ArrayList<ContactSection> sortedContacts;
    private IndexableRecyclerView listView;
    private ProgressLoading loadingBar;
    private ReengSearchView searchView;
    private TextView noteText;
    private Button inviteButton;
    private ContactManager dataManager;
    private Resources resources;
    private ImageView arrowIcon;
    private EllipsisTextView contentText;
    private FrameLayout avatarFrame;
    /**
     * Built in onAttach with a single item whose menu id 124 is handled in onViewItemSelected.
     */
    private ArrayList<MenuItem> headerItems;
    /**
     * Exists only between onResume and onPause; hub callbacks post their work onto it so the list
     * is changed on the main thread.
     */
    private Handler handler;
    /**
     * List header offering to chat with a typed number; updateMoreHeader shows it only for action
     * type 20.
     */
    private View headerView;
    /**
     * Footer holding the invite button; it is added to the list only for action type 20.
     */
    private View inviteButtonLayout;
    /**
     * The user's own number, used to refuse sending to oneself under action type 20.
     */
    private String myMsisdn;
    /**
     * Chooses both the list LoadContactsTask loads and what bindItemClick does with a tap.
     */
    private int actionType;
    private int threadType;
    /**
     * Names the thread used in the share-contact message; it reads as 0 unless the fragment was
     * made by newInstanceWithThreadId.
     */
    private int threadId;
    private String guestBookId;
    private int guestBookPageId;
    /**
     * Passed as the package argument of registerFreeCall; null unless the fragment was made by
     * newInstanceWithPackage.
     */
    private String packageId;
    /**
     * Optional confirmation template; confirmSendMessage fills its [msisdn] and [name]
     * placeholders.
     */
    private String message;
    private View fragmentView;
    /**
     * At most one load runs at a time; startLoadContacts cancels the older one first.
     */
    private LoadContactsTask loadTask;
    /**
     * At most one search runs; startSearch cancels the older one before starting the next.
     */
    private SearchContactsTask searchTask;
    private View actionBarView;
    private ImageView backButton;
    private ChatManager chatManager;
    private TextView broadcastNote;
    /**
     * Receives dialog choices; it is set to this fragment in onResume and cleared in onStop.
     */
    private ItemViewListener messageListener;
    private View rootSearchView;
    private ImageView moreButton;
    private SessionManager userInfo;
    /**
     * The container is passed with attachToRoot false, so the header and footer are only inflated
     * here and are attached later when updateList adds them to the adapter. The back button, more
     * button and search view are looked up on the toolbar after the ab_search_box layout has been
     * set on it.
     */
    private void initViews(View view,ViewGroup container) {
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        actionBarView =activity.getToolbar();
        View layoutActionbar = layoutInflater.inflate(R.layout.ab_search_box, null);
        activity.setCustomViewToolBar(layoutActionbar);
        inviteButtonLayout =layoutInflater.inflate(R.layout.button_layout,container,false);
        backButton = actionBarView.findViewById(R.id.ab_back_btn);
        moreButton = actionBarView.findViewById(R.id.ab_more_btn);
        searchView = actionBarView.findViewById(R.id.ab_search_view);

        listView = view.findViewById(R.id.fragment_choose_number_listview);
        listView.setHideFastScroll(true);
        noteText = view.findViewById(R.id.fragment_choose_number_note_text);
        loadingBar = view.findViewById(R.id.fragment_choose_number_loading_progressbar);
        inviteButton = inviteButtonLayout.findViewById(R.id.button_invite);
        headerView = layoutInflater.inflate(R.layout.header_chat_more,container,false);
        avatarFrame = headerView.findViewById(R.id.chat_more_avatar_frame);
        contentText = headerView.findViewById(R.id.chat_more_number_content);
        arrowIcon = headerView.findViewById(R.id.chat_more_number_arrow_icon);
        broadcastNote = view.findViewById(R.id.choose_number_broadcast_note);
        rootSearchView = view.findViewById(R.id.root_search);
        // The layout may lack a root_search view, hence the null check.
        if(rootSearchView != null)
            rootSearchView.setVisibility(View.GONE);
        // The header stays hidden until a search finds no contact but the input is a valid number.
        setHeaderVisibility(View.GONE);
        noteText.setVisibility(View.GONE);
        // The loading bar stays off until a load starts or onResume finds the data not yet ready.
        loadingBar.setEnabled(false);
        loadingBar.setVisibility(View.GONE);
        UiUtils.setupHideKeyboardOnTouch(view, activity);
        // Focus goes to the search box from a runnable posted 150 ms later rather than at once.
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchView.requestFocus();
            }
        }, 150);
    }

    private void initFragmentViews() {
    }

    /**
     * Must run after initViews, because it writes to noteText and moreButton, and after onAttach,
     * which sets activity and resources. A missing key reads as 0 or null from the Bundle, so each
     * factory leaves the fields it does not set at those defaults.
     */
    private void readArguments(){
        application = (ApplicationController) activity.getApplicationContext();
        userInfo = application.getAccountBusinessSafe();
        dataManager = application.getContactBusiness();
        chatManager = application.getThreadManager();
        myMsisdn = userInfo.getUserJid();
        if(getArguments() != null){
            actionType = getArguments().getInt("action_type");
            threadType = getArguments().getInt("thread_type");
            guestBookId = getArguments().getString("guest_book_id");
            guestBookPageId = getArguments().getInt("guest_book_page_id");
            threadId = getArguments().getInt("thread_id");
            packageId = getArguments().getString("package_id");
            message = getArguments().getString("msg");
        }
        // This text is the first one shown; updateEmptyState replaces it after every load.
        if(actionType == 20){
            noteText.setText(resources.getString(R.string.list_choose_empty));
        } else
            noteText.setText(resources.getString(R.string.not_find));
        moreButton.setVisibility(View.GONE);
    }
    /**
     * load du lieu
     */
    private void startLoadContacts() {
        if(loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadContactsTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The local message hides the field, so this.message always means the template from the
     * arguments. The OK button leads to registerFreeCall with content as the package id.
     */
    private void confirmSendMessage(final Contact contact, final String content) {
        UiUtils.hideKeyboardFor(searchView, activity);
        String message = "";
        // With no template, a built-in text is used, and it depends on whether the action type is
        // 45.
        if(TextUtils.isEmpty(this.message)) {
            if(actionType == 45)
                message = String.format(resources.getString(R.string.register_free_num_call), contact.getJidNumber());
            else
                message = String.format(resources.getString(R.string.call_subscription_confirm_choose_user), contact.getJidNumber());
        } else {
            message = this.message;
            // Each placeholder is replaced only when present. For example, "Call [name] at
            // [msisdn]" with name An and number 123 becomes "Call An at 123", and "Hi [name]"
            // becomes "Hi An".
            if(this.message.contains("[msisdn]"))
                message = this.message.replace("[msisdn]", contact.getJidNumber());
            // keep the number already filled in when both placeholders are present
            if(this.message.contains("[name]"))
                message = (this.message.contains("[msisdn]") ? message : this.message).replace("[name]", contact.getName());
        }
        String buttonLabel = resources.getString(R.string.ok);
        String cancelLabel = resources.getString(R.string.cancel);
        final ConfirmDialog mConfirmDialog = new ConfirmDialog(activity, true);
        mConfirmDialog.setTitleText(null);
        mConfirmDialog.setMessage(message);
        mConfirmDialog.setPositiveText(buttonLabel);
        mConfirmDialog.setNegativeText(cancelLabel);
        mConfirmDialog.setPositiveCallback(o -> registerFreeCall(contact, content, o));
        mConfirmDialog.show();
    }

    /**
     * Used for action type 41; OK leads to sendCalloutGuide for the same contact.
     */
    private void confirmCall(final Contact contact) {
        String message = String.format(resources.getString(R.string.call_subscription_confirm_choose_user), contact.getJidNumber());
        String buttonLabel = resources.getString(R.string.ok);
        String cancelLabel = resources.getString(R.string.cancel);
        final ConfirmDialog mConfirmDialog = new ConfirmDialog(activity, true);
        mConfirmDialog.setTitleText(null);
        mConfirmDialog.setMessage(message);
        mConfirmDialog.setPositiveText(buttonLabel);
        mConfirmDialog.setNegativeText(cancelLabel);
        mConfirmDialog.setPositiveCallback(o -> sendCalloutGuide(contact, o));
        mConfirmDialog.show();
    }

    /**
     * Both outcomes dismiss the loading dialog and show the server message; only on success does
     * it start an outgoing call to the contact and finish the host activity.
     */
    private void sendCalloutGuide(Contact contact, Object o) {
        activity.showLoadingDialogRes("", R.string.loading);
        CallHistoryManager.getInstance().setUserFree(contact.getJidNumber(),
                contact.getName(),
                "calloutguide",
                new CallHistoryManager.ResultListener() {
                    @Override
                    public void onError(String message) {
                        activity.dismissLoadingDialog();
                        activity.showMessageOnUi(message, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(String message) {
                        activity.dismissLoadingDialog();
                        activity.showMessageOnUi(message, Toast.LENGTH_LONG);
                        application.getCallManager().startCallOut(activity, contact.getJidNumber());
                        activity.finish();
                    }
                });
    }

    /**
     * Action type 45 sets a call limit with both the normalized and the raw number, and any other
     * type registers the contact to the free-number package. Both report to the same callback.
     */
    private void registerFreeCall(Contact contact, String packageId, Object o) {
        activity.showLoadingDialogRes("", R.string.loading);
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onFailure(int errorCode, String message) {
                activity.dismissLoadingDialog();
                activity.showMessageOnUi(message, Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(String message) {
                activity.dismissLoadingDialog();
                activity.showMessageOnUi(message, Toast.LENGTH_LONG);
                // The result must be set before finish so that it reaches the caller; the two
                // events carry no data and the added number respectively.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                EventBus.getDefault().post(new AVNOActivity.AVNOManagerMessage());
                EventBus.getDefault().post(new PackageAVNODetailFragment.AddNumberMessage(contact.getJidNumber()));
            }
        };
        if(actionType == 45)
            AvnoHelper.getInstance(application).setCalledLimited(packageId, contact.getJidNumber(), contact.getRawNumber(), callback);
        else
            AvnoHelper.getInstance(application).registerFreeNumberPackage(contact, packageId, callback);
    }

    /**
     * Shown with menu id 129, so OK comes back through messageListener to onViewItemSelected,
     * which hands the contact to the host.
     */
    private void shareContact(Contact contact) {
        String message = buildShareMessage(contact.getName(), threadId);
        String buttonLabel = resources.getString(R.string.ok);
        String cancelLabel = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.title_share_contact);
        PopupManager.getInstance().showAlertDialog(activity, title, message, buttonLabel, cancelLabel, messageListener, contact, 129);
    }

    /**
     * Looks up the thread by threadId and formats its display name with the contact name into the
     * share text.
     */
    private String buildShareMessage(String contactName, int threadId) {
        Logger.info(TAG, "contactName " + contactName + " ; threadId " + threadId);
        ThreadModel threadModel = chatManager.findThreadById2(threadId);
        String threadName = application.getThreadManager().getThreadDisplayName(threadModel);
        return String.format(resources.getString(R.string.msg_share_contact), contactName, threadName);
    }

    /**
     * Menu id 132 makes onViewItemSelected call assignContact once the user confirms.
     */
    private void confirmAssign(final Contact contact) {
        String title = resources.getString(R.string.guest_book_title_assign);
        String buttonLabel = resources.getString(R.string.ok);
        String cancelLabel = resources.getString(R.string.cancel);
        String messageContent = String.format(resources.getString(R.string.guest_book_confirm_assign), contact.getName());
        PopupManager.getInstance().showAlertDialog(activity, title, messageContent, buttonLabel, cancelLabel, messageListener, contact, 132);
    }

    /**
     * A contact with no number, or the user's own number, is refused with an error instead of
     * being sent. On a server error the host gets null, so it learns that the assignment failed.
     */
    private void assignContact(final Contact contact) {
        if (contact.getJidNumber() == null || contact.getJidNumber().equals(application.getAccountBusinessSafe().getUserJid()))
            activity.showErrorRes(R.string.guest_book_alert_assigned_me);
        else {
            activity.showLoadingDialogRes(null, R.string.waiting);
            GuestBookManager.getInstance(application).assignPage(guestBookId, guestBookPageId, contact.getJidNumber(), new GuestBookManager.ResultCallback() {
                @Override
                public void onSuccess() {
                    activity.dismissLoadingDialog();
                    chooseListener.onContactAssigned(contact);
                }

                @Override
                public void onError(int errorCode) {
                    activity.dismissLoadingDialog();
                    activity.showErrorRes(R.string.request_send_error);
                    chooseListener.onContactAssigned(null);
                }
            });
        }
    }

    /**
     * Acts only for action type 20. When a search finds nothing and the input is text type 0 and a
     * valid phone number, it shows the chat-with-number header in place of the not-found note. Any
     * other empty result shows the note, and a non-empty one hides the header.
     */
    private void updateMoreHeader(String input, ArrayList<Contact> result) {
        if(actionType == 20) {
            int type = TextHelper.getTextType(input);
            if(result == null || result.isEmpty()) {
                if (type == 0 && PhoneNumberHelper.getInstance().isValidNumber(input)) {
                    String text = String.format(resources.getString(R.string.chat_more), input);
                    contentText.setText(text);
                    setHeaderVisibility(View.VISIBLE);
                    noteText.setVisibility(View.GONE);
                } else {
                    setHeaderVisibility(View.GONE);
                    noteText.setVisibility(View.VISIBLE);
                }
            } else {
                setHeaderVisibility(View.GONE);
            }

        }
    }

    /**
     * With no contacts, the note explains the empty list and the invite button is hidden.
     * Otherwise the note is preset to the not-found text, which updateList shows when a search
     * matches nothing.
     */
    private void updateEmptyState() {
        if (contacts == null || contacts.isEmpty()) {
            if (actionType == 20)
                noteText.setText(resources.getString(R.string.list_choose_empty));
            else
                noteText.setText(resources.getString(R.string.list_empty));
            inviteButtonLayout.setVisibility(View.GONE);
            inviteButton.setVisibility(View.GONE);
        } else {
            inviteButtonLayout.setVisibility(View.VISIBLE);
            noteText.setText(resources.getString(R.string.not_find));
            inviteButton.setVisibility(View.VISIBLE);
        }
        // The free-call hint is shown only for action types 41 and 46.
        if(actionType == 41 || actionType == 46) {
            broadcastNote.setVisibility(View.VISIBLE);
            broadcastNote.setText(resources.getString(R.string.msg_select_number_call_free));
        } else
            broadcastNote.setVisibility(View.GONE);
    }

    /**
     * Does nothing before updateList has created the adapter.
     */
    private void notifyAdapterChanged() {
        if(listAdapter != null)
            listAdapter.notifyDataSetChanged();
    }

    private void initHeaderItems() {
        headerItems = new ArrayList<>();
        MenuItem item = new MenuItem(resources.getString(R.string.present),
                -1, null, 124);
        headerItems.add(item);
    }

    /**
     * The header view and its avatar, text and arrow are switched together so no child is left
     * showing in a hidden row.
     */
    private void setHeaderVisibility(int visibility) {
        headerView.setVisibility(visibility);
        avatarFrame.setVisibility(visibility);
        contentText.setVisibility(visibility);
        arrowIcon.setVisibility(visibility);
    }

    private void onBackClick(View v) {
        activity.onBackPressed();
    }

    private void onInviteClick(View v) {
        if (chooseListener != null)
            chooseListener.onInviteClicked();
    }

    /**
     * Returns false, so the editor still handles the action after the keyboard is hidden.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE)
            UiUtils.hideKeyboardFor(searchView, activity);
        return false;
    }

    /**
     * Returns false so the touch still reaches the search view after the keyboard is shown.
     */
    private boolean onSearchTouch(View v, MotionEvent event) {
        UiUtils.showKeyboardForView(activity, searchView);
        return false;
    }

    /**
     * Sets activity and resources before onCreateView needs them, and throws ClassCastException
     * when the host does not implement ChooseNumberListener.
     */
    @Override
    public void onAttach(Activity activity) {
        Logger.debug(TAG, "onAttach :");
        this.activity = (BaseSlidingFragmentActivity) activity;
        resources = this.activity.getResources();
        try {
            chooseListener = (ChooseNumberListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        initHeaderItems();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order matters: views first, then arguments that write into them, then listeners on the
     * views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_choose_number,container,false);
        initViews(fragmentView,container);
        readArguments();
        initFragmentViews();
        bindListeners();
        return fragmentView;
    }

    /**
     * The handler is created before the fragment joins ListenerHub so hub callbacks have somewhere
     * to post. If the data is not ready, the loading bar stays on and the load waits for
     * onSyncRequested.
     */
    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        handler = new Handler();
        messageListener = ChooseNumberFragment2.this;
        ListenerHub.getInstance().addLoadListener(this);
        if (application.isDataReady()) {
            ListenerHub.getInstance().addPresenceListener(this);
            // load lai data
            startLoadContacts();
            Logger.debug(TAG, "isDataReady");
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.setEnabled(true);
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * After this, a callback from a dialog or server no longer has a host listener.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        chooseListener = null;
    }

    /**
     * Dialog choices are dropped after this because messageListener is null.
     */
    @Override
    public void onStop() {
        PopupManager.getInstance().dismissMenuPopup();
        messageListener = null;
        super.onStop();
    }

    /**
     * Once the fragment leaves the hub, handler is set to null so a late onSyncRequested is
     * ignored, and both tasks are cancelled so neither touches the views after the pause.
     */
    @Override
    public void onPause() {
        super.onPause();

        ListenerHub.getInstance().removeLoadListener(this);
        ListenerHub.getInstance().removePresenceListener(this);

        handler = null;

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    /**
     * Values go into the arguments Bundle, so they survive recreation and readArguments reads them
     * back.
     */
    public static ChooseNumberFragment2 newInstance(int actionType) {
        ChooseNumberFragment2 f = new ChooseNumberFragment2 ();
        Bundle args = new Bundle();
        args.putInt("action_type", actionType);
        f.setArguments(args);
        return f;
    }

    public static ChooseNumberFragment2 newInstanceWithThread(int actionType, int threadType) {
        ChooseNumberFragment2 f = new ChooseNumberFragment2 ();
        Bundle args = new Bundle();
        args.putInt("action_type", actionType);
        args.putInt("thread_type", threadType);
        f.setArguments(args);
        return f;
    }

    /**
     * thread_id is also put in the arguments, so readArguments restores it when the fragment is
     * recreated.
     */
    public static ChooseNumberFragment2  newInstanceWithThreadId(int actionType, int threadType, int threadId) {
        ChooseNumberFragment2  f = new ChooseNumberFragment2 ();
        Bundle args = new Bundle();
        args.putInt("action_type", actionType);
        args.putInt("thread_type", threadType);
        args.putInt("thread_id", threadId);
        f.threadId = threadId;
        f.setArguments(args);
        return f;
    }

    public static ChooseNumberFragment2 newInstanceWithGuestBook(int actionType,String guestBookId,int guestBookPageId) {
        ChooseNumberFragment2 f = new ChooseNumberFragment2 ();
        Bundle args = new Bundle();
        args.putInt("action_type", actionType);
        args.putString("guest_book_id", guestBookId);
        args.putInt("guest_book_page_id", guestBookPageId);
        f.setArguments(args);
        return f;
    }

    public static ChooseNumberFragment2 newInstanceWithPackage(int actionType,String packageId,String message) {
        ChooseNumberFragment2 f = new ChooseNumberFragment2 ();
        Bundle args = new Bundle();
        args.putInt("action_type", actionType);
        args.putString("package_id", packageId);
        args.putString("msg", message);
        f.setArguments(args);
        return f;
    }

    /**
     * Only the action and thread types are saved; onActivityCreated reads them back after
     * onCreateView, over the values readArguments took from the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("action_type", actionType);
        outState.putInt("thread_type", threadType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            actionType = savedInstanceState.getInt("action_type");
            threadType = savedInstanceState.getInt("thread_type");
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The menu popup is closed whenever the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PopupManager.getInstance().dismissMenuPopup();
    }

    /**
     * Ignored while paused, when handler is null; otherwise it adds the presence listener as the
     * ready branch of onResume does and reloads on the main thread.
     */
    @Override
    public void onSyncRequested() {
        if(handler == null) return;
        ListenerHub.getInstance().addPresenceListener(this);
        /*load lai data*/
        handler.post(() -> refreshContactsOnReady());
    }

    @Override
    public void onPageChanged(int newSize) {
    }

    /**
     * Only refreshes the rows already shown; it does not reload the list.
     */
    @Override
    public void onPageLoaded(final ArrayList<Contact> threads) {
        handler.post(() -> notifyAdapterChanged());
    }

    /**
     * A hub load start causes a fresh LoadContactsTask.
     */
    @Override
    public void onLoadStarted() {
        handler.post(() -> refreshContacts());
    }

    @Override
    public void onLoadFailed() {
    }

    /**
     * The menu ids match the dialogs: 132 from confirmAssign, 129 from shareContact, and 124 from
     * the header menu item built in initHeaderItems.
     */
    @Override
    public void onViewItemSelected(View v, Object entry, int menuId) {
        switch (menuId) {
            case 132:
                Contact transferContact = (Contact) entry;
                assignContact(transferContact);
                break;

            case 129:
                Contact contact = (Contact) entry;
                chooseListener.onContactSelected(contact);
                break;

            case 124:
                if (chooseListener != null)
                    chooseListener.onInviteClicked();
                break;
        }
    }

    private void refreshContacts() {
        startLoadContacts();
    }

    private void refreshContactsOnReady() {
        startLoadContacts();
    }

    /**
     * contact loader
     */
    private class LoadContactsTask extends AsyncTask<Void, Void, ArrayList<Contact>> {

        /**
         * Starts from the sections current when the task is created; only the branches that pick a
         * list replace it.
         */
        private ArrayList<ContactSection> sections = sortedContacts;

        @Override
        protected void onPreExecute() {
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.setEnabled(true);
            super.onPreExecute();
        }

        /**
         * Returns an empty list while the contact list or phone-number list is still empty, and
         * for any action type not named below. For example, action type 24 returns the pickable
         * numbers with sections built from that same list.
         */
        @Override
        protected ArrayList<Contact> doInBackground(Void... params) {
            if (dataManager.getContactList().isEmpty()) {
                // chua co danh ba
                return new ArrayList<>();
            } else if (dataManager.getPhoneNumberList().isEmpty()) {
                // data chua duoc load
                return new ArrayList<>();
            } else {
                if (actionType == 20
                        || actionType == 23
                        || actionType == 26 || actionType == 37
                        || actionType == 47 || actionType == 49) {
                    // The sections are kept in the task and handed to sortedContacts in
                    // onPostExecute, so a cancelled load never changes them. They must always
                    // describe the same list that is returned.
                    sections = dataManager.getAllContactSections();
                    return dataManager.getAllPhoneNumbers();
                } else if ( actionType == 38) {
                    sections = dataManager.getContactSections(dataManager.getSelectablePhoneNumbers());
                    return dataManager.getSelectablePhoneNumbers();
                } else if ( actionType == 41 || actionType == 46) {
                    sections = dataManager.getContactSections(dataManager.getSelectablePhoneNumbers());
                    return dataManager.getSelectablePhoneNumbers();
                } else if(actionType == 24) {
                    sections = dataManager.getContactSections(dataManager.getPickablePhoneNumbers());
                    return dataManager.getPickablePhoneNumbers();
                } else if ( actionType == 45) {
                    sections = dataManager.getContactSections(dataManager.getSelectablePhoneNumbers());
                    return dataManager.getSelectablePhoneNumbers();
                } else {
                    return new ArrayList<>();
                }
            }
        }

        /**
         * Runs on the main thread. After storing the new data, it reapplies any text already
         * typed, so a reload keeps the user's filter instead of showing the whole list.
         */
        @Override
        protected void onPostExecute(ArrayList<Contact> result) {
            loadingBar.setVisibility(View.GONE);
            loadingBar.setEnabled(false);

            contacts = result;
            sortedContacts = sections;

            updateEmptyState();

            String searchInput = searchView.getText().toString().trim();
            if (!TextUtils.isEmpty(searchInput))
                startSearch(searchInput);
            else
                updateList(contacts, true);

            super.onPostExecute(result);
        }
    }

    /**
     * interface cho activity parent implement
     */
    public interface ChooseNumberListener {

        /**
         * Gets the assigned contact on success and null when the server call fails.
         */
        void onContactAssigned(Contact assignedContact);

        /**
         * Called after the share dialog is confirmed, or directly under action type 38 for a
         * contact other than oneself.
         */
        void onContactSelected(Contact lastContact);

        /**
         * Called from the invite button and from menu id 124.
         */
        void onInviteClicked();

        /**
         * Called under action type 47, and under action type 20 when the contact is not sent an
         * invite link.
         */
        void onInviteNumber(String number);

        /**
         * Called for any tapped contact under action type 24.
         */
        void onContactPicked(Contact firstContact);
    }

    /**
     * The first call builds the adapters, header, footer and click handling. A later call with
     * reset true swaps in the new rows and sections and resets the fast-scroll index. The note
     * shows whenever result is null or empty.
     */
    private void updateList(ArrayList<Contact> result, boolean reset) {
        if(result == null || result.isEmpty())
            noteText.setVisibility(View.VISIBLE);
        else
            noteText.setVisibility(View.GONE);

        if(listAdapter == null) {
            listAdapter = new ContactListAdapter(application, result, null, 4);
            listView.setLayoutManager(new LinearLayoutManager(activity));
            listView.setItemAnimator(new DefaultItemAnimator());
            contactAdapter = new HeaderFooterAdapter(listAdapter, application);
            contactAdapter.setSections(sortedContacts);
            listView.setAdapter(contactAdapter);
            // The header is added after the adapter is set on the list, and the footer is added
            // only for action type 20.
            contactAdapter.addHeader(headerView);
            if(actionType == 20) {
                contactAdapter.addFooter(inviteButtonLayout);
            }
            bindItemClick();
        } else {
            if(!reset)
                listAdapter.notifyDataSetChanged();
            else {
                listAdapter.setContacts(result);
                contactAdapter.setSections(sortedContacts);
                contactAdapter.notifyDataSetChanged();
            }

            // Falls back to the bare row adapter only if the list has no adapter.
            if(listView.getAdapter() == null) {
                listView.setAdapter(listAdapter);
            }

            if(reset) {
                listView.setIndexAdapter(listAdapter);
            }
        }
    }

    /**
     * Typing before the first load finishes does nothing, because contacts is null; onPostExecute
     * then runs the search with the typed text. The task copies contacts into its own list so the
     * background search does not read the field while a reload replaces it.
     */
    private void startSearch(String searchInput) {
        if(searchTask  != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        if(contacts == null) return;
        searchTask = new SearchContactsTask(application);
        searchTask.addContacts(contacts);
        searchTask.setSecondaryComparator(SearchUtils.reverseNameComparator());
        searchTask.setPrimaryComparator(SearchUtils.reverseNameOrderComparator());
        searchTask.setTertiaryComparator(SearchUtils.nameComparator());
        searchTask.setQuaternaryComparator(SearchUtils.timeComparator());
        searchTask.setResultListener(new SearchResultListener() {
            @Override
            public void onSearchStart() {
            }

            @Override
            public void onSearchResult(String keySearch, ArrayList<Contact> result) {
                updateList(result, true);
                updateMoreHeader(keySearch, result);
            }
        });
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchInput);
    }

    /**
     * Static and holding the application weakly, so the task itself keeps no reference to the
     * fragment; results come back through the listener on the main thread.
     */
    private static class SearchContactsTask extends AsyncTask<String, Void, ArrayList<Contact>> {

        private WeakReference<ApplicationController> weakController;
        private CopyOnWriteArrayList<Contact> searchedContacts;
        private String keyword;
        private SearchResultListener listener;
        private Comparator secondaryComparator, primaryComparator, tertiaryComparator, quaternaryComparator;

        public SearchContactsTask(ApplicationController app) {
            this.weakController = new WeakReference<>(app);
            this.searchedContacts = new CopyOnWriteArrayList<>();
        }

        public void addContacts(ArrayList<Contact> contacts) {
            if (searchedContacts != null && contacts != null)
                searchedContacts.addAll(contacts);
        }

        public void setResultListener(SearchResultListener listener) {
            this.listener = listener;
        }

        public void setSecondaryComparator(Comparator secondaryComparator) {
            this.secondaryComparator = secondaryComparator;
        }
        public void setTertiaryComparator(Comparator tertiaryComparator) {
            this.tertiaryComparator = tertiaryComparator;
        }
        public void setPrimaryComparator(Comparator primaryComparator) {
            this.primaryComparator = primaryComparator;
        }
        public void setQuaternaryComparator(Comparator quaternaryComparator) {
            this.quaternaryComparator = quaternaryComparator;
        }

        @Override
        protected void onPreExecute() {
            if (listener != null)
                listener.onSearchStart();
        }

        /**
         * Returns an empty list when the application is gone or there is nothing to search.
         * keyword is replaced by the key the search reports, so the listener gets that key rather
         * than the raw input, and only Contact items from the result are kept.
         */
        @Override
        protected ArrayList<Contact> doInBackground(String... params) {
            System.currentTimeMillis();
            ArrayList<Contact> results = new ArrayList<>();
            keyword = params[0];
            if (ListUtils.isAlive(weakController) && ListUtils.isNotEmpty(searchedContacts)) {
                searchedContacts.size();
                ContactSearchResult searchResult = SearchUtils.search(weakController.get(), keyword, searchedContacts, secondaryComparator, primaryComparator, quaternaryComparator, tertiaryComparator);
                if(searchResult != null) {
                    keyword = searchResult.getKeySearch();
                    if (ListUtils.isNotEmpty(searchResult.getResult())) {
                            for(Object obj : searchResult.getResult()) {
                                if(obj instanceof Contact)
                                    results.add((Contact) obj);
                            }
                    }
                }
            }
            return results;
        }

        /**
         * Not called for a cancelled task, so a superseded search never overwrites the results of
         * a newer one.
         */
        @Override
        protected void onPostExecute(ArrayList<Contact> result) {
            if (listener != null)
                listener.onSearchResult(keyword, result);
        }
    }

    private interface SearchResultListener {
        void onSearchStart();

        void onSearchResult(String s, ArrayList<Contact> listContact);
    }

    private void bindBackClick() {
        backButton.setOnClickListener(this::onBackClick);
    }

    private void bindInviteClick() {
        inviteButton.setOnClickListener(this::onInviteClick);
    }

    private void bindListeners() {
        bindSearchListeners();
        bindBackClick();
        bindInviteClick();

    }
    /**
     * Runs once, when updateList first creates the adapter. Rows whose contact id is null are
     * ignored, and any other row is handled according to actionType.
     */
    private void bindItemClick() {
        listAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View convertView, int menuId, Object item) {
                if(item instanceof Contact) {
                    final Contact contact = ((Contact) item);
                    if(contact.getContactId() == null) return;
                    if (actionType == 20) {
                        String toNumber = contact.getJidNumber();
                        application.getAccountBusinessSafe().getUser();
                        // Under action type 20, a tap on one's own number only shows a message.
                        if (toNumber.equals(myMsisdn)) {
                            activity.showMessageOnUi(resources.getString(R.string.msg_not_send_me), Toast.LENGTH_SHORT);
                        } else {

                            // For example, a contact who is an app user goes to onInviteNumber. A
                            // non-user gets an invite link unless both the account and the contact
                            // are operator numbers, in which case onInviteNumber is used.
                            if((!contact.isAppUser() && (!application.getAccountBusinessSafe().isOperatorPhone() || !contact.isOperatorNumber())))
                                InviteFriendHelper.getInstance()
                                        .openInviteLink(application, activity, contact.getName(), contact.getJidNumber(), false);
                            else
                                chooseListener.onInviteNumber(contact.getJidNumber());
                        }
                    } else if (actionType == 23) {
                        shareContact(contact);
                    } else if (actionType == 37) {
                        confirmAssign(contact);
                    } else if (actionType == 38) {
                        // Under action type 38, one's own number is refused; a null account number
                        // skips that check.
                        String currentNumber = application.getAccountBusinessSafe().getUserJid();
                        if(currentNumber!=null && currentNumber.equals(contact.getJidNumber())){
                            activity.showErrorRes(R.string.msg_not_select_me);
                        }else{
                            if(chooseListener != null) {
                                chooseListener.onContactSelected(contact);
                            }
                        }
                    } else if (actionType == 24) {
                        if(chooseListener != null) {
                            chooseListener.onContactPicked(contact);
                        }
                    } else if(actionType == 41) {
                        confirmCall(contact);
                    } else if(actionType == 45 || actionType == 46) {
                        confirmSendMessage(contact, packageId);
                    } else if(actionType == 47) {
                        chooseListener.onInviteNumber(contact.getJidNumber());
                    } else if(actionType == 49) {
                        // The event is posted sticky, so a subscriber that registers after this
                        // activity closes still receives the number.
                        activity.finish();
                        EventBus.getDefault().postSticky(new StringEvent(contact.getJidNumber()));
                    }
                }
            }

            @Override
            public void onItemLongClick(View convertView, int menuId, Object item) {

            }
        });
        listView.addOnScrollListener(application.createRecyclerScrollHelper(null));
    }
    /**
     * Every text change hides the fast-scroll index while text is present and restarts the search
     * with the new input.
     */
    private void bindSearchListeners() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                listView.setHideFastScroll(!TextUtils.isEmpty(input));
                startSearch(input);
            }
        });
        searchView.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
        searchView.setOnTouchListener((v, event) -> onSearchTouch(v, event));
    }
}
