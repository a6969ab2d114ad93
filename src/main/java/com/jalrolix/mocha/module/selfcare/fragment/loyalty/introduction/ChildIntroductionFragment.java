/*
 * Shows one loyalty introduction tab as a vertical list filled from LoyaltyApi. The tab key
 * arrives through newInstance, both as an argument and through setType. onCreateView rereads the
 * key from the arguments and builds the recycler before onActivityCreated starts the load, so the
 * list and adapter exist when the response arrives. On success the sub-tab entries are appended to
 * the shared items list, and a banner entry is put at the top when the response carries a banner.
 * Holders report expand toggles back through onItemChanged, which redraws the list.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty.introduction;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;
import com.jalrolix.mocha.module.selfcare.loyalty.LoyaltyApi;
import com.jalrolix.mocha.module.selfcare.model.SCSubTabLoyalty;
import com.jalrolix.mocha.module.selfcare.response.LoyaltyIntroResponse;
import app.game.iq.http.HttpCallback;

import java.util.ArrayList;

public class ChildIntroductionFragment extends BaseSelfCareFragment implements LoyaltyItemListener {

    private RecyclerView recyclerView;

    private LoyaltyItemAdapter adapter;
    private ArrayList<Object> items;


    private LinearLayoutManager layoutManager;
    /**
     * Used as the tab key when neither the arguments nor setType supply one.
     */
    private String type = "1";


    public ChildIntroductionFragment() {
        // Required empty public constructor
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);

        // Keeps the same list object across view re-creation but empties it, so the load that
        // follows in onActivityCreated starts from an empty list.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        adapter = new LoyaltyItemAdapter(activity);
        adapter.setListener(this);
        adapter.setItems(items);

        layoutManager = new CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false);

        // The cast holds because layoutManager was just built as a CustomLinearLayoutManager.
        BaseRecyclerAdapter.setupPrefetch(activity, recyclerView, (CustomLinearLayoutManager) layoutManager, adapter, true, 3);
    }

    private void loadData() {
        // The dialog is hidden only in onCompleted; onFailure adds nothing beyond the base
        // callback.
        activity.showLoadingDialog("", R.string.loading);
        LoyaltyApi api = new LoyaltyApi(applicationController);
        api.getIntroduction(new HttpCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                activity.hideLoadingDialog();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }

            @Override
            public void onSuccess(String msg) throws Exception {
                // A null response or null data leaves the list and adapter unchanged.
                LoyaltyIntroResponse loyaltyIntroResponse = applicationController.getGson().fromJson(msg, LoyaltyIntroResponse.class);
                if (loyaltyIntroResponse != null && loyaltyIntroResponse.getData() != null) {

                    // Entries of tab "2" get arrow set to true, so LoyaltyItemHolder hides their
                    // arrow and divider and always shows the description. Entries of other tabs
                    // keep the arrow flag as parsed.
                    if (type.equals("2")) {
                        for (SCSubTabLoyalty e : loyaltyIntroResponse.getData().getListSubTab()) {
                            e.setArrow(true);
                            items.add(e);
                        }
                    } else {
                        items.addAll(loyaltyIntroResponse.getData().getListSubTab());
                    }

                    // The banner gets type 1, which the adapter maps to LoyaltyBannerHolder. It is
                    // inserted at index 0 after the sub-tabs are added, so it shows first. For
                    // example, three sub-tabs plus a banner give four items with the banner at
                    // position 0.
                    if (!TextUtils.isEmpty(loyaltyIntroResponse.getData().getBanner())) {
                        SCSubTabLoyalty bannerObject = new SCSubTabLoyalty();
                        bannerObject.setBanner(loyaltyIntroResponse.getData().getBanner());
                        bannerObject.setDescription(loyaltyIntroResponse.getData().getDescription());
                        bannerObject.setType(1);
                        items.add(0, bannerObject);
                    }

                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }, type);
    }

    /**
     * The key is stored both ways: the field works before the view exists, and the argument
     * restores it when the system re-creates the fragment.
     */
    public static ChildIntroductionFragment newInstance(String type) {
        ChildIntroductionFragment fragment = new ChildIntroductionFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        fragment.setType(type);
        return fragment;
    }

    public void setType(String type) {
        this.type = type;
    }

    private void setupListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_child_introduction;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
        setupListeners();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the current field value if the arguments lack the "type" key.
        if (getArguments() != null) type = getArguments().getString("type", type);
        initRecyclerView(view);
        return view;
    }

    @Override
    public void onItemChanged(Object item, int position) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemReplaced(Object item, int position) {

    }

    @Override
    public String getScreenName() {
        return getClass().getName();
    }
}
