/*
 * Shows an account summary and service package lists in a RecyclerView, with the data fetched
 * through SelfCareApi. loadData requests the account info, and its onComplete rebuilds the shared
 * items list: the account row first, the utility section, and any cached data-plus and hot
 * sections. When isViettel() holds, it then calls loadDataPlus and loadHotPackages, and each of
 * them removes and re-inserts its own section. Automatic loading depends on three flags:
 * isVisibleToUser from setUserVisibleHint, isActivityCreated from onActivityCreated, and
 * isDataLoaded, which is set once a load finishes. Pull-to-refresh, tab selection, the retry view
 * and network changes also call loadData.
 */
package com.jalrolix.mocha.module.myviettel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.api.util.network.VideoTabNotifier;
import app.home.BaseLoginFragment;
import common.framework.base.listener.OnSingleClickListener;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.adapter.AdapterHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.selfcare.adapter.SelfCareAdapter;
import com.jalrolix.mocha.module.selfcare.api.ApiCallback;
import com.jalrolix.mocha.module.selfcare.api.SelfCareApi;
import com.jalrolix.mocha.module.selfcare.listener.SelfCareListener;
import com.jalrolix.mocha.module.selfcare.model.AccountInfo;
import com.jalrolix.mocha.module.selfcare.model.DataPlusSection;
import com.jalrolix.mocha.module.selfcare.model.HotPackageSection;
import com.jalrolix.mocha.module.selfcare.model.ServicePackage;
import com.jalrolix.mocha.module.selfcare.model.UtilitySection;
import com.jalrolix.mocha.module.myviettel.activity.TopUpActivity;
import com.jalrolix.mocha.ui.dialog.DialogConfirm;
import com.jalrolix.mocha.ui.dialog.PositiveListener;
import com.jalrolix.mocha.ui.tabvideo.listener.OnInternetChangedListener;
import com.jalrolix.mocha.ui.view.HeaderFrameLayout;

import java.util.ArrayList;

/**
 * Receives network-change events from VideoTabNotifier, retry clicks from the empty view bound in
 * onCreateView, and item actions from SelfCareAdapter.
 */
public class MyViettelFragment extends BaseLoginFragment implements OnInternetChangedListener, BaseLoginFragment.LoginRetryListener, SelfCareListener {

