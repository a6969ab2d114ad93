/*
 * Shows a list of contacts in a RecyclerView, filled either with social friend requests from the
 * StrangerManager (type 2) or with suggested users from ContactSuggestHelper (any other type).
 * onCreateView reads the type, builds the views and adapter, then starts loadData; the load
 * callbacks refill the shared items list and push it to the adapter through refreshAdapter.
 * Adapter events either go to ContactSuggestHelper, send a request through SocialApi, or open a
 * confirmation dialog that leads to deleteFriendRequest. Both network actions post an
 * AddFriendFragment.UpdateListEvent when they succeed, and the loading flag lets only one load run
 * at a time.
 */
package com.jalrolix.mocha.fragment.contact;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.StrangerManager;
import app.home.BaseEmptyFragment;
import app.listener.DefaultItemEventListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.jalrolix.mocha.activity.ContactListActivity;
import com.jalrolix.mocha.adapter.feed.MixedFeedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.socialfriend.SocialFriendInfo;
import com.jalrolix.mocha.fragment.home.tabmobile.AddFriendFragment;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SocialApi;
import com.jalrolix.mocha.helper.hometab.ContactSuggestHelper;
import com.jalrolix.mocha.v5.callback.Callback;
import com.jalrolix.mocha.v5.ui.CommonDialog;
import com.jalrolix.mocha.v5.widget.CustomTypefaceSpan;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself as the empty view's retry listener, so the retry action on the empty view calls
 * onRetryClick, which calls loadData again.
 */
public class FriendRequestFragment extends BaseEmptyFragment implements BaseEmptyFragment.EmptyRetryListener{
    private static final String TAG = FriendRequestFragment.class.getSimpleName();
    private ContactListActivity activity;
    private ApplicationController applicationController;
    private Resources resources;
    private RecyclerView recyclerView;
    private MixedFeedAdapter adapter;

    /**
     * Chooses the data source in loadData (2 means social requests, anything else means suggested
     * users), sets the adapter's layout mode, and is passed to cancelRequest.
     */
    private int type;
    /**
     * Holds the rows that are shown, either SocialFriendInfo or UserInfo objects. Some callbacks
     * assign a new list to this field, so refreshAdapter hands the current reference to the
     * adapter each time.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Every callback in loadData clears this flag. If a callback never runs, later loads and
     * retries return at once.
     */
    private boolean loading = false;  // true while a load is in progress

    /**
     * Builds the arguments bundle under the key "type"; onCreateView reads the same key back.
     */
    public static Bundle createArguments(int type) {
        Bundler bundler = new Bundler();
        bundler.putInt("type", type);
        return bundler.get();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a ContactListActivity or this cast throws. The activity, application
        // and resources kept here are used later by the async callbacks.
        this.activity = (ContactListActivity) activity;
        applicationController = (ApplicationController) this.activity.getApplication();
        resources = this.activity.getResources();
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any open menu popup is closed when the configuration changes, and again in onStop.
        PopupManager.getInstance().dismissMenuPopup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, so a bundle without "type" behaves like
            // having no arguments: suggested users are loaded.
            type = bundle.getInt("type");
        } else {
            type = 0;
        }
        View rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        setupViews(rootView, container, inflater);
        // The loading state stays up until refreshAdapter or an error callback calls
        // hideEmptyView.
        showLoading();
        Logger.info(TAG, "type: " + type);
        // Must run after type is read above, because the adapter's layout mode is taken from type.
        setupRecyclerView();
        loadData();
        return rootView;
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

