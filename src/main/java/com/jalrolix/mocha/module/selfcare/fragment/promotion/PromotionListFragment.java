/*
 * Lists promotion sections fetched from the loyalty API and forwards gift taps to the hosting
 * activity. onCreateView finds the views, builds the adapter over the gifts list and starts the
 * first load. A pull-to-refresh calls the same load. Each successful load refills gifts and calls
 * notifyDataSetChanged on the adapter. Gift taps put the model under "DATA", plus "index" in one
 * variant, and open a screen through TabSelfCareActivity.
 */
package com.jalrolix.mocha.module.selfcare.fragment.promotion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;
import com.jalrolix.mocha.module.selfcare.loyalty.LumitelLoyaltyApi;
import com.jalrolix.mocha.module.selfcare.model.SCGiftModel;
import com.jalrolix.mocha.module.selfcare.model.SCTabLumitelModel;
import com.jalrolix.mocha.module.selfcare.response.LumitelTabResponse;

import java.util.ArrayList;

import app.game.iq.http.HttpCallback;

public class PromotionListFragment extends BaseSelfCareFragment implements PromotionListener, SwipeRefreshLayout.OnRefreshListener {

    private AppCompatImageView backButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PromotionListAdapter adapter;
    /**
     * The list given to the adapter through setItems; loadGifts edits it in place instead of
     * replacing it.
     */
    private ArrayList<SCTabLumitelModel> gifts;

    /**
     * Both the first load and every refresh come here. Results replace the contents of gifts and
     * the list is redrawn.
     */
    private void loadGifts() {
        // onCompleted both dismisses this dialog and stops the refresh indicator, so the first
        // load and a pull-to-refresh finish the same way. onFailure adds nothing beyond super.
        activity.showLoadingDialogRes("", R.string.loading);
        final LumitelLoyaltyApi api = new LumitelLoyaltyApi(applicationController);
        api.getLumitelPromotion( new HttpCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                activity.dismissLoadingDialog();
                hideRefresh();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                Logger.log(logTag, "Data: " + response);
                // Parsed with the application's shared Gson instance into LumitelTabResponse,
                // whose data list becomes the new content of gifts.
                LumitelTabResponse data = applicationController.getGson().fromJson(response, LumitelTabResponse.class);
                gifts.clear();
                gifts.addAll(data.getData());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void bindEvents() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.iv_back);
        recyclerView = view.findViewById(R.id.recycler_view);
        // This fragment registers itself as the refresh listener, so a pull reaches onRefresh and
        // then loadGifts.
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * An existing gifts list is reused but emptied, so the list starts blank until the request
     * returns. The adapter is built before loadGifts runs, so the success callback finds it set.
     */
    private void setupRecyclerView() {
        if (gifts == null) {
            gifts = new ArrayList<>();
        } else {
            gifts.clear();
        }
        adapter = new PromotionListAdapter(activity);
        adapter.setItems(gifts);
        adapter.setListener(this);
        layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        // The cast holds because layoutManager was created as a CustomLinearLayoutManager on the
        // line above.
        BaseRecyclerAdapter.setupPrefetch(activity, recyclerView, (CustomLinearLayoutManager) layoutManager, adapter, true, 3);
        loadGifts();
    }

    public static PromotionListFragment newInstance(Bundle bundle) {
        PromotionListFragment fragment = new PromotionListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return getClass().getName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lumitel_promotion;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view);
        setupRecyclerView();
        bindEvents();
        return view;
    }

    @Override
    public void onItemChanged(int position) {

    }

    /**
     * Does nothing outside TabSelfCareActivity. The "DATA" key matches the one
     * PromotionDetailFragment reads its gift from.
     */
    @Override
    public void onGiftClicked(SCGiftModel model) {
        if (activity instanceof TabSelfCareActivity) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DATA", model);
            ((TabSelfCareActivity) activity).showFragmentType29(bundle);
        }
    }

    /**
     * Like onGiftClicked, but it also stores the row index under "index" and opens
     * showFragmentType23 instead.
     */
    @Override
    public void onGiftClickedAt(SCGiftModel model, int index) {
        if (activity instanceof TabSelfCareActivity) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DATA", model);
            bundle.putInt("index", index);
            ((TabSelfCareActivity) activity).showFragmentType23(bundle);
        }
    }

    @Override
    public void onRefresh() {
        loadGifts();
    }
}
