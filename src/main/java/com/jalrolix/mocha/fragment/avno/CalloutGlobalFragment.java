/*
 * Shows the callout screen: the AVNO or phone number, the name, an optional balance row with a
 * top-up or money-transfer button, and a vertical list of packages with deeplink and SMS actions.
 * It uses the same AvnoHelper getInfoAvno request as the manager screen. loadCalloutData opens a
 * loading dialog, and the reply arrives in onAvnoInfo or onError. onAvnoInfo lays out the balance
 * row from the balance, top-up and transfer values and hands the packages to the adapter. List
 * actions come back through onFakeMoSelected and onDeeplinkSelected. Between onCreateView and
 * onDestroyView the fragment reloads whenever an AVNOActivity.AVNOManagerMessage is posted on the
 * default EventBus.
 */
package com.jalrolix.mocha.fragment.avno;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.jalrolix.mocha.activity.AgencyTransferMoneyActivity;
import com.jalrolix.mocha.adapter.avno.CallOutGlobalAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.avno.AvnoAction;
import com.jalrolix.mocha.database.model.avno.AvnoInfo;
import com.jalrolix.mocha.database.model.avno.ConfirmInfo;
import com.jalrolix.mocha.database.model.avno.DeeplinkButton;
import com.jalrolix.mocha.database.model.avno.PackageInfo;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.AspectImageView;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passed as the callback to getInfoAvno and as the adapter's listener for package actions.
 */
