/*
 * Shows a "new message" screen: a search box, a header row with favourite and recent contacts plus
 * group and broadcast options, and a contact list below it. The contact list is filled by
 * ContactLoadTask on the thread-pool executor. When the search box holds text, the loaded list is
 * handed to ContactSearchTask, and both paths end in showContacts, which adds a title row and
 * toggles the empty-state views. Loads are triggered from onResume and from ListenerHub callbacks,
 * which are registered in onResume and removed in onStop. The hosting activity must be a
 * BaseSlidingFragmentActivity that implements FragmentListener, because onAttach casts it to both.
 */
package com.jalrolix.mocha.fragment.contact;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ContactManager;
import app.listener.DefaultItemEventListener;
import app.listener.PagingListener;
import app.listener.SyncRequestListener;
import app.util.AnalyticsTracker;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.feed.MixedFeedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.ParseUtils;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;
import com.jalrolix.mocha.module.home.SearchUtils;
import com.jalrolix.mocha.module.search.model.ContactSearchResult;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ReengSearchView;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

public class CreateChatFragment extends Fragment implements PagingListener, SyncRequestListener, View.OnClickListener {

    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;
    private Resources resources;

    private ReengSearchView searchView;
    private ImageView searchIcon;
    private RecyclerView contactRecyclerView;
    private RecyclerView favoriteRecyclerView;
    private TextView noteText;
    private ProgressLoading progressLoading;
    private View chatMoreHeaderView;
    private TextView chatMoreNumberText;
    /**
     * Last loaded list as shown in the contact list; showContacts may insert the title row into
     * this same list object.
     */
    private ArrayList<Object> listItems = new ArrayList<>();
    private ContactLoadTask loadTask;
    private MixedFeedAdapter contactAdapter;
    private MixedFeedAdapter favoriteAdapter;
    private HeaderFooterAdapter favoriteWrapperAdapter;
    private HeaderFooterAdapter contactWrapperAdapter;
    private TextView searchToText;
    private View groupHeaderView;
    private View broadcastHeaderView;

    private ContactSearchTask searchTask;
    /**
     * Contacts from the last completed load, without the title row; each new search copies them
     * into ContactSearchTask as its source.
     */
    private ArrayList<Contact> recentItems = new ArrayList<>();
    /**
     * Written on a background thread by reloadFavoriteContacts and read on the UI thread once that
     * task posts its result; null until the first reload finishes.
     */
    private ArrayList<Contact> favoriteContacts;
    /**
     * Query used for the empty-state check and the "chat with number" row; after a search it holds
     * the key returned by the search rather than the raw typed text.
     */
    private String searchText;
    private FragmentListener listener;
    /**
     * Read from arguments or saved state and written back in onSaveInstanceState; stays 0 when the
     * key is absent, because Bundle.getInt defaults to 0.
     */
    private int actionType;
    private final String tag = CreateChatFragment.class.getSimpleName();
    private View optionCreateChatView;
    private View favoriteView;
    private View favoriteContainer;

    /**
     * Handles taps on rows of the favourites list, which sits inside the header of the contact
     * list.
     */
    DefaultItemEventListener favoriteItemListener = new DefaultItemEventListener() {
        @Override
        public void onItemBound(Object item) {
            super.onItemBound(item);
        }

        @Override
        public void onItemDetached(Object item) {
            // A detach event on a Contact opens or creates the chat thread for that number, unless
            // it is the account's own number, which only shows an error.
            super.onItemDetached(item);
            if (item instanceof Contact) {
                Contact contact = (Contact) item;
                String myNumber = app.getAccountBusinessSafe().getPhoneNumber();
                if (myNumber != null && myNumber.equals(contact.getPhoneNumber())) {
                    activity.showErrorRes(R.string.msg_not_send_me);
                } else {
                    ThreadModel threadMessage = app.getThreadManager().getOrCreateThread(contact.getPhoneNumber());
                    NavigationHelper.openThread(activity, threadMessage, 1);

                    // Analytics Tracking
                    AnalyticsTracker.logEvent(app, "chat_click", null);
                }
            }
        }

        @Override
        public void onItemFocused(Object item) {
            // A focus event on a Contact offers to invite that contact, using its name and number.
            super.onItemFocused(item);
            if (item instanceof Contact) {
                Contact contact = (Contact) item;
                InviteFriendHelper.getInstance().showRecommendInvite(app, activity, contact.getName(), contact.getPhoneNumber(),
                        false);
            }
        }
    };

