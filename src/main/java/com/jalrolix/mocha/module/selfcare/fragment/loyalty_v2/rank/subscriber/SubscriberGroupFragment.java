/*
 * Screen that lists the subscribers in a group for the account id passed in the "vtAccountId"
 * argument. onCreateView binds the views, then setupRecycler reads the argument, resets the item
 * list, hands that list to a SubscriberAdapter and starts loadData. setupListeners then wires the
 * back button. loadData calls LoyaltyApi and parses the reply with Gson into a
 * PackageListResponse. On code 200 it appends the data to the list the adapter already holds and
 * hides loadingView; otherwise it shows loadingView. bindViews must run before setupRecycler,
 * because the request callbacks use loadingView and the recycler setup needs recyclerView.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.rank.subscriber;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.game.iq.http.HttpCallback;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.selfcare.loyalty.LoyaltyApi;
import com.jalrolix.mocha.module.selfcare.response.PackageListResponse;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;

import java.util.ArrayList;

public class SubscriberGroupFragment extends BaseSelfCareFragment {

    private AppCompatImageView backButton;
    private RecyclerView recyclerView;
    private RelativeLayout loadingView;
    private SubscriberAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Shared by reference with the adapter through setItems, so it must be changed in place and
     * never reassigned after setup.
     */
    private ArrayList<Object> items;
    /**
     * Starts empty; setupRecycler replaces it with the argument, which becomes null if the bundle
     * has no such key.
     */
    private String accountId = "";

    private void loadData() {
        // The dialog opened here is closed in onCompleted.
        activity.showLoadingDialogRes("", R.string.loading);
        LoyaltyApi api = new LoyaltyApi(applicationController);
        api.getListSubcriberGroup(new HttpCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                activity.dismissLoadingDialog();
            }

            @Override
            public void onFailure(String messageError) {
                super.onFailure(messageError);
                // On failure loadingView is made visible, and it stays up as the placeholder
                // instead of the list.
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String content) throws Exception {
                Logger.info(tag, "data: " + content);
                PackageListResponse data = applicationController.getGson().fromJson(content, PackageListResponse.class);
                // These two steps keep getCode from being called on a null parse result; any code
                // other than 200 leaves the list untouched.
                boolean b = data != null;
                b = b && data.getCode() == 200;

                if (b) {
                    loadingView.setVisibility(View.GONE);
                    // Appends rather than replaces; duplicates are avoided only because
                    // setupRecycler clears the list before each load.
                    items.addAll(data.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        }, accountId);
    }

    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        backButton = view.findViewById(R.id.iv_back);
        loadingView = view.findViewById(R.id.loadingView);
    }

    private void setupRecycler() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getString("vtAccountId");
        }

        // The list survives a view rebuild on the same fragment instance, so it is cleared here to
        // stop a second load from stacking rows on the first.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        adapter = new SubscriberAdapter(activity);
        adapter.setItems(items);

        layoutManager = new CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        // The layout manager is passed to the shared prefetch setup together with the adapter,
        // instead of being set on the recycler directly.
        BaseRecyclerAdapter.setupPrefetch(activity, recyclerView, layoutManager, adapter, true, 3);

        loadData();
    }

    public static SubscriberGroupFragment newInstance(Bundle data) {
        SubscriberGroupFragment fragment = new SubscriberGroupFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class supplies the root view, and bindViews looks up its children by id.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view);
        setupRecycler();
        setupListeners();
        return view;
    }

    @Override
    public String getScreenName() {
        return getClass().getName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_subscriber_in_group;
    }
}
