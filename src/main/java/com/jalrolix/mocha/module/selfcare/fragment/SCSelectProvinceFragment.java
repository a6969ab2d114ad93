/*
 * Shows a searchable, pull-to-refresh list of provinces, or of one province's districts, and hands
 * the picked entry back to a listener. initViews reads the SC_PROVINCE_ID argument once into
 * provinceId. Every later load uses that same field to choose between loadProvinces and
 * loadDistricts, whether it is the first load, a retry or a swipe refresh. Both loaders fetch
 * through provinceApi, parse the JSON reply with Gson and refill the shared provinces list that
 * feeds the adapter, while loadingView shows the loading, empty or no-result state. Selecting a
 * row notifies the listener and then calls the host activity's back handling.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.adapter.ProvinceAdapter;
import com.jalrolix.mocha.module.selfcare.loyalty.LumitelLoyaltyApi;
import com.jalrolix.mocha.module.selfcare.model.SCProvince;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCProvince;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;

import app.game.iq.http.HttpCallback;
import app.util.Logger;

import java.util.ArrayList;

public class SCSelectProvinceFragment extends BaseSelfCareFragment
        implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.btnBack)
    AppCompatImageView btnBack;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.layout_back)
    RelativeLayout layoutBack;
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.loading_view)
    LoadingViewSC loadingView;

    /**
     * One list instance is reused across loads. Each successful reply clears it and adds the new
     * items before it is handed to the adapter again.
     */
    private ArrayList<SCProvince> provinces = new ArrayList<>();
    Unbinder unbinder;
    private ProvinceAdapter provinceAdapter;
    private ProvinceSelectListener provinceListener;
    /**
     * An empty string means provinces mode, and any non-empty id switches the screen to that
     * province's districts. It starts empty and only initViews writes it.
     */
    private String provinceId = "";
    private LumitelLoyaltyApi provinceApi;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base class builds the view. provinceApi is created before initViews because
        // initViews starts the first load at once.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        provinceApi = new LumitelLoyaltyApi(applicationController);
        initViews(view);
        return view;
    }

    private void initViews(View rootView) {
        // Binding must come first, because every @BindView field used below is null until this
        // call returns.
        unbinder = ButterKnife.bind(this, rootView);

        // Init pull to refresh
        refreshLayout = rootView.findViewById(R.id.refresh);
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.sc_primary));
            refreshLayout.setOnRefreshListener(this);
        }

        loadingView.setLoadingErrorListener(view -> {
        });
        // Retry repeats whichever load the current mode needs, the same choice that initViews and
        // onRefresh make.
        loadingView.setBtnRetryListener(view -> {
            onRetry(view);
        });

        provinceAdapter = new ProvinceAdapter(activity);
        provinceAdapter.setOnProvinceSelectedListener(new ProvinceAdapter.OnProvinceSelectedListener() {
            @Override
            public void onProvinceSelected(SCProvince province) {
                // With no listener set, a tap does nothing and the screen stays open. With one,
                // the listener sees the choice before handleBackPress runs, and the cast throws
                // ClassCastException if the host is not a TabSelfCareActivity.
                if (provinceListener != null) {
                    provinceListener.onProvinceSelected(province);
                    ((TabSelfCareActivity) activity).handleBackPress();
                }
            }
        });
        recyclerView.setAdapter(provinceAdapter);

        Bundle bundle = getArguments();
        // A null bundle or a missing key keeps provinceId empty. A present key can still give
        // null, which the check below treats like empty.
        if (bundle != null && bundle.containsKey("SC_PROVINCE_ID")) {
            provinceId = bundle.getString("SC_PROVINCE_ID");
        }

        if (provinceId == null || provinceId.isEmpty()) {
            tvTitle.setText(getString(R.string.sc_choose_province_city));
            loadProvinces();
        } else {
            tvTitle.setText(getString(R.string.sc_choose_district));
            loadDistricts(provinceId);
        }

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after each edit on the whole text; for example, typing "ka"
                // filters twice, first by "k" and then by "ka".
                provinceAdapter.filter(s.toString());
            }
        });
    }

    private void onRetry(View view) {
        if (provinceId == null || provinceId.isEmpty()) {
            loadProvinces();
        } else {
            loadDistricts(provinceId);
        }
    }

    private void loadDistricts(String provinceId) {
        // During a swipe refresh the refresh layout's own spinner is already showing, so the full
        // loading view is skipped.
        if (!refreshing) {
            loadingView.showLoading();
        }
        provinceApi.getDistricts(provinceId, new HttpCallback() {
            @Override
            public void onFailure(String error) {
                // A failed request ends in the same empty state as a reply with no data, so the
                // screen looks the same for both.
                super.onFailure(error);
                hideRefresh();
                if (loadingView != null) {
                    loadingView.showEmpty();
                }
            }

            @Override
            public void onSuccess(String response) throws Exception {
                hideRefresh();
                // loadingView is null once onDestroy has unbound the views, so a reply that
                // arrives after that is dropped here without touching the list or the adapter.
                if (loadingView == null) {
                    return;
                }
                Logger.log(tag, "response: " + response);
                RestSCProvince restDataProvince = applicationController.getGson().fromJson(response,
                        RestSCProvince.class);
                // There are three outcomes: a null body or null data shows the empty state, an
                // empty array shows no-result, and a non-empty array replaces the list. For
                // example, a reply whose data holds 12 districts hides the loading view and leaves
                // provinces with exactly those 12.
                if (restDataProvince != null && restDataProvince.getData() != null) {
                    if (restDataProvince.getData().size() > 0) {
                        loadingView.hide();
                        provinces.clear();
                        provinces.addAll(restDataProvince.getData());
                        provinceAdapter.setProvinces(provinces);
                        provinceAdapter.notifyDataSetChanged();
                    } else {
                        loadingView.showNoResult();
                    }
                } else {
                    loadingView.showEmpty();
                }
            }
        });

    }

    private void loadProvinces() {
        if (!refreshing) {
            loadingView.showLoading();
        }
        // The outcomes match loadDistricts, but each view access is checked on its own. A reply
        // after unbinding still refills provinces and the adapter, and only the loadingView calls
        // are skipped.
        provinceApi.getProvinces(new HttpCallback() {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                hideRefresh();
                if (loadingView != null) {
                    loadingView.showEmpty();
                }
            }

            @Override
            public void onSuccess(String response) throws Exception {
                hideRefresh();
                Logger.log(tag, "response: " + response);
                RestSCProvince restDataProvince = applicationController.getGson().fromJson(response,
                        RestSCProvince.class);
                if (restDataProvince != null && restDataProvince.getData() != null) {
                    if (restDataProvince.getData().size() > 0) {
                        if (loadingView != null) {
                            loadingView.hide();
                        }
                        provinces.clear();
                        provinces.addAll(restDataProvince.getData());
                        if (provinceAdapter != null) {
                            provinceAdapter.setProvinces(provinces);
                            provinceAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (loadingView != null) {
                            loadingView.showNoResult();
                        }
                    }
                } else {
                    if (loadingView != null) {
                        loadingView.showEmpty();
                    }
                }
            }
        });
    }

    public void setProvinceListener(ProvinceSelectListener provinceListener) {
        this.provinceListener = provinceListener;
    }

    @OnClick({R.id.btnBack})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // This uses the activity's normal back handling, not the handleBackPress call made
                // after a selection.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_select_province;
    }

    @Override
    public void onDestroy() {
        // Unbinding nulls every bound field, and the null checks in the load callbacks rely on
        // that. Calling it a second time throws IllegalStateException.
        unbinder.unbind();
        super.onDestroy();

    }

    @Override
    public void onRefresh() {
        // The flag is set before loading so the loaders skip the full-screen loading view. The
        // branch below mirrors onRetry.
        refreshing = true;
        if (provinceId == null || provinceId.isEmpty()) {
            loadProvinces();
        } else {
            loadDistricts(provinceId);
        }
    }

    @Override
    public String getFragmentTag() {
        return "SCDataPackagesFragment";
    }

    /**
     * The screen that opens this one implements it to receive the tapped entry, which is a
     * province or a district depending on the mode.
     */
    public interface ProvinceSelectListener {
        void onProvinceSelected(SCProvince provinceSelected);
    }

}