public class CalloutGlobalFragment extends Fragment
        implements AvnoHelper.AvnoInfoCallback, AvnoHelper.DeeplinkCallback {
    private static final String TAG = CalloutGlobalFragment.class.getSimpleName();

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
    @BindView(R.id.divider_center)
    View dividerCenter;
    @BindView(R.id.llInfoUser)
    LinearLayout llInfoUser;
    @BindView(R.id.tvAccountBalance)
    TextView tvAccountBalance;
    @BindView(R.id.rvInfoPackage)
    RecyclerView rvInfoPackage;
    @BindView(R.id.llInfoBalance)
    LinearLayout llInfoBalance;
    @BindView(R.id.view_parent)
    NestedScrollView viewParent;
    @BindView(R.id.tvActive)
    RoundTextView tvActive;
    @BindView(R.id.tvTopUp)
    RoundTextView tvTopUp;
    @BindView(R.id.tvTransferMoney)
    RoundTextView tvTransferMoney;
    @BindView(R.id.rlBalanceTopUp)
    RelativeLayout rlBalanceTopUp;
    @BindView(R.id.ivBgAVNO)
    AspectImageView ivBgAVNO;
    @BindView(R.id.ivBgCallOut)
    AspectImageView ivBgCallOut;
    Unbinder unbinder;

    private ApplicationController appController;
    private Resources resources;
    private CallOutGlobalAdapter calloutAdapter;
    /**
     * Starts empty and is handed to the adapter when the view is created; onAvnoInfo replaces it
     * with a copy of the loaded packages.
     */
    private ArrayList<PackageInfo> infoList = new ArrayList<>();
    private AVNOActivity activity;
    /**
     * use this method to create new instance of {@link CalloutGlobalFragment}
     *
     * @return new instance of {@link CalloutGlobalFragment}
     */
    public static CalloutGlobalFragment newInstance() {
        CalloutGlobalFragment fragment = new CalloutGlobalFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The toolbar controls are looked up in this fragment's own layout, not in the activity's
     * toolbar.
     */
    private void initToolbar(View view) {
        ImageView backBtn = view.findViewById(R.id.ab_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        EllipsisTextView title = view.findViewById(R.id.ab_title);
        title.setText(resources.getString(R.string.title_mocha_callout));
        ImageView changeLanguageIv = view.findViewById(R.id.ab_more_btn);
        changeLanguageIv.setVisibility(View.GONE);
    }

    @Override
    public void onAvnoInfo(AvnoInfo info) {
        // Dismissed before the checks so the dialog closes even for a null reply or after
        // onDestroyView has nulled viewParent.
        activity.dismissLoadingDialog();
        if (info == null || viewParent == null) {
            return;
        }
        viewParent.setVisibility(View.VISIBLE);
        // When the reply has no AVNO number, the account's phone number is shown instead.
        if (!TextUtils.isEmpty(info.getAvnoNumber())) {
            tvNumberAVNO.setText(info.getAvnoNumber());
        } else {
            tvNumberAVNO.setText(appController.getAccountBusinessSafe().getPhoneNumber());
        }

        tvName.setText(appController.getAccountBusinessSafe().getName());

        // The balance row is hidden, and the callout background shown, only when there is no
        // balance and top-up is not enabled (status 1). With an empty balance and top-up status 0
        // the row is hidden. With the same empty balance and top-up status 1 the row shows, with
        // an invisible balance block and the charge button.
        if (TextUtils.isEmpty(info.getBalance()) && info.getTopUpStatus() != 1) {
            rlBalanceTopUp.setVisibility(View.GONE);
            ivBgAVNO.setVisibility(View.GONE);
            ivBgCallOut.setVisibility(View.VISIBLE);
            dividerCenter.setVisibility(View.GONE);
        } else {
            rlBalanceTopUp.setVisibility(View.VISIBLE);
            ivBgAVNO.setVisibility(View.VISIBLE);
            ivBgCallOut.setVisibility(View.GONE);
            dividerCenter.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(info.getBalance())) {
                llInfoBalance.setVisibility(View.VISIBLE);
                tvAccountBalance.setText(info.getBalance());
            } else {
               // INVISIBLE keeps the balance block's space in the row instead of collapsing it.
               llInfoBalance.setVisibility(View.INVISIBLE);
            }
            // A transfer status of 1 takes priority, so the transfer button replaces top-up
            // whatever the top-up status is.
            if (info.getTransferStatus() == 1) {
                tvTopUp.setVisibility(View.GONE);
                tvTransferMoney.setVisibility(View.VISIBLE);
            } else {
                tvTransferMoney.setVisibility(View.GONE);
                if (info.getTopUpStatus() == 1) {
                    tvTopUp.setText(resources.getString(R.string.avno_title_button_charger));
                    tvTopUp.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE leaves the row's layout unchanged when top-up is
                    // off.
                    tvTopUp.setVisibility(View.INVISIBLE);
                }
            }
        }

        appController.getCacheManager().displayAvatar(ivAvatar, tvAvatarName, null, appController.getAccountBusinessSafe().getUser(), null);

        if (info.getActiveStatus() == 0) {
            tvActive.setVisibility(View.VISIBLE);
        } else {
            tvActive.setVisibility(View.GONE);
        }

        ArrayList<PackageInfo> listPackage = info.getPackages();
        // The adapter gets a fresh ArrayList copy, so later changes to the list inside info do not
        // reach it.
        infoList = new ArrayList<>(listPackage);
        calloutAdapter.setItems(infoList);
        calloutAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int code, String message) {
        activity.dismissLoadingDialog();
        activity.showErrorMessage(message);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AVNOActivity) activity;
        appController = (ApplicationController) activity.getApplicationContext();
        resources = appController.getResources();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_avno_manager, container, false);

        unbinder = ButterKnife.bind(this, view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Vertical here, unlike the horizontal lists of the manager screen.
        rvInfoPackage.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // The adapter starts with the empty infoList; onAvnoInfo later swaps in the loaded
        // packages with setItems.
        calloutAdapter = new CallOutGlobalAdapter(activity, infoList, this);
        rvInfoPackage.setAdapter(calloutAdapter);

        // Loads after the adapter exists, since onAvnoInfo writes into it.
        loadCalloutData();

        // The list sits inside the NestedScrollView, so turning off its own nested scrolling lets
        // the whole page scroll as one.
        rvInfoPackage.setNestedScrollingEnabled(false);

        // Hidden but still laid out until onAvnoInfo has data.
        viewParent.setVisibility(View.INVISIBLE);

        initToolbar(view);
        return view;
    }

    @Override
    public void onFakeMoSelected(DeeplinkButton button) {
        // The button's SMS text, destination number and confirm info go to
        // ReportHelper.showFakemoDialog, tagged with this class name.
        String smsContent = button.getSmsContent();
        String desNumber = button.getDesNumber();
        ConfirmInfo confirmInfo = button.getConfirm();
        ReportHelper.showFakemoDialog(appController, activity, desNumber, confirmInfo, smsContent, TAG);
    }

    @Override
    public void onDeeplinkSelected(AvnoAction button) {
        // Opens the action's deeplink through the shared DeeplinkHandler.
        DeeplinkHandler.getInstance().openUrl(activity, button.getDeeplink());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which the viewParent check in onAvnoInfo relies on;
        // unregistering stops event reloads once the views are gone.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.tvActive, R.id.tvTopUp, R.id.tvTransferMoney})
    public void onViewClicked(View view) {
        // Activate opens the payment website, top-up opens the account dialog, and transfer starts
        // the money-transfer activity.
        switch (view.getId()) {
            case R.id.tvActive:
                AvnoHelper.getInstance(appController).openPaymentWebsite(activity);
                break;
            case R.id.tvTopUp:
                // Reloads when the account dialog reports onStarted; errors from that dialog are
                // ignored.
                activity.showAccountDialog(new StatusListener() {
                    @Override
                    public void onStarted() {
                        loadCalloutData();
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
                break;
            case R.id.tvTransferMoney:
                // Opens the transfer screen as its own activity; this method does not reload the
                // data.
                AgencyTransferMoneyActivity.start(activity);
                break;
        }
    }

    /**
     * Listens for AVNOActivity.AVNOManagerMessage, not the manager screen's AvnoManagerEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAVNOManagerMessage(AVNOActivity.AVNOManagerMessage event) {
        Logger.log(TAG, "onAVNOManagerMessage");
        loadCalloutData();
    }

    /**
     * Each call opens a loading dialog that onAvnoInfo or onError closes, using the same
     * getInfoAvno request as the manager screen.
     */
    public void loadCalloutData() {
        Logger.log(TAG, "getDataAVNO");
        activity.showLoadingDialogRes("", R.string.loading);
        AvnoHelper.getInstance(appController).getInfoAvno(this);
    }
}
