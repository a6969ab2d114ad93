/*
 * Loads either the hot or the new song list one page at a time, chosen by the "type" argument, and
 * shows every returned item through a MixedModelAdapter. Each page first passes through
 * KeengModelConverter.setSourceAndImages with 22. onActivityCreated reads the type and posts
 * initAdapter 300 ms later; initAdapter builds the list and makes the first request. loadData
 * allows one request at a time through isLoading. Responses and a second failure in a row both end
 * in addResults, which resets the flags, shows the empty or error view or appends the page, and
 * advances currentPage. A tap plays a queue built from the tapped position, and the more button
 * opens a bottom sheet for that item.
 */
package com.jalrolix.mocha.module.keeng.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.api.util.network.VideoTabNotifier;

import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.home.adapter.MixedModelAdapter;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.module.keeng.base.BaseKeengListFragment;
import com.jalrolix.mocha.module.keeng.base.KeengFragmentCallback;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllModel;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.keeng.utils.KeengModelConverter;
import androidx.recyclerview.widget.DefaultItemAnimator;

import java.util.List;

public class SongHotListFragment extends BaseKeengListFragment<AllModel> implements KeengFragmentCallback {
    private MixedModelAdapter listAdapter;


    View toolbarLayout;
    /**
     * 0 selects the hot song list and any other value the new one. It is set from the "type"
     * argument in onActivityCreated.
     */
    int listType = 0;
    private VideoTabNotifier hotListener;

    public SongHotListFragment() {
        // Required empty public constructor
    }


    /**
     * Resets retryCount and isLoading so later loads are accepted. A null list shows the error
     * view with a retry action. Unlike the album and video lists, this list filters nothing out:
     * the whole page is appended.
     */
    private void addResults(List<AllModel> results) {
        KeengLogger.logInfo(TAG, "doAddResult ...............");
        retryCount = 0;
        isLoading = false;
        try {
            listAdapter.finishLoading();
            checkLoadMore(results);
            if (results == null) {
                if (isRefresh) {
                    isRefresh = false;
                }
                hideRefresh();
                showError(v -> onRetryClick(v));
            } else {
                isRefresh = false;
                // With nothing shown and an empty page, the empty view appears. An empty page
                // after earlier pages takes the else branch, appends nothing and still advances
                // currentPage.
                if (getItems().size() == 0 && results.size() == 0) {
                    // niet thi bao khong co bai hat
                    hideRefresh();
                    showEmpty();
                    hideLoadMore();
                } else {
                    // co ket qua tra ve
                    // add vao adapter
                    hideLoadMore();
                    hideRefresh();
                    hideLoading();

                    // Applied only to the new page, before it is appended. Rows already shown are
                    // not passed through it again.
                    KeengModelConverter.setSourceAndImages(results, 22);
                    addData(results);
                    listAdapter.notifyDataSetChanged();
                    currentPage++;

                }
            }
        } catch (Exception ex) {
            KeengLogger.logException(TAG, ex);
        }

    }

