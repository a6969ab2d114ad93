/*
 * Shows the user's contacts in an indexed RecyclerView inside ContactListActivity, and reuses the
 * activity toolbar as either a title row or a search field. When the application data is ready (in
 * onResume or through onSyncRequested), LoadContactsTask reads the list from ContactManager off
 * the main thread. Back on the UI thread it stores the list in allItems, then either reruns the
 * current search with SearchContactTask or hands the list to the adapter. Row taps open a chat
 * thread or an invite flow, and menu choices come back through onViewItemSelected keyed by menu
 * id. ListenerHub registrations, the Handler and both tasks are set up in onResume and released or
 * cancelled in onPause.
 */
package com.jalrolix.mocha.fragment.contact;

import android.Manifest;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.chat.BadgeManager;
import app.chat.ContactManager;
import app.chat.SessionManager;
import app.listener.CallbackMarker;
import app.listener.ItemViewListener;
import app.listener.PagingListener;
import app.listener.SyncRequestListener;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ContactListActivity;
import com.jalrolix.mocha.adapter.ContactListAdapter;
import com.jalrolix.mocha.adapter.HeaderFooterAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;
import com.jalrolix.mocha.module.search.model.ContactSearchResult;
import com.jalrolix.mocha.module.home.SearchUtils;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ReengSearchView;
import com.jalrolix.mocha.ui.ItemClickListener;
import com.jalrolix.mocha.ui.recyclerview.indexable.IndexableRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactListFragment extends Fragment implements ItemViewListener, PagingListener, SyncRequestListener,
        CallbackMarker {

    private static final String TAG = ContactListFragment.class.getSimpleName();
    private View rootView, actionBarView;
    private ContactListActivity activity;
    private ApplicationController application;
    private ImageView backButton, moreButton, searchButton, searchBackButton;
    private EllipsisTextView titleText;
    private ContactManager contactBusiness;
    private Resources resources;
    private ArrayList<MenuItem> addMenuItems;
    private String ownNumber;
    private TextView noteText;
    private ProgressLoading loadingProgress;
    private View detailLayout, searchLayout;
    private ReengSearchView searchView;
    /**
     * Gates the search TextWatcher. updateEmptyView sets it, and it is false only after a contact
     * is picked, so clearing the field then starts no search.
     */
    private boolean searchEnabled = true;
    /**
     * Created in onResume and nulled in onPause. Hub callbacks post their work through it so that
     * it runs on the main thread.
     */
    private Handler handler;
    /**
     * Set to this only once application data is ready, and nulled in onPause. It is the callback
     * target handed to the popups and dialogs opened here.
     */
    private ItemViewListener listener;
    /**
     * The last full list published by LoadContactsTask. It is the source every search copies from,
     * and it is null until the first load finishes.
     */
    private ArrayList<Object> allItems;
    private ArrayList<Contact> contactList;
    private IndexableRecyclerView contactListView;
    private ContactListAdapter contactAdapter;
    private HeaderFooterAdapter indexableAdapter;
    /**
     * At most one load and one search run at a time, because starting a new one cancels and
     * replaces the previous task.
     */
    private LoadContactsTask loadTask;
    private SearchContactTask searchTask;
    private app.listener.SearchListener fragmentListener;
    private SessionManager settings;

    /**
     * Must run after initActionBar, because the buttons and the search view it binds are looked up
     * there.
     */
    private void setupListeners() {
        bindBackButton();
        bindSearchButton();
        bindMoreButton();
        bindSearchBackButton();
        bindSearchView();
    }

    /**
     * isNormalState true switches the toolbar to the search bar and sets the empty note to the
     * not-found text; false restores the title row and the list-empty text. Only the note's
     * wording changes here; its visibility is set where the list is shown.
     */
    private void updateEmptyView(boolean isNormalState, boolean isEdit) {
        // The flag is set before the text is cleared so that the TextWatcher fired by setText("")
        // already sees the new value.
        searchEnabled = isEdit;
        searchView.setText("");
        if (isNormalState) {
            searchLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            noteText.setText(resources.getString(R.string.not_find));
        } else {
            searchLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            noteText.setText(resources.getString(R.string.list_empty));
        }
    }

    private void confirmDeleteContact(final String number) {
        //if doesn's have permission show a dialog
        if (PermissionHelper.isPermissionDenied(activity, Manifest.permission.WRITE_CONTACTS)) {
            PermissionHelper.requestPermission(activity, Manifest.permission.WRITE_CONTACTS, 8);
        } else {
            final String title = resources.getString(R.string.title_delete_contact);
            String content = resources.getString(R.string.msg_delete_contact);
            String okLabel = resources.getString(R.string.ok);
            String cancelLabel = resources.getString(R.string.cancel);
            // The alert carries the value as its item and id 129; onViewItemSelected handles 129
            // by casting the item to String and starting DeleteContactTask with it.
            PopupManager.getInstance().showAlertDialog(activity, title, content, okLabel, cancelLabel,
                    listener, number, 129);
        }
    }

    /**
     * While the search bar is visible with a non-blank keyword, this reruns the search over
     * allItems instead of showing the given list. Otherwise it builds the adapter on the first
     * call and updates it afterwards.
     */
    private void filterOrSetList(ArrayList<Object> list) {
        String keyword = searchView.getText().toString();
        if (searchLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(keyword.trim())) {
            searchContacts(keyword.trim());
        } else {
            if (contactAdapter == null) {
                setupAdapter(list);
            } else {
                updateContactList(list);
            }
        }
    }

    /**
     * Edit comes first and delete second. Each item carries the contact as its payload and ids 101
     * and 100, which onViewItemSelected dispatches on.
     */
    private ArrayList<MenuItem> createContactMenu(Contact contact) {
        MenuItem itemDelete = new MenuItem(resources.getString(R.string.del_contact), -1,
                contact, 100);
        MenuItem itemEdit = new MenuItem(resources.getString(R.string.edit_contact), -1,
                contact, 101);
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(itemEdit);
        items.add(itemDelete);
        return items;
    }

    /**
     * Called from onAttach after resources is set. Both items carry no payload, and their ids 107
     * and 184 are routed to fragmentListener in onViewItemSelected.
     */
    private void initAddMenu() {
        addMenuItems = new ArrayList<MenuItem>();
        MenuItem itemAddContact = new MenuItem(resources.getString(R.string.add_new_contact), -1, null,
                107);
        addMenuItems.add(itemAddContact);
        MenuItem itemInvite = new MenuItem(resources.getString(R.string.title_invite_friend), -1, null,
                184);
        addMenuItems.add(itemInvite);
    }

    private void reloadOnContactChange() {
        loadContacts();
    }

    private void reloadOnDataLoaded() {
        loadContacts();
    }

    /**
     * The adapter is null before the first load and after onDestroyView, so presence updates
     * arriving then are ignored.
     */
    private void notifyAdapterChanged() {
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    private void onBackClick(View v) {
        activity.onBackPressed();
    }

    /**
     * Leaves search mode but keeps searching enabled, so the next typed text filters again.
     */
    private void onSearchBackClick(View view) {
        UiUtils.hideKeyboardFor(searchView, activity);
        updateEmptyView(false, true);
    }

    private void onMoreClick(View v) {
        PopupManager.getInstance().showMenuPopup(moreButton, listener, addMenuItems);
    }

    private void onSearchClick(View v) {
        updateEmptyView(true, true);
        searchView.requestFocus();
        searchView.setSelection(0);
        UiUtils.showKeyboardFor(activity, searchView);
    }

    /**
     * Returning false lets the touch still reach the list, so scrolling and fast scroll keep
     * working while the keyboard is hidden.
     */
    private boolean onListTouch(View view, MotionEvent event) {
        UiUtils.hideKeyboard(activity);
        return false;
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            UiUtils.hideKeyboardFor(searchView, activity);
        }
        // Returning false leaves the default editor-action handling in place after the keyboard is
        // hidden.
        return false;
    }

    private boolean onSearchTouch(View v, MotionEvent event) {
        UiUtils.showKeyboardFor(activity, searchView);
        return false;
    }

    public static ContactListFragment newInstance() {
        Logger.info(TAG, "ContactListFragment newInstance ...");
        ContactListFragment fragment = new ContactListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used both for the full list and for search results. The index sections always come from
     * contactBusiness, and updateIndexAdapter keeps the fast-scroll index in step with the new
     * items.
     */
    private void updateContactList(ArrayList<Object> items) {
        if (items == null || items.isEmpty()) {
            noteText.setVisibility(View.VISIBLE);
        } else {
            noteText.setVisibility(View.GONE);
        }
        if (contactAdapter == null) {
            setupAdapter(items);
        } else {
            contactAdapter.setItems(items);
            indexableAdapter.setSections(contactBusiness.getSections());
            indexableAdapter.notifyDataSetChanged();
            contactListView.updateIndexAdapter(indexableAdapter);
        }
    }

    private void loadContacts() {
        if (loadTask != null) {
            // cancel(true) stops a stale load, and a cancelled AsyncTask never reaches
            // onPostExecute, so only the newest load publishes allItems.
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadContactsTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void searchContacts(String keySearch) {
        Logger.debug(TAG, "searchContactAsynctask ");
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        // Typing before the first load finishes starts no search here.
        // LoadContactsTask.onPostExecute picks up the keyword later by checking the search field
        // itself.
        if (allItems == null) return;
        searchTask = new SearchContactTask(application);
        // The task copies the references in allItems into its own list, so replacing allItems
        // later does not change a search already running.
        searchTask.addContacts(allItems);
        searchTask.setNumberComparator(SearchUtils.reverseNameComparator());
        searchTask.setNameComparator(SearchUtils.reverseNameOrderComparator());
        searchTask.setRecentComparator(SearchUtils.nameComparator());
        searchTask.setPresenceComparator(SearchUtils.timeComparator());
        searchTask.setResultListener(new SearchListener() {
            @Override
            public void onSearchStart() {
            }

            @Override
            public void onSearchResult(String keySearch, ArrayList<Object> resultList) {
                updateContactList(resultList);
            }
        });
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, keySearch);
    }

    private void bindBackButton() {
        backButton.setOnClickListener(v -> onBackClick(v));
    }

    /**
     * ContactListAdapter is wrapped in a HeaderFooterAdapter that holds the index sections, and
     * the RecyclerView gets the wrapper. bindContactList runs last because it sets the click
     * listener on contactAdapter.
     */
    private void setupAdapter(ArrayList<Object> items) {
        Logger.info(TAG, "setAdapter ... ");
        if (items == null || items.isEmpty()) {
            noteText.setVisibility(View.VISIBLE);
        } else {
            noteText.setVisibility(View.GONE);
        }
        contactAdapter = new ContactListAdapter(application, items, this, 1, true);
        contactListView.setLayoutManager(new LinearLayoutManager(activity));
        contactListView.setItemAnimator(new DefaultItemAnimator());
        // Apply this HeaderFooterAdapter to the RecyclerView
        indexableAdapter = new HeaderFooterAdapter(contactAdapter, application);
        indexableAdapter.setSections(contactBusiness.getSections());
        contactListView.setAdapter(indexableAdapter);
        bindContactList();
    }

    private void bindSearchBackButton() {
        searchBackButton.setOnClickListener(v -> onSearchBackClick(v));
    }

    private void bindMoreButton() {
        moreButton.setOnClickListener(v -> onMoreClick(v));
    }

    private void bindSearchButton() {
        searchButton.setOnClickListener(v -> onSearchClick(v));
    }

    /**
     * Rows without a contact id ignore both taps and long presses.
     */
    private void bindContactList() {
        contactListView.setOnTouchListener((view, event) -> onListTouch(view, event));
        contactAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                if (item instanceof Contact) {
                    Contact contact = (Contact) item;
                    if (contact.getContactId() == null)
                        return;
                    application.getAccountBusinessSafe().getUser();
                    // A tap on the user's own number shows a message. An app user, or an operator
                    // number while the account is also an operator phone, opens the chat thread.
                    // Anyone else gets the invite link.
                    if (ownNumber != null && ownNumber.equals(contact.getJidNumber())) {
                        activity.showMessageOnUi(resources.getString(R.string.msg_not_send_me), Toast.LENGTH_SHORT);
                    } else if (contact.isAppUser() || (application.getAccountBusinessSafe().isOperatorPhone() && contact.isOperatorNumber())) {
                        // open the chat thread with this contact
                        updateEmptyView(false, false);
                        ThreadModel thread = application.getThreadManager().getThreadByNumber(contact.getJidNumber());
                        fragmentListener.onContactSelected(thread);
                    } else {
                        InviteFriendHelper.getInstance().openInviteLink(application, activity, contact.getName(), contact.getJidNumber(), false);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position, Object item) {
                if (item instanceof Contact) {
                    Contact contact = (Contact) item;
                    if (contact.getContactId() != null) {
                        PopupManager.getInstance().showMenuDialog(activity, contact.getName(), createContactMenu(contact), listener);
                    }
                }
            }
        });
        // Each adapter setup adds a new scroll listener from the application.
        contactListView.addOnScrollListener(application.createRecyclerScrollHelper(null));
    }

    private void bindSearchView() {
        searchView.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                String key = s.toString();
                // Fast scroll is hidden whenever the field holds text, even while searchEnabled is
                // false.
                contactListView.setHideFastScroll((!TextUtils.isEmpty(key)));
                if (searchEnabled) {
                    searchContacts(key);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        searchView.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
        searchView.setOnTouchListener((view, event) -> onSearchTouch(view, event));
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast to ContactListActivity sits outside the try, so only a host that does not
        // implement app.listener.SearchListener gets the rethrown ClassCastException with its
        // message.
        this.activity = (ContactListActivity) activity;
        this.application = (ApplicationController) this.activity.getApplication();
        try {
            fragmentListener = (app.listener.SearchListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        resources = this.activity.getResources();
        contactBusiness = application.getContactBusiness();
        settings = application.getAccountBusinessSafe();
        // The user's own JID; tap handling and case 106 compare it with a contact's JID to tell
        // the user's own row apart.
        ownNumber = settings.getUserJid();
        initAddMenu();
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any open menu popup is dismissed, as in onStop.
        PopupManager.getInstance().dismissMenuPopup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "ContactListFragment onCreate ...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_contact_list, container, false);
        initActionBar(rootView, container, inflater);
        setupListeners();
        return rootView;
    }

    /**
     * The fragment takes over the activity toolbar: it removes its children and inflates
     * ab_contacts into it. Toolbar controls are therefore looked up on the toolbar, and list views
     * on the fragment root. The final call starts in title mode with searching enabled.
     */
    private void initActionBar(View v, ViewGroup container, LayoutInflater inflater) {
        actionBarView = activity.getToolbar();
        ((Toolbar) actionBarView).removeAllViews();
        View aBar = inflater.inflate(R.layout.ab_contacts, null);
        ((Toolbar) actionBarView).addView(aBar);
        backButton = actionBarView.findViewById(R.id.ab_back_btn);
        moreButton = actionBarView.findViewById(R.id.ab_more_btn);
        searchButton = actionBarView.findViewById(R.id.ab_search_btn);
        titleText = actionBarView.findViewById(R.id.ab_title);
        searchBackButton = actionBarView.findViewById(R.id.ab_search_back);
        detailLayout = actionBarView.findViewById(R.id.ab_detail_ll);
        searchLayout = actionBarView.findViewById(R.id.ab_search_ll);
        searchView = actionBarView.findViewById(R.id.ab_search_view);

        titleText.setText(resources.getString(R.string.title_contact_list));
        searchButton.setVisibility(View.VISIBLE);
        contactListView = v.findViewById(R.id.fragment_contact_listview);
        noteText = v.findViewById(R.id.fragment_contact_note_text);
        loadingProgress = v.findViewById(R.id.fragment_contact_loading_progressbar);
        noteText.setVisibility(View.GONE);
        contactListView.setVisibility(View.VISIBLE);
        UiUtils.setupHideKeyboardOnTouch(v, activity);
        updateEmptyView(false, true);
    }

    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        // Nulling the adapter makes the next load build a fresh one bound to the new RecyclerView,
        // since filterOrSetList and updateContactList create it when it is null.
        contactAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentListener = null;
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "OnPause");
        // The callback target is dropped first, and the listener removals, task cancels and
        // handler release that follow stop any result from landing on a paused fragment.
        listener = null;
        ListenerHub.getInstance().removePresenceListener(this);
        ListenerHub.getInstance().removeLoadListener(this);
        ListenerHub.getInstance().removeFeedPostListener(this);
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        handler = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "OnResume");
        ListenerHub.getInstance().addLoadListener(this);
        ListenerHub.getInstance().addFeedPostListener(this);
        handler = new Handler();
        // If the data is not ready yet, only the progress shows. onSyncRequested later registers
        // the presence listener, sets listener and starts the load.
        if (application.isDataReady()) {
            ListenerHub.getInstance().addPresenceListener(this);
            listener = this;
            loadContacts();
        } else {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingProgress.setEnabled(true);
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        PopupManager.getInstance().dismissMenuPopup();
        super.onStop();
    }

    @Override
    public void onLoadStarted() {
        Logger.debug(TAG, "onContactChange");
        // A contact change triggers a full reload on the main thread.
        handler.post(this::reloadOnContactChange);
    }

    /**
     * Returns true when back only closes the search bar, and false in title mode so the caller can
     * handle back itself.
     */
    public boolean handleBackPress() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            UiUtils.hideKeyboardFor(searchView, activity);
            updateEmptyView(false, true);
            return true;
        }
        return false;
    }

    @Override
    public void onPageLoaded(ArrayList<Contact> list) {
        Logger.debug(TAG, "presence change: ");
        // The page list is ignored; the adapter just redraws its current items.
        handler.post(this::notifyAdapterChanged);
    }

    @Override
    public void onPageChanged(int numPages) {
    }

    @Override
    public void onSyncRequested() {
        Logger.debug(TAG, "load data complate");
        // A null handler means the fragment is paused, so the sync signal is dropped and onResume
        // will load instead.
        if (handler == null) return;
        ListenerHub.getInstance().addPresenceListener(this);
        listener = this;
        handler.post(this::reloadOnDataLoaded);
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onViewItemSelected(View v, Object item, int menuId) {
        switch (menuId) {
            case 100:
                // The delete item passes the contact id, which becomes the value carried through
                // the confirm dialog.
                confirmDeleteContact(((Contact) item).getContactId());
                break;
            case 129:
                // Here the item is the String given to the confirm dialog, not a Contact.
                new DeleteContactTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) item);
                break;
            case 106:
                Contact contact1 = (Contact) item;
                updateEmptyView(false, false);
                UiUtils.hideKeyboardFor(searchView, activity);
                String number = ownNumber;
                // The user's own row opens their profile, and any other contact opens its detail
                // screen.
                if (number != null && number.equals(contact1.getJidNumber())) {
                    NavigationHelper.openMyProfile(activity);
                } else
                    NavigationHelper.openContactDetail(activity, contact1);
                break;
            case 101:
                // Search mode is left before the contact id is forwarded to the host, and clearing
                // the field this way starts no search.
                updateEmptyView(false, false);
                fragmentListener.onSearchSubmitted(((Contact) item).getContactId());
                break;
            case 107:
                fragmentListener.onSearchOpened();
                break;
            case 123:
                fragmentListener.onSearchCleared();
                break;
            case 184:
                fragmentListener.onKeywordChanged("");
                break;
            case 1013:
                fragmentListener.onKeywordChanged(((Contact) item).getJidNumber());
                break;
            case 125:
                // The two status cases differ only in the boolean sent to updateContactStatus for
                // the contact id.
                contactBusiness.updateContactStatus(((Contact) item).getContactId(), true);
                break;
            case 126:
                contactBusiness.updateContactStatus(((Contact) item).getContactId(), false);
                break;
            case 134:
                activity.showMessageOnUi(resources.getString(R.string.e666_not_support_function), Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }

    /**
     * Static, holding the application only weakly, so a running search keeps neither the fragment
     * nor a collected application alive. Results go back through the private SearchListener set by
     * searchContacts.
     */
    private static class SearchContactTask extends AsyncTask<String, Void, ArrayList<Object>> {

        private WeakReference<ApplicationController> controllerRef;
        /**
         * A CopyOnWriteArrayList lets the background search iterate its own snapshot of the
         * references.
         */
        private CopyOnWriteArrayList<Object> contacts;
        private Comparator numberComparator;
        private Comparator nameComparator;
        private SearchListener resultListener;
        private Comparator presenceComparator;
        private Comparator recentComparator;
        private String query;

        public SearchContactTask(ApplicationController application) {
            super();
            controllerRef = new WeakReference<>(application);
            contacts = new CopyOnWriteArrayList<>();
        }

        @Override
        protected ArrayList<Object> doInBackground(String... params) {
            long time = System.currentTimeMillis();
            ArrayList<Object> result = new ArrayList<>();
            // params[0] is the keyword. The result stays empty when the application has been
            // collected, there are no contacts, or SearchUtils returns null.
            query = params[0];
            if (ListUtils.isValid(controllerRef)
                    && ListUtils.isNotEmpty(contacts)) {
                int size = contacts.size();
                ContactSearchResult searchResult = SearchUtils.search(controllerRef.get(), query, contacts,
                        numberComparator, nameComparator, presenceComparator, recentComparator);
                if (searchResult != null) {
                    // The reported key is the one SearchUtils returns, which may differ from the
                    // keyword passed in.
                    query = searchResult.getKeySearch();
                    if (ListUtils.isNotEmpty(searchResult.getResult())) {
                        result.addAll(searchResult.getResult());
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> result) {
            // Runs on the UI thread and is skipped for a cancelled task, so an outdated search
            // cannot overwrite newer results.
            if (resultListener != null) {
                resultListener.onSearchResult(query, result);
            }
        }

        public void setRecentComparator(Comparator recentComparator) {
            this.recentComparator = recentComparator;
        }

        public void setNumberComparator(Comparator numberComparator) {
            this.numberComparator = numberComparator;
        }

        public void setPresenceComparator(Comparator presenceComparator) {
            this.presenceComparator = presenceComparator;
        }

        public void setNameComparator(Comparator nameComparator) {
            this.nameComparator = nameComparator;
        }

        public void addContacts(ArrayList<Object> contactsAdd) {
            if (contacts != null
                    && contactsAdd != null) {
                contacts.addAll(contactsAdd);
            }
        }

        public void setResultListener(SearchListener listener) {
            this.resultListener = listener;
        }

        @Override
        protected void onPreExecute() {
            if (resultListener != null) {
                resultListener.onSearchStart();
            }
        }
    }

    /**
     * Inner and non-static, because it reads contactBusiness and writes contactList and allItems
     * on the fragment.
     */
    private class LoadContactsTask extends AsyncTask<Void, Void, Void> {

        private ArrayList<Object> loadedItems;

        /**
         * Builds a new list that onPostExecute publishes as allItems. When the manager
         * returns a null or empty contact list, allItems ends up empty and the note text shows.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            // Reloading from the store happens on the worker thread, only when the manager reports
            // its contacts as not loaded.
            if (!contactBusiness.isContactsLoaded()) {
                contactBusiness.reloadContacts();
            }
            ArrayList<Object> items = new ArrayList<>();
            contactList = contactBusiness.getContactList();
            if (contactList != null && !contactList.isEmpty()) {
                items.addAll(contactList);
            }
            loadedItems = items;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // allItems is replaced only here on the UI thread, and the progress is always hidden,
            // even when the list is empty.
            allItems = loadedItems;
            loadingProgress.setEnabled(false);
            loadingProgress.setVisibility(View.GONE);
            String keySearch = searchView.getText().toString();
            if (searchLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(keySearch.trim())) {
                searchContacts(keySearch.trim());
            } else {
                filterOrSetList(allItems);
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            // The progress shows only on the first load, when no adapter exists; later reloads
            // keep the current list on screen.
            if (contactAdapter == null) {
                loadingProgress.setVisibility(View.VISIBLE);
                loadingProgress.setEnabled(true);
            }
            super.onPreExecute();
        }
    }

    /**
     * The strings are resolved when the task is constructed on the UI thread, so they come from
     * the fragment's resources. The contact is deleted, contacts reloaded and threads refreshed
     * off the main thread.
     */
    private class DeleteContactTask extends AsyncTask<String, Void, Boolean> {
        private String deleteTitle = resources.getString(R.string.title_delete_contact);
        private String deleteErrorMessage = resources.getString(R.string.msg_delete_contact_error);
        private String waitingMessage = resources.getString(R.string.msg_waiting);
        private String contactNumber;

        @Override
        protected Boolean doInBackground(String... strings) {
            contactNumber = strings[0];
            // A failed delete skips the reload and the thread refresh, and returns false to show
            // the error dialog.
            if (contactBusiness.deleteContact(contactNumber)) {
                contactBusiness.reloadContacts();
                application.getThreadManager().refreshThreads();
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            // Restores the badge state set to 1004 in onPreExecute and closes the waiting dialog
            // whether the delete succeeded or not.
            BadgeManager.getInstance(activity).setCurrentState(-1);
            activity.dismissLoadingDialog();
            if (!b.booleanValue()) {
                activity.showInfoDialog(deleteErrorMessage, deleteTitle);
            }
            super.onPostExecute(b);
        }

        @Override
        protected void onPreExecute() {

            BadgeManager.getInstance(activity).setCurrentState(1004);
            activity.showLoadingDialog(deleteTitle, waitingMessage);
            super.onPreExecute();
        }
    }

    /**
     * Private callback between SearchContactTask and this fragment, separate from
     * app.listener.SearchListener, which the host activity implements.
     */
    private interface SearchListener {
        void onSearchResult(String key, ArrayList<Object> list);

        void onSearchStart();
    }
}
