/*
 * Shows one paged list of guest book votes for the tab type given in its arguments, inside a
 * GuestBookActivity that must also implement VoteTabListener. On view creation it shows the
 * manager's cached list for that tab, if there is one, and requests page 1 again. Scrolling down
 * to the footer asks for the next page. The first-page and next-page callbacks share the votes
 * list, the page counter and the isLoading and noMoreData flags with loadMore and the scroll
 * listener. Tapping or voting on an item loads that book's detail, makes it the manager's current
 * book and notifies the activity.
 */
package app.guestbook.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.BaseEmptyFragment;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.adapter.guestbook.GuestBookVoteAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.memorytemplate.GuestBookVote;
import com.jalrolix.mocha.database.model.memorytemplate.MemoryTemplate;
import com.jalrolix.mocha.helper.api.GuestBookManager;
import com.jalrolix.mocha.holder.guestbook.VoteHolder;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ItemClickListener;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;

import java.util.ArrayList;

public class VoteListFragment extends BaseEmptyFragment implements BaseEmptyFragment.EmptyRetryListener, VoteHolder.VoteListener, View.OnClickListener {
    private static final String TAG = VoteListFragment.class.getSimpleName();
    private ApplicationController appController;
    private Resources resources;
    private GuestBookActivity activity;
    private GuestBookManager guestBookHelper;
    private VoteTabListener refreshListener;
    private EllipsisTextView titleView;

    private RecyclerView recyclerView;
    private GuestBookVoteAdapter adapter;
    private HeaderFooterAdapter headerFooterAdapter;
    private View footerView;
    private LinearLayout loadMoreLayout;
    /**
     * Set once a next-page request returns no items or fails; it is cleared only when page 1 loads
     * again.
     */
    private boolean noMoreData;
    /**
     * Sizes read by the scroll listener on its latest call; no other method reads them.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private ArrayList<GuestBookVote> votes;
    /**
     * True while a next-page request is in flight, so scrolling cannot start a second one.
     */
    private boolean isLoading = false;

    private int tabType;
    /**
     * Set on each attach, so the first view built after attaching always reloads page 1, even when
     * cached votes exist.
     */
    private boolean needReload = false;
    /**
     * Last page requested. loadMore raises it before the request is sent, and firstPageListener
     * sets it back to 1.
     */
    private int page = 1;

    public VoteListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onRetryClick() {

    }

    private void setupToolbar(LayoutInflater layoutInflater) {
        activity.setCustomViewToolBar(layoutInflater.inflate(R.layout.ab_detail_no_action, null));
        View toolBarView = activity.getToolbar();
        titleView = toolBarView.findViewById(R.id.ab_title);
        titleView.setText(resources.getString(R.string.guest_book_vote_title));
        ImageView backButton = toolBarView.findViewById(R.id.ab_back_btn);
        backButton.setOnClickListener(this);
    }

    /**
     * The loading footer is inflated here but is only added to the list when bindAdapter builds
     * the adapter, and it starts hidden. The empty view starts hidden too.
     */
    private void setupRecyclerView(View view, ViewGroup container, LayoutInflater inflater) {
        footerView = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        loadMoreLayout = footerView.findViewById(R.id.layout_loadmore);
        loadMoreLayout.setVisibility(View.GONE);

        recyclerView = view.findViewById(R.id.recycler_view);
        initEmptyView(inflater, recyclerView, this);
        hideEmptyView();
    }

    /**
     * The tab type comes from saved state first, then from the arguments; with neither it stays 0.
     */
    private void restoreAndLoad(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            tabType = savedInstanceState.getInt("vote_tab_type");
        }else if(getArguments() != null) {
            tabType = getArguments().getInt("vote_tab_type");
        }

        guestBookHelper = GuestBookManager.getInstance(appController);
        // votes is a field that survives view recreation, so the manager's cached list is fetched
        // only when the fragment has none. A null list means nothing has loaded yet, and the
        // loading state is shown instead.
        if(votes == null) {
            votes = guestBookHelper.getVotes(tabType);
        }
        if(votes == null) {
            showLoading();
        }else{
            refreshList();
        }

