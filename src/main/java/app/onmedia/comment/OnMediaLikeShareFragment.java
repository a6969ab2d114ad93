/*
 * Lists the users who liked or shared one content item, identified by the string stored under
 * "data", loading them page by page with WSOnMedia.getLikeOrShare. onAttach must run first, since
 * it sets listActivity, application, resources and adapterListener. onCreateView then sets up the
 * activity's toolbar and the list, reads the id, requests page 1 and adds a scroll listener that
 * asks for currentPage + 1 at the end of the list. A reply with code 200 goes to
 * handleLikeShareResult, which replaces the users on page 1, appends them on later pages and
 * refreshes the adapter. isLoading and noMoreData stop extra requests.
 */
package app.onmedia.comment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.BaseEmptyFragment;
import app.listener.FeedCallback;
import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.OnMediaListLikeShareActivity;
import com.jalrolix.mocha.adapter.UserLikeAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedAction;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreAdapter;
import com.jalrolix.mocha.ui.DividerItemDecoration2;

import java.util.ArrayList;

public class OnMediaLikeShareFragment extends BaseEmptyFragment implements BaseEmptyFragment.EmptyRetryListener {

    public String tag = OnMediaLikeShareFragment.class.getSimpleName();
    /**
     * Null until the first non-empty page; a page 1 result replaces this reference, so the adapter
     * is given the new list through setUsers.
     */
    private ArrayList<UserInfo> userLikes;
    private OnMediaListLikeShareActivity listActivity;
    private String contentId;
    private RecyclerView recyclerView;
    private View loadingFooter;
    private UserLikeAdapter adapter;
    /**
     * Filled by the scroll listener and used only for its end-of-list test.
     */
    int totalItemCount, firstVisibleItem, visibleItemCount;
    /**
     * Last page applied to the list; a null result rolls it back to the page before the one
     * requested.
     */
    private int currentPage = 0;
    private UserLikeAdapter.OnUserLikeListener adapterListener;
    /**
     * True from sending a request until its reply or error arrives; the scroll listener requests
     * nothing while it is set.
     */
    private boolean isLoading = false;
    private ApplicationController application;
    private LinearLayout loadMoreLayout;
    /**
     * Set by a null or empty page and cleared by a non-empty one.
     */
    private boolean noMoreData = false;
    private ImageView backButton;
    private TextView titleView;
    private Resources resources;

    public OnMediaLikeShareFragment() {
    }

