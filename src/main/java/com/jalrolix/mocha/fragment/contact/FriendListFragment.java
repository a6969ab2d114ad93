/*
 * Shows the social friend list from StrangerManager in a RecyclerView that pages in more entries
 * as the user scrolls. onCreateView builds the views, shows loading and requests the first page.
 * StrangerManager answers through the SocialRequestCallback methods, which clear loadingMore,
 * store the list in friends and rebuild the adapter through updateAdapterData. Scrolling down to
 * the end calls loadMore until a reply reports no more data. The friends, dataLoaded, loadingMore
 * and noMoreData fields together choose between the loading, retry and list views and hold off new
 * page requests from scrolling.
 */
package com.jalrolix.mocha.fragment.contact;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.StrangerManager;
import app.home.BaseEmptyFragment;
import app.listener.DefaultItemEventListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.socialfriend.SocialFriendInfo;
import com.jalrolix.mocha.helper.hometab.ContactSuggestHelper;
import com.jalrolix.mocha.adapter.feed.MixedFeedAdapter;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;

import java.util.ArrayList;

public class FriendListFragment extends BaseEmptyFragment
        implements BaseEmptyFragment.EmptyRetryListener, StrangerManager.SocialRequestCallback {

    private static final String TAG = FriendListFragment.class.getSimpleName();

    private BaseSlidingFragmentActivity activity;
    private ApplicationController application;
    private RecyclerView recyclerView;
    private MixedFeedAdapter adapter;
    private HeaderFooterAdapter headerFooterAdapter;
    /**
     * Added as the adapter footer, but kept GONE together with loadMoreLayout.
     */
    private View loadingFooter;
    private LinearLayout loadMoreLayout;
    private ArrayList<SocialFriendInfo> friends;
    /**
     * Set before each request and cleared by every callback; the scroll listener requests no page
     * while it is true.
     */
    private boolean loadingMore;
    private boolean noMoreData;
    /**
     * Tells "no reply yet" (loading) apart from "replied with no list" (retry) while friends is
     * null.
     */
    private boolean dataLoaded;

    public static FriendListFragment newInstance() {
        return new FriendListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        initViews(rootView, container, inflater);
        // The loading view stays until a callback arrives.
        showLoading();
        requestInitialData();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseSlidingFragmentActivity) getActivity();
        if (activity != null) {
            application = (ApplicationController) activity.getApplication();
        }
    }

    private void initViews(View rootView, ViewGroup container, LayoutInflater inflater) {
        loadingFooter = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        loadMoreLayout = loadingFooter.findViewById(R.id.layout_loadmore);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // The empty view must exist before updateEmptyState, which shows it.
        initEmptyView(inflater, recyclerView, this);
        loadingFooter.setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.GONE);
        // At this point friends is null and dataLoaded is false, so this shows loading.
        updateEmptyState();
        initAdapter();
        activity.setCustomViewToolBar(inflater.inflate(R.layout.ab_detail_no_action, null));
        View toolbar = activity.getToolbar();
        ImageView backButton = toolbar.findViewById(R.id.ab_back_btn);
        EllipsisTextView titleView = toolbar.findViewById(R.id.ab_title);
        titleView.setText(activity.getResources().getString(R.string.social_tab_friend));
        backButton.setOnClickListener(this::onBackClick);
    }

    private void initAdapter() {
        // Guarded so that setAdapterItems can call this without creating a second adapter.
        if (adapter == null) {
            adapter = new MixedFeedAdapter(application, new ArrayList<Object>());
            headerFooterAdapter = new HeaderFooterAdapter(adapter);
            recyclerView.setAdapter(headerFooterAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            headerFooterAdapter.addFooter(loadingFooter);
            setAdapterListener();
            setScrollListener();
        }
    }

    private void updateAdapterData() {
        ArrayList<Object> data = new ArrayList<>();
        updateEmptyState();
        if (friends == null) {
            // A null result becomes an empty list after the empty-state check, so a failed load
            // still shows retry.
            friends = new ArrayList<>();
        }
        // Copied into a new Object list because the mixed adapter takes untyped items.
        data.addAll(friends);
        setAdapterItems(data);
    }

    private void onBackClick(View button) {
        activity.onBackPressed();
    }

    private void requestInitialData() {
        loadingMore = true;
        // loadMore sends the same first argument but true instead of false. The callbacks below
        // reset loadingMore.
        application.getStrangerManager().loadSocialRequests(1, false, this);
    }

    private void setAdapterItems(ArrayList<Object> items) {
        if (adapter == null) {
            initAdapter();
        }
        adapter.replaceItems(items);
        // The whole list is replaced, so every visible row is rebound.
        adapter.notifyDataSetChanged();
    }

    private void setAdapterListener() {
        adapter.setListener(new DefaultItemEventListener() {
            @Override
            public void onItemCreated(Object holder) {
                super.onItemCreated(holder);
                ContactSuggestHelper.getInstance(application).onItemClick(activity, holder);
            }

            @Override
            public void onItemAttached(Object holder) {
                super.onItemAttached(holder);
            }

            @Override
            public void onItemDetached(Object holder) {
                super.onItemDetached(holder);
                ContactSuggestHelper.getInstance(application).onItemClick(activity, holder);
            }

            @Override
            public void onItemFocused(Object holder) {
                super.onItemFocused(holder);
            }

            @Override
            public void onItemBlurred(Object holder) {
                super.onItemBlurred(holder);
            }
        });
    }

    private void setScrollListener() {
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.debug(TAG, "onScrollStateChanged " + newState);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger a page load.
                if (dy > 0) {
                    LinearLayoutManager linearLayoutManager =
                            (LinearLayoutManager) FriendListFragment.this.recyclerView.getLayoutManager();
                    if (linearLayoutManager == null) {
                        return;
                    }
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                    // Loads when the last visible position reaches the item count; for example, 5
                    // visible rows starting at position 15 out of 20 gives 20 >= 20.
                    boolean needToLoad = (visibleItemCount + pastVisibleItems) >= totalItemCount;
                    if (needToLoad && !loadingMore) {
                        // An empty or missing list never pages; the first load must succeed first.
                        if (friends != null && !friends.isEmpty()) {
                            Logger.info(TAG, "needToLoad");
                            loadMore();
                        }
                    }
                }
            }
        };
        RecyclerView.OnScrollListener forwardedScrollListener =
                application.createRecyclerScrollHelper(onScrollListener);
        recyclerView.addOnScrollListener(forwardedScrollListener);
    }

    /**
     * friends null before any reply shows loading, friends null after a reply shows retry, and any
     * list hides the empty view.
     */
    private void updateEmptyState() {
        if (friends == null) {
            if (dataLoaded) {
                showRetry();
            } else {
                showLoading();
            }
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void onRetryClick() {
    }

    private void loadMore() {
        if (!noMoreData) {
            Logger.info(TAG, "loaddata onLoadMore ");
            loadingMore = true;
            application.getStrangerManager().loadSocialRequests(1, true, this);
        } else {
            Logger.info(TAG, "loaddata onLoadMore nomore");
        }
    }

    /**
     * friends comes from the manager's request list rather than storeList. dataLoaded is left
     * unchanged, so a null list here still shows loading.
     */
    @Override
    public void onStoreLoaded(int displayType, ArrayList<SocialFriendInfo> storeList, boolean nomoredata) {
        loadingMore = false;
        noMoreData = nomoredata;
        friends = application.getStrangerManager().getRequestList(1);
        updateAdapterData();
    }

    /**
     * Stores listData as the list and marks the data as loaded, so a null list now shows retry.
     */
    @Override
    public void onListLoaded(int displayType, ArrayList<SocialFriendInfo> listData) {
        loadingMore = false;
        dataLoaded = true;
        friends = listData;
        updateAdapterData();
    }

    /**
     * friends is left as it was: a list already on screen stays, and a null list turns into the
     * retry view.
     */
    @Override
    public void onSocialError(int displayType, int errorCode, boolean onlySetError) {
        loadingMore = false;
        dataLoaded = true;
        updateEmptyState();
    }
}
