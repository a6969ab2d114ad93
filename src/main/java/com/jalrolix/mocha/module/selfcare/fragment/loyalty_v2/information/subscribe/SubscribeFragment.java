/*
 * Shows, as a vertical list, the subscribed package names from an SCLoyaltyInfo passed in the
 * fragment arguments under the key "info". onCreateView lets the base class inflate the layout,
 * and bindViews then looks up the list and loading views. After that, setupList fills the items
 * list and hands it to a SubscribeAdapter. loadingView is made visible only when the info is
 * present but has no packages, and hidden when it has some.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.information.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;
import com.jalrolix.mocha.module.selfcare.model.SCLoyaltyInfo;

import java.util.ArrayList;

public class SubscribeFragment extends BaseSelfCareFragment {
    private RecyclerView recyclerView;
    private SubscribeAdapter adapter;
    private LinearLayoutManager layoutManager;

    private ArrayList<String> items;
    private SCLoyaltyInfo info;
    private RelativeLayout loadingView;

    /**
     * Callers put a serializable SCLoyaltyInfo under "info" in args so setupList can read it
     * later.
     */
    public static SubscribeFragment newInstance(Bundle args) {
        SubscribeFragment fragment = new SubscribeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_info_subscribe;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // bindViews must run before setupList, because setupList writes to loadingView and passes
        // recyclerView on.
        bindViews(view);
        setupList();
        return view;
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        loadingView = view.findViewById(R.id.loadingView);
    }

    private void setupList() {
        // When the view is created again, the existing list is reused and cleared so the packages
        // are not added twice.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        adapter = new SubscribeAdapter(activity);

        // With no arguments or no "info" entry, the list stays empty and loadingView keeps
        // whatever visibility the layout gives it.
        if (getArguments() != null) {
            info = ((SCLoyaltyInfo) getArguments().getSerializable("info"));
            if (info != null) {
                // getSubcribePackage is read without a null check, so a non-null info must carry a
                // non-null package list.
                if (info.getSubcribePackage().size() > 0) {
                    loadingView.setVisibility(View.GONE);
                    items.addAll(info.getSubcribePackage());
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        }

        adapter.setItems(items);
        layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        // The cast holds because layoutManager was created as a CustomLinearLayoutManager on the
        // line above.
        BaseRecyclerAdapter.setupPrefetch(activity, recyclerView, (CustomLinearLayoutManager) layoutManager, adapter, true, 3);
    }

    @Override
    public String getScreenName() {
        // Reports the fully qualified class name as the screen name.
        return getClass().getName();
    }
}
