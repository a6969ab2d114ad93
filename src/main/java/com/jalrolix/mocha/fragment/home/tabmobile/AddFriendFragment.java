/*
 * Runs an add-friend screen with two lists: a main list holding a shortcut header, a
 * follow-request section and a suggested-user section, and a search list that pages through user
 * search results. onCreateView binds the views, builds both adapters and starts loadData, whose
 * two asynchronous callbacks fill the shared items list. The follow section is kept at the front
 * of items and is swapped by removing followItems.size() entries from index 0 before the rebuilt
 * section is inserted. The search button starts page 1 of a search, and scrolling the search list
 * near its end asks for the next page until a page comes back empty. Actions on request rows, and
 * UpdateListEvent posts on the event bus, edit the follow section in place.
 */
package com.jalrolix.mocha.fragment.home.tabmobile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.chat.StrangerManager;
import app.listener.DefaultItemEventListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.OfficerAdapter;
import com.jalrolix.mocha.adapter.feed.MixedFeedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.socialfriend.SocialFriendInfo;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SocialApi;
import com.jalrolix.mocha.helper.hometab.ContactSuggestHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ReengSearchView;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks on the three shortcut rows of the list header through onClick; the host must be a
 * BaseSlidingFragmentActivity, since onCreate casts to it.
 */
public class AddFriendFragment extends Fragment implements View.OnClickListener {

    private final static String TAG = AddFriendFragment.class.getSimpleName();
    //suggest
    @BindView(R.id.etSearch)
    ReengSearchView etSearch;
    @BindView(R.id.iv_keyboard)
    ImageView ivKeyboard;
    @BindView(R.id.btnSearch)
    TextView btnSearch;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
//search
    @BindView(R.id.llDefault) LinearLayout llDefault;

    @BindView(R.id.recycler_view_search)
    RecyclerView recyclerViewSearch;

    @BindView(R.id.empty_progress) ProgressLoading mPrbLoading;

    Unbinder unbinder;

    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;

    /**
     * Found in the header view inflated in onCreateView rather than bound by ButterKnife, so
     * unbind leaves these fields set.
     */
    private LinearLayout inviteFriendLayout, scanQRCodeLayout, findAroundLayout;

    private MixedFeedAdapter friendAdapter;
    private HeaderFooterAdapter headerAdapter;
    /**
     * Data behind friendAdapter: the follow section first, then the suggestion header and its
     * users, appended when they arrive.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * The follow section currently at the front of items; its size tells how many leading entries
     * to strip before a rebuilt section goes in.
     */
    private ArrayList<Object> followItems = new ArrayList<>();
    /**
     * Set once the suggestion request answers or fails and never cleared, so later loadData calls
     * don't append a second suggestion block.
     */
    private boolean suggestLoaded = false;
    private boolean followLoaded = false;
    /**
     * Full request list from the last load; it can hold more than the three rows shown, which lets
     * a handled row be replaced by the fourth request.
     */
    private List<SocialFriendInfo> followRequests;
    private ArrayList<Contact> searchResults = new ArrayList<>();
    /**
     * Captured when page 1 is requested; later pages reuse it even if the text box has changed
     * since.
     */
    private String searchQuery = "";

    /**
     * Last page requested; the search button resets it to 1 and loadMoreSearch pre-increments it.
     */
    private int page = 1;
    /**
     * Set when a page comes back empty; it stops the scroll listener from asking for more until
     * the next searchUsers call clears it.
     */
    private boolean noMoreResults;
    /**
     * Blocks overlapping page loads; set in loadMoreSearch and cleared by either search callback.
     */
    private boolean loadingMore;
    private LinearLayout loadMoreLayout;
    private OfficerAdapter searchResultAdapter;
    private LinearLayoutManager searchLayoutManager;
    private HeaderFooterAdapter searchHeaderAdapter;
    private TextView searchUserText;
    private View loadingFooter;
    private View searchHeader;

