/*
 * Shows the paged list of users attached to one feed item, fetched from WSOnMedia.getLikeOrShare
 * with the feed id taken from the arguments. onAttach stores the host activity, application,
 * resources and user listener. onCreateView then builds the toolbar and the list with its loading
 * footer, reads the feed id, starts page 1 and adds the scroll listener. Each response goes
 * through onLikesLoaded, which replaces the list on page 1, appends on later pages and updates
 * pageIndex and noMoreData. The scroll listener asks for pageIndex + 1 once the end is visible,
 * and skips while loading or noMoreData is set.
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

import app.listener.FeedCallback;
import app.home.BaseEmptyFragment;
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

public class LikeShareUserFragment extends BaseEmptyFragment implements BaseEmptyFragment.EmptyRetryListener {

    /**
     * Log tag used by every Logger call in this class.
     */
    public String tag = LikeShareUserFragment.class.getSimpleName();
    private OnMediaListLikeShareActivity activity;
    private ApplicationController application;
    private Resources resources;
    private UserLikeAdapter adapter;
    /**
     * The list the adapter shows; null until the first non-empty page arrives, then replaced by a
     * page 1 result and grown by later pages.
     */
    private ArrayList<UserInfo> userLikes;
    /**
     * Taken from the host activity in onAttach and handed to the adapter when it is built.
     */
    private UserLikeAdapter.OnUserLikeListener userListener;
    private String feedId;
    private RecyclerView recyclerView;
    private TextView titleView;
    private ImageView backButton;
    private LinearLayout loadMoreLayout;
    /**
     * Holds loadMoreLayout; it is attached below the rows when refreshAdapter first builds the
     * adapter.
     */
    private View footerView;

    
    /**
     * Scratch values rewritten by the scroll listener on each downward scroll.
     */
    int visibleItemCount = 0;
    int totalItemCount = 0;
    int firstVisiblePosition = 0;
    /**
     * Last page applied to the list, 0 before any. A null page result sets it to page - 1, so a
     * null page 3 leaves it at 2.
     */
    private int pageIndex = 0;
    /**
     * True from the moment a request is sent until either callback runs; the scroll listener does
     * not load while it is set.
     */
    private boolean loading = false;
    /**
     * Set when a page comes back empty or null, which stops scroll-triggered loads; a later
     * non-empty page clears it.
     */
    private boolean noMoreData = false;

    /**
     * Attaches the base class empty view with this fragment as retry listener and inflates the
     * footer with its spinner hidden. This must run before readArguments, because loadLikes and
     * refreshAdapter use recyclerView, footerView and loadMoreLayout.
     */
    private void setupRecyclerView(View rootView, LayoutInflater inflater, ViewGroup container) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        initEmptyView(inflater, recyclerView, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration2(application, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        footerView = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        loadMoreLayout = footerView.findViewById(R.id.layout_loadmore);
        loadMoreLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRetryClick() {
        loadLikes(1);
    }

    /**
     * Arguments win over saved state when present, and newInstance always sets them. No request is
     * made when the id is null or empty.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (getArguments() != null) {
            feedId = getArguments().getString("data");
        } else if (savedInstanceState != null) {
            feedId = savedInstanceState.getString("data");
        }
        if(!TextUtils.isEmpty(feedId))
            loadLikes(1);
    }

    /**
     * Stores the feed id under the same "data" key that readArguments and onSaveInstanceState use.
     */
    public static LikeShareUserFragment newInstance(String feedId) {
        LikeShareUserFragment fragment = new LikeShareUserFragment();
        Bundle args = new Bundle();
        args.putString("data", feedId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("data", feedId);
        super.onSaveInstanceState(outState);
    }

    /**
     * The first call builds UserLikeAdapter, wraps it in HeaderFooterAdapter and sets the footer.
     * Later calls pass the current list and refresh every row. An empty list is created first so
     * the adapter is never given null.
     */
    private void refreshAdapter() {
        if(userLikes == null) userLikes = new ArrayList<>();
        if (adapter == null) {
            adapter = new UserLikeAdapter(application, userLikes, userListener);
            LoadMoreAdapter footerAdapter  = new HeaderFooterAdapter(adapter);
            recyclerView.setAdapter(footerAdapter);
            footerAdapter.setFooter(footerView);
        } else {
            adapter.setUsers(userLikes);
            adapter.notifyDataSetChanged();
        }
    }

    // a null list means the request failed
    private void onLikesLoaded(ArrayList<UserInfo> likes, int page) {
        // The footer spinner is hidden on every outcome before the list state changes.
        loadMoreLayout.setVisibility(View.GONE);
        if (likes == null) {
            pageIndex = page - 1;
            noMoreData = true;
            // After a null result, the error message replaces the list only when there is nothing
            // to show; otherwise the loaded rows stay visible.
            if (userLikes == null || userLikes.isEmpty()) {
                showEmptyMessage(resources.getString(R.string.e601_error_but_undefined));
            } else {
                hideEmptyView();
            }
        } else {
            hideEmptyView();
            pageIndex = page;
            if (!likes.isEmpty()) {
                noMoreData = false;
                // Page 1 swaps in the new list object, while later pages append to the existing
                // one, which refreshAdapter then passes back to the adapter.
                if (page == 1) {
                    this.userLikes = likes;
                } else {
                    this.userLikes.addAll(likes);
                }
                refreshAdapter();
            } else {
                // An empty later page only stops paging and keeps the rows; an empty first page
                // shows the empty-list message.
                noMoreData = true;
                if (page == 1) {
                    showEmptyMessage(resources.getString(R.string.list_empty));
                }
            }
        }
    }

    /**
     * Page 1 shows the full loading view and later pages show the footer spinner. With no network
     * it reports the error and returns without setting loading, and it offers retry only for page
     * 1.
     */
    private void loadLikes(final int page) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            hideEmptyView();
            if(page == 1) showRetry();
            return;
        }
        if (page > 1) {
            loadMoreLayout.setVisibility(View.VISIBLE);
        } else {
            showLoading();
        }
        loading = true;
        WSOnMedia rests = new WSOnMedia(application);
        rests.getLikeOrShare(feedId, page, new FeedCallback.FeedActionCallback() {
            @Override
            public void onFeedActionLoaded(RestAllFeedAction action) {
                // loading is cleared first in both callbacks so the next scroll can request again.
                loading = false;
                hideEmptyView();
                loadMoreLayout.setVisibility(View.GONE);
                // On any code other than 200 the progress UI is cleared and a failed first page
                // shows the error message. The list, pageIndex and noMoreData stay as they were.
                if (action.getCode() == 200) {
                    onLikesLoaded(action.getUserLikes(), page);
                } else if (page == 1) {
                    showEmptyMessage(resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                loading = false;
                // A failed later page leaves the list, pageIndex and noMoreData unchanged, so
                // reaching the end again retries the same page.
                if(page == 1) showEmptyMessage(resources.getString(R.string.e601_error_but_undefined));
                loadMoreLayout.setVisibility(View.GONE);
                Logger.d(tag, "requestAndDrawDetail", arg0);
            }
        }, false);
    }

    /**
     * Replaces the host toolbar content with the ab_contacts layout and hides its agree, search
     * and more buttons. It routes back presses to the activity and sets the title and the back
     * icon tint.
     */
    private void setupToolbar(View rootView, LayoutInflater inflater) {
        // thanh toolbar
        activity.setCustomViewToolBar(inflater.inflate(R.layout.ab_contacts, null));
        activity.getToolbar().setVisibility(View.VISIBLE);
        View mToolbar = activity.getToolbar();
        mToolbar.findViewById(R.id.ab_agree_text).setVisibility(View.GONE);
        mToolbar.findViewById(R.id.ab_search_btn).setVisibility(View.GONE);
        mToolbar.findViewById(R.id.ab_more_btn).setVisibility(View.GONE);
        backButton = mToolbar.findViewById(R.id.ab_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        titleView = mToolbar.findViewById(R.id.ab_title);
        titleView.setText(resources.getString(R.string.onmedia_title_user_share));
        int colorPrimary = ContextCompat.getColor(activity, R.color.gray);
        backButton.setColorFilter(colorPrimary);
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.verbose(tag, "onScrollStateChanged " + newState);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(LikeShareUserFragment.this.recyclerView == null) return;

                // load the next page when scrolling down reaches the end of the list
                if(dy > 0){
                    // The cast holds because setupRecyclerView installs a LinearLayoutManager.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) LikeShareUserFragment.this.recyclerView.getLayoutManager();
                    if (layoutManager == null) return;

                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // Example: 8 rows visible from position 12 out of 20 items gives 8 + 12 >= 20,
                    // so page pageIndex + 1 is requested.
                    if ((visibleItemCount + firstVisiblePosition) >= totalItemCount && !loading && !noMoreData) {
                        Logger.info(tag, "needToLoad");
                        loadLikes(pageIndex + 1);
                    }
                }
            }
        });
    }

    /**
     * Runs last in onCreateView, after the first request has already been sent.
     */
    private void setupPagination() {
        addScrollListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs before onCreateView, so the toolbar and loader can use activity, application and
     * resources. A host that is not OnMediaListLikeShareActivity, or that does not implement
     * UserLikeAdapter.OnUserLikeListener, makes attachment fail with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof Activity) {
            this.activity = (OnMediaListLikeShareActivity) activity;
            application = (ApplicationController) activity.getApplicationContext();
            resources = application.getResources();
            try {
                userListener = (UserLikeAdapter.OnUserLikeListener) activity;
            } catch (ClassCastException e) {
                Logger.d(tag, "ClassCastException", e);
                throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
            }
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters. loadLikes, reached through readArguments, needs the views from
        // setupRecyclerView, and the adapter is built only when the first non-empty page arrives.
        View rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        setupToolbar(rootView, inflater);
        setupRecyclerView(rootView, inflater, container);
        readArguments(savedInstanceState);
        setupPagination();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
