/*
 * Loads either the hot or the new video list one page at a time, chosen by the "type" argument. It
 * keeps only video items and lays them out in a two-column grid. onActivityCreated reads the type
 * and posts initAdapter 300 ms later on setupHandler. onDestroyView clears that handler so setup
 * cannot run after the view is gone. loadData allows one request at a time. Responses and a second
 * failure in a row go through addResults, which resets the loading state, shows the empty or error
 * view or appends the page, and advances currentPage. A tap sets source 23 on the item and hands
 * it to the host activity for playback.
 */
package com.jalrolix.mocha.module.keeng.home;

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

public class VideoHotListFragment extends BaseKeengListFragment<AllModel> implements KeengFragmentCallback {
    private MixedModelAdapter listAdapter;

    View toolbarLayout;
    /**
     * 0 selects the hot video list and any other value the new one. It is set from the "type"
     * argument in onActivityCreated.
     */
    int listType = 0;
    private VideoTabNotifier hotListener;
    /**
     * Kept in a field, unlike the Handlers used for retries, so onDestroyView can cancel the
     * delayed initAdapter.
     */
    private final Handler setupHandler = new Handler();

    public VideoHotListFragment() {
        // Required empty public constructor
    }


    /**
     * Resets retryCount and isLoading so later loads are accepted. A null list shows the error
     * view with a retry action; otherwise the page is filtered and appended.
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
                // Uses the raw page size, before filtering. A page with no video items takes the
                // else branch, adds nothing and still advances currentPage.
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
                    // Only type 3 is kept and null entries are skipped. For example, a page of a
                    // type-3 item, a type-2 item and another type-3 item adds two videos.
                    List<AllModel> videos = new ArrayList<>();
                    for (int x = 0; x < results.size(); x++) {
                        AllModel allModel = results.get(x);
                        if (allModel != null && allModel.getType() == 3) {
                            videos.add(allModel);
                        }
                    }
                    addData(videos);

                    listAdapter.notifyDataSetChanged();
                    // Advances after every appended page, even one filtered to nothing, so the
                    // next load-more asks for the following page.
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
            // currentPage is read again on every call, so a retry asks for the same page that
            // failed.
            new KeengApi().getHotVideoList(currentPage, numPerPage, this::onHotResponse, this::onHotError);
        } else {
            new KeengApi().getNewVideoList(currentPage, numPerPage, this::onNewResponse, this::onNewError);
        }
    }

    ///////////////////////////////////////////////////////////////////
    // SET OnRESPONSE LISTENER
    private void onHotResponse(RestAllModel response) {
        addResults(response.getData());
    }

    private void onHotError(VolleyError error) {
        // Logs the whole VolleyError through logErrorResponse, not only its message as the song
        // and album lists do.
        KeengLogger.logErrorResponse(TAG, error);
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
        KeengLogger.logErrorResponse(TAG, error);
        // Same single retry as onHotError, but for the new video list.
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
        // Lays the list out as a two-column grid spaced by spacing_normal, where the song and
        // album lists use setupRecycler.
        setupGridRecycler(listAdapter, 2, R.dimen.spacing_normal, true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        listAdapter.setRecyclerView(recyclerView, this);
        // Runs last because addResults calls listAdapter.finishLoading on every result.
        loadData(true);

    }

    ///////////////////////////////////////////////////////////////////////////
    /// fragment lifecycle
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) return null;

        /// hide toolbar
        toolbarLayout = view.findViewById(R.id.layout_toolbar);
        toolbarLayout.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) listType = getArguments().getInt("type");
        // Posted on the field Handler so onDestroyView can cancel it if the view goes away within
        // the 300 ms.
        setupHandler.postDelayed(this::initAdapter, 300);
        hotListener = ApplicationController.getInstance().getInjectedBusiness();
        if (hotListener != null) hotListener.addListener(this);
    }

    @Override
    public void onDetach() {
        // Cancels both video requests whatever listType is, then resets the loading flag and
        // indicators.
        KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getListVideoHot");
        KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getListVideoNewV4");
        isLoading = false;
        hideRefresh();
        hideLoadMore();
        hideLoading();
        if (listAdapter != null) listAdapter.finishLoading();
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Removes an initAdapter call that has not run yet, so it cannot build the grid on a
        // destroyed view.
        setupHandler.removeCallbacksAndMessages(null);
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
        // Starts again from page 1 and turns load-more back on, without the full loading view.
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
    /// play video
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onItemClick(View view, int position) {
        // click tren adapter
        if (baseActivity == null) return;
        if (listAdapter == null) return;

        AllModel allModel = listAdapter.getModel(position);
        if (allModel == null) {
            return;
        }
        // Sets source 23 on the adapter's own model before playback, so that item keeps this
        // source afterwards.
        allModel.setSource(23);
        baseActivity.playVideo(allModel);

    }

    ///////////////////////////////////////////////////////////////////////////
    /// public
    ///////////////////////////////////////////////////////////////////////////

    public static VideoHotListFragment newInstance(Bundle args) {
        VideoHotListFragment fragment = new VideoHotListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    ///////////////////////////////////////////////////////////////////////////
    /// abstract layout
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_hot;
    }

    ///////////////////////////////////////////////////////////////////////////
    /// fragment name
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public String getName() {
        return "ChildVideoHotFragment";
    }

}
