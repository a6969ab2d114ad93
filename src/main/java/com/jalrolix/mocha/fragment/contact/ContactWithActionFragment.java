/*
 * Shows a searchable contact list with per-contact actions and a header with a call button that
 * opens a keypad dialog. onCreateView builds the toolbar and the RecyclerView, starts a
 * LoadContactsTask and wires the search box and adapter listeners. The load task reads contacts
 * and favorites off the UI thread, then updateContactList turns them into one flat items list for
 * MixedFeedAdapter. Each text change either reloads the full list (empty query) or runs a
 * SearchContactsTask whose results replace the list. onDestroyView cancels both tasks and
 * unregisters the presence listener.
 */
package com.jalrolix.mocha.fragment.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.chat.ContactManager;
import app.call.ui.KeypadDialog;
import app.listener.DefaultItemEventListener;
import app.listener.PagingListener;
import app.listener.SearchListener;
import app.core.base.model.DividerItem;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ContactListActivity;
import com.jalrolix.mocha.adapter.feed.MixedFeedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.hometab.ContactSuggestHelper;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;
import com.jalrolix.mocha.module.home.SearchUtils;
import com.jalrolix.mocha.module.search.model.ContactSearchResult;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ReengSearchView;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.recyclerview.indexable.IndexableRecyclerView;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactWithActionFragment extends Fragment implements PagingListener {

    private static final String TAG = ContactWithActionFragment.class.getSimpleName();

    @BindView(R.id.tv_sms_out_to)
    EllipsisTextView tvSmsOutTo;
    @BindView(R.id.etSearch)
    ReengSearchView etSearch;
    @BindView(R.id.btnSearch)
    TextView btnSearch;
    @BindView(R.id.fragment_choose_number_listview)
    IndexableRecyclerView mRecyclerView;
    @BindView(R.id.fragment_choose_number_loading_progressbar)
    ProgressLoading fragmentChooseNumberLoadingProgressbar;
    @BindView(R.id.create_chat_header_chat_more_number)
    TextView createChatHeaderChatMoreNumber;
    @BindView(R.id.ivSearch)
    View ivSearch;
    @BindView(R.id.tvSearchTo)
    TextView tvSearchTo;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, which clears the
     * bound view fields.
     */
    Unbinder unbinder;

    /**
     * At most one load runs at a time: reloadData cancels and replaces this task, and
     * onDestroyView cancels it.
     */
    private LoadContactsTask loadTask;
    private SearchContactsTask searchTask;
    /**
     * contacts and favorites are written by LoadContactsTask.doInBackground and read on the UI
     * thread by its onPostExecute and by searchContacts.
     */
    private ArrayList<Contact> contacts;
    private ArrayList<Contact> favorites;
    /**
     * One list reused for every rebuild. It stays null until the first load's doInBackground or
     * updateContactList creates it, and searchContacts ignores queries until then.
     */
    private ArrayList<Object> items;
    private Resources resources;
    private MixedFeedAdapter adapter;
    private ApplicationController applicationController;
    private ContactListActivity activity;
    /**
     * Kept from onAttach, where the cast makes a host that does not implement SearchListener fail
     * at attach time.
     */
    private SearchListener listener;

    /**
     * adapter is null until setupRecyclerView runs in onCreateView, so early calls do nothing.
     */
    private void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void onCallButtonClicked(View view) {
        showKeyboardDialog();
    }

    /**
     * The keyboard is hidden only for IME_ACTION_DONE. Returning false leaves the action
     * unconsumed, so the editor still applies its default handling.
     */
    private boolean onSearchActionDone(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            UiUtils.hideKeyboardFor(etSearch, activity);
        }
        return false;
    }

    /**
     * Returns false so the search view still handles the touch itself (focus, cursor) after the
     * keyboard is requested.
     */
    private boolean onSearchTouch(View view, MotionEvent motionEvent) {
        UiUtils.showKeyboardFor(activity, etSearch);
        return false;
    }

    private void showSoftKeyboard() {
        UiUtils.showKeyboardForView(activity, etSearch);
    }

    private void onBackClicked(View view) {
        activity.onBackPressed();
    }

    private void onCancelClicked(View view) {
        activity.onBackPressed();
    }

    /**
     * The argument bundle is empty; the fragment reads no arguments.
     */
    public static ContactWithActionFragment newInstance() {
        Logger.info(TAG, "ContactWithActionFragment newInstance ...");
        ContactWithActionFragment fragment = new ContactWithActionFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds items in order: optional favorites header, favorites, divider, normal contacts.
     * Then it pushes the list to the adapter. Example: favors [A, B] with A's contact id set and
     * normal [H, C] gives [favorites header, A, B, DividerItem, H, C]. A search result [C] with
     * favors null gives [DividerItem, C], and an empty result leaves items empty.
     */
    private void updateContactList(ArrayList<Contact> normal, ArrayList<Contact> favors) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        // The "favorite" header is prepended only when the first favorite has a non-null contact
        // id.
        if (ListUtils.isNotEmpty(favors)) {
            if (favors.get(0).getContactId() != null) {
                Contact group = new Contact(null, resources.getString(R.string.list_favorite), -1);
                items.add(0, group);
            }
            items.addAll(favors);
        }

        // The divider comes before normal contacts whenever there are any, even when there are no
        // favorites above it.
        if (ListUtils.isNotEmpty(normal)) {
            items.add(new DividerItem());
            items.addAll(normal);
        }

        // Without an adapter, items is still rebuilt, but nothing is displayed.
        if (adapter != null) {
            adapter.replaceItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a fresh contact load, dropping any load in flight.
     */
    private void reloadData() {
        Logger.debug(TAG, "reloadDataAsyncTask");
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a stale load cannot
        // overwrite the list after a newer one starts.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadContactsTask();
        // THREAD_POOL_EXECUTOR lets the load run in parallel, not queued behind other AsyncTasks
        // on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancelling first means an older search's results cannot arrive after a newer query's.
     */
    private void searchContacts(String query) {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        // Queries typed before the first load has created items are dropped. Any pending search
        // has already been cancelled.
        if (items == null) return;

        // An empty or whitespace-only query (the caller trims) restores the full list with
        // favorites through a new load, not a search.
        if (TextUtils.isEmpty(query)) {
            reloadData();
        } else {
            searchTask = new SearchContactsTask(applicationController);
            // addAll copies the current contact references into the task's own
            // CopyOnWriteArrayList, so a later reload replacing contacts does not change the list
            // being searched.
            searchTask.addBaseContacts(contacts);
            searchTask.setOrderComparator(SearchUtils.reverseNameComparator());
            searchTask.setGroupComparator(SearchUtils.reverseNameOrderComparator());
            searchTask.setSortComparator(SearchUtils.nameComparator());
            searchTask.setFilterComparator(SearchUtils.timeComparator());
            // Search results replace the whole list, with favorites passed as null, so the
            // favorites section is hidden while a query is active.
            searchTask.setCallback(new SearchCallback() {
                @Override
                public void onSearchStart() {
                }

                @Override
                public void onSearchResult(String keySearch, ArrayList<Contact> result) {
                    updateContactList(result, null);
                }
            });

            // The query becomes strings[0] in doInBackground.
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
        }
    }

    /**
     * Must run after setupRecyclerView, because it dereferences adapter, which is created there.
     */
    private void setupListeners() {
        // Each adapter event is routed to a different action: open profile,
        // ContactSuggestHelper.onItemClick, call, invite, or video call. Each callback first calls
        // super.
        adapter.setListener(new DefaultItemEventListener() {
            @Override
            public void onItemCreated(Object item) {
                super.onItemCreated(item);
                ContactSuggestHelper.getInstance(applicationController)
                        .openProfile(activity, item);
            }

            @Override
            public void onItemBound(Object item) {
                super.onItemBound(item);
            }

            @Override
            public void onItemAttached(Object item) {
                super.onItemAttached(item);
            }

            @Override
            public void onItemDetached(Object item) {
                super.onItemDetached(item);
                ContactSuggestHelper.getInstance(applicationController)
                        .onItemClick(activity, item);
            }

            @Override
            public void onItemAnimated(Object item) {
                super.onItemAnimated(item);
                ContactSuggestHelper.getInstance(applicationController)
                        .callUser(activity, item);
            }

            @Override
            public void onItemFocused(Object item) {
                super.onItemFocused(item);
                // Only Contact items trigger the invite prompt. Other rows such as DividerItem are
                // ignored here.
                if (item instanceof Contact) {
                    Contact contact = (Contact) item;
                    InviteFriendHelper.getInstance()
                            .showRecommendInvite(applicationController, activity, contact.getName(), contact.getPhoneNumber(), false);
                }
            }

            @Override
            public void onItemHovered(Object item) {
                super.onItemHovered(item);
                applicationController.getCallManager()
                        .startVideoCallWithPermission(activity, (Contact) item, false);
            }
        });

        // Touches on the list hide the soft keyboard opened for the search box.
        UiUtils.setupHideKeyboardOnTouch(mRecyclerView, activity);
    }

    /**
     * The header view with the call button is added to the wrapping HeaderFooterAdapter, not to
     * MixedFeedAdapter. It therefore stays outside the items list that updateContactList replaces.
     */
    private void setupRecyclerView(LayoutInflater inflater) {
        mRecyclerView.setHideFastScroll(true);
        LoadMoreAdapter loadMoreAdapter;

        View headView = inflater.inflate(R.layout.item_contact_with_action_header, null);
        headView.findViewById(R.id.create_chat_header_call).setOnClickListener(this::onCallButtonClicked);

        // Starts empty; updateContactList fills it through replaceItems.
        adapter = new MixedFeedAdapter(applicationController, new ArrayList<Object>());

        loadMoreAdapter = new HeaderFooterAdapter(adapter);

        mRecyclerView.setAdapter(loadMoreAdapter);

        mRecyclerView.addOnScrollListener(applicationController.createRecyclerScrollHelper(null));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        loadMoreAdapter.addHeaderView(headView);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void setupSearchView() {
        // Runs a search on every edit. Each new call cancels the previous search task.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming makes a query of only spaces count as empty, which triggers a full
                // reload.
                String keyword = editable.toString().trim();
                searchContacts(keyword);
            }
        });
        etSearch.setOnEditorActionListener(this::onSearchActionDone);
        etSearch.setOnTouchListener(this::onSearchTouch);
        // The keyboard request is posted to run 300 ms later on the view's queue, not during
        // onCreateView.
        etSearch.postDelayed(this::showSoftKeyboard, 300);
    }

    /**
     * Replaces the activity's toolbar content with ab_detail. It centres a full-width title, hides
     * the back and more buttons and the divider, and shows an underlined Cancel that goes back.
     */
    private void setupToolbar(LayoutInflater inflater) {
        activity.setCustomViewToolBar(inflater.inflate(R.layout.ab_detail, null));
        View mToolbar = activity.getToolbar();

        EllipsisTextView tvTitle = mToolbar.findViewById(R.id.ab_title);
        tvTitle.setText(resources.getString(R.string.title_new_call));
        // The cast assumes the title's parent in ab_detail is a RelativeLayout; otherwise it
        // throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                tvTitle.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvTitle.setGravity(Gravity.CENTER);

        ImageView mBtnBack = mToolbar.findViewById(R.id.ab_back_btn);
        View mBtnMore = mToolbar.findViewById(R.id.ab_more_btn);
        mBtnMore.setVisibility(View.GONE);
        mBtnBack.setOnClickListener(this::onBackClicked);
        mBtnBack.setVisibility(View.GONE);

        TextView tvCancel = mToolbar.findViewById(R.id.ab_cancel_text);
        tvCancel.setVisibility(View.VISIBLE);
        // ORing the flag keeps the existing paint flags and adds only the underline.
        tvCancel.setPaintFlags(tvCancel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvCancel.setOnClickListener(this::onCancelClicked);

        mToolbar.findViewById(R.id.vDivider).setVisibility(View.GONE);
    }

    /**
     * Opens a KeypadDialog with an empty initial string, using the keyboard slide animation when
     * the dialog has a window.
     */
    private void showKeyboardDialog() {
        final Dialog keyboardDialog = new KeypadDialog(activity, "");
        if (keyboardDialog.getWindow() != null)
            keyboardDialog.getWindow().getAttributes().windowAnimations = R.style.DialogKeyBoardAnimation;
        keyboardDialog.show();
    }

    @Override
    public void onLoadStarted() {
        reloadData();
    }

    @Override
    public void onPageLoaded(ArrayList<Contact> result) {
        // new Handler() binds to the calling thread's Looper. The refresh is therefore posted and
        // runs after the current message, not inline.
        new Handler().post(this::refreshAdapter);
    }

    @Override
    public void onPageChanged(int newPage) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a ContactListActivity; any other activity throws ClassCastException
        // here.
        this.activity = (ContactListActivity) activity;
        applicationController = (ApplicationController) this.activity.getApplication();

        // Rethrows with a message naming the host, so a wrong host fails at attach time.
        try {
            listener = (SearchListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        // Resources are cached here because setupToolbar and LoadContactsTask.onPostExecute read
        // them later.
        resources = this.activity.getResources();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.info(TAG, "ContactWithActionFragment onCreate ...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_choose_number, container, false);
        unbinder = ButterKnife.bind(this, view);

        view.findViewById(R.id.iv_keyboard).setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);
        tvSearchTo.setVisibility(View.VISIBLE);
        etSearch.setHint("");

        setupToolbar(inflater);

        setupRecyclerView(inflater);

        reloadData();

        setupSearchView();

        setupListeners();

        // Registered per view; onDestroyView removes the same registration.
        ListenerHub.getInstance().addPresenceListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinds views, then cancels both tasks so no onPostExecute runs against a destroyed
        // view.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        ListenerHub.getInstance().removePresenceListener(this);
    }

    /**
     * onSearchStart runs on the UI thread before the search; onSearchResult runs on the UI thread
     * with the result list.
     */
    private interface SearchCallback {
        void onSearchStart();

        void onSearchResult(String keySearch, ArrayList<Contact> result);
    }

    /**
     * A non-static inner class, so its background step writes the fragment's contacts, favorites
     * and items fields directly.
     */
    private class LoadContactsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ContactManager contactBusiness = applicationController.getContactBusiness();
            // Initialises contacts on this background thread if the contact store is not ready
            // yet, before reading the lists.
            if (!contactBusiness.isContactReady()) {
                contactBusiness.initContact();
            }
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            contacts = contactBusiness.getContactList();
            favorites = contactBusiness.getFavoriteList();
            Logger.debug(TAG, "listFavorites: " + (favorites != null ? favorites.size() : "null"));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (ListUtils.isNotEmpty(contacts)) {
                // Prepends a "contacts" section header unless the first entry already has a null
                // contact id and the contacts title as its name. This keeps repeated reloads from
                // stacking headers on a list that already carries one.
                if (contacts.get(0).getContactId() != null || !resources.getString(R.string.menu_contacts).equals(contacts.get(0).getName())) {
                    Contact group = new Contact(null, resources.getString(R.string.menu_contacts), -1);
                    contacts.add(0, group);
                }
            }

            updateContactList(contacts, favorites);

            super.onPostExecute(aVoid);
        }
    }


    /**
     * Static, so it holds no implicit fragment reference. It reaches the application controller
     * only through a WeakReference.
     */
    private static class SearchContactsTask extends AsyncTask<String, Void, ArrayList<Contact>> {
        private WeakReference<ApplicationController> controllerRef;
        /**
         * A private copy of the contacts to search, filled by addBaseContacts before execution.
         */
        private CopyOnWriteArrayList<Contact> baseContacts;
        private Comparator orderComparator;
        private Comparator groupComparator;
        private Comparator sortComparator;
        private Comparator filterComparator;
        private SearchCallback callback;

        /**
         * Starts as the query and may be replaced by the key returned from SearchUtils.search. It
         * is handed back to the callback.
         */
        private String keyword;

        public SearchContactsTask(ApplicationController application) {
            controllerRef = new WeakReference<>(application);
            baseContacts = new CopyOnWriteArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onSearchStart();
            }
        }

        /**
         * Returns an empty list when the controller reference fails ListUtils.hasReference, when
         * there are no base contacts, or when SearchUtils.search returns null.
         */
        @Override
        protected ArrayList<Contact> doInBackground(String... strings) {
            System.currentTimeMillis();
            ArrayList<Contact> resultList = new ArrayList<>();

            keyword = strings[0];

            if (ListUtils.hasReference(controllerRef)) {
                if (ListUtils.isNotEmpty(baseContacts)) {

                    baseContacts.size();
                    // The comparators are passed in the order order, group, filter, sort, which
                    // differs from the order the setters are called in searchContacts.
                    ContactSearchResult result = SearchUtils.search(controllerRef.get(),
                            keyword,
                            baseContacts,
                            orderComparator,
                            groupComparator,
                            filterComparator,
                            sortComparator);
                    if (result != null){
                        keyword = result.getKeySearch();
                        if (ListUtils.isNotEmpty(result.getResult())) {
                            // Only Contact entries of the search result are kept; any other object
                            // types are dropped.
                            for (Object contact : result.getResult()) {
                                if (contact instanceof Contact) {
                                    resultList.add((Contact) contact);
                                }
                            }
                        }
                    }
                }
            }
            return resultList;
        }

        public void setSortComparator(Comparator sortComparator) {
            this.sortComparator = sortComparator;
        }

        public void setOrderComparator(Comparator orderComparator) {
            this.orderComparator = orderComparator;
        }

        public void setFilterComparator(Comparator filterComparator) {
            this.filterComparator = filterComparator;
        }

        public void setGroupComparator(Comparator groupComparator) {
            this.groupComparator = groupComparator;
        }

        /**
         * A null argument is ignored, and repeated calls append, so duplicates are possible.
         */
        public void addBaseContacts(ArrayList<Contact> copy) {
            if (baseContacts != null && copy != null) {
                baseContacts.addAll(copy);
            }
        }

        public void setCallback(SearchCallback callback) {
            this.callback = callback;
        }

        /**
         * Not called once the task is cancelled, so a superseded search never reaches the
         * callback.
         */
        @Override
        protected void onPostExecute(ArrayList<Contact> contacts) {
            if (callback != null) {
                callback.onSearchResult(keyword, contacts);
            }
        }
    }
}