    /**
     * onclick button retry
     */
    private void onRetryClick(@SuppressWarnings("unused") View v) {
        // Retry duoc click
        loadData(true);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// Call Api from now
    ///////////////////////////////////////////////////////////////////////////
    private void loadData(boolean showLoading) {
        // isLoading stays true until addResults, including during the delayed retry, so
        // overlapping load-more, refresh or retry calls do nothing.
        if (!isLoading) {
            if (showLoading) showLoading();
            isLoading = true;
            requestData();
        }
    }

    private void requestData() {
        if (listType == 0) {
            // currentPage is read again on each call, so a retry asks for the same page that
            // failed.
            new KeengApi().getHotSongList(currentPage, numPerPage, this::onHotResponse, this::onHotError);
        } else {
            new KeengApi().getNewSongList(currentPage, numPerPage, this::onNewResponse, this::onNewError);
        }
    }

    ///////////////////////////////////////////////////////////////////
    // SET OnRESPONSE LISTENER
    private void onHotResponse(RestAllModel response) {
        // A null from getData() reaches addResults and shows the error view, as a failed load
        // does.
        addResults(response.getData());
    }

    private void onHotError(VolleyError error) {
        KeengLogger.logMessage(TAG, error.getMessage());
        // Allows one retry. The first failure raises retryCount from 0 to 1 and resends after 3000
        // ms. The second failure calls addResults(null), which shows the error and sets retryCount
        // back to 0.
        if (retryCount < 1) {
            retryCount++;
            new Handler().postDelayed(this::requestData, 3000);
        } else {
            addResults(null);
        }

    }


    private void onNewResponse(RestAllModel response) {
        addResults(response.getData());
    }

    private void onNewError(VolleyError error) {
        KeengLogger.logMessage(TAG, error.getMessage());
        // Same single retry as onHotError, but for the new song list.
        if (retryCount < 1) {
            retryCount++;
            new Handler().postDelayed(this::requestData, 3000);
        } else {
            addResults(null);
        }
    }

    /////////////////////////////////////
    /// init data
    private void initAdapter() {
        // update adapter data
        selectTab();
        listAdapter = new MixedModelAdapter(baseActivity, getItems(), TAG);
        setupRecycler(listAdapter);
        // Adds spacing_normal of top padding above the first row. This is set after setupRecycler
        // has configured the recycler.
        recyclerView.setPadding(0, baseActivity.getResources().getDimensionPixelOffset(R.dimen.spacing_normal), 0, 0);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        listAdapter.setRecyclerView(recyclerView, this);
        // Runs last because addResults needs listAdapter to exist.
        loadData(true);

    }

    ///////////////////////////////////////////////////////////////////////////
    /// fragment lifecycle
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class returns no view, that null is passed back before the toolbar lookup.
        if (view == null) return null;

        /// hide toolbar
        toolbarLayout = view.findViewById(R.id.layout_toolbar);
        toolbarLayout.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before the delayed initAdapter runs, so the first request uses the right list.
        if (getArguments() != null) listType = getArguments().getInt("type");
        new Handler().postDelayed(this::initAdapter, 300);
        hotListener = ApplicationController.getInstance().getInjectedBusiness();
        if (hotListener != null) hotListener.addListener(this);
    }

    @Override
    public void onDetach() {
        // Cancels both song requests whatever listType is, then resets the loading flag and
        // indicators so a later attach starts cleanly.
        KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getListSongHot");
        KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getListSongNewV4");
        isLoading = false;
        hideRefresh();
        hideLoadMore();
        hideLoading();
        if (listAdapter != null) listAdapter.finishLoading();
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        if (hotListener != null) hotListener.removeListener(this);
        super.onDestroyView();
    }

    ///////////////////////////////////////////////////////////////////////////
    /// loading more event
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onLoadMore() {
        // khi Loadmore
        if (!isLoading && !isRefresh && canLoadMore) {
            // Runs only when nothing is loading or refreshing and canLoadMore is true.
            showLoadMore();
            loadData(false);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    /// swipe to refresh event
    /////////////////////////////////////////////////////////////////
    @Override
    public void onRefresh() {
        // Starts again from page 1 and turns load-more back on; no full loading view is shown.
        isRefresh = true;
        canLoadMore = true;
        currentPage = 1;
        loadData(false);
    }


    @Override
    public void onInternetChanged() {
        // rerequest khi co mang lai
        if (NetworkUtils.isNetworkAvailable(baseActivity) && recyclerView != null && getItems().size() == 0) {
            // Reloads only an empty list, and only once the network is back and the recycler
            // exists.
            onRefresh();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /// play song list
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onItemClick(View view, int position) {
        // click tren adapter
        if (baseActivity != null) {
            // The bounds check uses the fragment's own item list, so an out-of-range position does
            // nothing. takeTwentyFrom builds the queue starting from position in getItems(), and
            // playback starts at index 0 of that queue.
            if (!getItems().isEmpty() && position >= 0 && position < getItems().size()) {
                PlayingList playingList = new PlayingList(KeengModelConverter.takeTwentyFrom(position, getItems()), 10);
                playingList.setName(getString(R.string.song_hot));
                // Matches the 22 passed to setSourceAndImages in addResults.
                playingList.setSource(22);
                baseActivity.playPlayingList(playingList, 0);
            }
        }
    }


    @Override
    public void onItemMoreClick(View view, int pos) {
        // click more tren adapter
        if (baseActivity == null) return;
        if (listAdapter == null) return;

        AllModel allModel = listAdapter.getModel(pos);
        // Hands the adapter's model at pos to the host activity's bottom sheet.
        baseActivity.showBottomSheetForModel(allModel);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// public
    ///////////////////////////////////////////////////////////////////////////

    public static SongHotListFragment newInstance(Bundle args) {
        SongHotListFragment fragment = new SongHotListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    ///////////////////////////////////////////////////////////////////////////
    /// layout / attach
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_hot;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This is a direct cast, so the host activity must be a TabKeengActivity or attaching
        // throws ClassCastException.
        baseActivity = (TabKeengActivity) activity;
    }


    @Override
    public String getName() {
        return "ChildSongHotFragment";
    }

}