    /**
     * Empty text shows llDefault and makes the search button unclickable in a muted color; any
     * other text hides llDefault and re-enables the button. Whitespace-only text counts as
     * non-empty here, but the button handler still ignores it after trimming.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s.toString())) {
                llDefault.setVisibility(View.VISIBLE);
                btnSearch.setClickable(false);
                btnSearch.setTextColor(ContextCompat.getColor(activity, R.color.color_un_sub));

            } else {

                llDefault.setVisibility(View.GONE);
                btnSearch.setClickable(true);
                btnSearch.setTextColor(ContextCompat.getColor(activity, R.color.bg_mocha));
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Builds the follow section: a header Contact with a null number and the followed-by title,
     * then at most the first three requests. The header gets type 3 only when more than three
     * requests exist, which the item listener treats as the link to the full list; for example
     * five requests give a type-3 header plus requests 0, 1 and 2. A null or empty list gives an
     * empty section with no header.
     */
    private ArrayList<Object> buildFollowItems(List<SocialFriendInfo> requests) {
        ArrayList<Object> followItems = new ArrayList<>();
        if (requests != null && !requests.isEmpty()) {
            Contact header = new Contact();
            header.setNumber(null);
            header.setName(activity.getResources().getString(R.string.social_tab_be_followed));
            if (requests.size() > 3) {
                header.setType(3);
            }
            followItems.add(header);
        }

        // The null check sits in the loop condition so a null list skips the loop; breaking at
        // index 2 caps the copy at three rows.
        for (int i = 0; requests != null && i < requests.size(); i++) {
            followItems.add(requests.get(i));
            if (i == 2) {
                break;
            }
        }
        return followItems;
    }

