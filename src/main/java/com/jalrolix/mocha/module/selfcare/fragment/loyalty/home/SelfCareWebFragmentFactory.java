/*
 * Shows the loyalty home screen: a vertical list of sections fetched from the loyalty API, with a
 * loading view that handles error, empty and retry states. onCreateView binds views, builds the
 * adapter over a list and wires the listeners. onActivityCreated then creates the API client and
 * starts the first load, which matters because loadLoyaltyInfo uses that client. As the listener
 * for every home holder, the fragment turns clicks into self-care screen codes or a web page, and
 * while started it reloads on a sticky toggle event.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.game.iq.http.HttpCallback;
import app.util.ListUtils;
import app.util.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty.state.ToggleState;
import com.jalrolix.mocha.module.selfcare.model.SCGiftModel;
import com.jalrolix.mocha.module.selfcare.model.SCLoyaltyInfo;
import com.jalrolix.mocha.module.selfcare.loyalty.LumitelLoyaltyApi;
import com.jalrolix.mocha.module.selfcare.response.LoyaltyDataResponse;
import com.jalrolix.mocha.ui.LoadingView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SelfCareWebFragmentFactory extends BaseSelfCareFragment implements HomeListener, View.OnClickListener {

    private AppCompatImageView backButton;
    private AppCompatTextView tabNameView;

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private HomeAdapter homeAdapter;
    /**
     * The adapter holds this list too. setupRecyclerView passes it in, and a successful load
     * replaces this field with the parsed list and hands that list to the adapter.
     */
    private ArrayList<LoyaltyDataResponse> loyaltyItems;
    private LoadingView loadingView;
    private LumitelLoyaltyApi loyaltyService;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_loyalty_home;
    }

    /**
     * The blocking loading dialog is shown only when the host is a ModuleActivity, and it is
     * dismissed in onCompleted under the same check. Failures go to the in-layout loading view
     * instead.
     */
    private void loadLoyaltyInfo() {
        if (activity instanceof ModuleActivity) {
            activity.showLoadingDialogRes("", R.string.loading);
        }
        loyaltyService.getHome(new HttpCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                if (activity instanceof ModuleActivity) {
                    activity.dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                if (loadingView != null) loadingView.showLoadedError();
            }

            @Override
            public void onSuccess(String msg) throws Exception {
                Logger.log(tag, msg);

                JSONObject response = new JSONObject(msg);
                // optInt yields 0 when code is missing or not a number, so such a response ends in
                // the error branch.
                int code = response.optInt("code");

                // 200 with a non-empty list hides the loading view and shows the sections. 200
                // with an empty or null list shows the error state. 606 shows the empty state with
                // the loyalty title text. Any other code shows the error state.
                if (code == 200) {
                    String data = response.optString("data");

                    // optString gives an empty string for a missing data field, and Gson returns
                    // null for an empty string, so the null check below treats that case like an
                    // empty list.
                    ArrayList<LoyaltyDataResponse> items = new Gson().fromJson(data, new TypeToken<ArrayList<LoyaltyDataResponse>>() {
                    }.getType());
                    if (items != null && items.size() > 0) {
                        loyaltyItems = items;
                        if (loadingView != null) loadingView.setVisibility(View.GONE);
                        // The whole section set may differ from the last load, so every row is
                        // redrawn rather than only changed ones.
                        homeAdapter.setItems(loyaltyItems);
                        homeAdapter.notifyDataSetChanged();
                    } else {
                        if (loadingView != null) loadingView.showLoadedError();
                    }
                } else if (code == 606) {
                    if (loadingView != null) loadingView.showLoadedEmpty(activity.getString(R.string.sc_title_net_loyalty));
                } else if (loadingView != null) {
                    loadingView.showLoadedError();
                }
            }
        });
    }

    /**
     * Retry calls loadLoyaltyInfo directly, so it relies on loyaltyService, which is set in
     * onActivityCreated.
     */
    private void setupListeners() {
        backButton.setOnClickListener(this);

        loadingView.setOnClickRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLoyaltyInfo();
            }
        });
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        backButton = view.findViewById(R.id.iv_back);
        tabNameView = view.findViewById(R.id.tv_tab_name);
        loadingView = view.findViewById(R.id.loading_view_tab);
    }

    /**
     * Empties any list left from an earlier view so that a recreated view starts blank. The
     * adapter is rebuilt each time, with this fragment as its listener. The cast below holds
     * because the manager is created as a CustomLinearLayoutManager on the line just before it.
     */
    private void setupRecyclerView() {
        if (loyaltyItems == null) {
            loyaltyItems = new ArrayList<>();
        } else loyaltyItems.clear();

        homeAdapter = new HomeAdapter(activity);
        homeAdapter.setItems(loyaltyItems);
        homeAdapter.setListener(this);

        layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        BaseRecyclerAdapter.setupPrefetch(activity, recyclerView, (CustomLinearLayoutManager) layoutManager, homeAdapter, true, 3);
    }

    public static SelfCareWebFragmentFactory newInstance() {
        Bundle arguments = new Bundle();
        SelfCareWebFragmentFactory fragment = new SelfCareWebFragmentFactory();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The back arrow is visible only inside a ModuleActivity. In other hosts it is hidden, and
        // the tab title gets a left margin of the normal spacing dimension.
        if (activity instanceof ModuleActivity) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);

            ListUtils.setMargins(tabNameView, ListUtils.getDimensionPixelSize(R.dimen.v5_spacing_normal, getResources()), tabNameView.getTop(), tabNameView.getRight(), tabNameView.getBottom());
        }

        // The client is created only here, after onCreateView has bound the views, and the first
        // load starts right away.
        loyaltyService = new LumitelLoyaltyApi(applicationController);
        loadLoyaltyInfo();
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener, so every other id is ignored.
        switch (view.getId()) {
            case R.id.iv_back: {
                activity.onBackPressed();
                break;
            }
        }
    }

    /**
     * Replace events from holders are ignored on this screen.
     */
    @Override
    public void onItemReplaced(Object item, int newPosition) {
    }

    @Override
    public void onShopClick() {
        NavigationHelper.openSelfCareScreen(activity, 22, null);
    }

    @Override
    public void onGiftsClick() {
        NavigationHelper.openSelfCareScreen(activity, 24, null);
    }

    @Override
    public void onWebsiteClick() {
        DomainManager.openPaymentWebView(ApplicationController.getInstance(), activity, "https://telecom-portal.example/");
    }

    @Override
    public void onLoyaltyInfoClick(SCLoyaltyInfo info) {
        NavigationHelper.openSelfCareScreen(activity, 25, info);
    }

    /**
     * The position is compared against a screen code. For example, 30 opens screen 30, and any
     * other value, such as 5, opens screen 23, which is the same screen onGiftClickedAt opens.
     */
    @Override
    public void onItemChanged(int position) {
        if (position == 30) {
            NavigationHelper.openSelfCareScreen(activity, 30, null);
        } else {
            NavigationHelper.openSelfCareScreen(activity, 23, null);
        }
    }

    @Override
    public void onGiftClickedAt(SCGiftModel gift, int adapterPosition) {
        NavigationHelper.openSelfCareScreen(activity, 23, gift);
    }

    @Override
    public void onGiftClicked(SCGiftModel gift) {
        NavigationHelper.openSelfCareScreen(activity, 29, gift);
    }

    @Override
    public void onHistoryClick() {
        NavigationHelper.openSelfCareScreen(activity, 26, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        bindViews(view);
        setupRecyclerView();
        setupListeners();

        return view;
    }

    /**
     * Because the subscription is sticky, a ToggleState posted while the fragment was stopped is
     * delivered when onStart registers. Only an enabled toggle reloads, but the event is removed
     * in both cases, so it is not delivered again after the next start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ToggleState e) {
        if (e == null) return;

        if (e.isEnabled()) {
            loadLoyaltyInfo();
        }

        EventBus.getDefault().removeStickyEvent(e);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the unregister in onStop, so events arrive only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getFragmentTag() {
        return getClass().getName();
    }
}
