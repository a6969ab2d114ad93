/*
 * Builds the self-care home screen: a RecyclerView whose adapter rows are filled by separate
 * asynchronous requests for the subscriber list, banners, data packages, free-talk, free-SMS and
 * VAS packages, each rebinding one fixed adapter position when its reply arrives. Loading starts
 * from onActivityCreated or setUserVisibleHint when isReadyToLoad() allows, from initViews when
 * the host is not HomeActivity, from swipe-to-refresh, and from a tap on the loading view's error
 * state. Taps on adapter rows come back through the SelfCareListener methods and lead to
 * TabSelfCareActivity via openScreen, a deep link, a dialog or the profile editor. While started,
 * the fragment also takes sticky IndexEvents that reload the user header and subscriber list.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.activity.SCEditProfileActivity;
import com.jalrolix.mocha.module.selfcare.adapter.SelfcareHomeAdapter;
import com.jalrolix.mocha.module.selfcare.event.IndexEvent;
import com.jalrolix.mocha.module.selfcare.event.SelfCareListener;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.model.SCBanner;
import com.jalrolix.mocha.module.selfcare.model.SCBundle;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.model.SCRecommentPackage;
import com.jalrolix.mocha.module.selfcare.model.SCSubListModel;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCBanner;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCRecommentPackage;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCSubContentModel;
import com.jalrolix.mocha.module.selfcare.util.SelfCareUtils;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.jalrolix.mocha.module.selfcare.widget.SelfCareHomeDialog;
import com.jalrolix.mocha.module.selfcare.widget.SelfCareUtilitiesDialog;
import com.jalrolix.mocha.module.selfcare.widget.SupportContactDialog;

import app.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passed to the adapter as its SelfCareListener, so each tap on a home row arrives at one of the
 * on...Click methods below; the same object also handles the header buttons and pull-to-refresh.
 */
