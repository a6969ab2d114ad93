/*
 * Shows a user's AVNO account screen: the number, name, balance, an info list and a list of
 * packages that can be registered or cancelled. loadAvnoData opens a loading dialog and asks
 * AvnoHelper for the account info. The reply arrives in onAvnoInfo, which fills the views, or in
 * onError, and both close that dialog. Package taps reach onPackageAdded and onPackageRemoved
 * through the package adapter, lead to confirm dialogs and a register or cancel request, and end
 * in a reload. Views are bound with ButterKnife in onCreateView and released in onDestroyView;
 * between those two calls the fragment also reloads on every AvnoManagerEvent posted to the
 * default EventBus.
 */
package com.jalrolix.mocha.fragment.avno;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.listener.StatusListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.AVNOActivity;
import com.jalrolix.mocha.adapter.avno.AvnoPackageAdapter;
import com.jalrolix.mocha.adapter.avno.InfoListAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.avno.AvnoInfo;
import com.jalrolix.mocha.database.model.avno.PackageInfo;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog2;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is passed as the callback to getInfoAvno and as the listener of the package
 * adapter, so both the loaded data and the package taps come back to its methods.
 */
public class AVNOManagerFragmentNew extends Fragment implements AvnoHelper.AvnoInfoCallback, AvnoHelper.PackageListCallback {
    private static final String TAG = AVNOManagerFragmentNew.class.getSimpleName();