        // A reload resets to page 1 and clears the flag; firstPageListener then replaces votes
        // with the result.
        if(needReload || votes == null) {
            page = 1;
            needReload = false;
            guestBookHelper.loadVotes(tabType, page, firstPageListener);
        }
    }

    /**
     * Guards against a parallel request and against paging past the end. The footer spinner is
     * shown through runOnUiThread, and page is raised before the call: after page 3, the request
     * asks for page 4.
     */
    private void loadMore() {
        if(isLoading) {
            Logger.info(TAG, "onLoadMore isLoading");
        }else if(!noMoreData) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadMoreLayout.setVisibility(View.VISIBLE);
                }
            });
            Logger.info(TAG, "onLoadMore " + page);
            page++;
            isLoading = true;
            guestBookHelper.loadVotes(tabType, page, morePageListener);
        }else{
            Logger.info(TAG, "onLoadMore nomorefeed");
        }
    }

    /**
     * Builds the layout manager, the adapter chain and the footer the first time, and again
     * whenever the list view has no adapter, as with a newly created view. Otherwise it only hands
     * the current list to the adapter and refreshes. setupListeners runs only on the build path,
     * so item and scroll listeners are attached once per new adapter.
     */
    private void bindAdapter() {
        if (adapter == null || headerFooterAdapter == null || recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(appController));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new GuestBookVoteAdapter(appController, votes, this);
            headerFooterAdapter = new HeaderFooterAdapter(adapter);
            recyclerView.setAdapter(headerFooterAdapter);
            headerFooterAdapter.addFooterView(footerView);
            setupListeners();
        } else {
            adapter.setVotes(votes);
            headerFooterAdapter.notifyDataSetChanged();
        }
    }

    private void refreshList() {
        hideEmptyView();
        bindAdapter();
    }


    /**
     * Stores the tab type under the same key that onSaveInstanceState writes and restoreAndLoad
     * reads.
     */
    public static VoteListFragment newInstance(int tabType) {
        VoteListFragment fragment = new VoteListFragment();
        Bundle args = new Bundle();
        args.putInt("vote_tab_type", tabType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug(TAG, "onAttach");
        this.activity = (GuestBookActivity) activity;
        this.appController = (ApplicationController) activity.getApplicationContext();
        this.resources = appController.getResources();
        this.needReload = true;
        // The host must implement VoteTabListener; otherwise the error is logged and attaching
        // fails with a ClassCastException.
        try {
            refreshListener = (VoteTabListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        setupToolbar(inflater);
        setupRecyclerView(rootView, container, inflater);
        restoreAndLoad(savedInstanceState);
        initOptionalViews();
        return rootView;
    }

    private void initOptionalViews() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that sendVote callbacks finishing after detach skip the activity
        // notification.
        this.refreshListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("vote_tab_type", tabType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private void setupListeners() {
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, Object item) {
                if(item instanceof GuestBookVote){
                    sendVote(((GuestBookVote) item).getId());
                }
            }

            @Override
            public void onItemLongClick(View view, int pos, Object item) {

            }
        });

        // Requests the next page when a downward scroll brings the last adapter row into view;
        // totalItemCount includes the footer row. Example: 5 visible rows starting at position 15,
        // with 20 rows in total, gives 5 + 15 >= 20. loadMore then runs if nothing is loading, the
        // list is not empty and more data may exist.
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.debug(TAG, "onScrollStateChanged "+newState);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward or zero scrolls never trigger paging.
                if(dy <= 0) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) VoteListFragment.this.recyclerView.getLayoutManager();
                if(layoutManager == null) {
                    return;
                }
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    if(!isLoading && !votes.isEmpty() && !noMoreData) {
                        Logger.info(TAG, "needToLoad");
                        loadMore();
                    }
                }
            }
        };
        // The application controller's scroll helper wraps the listener before it is attached.
        recyclerView.addOnScrollListener(appController.createRecyclerScrollHelper(onScrollListener));
    }

    /**
     * Loads the full book for the given id behind a loading dialog. On success that book becomes
     * the manager's current book before the activity is notified.
     */
    private void sendVote(String id) {
        activity.showLoadingDialogRes(null, R.string.waiting);
        guestBookHelper.loadBookDetail(id, new GuestBookManager.BookDetailCallback() {
            @Override
            public void onSuccess(MemoryTemplate book) {
                guestBookHelper.setCurrentBook(book);
                if (refreshListener != null) {
                    refreshListener.onInviteSent();
                }
                activity.dismissLoadingDialog();
            }

            @Override
            public void onError(int code) {
                activity.dismissLoadingDialog();
                activity.showErrorRes(R.string.request_send_error);
            }
        });
    }

    @Override
    public void onVote(GuestBookVote vote) {
        sendVote(vote.getId());
    }

    public interface VoteTabListener {
        void onInviteSent();
    }

    /**
     * Appends a next page to votes, and an empty page marks the end. A failure also marks the end,
     * so paging stops until page 1 is loaded again.
     */
    private GuestBookManager.VoteListCallback morePageListener = new GuestBookManager.VoteListCallback() {
        @Override
        public void onSuccess(ArrayList<GuestBookVote> guestBooks) {
            isLoading = false;
            loadMoreLayout.setVisibility(View.GONE);
            if(guestBooks.isEmpty()) {
                noMoreData = true;
            }
            votes.addAll(guestBooks);
            refreshList();
        }

        @Override
        public void onError(int code) {
            isLoading = false;
            loadMoreLayout.setVisibility(View.GONE);
            noMoreData = true;
        }
    };

    /**
     * Replaces votes with page 1 and resets paging. On failure the error message is shown only
     * when nothing was loaded before; an existing list stays visible.
     */
    private GuestBookManager.VoteListCallback firstPageListener = new GuestBookManager.VoteListCallback() {
        @Override
        public void onSuccess(ArrayList<GuestBookVote> guestBooks) {
            page = 1;
            noMoreData = false;
            votes = guestBooks;
            refreshList();
        }

        @Override
        public void onError(int code) {
            if (votes == null) {
                showEmptyMessage(resources.getString(R.string.request_send_error));
            } else {
                hideEmptyView();
            }
        }
    };
}
