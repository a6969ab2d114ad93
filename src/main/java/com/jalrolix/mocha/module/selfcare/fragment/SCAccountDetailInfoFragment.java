/*
 * Shows the subscriber's accounts, services in use and packages in one list, pulled from three
 * requests started together in loadData. All three write into one SCAccountDetail, and each
 * success pushes it to the adapter, so the list fills in as replies arrive in any order. Only the
 * accounts request drives the loading view states: loading, no result, empty, or sign-in error on
 * 401/403. The two other requests ignore failures. Pull-to-refresh reloads without the full-screen
 * loader, a selected package opens the register screen, and "buy more" posts addDayToAccount and
 * shows the result in a toast.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.adapter.AccountDetailAdapter;
import com.jalrolix.mocha.module.selfcare.event.PackageListener;
import com.jalrolix.mocha.module.selfcare.holder.AccountInfoHolder;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.model.SCAccountDetail;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCAccountData;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCRecommentPackage;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;

import org.json.JSONException;
import org.json.JSONObject;

public class SCAccountDetailInfoFragment extends BaseFragment2 implements PackageListener,
        SwipeRefreshLayout.OnRefreshListener, AccountInfoHolder.BuyMoreListener {

    private LoadingViewSC loadingView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AccountDetailAdapter adapter;

    private SCAccountDetail accountDetail;

    /**
     * refreshLayout may be absent from the layout, so swipe setup is optional. Tapping the loading
     * error view reloads data. The retry button instead asks the activity for login, which pairs
     * with the sign-in error state shown on 401/403.
     */
    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh);
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.sc_primary));
            refreshLayout.setOnRefreshListener(this);
        }
        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setLoadingErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        loadingView.setBtnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.requireLogin();
            }
        });

        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new AccountDetailAdapter(activity, this);
        adapter.setListener(this);
        // The layout manager and list flags are applied only while the list has no item
        // decorations. In every case the adapter is then attached.
        if (recyclerView.getItemDecorationCount() <= 0) {
            layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * A fresh SCAccountDetail is created on every load, so data from an earlier load is dropped
     * and each reply fills only its own part. When refreshing is set, the swipe indicator already
     * shows progress, so the full-screen loader is skipped.
     */
    private void loadData()
    {

        if (!refreshing) {
            loadingView.showLoading();
        }
        accountDetail = new SCAccountDetail();
        SelfCareRestService selfCareRestService = new SelfCareRestService(activity);
        selfCareRestService.getAccountsDetail(new Response.Listener<RestSCAccountData>() {

            @Override
            public void onResponse(RestSCAccountData response) {
                // The refresh indicator is stopped on every path, success or failure, before the
                // view state is chosen.
                stopRefresh();
                if (response != null) {
                    // Non-null data hides the loader. An empty list then shows no result, and a
                    // non-empty list replaces the account data. Null data is judged by the reply's
                    // status: 401 or 403 means the token expired and shows the sign-in error, and
                    // anything else shows empty.
                    if (response.getData() != null) {
                        loadingView.hide();
                        if (response.getData().size() > 0) {
                            accountDetail.getAccountDataInfo().clear();
                            accountDetail.setAccountDataInfo(response.getData());
                            adapter.setAccountDetail(accountDetail);
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            loadingView.showNoResult();
                        }
                    }
                    else
                    {
                        if(response.getStatus() == 401 ||
                                response.getStatus() == 403) {
                            loadingView.showSignInError(activity.getString(R.string.sc_token_expire));
                        }
                        else
                        {
                            loadingView.showEmpty();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopRefresh();
                // A transport error with an HTTP response is split the same way by status code, so
                // 401 or 403 leads to the sign-in error. No response at all, such as no
                // connection, shows the empty state.
                if (error != null && error.networkResponse != null)
                {
                    int code = error.networkResponse.statusCode;
                    if (code == 401 ||
                            code == 403) {
                        loadingView.showSignInError(activity.getString(R.string.sc_token_expire));
                    }
                    else
                    {
                        loadingView.showEmpty();
                    }
                }
                else
                    loadingView.showEmpty();
            }
        });

        // Only the first group's data is used for the services list, and further groups are
        // ignored. A failure leaves the list empty and the loading view untouched.
        selfCareRestService.getCurrentUsedServicesAlt(new Response.Listener<RestSCRecommentPackage>() {
            @Override
            public void onResponse(RestSCRecommentPackage response) {
                if (response != null) {
                    if (response.getData() != null && response.getData().getData() != null && response.getData().getData().size() > 0) {
                        accountDetail.getSevicesList().clear();
                        accountDetail.setSevicesList(response.getData().getData().get(0).getData());
                        adapter.setAccountDetail(accountDetail);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Packages follow the same pattern as services: only the first group is taken, and errors
        // are ignored without changing the view state.
        selfCareRestService.getCurrentUsedServices(new Response.Listener<RestSCRecommentPackage>() {
            @Override
            public void onResponse(RestSCRecommentPackage response) {
                if (response != null) {
                    if (response.getData() != null && response.getData().getData() != null && response.getData().getData().size() > 0) {
                        accountDetail.getPackageList().clear();
                        accountDetail.setPackageList(response.getData().getData().get(0).getData());
                        adapter.setAccountDetail(accountDetail);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    public static SCAccountDetailInfoFragment newInstance() {
        return new SCAccountDetailInfoFragment();
    }

    /**
     * Marks the package as registered and passes it under "DATA" with source 1. The host activity
     * must be a TabSelfCareActivity, or the cast throws.
     */
    @Override
    public void onPackageSelected(SCPackage scPackage) {
        scPackage.setRegister(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", scPackage);
        bundle.putInt("KEY_FROM_SOURCE", 1);
        ((TabSelfCareActivity) activity).showFragmentType5(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        bindViews(view);
        loadData();

        return view;
    }

    @Override
    public String getTagName() {
        return "SCAccountDetailInfoFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_account_info;
    }

    /**
     * Setting refreshing before loadData makes that load skip the full-screen loader.
     */
    @Override
    public void onRefresh() {
        refreshing = true;
        loadData();
    }

    /**
     * The dialog is dismissed after the parse in the success path, so it also closes when the JSON
     * fails to parse. That case only prints the stack trace and shows no toast. Otherwise the
     * message comes from mess, with a fallback per errorCode. For example, {"errorCode":2} with no
     * mess shows request_send_error, and errorCode 0 falls back to sc_clear_refill_success.
     */
    @Override
    public void onBuyMoreClick()
    {
        activity.showLoadingDialog("", activity.getString(R.string.loading));
        SelfCareRestService selfCareRestService = new SelfCareRestService(activity);
        selfCareRestService.addDayToAccount(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.optInt("errorCode");
                    String mess = jsonObject.optString("mess");
                    if (errorCode == 0) {
                        if (TextUtils.isEmpty(mess))
                            mess = activity.getString(R.string.sc_clear_refill_success);
                    }
                    else
                    {
                        if (TextUtils.isEmpty(mess))
                            mess = activity.getString(R.string.request_send_error);
                    }
                    ToastUtils.showToastMessage(activity, mess);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                activity.dismissLoadingDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(activity, R.string.request_send_error);
                activity.dismissLoadingDialog();
            }
        });
    }
}