    /**
     * The empty view is set up here, while the loading footer is only inflated; it is attached
     * when updateAdapter first creates the adapter.
     */
    private void setupRecyclerView(View view, LayoutInflater inflater, ViewGroup container) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        initEmptyView(inflater, recyclerView, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration2(application, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        loadingFooter = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        loadMoreLayout = (LinearLayout) loadingFooter.findViewById(R.id.layout_loadmore);
        loadMoreLayout.setVisibility(View.GONE);
    }

    /**
     * Arguments win over saved state: when arguments exist without "data", the saved state is not
     * read. With an empty or null id no request is made.
     */
    private void restoreData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            contentId = getArguments().getString("data");
        } else {
            if (savedInstanceState != null) {
                contentId = savedInstanceState.getString("data");
            }
        }
        if (!TextUtils.isEmpty(contentId)) {
            requestLikeOrShare(1);
        }
    }

    /**
     * Uses the same "data" key that onSaveInstanceState writes and restoreData reads.
     */
    public static OnMediaLikeShareFragment newInstance(String id) {
        OnMediaLikeShareFragment fragment = new OnMediaLikeShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The first call wraps the adapter in a HeaderFooterAdapter, used as a LoadMoreAdapter, and
     * sets the loading footer on it. Later calls hand over the current list because page 1
     * replaces the userLikes reference.
     */
    private void updateAdapter() {
        if (userLikes == null) {
            userLikes = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new UserLikeAdapter(application, userLikes, adapterListener);
            LoadMoreAdapter loadMoreAdapter = new HeaderFooterAdapter(adapter);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadingFooter(loadingFooter);
        } else {
            adapter.setUsers(userLikes);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null result rolls currentPage back, stops paging and shows the error text only when no
     * users are shown. Example: page 3 returns null, so currentPage becomes 2 and noMoreData true.
     * An empty page stops paging and shows the empty text only on page 1.
     */
    private void handleLikeShareResult(ArrayList<UserInfo> info, int page) {
        loadMoreLayout.setVisibility(View.GONE);
        if (info == null) {
            currentPage = page - 1;
            noMoreData = true;
            if (userLikes == null || userLikes.isEmpty()) {
                showEmptyMessage(resources.getString(R.string.e601_error_but_undefined));
            } else {
                hideEmptyView();
            }
            return;
        }
        hideEmptyView();
        currentPage = page;
        if (info.isEmpty()) {
            noMoreData = true;
            if (page == 1) {
                showEmptyMessage(resources.getString(R.string.list_empty));
                return;
            }
            return;
        }
        noMoreData = false;
        if (page == 1) {
            userLikes = info;
        } else {
            userLikes.addAll(info);
        }
        updateAdapter();
    }

    /**
     * Offline, the error is shown and isLoading stays false, so a later scroll can try again; the
     * retry view appears only for page 1. Online, page 1 shows the loading view and later pages
     * show the footer. A new service object is made for each request.
     */
    private void requestLikeOrShare(int page) {
        if (!NetworkUtils.isNetworkAvailable(listActivity)) {
            listActivity.showErrorRes(R.string.no_connectivity_check_again);
            hideEmptyView();
            if (page == 1) {
                showRetry();
            }
        } else {
            if (page > 1) {
                loadMoreLayout.setVisibility(View.VISIBLE);
            } else {
                showLoading();
            }
            isLoading = true;

            WSOnMedia onMediaService = new WSOnMedia(application);
            onMediaService.getLikeOrShare(contentId, page, new FeedCallback.FeedActionCallback() {
                @Override
                public void onFeedActionLoaded(RestAllFeedAction restAllFeedAction) {
                    hideEmptyView();
                    isLoading = false;
                    loadMoreLayout.setVisibility(View.GONE);
                    // Any other code leaves the list, currentPage and noMoreData unchanged.
                    if (restAllFeedAction.getCode() == 200) {
                        handleLikeShareResult(restAllFeedAction.getUserLikes(), page);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // noMoreData and currentPage are untouched here. Example: currentPage 2, page
                    // 3 fails, and the next scroll down asks for page 3 again.
                    isLoading = false;
                    if (page == 1) {
                        showEmptyMessage(resources.getString(R.string.e601_error_but_undefined));
                    }
                    loadMoreLayout.setVisibility(View.GONE);
                    Logger.exception(tag, "requestAndDrawDetail", volleyError);
                }
            }, true);
        }
    }

    /**
     * Places the contacts action bar into the activity's toolbar, hides its agree, search and more
     * controls, and sends back taps to the activity.
     */
    private void setupActionBar(View view, LayoutInflater inflater) {
        View actionBar = inflater.inflate(R.layout.ab_contacts, null);
        listActivity.setCustomViewToolBar(actionBar);
        listActivity.getToolbar().setVisibility(View.VISIBLE);
        View rootView = listActivity.getToolbar();
        rootView.findViewById(R.id.ab_agree_text).setVisibility(View.GONE);
        rootView.findViewById(R.id.ab_search_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.ab_more_btn).setVisibility(View.GONE);
        backButton = (ImageView) rootView.findViewById(R.id.ab_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listActivity.onBackPressed();
            }
        });
        titleView = (TextView) rootView.findViewById(R.id.ab_title);
        titleView.setText(resources.getString(R.string.onmedia_title_user_likes));
        backButton.setColorFilter(ContextCompat.getColor(listActivity, R.color.gray));
    }

    /**
     * Checks only while scrolling down. Example: 10 rows attached, first visible 15, 25 items in
     * total gives 10 + 15 >= 25, so the next page is requested when not loading and more data may
     * exist.
     */
    private void setupScrollListener() {
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.verbose(tag, "onScrollStateChanged " + newState);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (OnMediaLikeShareFragment.this.recyclerView == null) return;
                if (dy > 0) { //check for scroll down
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) OnMediaLikeShareFragment.this.recyclerView.getLayoutManager();
                    if (mLayoutManager == null) return;
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                    if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                        boolean needToLoad = !isLoading && !noMoreData;
                        if (needToLoad) {
                            Logger.debug(tag, "needToLoad");
                            requestLikeOrShare(currentPage + 1);
                        }
                    }
                }
            }
        };


        recyclerView.addOnScrollListener(listener);
    }

    private void initScrollListener() {
        setupScrollListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Fields are set before super.onAttach. A host that is not an OnMediaListLikeShareActivity
     * fails at the first cast, outside the try. One that does not implement
     * UserLikeAdapter.OnUserLikeListener causes the rethrown ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof Activity) {
            listActivity = (OnMediaListLikeShareActivity) activity;
            ApplicationController app = (ApplicationController) activity.getApplicationContext();
            this.application = app;
            resources = application.getResources();
            try {
                this.adapterListener = (UserLikeAdapter.OnUserLikeListener) listActivity;
            } catch (ClassCastException e) {
                Logger.exception(tag, "ClassCastException", e);
                throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
            }
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: restoreData may start the page 1 request, which needs the empty view and
     * loadMoreLayout from setupRecyclerView, and the scroll listener is added last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        setupActionBar(root, inflater);
        setupRecyclerView(root, inflater, container);
        restoreData(savedInstanceState);
        initScrollListener();
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reloads from the first page; the reply replaces the whole list.
     */
    @Override
    public void onRetryClick() {
        requestLikeOrShare(1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the content id so that restoreData can find it in saved state when there are no
        // arguments.
        outState.putString("data", contentId);
        super.onSaveInstanceState(outState);
    }
}