    /**
     * Called on every successful load path: gives the adapter the current list, rebinds all rows
     * and hides the empty/loading view.
     */
    private void refreshAdapter() {
        adapter.replaceItems(items);
        adapter.notifyDataSetChanged();
        hideEmptyView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setupViews(View rootView, ViewGroup container, LayoutInflater layoutInflater) {
        View footer = layoutInflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        LinearLayout mFooterLoading = (LinearLayout) footer.findViewById(R.id.layout_loadmore);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        initEmptyView(layoutInflater, recyclerView, this);

        // The inflated footer and its load-more row are kept hidden.
        footer.setVisibility(View.GONE);
        mFooterLoading.setVisibility(View.GONE);
    }

    private void loadData() {
        if (loading) return;
        loading = true;
        if (type == 2) {
            applicationController.getStrangerManager().loadSocialRequests(type, false, new StrangerManager.SocialRequestCallback() {
                @Override
                public void onStoreLoaded(int type, ArrayList<SocialFriendInfo> list, boolean isLastKnown) {
                    loading = false;
                    items.addAll(list);
                    refreshAdapter();
                }

                @Override
                public void onListLoaded(int type, ArrayList<SocialFriendInfo> list) {
                    Logger.info(TAG, "type: " + type + " list: " + list);
                    loading = false;
                    items = new ArrayList<>();
                    items.clear();
                    items.addAll(list);
                    refreshAdapter();
                }

                @Override
                public void onSocialError(int type, int errorCode, boolean hasNextRequest) {
                    loading = false;
                    hideEmptyView();
                    // A message is shown only when hasNextRequest is true. Error code -2 shows the
                    // disconnected message and any other code shows the generic error.
                    if (hasNextRequest) {
                        loading = false;
                        if (errorCode == -2) {
                            activity.showErrorRes(R.string.error_internet_disconnect);
                        } else {
                            activity.showErrorRes(R.string.e601_error_but_undefined);
                        }
                    }
                }
            });
        } else {
            ContactSuggestHelper.getInstance(applicationController).loadSuggestedUsers(new ContactSuggestHelper.ResultCallback<ArrayList<UserInfo>>() {
                @Override
                public void onEmpty() {
                    // onEmpty and onError release the loading guard and hide the loading view.
                    loading = false;
                    // An empty result clears the rows so that no stale entries remain after a
                    // reload.
                    items.clear();
                    refreshAdapter();
                }

                @Override
                public void onResponse(ArrayList<UserInfo> result) {
                    loading = false;
                    items = new ArrayList<>();
                    items.clear();
                    items.addAll(result);
                    refreshAdapter();
                }

                @Override
                public void onError() {
                    loading = false;
                    hideEmptyView();
                    // The current rows are left unchanged on error; only the loading view is
                    // hidden and a generic error is shown.
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            });
        }
    }

    /**
     * Shows a blocking "waiting" dialog and cancels pending Volley requests tagged
     * "SOCIAL_REQUEST" before sending a new one, so an earlier social call cannot finish after
     * this one. Both outcomes dismiss the dialog.
     */
    private void sendFriendRequest(SocialFriendInfo socialFriendObject, int requestType) {
        activity.showLoadingDialogRes(null, R.string.waiting);
        VolleyHelper.getInstance(applicationController).cancelPendingRequests("SOCIAL_REQUEST");
        SocialApi.getInstance(applicationController).requestSocialFriend(socialFriendObject.getNumber(), socialFriendObject.getName(), 0, requestType,
                socialFriendObject.getRowIdString(), new SocialApi.SocialStatusCallback() {
                    @Override
                    public void onError(int statusCode) {
                        activity.dismissLoadingDialog();
                        activity.showErrorRes(R.string.e601_error_but_undefined);
                    }

                    @Override
                    public void onSuccess(int friendStatus, String friendStateDesc) {
                        activity.dismissLoadingDialog();
                        // The success toast names the contact when a name exists; otherwise a
                        // generic message without a name is shown.
                        if (!TextUtils.isEmpty(socialFriendObject.getName())) {
                            activity.showToastOnMainThread(resources.getString(R.string.request_friend_success, socialFriendObject.getName()));
                        } else {
                            activity.showToastOnMainThread(resources.getString(R.string.accept_friend_success));
                        }
                        // The request is removed from the StrangerManager before the reload. The
                        // reload is skipped if another load is still running.
                        applicationController.getStrangerManager().removeRequest(socialFriendObject);
                        loadData();
                        EventBus.getDefault().post(new AddFriendFragment.UpdateListEvent());
                    }
                });
    }

    private void setupRecyclerView() {
        adapter = new MixedFeedAdapter(applicationController, items);
        adapter.setLayoutMode(type);

        // init RecyclerView
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        setupAdapterListener();
    }

    private void setupAdapterListener() {
        adapter.setListener(new DefaultItemEventListener() {
            @Override
            public void onItemCreated(Object item) {
                super.onItemCreated(item);
                // While isRemoteRevisionReview is true, item events are not passed to
                // ContactSuggestHelper.
                if (applicationController.isRemoteRevisionReview()) {
                    return;
                }
                ContactSuggestHelper.getInstance(applicationController).onItemClick(activity, item);
            }

            @Override
            public void onItemDetached(Object item) {
                super.onItemDetached(item);
                if (applicationController.isRemoteRevisionReview()) {
                    return;
                }
                ContactSuggestHelper.getInstance(applicationController).onItemClick(activity, item);
            }

            @Override
            public void onItemFocused(Object item) {
                super.onItemFocused(item);
                // Only SocialFriendInfo items react here. Network availability is checked first,
                // and a request is sent only when the item's state is 2; items in any other state
                // do nothing.
                if (item instanceof SocialFriendInfo) {
                    SocialFriendInfo socialFriendObject = (SocialFriendInfo) item;
                    boolean networkAvailable = NetworkUtils.isNetworkAvailable(applicationController);
                    if (!networkAvailable) {
                        activity.showErrorRes(R.string.error_internet_disconnect);
                        return;
                    }
                    if (socialFriendObject.getState() == 2) {
                        sendFriendRequest(socialFriendObject, 2);
                    }
                }
            }

            @Override
            public void onItemBlurred(Object item) {
                super.onItemBlurred(item);
                if (item instanceof SocialFriendInfo) {
                    String friendName = ((SocialFriendInfo) item).getName();
                    // Items without a name get no delete dialog, because the name is needed both
                    // for the message and for the bold span.
                    if (TextUtils.isEmpty(friendName)) return;
                    String title = resources.getString(R.string.delete_request_friend_title);
                    String message = String.format(resources.getString(R.string.delete_request_friend_des), friendName);
                    // Finds where the name appears in the formatted message so only that range is
                    // bold. For example, with "Delete request from Ann?" and the name "Ann", the
                    // start is 20 and the span covers 20 to 23. The last occurrence is used so
                    // that earlier text in the template is not matched.
                    int startFriendName = message.lastIndexOf(friendName);
                    Typeface typeface = ResourcesCompat.getFont(applicationController, R.font.sf_ui_text_medium);

                    SpannableStringBuilder spanRaw = new SpannableStringBuilder(message);
                    CustomTypefaceSpan boldSpan = new CustomTypefaceSpan("", typeface);
                    spanRaw.setSpan(boldSpan,
                            startFriendName,
                            startFriendName + friendName.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    CommonDialog commonDialog = new CommonDialog(activity, true);
                    commonDialog.setTitleText(title);
                    commonDialog.setSpannableMessage(spanRaw);
                    commonDialog.setAltText(resources.getString(R.string.cancel));
                    commonDialog.setPrimaryText(resources.getString(R.string.delete));

                    // Deletion runs from onCancelled; the other three callbacks do nothing.
                    commonDialog.setActionListener(new Callback() {
                        @Override
                        public void onReady() {
                        }

                        @Override
                        public void onCancelled() {
                            deleteFriendRequest((SocialFriendInfo) item);
                        }

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onMessage(String message) {
                        }
                    });
                    commonDialog.show();
                }
            }
        });
    }

    /**
     * Cancels the request for the current type while a "waiting" dialog is shown. On success the
     * returned list becomes the new rows, the success text is shown through showErrorRes, and
     * other screens are told to refresh.
     */
    private void deleteFriendRequest(SocialFriendInfo socialFriendObject) {
        activity.showLoadingDialogRes(null, R.string.waiting);
        applicationController.getStrangerManager().cancelRequest(socialFriendObject, type, new StrangerManager.RequestCallback() {

            @Override
            public void onError(int type, int errorCode) {
                activity.dismissLoadingDialog();
                // As in loadData, error code -2 means no connection and any other code shows the
                // generic error.
                if (errorCode == -2) {
                    activity.showErrorRes(R.string.error_internet_disconnect);
                } else {
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            }

            @Override
            public void onListLoaded(int type, ArrayList<SocialFriendInfo> items) {
                activity.dismissLoadingDialog();
                activity.showErrorRes(R.string.request_success);
                // The qualified field name is needed because the callback parameter, also called
                // items, hides the field.
                FriendRequestFragment.this.items.clear();
                FriendRequestFragment.this.items.addAll(items);
                refreshAdapter();
                EventBus.getDefault().post(new AddFriendFragment.UpdateListEvent());
            }

        });
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "OnResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "OnPause");
        super.onPause();
    }

    @Override
    public void onRetryClick() {
        // Retrying does nothing while a load is already in progress.
        loadData();
    }
}
