/*
 * Lets the user pick a recipient, either a stored contact found by searching or a typed number,
 * then fetches the data packages offered for that number and, after a confirm dialog, sends an
 * invite for the chosen package. On activity creation it binds three adapters to lists it owns,
 * attaches the search box listeners and starts a background contact load; when that load ends it
 * asks the API for suggested users and resolves them against stored contacts. Typing runs a
 * background contact search, and a tap reported through the InviteListener callbacks locks the
 * search box and loads packages. The flags showSuggestUser, enableSearch and showClear are shared
 * by all the callbacks and decide which panel is visible and whether text changes start a search.
 */
package com.jalrolix.mocha.module.myviettel.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ContactManager;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.AdapterHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.module.datachallenge.adapter.SearchContactAdapter;
import com.jalrolix.mocha.module.datachallenge.adapter.SuggestDataAdapter;
import com.jalrolix.mocha.module.myviettel.adapter.SuggestUserAdapter;
import com.jalrolix.mocha.module.datachallenge.api.ApiCallback;
import com.jalrolix.mocha.module.datachallenge.api.DataChallengeApi;
import com.jalrolix.mocha.module.datachallenge.listener.InviteListener;
import com.jalrolix.mocha.module.datachallenge.listener.LoadContactListener;
import com.jalrolix.mocha.module.datachallenge.listener.SearchContactListener;
import com.jalrolix.mocha.module.datachallenge.model.DataPackage;
import com.jalrolix.mocha.module.datachallenge.model.PackageResult;
import com.jalrolix.mocha.module.datachallenge.task.LoadContactTask;
import com.jalrolix.mocha.module.datachallenge.task.SearchContactTask;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.myviettel.activity.DataChallengeActivity;
import com.jalrolix.mocha.module.home.SearchUtils;
import com.jalrolix.mocha.ui.dialog.DialogConfirm;
import com.jalrolix.mocha.ui.dialog.PositiveListener;

import java.util.ArrayList;

/**
 * The search, suggested-user and package adapters all receive this instance as their listener, so
 * taps on a contact, a number or a package come back through onSelectContact, onSelectNumber and
 * onSelectPackage.
 */
public class InviteDataChallengeFragment extends BaseFragment implements InviteListener {
    // true while the default (suggested users) view is shown instead of search or package results
    private boolean showSuggestUser = true;
    // false while a selected number or contact is shown in the search box, so text changes are ignored
    private boolean enableSearch = true;
    /**
     * These view references are set in onCreateView and stay null if the base class returns no
     * view, which is why every use checks them for null.
     */
    private TextView tvTitle;
    private EditText etSearch;
    private ImageView btnClear;
    private ProgressBar loadingView;
    private TextView tvMessage;
    /**
     * recyclerView holds contact search results, while the two suggestion recyclers sit inside
     * layoutSuggestUser and layoutSuggestData, and those containers are what gets shown or hidden.
     */
    private RecyclerView recyclerView;
    private View layoutSuggestUser;
    private RecyclerView recyclerSuggestUser;
    private View layoutSuggestData;
    private RecyclerView recyclerSuggestData;
    /**
     * Set in onActivityCreated and used by searchContact and by the number conversion in
     * loadSuggestUsers.
     */
    private ApplicationController application;
    /**
     * Filled in place by each contact load and handed to every new SearchContactTask as the list
     * to search.
     */
    private ArrayList<Contact> listContacts;
    /**
     * Each backing list below is given to its adapter once in onActivityCreated, so the callbacks
     * clear and refill the same instance and then call notifyDataSetChanged.
     */
    private ArrayList<Object> searchResults;
    private SearchContactAdapter searchAdapter;
    private ArrayList<Contact> suggestUsers;
    private SuggestUserAdapter suggestUserAdapter;
    private ArrayList<DataPackage> packages;
    private SuggestDataAdapter packageAdapter;

    /**
     * At most one task of each kind is tracked; starting a new one first goes through the matching
     * cancel method.
     */
    private LoadContactTask loadContactTask;
    private SearchContactTask searchTask;

    /**
     * This holds either a Contact from the contact list or a typed number String. The type
     * decides both the displayed text and the number sent with the invite.
     */
    private Object selectedItem;
    // true when the button shows the clear icon instead of the dial pad icon
    private boolean showClear = false;