    protected Unbinder unbinder;
    @BindView(R.id.bg_header)
    View bgHeader;
    @BindView(R.id.statusBarHeight)
    View statusBarHeight;
    @BindView(R.id.headerController)
    LinearLayout headerController;
    @BindView(R.id.headerTop)
    HeaderFrameLayout headerTop;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_top_up)
    ImageView ivTopUp;

    @BindView(R.id.empty_layout)
    View viewEmpty;
    protected ApplicationController application;
    protected BaseSlidingFragmentActivity activity;
    /**
     * Holds the last value passed to setUserVisibleHint; canLazyLoad is its only reader.
     */
    protected boolean isVisibleToUser;
    /**
     * Set to true by every finishing path of loadData and never set back to false, so canLazyLoad
     * starts at most one automatic load.
     */
    protected boolean isDataLoaded;
    /**
     * Cleared in onCreateView and onDestroy, so a recreated view waits for onActivityCreated
     * before it can lazy-load.
     */
    protected boolean isActivityCreated;//onActivityCreated Called
    /**
     * Stays null until the first account result. onInternetChanged treats null as "nothing loaded
     * yet".
     */
    private AccountInfo accountInfo;
    /**
     * The optional sections below survive reloads, so onComplete can show the last fetched
     * packages at once, before the fresh responses arrive.
     */
    private DataPlusSection dataPlusSection;
    private UtilitySection utilitySection;
    private HotPackageSection hotPackageSection;
    /**
     * Handed to the adapter in setupViews. After that it is only cleared and refilled, never
     * reassigned.
     */
    private ArrayList<Object> items;
    private SelfCareAdapter adapter;
    private VideoTabNotifier listenerUtils;
    private SelfCareApi api;

    public static MyViettelFragment newInstance() {
        Bundle args = new Bundle();
        MyViettelFragment fragment = new MyViettelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates one SelfCareApi on first use and reuses it for every request in this fragment.
     */
    private SelfCareApi getApi() {
        if (api == null) {
            api = new SelfCareApi();
        }
        return api;
    }

    /**
     * Called from both setUserVisibleHint and onActivityCreated, because either of them may come
     * last.
     */
    public boolean canLazyLoad() {
        return isVisibleToUser && isActivityCreated && !isDataLoaded;
    }

    /**
     * show only controls the loading indicator: false for pull-to-refresh, where the swipe spinner
     * is already visible. For an anonymous account nothing is loaded and the list keeps its
     * contents.
     */
    private void loadData(boolean show) {
        if (application == null || application.getAccountBusiness().isAnonymous())
            return;
        // A non-isViettel account needs no request. The list becomes a single AccountInfo built
        // from local account data, the top-up icon is hidden, and the cached sections are dropped.
        if (!application.getAccountBusiness().isViettel()) {
            accountInfo = new AccountInfo();
            accountInfo.setViettel(false);
            accountInfo.setUserName(application.getAccountBusiness().getUserName());
            accountInfo.setPhoneNumber(application.getAccountBusiness().getPhoneNumber());
            hideRefresh();
            isDataLoaded = true;
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            items.add(accountInfo);
            if (ivTopUp != null)
                ivTopUp.setVisibility(View.GONE);
            dataPlusSection = null;
            utilitySection = null;
            hotPackageSection = null;
            if (adapter != null)
                adapter.notifyDataSetChanged();
            hideEmptyView();
            return;
        }
        if (show)
            showLoading();

        // onError does nothing, so a failed request leaves accountInfo at its previous value.
        // onSuccess only stores the value, and all the list work happens in onComplete.
        getApi().getAccountInfo(new ApiCallback<AccountInfo>() {
            @Override
            public void onError(String s) {

            }

            @Override
            public void onSuccess(String requestTag, AccountInfo value) throws Exception {
                accountInfo = value;
            }

            @Override
            public void onComplete() {
                hideRefresh();
                isDataLoaded = true;
                if (items == null) {
                    items = new ArrayList<>();
                } else {
                    items.clear();
                }
                // With no account data and no connection, the list is left empty and the retry
                // view is shown. With no data but a live connection, the code falls through and
                // shows a blank AccountInfo.
                if (accountInfo == null) {
                    dataPlusSection = null;
                    utilitySection = null;
                    hotPackageSection = null;
                    if (!NetworkUtils.isConnected(activity)) {
                        if (ivTopUp != null)
                            ivTopUp.setVisibility(View.GONE);
                        showRetry();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        return;
                    }
                }
                hideEmptyView();
                if (accountInfo == null) {
                    accountInfo = new AccountInfo();
                }
                // These three fields are always overwritten from the local account, whatever the
                // server returned for them.
                if (application != null && application.getAccountBusiness() != null) {
                    accountInfo.setViettel(application.getAccountBusiness().isViettel());
                    accountInfo.setUserName(application.getAccountBusiness().getUserName());
                    accountInfo.setPhoneNumber(application.getAccountBusiness().getPhoneNumber());
                }
                items.add(accountInfo);
                // Example with both sections cached: [account, utility], then data-plus inserted
                // at index 1 gives [account, dataPlus, utility], then hot appended gives [account,
                // dataPlus, utility, hot].
                if (accountInfo.isViettel()) {
                    if (utilitySection == null) {
                        utilitySection = new UtilitySection();
                    }
                    items.add(utilitySection);
                    if (dataPlusSection != null) {
                        // The data-plus section is told whether the account has any balances; an
                        // empty or null list gives false.
                        dataPlusSection.setHasBalance(ListUtils.notEmpty(accountInfo.getBalances()));
                        items.add(1, dataPlusSection);
                    }
                    if (hotPackageSection != null) {
                        items.add(hotPackageSection);
                    }
                    if (ivTopUp != null)
                        ivTopUp.setVisibility(View.VISIBLE);
                } else {
                    if (ivTopUp != null)
                        ivTopUp.setVisibility(View.GONE);
                    dataPlusSection = null;
                    utilitySection = null;
                    hotPackageSection = null;
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                // The package lists are fetched only after the list is shown, so cached sections
                // appear first and are replaced when their responses arrive.
                if (accountInfo.isViettel()) {
                    loadDataPlus();
                    loadHotPackages();
                }
            }
        });
    }

    /**
     * Returns early when there is no live activity or no connection; any cached section stays in
     * items.
     */
    private void loadDataPlus() {
        if (activity == null || activity.isFinishing() || !NetworkUtils.isConnected(activity)) {
            return;
        }
        getApi().getPackages("DATAPLUS", new ApiCallback<ArrayList<ServicePackage>>() {
            @Override
            public void onError(String s) {
                if (dataPlusSection != null && items != null) {
                    items.remove(dataPlusSection);
                }
                dataPlusSection = null;
            }

            @Override
            public void onSuccess(String requestTag, ArrayList<ServicePackage> value) throws Exception {
                // The old section is removed before a new one is built, so onComplete inserts it
                // once and never twice. An empty response drops the section altogether.
                if (dataPlusSection != null && items != null) {
                    items.remove(dataPlusSection);
                }
                if (ListUtils.notEmpty(value)) {
                    dataPlusSection = null;
                    dataPlusSection = new DataPlusSection();
                    dataPlusSection.setPackages(value);
                } else {
                    dataPlusSection = null;
                }
            }

            @Override
            public void onComplete() {
                if (accountInfo != null && accountInfo.isViettel()) {
                    // Index 1 puts the section right after the account row. notEmpty guarantees at
                    // least one element, so add(1, …) stays in bounds.
                    if (ListUtils.notEmpty(items) && dataPlusSection != null) {
                        dataPlusSection.setHasBalance(ListUtils.notEmpty(accountInfo.getBalances()));
                        items.add(1, dataPlusSection);
                    }
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same flow as loadDataPlus, but this section is appended at the end of the list instead of
     * placed at index 1.
     */
    private void loadHotPackages() {
        if (activity == null || activity.isFinishing() || !NetworkUtils.isConnected(activity)) {
            return;
        }
        getApi().getPackages("HOT", new ApiCallback<ArrayList<ServicePackage>>() {
            @Override
            public void onError(String s) {
                if (hotPackageSection != null && items != null) {
                    items.remove(hotPackageSection);
                }
                hotPackageSection = null;
            }

            @Override
            public void onSuccess(String requestTag, ArrayList<ServicePackage> value) throws Exception {
                if (hotPackageSection != null && items != null) {
                    items.remove(hotPackageSection);
                }
                if (ListUtils.notEmpty(value)) {
                    hotPackageSection = null;
                    hotPackageSection = new HotPackageSection();
                    hotPackageSection.setPackages(value);
                } else {
                    hotPackageSection = null;
                }
            }

            @Override
            public void onComplete() {
                if (accountInfo != null && accountInfo.isViettel()) {
                    if (ListUtils.notEmpty(items) && hotPackageSection != null) {
                        items.add(hotPackageSection);
                    }
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The dialog takes its message and positive label from the package itself. Only the positive
     * button sends registerPackage, with the package code and command.
     */
    private void showConfirmRegister(ServicePackage vtPlusPackage) {
        if (activity == null || activity.isFinishing())
            return;
        if (vtPlusPackage == null)
            return;
        DialogConfirm dialog = new DialogConfirm(activity, true);
        dialog.setLabel(null);
        dialog.setMessage(vtPlusPackage.getDescription());
        dialog.setNegativeLabel(activity.getString(R.string.cancel));
        dialog.setPositiveLabel(vtPlusPackage.getActionLabel());
        dialog.setPositiveListener(new PositiveListener<Object>() {
            @Override
            public void onPositive(Object object) {
                if (activity == null || activity.isFinishing() || vtPlusPackage == null) {
                    return;
                }
                activity.showLoadingDialog("", R.string.processing);
                // Both outcomes hide the loading dialog and show a toast, each guarded against a
                // finishing activity. The list is not reloaded afterwards.
                getApi().registerPackage(vtPlusPackage.getCode(), vtPlusPackage.getCommand(), new ApiCallback<Object>() {
                    @Override
                    public void onError(String s) {
                        if (activity != null && !activity.isFinishing()) {
                            activity.hideLoadingDialog();
                            activity.showToast(s);
                        }
                    }

                    @Override
                    public void onSuccess(String requestTag, Object value) throws Exception {
                        if (activity != null && !activity.isFinishing()) {
                            activity.hideLoadingDialog();
                            activity.showToast(requestTag);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Called from async callbacks that can outlive the view, hence the null check on the bound
     * layout.
     */
    public void hideRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    /**
     * Uses both activity (set in onAttach) and application (set in onActivityCreated), so it must
     * run after both. Reusing the existing items list means data loaded before a view recreation
     * is shown again.
     */
    protected void setupViews() {
        if (items == null) {
            items = new ArrayList<>();
        }
        adapter = new SelfCareAdapter(activity);
        adapter.setListener(this);
        adapter.setItems(items);
        AdapterHelper.setupRecyclerView(activity, recyclerView, null, adapter, false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // topPosition is never changed from 0. So refresh is enabled only when item 0 is fully
            // visible: position 0 enables it, position 2 disables it.
            int topPosition;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
                    if (swipeRefreshLayout != null) {
                        // Stops the pull-to-refresh gesture from catching an upward swipe while
                        // the list is scrolled down.
                        swipeRefreshLayout.setEnabled(firstVisibleItemPosition == topPosition && topPosition == 0);
                    }
                }
            }
        });
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData(false);
                }
            });
        }
        ivBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (activity != null && !activity.isFinishing()) {
                    activity.onBackPressed();
                }
            }
        });
        // Stays hidden until loadData finds an isViettel account and shows it.
        ivTopUp.setVisibility(View.GONE);
        ivTopUp.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onTopUp();
            }
        });
        // Inside HomeActivity the header stays as it is. In any other host a back arrow is shown,
        // the top header is hidden, and the title and icon are restyled for a white bar.
        if (activity instanceof HomeActivity) {
            tvTitle.setAllCaps(true);
            tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
            tvTitle.setTextColor(ContextCompat.getColor(application, R.color.videoColorAccent));
            ImageViewCompat.setImageTintList(ivTopUp, ColorStateList.valueOf(
                    ContextCompat.getColor(application, com.prisator.R.color.white)));
        } else {
            ivBack.setVisibility(View.VISIBLE);
            headerTop.setVisibility(View.GONE);
            tvTitle.setPadding(0, 0, 0, 0);
            tvTitle.setAllCaps(false);
            tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
            tvTitle.setTextColor(ContextCompat.getColor(application, R.color.text_ab_title));
            headerController.setBackgroundColor(ContextCompat.getColor(application, com.prisator.R.color.white));
            ImageViewCompat.setImageTintList(ivTopUp, ColorStateList.valueOf(
                    ContextCompat.getColor(application, R.color.bg_ab_icon)));
        }
    }

    @Override
    public void onDataPackageClick(ServicePackage vtPlusPackage) {

    }

    @Override
    public void onHotPackageClick(ServicePackage vtPlusPackage) {

    }

    /**
     * Both the data and the hot register actions open the same confirmation dialog.
     */
    @Override
    public void onRegisterDataPackage(ServicePackage vtPlusPackage) {
        showConfirmRegister(vtPlusPackage);
    }

    @Override
    public void onRegisterHotPackage(ServicePackage vtPlusPackage) {
        showConfirmRegister(vtPlusPackage);
    }

    /**
     * The link comes from server config; an empty value or "-" means the entry is switched off and
     * the tap does nothing. The three handlers below apply the same rule with their own config
     * keys.
     */
    @Override
    public void onSwitchToViettel() {
        if (application == null) {
            return;
        }
        String requiredLink = application.getConfigBusiness().getContent("myviettel.link.switch.to.viettel");
        if (!TextUtils.isEmpty(requiredLink) && !"-".equals(requiredLink)) {
            DeeplinkHandler.getInstance().openUrl(activity, requiredLink);
        }
    }

    @Override
    public void onViettelPlus() {
        if (application == null) {
            return;
        }
        String requiredLink = application.getConfigBusiness().getContent("myviettel.link.viettel.plus");
        if (!TextUtils.isEmpty(requiredLink) && !"-".equals(requiredLink)) {
            DeeplinkHandler.getInstance().openUrl(activity, requiredLink);
        }
    }

    @Override
    public void onShop() {
        if (application == null) {
            return;
        }
        String requiredLink = application.getConfigBusiness().getContent("myviettel.link.shop");
        if (!TextUtils.isEmpty(requiredLink) && !"-".equals(requiredLink)) {
            DeeplinkHandler.getInstance().openUrl(activity, requiredLink);
        }
    }

    @Override
    public void onChargingHistory() {
        if (application == null) {
            return;
        }
        String requiredLink = application.getConfigBusiness().getContent("myviettel.link.charging.history");
        if (!TextUtils.isEmpty(requiredLink) && !"-".equals(requiredLink)) {
            DeeplinkHandler.getInstance().openUrl(activity, requiredLink);
        }
    }

    @Override
    public void onTopUp() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        startActivity(new Intent(activity, TopUpActivity.class));
    }

    /**
     * Triggered from the empty/retry view; reloads with the loading indicator shown.
     */
    @Override
    public void onRetryClick() {
        loadData(true);
    }


    /**
     * Inside a ModuleActivity it loads straight away without waiting for a visibility hint;
     * otherwise it loads only if canLazyLoad already holds.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("MyViettelFragment", "onActivityCreated visible: " + isVisibleToUser + " -------------------------");
        isActivityCreated = true;
        // application must be set before setupViews, which reads colors from it.
        application = (ApplicationController) activity.getApplication();
        setupViews();
        if (activity instanceof ModuleActivity || canLazyLoad()) {
            loadData(true);
        }
        // Registers for network changes; the listener is removed again in onDestroyView.
        listenerUtils = ApplicationController.self().getVideoTabNotifier();
        if (listenerUtils != null) {
            listenerUtils.addListener(this);
        }
    }

    @Override
    protected String getImpressionCategory() {
        return "MyViettel";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The host must be a BaseSlidingFragmentActivity, otherwise this cast throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseSlidingFragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_viettel, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Cleared so that a lazy load cannot start between view creation and onActivityCreated.
        isActivityCreated = false;
        setupLoginView(inflater, container, rootView);
        // Makes this fragment the retry listener of the empty layout, which leads to onRetryClick.
        bindEmptyView(viewEmpty, this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        isActivityCreated = false;
        Logger.d("MyViettelFragment", "onDestroy ------------------------------");
        super.onDestroy();
    }

    /**
     * After unbinding, every view field is null, and callbacks still pending rely on their own
     * null checks.
     */
    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (listenerUtils != null) {
            listenerUtils.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Logger.d("MyViettelFragment", "onPause ------------------------------");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("MyViettelFragment", "onResume isVisible: " + isVisibleToUser + " -------");
    }

    /**
     * May run before the view exists. canLazyLoad then fails on isActivityCreated, and
     * onActivityCreated does the load instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        Logger.d("MyViettelFragment", "setUserVisibleHint " + isVisibleToUser);
        if (canLazyLoad()) {
            loadData(true);
        }
    }

    /**
     * Always reloads. The first selection shows the loading indicator; once a load has completed,
     * later selections refresh without it.
     */
    public void onTabSelected() {
        loadData(!isDataLoaded);
    }

    @Override
    public void onInternetChanged() {
        // Acts only while no account data exists, as after a first load that failed offline.
        // Reconnecting then reloads, showing the indicator only for a ModuleActivity host or when
        // canLazyLoad holds.
        if (accountInfo == null && activity != null && NetworkUtils.isConnected(activity)) {
            if (activity instanceof ModuleActivity || canLazyLoad()) {
                loadData(true);
            } else {
                loadData(false);
            }
        }
    }
}