    /**
     * Page 1 reads the query from the text box, clears old results and sets the header text; later
     * pages append to searchResults. An empty page sets noMoreResults, and on page 1 it also shows
     * the not-found text and empties the list.
     */
    private void searchUsers(int pageNumber) {
        // Cleared on every request so a new search can page again after an earlier one ran out.
        noMoreResults = false;
        if (pageNumber == 1) {
            searchQuery = etSearch.getText().toString();
        }
        SocialApi.getInstance(app).searchUser(searchQuery, pageNumber,
                new SocialApi.ContactListCallback() {
                    @Override
                    public void onError(int code) {
                        Logger.e(TAG, "error");
                        loadingMore = false;
                        // Each view is null-checked because this callback can arrive after
                        // onDestroyView has unbound them.
                        if (mPrbLoading != null) {
                            mPrbLoading.setVisibility(View.GONE);
                        }
                        if (loadMoreLayout != null) {
                            loadMoreLayout.setVisibility(View.GONE);
                        }

                        if (activity != null) {
                            activity.showErrorRes(R.string.e601_error_but_undefined);
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Contact> list) {
                        loadingMore = false;
                        // A null progress view means the views were unbound, so the answer is
                        // dropped; the rest of this callback relies on this one check.
                        if (mPrbLoading == null) {
                            return;
                        }
                        mPrbLoading.setVisibility(View.GONE);
                        loadMoreLayout.setVisibility(View.GONE);
                        if (list.isEmpty()) {
                            if (pageNumber == 1) {
                                searchUserText.setVisibility(View.VISIBLE);
                                searchUserText.setText(activity.getResources().getString(R.string.search_not_found));
                                searchResults.clear();
                                updateSearchResults(searchResults);
                            }
                            noMoreResults = true;
                        } else {
                            if (pageNumber == 1) {
                                searchResults.clear();
                                searchUserText.setVisibility(View.VISIBLE);
                                String text = activity.getResources().getString(R.string.search_user_with_name);
                                // Fills the header from the box's current trimmed text, which on
                                // page 1 is what searchQuery was just read from, apart from the
                                // trim.
                                text = String.format(text, etSearch.getText().toString().trim());
                                searchUserText.setText(text);
                            }
                            searchResults.addAll(list);
                            updateSearchResults(searchResults);
                        }
                    }
                });
    }

    /**
     * forceRequest shows a loading dialog that the callbacks dismiss. Suggestions load only while
     * suggestLoaded is false, so once per fragment instance; follow requests reload when not yet
     * loaded, when the stored list is null, or when forced.
     */
    private void loadData(boolean forceRequest) {
        if (forceRequest) {
            activity.showLoadingDialogRes("", R.string.loading);
        }

        if (!suggestLoaded) {
            ContactSuggestHelper.getInstance(app).loadSuggestedUsers(new ContactSuggestHelper.ResultCallback<ArrayList<UserInfo>>() {
                @Override
                public void onResponse(ArrayList<UserInfo> response) {
                    suggestLoaded = true;
                    if (response != null && !response.isEmpty()) {
                        Contact header = new Contact();
                        header.setNumber(null);
                        header.setName(activity.getResources().getString(R.string.title_suggest_friend));
                        items.add(header);
                        // Copies at most ten users, breaking after index 9; the header and users
                        // are appended after whatever follow section is already in items.
                        for (int i = 0; i < response.size(); i++) {
                            items.add(response.get(i));
                            if (i == 9) {
                                break;
                            }
                        }
                        friendAdapter.replaceItems(items);
                        friendAdapter.notifyDataSetChanged();
                    }
                    activity.dismissLoadingDialog();
                }

                @Override
                public void onError() {
                    suggestLoaded = true;
                    activity.dismissLoadingDialog();
                }

                @Override
                public void onEmpty() {
                }
            });

        }

        if (!followLoaded || followRequests == null || forceRequest) {
            Logger.i(TAG, "forceGetRequest: " + forceRequest);
            ContactSuggestHelper.getInstance(app).loadSuggestedThreads(new ContactSuggestHelper.ResultCallback<List<SocialFriendInfo>>() {
                @Override
                public void onEmpty() {
                    activity.dismissLoadingDialog();
                }

                @Override
                public void onResponse(List<SocialFriendInfo> response) {
                    activity.dismissLoadingDialog();
                    followLoaded = true;
                    followRequests = response;
                    // Strips the previous follow section with one removal at index 0 per entry,
                    // then inserts the rebuilt one at index 0, so the suggestions behind it
                    // survive a reload.
                    for (int i = 0; i < followItems.size(); i++) {
                        items.remove(0);
                    }
                    followItems = buildFollowItems(response);
                    items.addAll(0, followItems);
                    friendAdapter.replaceItems(items);
                    friendAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError() {
                    activity.dismissLoadingDialog();
                    followLoaded = true;
                }
            });
        }
    }

    public static AddFriendFragment newInstance() {
        return new AddFriendFragment();
    }

    /**
     * Sends a social-friend request for a request row with the given type, after cancelling any
     * pending requests tagged SOCIAL_REQUEST.
     */
    private void sendFollowRequest(SocialFriendInfo re, int type) {
        activity.showLoadingDialogRes(null, R.string.waiting);
        VolleyHelper.getInstance(app).cancelPendingRequests("SOCIAL_REQUEST");
        SocialApi.getInstance(app).requestSocialFriend(re.getNumber(),
                re.getName(), 0, type, re.getRowIdString(),
                new SocialApi.SocialStatusCallback() {
                    @Override
                    public void onError(int code) {
                        activity.dismissLoadingDialog();
                        activity.showErrorRes(R.string.e601_error_but_undefined);
                    }

                    @Override
                    public void onSuccess(int code, String message) {
                        activity.dismissLoadingDialog();
                        activity.showErrorRes(R.string.request_success);
                        // With more than three requests, the fourth is inserted at index 4, right
                        // after the header and three shown rows, and the handled row is removed.
                        // For requests A, B, C, D with B handled, the front of items goes from
                        // header, A, B, C to header, A, C, D, keeping the length that followItems
                        // uses as its strip count.
                        if (followRequests.size() > 3) {
                            items.add(4, followRequests.get(3));
                            items.remove(re);
                        }
                        followRequests.remove(re);
                        // Marks the row as handled; it stays in items when three or fewer requests
                        // existed.
                        re.setState(1);
                        friendAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Creates the main adapter with an empty list and wraps it in a HeaderFooterAdapter so the
     * shortcut header can be added; it must run before loadData and addHeaderView, which both use
     * these adapters.
     */
    private void setupRecyclerView() {
        friendAdapter = new MixedFeedAdapter(app, new ArrayList<Object>());
        headerAdapter = new HeaderFooterAdapter(friendAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(headerAdapter);

        setupAdapterListener();
    }

    private void updateSearchResults(ArrayList<Contact> result) {
        // A null result is turned into an empty list so the adapter always gets a list.
        if (result == null) result = new ArrayList<>();
        searchResultAdapter.setItems(result);
        searchResultAdapter.notifyDataSetChanged();
    }

    /**
     * onItemCreated and onItemDetached both pass the model to ContactSuggestHelper.onItemClick;
     * onItemAttached opens the social list for the type-3 follow header; onItemFocused sends a
     * type-2 request for a request row in state 2 when online; onItemBlurred passes a request row
     * to acceptRequest.
     */
    private void setupAdapterListener() {
        friendAdapter.setListener(new DefaultItemEventListener() {
            @Override
            public void onItemCreated(Object model) {
                super.onItemCreated(model);
                ContactSuggestHelper.getInstance(app).onItemClick(activity, model);
            }

            @Override
            public void onItemAttached(Object model) {
                super.onItemAttached(model);
                if (model instanceof Contact && ((Contact) model).getType() == 3) {
                    NavigationHelper.navigateToSocialList(activity, 4);
                }
            }

            @Override
            public void onItemDetached(Object model) {
                super.onItemDetached(model);
                ContactSuggestHelper.getInstance(app).onItemClick(activity, model);
            }

            @Override
            public void onItemFocused(Object model) {
                super.onItemFocused(model);
                if (model instanceof SocialFriendInfo) {
                    SocialFriendInfo re = (SocialFriendInfo) model;
                    if (!NetworkUtils.isConnected(app)) {
                        activity.showErrorRes(R.string.error_internet_disconnect);
                        return;
                    }
                    if (re.getState() == 2) {
                        sendFollowRequest(re, 2);
                    }
                }
            }

            @Override
            public void onItemBlurred(Object model) {
                super.onItemBlurred(model);
                if (model instanceof SocialFriendInfo) {
                    SocialFriendInfo re = (SocialFriendInfo) model;
                    acceptRequest(re);
                }
            }
        });
    }

    /**
     * Needs searchResultAdapter and the three header rows to exist, which onCreateView ensures by
     * calling this last.
     */
    private void setupListeners() {
        inviteFriendLayout.setOnClickListener(this);
        scanQRCodeLayout.setOnClickListener(this);
        findAroundLayout.setOnClickListener(this);

        searchResultAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, Object item) {
                Contact contact = (Contact) item;
                // A null item ends the click without navigating.
                if (contact == null) return;
                NavigationHelper.navigateToProfile(app, activity, contact.getNumber(), contact.getName(), contact.getAvatar(), contact.getStatus(), contact.getGender());
            }

            @Override
            public void onItemLongClick(View v, int pos, Object item) {

            }
        });


        recyclerViewSearch.addOnScrollListener(app.wrapScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (searchResults == null || searchResults.isEmpty()) return;
                if (TextUtils.isEmpty(etSearch.getText().toString()))
                    return;
                if (searchLayoutManager == null) return;
                int totalItemCount = searchLayoutManager.getItemCount();
                int lastVisibleItem = searchLayoutManager.findLastVisibleItemPosition();
                // Loads when the last visible position equals the count minus three, no load is in
                // flight and no empty page has arrived; with 23 items, the load starts when
                // position 20 is the last visible. The test is an exact match.
                boolean needToLoad = lastVisibleItem == totalItemCount - 3 && !loadingMore && !noMoreResults;
                if (needToLoad) {
                    Logger.i(TAG, "needToLoad");
                    loadMoreSearch();
                }
            }
        }));

        // Touching either list hides the keyboard.
        UiUtils.setupHideKeyboardOnTouch(recyclerView, activity);
        UiUtils.setupHideKeyboardOnTouch(recyclerViewSearch, activity);
    }

    /**
     * Passes the row to the stranger manager's cancelRequest with type 2; success updates the
     * follow section as sendFollowRequest does but leaves the row's state unchanged. Error -2
     * shows the lost-connection message; any other error shows the generic one.
     */
    private void acceptRequest(final SocialFriendInfo re) {
        activity.showLoadingDialogRes(null, R.string.waiting);
        VolleyHelper.getInstance(app).cancelPendingRequests("SOCIAL_REQUEST");
        app.getStrangerManager().cancelRequest(re, 2, new StrangerManager.RequestCallback() {
            @Override
            public void onError(int code, int error) {
                activity.dismissLoadingDialog();
                if (error == -2) {
                    activity.showErrorRes(R.string.error_internet_disconnect);
                } else {
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            }

            @Override
            public void onListLoaded(int code, ArrayList<SocialFriendInfo> result) {
                activity.dismissLoadingDialog();
                activity.showErrorRes(R.string.request_success);
                if (followRequests.size() > 3) {
                    items.add(4, followRequests.get(3));
                    items.remove(re);
                }
                followRequests.remove(re);
                friendAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the footer spinner and marks loadingMore before the request; ++page increments first,
     * so after page 1 it asks for page 2.
     */
    private void loadMoreSearch() {
        if (searchResults == null || searchResults.isEmpty()) return;
        loadingMore = true;
        loadMoreLayout.setVisibility(View.VISIBLE);
        searchUsers(++page);
    }

    @Override
    public void onClick(View v) {
        // Other ids fall through to the default and do nothing.
        switch (v.getId()) {
            case R.id.llFindAround:
                NavigationHelper.navigateToFindAround(activity, 14);
                break;
            case R.id.llInviteFriend:
                NavigationHelper.navigateToInviteFriend(activity,
                        25);
                break;
            case R.id.llScanQRCode:
                NavigationHelper.navigateToQrScan(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so the callbacks and listeners can reach the host and application.
        activity = (BaseSlidingFragmentActivity) getActivity();
        app = (ApplicationController) activity.getApplication();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Guarded because the view can be created again on the same instance; onDestroyView
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        View view = inflater.inflate(R.layout.fragment_add_friend, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Replaces the activity toolbar with one holding a back button and the add-friend title.
        View abView = inflater.inflate(R.layout.ab_detail_no_action, null);
        activity.setCustomViewToolBar(abView);
        View parentToolbar = activity.getToolbar();
        ImageView button = parentToolbar.findViewById(R.id.ab_back_btn);
        EllipsisTextView titleTV = (EllipsisTextView) parentToolbar.findViewById(R.id.ab_title);
        titleTV.setText(activity.getResources().getString(R.string.title_add_friend));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        ivKeyboard.setVisibility(View.GONE);
        // Must come before loadData, whose callbacks use friendAdapter.
        setupRecyclerView();
        loadData(true);
        etSearch.addTextChangedListener(searchTextWatcher);
        etSearch.setHint(R.string.search);
        btnSearch.setVisibility(View.VISIBLE);

        // Footer and header of the search list start hidden and are shown by the search callbacks.
        loadingFooter = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        searchHeader = inflater.inflate(R.layout.view_header_search, container, false);

        loadMoreLayout = (LinearLayout) loadingFooter.findViewById(R.id.layout_loadmore);
        loadMoreLayout.setVisibility(View.GONE);

        searchUserText = (TextView) searchHeader.findViewById(R.id.tvw_search_user);
        searchUserText.setVisibility(View.GONE);
        searchResultAdapter = new OfficerAdapter(app, new ArrayList<Contact>());
        //init header Search
        searchLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerViewSearch.setLayoutManager(searchLayoutManager);
        recyclerViewSearch.setItemAnimator(new DefaultItemAnimator());
        searchHeaderAdapter = new HeaderFooterAdapter(searchResultAdapter);
        recyclerViewSearch.setAdapter(searchHeaderAdapter);
        searchHeaderAdapter.addFooterView(loadingFooter);
        searchHeaderAdapter.addHeaderView(searchHeader);
        //--------------------list----------------------------------//

        View headerView = inflater.inflate(R.layout.item_header_add_friend, container, false);
        inviteFriendLayout = (LinearLayout) headerView.findViewById(R.id.llInviteFriend);
        scanQRCodeLayout = (LinearLayout) headerView.findViewById(R.id.llScanQRCode);
        findAroundLayout = (LinearLayout) headerView.findViewById(R.id.llFindAround);

        // headerAdapter already exists because setupRecyclerView ran above.
        headerAdapter.addHeaderView(headerView);

        setupListeners();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; late search callbacks detect this through mPrbLoading.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each posted UpdateListEvent. The old section is stripped from
     * the front, a new one is built from the stranger manager's type-2 request list, and an empty
     * result leaves no section at all.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(UpdateListEvent event) {
        for (int i = 0; i < followItems.size(); i++) {
            items.remove(0);
        }

        followRequests = app.getStrangerManager().getRequestList(2);
        followItems = buildFollowItems(followRequests);
        Logger.i(TAG, "onUpdateListEvent: ");
        if (!followItems.isEmpty()) {
            items.addAll(0, followItems);
        }
        friendAdapter.replaceItems(items);
        friendAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.btnSearch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnSearch:

                // Whitespace-only text is ignored; page resets to 1 so loadMoreSearch counts from
                // the new search.
                if (TextUtils.isEmpty(etSearch.getText().toString().trim()))
                    return;
                page = 1;
                searchUsers(1);
                mPrbLoading.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Carries no data; posting it to the default EventBus makes onUpdateListEvent rebuild the
     * follow section.
     */
    public static class UpdateListEvent {

    }
}
