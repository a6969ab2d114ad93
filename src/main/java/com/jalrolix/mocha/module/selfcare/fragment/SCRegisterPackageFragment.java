/*
 * Shows the self-care packages the user currently uses and lets the user act on each one after a
 * confirmation dialog: buy in mode 0, subscribe or unsubscribe in mode 1. The mode comes from the
 * "DATA" argument and picks which of two REST endpoints fills the list. onCreateView binds the
 * views and then loads. Pull-to-refresh and the loading view's error click both reload. A
 * confirmed action puts the button in a processing state and sends the request; the response and
 * error listeners later restyle the same button through the runnables, which read this fragment's
 * mode. With showProfile set, a header also shows name, phone, status, loyalty rank and avatar,
 * each from its own request.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.api.UserApi;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.adapter.PackageListAdapter;
import com.jalrolix.mocha.module.selfcare.event.PackageActionListener;
import com.jalrolix.mocha.module.selfcare.loyalty.LoyaltyApi;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.response.LoyaltyDataResponse;
import com.jalrolix.mocha.module.selfcare.model.SCBundle;
import com.jalrolix.mocha.module.selfcare.model.SCDeeplink;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.model.SCRecommentPackage;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCRecommentPackage;
import com.jalrolix.mocha.module.selfcare.network.restpaser.UserInformationResponse;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DialogMarker;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

import app.game.iq.http.HttpCallback;
import app.util.ListUtils;
import app.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class SCRegisterPackageFragment extends BaseFragment2 implements PackageActionListener, SwipeRefreshLayout.OnRefreshListener {

    private LoadingViewSC  loadingView;
    private RecyclerView recyclerView;
    private PackageListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Package-private because the result runnables read it through their listener. It is
     * overwritten from the arguments on every load and chooses both the endpoint and the action: 0
     * buys, 1 subscribes or unsubscribes.
     */
    int mode;
    private RelativeLayout backLayout;
    private AppCompatImageView backButton;
    private ConstraintLayout profileLayout;
    private CircleImageView avatarView;
    private AppCompatTextView customerNameText, phoneNumberText, rankingText,statusText, contactAvatarText, defaultAvatarText, registeredTitleText;
    private View dividerView;
    private TableRow rankRow,statusRow;

    /**
     * Read only once, in initViews, so setShowProfile must be called before the view is created to
     * have any effect.
     */
    private boolean showProfile = false;

    /**
     * Registers a selected package for the user
     */
    private void subscribePackage(SCPackage scPackage, View view) {
        if (scPackage != null) {
            // 1 = unsubscribe, 0 = subscribe/buy again
            int packageType = 0;
            // In mode 0 the type stays 0. In mode 1 it follows the current flag: a registered
            // package sends 1 (unsubscribe) and an unregistered one sends 0.
            if(mode ==1) packageType = scPackage.isRegister() ? 1 : 0;

            // The processing label and gray background stay until a result runnable restores them.
            // A view that is not a TextView gets no processing state.
            if (view instanceof TextView) {
                ((TextView) view).setText(activity.getString(R.string.sc_processcing));
                view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_sc_gray));
            }

            // Call REST API
            SelfCareRestService restService = new SelfCareRestService(activity);
            // Both listeners get the same view and package, so whichever outcome arrives can
            // relabel that button and, on success in mode 1, toggle the package's flag.
            restService.doActionService(scPackage.getCode(), packageType,
                    new SCRegisterResponseListener(this, view, scPackage),
                    new SCRegisterErrorListener(this, view, scPackage));
        }
    }

    private void loadAvatar() {
        // The locally stored account is captured here so the error callback can still draw an
        // avatar from it.
        UserInfo2 userInfo = activity.getApplicationController().getAccountBusiness().getCurrentAccount();
        UserApi.UserInfoCallback userInfoCallback = new UserApi.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo2 lockedUserInfo) {
                activity.getApplicationController().getAvatarBusiness().setProfileMenuAvatar(avatarView, contactAvatarText, defaultAvatarText, lockedUserInfo);
            }

            @Override
            public void onError(int errorCode) {
                // On failure the locally stored account is used instead of the fetched one.
                activity.getApplicationController().getAvatarBusiness().setMyAvatarMenu(avatarView, contactAvatarText, defaultAvatarText, userInfo, null);
            }
        };
        UserApi.getInstance(activity.getApplicationController()).fetchUserInfo(userInfo, userInfoCallback);
    }

    private void loadUserInfo() {
        UserInfo2 userInfo = activity.getApplicationController().getAccountBusiness().getCurrentAccount();
        // Sends two independent requests, subscriber info and loyalty home. Each fills its own
        // rows and can finish in either order.
        SelfCareRestService selfCareRestService = new SelfCareRestService(activity.getApplicationController());
        // Load user info
        selfCareRestService.getSubMainInfo(1, new Response.Listener<UserInformationResponse>() {
            @Override
            public void onResponse(UserInformationResponse response) {

                Logger.log(logTag, response.toString());
                // Error code 0 with a null result changes nothing. Any other code, or a transport
                // error, falls back to the locally stored name and phone.
                if (response.getErrorCode() == 0) {
                    // API success
                    UserInformationResponse.Result result = response.getResult();
                    if (result != null) {
                        // Each field falls back separately, so a result with a phone but an empty
                        // name shows the server phone with the local name.
                        if (!TextUtils.isEmpty(result.getFullName())) {
                            customerNameText.setText(result.getFullName());
                        } else {
                            customerNameText.setText(userInfo.getName());
                        }
                        if (!TextUtils.isEmpty(result.getSubMsisdn())) {
                            phoneNumberText.setText(result.getSubMsisdn());
                        } else {
                            phoneNumberText.setText(userInfo.getPhoneNumber());
                        }
                        // The status row is hidden whenever the server status is empty, so the
                        // table shows no blank row.
                        statusText.setText(result.getStatus());
                        if(TextUtils.isEmpty(statusText.getText())) {
                            statusRow.setVisibility(View.GONE);
                        } else {
                            statusRow.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    showLocalUserInfo(userInfo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLocalUserInfo(userInfo);
                Logger.log(logTag, error.toString());

            }
        });

        LoyaltyApi loyaltyApi = new LoyaltyApi(activity.getApplicationController());
        loyaltyApi.getHome(new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                JSONObject jsonObject = new JSONObject(data);
                int code = jsonObject.optInt("code");
                // Only code 200 is handled. The rank comes from the first entry of type 1 (the
                // customer info), and any other code clears the rank.
                if(code == 200){
                    ArrayList<LoyaltyDataResponse> loyaltyDataResponses;
                    String jsonData = jsonObject.optString("data");
                    Gson gson = new Gson();
                    Type mTypeKq = new TypeToken<ArrayList<LoyaltyDataResponse>>() {
                    }.getType();
                    loyaltyDataResponses = gson.fromJson(jsonData, mTypeKq);
                    // Only the first entry of type 1 with customer info is used. If none matches,
                    // the rank text keeps whatever it held before, and the row visibility below
                    // follows that text.
                    if (loyaltyDataResponses != null && loyaltyDataResponses.size() > 0) {
                        for (LoyaltyDataResponse loyaltyDataResponse : loyaltyDataResponses) {
                            if(loyaltyDataResponse.getType() == 1 && loyaltyDataResponse.getCustomerInfo() != null){
                                rankingText.setText(loyaltyDataResponse.getCustomerInfo().getRankName());
                                break;
                            }
                        }
                    }
                } else {
                    rankingText.setText("");
                }
                // Runs for every code: after a non-200 reply the cleared text hides the rank row.
                if(TextUtils.isEmpty(rankingText.getText())) {
                    rankRow.setVisibility(View.GONE);
                } else {
                    rankRow.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * A null account leaves the views untouched.
     */
    private void showLocalUserInfo(UserInfo2 userInfo2) {
        if (userInfo2 != null) {
            // Show user information
            String name = userInfo2.getName();
            String phone = userInfo2.getPhoneNumber();

            if (name != null && name.length() > 0) {
                customerNameText.setText(name);
            } else {
                // An empty name clears the text but keeps the view visible.
                customerNameText.setText(""); // Clear if no data
            }

            if (phone != null && phone.length() != 0) {
                phoneNumberText.setText(phone);
            } else {
                // A missing phone hides the phone view instead of clearing it.
                phoneNumberText.setVisibility(View.GONE);
            }
        }
    }

    private void initViews(View view) {
        // refreshLayout and refreshing are not declared in this class; the null check lets a
        // layout without a refresh view still work.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.sc_primary));
            refreshLayout.setOnRefreshListener(this);
        }
        loadingView = (LoadingViewSC) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        backLayout = (RelativeLayout) view.findViewById(R.id.layout_back);
        backButton = (AppCompatImageView) view.findViewById(R.id.btnBack);
        // The profile views are looked up only in this branch. Without showProfile they stay null,
        // which is why the profile requests are started only from here.
        if (showProfile) {
            profileLayout = (ConstraintLayout) view.findViewById(R.id.layout_profile);
            avatarView = (CircleImageView) view.findViewById(R.id.profile_avatar_circle);

            customerNameText = (AppCompatTextView) view.findViewById(R.id.tv_customer_name);
            phoneNumberText = (AppCompatTextView) view.findViewById(R.id.tv_phone_number);
            rankingText = (AppCompatTextView) view.findViewById(R.id.tv_royalty_ranking);
            rankRow = (TableRow) view.findViewById(R.id.tr_royal_ranking);
            statusRow = (TableRow) view.findViewById(R.id.tr_status);
            statusText = (AppCompatTextView) view.findViewById(R.id.tv_status);
            contactAvatarText = (AppCompatTextView) view.findViewById(R.id.contact_avatar_text);
            defaultAvatarText = (AppCompatTextView) view.findViewById(R.id.text_avatar_default);
            registeredTitleText = (AppCompatTextView) view.findViewById(R.id.tv_title_registered_service);
            dividerView =  view.findViewById(R.id.line);

            backLayout.setVisibility(View.VISIBLE);
            profileLayout.setVisibility(View.VISIBLE);
            registeredTitleText.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this::onBackClicked);

            loadUserInfo();

            loadAvatar();


        }
        // A new adapter is created on every view creation; loadPackages fills it later.
        adapter = new PackageListAdapter<>(activity, this);

        // The layout manager is installed only when the list has no item decorations.
        if (recyclerView.getItemDecorationCount() <= 0) {
            layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(adapter);

        // Setting listener
        loadingView.setLoadingErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPackages();
            }
        });
        loadingView.setBtnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }
    private void onBackClicked(View view) {
        activity.onBackPressed();
    }
    private void loadPackages() {
        // Requires a Serializable SCBundle under "DATA" in the arguments, as newInstance passes
        // through; without it the cast or the call fails before any request.
        mode = ((SCBundle) getArguments().getSerializable("DATA")).getType();
        // During pull-to-refresh the swipe indicator already shows progress, so the full loading
        // view is skipped.
        if (!refreshing) {
            loadingView.showLoading();
        }

        SelfCareRestService restService = new SelfCareRestService(activity);
        // Only modes 0 and 1 send a request; any other mode leaves the loading view showing.
        if (mode == 0) {
            restService.getCurrentUsedServices(new Response.Listener<RestSCRecommentPackage>() {
                @Override
                public void onResponse(RestSCRecommentPackage restSCRecommentPackage) {
                    hideRefresh();
                    if (restSCRecommentPackage != null) {
                        if (restSCRecommentPackage.getData() != null) {
                            // Only the outer list is checked for emptiness, and only its first
                            // group is shown. For example, an outer list with one group of 3
                            // packages marks all 3 registered and gives them to the adapter in
                            // mode 0.
                            if (ListUtils.isNotEmpty(restSCRecommentPackage.getData().getData())) {
                                loadingView.hide();
                                for(int i = 0; i < restSCRecommentPackage.getData().getData().get(0).getData().size(); i++) {
                                    restSCRecommentPackage.getData().getData().get(0).getData().get(i).setRegister(true);
                                }
                                adapter.setItems(restSCRecommentPackage.getData().getData().get(0).getData());
                                adapter.setMode(0);
                                adapter.notifyDataSetChanged();
                            } else {
                                loadingView.showEmpty();
                            }

                        } else {
                            // With no data, a 401 or 403 status shows the token-expired message.
                            // Every other case, whatever the error code, shows the empty state. A
                            // null response only stops the refresh.
                            if (restSCRecommentPackage.getStatus() == 401 || restSCRecommentPackage.getStatus() == 403) {
                                loadingView.showError(activity.getString(R.string.sc_token_expire));
                            } else {
                                if (restSCRecommentPackage.getErrorCode() == 0) {
                                    loadingView.showEmpty();
                                } else {
                                    loadingView.showEmpty();
                                }
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideRefresh();
                    // The same 401/403 rule applies to HTTP failures; a failure with no network
                    // response, such as a timeout, shows the empty state.
                    if (error != null && error.networkResponse != null) {
                        if (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403) {
                            loadingView.showError(activity.getString(R.string.sc_token_expire));
                        } else {
                            loadingView.showEmpty();
                        }
                    } else {
                        loadingView.showEmpty();
                    }

                }
            });
        } else if (mode == 1) {
            // Same handling as mode 0, except that the adapter is put in mode 1 and error code 0
            // with no data is checked before the status code.
            restService.getCurrentUsedServicesAlt(new Response.Listener<RestSCRecommentPackage>() {
                @Override
                public void onResponse(RestSCRecommentPackage restSCRecommentPackage) {
                    hideRefresh();
                    if (restSCRecommentPackage != null) {
                        if (restSCRecommentPackage.getData() != null) {
                            if (ListUtils.isNotEmpty(restSCRecommentPackage.getData().getData())) {
                                loadingView.hide();
                                for(int i = 0; i < restSCRecommentPackage.getData().getData().get(0).getData().size(); i++) {
                                    restSCRecommentPackage.getData().getData().get(0).getData().get(i).setRegister(true);
                                }
                                adapter.setItems(restSCRecommentPackage.getData().getData().get(0).getData());
                                adapter.setMode(1);
                                adapter.notifyDataSetChanged();
                            } else {
                                loadingView.showEmpty();
                            }

                        } else {
                            // The data is always null in this branch, so error code 0 alone leads
                            // to the empty state before the 401/403 check runs.
                            if (restSCRecommentPackage.getErrorCode() == 0 && restSCRecommentPackage.getData() == null) {
                                loadingView.showEmpty();
                            } else if (restSCRecommentPackage.getStatus() == 401 || restSCRecommentPackage.getStatus() == 403) {
                                loadingView.showError(activity.getString(R.string.sc_token_expire));
                            } else {
                                loadingView.showEmpty();
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideRefresh();
                    if (error != null && error.networkResponse != null) {
                        if (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403) {
                            loadingView.showError(activity.getString(R.string.sc_token_expire));
                        } else {
                            loadingView.showEmpty();
                        }
                    } else {
                        loadingView.showEmpty();
                    }

                }
            });
        }
    }



    /**
     * The bundle becomes the arguments that loadPackages reads "DATA" from.
     */
    public static SCRegisterPackageFragment newInstance(Bundle bundle) {
        SCRegisterPackageFragment fragment = new SCRegisterPackageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setShowProfile(boolean showProfile) {
        this.showProfile = showProfile;
    }

    @Override
    public void onPackageSelected(SCPackage scPackage) {
        // The package is marked registered before being passed on, and the current mode goes with
        // it under "KEY_FROM_SOURCE". The host activity must be a TabSelfCareActivity, or the cast
        // fails.
        scPackage.setRegister(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", scPackage);
        bundle.putInt("KEY_FROM_SOURCE", mode);
        ((TabSelfCareActivity) activity).showFragmentType5(bundle);
    }

    @Override
    public void onPackageViewClick(SCPackage scPackage, View view) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, false);
        // The message starts as the register text. Mode 0 always uses the buy text, and in mode 1
        // a registered package uses the unsubscribe text. For example, mode 1 with an unregistered
        // package keeps the register text.
        String message = activity.getString(R.string.sc_register_service, scPackage.getName());
        if(mode == 0 ) {
            message = activity.getString(R.string.sc_buy_package, scPackage.getName());
        } else if(scPackage.isRegister()) {
            message = activity.getString(R.string.sc_unsubscr_package);
        }

        confirmDialog.setMessage(message);
        confirmDialog.setHtml(true);
        confirmDialog.setNegativeText(activity.getString(R.string.cancel));
        confirmDialog.setPositiveText(activity.getString(R.string.ok));
        // Only the positive button starts the request, so cancelling leaves the button label and
        // package flag unchanged.
        confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object o) {
                subscribePackage(scPackage, view);

            }
        });
        confirmDialog.setOptions(new DialogMarker() {
        });

        confirmDialog.setTextColor(activity.getResources().getColor(R.color.sc_primary));
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initViews must run first, because loadPackages uses the loading view and adapter it
        // creates.
        initViews(view);
        loadPackages();
        return view;
    }

    @Override
    public void onRefresh() {
        // Setting the flag before loading keeps the full-screen loading view hidden while the
        // swipe indicator is shown.
        refreshing = true;
        loadPackages();
    }

    @Override
    public String getTagName() {
        return "SCRegisterPackageFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_register_package;
    }

    @Override
    public void onDeeplinkSelected(SCDeeplink deeplink) {

    }
}