    @BindView(R.id.ivAvatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tvAvatarName)
    TextView tvAvatarName;
    @BindView(R.id.frameAvatar)
    FrameLayout frameAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvNumberAVNO)
    TextView tvNumberAVNO;
    @BindView(R.id.llInfoUser)
    LinearLayout llInfoUser;
    @BindView(R.id.tvAccountBalance)
    TextView tvAccountBalance;
    @BindView(R.id.rvInfoPackage)
    RecyclerView rvInfoPackage;
    @BindView(R.id.llInfoPackage)
    LinearLayout llInfoPackage;
    @BindView(R.id.rvPackage)
    RecyclerView rvPackage;
    @BindView(R.id.llPackage)
    LinearLayout llPackage;
    @BindView(R.id.rvPrice)
    RecyclerView rvPrice;
    @BindView(R.id.llPrice)
    LinearLayout llPrice;
    @BindView(R.id.view_parent)
    NestedScrollView viewParent;
    @BindView(R.id.tvActive)
    RoundTextView tvActive;
    @BindView(R.id.tvTopUp)
    RoundTextView tvTopUp;
    @BindView(R.id.viewDividerPlan)
    View viewDividerPlan;
    @BindView(R.id.viewDividerPayAs)
    View viewDividerPayAs;
    /**
     * Binding returned by ButterKnife.bind in onCreateView; onDestroyView calls unbind on it,
     * which sets the bound view fields back to null.
     */
    Unbinder unbinder;

    private ApplicationController appController;
    private Resources resources;
    private InfoListAdapter infoPackageAdapter;
    /**
     * Two instances of the same adapter class: packageAdapter gets this fragment as its listener
     * so taps reach the package dialogs, while priceAdapter gets null.
     */
    private AvnoPackageAdapter packageAdapter;
    private AvnoPackageAdapter priceAdapter;
    /**
     * Host activity, cast in onAttach; it owns the toolbar and the loading and message dialogs
     * that every callback here uses.
     */
    private AVNOActivity activity;

    /**
     * Installs the ab_detail layout as the toolbar's custom view, then looks up its controls under
     * the toolbar view. The back button goes to the activity's back handling, the title is set and
     * the more button is hidden.
     */
    private void initToolbar(LayoutInflater inflater) {
        View abView = activity.getToolbar();
        activity.setCustomViewToolBar(inflater.inflate(R.layout.ab_detail, null));

        ImageView backBtn = abView.findViewById(R.id.ab_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        EllipsisTextView title = abView.findViewById(R.id.ab_title);
        title.setText(resources.getString(R.string.avno_manager_title));
        ImageView changeLanguageIv = abView.findViewById(R.id.ab_more_btn);
        changeLanguageIv.setVisibility(View.GONE);
    }

    @Override
    public void onAvnoInfo(AvnoInfo info) {
        // The dialog is dismissed before the null check so it closes even when the reply arrives
        // after onDestroyView, when unbind has already set viewParent to null.
        activity.dismissLoadingDialog();
        if (viewParent == null) {
            return;
        }
        // Reveals the content that onCreateView hid with INVISIBLE.
        viewParent.setVisibility(View.VISIBLE);
        tvNumberAVNO.setText(info.getAvnoNumber());
        tvName.setText(appController.getAccountBusinessSafe().getName());
        tvAccountBalance.setText(info.getBalance());
        // Each section is shown only when its list has items; an empty list hides it with GONE so
        // it takes no space.
        if (!info.getInfoList().isEmpty()) {
            llInfoPackage.setVisibility(View.VISIBLE);
            infoPackageAdapter.setItems(info.getInfoList());
            infoPackageAdapter.notifyDataSetChanged();
        } else {
            llInfoPackage.setVisibility(View.GONE);
        }
        // The plan divider follows the package section, so it never shows without packages below
        // it.
        if (!info.getPackages().isEmpty()) {
            llPackage.setVisibility(View.VISIBLE);
            packageAdapter.setPackages(info.getPackages());
            packageAdapter.notifyDataSetChanged();
            viewDividerPlan.setVisibility(View.VISIBLE);
        } else {
            llPackage.setVisibility(View.GONE);
            viewDividerPlan.setVisibility(View.GONE);
        }
        // The price list is always empty, so this section stays hidden.
        ArrayList<PackageInfo> listPrice = new ArrayList<>();
        if (!listPrice.isEmpty()) {
            llPrice.setVisibility(View.VISIBLE);
            priceAdapter.setPackages(listPrice);
            priceAdapter.notifyDataSetChanged();
            viewDividerPayAs.setVisibility(View.VISIBLE);
        } else {
            llPrice.setVisibility(View.GONE);
            viewDividerPayAs.setVisibility(View.GONE);
        }
        // An active status of 0 shows the activate button, which opens the payment website; any
        // other value hides it.
        if (info.getActiveStatus() == 0) {
            tvActive.setVisibility(View.VISIBLE);
        } else {
            tvActive.setVisibility(View.GONE);
        }
        // The avatar is drawn from the account's user into the image view and the name text view.
        appController.getCacheManager().displayAvatar(ivAvatar, tvAvatarName, null, appController.getAccountBusinessSafe().getUser(), null);
    }

    @Override
    public void onPackageAdded(PackageInfo packageInfo) {
        // Only statuses 0 and 1 open a dialog; any other status is ignored. Status 0 labels the
        // button as register and status 1 as cancel. Confirming leads to the second confirmation
        // in onPackageRemoved, so a status-1 package shows its name and description first, then
        // the cancel confirmation.
        if (packageInfo.getStatus() == 0 || packageInfo.getStatus() == 1) {
            boolean isRegisterSinglePkg = packageInfo.getStatus() == 0;
            ConfirmDialog2 confirmDialog = new ConfirmDialog2(activity, true);
            confirmDialog.setButtonText(isRegisterSinglePkg
                    ? resources.getString(R.string.register) : resources.getString(R.string.cancel));
            confirmDialog.setTitleText(packageInfo.getName());
            confirmDialog.setMessageText(packageInfo.getDescription());
            confirmDialog.setOkCallback(new ValueCallback2() {
                @Override
                public void onValue(Object o) {
                    onPackageRemoved(packageInfo);
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    public void onPackageRemoved(PackageInfo packageInfo) {
        // Status 0 means register; any other status is treated as cancel. Registering shows the
        // package's own register message, while cancelling formats msg_confirm_cancel_pkg_avno
        // with the package name.
        boolean isRegisterSinglePkg = packageInfo.getStatus() == 0;
        ConfirmDialog confirmDialog = new ConfirmDialog(this.activity, true);
        confirmDialog.setTitle(isRegisterSinglePkg
                ? R.string.title_confirm_register_pkg_avno : R.string.title_confirm_cancel_pkg_avno);
        confirmDialog.setMessage(isRegisterSinglePkg ? packageInfo.getRegisterMessage()
                : String.format(resources.getString(R.string.msg_confirm_cancel_pkg_avno), packageInfo.getName()));
        confirmDialog.setPositiveText(resources.getString(R.string.confirm));
        confirmDialog.setNegativeText(resources.getString(R.string.cancel));
        confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object o) {
                // The loading dialog stays up until one of the action callbacks below dismisses
                // it.
                activity.showLoadingDialogRes("", R.string.loading);
                // The boolean picks registering over cancelling, and the package id is sent as its
                // string form.
                AvnoHelper.getInstance(appController).actionPackageAvno(isRegisterSinglePkg, String.valueOf(packageInfo.getId()), new AvnoHelper.PackageActionCallback() {
                    @Override
                    public void onError(int code, String message) {
                        activity.dismissLoadingDialog();
                        activity.showErrorMessage(message);
                    }

                    @Override
                    public void onSuccess(String message) {
                        activity.dismissLoadingDialog();
                        // Shows the returned message, then reloads so the package list reflects
                        // the change; the reload opens its own loading dialog.
                        activity.showErrorMessage(message);
                        loadAvnoData();
                    }
                });
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onError(int code, String message) {
        // Closes the loading dialog that loadAvnoData opened and shows the message. On a first
        // load the content stays hidden, since only onAvnoInfo reveals viewParent.
        activity.dismissLoadingDialog();
        activity.showErrorMessage(message);
    }

    /**
     * Empty marker event: posting an instance to the default EventBus makes this fragment reload,
     * but only while it is registered, between onCreateView and onDestroyView.
     */
    public static class AvnoManagerEvent {
    }

    /**
     * Delivered on the main thread because loadAvnoData shows a dialog through the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAVNOManagerMessage(AvnoManagerEvent event) {
        Logger.log(TAG, "onAVNOManagerMessage");
        loadAvnoData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AVNOActivity, or this cast throws ClassCastException. These fields
        // are set here, before onCreateView, which relies on them.
        this.activity = (AVNOActivity) activity;
        appController = (ApplicationController) activity.getApplicationContext();
        resources = appController.getResources();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_avno_manager_new, container, false);

        // Binding comes first because every view field used below stays null until it runs.
        unbinder = ButterKnife.bind(this, view);
        // EventBus rejects a second registration of the same subscriber with an exception, so
        // registration happens only when it is not already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        rvInfoPackage.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        rvPackage.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        rvPrice.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        infoPackageAdapter = new InfoListAdapter(activity, new ArrayList<>());
        rvInfoPackage.setAdapter(infoPackageAdapter);
        // Only this adapter gets the fragment as listener; the price adapter below gets null.
        packageAdapter = new AvnoPackageAdapter(appController, new ArrayList<>(), this);
        rvPackage.setAdapter(packageAdapter);
        priceAdapter = new AvnoPackageAdapter(appController, new ArrayList<>(), null);
        rvPrice.setAdapter(priceAdapter);

        // Hidden but still laid out until onAvnoInfo has data to show.
        viewParent.setVisibility(View.INVISIBLE);

        initToolbar(inflater);
        // Loads after the adapters exist, since onAvnoInfo writes into them.
        loadAvnoData();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which the viewParent check in onAvnoInfo relies on. It
        // must run only once, because the binding throws on a second call.
        unbinder.unbind();
        // Stops AvnoManagerEvent reloads once the views are gone.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.tvActive, R.id.tvTopUp})
    public void onViewClicked(View view) {
        // Activate opens the payment website. Top-up opens the account dialog and reloads when
        // that dialog reports onStarted; its errors are ignored.
        switch (view.getId()) {
            case R.id.tvActive:
                AvnoHelper.getInstance(appController).openPaymentWebsite(activity);
                break;
            case R.id.tvTopUp:
                activity.showAccountDialog(new StatusListener() {
                    @Override
                    public void onStarted() {
                        loadAvnoData();
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
                break;
        }
    }

    /**
     * Public so events and package actions can refresh the screen. Each call opens a loading
     * dialog that onAvnoInfo or onError closes.
     */
    public void loadAvnoData() {
        Logger.log(TAG, "getDataAVNO");
        activity.showLoadingDialogRes("", R.string.loading);
        AvnoHelper.getInstance(appController).getInfoAvno(this);
    }

}
