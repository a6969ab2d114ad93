/*
 * Shows the user's rank and account data as a typed list fetched with getAccountInformation. Views
 * are found in onCreateView, but the adapter is built, the request is sent and the back button is
 * wired in onActivityCreated. Row holders report back through RankListener. An account-info tap
 * opens showFragmentType27, picking an account passes its vtAccountId to showFragmentType31, and
 * onDataChanged redraws the whole list.
 */
package com.jalrolix.mocha.module.selfcare.fragment.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;
import com.jalrolix.mocha.module.selfcare.loyalty.LumitelLoyaltyApi;
import com.jalrolix.mocha.module.selfcare.model.SCTabRankModel;
import com.jalrolix.mocha.module.selfcare.response.RankTabResponse;

import java.util.ArrayList;

import app.game.iq.http.HttpCallback;

public class RankInfoFragment extends BaseSelfCareFragment implements RankListener {
    private AppCompatImageView backButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RankListAdapter adapter;
    private ArrayList<SCTabRankModel> items;

    /**
     * On success the response is parsed as RankTabResponse and its data is appended to items,
     * followed by a full redraw. setupRecyclerView empties items just before calling this, so
     * after one request the list holds that response. onFailure only calls super, and onCompleted
     * dismisses the loading dialog.
     */
    private void loadRankData() {
        activity.showLoadingDialogRes("", R.string.loading);
        final LumitelLoyaltyApi api = new LumitelLoyaltyApi(applicationController);
        api.getAccountInformation(new HttpCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                activity.dismissLoadingDialog();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                Logger.log(logTag, "Data: " + response);
                RankTabResponse data = applicationController.getGson().fromJson(response, RankTabResponse.class);
                items.addAll(data.getData());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.iv_back);
        recyclerView = view.findViewById(R.id.recycler_view);
    }

    /**
     * An existing items list is reused and cleared. The adapter and its listener are set before
     * loadRankData, so the success callback can call notifyDataSetChanged on it.
     */
    private void setupRecyclerView() {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        adapter = new RankListAdapter(activity);
        adapter.setItems(items);
        adapter.setListener(this);
        layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        BaseRecyclerAdapter.setupPrefetch(activity, recyclerView, (CustomLinearLayoutManager) layoutManager, adapter, true, 3);
        loadRankData();
    }

    /**
     * The arguments are always an empty Bundle, and nothing in this fragment reads them.
     */
    public static RankInfoFragment newInstance() {
        Bundle args = new Bundle();
        RankInfoFragment fragment = new RankInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return getClass().getName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank_info;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the views are found here; onActivityCreated relies on them being set before it
        // builds the list and wires the back button.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * Ignores both model and type and always redraws every row.
     */
    @Override
    public void onDataChanged(Object model, int type) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAccountInfoClicked() {
        if (activity instanceof TabSelfCareActivity) {
            ((TabSelfCareActivity) activity).showFragmentType27(null);
        }
    }

    /**
     * Does nothing outside TabSelfCareActivity; the account id travels under the key
     * "vtAccountId".
     */
    @Override
    public void onAccountSelected(String vtAccountId) {
        if (activity instanceof TabSelfCareActivity) {
            Bundle bundle = new Bundle();
            bundle.putString("vtAccountId", vtAccountId);
            ((TabSelfCareActivity) activity).showFragmentType31(bundle);
        }
    }

}