    /**
     * Lets the static search task report back to the fragment on the UI thread; onLoadingStarted
     * comes from onPreExecute and onResult from onPostExecute.
     */
    private interface SearchCallback {
        void onLoadingStarted();
        void onResult(String query, ArrayList<Object> items);
    }

    /**
     * Implemented by the host activity: onGroupCreated receives the thread for a tapped contact,
     * and onCreateOptionSelected receives 21 for group or 31 for broadcast.
     */
    public interface FragmentListener {
        void onGroupCreated(ThreadModel threadMessage);
        void onCreateOptionSelected(int actionType);
    }

    /**
     * The bundle is empty, so readArguments finds a non-null arguments bundle without
     * "action_type" and sets actionType to 0.
     */
    public static CreateChatFragment newInstance() {
        CreateChatFragment fragment = new CreateChatFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Calls updateFavorites only when there is something to show; an empty or still-null
     * favourites list hides the whole favourites block.
     */
    private void updateFavoriteVisibility() {
        if (favoriteContacts != null && !favoriteContacts.isEmpty()) {
            Logger.debug(tag, "favorite size: " + favoriteContacts.size());
            favoriteContainer.setVisibility(View.VISIBLE);

            updateFavorites();
        } else {
            Logger.debug(tag, "favorite empty");
            favoriteContainer.setVisibility(View.GONE);

        }
    }
    /**
     * Must run after onAttach, since it reads the toolbar and inflater context from the attached
     * activity. It swaps in the detail toolbar, hides the back button, underlines the cancel text
     * and centres the title.
     */
    private void initViews(View rootView, ViewGroup container, LayoutInflater inflater) {
        View toolbar = activity.getToolbar();
        View viewAbDetail = inflater.inflate(R.layout.ab_detail, null);
        activity.setCustomViewToolBar(viewAbDetail);

        // The custom toolbar view is installed first, so these lookups find the views of
        // ab_detail.
        View backBtn = toolbar.findViewById(R.id.ab_back_btn);
        backBtn.setVisibility(View.GONE);
        backBtn.setOnClickListener(this::onBackClicked);

        TextView cancelText = toolbar.findViewById(R.id.ab_cancel_text);
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setPaintFlags(cancelText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        cancelText.setOnClickListener(this::onCancelClicked);
        toolbar.findViewById(R.id.ab_more_btn).setVisibility(View.GONE);

        EllipsisTextView titleText = toolbar.findViewById(R.id.ab_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleText.setText(R.string.new_message);
        toolbar.findViewById(R.id.vDivider).setVisibility(View.GONE);

        searchView = rootView.findViewById(R.id.etSearch);
        searchView.setHint("");
        searchIcon = rootView.findViewById(R.id.ivSearch);
        searchIcon.setVisibility(View.GONE);
        searchToText = rootView.findViewById(R.id.tvSearchTo);
        searchToText.setVisibility(View.VISIBLE);

        contactRecyclerView = rootView.findViewById(R.id.create_chat_recyclerview);
        noteText = rootView.findViewById(R.id.create_chat_note_text);
        progressLoading = rootView.findViewById(R.id.create_chat_progressbar);
        chatMoreHeaderView = rootView.findViewById(R.id.create_chat_header_chat_more);
        chatMoreNumberText = rootView.findViewById(R.id.create_chat_header_chat_more_number);

        noteText.setVisibility(View.GONE);
        chatMoreHeaderView.setVisibility(View.GONE);
        progressLoading.setEnabled(false);
        progressLoading.setVisibility(View.GONE);

        UiUtils.setupHideKeyboardOnTouch(rootView, activity);
        // Posting the delay on searchView opens the keyboard only after the view is attached and
        // laid out; a direct call before layout could fail to show it.
        searchView.postDelayed(() -> showKeyboard(), 300);

        // Inflated without a parent because setupRecyclerViews adds it as a header of the contact
        // list, so the favourites and the group and broadcast options scroll together with the
        // contacts.
        favoriteView = inflater.inflate(R.layout.item_recent_favourite_contact, null);
        optionCreateChatView = favoriteView.findViewById(R.id.llOptionCreateChat);
        optionCreateChatView.setVisibility(View.VISIBLE);
        groupHeaderView = favoriteView.findViewById(R.id.create_chat_header_group);
        broadcastHeaderView = favoriteView.findViewById(R.id.create_chat_header_broadcast);
        favoriteRecyclerView = favoriteView.findViewById(R.id.rvFavorite);
        favoriteRecyclerView.setLayoutManager(new LinearLayoutManager(app));
        favoriteContainer = favoriteView.findViewById(R.id.llFavorite);

        View languageSwitch = rootView.findViewById(R.id.iv_keyboard);
        languageSwitch.setVisibility(View.GONE);
    }

    /**
     * Also sets app, which setupRecyclerViews and later loads use, so it must run before them in
     * onCreateView. Arguments take priority over the saved bundle, and onActivityCreated may
     * override the value again from saved state.
     */
    private void readArguments(Bundle bundle) {
        app = (ApplicationController) activity.getApplicationContext();
        if (getArguments() != null) {
            actionType = getArguments().getInt("action_type");
        } else if (bundle != null) {
            actionType = bundle.getInt("action_type");
        }
        noteText.setText(resources.getString(R.string.not_find));
    }

    /**
     * The contact adapter starts empty and is filled later by showContacts; wrapping it in
     * HeaderFooterAdapter is what lets favoriteView sit above the contact rows.
     */
    private void setupRecyclerViews() {
        contactAdapter = new MixedFeedAdapter(app, new ArrayList<>(), false, true);
        contactWrapperAdapter = new HeaderFooterAdapter(contactAdapter);
        contactRecyclerView.setAdapter(contactWrapperAdapter);
        contactRecyclerView.addOnScrollListener(app.createRecyclerScrollHelper(null));
        contactRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        contactRecyclerView.setItemAnimator(new DefaultItemAnimator());
        contactWrapperAdapter.addHeader(favoriteView);
        setupAdapterListener();
    }

    /**
     * Cancelling with interrupt stops an earlier load from delivering results: AsyncTask skips
     * onPostExecute for a cancelled task, so only the newest load updates the list.
     */
    private void startLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new ContactLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void onBackClicked(View view) {
        activity.onBackPressed();
    }

    private void onCancelClicked(View view) {
        activity.onBackPressed();
    }

    private void showKeyboard() {
        UiUtils.showKeyboardForView(activity, searchView);
    }

    /**
     * onLoadStarted, onPageLoaded and onLoadFailed all restart a full load. They are posted to the
     * UI thread because startLoadTask touches fields and views that are also used there.
     */
    @Override
    public void onLoadStarted() {
        activity.runOnUiThread(this::startLoadTask);
    }

    @Override
    public void onPageLoaded(ArrayList<Contact> contacts) {
        activity.runOnUiThread(this::startLoadTask);
    }

    /**
     * This hook is left empty on purpose, since paging is not used by this screen.
     */
    @Override
    public void onPageChanged(int page) {
        // не используется
    }

    @Override
    public void onLoadFailed() {
        activity.runOnUiThread(this::startLoadTask);
    }

    /**
     * Saved state wins over the value read from arguments, because this callback runs after
     * onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        if (bundle != null) {
            actionType = bundle.getInt("action_type");
        }
        super.onActivityCreated(bundle);
    }

    /**
     * Keeps the activity and its resources for every later step, and fails fast with a
     * ClassCastException if the host does not implement FragmentListener.
     */
    @Override
    public void onAttach(Activity activity) {
        Logger.debug(tag, "onAttach :");
        this.activity = (BaseSlidingFragmentActivity) activity;
        resources = this.activity.getResources();
        try {
            listener = (FragmentListener) activity;
        } catch (ClassCastException e) {
            Logger.error(tag, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
            // This row is visible only when updateEmptyState found no match but a valid phone
            // number in the query. The trimmed query is rewritten by the prefix helper when it
            // returns a mapping; otherwise it is used unchanged.
            case R.id.create_chat_header_chat_more:
                String number = searchText.trim();
                String correctedNumber = ContactPrefixHelper.getInstance(app).mapFourDigitPrefix(number);
                if (correctedNumber != null) {
                    number = correctedNumber;
                }
                app.getThreadManager().openChatWithNumber(activity, number);
                break;
            // The option codes are passed unchanged to the host; the fragment itself does not
            // create the group or broadcast.
            case R.id.create_chat_header_group:
                listener.onCreateOptionSelected(21);
                break;
            case R.id.create_chat_header_broadcast:
                listener.onCreateOptionSelected(31);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of these calls matters: views must exist before arguments set the note text,
        // and app must be set before the adapters are built.
        View rootView = inflater.inflate(R.layout.fragment_create_chat, container, false);
        initViews(rootView, container, inflater);
        readArguments(savedInstanceState);
        setupRecyclerViews();
        setupClickListeners();
        return rootView;
    }

    /**
     * Cancelling both tasks prevents their onPostExecute from touching views that no longer belong
     * to a live layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
     * The load listener is always registered so that a later load or sync event can start a load.
     * When data is not ready yet, only the spinner is shown and the first load waits for those
     * callbacks.
     */
    @Override
    public void onResume() {
        Logger.debug(tag, "onResume");
        ListenerHub.getInstance().addLoadListener(this);
        if (app.isDataReady()) {
            ListenerHub.getInstance().addPresenceListener(this);
            Logger.debug(tag, "isDataReady");
            startLoadTask();
            reloadFavoriteContacts();
        } else {
            progressLoading.setVisibility(View.VISIBLE);
            progressLoading.setEnabled(true);
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("action_type", actionType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Removing both listeners here pairs with their registration in onResume and onSyncRequested,
     * so a stopped fragment gets no load or presence callbacks.
     */
    @Override
    public void onStop() {
        super.onStop();
        ListenerHub.getInstance().removeLoadListener(this);
        ListenerHub.getInstance().removePresenceListener(this);
    }

    /**
     * Presence updates are only subscribed once a sync makes data available, matching the ready
     * branch of onResume.
     */
    @Override
    public void onSyncRequested() {
        ListenerHub.getInstance().addPresenceListener(this);
        activity.runOnUiThread(this::startLoadTask);
    }

    /**
     * Inner class, so it can read app and write the fragment's lists and views directly; these
     * writes happen only in onPostExecute, which runs on the UI thread.
     */
    private class ContactLoadTask extends AsyncTask<Void, Void, ArrayList<Object>> {
        private ArrayList<Contact> favorites;

        @Override
        protected ArrayList<Object> doInBackground(Void... params) {
            ContactManager contactManager = app.getContactBusiness();
            ArrayList<Object> result = new ArrayList<>();
            // Despite the field name, this is the full contact list from ContactManager, and it
            // becomes recentItems, the source list for searches.
            favorites = contactManager.getContactList();
            if (!favorites.isEmpty()) {
                result.addAll(favorites);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * If the user has typed while loading, the fresh list is searched again instead of shown,
         * so the visible rows always match the current query.
         */
        @Override
        protected void onPostExecute(ArrayList<Object> items) {
            super.onPostExecute(items);
            listItems = items;
            recentItems = favorites;
            String query = searchView.getText().toString().trim();
            if (TextUtils.isEmpty(query)) {
                progressLoading.setEnabled(false);
                progressLoading.setVisibility(View.GONE);
                showContacts(listItems);
            } else {
                searchContacts(query);
            }
        }
    }


    /**
     * Inserts a title row, a Contact with null number, the "contacts" label and -1, unless the
     * first item already is that row. Example: a load yields [A, B], which is shown as [title, A,
     * B]. Because listItems is the same object, showing it again finds the title first and adds
     * nothing. An empty list gets no title and falls through to the empty state.
     */
    private void showContacts(ArrayList<Object> items) {
        Contact contactsHeader = new Contact(null, resources.getString(R.string.menu_contacts), -1);
        boolean needsHeader = !items.isEmpty() && items.get(0) != null && (!(items.get(0) instanceof Contact) || !((Contact) items.get(0)).getName().equals(resources.getString(R.string.menu_contacts)
        ));
        if (needsHeader) {
            items.add(0, contactsHeader);
        }
        contactAdapter.replaceItems(items);
        contactAdapter.notifyDataSetChanged();
        // Uses the field searchText, not the items, to decide whether to offer chatting with a
        // typed number.
        updateEmptyState(searchText, items);
    }

    /**
     * Builds the favourites adapter once and later only swaps in a copy of the list, so
     * favoriteContacts itself is never handed to the adapter.
     */
    private void updateFavorites() {
        if (favoriteContacts != null && !favoriteContacts.isEmpty()) {
            favoriteContainer.setVisibility(View.VISIBLE);
            if (favoriteAdapter == null) {
                favoriteAdapter = new MixedFeedAdapter(app, new ArrayList<>(favoriteContacts), false, true);
                favoriteWrapperAdapter = new HeaderFooterAdapter(favoriteAdapter);
                favoriteRecyclerView.setAdapter(favoriteWrapperAdapter);
                favoriteRecyclerView.addOnScrollListener(app.createRecyclerScrollHelper(null));
                favoriteRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                favoriteRecyclerView.setItemAnimator(new DefaultItemAnimator());
                favoriteAdapter.setListener(favoriteItemListener);
            } else {
                favoriteAdapter.replaceItems(new ArrayList<>(favoriteContacts));
                favoriteAdapter.notifyDataSetChanged();
            }
        } else {
            favoriteContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Static, and holds the application only through a weak reference. Every setter must be called
     * before execute, because doInBackground reads the comparators and favourites once the task
     * starts.
     */
    private static class ContactSearchTask extends AsyncTask<String, Void, ArrayList<Object>> {
        private WeakReference<ApplicationController> controllerRef;
        private CopyOnWriteArrayList<Contact> favorites;
        private Comparator dateComparator;
        private Comparator nameComparator;
        private Comparator rankComparator;
        private Comparator phoneComparator;
        private SearchCallback callback;
        private String query;

        public ContactSearchTask(ApplicationController app) {
            this.controllerRef = new WeakReference<>(app);
            this.favorites = new CopyOnWriteArrayList<>();
        }

        @Override
        protected ArrayList<Object> doInBackground(String... params) {
            System.currentTimeMillis();
            ArrayList<Object> results = new ArrayList<>();
            this.query = params[0];
            // Searches only while the application is still reachable and the source list is
            // non-empty; otherwise it returns an empty list, which leads to the empty state.
            if (ListUtils.isValid(this.controllerRef) && ListUtils.notEmpty(this.favorites)) {
                favorites.size();
                ContactSearchResult searchResult = SearchUtils.search(this.controllerRef.get(), this.query, this.favorites, this.dateComparator, this.nameComparator, this.phoneComparator, this.rankComparator);
                if (searchResult != null) {
                    // The key returned by the search replaces the raw query, and onPostExecute
                    // passes that key to the callback.
                    this.query = searchResult.getKeySearch();
                    if (ListUtils.notEmpty(searchResult.getResult())) {
                        results.addAll(searchResult.getResult());
                    }
                }
            }
            return results;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onLoadingStarted();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Object> Objects) {
            if (callback != null) {
                callback.onResult(query, Objects);
            }
        }

        public void setRankComparator(Comparator rankComparator) {
            this.rankComparator = rankComparator;
        }

        public void setDateComparator(Comparator comparator) {
            this.dateComparator = comparator;
        }

        public void setPhoneComparator(Comparator comparator) {
            this.phoneComparator = comparator;
        }

        public void setNameComparator(Comparator comparator) {
            this.nameComparator = comparator;
        }

        /**
         * Uses a copy-on-write list, so the search thread reads a stable snapshot even if the
         * source list is replaced on the UI thread. A null argument adds nothing.
         */
        public void addFavorites(ArrayList<Contact> favorites) {
            if (this.favorites != null && favorites != null) {
                this.favorites.addAll(favorites);
            }
        }

        public void setCallback(SearchCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * With matches, both hints are hidden. With no matches, the "chat with number" row is shown
     * only when checkPhoneInput returns 0 and PhoneNumberHelper accepts the query as a phone
     * number; any other query shows the "not found" note.
     */
    private void updateEmptyState(String query, ArrayList<Object> items) {
        int number = ParseUtils.checkPhoneInput(query);
        boolean isEmpty = items == null || items.isEmpty();
        if (!isEmpty) {
            chatMoreHeaderView.setVisibility(View.GONE);
            noteText.setVisibility(View.GONE);
        } else {
            if (number == 0 && PhoneNumberHelper.getInstance().isValidPhoneNumber(query)) {
                chatMoreHeaderView.setVisibility(View.VISIBLE);
                chatMoreNumberText.setText(String.format(resources.getString(R.string.chat_more), query));
                noteText.setVisibility(View.GONE);
            } else {
                chatMoreHeaderView.setVisibility(View.GONE);
                noteText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tapping a contact row hands its thread to the host through onGroupCreated. The title row has
     * a null number and so reaches the generic error branch.
     */
    private void setupAdapterListener() {
        contactAdapter.setListener(new DefaultItemEventListener() {
            @Override
            public void onItemBound(Object item) {
                super.onItemBound(item);
            }

            @Override
            public void onItemDetached(Object item) {
                super.onItemDetached(item);
                if (!(item instanceof Contact)) {
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                    return;
                }
                String number = ((Contact) item).getPhoneNumber();
                // Own-number taps get a short toast rather than an error dialog, while the
                // favourites list uses showErrorRes for the same case.
                String myNumber = app.getAccountBusinessSafe().getPhoneNumber();
                if (TextUtils.isEmpty(number)) {
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                } else if (number.equals(myNumber)) {
                    activity.showMessageOnUi(resources.getString(R.string.msg_not_send_me), Toast.LENGTH_SHORT);
                } else {
                    listener.onGroupCreated(app.getThreadManager().getOrCreateThread(number));
                }
            }
        });
    }

    private void setupClickListeners() {
        groupHeaderView.setOnClickListener(this);
        broadcastHeaderView.setOnClickListener(this);
        chatMoreHeaderView.setOnClickListener(this);
        setupSearchWatcher();
    }

    private void setupSearchWatcher() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Runs a new search on every edit; searchContacts cancels the previous one, so only
            // the latest text produces results.
            @Override
            public void afterTextChanged(Editable editable) {
                String query = editable.toString().trim();
                searchContacts(query);
            }
        });
    }

    /**
     * An empty query brings back the favourites block and reloads the full list. Any other query
     * hides favourites and searches the last loaded contacts.
     */
    private void searchContacts(String query) {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        if (TextUtils.isEmpty(query)) {
            updateFavoriteVisibility();
            startLoadTask();
        } else {
            favoriteContainer.setVisibility(View.GONE);
            searchText = query;
            searchTask = new ContactSearchTask(app);
            searchTask.addFavorites(recentItems);
            // SearchUtils.search takes the comparators by position in the order date, name, phone,
            // rank. Each setter fills one of those positions, whatever the factory method is
            // called.
            searchTask.setDateComparator(SearchUtils.reverseNameComparator());
            searchTask.setNameComparator(SearchUtils.reverseNameOrderComparator());
            searchTask.setRankComparator(SearchUtils.nameComparator());
            searchTask.setPhoneComparator(SearchUtils.timeComparator());
            searchTask.setCallback(new SearchCallback() {
                @Override
                public void onLoadingStarted() {
                    if (progressLoading != null) {
                        progressLoading.setEnabled(true);
                        progressLoading.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String searchText, ArrayList<Object> contacts) {
                    CreateChatFragment.this.searchText = searchText;
                    if (progressLoading != null) {
                        progressLoading.setEnabled(false);
                        progressLoading.setVisibility(View.GONE);
                    }
                    showContacts(contacts);
                }
            });
            // Runs on the shared pool rather than the default serial executor, so a slow load task
            // does not hold back search results.
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchText);
        }
    }

    /**
     * Fetches favourite and recent contacts off the UI thread, then shows or hides the favourites
     * block on the UI thread. Each call starts an independent task; no earlier one is cancelled.
     */
    private void reloadFavoriteContacts() {
        Logger.info(tag, "reloadFavoriteRecentContact");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ContactManager contactManager = app.getContactBusiness();
                favoriteContacts = contactManager.getFavoriteRecentContacts();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                updateFavoriteVisibility();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
