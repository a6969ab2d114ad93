/*
 * Shows groups of data packages fetched through CommonApi and lets the user act on a package by
 * opening a link, composing an SMS or calling sendFakeMo. onCreate binds the views, sets the
 * title, builds the adapter over dataList and then calls loadData. loadData refills that same list
 * in place and switches the screen between the loading, empty, error and content views. A purchase
 * goes through buyPackage, either straight from a package click or from the confirm dialog, and a
 * reply with code 200 reloads the list.
 */
package com.jalrolix.mocha.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api.callback.CommonApi;
import api.callback.ResultCallback;
import app.game.iq.http.HttpCallback;
import app.home.model.PackagesResponse;
import app.util.Logger;
import app.util.ListUtils;

import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.DataPackagesAdapter;
import com.jalrolix.mocha.adapter.RecyclerHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.holder.DataPackageDetailHolder;
import com.jalrolix.mocha.module.spoint.network.response.BuyPackageResponse;

import java.util.ArrayList;

import org.json.JSONException;

public class ListDataPackagesActivity extends BaseSlidingFragmentActivity implements DataPackageDetailHolder.OnPackageClickListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_progress)
    View progressEmpty;
    @BindView(R.id.empty_text)
    TextView tvEmpty;
    @BindView(R.id.empty_retry_text1)
    TextView tvEmptyRetry1;
    @BindView(R.id.empty_retry_text2)
    TextView tvEmptyRetry2;
    @BindView(R.id.empty_retry_button)
    ImageView btnEmptyRetry;
    @BindView(R.id.empty_layout)
    View viewEmpty;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Holds the package groups that survive filtering in loadData; it is the same list object
     * passed to the adapter in initAdapter.
     */
    private ArrayList<Object> dataList;
    private DataPackagesAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_data_packages);

        ButterKnife.bind(this);
        // The title comes from the config key first, and a null or empty value falls back to the
        // string resource.
        String title = ApplicationController.getInstance().getConfigBusiness().getContent("function.data.packages.title");
        if (TextUtils.isEmpty(title))
            title = getString(R.string.title_list_data_packages);
        tvTitle.setText(title);
        // The adapter is created before loadData, whose callback only updates the adapter when it
        // is non-null.
        initAdapter();
        loadData();
    }

    private void initAdapter() {
        // On the first call from onCreate dataList is still null, so the list is created here
        // before it goes to the adapter.
        if (dataList == null)
            dataList = new ArrayList<>();

        adapter = new DataPackagesAdapter(this, dataList, this);
        RecyclerHelper.setupRecyclerView(this, recyclerView, null, adapter, false);
    }

    private void loadData() {
        showLoadingView();
        CommonApi.getInstance().loadInfo(new ResultCallback<ArrayList<PackagesResponse.PackageList>>() {
            @Override
            public void onResult(String str, ArrayList<PackagesResponse.PackageList> res) throws JSONException {
                // Clearing instead of assigning a new list keeps the list the adapter was given,
                // and stops a reload (retry or after a code-200 purchase) from appending duplicate
                // rows.
                if (dataList == null) {
                    dataList = new ArrayList<>();
                } else dataList.clear();
                try {
                    if (ListUtils.notEmpty(res)) {
                        // Drop null groups and groups without packages
                        for (int i = res.size() - 1; i >= 0; i--) {
                            if (res.get(i) == null || ListUtils.isEmpty(res.get(i).getPackages())) {
                                res.remove(i);
                            }
                        }
                        dataList.addAll(res);
                    }
                } catch (Exception ex) {
                    Logger.error("ListDataPackagesActivity", ex);
                }
                if (adapter != null) {
                    // The str argument from the callback becomes the adapter's description.
                    adapter.setDescription(str);
                    adapter.notifyDataSetChanged();
                }
                // When every group was filtered out (for example all had empty package lists), the
                // no-data view is shown instead of the error view.
                if (ListUtils.isEmpty(dataList)) {
                    showEmptyView();
                } else {
                    showContentView();
                }
            }

            @Override
            public void onError(String s) {
                // Rows from an earlier successful load stay visible on error, so the error view
                // with its retry button only appears when nothing is loaded.
                if (ListUtils.isEmpty(dataList)) {
                    showErrorView();
                } else {
                    showContentView();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void buyPackage(String transTypeId, String param, String message) {
        // The waiting dialog is hidden in both callbacks: in onSuccess after parsing, and in
        // onFailure.
        showLoadingDialog(null, R.string.waiting);
        CommonApi.getInstance().sendFakeMo(new HttpCallback() {
            @Override
            public void onSuccess(String result) throws Exception {
                // A null parse result returns after hiding the dialog, with no message shown.
                BuyPackageResponse resultMsg = new Gson().fromJson(result, BuyPackageResponse.class);
                hideLoadingDialog();
                if (resultMsg == null) return;

                // Code 200 shows desc and reloads. Code 201 composes an SMS from getList() when
                // present, and otherwise shows desc as an error. Any other code shows desc as an
                // error.
                if (resultMsg.getCode() == 200) {
                    showSuccessToast(resultMsg.getDesc());
                    loadData();
                } else if (resultMsg.getCode() == 201) {
                    if (resultMsg.getList() != null) {
                        NavigationHelper.sendSms(ListDataPackagesActivity.this, resultMsg.getList().getSmsCodes(), resultMsg.getList().getSmsCommand());
                    } else showErrorToast(resultMsg.getDesc());
                } else {
                    showErrorToast(resultMsg.getDesc());
                }

            }

            @Override
            public void onFailure(String result) {
                super.onFailure(result);
                hideLoadingDialog();
                // A failure shows a fixed resource message and not the server's text.
                showToastResource(R.string.e601_error_but_undefined);
            }
        }, transTypeId, param, message);
    }

    /**
     * cmd is the "cmd" query parameter from the package URL and message is the package id. The
     * first shortcut buys with "deeplink" and cmd, the second buys with "spoint_pm" just like a
     * type 3 click, and btnLeft only dismisses.
     */
    private void showBuyPackageDialog(String cmd, String message) {
        Dialog dialog = new Dialog(this, R.style.DialogFullscreen);
        dialog.setContentView(R.layout.dialog_buy_package);
        AppCompatTextView tvTitle = dialog.findViewById(R.id.txtTitle);
        AppCompatTextView tvContent = dialog.findViewById(R.id.tvMessage);
        Button btnOk = dialog.findViewById(R.id.btnLeft);
        TextView tvShortcut1 = (AppCompatTextView) dialog.findViewById(R.id.tvShortCut1);
        TextView tvShortcut2 = (AppCompatTextView) dialog.findViewById(R.id.tvShortCut2);
        tvShortcut1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyPackage("deeplink", cmd, message);
                dialog.dismiss();
            }
        });
        tvShortcut2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyPackage("", "spoint_pm", message);
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Back presses and outside taps can't close the dialog, so it closes only through one of
        // its three views.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    private void showEmptyView() {
        if (recyclerView != null) recyclerView.setVisibility(View.GONE);
        if (viewEmpty != null) viewEmpty.setVisibility(View.VISIBLE);
        if (tvEmpty != null) {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.no_data);
        }
        if (progressEmpty != null) progressEmpty.setVisibility(View.GONE);
        if (tvEmptyRetry1 != null) tvEmptyRetry1.setVisibility(View.GONE);
        if (tvEmptyRetry2 != null) tvEmptyRetry2.setVisibility(View.GONE);
        if (btnEmptyRetry != null) btnEmptyRetry.setVisibility(View.GONE);
    }

    private void showErrorView() {
        if (recyclerView != null) recyclerView.setVisibility(View.GONE);

        if (viewEmpty != null) viewEmpty.setVisibility(View.VISIBLE);
        if (btnEmptyRetry != null) btnEmptyRetry.setVisibility(View.VISIBLE);
        if (progressEmpty != null) progressEmpty.setVisibility(View.GONE);
        if (tvEmpty != null) tvEmpty.setVisibility(View.GONE);
        // Connectivity picks the retry text: the first text when connected, the second when
        // offline. The retry button shows in both cases.
        if (NetworkUtils.isConnected(this)) {
            if (tvEmptyRetry1 != null) tvEmptyRetry1.setVisibility(View.VISIBLE);
            if (tvEmptyRetry2 != null) tvEmptyRetry2.setVisibility(View.GONE);
        } else {
            if (tvEmptyRetry1 != null) tvEmptyRetry1.setVisibility(View.GONE);
            if (tvEmptyRetry2 != null) tvEmptyRetry2.setVisibility(View.VISIBLE);
        }
    }

    private void showContentView() {
        if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
        if (viewEmpty != null) viewEmpty.setVisibility(View.GONE);
        if (progressEmpty != null) progressEmpty.setVisibility(View.GONE);
        if (tvEmpty != null) tvEmpty.setVisibility(View.GONE);
        if (tvEmptyRetry1 != null) tvEmptyRetry1.setVisibility(View.GONE);
        if (tvEmptyRetry2 != null) tvEmptyRetry2.setVisibility(View.GONE);
        if (btnEmptyRetry != null) btnEmptyRetry.setVisibility(View.GONE);
    }

    /**
     * Unlike the other state views, this one leaves the recycler view's visibility unchanged.
     */
    private void showLoadingView() {
        if (viewEmpty != null) viewEmpty.setVisibility(View.VISIBLE);
        if (progressEmpty != null) progressEmpty.setVisibility(View.VISIBLE);
        if (tvEmpty != null) tvEmpty.setVisibility(View.GONE);
        if (tvEmptyRetry1 != null) tvEmptyRetry1.setVisibility(View.GONE);
        if (tvEmptyRetry2 != null) tvEmptyRetry2.setVisibility(View.GONE);
        if (btnEmptyRetry != null) btnEmptyRetry.setVisibility(View.GONE);
    }

    @Override
    public void onPackageClick(PackagesResponse.PackageInfo service) {
        // Dispatches by type: 1 opens the URL through DeeplinkHandler, 2 composes an SMS, 3 buys
        // directly with the id as message, 4 opens the confirm dialog, and any other type is only
        // logged.
        if (service.getType() == 1) {
            DeeplinkHandler.getInstance().openUrl(this, service.getUrl());
        } else if (service.getType() == 2) {
            NavigationHelper.sendSms(this,
                    service.getSmsCodes(),
                    service.getSmsCommand());
        } else if (service.getType() == 3) {
            // Appending "" turns the numeric id into a string, for example 15 becomes "15".
            buyPackage("", "spoint_pm", service.getId() + "");
        } else if (service.getType() == 4) {
            showBuyPackageDialog(Uri.parse(service.getUrl()).getQueryParameter("cmd"), service.getId() + "");
        } else {
            Logger.debug("DataPackagesInfoHolder", "type " + service.getType() + " chua duoc dinh nghia");
        }
    }

    @OnClick(R.id.button_back)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.empty_retry_button)
    public void onRestryClick() {
        // Retry reruns the whole load, including showing the loading view first.
        loadData();
    }

}
