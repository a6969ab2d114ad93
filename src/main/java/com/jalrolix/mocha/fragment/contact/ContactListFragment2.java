/*
 * Shows a searchable list of official accounts in a RecyclerView, using toolbar views from the
 * hosting ContactListActivity. On resume, or when a sync request arrives, loadContacts shows the
 * locally cached official list at once and then asks RoomChatManager for a fresh one. Both results
 * pass through refreshContactList, which either rebinds the adapter or, while the search bar is
 * open with a non-blank key, schedules a search instead. Searches are debounced through
 * searchRunnable on the shared handler. The contacts field holds what was shown last, and the
 * callbacks read it to choose between an error message and the empty view.
 */
package com.jalrolix.mocha.fragment.contact;

import android.annotation.TargetApi;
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ContactDataManager;
import app.home.BaseEmptyFragment;
import app.listener.SyncRequestListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ContactListActivity;
import com.jalrolix.mocha.adapter.OfficialAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.api.RoomChatManager;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.ui.ClickListener;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ReengSearchView;

import java.util.ArrayList;

public class ContactListFragment2 extends BaseEmptyFragment implements
        SyncRequestListener, BaseEmptyFragment.EmptyRetryListener {
    private static final String TAG = ContactListFragment2.class
            .getSimpleName();
    private RecyclerView recyclerView;
    private OfficialAdapter adapter;
    private Resources resources;
    private ApplicationController application;
    private View rootView, searchLayout, detailLayout, toolbarView;
    private ReengSearchView searchView;
    private EllipsisTextView titleText;
    private Handler handler;
    /**
     * Read from the "display_type_list" argument or saved state, defaulting to 1, and written back
     * in onSaveInstanceState.
     */
    private int displayType;
    /**
     * Last list handed to the adapter; error callbacks show the generic error message only when
     * this is null or empty.
     */
    private ArrayList<AvatarModel> contacts;
    private ContactDataManager contactManager;
    private ImageView backButton, moreButton, searchButton, searchBackButton;
    private ContactListActivity activity;
    private ContactSearchTask searchTask;
    /**
     * setSearchMode switches this between the not_find text while searching and the list_empty
     * text otherwise.
     */
    private String emptyMessage;
    /**
     * Cleared by an item click and set again whenever the search bar is opened or closed; while
     * false, typing in the field starts no search.
     */
    private boolean searchEnabled = true;
    private OnContactSelectedListener listener;

    public interface OnContactSelectedListener {
        void onContactSelected(ThreadModel threadMessage);
    }

    /**
     * Runs after the debounce delay, so it checks the bar and the text again: either may have been
     * closed or cleared during the wait.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (searchView.getVisibility() != View.VISIBLE) {
                return;
            }
            String key = searchView.getText().toString();
            if (TextUtils.isEmpty(key)) {
                return;
            }

            ContactDataManager.ContactResultCallback callback =
                    new ContactDataManager.ContactResultCallback() {
                @Override
                public void onError(
                        int errorCode,
                        String errorMessage
                ) {
                    hideEmptyView();
                    // A failed search leaves any earlier results on screen and only reports an
                    // error when nothing is shown.
                    if (contacts == null || contacts.isEmpty()) {
                        activity.showMessageOnUi(
                                resources.getString(
                                        R.string.e601_error_but_undefined
                                ),
                                1
                        );
                    }
                }

                @Override
                public void onSuccess(ArrayList<AvatarModel> avatarModelList) {
                    ArrayList<AvatarModel> result = avatarModelList;
                    Logger.info(
                            TAG,
                            "size: " + result.size()
                    );
                    contacts = result;
                    // A search reply can arrive before any list load has created the adapter.
                    if (adapter == null) {
                        initAdapter(contacts);
                    } else {
                        updateAdapter(contacts);
                    }
                    // In search mode emptyMessage holds the not_find text, so an empty result
                    // reads as "not found" rather than an empty list.
                    if (contacts == null || contacts.isEmpty()) {
                        showEmptyMessage(emptyMessage);
                    } else {
                        hideEmptyView();
                    }
                }
            };
            RoomChatManager.getInstance(application).searchOfficerAccounts(key, callback);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // The host must be a ContactListActivity; any other host throws ClassCastException here,
        // before the guarded cast below.
        this.activity = (ContactListActivity) activity;
        application = (ApplicationController) this.activity.getApplication();
        try {
            listener = (OnContactSelectedListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        resources = this.activity.getResources();
        contactManager = application.getContactDataManager();
        handler = new Handler();

        // super runs last, after every field the fragment needs is set.
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PopupManager.getInstance().dismissMenuPopup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        if (getArguments() != null) {
            // Arguments win; the saved state is consulted only when the fragment has no arguments.
            displayType = getArguments().getInt("display_type_list", 1);
        } else if (savedInstanceState != null) {
            displayType = savedInstanceState.getInt("display_type_list", 1);
        }
        initViews(rootView, container, inflater);
        setupListeners();
        // Set only after initViews, because titleText comes from the toolbar layout that initViews
        // inflates.
        titleText.setText(resources.getString(R.string.menu_officials));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // With the handler null, onSyncRequested drops any sync request that arrives after detach.
        handler = null;
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "OnPause");
        if (searchTask != null) searchTask.cancel(true);
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "OnResume");
        // Until the application reports its data ready, only the loading view is shown; a later
        // onSyncRequested runs loadContacts.
        if (application.isDataReady()) {
            loadContacts();
        } else {
            showLoading();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("display_type_list", displayType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // Registered only while started; onStop removes the listener and clears the handler
        // together.
        ListenerHub.getInstance().addSyncRequestListener(this);
        handler = new Handler();
        super.onStart();
    }

    @Override
    public void onStop() {
        ListenerHub.getInstance().removeSyncRequestListener(this);
        handler = null;
        PopupManager.getInstance().dismissMenuPopup();
        super.onStop();
    }

    @Override
    public void onSyncRequested() {
        Logger.debug(TAG, "load data complate");
        // The handler is null between onStop and the next onStart, so sync requests while stopped
        // are ignored. Posting runs loadContacts on the main thread, where the handler was
        // created.
        if (handler == null) return;
        handler.post(this::loadContacts);
    }

    /**
     * Clearing the text fires afterTextChanged with an empty key, which restores the cached
     * official list and cancels any pending search.
     */
    private void setSearchMode(boolean isSearch, boolean searchEnable) {
        searchEnabled = searchEnable;
        searchView.setText("");
        if (isSearch) {
            searchLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            emptyMessage = resources.getString(R.string.not_find);
        } else {
            searchLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            emptyMessage = resources.getString(R.string.list_empty);
        }
    }

    /**
     * While a non-blank search is open, new data does not replace the results on screen; the
     * debounced search is scheduled again instead.
     */
    private void refreshContactList(ArrayList<AvatarModel> avatarModelsList) {
        String keySearch = searchView.getText().toString();
        if (searchLayout.getVisibility() == View.VISIBLE && keySearch != null && keySearch.trim().length() > 0) {
            searchContacts(keySearch.trim());
        } else {
            if (adapter == null) initAdapter(avatarModelsList);
            else updateAdapter(avatarModelsList);
        }
    }

    private void onBackClick(View v) {
        activity.onBackPressed();
    }

    /**
     * Leaves search mode but keeps searching enabled for the next time the bar is opened.
     */
    private void onSearchBackClick(View v) {
        UiUtils.hideKeyboardFor(searchView, activity);
        setSearchMode(false, true);
    }

    private void onSearchClick(View v) {
        setSearchMode(true, true);
        searchView.requestFocus();
        searchView.setSelection(0);
        UiUtils.showKeyboardFor(activity, searchView);
    }

    /**
     * Returning false lets the RecyclerView still handle the touch for scrolling and item clicks.
     */
    private boolean onRecyclerTouch(View v, MotionEvent event) {
        UiUtils.hideKeyboard(activity);
        return false;
    }

    private boolean onSearchAction(TextView textField, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            UiUtils.hideKeyboardFor(searchView, activity);
        }
        // Returning false also lets the default handling of the editor action run.
        return false;
    }

    private boolean onSearchTouch(View v, MotionEvent event) {
        UiUtils.showKeyboardFor(activity, searchView);
        return false;
    }

    private void setBackListener() {
        backButton.setOnClickListener(this::onBackClick);
    }

    public static ContactListFragment2 newInstance(int displayType) {
        ContactListFragment2 fragment = new ContactListFragment2();
        Bundle args = new Bundle();
        args.putInt("display_type_list", displayType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The empty-state check runs before binding; the empty message is shown only if it is not
     * already visible.
     */
    private void updateAdapter(ArrayList<AvatarModel> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            if (!isEmptyShown()) showEmptyMessage(emptyMessage);
        } else {
            hideEmptyView();
        }
        if (adapter == null) {
            initAdapter(contacts);
        } else {
            adapter.setItems(contacts);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Works in two steps: the cached list from ContactDataManager is shown at once, then the
     * server reply replaces it in onSuccess.
     */
    private void loadContacts() {
        contacts = contactManager.getOfficialList();
        // A missing cache becomes an empty list. No empty message is shown at this step, so the
        // server reply decides what an empty list looks like.
        if (contacts == null) contacts = new ArrayList<>();
        if (!contacts.isEmpty()) hideEmptyView();
        String keySearch = searchView.getText().toString();
        if (searchLayout.getVisibility() == View.VISIBLE && keySearch != null && keySearch.trim().length() > 0) {
            searchContacts(keySearch.trim());
        } else {
            refreshContactList(contacts);
        }

        ContactDataManager.ContactResultCallback callback = new ContactDataManager.ContactResultCallback() {
            @Override
            public void onError(
                    int errorCode,
                    String errorMessage
            ) {
                hideEmptyView();

                if (contacts == null || contacts.isEmpty()) {
                    activity.showMessageOnUi(
                            resources.getString(
                                    R.string.e601_error_but_undefined
                            ),
                            1
                    );
                }
            }

            @Override
            public void onSuccess(ArrayList<AvatarModel> avatarModelList) {
                contacts = avatarModelList;
                // Goes through refreshContactList, so during a search the fresh list re-runs the
                // search instead of overwriting the results.
                refreshContactList(contacts);
                if (contacts == null || contacts.isEmpty()) {
                    showEmptyMessage(emptyMessage);
                } else {
                    hideEmptyView();
                }
            }
        };
        RoomChatManager.getInstance(application).getOfficerAccounts(callback);
    }

    /**
     * Debounces by removing any queued searchRunnable before posting a new one. For example, keys
     * typed at 0 ms and 300 ms yield one search at 1300 ms, which uses the field's text at that
     * moment.
     */
    @TargetApi(11)
    private void searchContacts(String text) {
        Logger.debug(TAG, "searchContactAsynctask ");
        // The handler is null after onStop, so it is recreated here to keep search working.
        if (handler == null) handler = new Handler();
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, 1000L);
    }

    private void setSearchBackListener() {
        searchBackButton.setOnClickListener(this::onSearchBackClick);
    }

    private void setSearchListener() {
        searchButton.setOnClickListener(this::onSearchClick);
    }

    /**
     * Looks up the toolbar widgets in the activity's toolbar rather than rootView, and inflates a
     * fresh action-bar layout each time the view is created.
     */
    private void initViews(View rootView, ViewGroup container, LayoutInflater inflater) {
        // setup actionbar
        activity.setCustomViewToolBar(inflater.inflate(R.layout.ab_contacts, null));
        toolbarView = activity.getToolbar();
        backButton = toolbarView.findViewById(R.id.ab_back_btn);
        moreButton = toolbarView.findViewById(R.id.ab_more_btn);
        searchButton = toolbarView.findViewById(R.id.ab_search_btn);
        titleText = toolbarView.findViewById(R.id.ab_title);
        searchButton.setVisibility(View.GONE);

        searchBackButton = toolbarView.findViewById(R.id.ab_search_back);
        detailLayout = toolbarView.findViewById(R.id.ab_detail_ll);
        searchLayout = toolbarView.findViewById(R.id.ab_search_ll);
        searchView = toolbarView.findViewById(R.id.ab_search_view);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Registers this fragment as the retry listener for the shared empty view.
        initEmptyView(inflater, recyclerView, this);
        emptyMessage = resources.getString(R.string.list_empty);
        moreButton.setVisibility(View.GONE);
        UiUtils.setupHideKeyboardOnTouch(rootView, activity);

        // The text watcher is not attached yet (setupListeners runs after initViews), so clearing
        // the text here triggers no list reload.
        setSearchMode(false, true);
    }

    /**
     * Callers create the adapter only while it is null, so the layout manager and listeners are
     * set once per adapter.
     */
    private void initAdapter(ArrayList<AvatarModel> contacts) {
        adapter = new OfficialAdapter(application, contacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        setAdapterListeners();
    }

    private void setAdapterListeners() {
        recyclerView.setOnTouchListener(this::onRecyclerTouch);
        adapter.setListener(new ClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                AvatarModel model = (AvatarModel) object;
                // Items without an id are ignored.
                if (model != null && !TextUtils.isEmpty(model.getId())) {
                    // Closes search and blocks further searches until the bar is opened or closed
                    // again.
                    setSearchMode(false, false);
                    // Type 0 opens or creates a chat thread and hands it to the host; type 1 goes
                    // through DeeplinkHandler; any other type does nothing.
                    if (model.getType() == 0) {
                        ThreadModel threadMessage = application.getThreadManager()
                                .findOrCreateThread(model.getId(), model.getName(), model.getAvatar(), 0);
                        if (threadMessage != null) {
                            listener.onContactSelected(threadMessage);
                        }
                    } else if (model.getType() == 1) {
                        DeeplinkHandler.getInstance().openContactChat(
                                application,
                                activity,
                                model.getId(),
                                model.getName(),
                                model.getAvatar()
                        );
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position, Object object) {

            }
        });
        // No scroll callback of this fragment's own is passed; whatever createRecyclerScrollHelper
        // returns is added unchanged.
        RecyclerView.OnScrollListener onScrollListener = null;
        RecyclerView.OnScrollListener onScrollListener2 = application.createRecyclerScrollHelper(onScrollListener);
        recyclerView.addOnScrollListener(onScrollListener2);
    }

    private void setSearchListeners() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchKey = s.toString();
                if (!TextUtils.isEmpty(searchKey)) {
                    if (searchEnabled) {
                        // The loading view stays until searchRunnable's callback shows results,
                        // the empty message or an error.
                        showLoading();
                        searchContacts(searchKey);
                    }
                } else {
                    // Removing the pending search matters: a search queued for an earlier key
                    // would otherwise overwrite the restored full list.
                    if (contactManager.getOfficialList() != null && !contactManager.getOfficialList().isEmpty()) {
                        contacts = contactManager.getOfficialList();
                        updateAdapter(contacts);
                        handler.removeCallbacks(searchRunnable);
                    } else if (contacts == null || contacts.isEmpty()) {
                        showEmptyMessage(emptyMessage);
                    } else {
                        hideEmptyView();
                    }
                }
            }
        });
        searchView.setOnEditorActionListener(this::onSearchAction);
        searchView.setOnTouchListener(this::onSearchTouch);
    }

    private void setupListeners() {
        setBackListener();
        setSearchListener();
        setSearchBackListener();
        setSearchListeners();
    }

    @Override
    public void onRetryClick() {
    }


    //region async task

    private class ContactSearchTask extends AsyncTask<String, Void, ArrayList<AvatarModel>> {
        @Override
        protected ArrayList<AvatarModel> doInBackground(String... key) {
            return new ArrayList<>();
        }
    }
    //endregion
}
