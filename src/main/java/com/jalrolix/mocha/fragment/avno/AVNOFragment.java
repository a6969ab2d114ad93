/*
 * Shows the account screen: on view creation it binds views, registers on the default EventBus,
 * attaches three list adapters to the field lists, then requests account info through AvnoHelper
 * while a loading dialog is shown. AvnoHelper replies through onAvnoInfo or onError, and both
 * dismiss that dialog. onAvnoInfo fills the text fields, hands fresh lists to the adapters and
 * shows or hides each section. The same load runs again when an AVNOManagerMessage arrives on the
 * bus, or when the top-up dialog's listener reports a start. Package and gift taps come back
 * through the selection callbacks and open either a detail screen on the host activity or a
 * deeplink.
 */
package com.jalrolix.mocha.fragment.avno;

import android.content.Context;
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
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.avno.GiftListAdapter;
import com.jalrolix.mocha.adapter.avno.PackageListAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.avno.AvnoInfo;
import com.jalrolix.mocha.database.model.avno.AvnoIntro;
import com.jalrolix.mocha.database.model.avno.PackageInfo;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AVNOFragment extends Fragment implements AvnoHelper.PackageSelectCallback, AvnoHelper.AvnoInfoCallback {
    private static final String TAG = AVNOFragment.class.getSimpleName();
    /**
     * Set in onAttach from the host activity; every callback and click handler uses these, so the
     * fragment must be attached before any load or click.
     */
    private ApplicationController application;
    private BaseSlidingFragmentActivity activity;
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
    @BindView(R.id.divider_center)
    View dividerCenter;
    @BindView(R.id.tvTitleBalance)
    TextView tvTitleBalance;
    @BindView(R.id.tvAccountBalance)
    TextView tvAccountBalance;
    @BindView(R.id.tvTopUp)
    RoundTextView tvTopUp;
    @BindView(R.id.tvTransferMoney)
    RoundTextView tvTransferMoney;
    @BindView(R.id.llInfoBalance)
    RelativeLayout llInfoBalance;
    @BindView(R.id.rlBalanceTopUp)
    LinearLayout rlBalanceTopUp;
    @BindView(R.id.tvTitleGift)
    TextView tvTitleGift;
    @BindView(R.id.ivHelpGift)
    ImageView ivHelpGift;
    @BindView(R.id.rvGift)
    RecyclerView rvGift;
    @BindView(R.id.llGift)
    LinearLayout llGift;
    @BindView(R.id.ivHelpListPackage)
    ImageView ivHelpListPackage;
    @BindView(R.id.rvPackageHot)
    RecyclerView rvPackageHot;
    @BindView(R.id.rvPackage)
    RecyclerView rvPackage;
    @BindView(R.id.llPackage)
    LinearLayout llPackage;
    @BindView(R.id.view_parent)
    NestedScrollView viewParent;
    @BindView(R.id.tvTitleListPackage)
    TextView tvTitleListPackage;
    @BindView(R.id.tvTitleIntro)
    TextView tvTitleIntro;
    @BindView(R.id.tvDescIntro)
    TextView tvDescIntro;
    @BindView(R.id.tvView)
    RoundTextView tvView;
    @BindView(R.id.llIntro)
    LinearLayout llIntro;
    /**
     * Taken from the last AvnoInfo; it is null until the first successful load, and the tvView
     * click shows an error while it is null.
     */
    private ArrayList<AvnoIntro> viewItems;
    /**
     * These start empty so the adapters built in onCreateView have a list before any data arrives;
     * onAvnoInfo replaces the references with the response's lists.
     */
    private ArrayList<PackageInfo> packages = new ArrayList<>();
    private ArrayList<PackageInfo> packageHot = new ArrayList<>();
    private ArrayList<AvnoIntro> gifts = new ArrayList<>();
    Unbinder unbinder;
    private Resources resources;
    private PackageListAdapter packageAdapter;
    private PackageListAdapter packageHotAdapter;
    private GiftListAdapter giftAdapter;


    /**
     * Creates the fragment with an empty argument bundle; nothing reads the bundle back.
     */
    public static AVNOFragment newInstance() {
        Bundle args = new Bundle();
        AVNOFragment fragment = new AVNOFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks up the action bar views inside the inflated layout, so it must run after inflation,
     * and resources must already be set by onAttach.
     */
    private void setupActionBar(View view) {
        ImageView ivBack = view.findViewById(R.id.ab_back_btn);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        EllipsisTextView mTvAbTitle = view.findViewById(R.id.ab_title);
        mTvAbTitle.setText(resources.getString(R.string.title_mocha_callout));
        ImageView ivMore = view.findViewById(R.id.ab_more_btn);
        ivMore.setVisibility(View.GONE);
    }

    /**
     * Reply from AvnoHelper.getInfoAvno, started by loadAVNOData.
     */
    @Override
    public void onAvnoInfo(AvnoInfo avnoInfo) {
        // The dialog is dismissed before the checks below, so it closes even when the result is
        // dropped.
        activity.dismissLoadingDialog();
        // viewParent is null once unbind has run in onDestroyView, so a reply that arrives after
        // the view is gone is ignored here.
        if (avnoInfo == null || viewParent == null) return;

        viewParent.setVisibility(View.VISIBLE);
        // A null or empty number in the response falls back to the account's phone number.
        if (!TextUtils.isEmpty(avnoInfo.getAvnoNumber())) {
            tvNumberAVNO.setText(avnoInfo.getAvnoNumber());
        } else {
            tvNumberAVNO.setText(application.getAccountBusinessSafe().getPhoneNumber());
        }
        String name = application.getAccountBusinessSafe().getUserName();
        tvName.setText(name);

        tvAccountBalance.setText(avnoInfo.getBalance());
        tvTitleListPackage.setText(avnoInfo.getPackageTitle());
        if (avnoInfo.getIntro() != null) {
            llIntro.setVisibility(View.VISIBLE);
            tvTitleIntro.setText(avnoInfo.getIntro().getTitle());
            tvDescIntro.setText(avnoInfo.getIntro().getDesc());
            tvView.setText(avnoInfo.getIntro().getButtonText());
        } else {
            llIntro.setVisibility(View.GONE);
        }
        application.getCacheManager().displayAvatar(ivAvatar, tvAvatarName, null, application.getAccountBusinessSafe().getUser(), null);

        ArrayList<PackageInfo> listPackage = avnoInfo.getPackages();
        ArrayList<PackageInfo> listPackageHot = avnoInfo.getPackagesHot();
        ArrayList<AvnoIntro> listGift = avnoInfo.getGifts();

        // The package section stays visible if either list has entries. A list that is null or
        // empty leaves its RecyclerView as it was, which is GONE after onCreateView.
        if ((listPackage != null && !listPackage.isEmpty()) || (listPackageHot != null && !listPackageHot.isEmpty())) {
            llPackage.setVisibility(View.VISIBLE);

            if (listPackage != null && !listPackage.isEmpty()) {
                Logger.log(TAG, "listPackage: " + listPackage.size());
                rvPackage.setVisibility(View.VISIBLE);
                // The field is replaced, but the adapter is also given the new list by
                // setPackages, so both refer to the same data.
                packages = listPackage;
                packageAdapter.setPackages(listPackage);
                packageAdapter.notifyDataSetChanged();
            }

            if (listPackageHot != null && !listPackageHot.isEmpty()) {
                Logger.log(TAG, "listPackageHot: " + listPackageHot.size());
                rvPackageHot.setVisibility(View.VISIBLE);
                packageHot = listPackageHot;
                packageHotAdapter.setPackages(listPackageHot);
                packageHotAdapter.notifyDataSetChanged();
            }

        } else {
            llPackage.setVisibility(View.GONE);
        }

        // With no gifts, only the outer llGift is hidden; rvGift keeps its last visibility, which
        // does not show while its parent is gone.
        if (listGift != null && !listGift.isEmpty()) {
            Logger.log(TAG, "listGift: " + listGift.size());
            llGift.setVisibility(View.VISIBLE);
            rvGift.setVisibility(View.VISIBLE);
            gifts = listGift;
            giftAdapter.setGifts(listGift);
            giftAdapter.notifyDataSetChanged();
        } else {
            llGift.setVisibility(View.GONE);
        }

        // Kept for the tvView click; a response without view items sets this back to null.
        viewItems = avnoInfo.getViewItems();
        // Only the value 1 shows each button; any other value, 0 included, hides it.
        tvTopUp.setVisibility(avnoInfo.getShowTopUp() == 1 ? View.VISIBLE : View.GONE);
        tvTransferMoney.setVisibility(avnoInfo.getShowTransferMoney() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The error code is not used; only the message reaches the user.
     */
    @Override
    public void onError(int code, String msg) {
        activity.dismissLoadingDialog();
        activity.showErrorMessage(msg);
    }

    @Override
    public void onPackageSelected(PackageInfo info) {
        // A type of -1 opens the package detail on the host, so the host must be an AVNOActivity
        // for the cast. Any other type opens the deeplink of the first action, so such a package
        // needs at least one action.
        if (info.getType() == -1) {
            ((AVNOActivity) activity).showPackageDetail(info);
        } else {
            DeeplinkHandler.getInstance().openUrl(activity, info.getActions().get(0).getDeeplink());
        }
    }

    @Override
    public void onGiftSelected(AvnoIntro avnoAction) {
        DeeplinkHandler.getInstance().openUrl(activity, avnoAction.getDeeplink());
    }

    /**
     * Runs on the main thread because loadAVNOData shows a dialog, and the reply then updates
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAVNOManagerMessage(AVNOActivity.AVNOManagerMessage message) {
        Logger.log(TAG, "onAVNOManagerMessage");
        loadAVNOData();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() is cast, so the host must extend BaseSlidingFragmentActivity, or attaching
        // throws ClassCastException.
        activity = (BaseSlidingFragmentActivity) getActivity();
        application = (ApplicationController) activity.getApplication();
        resources = application.getResources();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_avno, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        // The check avoids the exception EventBus throws when an object that is already registered
        // registers again, for example when the view is created a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rvGift.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        rvPackage.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        rvPackageHot.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // The adapters get the current field lists; onAvnoInfo later passes new lists through
        // setPackages and setGifts rather than building new adapters.
        packageAdapter = new PackageListAdapter(activity, packages, this);
        packageHotAdapter = new PackageListAdapter(activity, packageHot, this);
        giftAdapter = new GiftListAdapter(activity, this.gifts, this);
        rvPackage.setAdapter(packageAdapter);
        rvPackageHot.setAdapter(packageHotAdapter);
        rvGift.setAdapter(giftAdapter);
        // Loading starts here; the lines that follow set the hidden starting state that onAvnoInfo
        // later reverses.
        loadAVNOData();
        // With nested scrolling off, the gift list scrolls together with the outer
        // NestedScrollView.
        rvGift.setNestedScrollingEnabled(false);
        rvGift.setVisibility(View.GONE);
        rvPackage.setVisibility(View.GONE);
        rvPackageHot.setVisibility(View.GONE);
        // INVISIBLE hides the content but keeps its layout space until data arrives.
        viewParent.setVisibility(View.INVISIBLE);

        setupActionBar(contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which onAvnoInfo detects through viewParent;
        // unregistering stops bus messages from starting loads once the view is gone.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.ivHelpGift, R.id.ivHelpListPackage, R.id.tvTopUp, R.id.tvView, R.id.tvTransferMoney})
    public void onViewClicked(View view) {
        // One handler serves all five clickable views and tells them apart by id.
        switch (view.getId()) {
            case R.id.ivHelpGift:
                // Both help icons open the same deeplink.
                DeeplinkHandler.getInstance().openUrl(activity,"mocha://survey?ref=http%3A%2F%2Fmocha.com.vn&backConfirm=0");
                break;
            case R.id.ivHelpListPackage:
                DeeplinkHandler.getInstance().openUrl(activity,"mocha://survey?ref=http%3A%2F%2Fmocha.com.vn&backConfirm=0");
                break;
            case R.id.tvView:
                // The intro button needs view items from a previous load, and the cast requires
                // the host to be an AVNOActivity.
                if (viewItems != null) {
                    ((AVNOActivity) activity).showPreSelectNumber(viewItems);
                } else {
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
                break;
            case R.id.tvTopUp:
                // The data reloads as soon as the account dialog reports a start; errors from the
                // dialog are ignored.
                activity.showAccountDialog(new StatusListener() {
                    @Override
                    public void onStarted() {
                        loadAVNOData();
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
                break;
            case R.id.tvTransferMoney:
                // Last case, so no break is needed.
                AgencyTransferMoneyActivity.start(activity);
        }
    }

    public void loadAVNOData() {
        Logger.log(TAG, "getDataAVNO");
        // Each call shows the dialog again; it stays until onAvnoInfo or onError dismisses it.
        activity.showLoadingDialogRes("", R.string.loading);
        AvnoHelper.getInstance(application).getInfoAvno(this);
    }
}