public class HomeFragment extends BaseSelfCareFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, SelfCareListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LoadingViewSC loadingView;

    /**
     * Created once in initViews; every loader stores its list here and then rebinds only the row
     * it owns, leaving the other rows as they are.
     */
    private SelfcareHomeAdapter adapter;


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    private ImageView btnMore;
    private AppCompatImageView btnQRScan;
    private AppCompatImageView btnSupport;
    private ImageView ivBack;
    View statusBarHeight;
    TextView tvTitleTop;
    View headerController;
    private View bgHeader;

    @Override
    public void onServicesClick() {

        // Opens the same screen number as onMyPackageClick, but with SCBundle(1) where that method
        // passes SCBundle(0).
        openScreen(10, new SCBundle(1));
    }

    @Override
    public void onRegisteredServiceClick() {
        openScreen(34, new SCBundle(1));


    }

    @Override
    public void onMyAccountClick() {
        openScreen(2, null);
    }

    @Override
    public void onMyPackageClick() {
        openScreen(10, new SCBundle(0));

    }

    @Override
    public void onUsageHistoryClick() {

        openScreen(2, new SCBundle(1));
    }

    @Override
    public void onBannerClick(SCBanner banner) {
        // Banners with a null or empty deep link are ignored, so tapping them does nothing.
        if (banner != null && !TextUtils.isEmpty(banner.getDeepLink())) {
            DeeplinkHandler.getInstance().openUrl(activity, banner.getDeepLink());
        }
    }

    @Override
    public void onLoyaltyClick() {
        openScreen(13, null);
    }

    @Override
    public void onTopUpClick() {

        openScreen(4, null);
    }

    @Override
    public void onUtilitiesClick() {
        new SelfCareUtilitiesDialog(activity).showDialog();
    }

    @Override
    public void onCheapCallClick(int page) {
        // The page index is stored as the bundle's object, so the opened screen receives both the
        // SCBundle type 1 and the page to show.
        SCBundle bundle = new SCBundle(1);
        bundle.setObject(page);
        openScreen(35, bundle);
    }

    /**
     * Starts TabSelfCareActivity with the screen number under TYPE and the payload under DATA.
     * Data must be null or Serializable, or the cast throws ClassCastException; when activity is
     * null nothing is started.
     */
    private void openScreen(int fragmentType, Object data) {
        if (activity != null) {
            Intent intent = new Intent(activity, TabSelfCareActivity.class);
            intent.putExtra("TYPE", fragmentType);
            intent.putExtra("DATA", (Serializable) data);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onInfoClick() {
        SCEditProfileActivity.start(activity, false);
    }


    @Override
    public void onStoreClick() {
        openScreen(6, null);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same isReadyToLoad() check gates loading here and in setUserVisibleHint.
        if (isReadyToLoad()) {
            loadContent();
        }
    }

    /**
     * Looks up and wires every view; it must run before any loader, because loadContent and all
     * response handlers use loadingView and adapter, which are created here.
     */
    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Only the refresh layout is null-checked; the other views are used directly and must
        // exist in fragment_sc_home.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        bgHeader = view.findViewById(R.id.bgHeader);
        btnMore = (ImageView) view.findViewById(R.id.btnMore);
        btnQRScan = (AppCompatImageView) view.findViewById(R.id.btnQRScan);
        btnMore.setOnClickListener(this);
        btnQRScan.setOnClickListener(this);

        ivBack = (ImageView) view.findViewById(R.id.ivBack);

        statusBarHeight = view.findViewById(R.id.statusBarHeight);

        tvTitleTop = (TextView) view.findViewById(R.id.tvTitleTop);

        headerController = view.findViewById(R.id.headerController);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        loadingView = (LoadingViewSC) view.findViewById(R.id.loading_view);
        // Tapping the error state reloads all content, whereas the retry button calls
        // activity.requireLogin() instead of reloading.
        loadingView.setLoadingErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadContent();
            }
        });
        loadingView.setBtnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.requireLogin();
            }
        });

        // Both header buttons start hidden, and the subscriber-list reply hides the QR button
        // again each time it arrives.
        btnMore.setVisibility(View.GONE);
        btnQRScan.setVisibility(View.GONE);

        layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        // Prefetching and caching up to 11 rows lets the home rows be laid out ahead and stay
        // bound while scrolling, so they are not rebound on each scroll.
        layoutManager.setInitialPrefetchItemCount(11);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(11);

        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SelfcareHomeAdapter(activity, this);
        recyclerView.setAdapter(adapter);

        btnSupport = (AppCompatImageView) view.findViewById(R.id.fabSupport);

        btnSupport.setOnClickListener(this);
        // Anonymous logins get no support button; every other account sees it.
        if (app.getAccountBusinessSafe().isAnonymousLogin()) {
            btnSupport.setVisibility(View.GONE);
        } else {
            btnSupport.setVisibility(View.VISIBLE);
        }

        // Outside HomeActivity the fragment acts as a standalone screen: it shows the back arrow,
        // status-bar spacer and title, and loads content straight away rather than waiting for a
        // visibility hint.
        if (!(activity instanceof HomeActivity)) {
            ivBack.setVisibility(View.VISIBLE);
            statusBarHeight.setVisibility(View.VISIBLE);
            tvTitleTop.setVisibility(View.VISIBLE);

            tvTitleTop.setPadding(0, 0, 0, 0);
            tvTitleTop.setAllCaps(false);


            loadContent();
        }
    }

    /**
     * Fetches the sub-accounts and hands the adapter a list with the logged-in number first;
     * progress is hidden on both the success and the error path.
     */
    private void loadSubscriberList() {
        new SelfCareRestService(activity).getSubAccountInfo(new Response.Listener<RestSCSubContentModel>() {
            @Override
            public void onResponse(RestSCSubContentModel rscModel) {
                hideProgress();

                if (rscModel != null && rscModel.getData() != null) {

                    if (rscModel.getData() != null) {
                        loadingView.hide();

                        ArrayList<SCSubListModel> models = rscModel.getData().getContent();

                        ArrayList<SCSubListModel> validModels = new ArrayList<>();
                        validModels.clear();
                        // Null entries and entries with no OCS account are dropped, so the later
                        // steps can call model methods without null checks.
                        for (int i = 0; i < models.size(); i++) {
                            if (models.get(i) != null && models.get(i).getOcsAccount() != null) {

                                validModels.add(models.get(i));
                            }
                        }

                        // The subscription of the logged-in number is listed first
                        SCSubListModel currentModel = null;

                        ArrayList<SCSubListModel> otherModels = new ArrayList<>();
                        otherModels.clear();
                        // Each ISDN is rewritten with toPhoneNumberBI before it is compared with
                        // the account's phone number, so the match succeeds only if both end up in
                        // the same format.
                        for (int i = 0; i < validModels.size(); i++) {
                            SCSubListModel model = validModels.get(i);
                            if (model.getIsdn() != null) {
                                model.setIsdn(SelfCareUtils.toPhoneNumberBI(model.getIsdn()));
                            }

                            if (model.getIsdn() != null && model.getIsdn().equals(app.getAccountBusinessSafe().getPhoneNumber())) {
                                currentModel = model;
                            } else {
                                otherModels.add(model);
                            }

                        }
                        ArrayList<SCSubListModel> result = new ArrayList<>();
                        // Example: valid list [B, A, C] where A matches the login number gives [A,
                        // B, C]; when nothing matches, or A is the only entry, the valid list is
                        // used unchanged.
                        if (currentModel != null && otherModels.size() > 0) {

                            result.clear();
                            result.add(currentModel);
                            result.addAll(otherModels);

                        } else {
                            result.addAll(validModels);
                        }

                        adapter.setSubLists(result);
                        // Only adapter row 0 is rebound, and that is the row that receives the
                        // subscriber list.
                        adapter.notifyItemChanged(0);
                        btnQRScan.setVisibility(View.GONE);
                        hasData = true;

                    } else {
                        if (rscModel.getStatus() != 401 && rscModel.getStatus() != 403) {

                            loadingView.showNoResult();


                        }
                    }
                } else {
                    loadingView.showNoResult();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                Logger.log(tag, "onErrorResponse: ");
                // Status 401 and 403 draw no empty state. Any other status, or an error with no
                // network response, shows the empty view.
                if (error != null && error.networkResponse != null) {
                    int code = error.networkResponse.statusCode;
                    if (code != 401 && code != 403) {
                        loadingView.showEmpty();
                    }
                } else {
                    loadingView.showEmpty();
                }
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Measures and logs how long inflating and wiring the views took.
        long startTime = System.currentTimeMillis();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        long endTime = System.currentTimeMillis();
        Logger.log(tag, "[perform] onCreateView: " + (endTime - startTime));
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public String getTagName() {
        return "SCHomeFragment";
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_home;
    }

    /**
     * Starts a full reload. Anonymous or invalid accounts get the sign-in message and no request
     * is sent. Otherwise all six loaders fire one after another, and their replies arrive
     * independently, so rows fill in whatever order the server answers; onContentReady runs before
     * any reply.
     */
    private void loadContent() {
        // During a swipe refresh the full-screen loading state is skipped.
        if (!isRefreshing) {
            loadingView.showLoading();
        }

        if (app.getAccountBusinessSafe().isAnonymousLogin() || !app.getAccountBusinessSafe().isValidAccount()) {
            loadingView.showSignInError(activity.getString(R.string.explore_all_account_mlumiid));
            return;
        }
        loadUserInfo();
        loadBanners();
        loadRecommendedPackages();
        loadFreeTalkPackages();
        loadFreeSmsPackages();
        loadVasPackages();
        onContentReady();

    }

    private void onContentReady() {

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (activity instanceof HomeActivity) {

            }
        }
        // Runs on every visibility change, both shown and hidden, so isReadyToLoad() alone decides
        // whether content loads.
        if (isReadyToLoad()) {
            loadContent();
        }
    }


    /**
     * Requests the FreeSMS group and shows at most three packages from the first group returned,
     * in adapter row 5.
     */
    private void loadFreeSmsPackages() {
        new SelfCareRestService(activity)
                .getServicesByGroup("FreeSMS",
                        new Response.Listener<RestSCRecommentPackage>() {
                            @Override
                            public void onResponse(RestSCRecommentPackage response) {
                                activity.dismissLoadingDialog();
                                if (response != null) {
                                    // A reply whose group list is null or empty leaves the row
                                    // untouched and shows no message; only a null reply or a
                                    // request error switches to the no-result state.
                                    if (response.getData() != null && !response.getData().getData().isEmpty()) {
                                        ArrayList<SCPackage> smsPackages = new ArrayList<>();

                                        // Example: a first group holding five packages yields its
                                        // first three, and one holding two yields both.
                                        for (SCPackage scPackage : response.getData().getData().get(0).getData()) {
                                            smsPackages.add(scPackage);
                                            if (smsPackages.size() == 3) {
                                                break;
                                            }
                                        }
                                        adapter.setFreeSmsPackages(smsPackages);
                                        adapter.notifyItemChanged(5);

                                        return;
                                    }
                                } else {
                                    loadingView.showNoResult();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadingView.showNoResult();
                            }
                        });
    }

    /**
     * Fills the header from values cached under SC_FULL_NAME, SC_USER_NAME and SC_AVATAR, using
     * empty strings when a key is absent, then refetches the subscriber list from the server.
     */
    private void loadUserInfo() {
        String name = app.getSharedPreferences2().getString("SC_FULL_NAME", "");
        String phoneNumber = app.getSharedPreferences2().getString("SC_USER_NAME", "");
        String logoUrl = app.getSharedPreferences2().getString("SC_AVATAR", "");
        adapter.setInfo(phoneNumber, name, logoUrl);

        loadSubscriberList();
    }

    /**
     * Same steps as loadFreeSmsPackages, for the FreeTalk group, writing at most three packages to
     * adapter row 4.
     */
    private void loadFreeTalkPackages() {
        new SelfCareRestService(activity)
                .getServicesByGroup("FreeTalk",
                        new Response.Listener<RestSCRecommentPackage>() {
                            @Override
                            public void onResponse(RestSCRecommentPackage response) {
                                activity.dismissLoadingDialog();
                                if (response != null) {
                                    if (response.getData() != null && !response.getData().getData().isEmpty()) {
                                        ArrayList<SCPackage> freeTalkPackages = new ArrayList<>();

                                        for (SCPackage scPackage : response.getData().getData().get(0).getData()) {
                                            freeTalkPackages.add(scPackage);
                                            if (freeTalkPackages.size() == 3) {
                                                break;
                                            }
                                        }
                                        adapter.setFreeTalkPackages(freeTalkPackages);
                                        adapter.notifyItemChanged(4);

                                        return;
                                    }
                                } else {
                                    loadingView.showNoResult();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadingView.showNoResult();
                            }
                        });
    }

    /**
     * Replaces the banner list in adapter row 2 with the server's list. A failed request changes
     * neither the banners nor the loading view.
     */
    private void loadBanners() {
        new SelfCareRestService(activity).getBanner(new Response.Listener<RestSCBanner>() {
            @Override
            public void onResponse(RestSCBanner response) {
                if (response != null && response.getData() != null) {
                    ArrayList<SCBanner> banners = response.getData();

                    adapter.setBanners(banners);
                    adapter.notifyItemChanged(2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Unlike the free-talk and free-SMS loaders, this takes the first package of each group
     * instead of several packages from one group, and writes them to adapter row 6.
     */
    private void loadVasPackages() {
        new SelfCareRestService(activity).getServicesByGroup("VAS services",
                new Response.Listener<RestSCRecommentPackage>() {
                    @Override
                    public void onResponse(RestSCRecommentPackage response) {
                        activity.dismissLoadingDialog();
                        if (response != null) {
                            if (response.getData() != null) {
                                if (response.getData() != null) {
                                    ArrayList<SCPackage> vasPackages = new ArrayList<>();

                                    // Example: groups [[p1, p2], [], [p3], [p4], [p5]] give [p1,
                                    // p3, p4]; empty groups are skipped and the loop stops once
                                    // three packages are picked.
                                    for (SCRecommentPackage recommentPackage : (response.getData().getData())) {
                                        if (!recommentPackage.getData().isEmpty()) {
                                            vasPackages.add(recommentPackage.getData().get(0));
                                        }
                                        if (vasPackages.size() == 3) {
                                            break;
                                        }
                                    }
                                    adapter.setVasPackages(vasPackages);
                                    adapter.notifyItemChanged(6);


                                }
                                return;
                            }
                        } else {
                            loadingView.showNoResult();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingView.showNoResult();
                    }
                });
    }

    /**
     * Fetches all data packages and shows the first package of up to three non-empty groups in
     * adapter row 3. A reply without data shows the no-result state, an empty group list leaves
     * the row unchanged, and a null reply is ignored.
     */
    private void loadRecommendedPackages() {
        new SelfCareRestService(activity).getAllDataPackages(
                new Response.Listener<RestSCRecommentPackage>() {
                    @Override
                    public void onResponse(RestSCRecommentPackage response) {
                        activity.dismissLoadingDialog();
                        if (response != null) {
                            if (response.getData() != null) {
                                ArrayList<SCPackage> recommendedPackages = new ArrayList<>();
                                if (response.getData().getData().size() > 0) {
                                    for (SCRecommentPackage recommentPackage : (response.getData().getData())) {
                                        if (!recommentPackage.getData().isEmpty()) {
                                            recommendedPackages.add(recommentPackage.getData().get(0));
                                        }
                                        if (recommendedPackages.size() == 3) {
                                            break;
                                        }
                                    }
                                    adapter.setDataPackages(recommendedPackages);
                                    adapter.notifyItemChanged(3);

                                    return;

                                }

                            } else {
                                loadingView.showNoResult();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingView.showNoResult();
                    }
                });
    }


    @Override
    public void onRefresh() {
        // Setting isRefreshing first makes loadContent skip the full-screen loading state while it
        // reloads everything.
        isRefreshing = true;
        loadContent();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the more, support and QR buttons; any other id does nothing.
        switch (v.getId()) {
            case R.id.btnMore:
                new SelfCareHomeDialog(activity).showDialog();
                break;
            case R.id.fabSupport:
                new SupportContactDialog(activity).showDialog();
                break;
            case R.id.btnQRScan:
                NavigationHelper.openQRScan(activity, 2);
                break;

            default:
                break;
        }
    }


    /**
     * Sticky subscriber on the main thread: an IndexEvent posted while the fragment was stopped is
     * delivered when onStart registers again. Indexes 2, 3 and 4 all reload the header and
     * subscriber list; any other index only clears the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(IndexEvent event) {
        if (event != null) {
            if (event.getIndex() == 2) {
                loadUserInfo();
            } else if (event.getIndex() == 3) {
                loadUserInfo();

            } else if (event.getIndex() == 4) {
                loadUserInfo();
            }

            // Removing the sticky copy keeps it from being replayed on the next register;
            // subscribers that were already registered when the event was posted still receive it.
            EventBus.getDefault().removeStickyEvent(event);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so events are handled while the fragment
        // is started, and sticky ones are delivered on restart.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


}