    /**
     * The trimmed text of the search box, or "" when it is empty; it changes only while
     * enableSearch is true.
     */
    private String keySearch = "";

    /**
     * Runs LoadContactTask on the thread pool. The box is disabled in onPrepare so no search
     * starts before listContacts is filled, and it is re-enabled when the result arrives.
     */
    private void loadContacts() {
        cancelLoadContactTask();
        loadContactTask = new LoadContactTask(ApplicationController.self());
        loadContactTask.setListener(new LoadContactListener() {
            @Override
            public void onPrepare() {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                if (etSearch != null) {
                    etSearch.setEnabled(false);
                }
            }

            @Override
            public void onResult(ArrayList<Contact> list, String keySearch) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (etSearch != null) {
                    etSearch.setEnabled(true);
                }
                // The spinner and the box are restored before this check, so they are reset even
                // when a detached fragment skips the rest.
                if (activity == null || !isAdded()) {
                    return;
                }

                if (listContacts == null) {
                    listContacts = new ArrayList<>();
                } else {
                    listContacts.clear();
                }
                if (ListUtils.notEmpty(list)) {
                    listContacts.addAll(list);
                }
                // This keySearch is the task's callback parameter, which shadows the field of the
                // same name.
                loadSuggestUsers(keySearch);
            }
        });
        // The task takes no input, so an empty Void array is passed.
        loadContactTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
    }

    /**
     * Setting showSuggestUser to false stops a late suggested-user response from putting its panel
     * over the package view. The message and package panel stay hidden until this request answers.
     */
    private void loadPackages(String msisdn) {
        showSuggestUser = false;

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (tvMessage != null) {
            tvMessage.setVisibility(View.GONE);
        }
        if (layoutSuggestData != null) {
            layoutSuggestData.setVisibility(View.GONE);
        }
        getApi().getListPackage(msisdn, new ApiCallback<PackageResult>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String msisdn, PackageResult data) throws Exception {
                if (data.isSuccess()) {
                    showClear = true;
                    if (tvTitle != null) {
                        tvTitle.setText(R.string.send_invite_to_friend);
                    }
                    if (btnClear != null) {
                        btnClear.setImageDrawable(getResources().getDrawable(R.drawable.ic_clear_search));
                    }

                    if (etSearch != null) {
                        etSearch.setCursorVisible(false);
                        etSearch.setFocusableInTouchMode(false);
                        if (selectedItem instanceof Contact) {
                            etSearch.setText(((Contact) selectedItem).getNumber() + "(" + ((Contact) selectedItem).getName() + ")");
                        } else if (selectedItem instanceof String) {
                            etSearch.setText((String) selectedItem);
                        }
                    }

                    // With no packages only the no_data message is shown, and the suggestion and
                    // search panels keep their current visibility.
                    if (ListUtils.isEmpty(data.getPackages())) {
                        if (tvMessage != null) {
                            tvMessage.setVisibility(View.VISIBLE);
                            tvMessage.setText(R.string.no_data);
                        }
                    } else {
                        if (packages == null) {
                            packages = new ArrayList<>();
                        } else {
                            packages.clear();
                        }
                        packages.addAll(data.getPackages());
                        if (packageAdapter != null) {
                            packageAdapter.notifyDataSetChanged();
                        }

                        if (layoutSuggestData != null) {
                            layoutSuggestData.setVisibility(View.VISIBLE);
                        }
                        if (layoutSuggestUser != null) {
                            layoutSuggestUser.setVisibility(View.GONE);
                        }
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    enableSearch = true;
                    if (etSearch != null) {
                        etSearch.setEnabled(true);
                    }
                    if (activity != null) {
                        activity.showToast(msisdn);
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Only the flag is reset here; the box itself is re-enabled in onComplete.
                enableSearch = true;
                if (activity != null) {
                    activity.showToast(R.string.e601_error_but_undefined);
                }
            }

            @Override
            public void onComplete() {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (etSearch != null) {
                    etSearch.setEnabled(true);
                }
            }
        });
    }

    /**
     * Each non-empty phoneEncrypt string is passed through convertNumber and looked up as a stored
     * contact, and strings with no matching contact are dropped. An empty response leaves the
     * previous suggestUsers and panels unchanged. The panel is shown only if showSuggestUser is
     * still true and at least one contact matched, so it never covers a search or a package list
     * the user has moved on to.
     */
    private void loadSuggestUsers(String keySearch) {
        getApi().getSuggestUsers(keySearch, new ApiCallback<ArrayList<String>>() {
            @Override
            public void onSuccess(String msisdn, ArrayList<String> data) throws Exception {
                if (ListUtils.notEmpty(data)) {
                    ContactManager contactBusiness = ApplicationController.self().getContactBusiness();
                    if (suggestUsers == null) {
                        suggestUsers = new ArrayList<>();
                    } else {
                        suggestUsers.clear();
                    }
                    for (String phoneEncrypt : data) {
                        if (ListUtils.isNotEmpty(phoneEncrypt)) {
                            String phoneNumber = PhoneNumberHelper.getInstance().convertNumber(application, phoneEncrypt);
                            Contact contact = contactBusiness.getPhoneNumberFromNumber(phoneNumber);
                            if (contact != null) {
                                suggestUsers.add(contact);
                            }
                        }
                    }
                    if (suggestUserAdapter != null) {
                        suggestUserAdapter.notifyDataSetChanged();
                    }

                    if (showSuggestUser) {
                        if (!suggestUsers.isEmpty()) {
                            if (tvMessage != null) {
                                tvMessage.setVisibility(View.GONE);
                            }
                            if (layoutSuggestUser != null) {
                                layoutSuggestUser.setVisibility(View.VISIBLE);
                            }
                            if (layoutSuggestData != null) {
                                layoutSuggestData.setVisibility(View.GONE);
                            }
                            if (recyclerView != null) {
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }

                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The arguments bundle is empty; nothing in the fragment reads arguments.
     */
    public static InviteDataChallengeFragment newInstance() {
        Bundle args = new Bundle();
        InviteDataChallengeFragment fragment = new InviteDataChallengeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears showSuggestUser so a pending suggestion response cannot cover the results, and
     * cancels the previous search so only the latest key's results reach the list. The task
     * searches listContacts and uses the name and number comparators from SearchUtils.
     */
    private void searchContact(String keySearch) {
        showSuggestUser = false;
        cancelSearchTask();
        searchTask = new SearchContactTask(application);
        searchTask.setContacts(listContacts);
        searchTask.setComparatorName(SearchUtils.nameComparator());
        searchTask.setComparatorNumber(SearchUtils.getComparatorNumber());
        searchTask.setListener(new SearchContactListener() {
            @Override
            public void onSearchComplete(String keySearch, ArrayList<Object> data) {
                if (searchResults == null) {
                    searchResults = new ArrayList<>();
                } else {
                    searchResults.clear();
                }
                if (ListUtils.notEmpty(data)) {
                    searchResults.addAll(data);
                }
                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (searchResults.isEmpty()) {
                    // isAdded is checked because getString needs the fragment to be attached to
                    // its host.
                    if (tvMessage != null && isAdded()) {
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(getString(R.string.no_results_found_contact, keySearch));
                    }
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (tvMessage != null) {
                        tvMessage.setVisibility(View.GONE);
                    }
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPrepareSearch() {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                if (tvMessage != null) {
                    tvMessage.setVisibility(View.GONE);
                }
                if (layoutSuggestUser != null) {
                    layoutSuggestUser.setVisibility(View.GONE);
                }
                if (layoutSuggestData != null) {
                    layoutSuggestData.setVisibility(View.GONE);
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
        // The key is the task's single parameter.
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, keySearch);

    }

    /**
     * Returns to the idle state. The suggested-user panel appears only if suggestions exist, and
     * all other panels are hidden. Setting showSuggestUser back to true lets a later suggestion
     * response show its panel again.
     */
    private void showDefaultView() {
        showSuggestUser = true;
        if (layoutSuggestData != null) {
            layoutSuggestData.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (layoutSuggestUser != null) {
            layoutSuggestUser.setVisibility(ListUtils.notEmpty(suggestUsers) ? View.VISIBLE : View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (tvMessage != null) {
            tvMessage.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is detached before cancelling so the old task's callbacks no longer reach this
     * fragment. Nulling the field makes a repeated call do nothing.
     */
    private void cancelLoadContactTask() {
        if (loadContactTask != null) {
            loadContactTask.setListener(null);
            loadContactTask.cancel(true);
            loadContactTask = null;
        }
    }

    /**
     * Same pattern as cancelLoadContactTask, applied to the search task.
     */
    private void cancelSearchTask() {
        if (searchTask != null) {
            searchTask.setListener(null);
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    @Override
    public String getName() {
        return "InviteDataChallengeFragment";
    }

    @Override
    public int getResIdView() {
        return R.layout.fragment_inviting_data_challenge;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        application = ApplicationController.self();

        // Touching these non-input areas hides the soft keyboard.
        UiUtils.setupHideKeyboardOnTouch(tvTitle, activity);
        UiUtils.setupHideKeyboardOnTouch(recyclerView, activity);
        UiUtils.setupHideKeyboardOnTouch(layoutSuggestData, activity);
        UiUtils.setupHideKeyboardOnTouch(layoutSuggestUser, activity);

        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        searchAdapter = new SearchContactAdapter(activity);
        searchAdapter.setListener(this);
        searchAdapter.setItems(searchResults);
        AdapterHelper.setupRecyclerView(activity, recyclerView, null, searchAdapter, false);

        if (packages == null) {
            packages = new ArrayList<>();
        }
        packageAdapter = new SuggestDataAdapter(activity);
        packageAdapter.setListener(this);
        packageAdapter.setItems(packages);
        AdapterHelper.setupRecyclerView(activity, recyclerSuggestData, null, packageAdapter, false);

        if (suggestUsers == null) {
            suggestUsers = new ArrayList<>();
        }
        suggestUserAdapter = new SuggestUserAdapter(activity);
        suggestUserAdapter.setListener(this);
        suggestUserAdapter.setItems(suggestUsers);
        AdapterHelper.setupRecyclerView(activity, recyclerSuggestUser, null, suggestUserAdapter, false);

        // The button has two roles chosen by showClear. In clear mode it sets enableSearch first,
        // so setText("") goes through the text watcher, which empties keySearch, drops
        // selectedItem, restores the dial pad icon and shows the default view. It also makes the
        // box focusable again and returns it to text input. Otherwise it switches the keyboard
        // between phone and text input and opens it.
        if (btnClear != null) {
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showClear) {
                        enableSearch = true;
                        if (etSearch != null) {
                            etSearch.setCursorVisible(true);
                            etSearch.setFocusableInTouchMode(true);
                            etSearch.setInputType(InputType.TYPE_CLASS_TEXT);
                            etSearch.setText("");
                        }
                    } else if (etSearch != null) {
                        if (etSearch.getInputType() == InputType.TYPE_CLASS_PHONE) {
                            etSearch.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else {
                            etSearch.setInputType(InputType.TYPE_CLASS_PHONE);
                        }
                        UiUtils.showKeyboardFor(activity, etSearch);
                    }
                }
            });
        }
        if (etSearch != null) {
            etSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // The Done action only hides the keyboard, and returning false leaves default handling
            // in place.
            etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (activity != null) {
                            activity.hideKeyboard();
                        }
                    }
                    return false;
                }
            });
            etSearch.addTextChangedListener(new TextWatcher() {
                // The last key seen by afterTextChanged. For example, typing a space after "ab"
                // changes the text, but the trimmed key is still "ab", so no new search starts.
                private String oldKeySearch;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (enableSearch) {
                        if (TextUtils.isEmpty(s)) {
                            keySearch = "";
                        } else {
                            keySearch = s.toString().trim();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Logger.i(tag, "afterTextChanged keySearch= '" + keySearch + "', oldKeySearch= " +
                            "'" + oldKeySearch + "'");
                    if (enableSearch) {
                        if (tvTitle != null) {
                            tvTitle.setText(R.string.find_friend_to_invite);
                        }
                        // An empty key resets the selection and the icon and goes back to the
                        // default view without searching.
                        if (TextUtils.isEmpty(keySearch)) {
                            selectedItem = null;
                            showClear = false;
                            if (btnClear != null) {
                                btnClear.setImageDrawable(getResources().getDrawable(R.drawable.ic_dialpad));
                            }
                            showDefaultView();
                        } else {
                            showClear = true;
                            if (btnClear != null) {
                                btnClear.setImageDrawable(getResources().getDrawable(R.drawable.ic_clear_search));
                            }
                            if (!keySearch.equals(oldKeySearch)) {
                                searchContact(keySearch);
                            }
                        }
                    }
                    // This is updated on every change, including ignored ones; since keySearch is
                    // unchanged while searching is off, the next comparison still holds.
                    oldKeySearch = keySearch;
                }
            });
        }

        // Started after the listeners are attached, so the box disabled in onPrepare cannot be
        // typed into until contacts arrive.
        loadContacts();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSelectContact(Contact item) {
        selectedItem = item;
        if (item != null) {
            enableSearch = false;
            if (etSearch != null) {
                etSearch.setEnabled(false);
            }
            loadPackages(item.getNumber());
        }
    }

    @Override
    public void onSelectNumber(String inputStr) {
        selectedItem = inputStr;
        if (inputStr != null) {
            enableSearch = false;
            if (etSearch != null) {
                etSearch.setEnabled(false);
            }
            loadPackages(inputStr);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // The base class provides the view; if it returns null, every view field stays null and
        // the null checks elsewhere skip all UI updates.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            tvTitle = (TextView) v.findViewById(R.id.tv_title_invite);
            etSearch = (EditText) v.findViewById(R.id.edit_search);
            btnClear = (ImageView) v.findViewById(R.id.button_clear);
            loadingView = (ProgressBar) v.findViewById(R.id.loading_view);
            tvMessage = (TextView) v.findViewById(R.id.tv_message);
            recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
            layoutSuggestUser = v.findViewById(R.id.layout_suggest_user);
            recyclerSuggestUser = (RecyclerView) v.findViewById(R.id.recycler_suggest_user);
            layoutSuggestData = v.findViewById(R.id.layout_suggest_data);
            recyclerSuggestData = (RecyclerView) v.findViewById(R.id.recycler_suggest_data);
        }
        return v;
    }

    @Override
    public void onSelectPackage(DataPackage item) {

        if (activity == null || activity.isFinishing() || !isAdded() || selectedItem == null || item == null) {
            return;
        }

        DialogConfirm dialog = new DialogConfirm(activity, true);
        dialog.setLabel(activity.getString(R.string.confirm));
        String msisdn;
        String strData = "";
        if (selectedItem instanceof Contact) {
            Contact contact = (Contact) selectedItem;
            msisdn = contact.getNumber();
            strData = contact.getNumber() + "(" + contact.getName() + ")";
        } else {
            if (selectedItem instanceof String) {
                msisdn = (String) selectedItem;
                strData = (String) selectedItem;
            } else {
                msisdn = "";
            }
        }
        dialog.setMessage(activity.getString(R.string.msg_invite_data_challenge, strData, item.getCode(),
                TextHelper.formatNumber(item.getAmount())));
        dialog.setUseHtml(true);
        dialog.setNegativeLabel(activity.getString(R.string.cancel));
        dialog.setPositiveLabel(activity.getString(R.string.send_to_invite));
        // Copied into a final local so the anonymous listener below can capture it.
        final String finalMsisdn = msisdn;
        dialog.setPositiveListener(new PositiveListener<Object>() {
            @Override
            public void onPositive(Object result) {
                // The state is checked again because the dialog can be confirmed after the
                // fragment or activity has changed. The loading dialog is hidden in both onError
                // and onSuccess.
                if (activity != null && !activity.isFinishing() && isAdded() && selectedItem != null && item != null) {
                    activity.showLoadingDialog("", R.string.processing);
                    getApi().invite(finalMsisdn, item.getCode(), new ApiCallback() {
                        @Override
                        public void onError(String error) {
                            if (activity != null) {
                                activity.hideLoadingDialog();
                                activity.showToast(error);
                            }
                        }

                        @Override
                        public void onSuccess(String msisdn, Object data) throws Exception {
                            if (activity != null) {
                                activity.hideLoadingDialog();
                                activity.showToast(msisdn);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        });
        dialog.show();
    }

    /**
     * When hosted by DataChallengeActivity, the activity's shared API instance is used; with any
     * other host, each call creates a new DataChallengeApi.
     */
    private DataChallengeApi getApi() {
        if (activity instanceof DataChallengeActivity) {
            return ((DataChallengeActivity) activity).getDataChallengeApi();
        }
        return new DataChallengeApi();
    }
}
