/*
 * Loads either the hot or the new album list one page at a time, keeps only album items and shows
 * them through a MixedModelAdapter. The "type" argument chooses the list: 0 for hot, any other
 * value for new. onActivityCreated reads the type and posts initAdapter 300 ms later; initAdapter
 * builds the adapter and recycler and makes the first request. Every request goes through
 * loadData, whose isLoading flag allows one request at a time. Responses and final failures both
 * end in addResults, which clears that flag, switches the loading, empty or error views and
 * advances currentPage. Load-more, pull-to-refresh and the network-return callback all go back
 * through loadData.
 */
package com.jalrolix.mocha.module.keeng.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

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
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllModel;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import androidx.recyclerview.widget.DefaultItemAnimator;

import java.util.ArrayList;
import java.util.List;

public class AlbumHotListFragment extends BaseKeengListFragment<AllModel> implements KeengFragmentCallback {
    private MixedModelAdapter listAdapter;

    View toolbarLayout;
    /**
     * 0 selects the hot list and any other value the new list. It is set from the "type" argument
     * before initAdapter makes the first request.
     */
    int listType = 0;
    private VideoTabNotifier hotListener;

    public AlbumHotListFragment() {
        // Required empty public constructor
    }


    /**
     * Common end point for both lists. It resets retryCount and isLoading so the next loadData is
     * accepted. A null list means the request failed after its retry, and shows the error view
     * with a retry action. An empty page while nothing is shown shows the empty view; otherwise
     * the page is appended.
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
                if (isRefresh) {
                    isRefresh = false;
                }
                // This check uses the raw page size, before filtering. A page holding only
                // non-album items takes the else branch, appends nothing and still advances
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
                    // Only type 2 is kept and null entries are skipped. For example, a page of a
                    // type-2 item, a type-3 item, a null and another type-2 item adds two albums.
                    List<AllModel> albums = new ArrayList<>();
                    for (int x = 0; x < results.size(); x++) {
                        AllModel allModel = results.get(x);
                        if (allModel != null && allModel.getType() == 2) {
                            albums.add(allModel);
                        }
                    }
                    addData(albums);

                    listAdapter.notifyDataSetChanged();
                    // Advances after every appended page, even one that filtering left empty, so
                    // the next load-more asks for the following page.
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
        // isLoading stays true from here until addResults, including during the delayed retry.
        // Load-more, refresh and retry-button calls in that window do nothing.
        if (!isLoading) {
            if (showLoading) showLoading();
            isLoading = true;
            requestData();
        }
    }

    private void requestData() {
        if (listType == 0) {
            // currentPage is read again on every call, so the delayed retry asks for the same page
            // as the request that failed.
            new KeengApi().getHotAlbumList(currentPage, numPerPage, this::onHotResponse, this::onHotError);
        } else {
            new KeengApi().getNewAlbumList(currentPage, numPerPage, this::onNewResponse, this::onNewError);
        }
    }

    ///////////////////////////////////////////////////////////////////
    // SET OnRESPONSE LISTENER
    private void onHotResponse(RestAllModel response) {
        // getData() is passed on unchanged; if it is null, addResults treats it as a failed load
        // and shows the error view.
        addResults(response.getData());
    }

    private void onHotError(VolleyError error) {
        KeengLogger.logMessage(TAG, error.getMessage());
        // Allows one retry. The first failure raises retryCount from 0 to 1 and resends after 3000
        // ms. A second failure finds 1 and calls addResults(null), which shows the error and sets
        // retryCount back to 0 for the next load.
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
        // Same single retry as onHotError, but for the new album list.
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
        // The adapter must exist before loadData runs, because addResults calls
        // listAdapter.finishLoading on every result.
        listAdapter = new MixedModelAdapter(baseActivity, getItems(), TAG);
        setupRecycler(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        listAdapter.setRecyclerView(recyclerView, this);
        loadData(true);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// fragment lifecycle
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        /// hide toolbar
        toolbarLayout = view.findViewById(R.id.layout_toolbar);
        toolbarLayout.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before the delayed initAdapter runs, so the first request already uses the right
        // list.
        if (getArguments() != null) listType = getArguments().getInt("type");
        new Handler().postDelayed(this::initAdapter, 300);
        // Registers this fragment with the injected notifier; onDestroyView removes it again.
        hotListener = ApplicationController.getInstance().getInjectedBusiness();
        if (hotListener != null) hotListener.addListener(this);
    }

    @Override
    public void onDetach() {
        // Cancels both album requests whatever listType is. It then clears isLoading and the
        // indicators so a later attach can load again.
        KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getListAlbumHotV1");
        KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getListAlbumNewV4");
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
            // Runs only when no request or refresh is in progress and canLoadMore is still true.
            showLoadMore();
            loadData(false);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    /// swipe to refresh event
    /////////////////////////////////////////////////////////////////
    @Override
    public void onRefresh() {
        // Starts again from page 1 and turns load-more back on. Passing false to loadData keeps
        // the full loading view hidden.
        isRefresh = true;
        canLoadMore = true;
        currentPage = 1;
        loadData(false);
    }


    @Override
    public void onInternetChanged() {
        // rerequest khi co mang lai
        if (NetworkUtils.isNetworkAvailable(baseActivity) && recyclerView != null && getItems().size() == 0) {
            // Reloads only a list that is still empty, and only once the network is back and the
            // recycler exists. A list already showing items is left as it is.
            onRefresh();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /// OnMediaItemClick
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public void onItemClick(View view, int pos) {
        // click tren adapter
        if (baseActivity == null) return;
        if (listAdapter == null) return;

        // A null model is ignored. Only types 2 and 101 open an album, and only when the host
        // activity is a TabKeengActivity.
        AllModel allModel = listAdapter.getModel(pos);
        if (allModel == null) {
            return;
        }
        if ((allModel.type == 2 || allModel.type == 101)) {
            if (baseActivity instanceof TabKeengActivity)
                baseActivity.openAlbum(allModel);
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    /// public
    ///////////////////////////////////////////////////////////////////////////

    public static AlbumHotListFragment newInstance(Bundle args) {
        AlbumHotListFragment fragment = new AlbumHotListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    ///////////////////////////////////////////////////////////////////////////
    /// abstract layout
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int getLayoutId() {
        // The song and video lists use this same layout.
        return R.layout.fragment_album_hot;
    }

    ///////////////////////////////////////////////////////////////////////////
    /// fragment name
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public String getName() {
        return "ChildAlbumHotFragment";
    }

}
