/*
 * A screen that loads self-care packages for one group and lets the user buy, register or cancel
 * them. The "DATA" argument is an SCBundle whose type (0 or 1) and SCRecommentPackage group code
 * pick the request. Type 0 uses the service-detail call, while type 1 uses the by-group call or,
 * for free SMS/talk groups, the service-detail call. Results go into one of two adapters in a
 * shared RecyclerView, and the loading view switches between loading, list, empty, no-result and
 * sign-in-error states. Adapter taps come back through PackageActionListener: a confirm dialog
 * leads to purchasePackage, which calls the action service and rewrites the tapped button's label
 * from the result.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.adapter.PackageAdapter3;
import com.jalrolix.mocha.module.selfcare.adapter.PackageListAdapter;
import com.jalrolix.mocha.module.selfcare.event.IndexEvent;
import com.jalrolix.mocha.module.selfcare.event.PackageActionListener;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.dialog.ResultDialog;
import com.jalrolix.mocha.module.selfcare.model.SCBundle;
import com.jalrolix.mocha.module.selfcare.model.SCDeeplink;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.model.SCRecommentPackage;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCRecommentPackage;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.jalrolix.mocha.ui.dialog.ConfirmRegisterDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;

import app.util.Logger;

/**
 * Serves as the adapters' action listener and as the swipe-to-refresh listener, so list taps and
 * pull-downs both come back into this fragment.
 */
public class SelfCarePackageFragment extends BaseFragment2 implements PackageActionListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PackageListAdapter adapter;
    private PackageAdapter3 packageAdapter;
    private LoadingViewSC loadingView;
    /**
     * Taken from the SCBundle payload on every load, and its group code is the key for all three
     * service requests.
     */
    private SCRecommentPackage recommendPackage;
    /**
     * Copied from the SCBundle on each load. 0 selects the buy flow and 1 the register/cancel
     * flow, and it also chooses labels in purchasePackage and the requests cancelled in
     * onDestroyView.
     */
    int type;

    public SelfCarePackageFragment() {

    }


    /**
     * The arguments must hold an SCBundle under "DATA". loadData reads it with no null check, so a
     * fragment built without it fails on its first load.
     */
    public static SelfCarePackageFragment newInstance(Bundle args) {
        SelfCarePackageFragment fragment = new SelfCarePackageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTagName() {
        return "SCPackageFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_package;
    }

    private void initViews(View view) {
        // refreshLayout is not declared here and comes from BaseFragment2. The null check lets the
        // fragment work with a layout that has no refresh view.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.sc_primary));
            refreshLayout.setOnRefreshListener(this);
        }
        loadingView = (LoadingViewSC) view.findViewById(R.id.loading_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Both adapters are built up front with this fragment as their listener.
        // PackageListAdapter is attached by default, and packageAdapter replaces it only for type
        // 1 groups other than the free SMS/talk ones.
        adapter = new PackageListAdapter(this.activity, this);
        packageAdapter = new PackageAdapter3(this.activity, this);
        // The layout manager and scroll settings are applied only when the list has no item
        // decorations yet.
        if (recyclerView.getItemDecorationCount() <= 0) {
            layoutManager = new CustomLinearLayoutManager(this.activity, RecyclerView.VERTICAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(adapter);
        // Tapping the error state repeats the whole load with the same arguments.
        loadingView.setLoadingErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        loadingView.setBtnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Reads type and the group from the arguments each time, so a retry or refresh repeats the
     * same request. Each response and error callback calls hideRefresh first, which stops a
     * pull-to-refresh spinner whichever way the request ends.
     */
    private void loadData() {
        SCBundle data = (SCBundle) getArguments().getSerializable("DATA");
        type = data.getType();
        recommendPackage = (SCRecommentPackage) data.getObject();
        // isRefresh is inherited and set by onRefresh. During a pull-to-refresh the swipe spinner
        // is the only progress shown, and the list stays visible.
        if (!isRefresh)
            loadingView.showLoading();
        SelfCareRestService selfCareRestService = new SelfCareRestService(this.activity);
        // Type 0 shows only the packages of the first group in the response. For example, a reply
        // with three groups fills the list from group 0 and ignores groups 1 and 2.
        if (this.type == 0) {
            selfCareRestService.getServiceDetail(recommendPackage.getGroupCode(), new Response.Listener<RestSCRecommentPackage>() {
                @Override
                public void onResponse(RestSCRecommentPackage rscrp) {
                    hideRefresh();
                    if (rscrp != null) {
                        if (rscrp.getData() != null
                                && rscrp.getData().getData() != null) {
                            // A data list that exists but has zero groups counts as "no result". A
                            // missing list falls through to the status check below.
                            if (rscrp.getData().getData().size() > 0) {
                                loadingView.hide();
                                adapter.setItems(rscrp.getData().getData().get(0).getData());
                                // Mode 0 is used for the buy flow. The free SMS/talk branch sets
                                // mode 1 on this same adapter.
                                adapter.setMode(0);
                                adapter.notifyDataSetChanged();
                            } else {
                                loadingView.showNoResult();
                            }
                        } else {
                            // A reply with no data but a status of 401 or 403 is shown as an
                            // expired sign-in. Any other status shows the empty state.
                            if (rscrp.getStatus() == 401
                                    || rscrp.getStatus() == 403) {
                                loadingView.showSignInError(activity.getString(R.string.sc_token_expire));
                            } else {
                                loadingView.showEmpty();
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e1) {
                    hideRefresh();
                    // A Volley error with no network response, such as a timeout or no connection,
                    // has no status code. It falls to the empty state, as any status other than
                    // 401 and 403 does.
                    if (e1 != null && e1.networkResponse != null) {
                        if (e1.networkResponse.statusCode == 401 || e1.networkResponse.statusCode == 403) {
                            loadingView.showSignInError(activity.getString(R.string.sc_token_expire));
                        } else {
                            loadingView.showEmpty();
                        }
                    } else {
                        loadingView.showEmpty();
                    }
                }
            });
        } else if (this.type == 1) {
            // The group codes "FreeSMS" and "FreeTalk" go to the service-detail call. Every other
            // type 1 group is fetched by group into PackageAdapter3.
            if (!recommendPackage.getGroupCode().equals("FreeSMS") && !recommendPackage.getGroupCode().equals("FreeTalk")) {
                // The adapter is swapped before the request starts, so the list already shows
                // packageAdapter when its data arrives.
                recyclerView.setAdapter(packageAdapter);
                selfCareRestService.getServicesByGroup(recommendPackage.getGroupCode(), new Response.Listener<RestSCRecommentPackage>() {
                    @Override
                    public void onResponse(RestSCRecommentPackage rscrp) {
                        hideRefresh();
                        if (rscrp != null) {
                            if (rscrp.getData() != null && rscrp.getData().getData() != null) {
                                ArrayList<SCPackage> packages = new ArrayList<>();
                                // Flattens every group into one list. For example, groups of 2 and
                                // 3 packages become 5 rows in response order.
                                for (SCRecommentPackage scrp : rscrp.getData().getData()) {
                                    packages.addAll(scrp.getData());
                                }
                                // Unlike the type 0 branch, an empty flattened list still hides
                                // the loading view and leaves an empty list in place of the
                                // no-result state.
                                loadingView.hide();
                                packageAdapter.setPackages(packages);
                                packageAdapter.notifyDataSetChanged();
                            } else {
                                // A missing data object or missing list is shown as "no result"
                                // here, not as an empty state.
                                loadingView.showNoResult();
                            }
                        } else {
                            if (rscrp != null && (rscrp.getStatus() == 401
                                    || rscrp.getStatus() == 403)) {
                                loadingView.showSignInError(activity.getString(R.string.sc_token_expire));
                            } else {
                                loadingView.showEmpty();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e1) {
                        hideRefresh();
                        if (e1 != null && e1.networkResponse != null) {
                            if (e1.networkResponse.statusCode == 401 || e1.networkResponse.statusCode == 403) {
                                loadingView.showSignInError(activity.getString(R.string.sc_token_expire));
                            } else {
                                loadingView.showEmpty();
                            }
                        } else {
                            loadingView.showEmpty();
                        }
                    }
                });
            } else {
                // The free SMS/talk groups keep PackageListAdapter. They are flattened like the
                // by-group reply, but shown with mode 1.
                selfCareRestService.getServiceDetail(recommendPackage.getGroupCode(), new Response.Listener<RestSCRecommentPackage>() {
                    @Override
                    public void onResponse(RestSCRecommentPackage rscrp) {
                        hideRefresh();
                        if (rscrp != null) {
                            if (rscrp.getData() != null && rscrp.getData().getData() != null) {
                                ArrayList<SCPackage> packages = new ArrayList<>();
                                // Every group is concatenated, for example groups of 1 and 4
                                // packages give 5 items, so the screen is not limited to group 0
                                // as in type 0.
                                for (SCRecommentPackage scrp : rscrp.getData().getData()) {
                                    packages.addAll(scrp.getData());
                                }
                                loadingView.hide();
                                adapter.setItems(packages);
                                adapter.setMode(1);
                                adapter.notifyDataSetChanged();
                            } else {
                                loadingView.showNoResult();
                            }
                        } else {
                            if (rscrp != null && (rscrp.getStatus() == 401
                                    || rscrp.getStatus() == 403)) {
                                loadingView.showSignInError(activity.getString(R.string.sc_token_expire));
                            } else {
                                loadingView.showEmpty();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e1) {
                        hideRefresh();
                        if (e1 != null && e1.networkResponse != null) {
                            if (e1.networkResponse.statusCode == 401 || e1.networkResponse.statusCode == 403) {
                                loadingView.showSignInError(activity.getString(R.string.sc_token_expire));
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
    }

    /**
     * Opens the package detail screen through the host activity. The host must be a
     * TabSelfCareActivity or the cast throws, and the current type goes along as
     * "KEY_FROM_SOURCE".
     */
    @Override
    public void onPackageSelected(SCPackage scPackage) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", scPackage);
        bundle.putInt("KEY_FROM_SOURCE", type);
        ((TabSelfCareActivity) activity).showFragmentType5(bundle);
    }

    /**
     * Maps each known deeplink string to a screen of the host activity. An unmatched string does
     * nothing, and a null deeplink throws in the string switch.
     */
    @Override
    public void onDeeplinkSelected(SCDeeplink scDeeplink) {
        Bundle bundle = new Bundle();
        switch (scDeeplink.getDeepLink()) {
            case "mytel://selfcare/charginghistory?ref=95":
                // The charging-history and package-list targets get an SCBundle whose type selects
                // what they show, while the other targets get null arguments.
                bundle.putSerializable("DATA", new SCBundle(1));
                ((TabSelfCareActivity) activity).showFragmentType2(bundle);
                break;
            case "mytel://myclaim?ref=95":
                ((TabSelfCareActivity) activity).showFragmentType15(null);
                break;
            case "mytel://mycredit?ref=95":
                ((TabSelfCareActivity) activity).showFragmentType16(null);
                break;
            case "mytel://findstores?ref=95":
                ((TabSelfCareActivity) activity).showFragmentType6(null);
                break;
            case "mytel://myshare?ref=95":
                ((TabSelfCareActivity) activity).showFragmentType14(null);
                break;
            case "mytel://selfcare/packages?ref=95":
                bundle.putSerializable("DATA", new SCBundle(0));
                ((TabSelfCareActivity) activity).showFragmentType10(bundle);
                break;
            case "mytel://selfcare/vas?ref=95":
                bundle.putSerializable("DATA", new SCBundle(1));
                ((TabSelfCareActivity) activity).showFragmentType10(bundle);
                break;
        }
    }

    /**
     * Sends a register, buy or cancel request for one package and reflects the outcome on the
     * tapped button. A null package is ignored.
     */
    private void purchasePackage(SCPackage data, View view) {
        if (data != null) {
            boolean isCancel = false;
            // The action flag sent is 1 (cancel) only in type 1 when the package is already
            // registered. For example, a registered VAS sends 1 and an unregistered one sends 0,
            // while type 0 always sends 0.
            if (this.type == 1 && data.isRegister()) {
                isCancel = true;
            }
            // The button gets a "processing" label and a gray background while the request runs.
            if (view instanceof TextView) {
                ((TextView) view).setText(activity.getString(R.string.sc_processcing));
                view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_sc_gray));
            }
            ResultDialog dialog = new ResultDialog(this.activity);
            // packageItem refers to the same object as data, so the register toggle below changes
            // the adapter's item too.
            SCPackage packageItem = data;
            // The result dialog's callback only dismisses it.
            dialog.setListener(new ValueCallback3<Object>() {
                @Override
                public void onValue(Object value) {
                    dialog.dismiss();
                }
            });
            new SelfCareRestService(this.activity).doActionService(data.getCode(), isCancel ? 1 : 0, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        // A missing errorCode defaults to -1 and is treated as failure. The server
                        // message is toasted whatever the code, and optString gives an empty
                        // string when it is absent.
                        int errorCode = jsonObject.optInt("errorCode", -1);
                        String message = jsonObject.optString("message");
                        activity.showToast(message);
                        if (errorCode == 0) {
                            // Posted as a sticky event, so a subscriber that registers after this
                            // point still receives IndexEvent(4) on success.
                            EventBus.getDefault().postSticky(new IndexEvent(4));
                            // Dialog and button changes are posted to the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setSuccess(true);
                                    dialog.setDescription(activity.getString(R.string.request_successful));
                                    dialog.show();
                                    view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_button_in_profile));
                                    if (type == 1) {
                                        // Flips the local register flag so the next tap picks the
                                        // opposite action without a reload. For example, a
                                        // registered package that is cancelled becomes
                                        // unregistered and the label changes to "subscribe".
                                        packageItem.setRegister(!packageItem.isRegister());
                                        if (packageItem.isRegister()) {
                                            ((TextView) view).setText(activity.getString(R.string.sc_unsubcribe));
                                        } else {
                                            ((TextView) view).setText(activity.getString(R.string.sc_subcribe));
                                        }
                                    } else {
                                        ((TextView) view).setText(activity.getString(R.string.sc_buy_again));
                                    }
                                }
                            });
                        } else {
                            // On a non-zero errorCode the register flag is left as it was, so in
                            // type 1 the label goes back to match the current state.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setSuccess(false);
                                    dialog.setDescription(activity.getString(R.string.error_feature_provided_in_future));
                                    dialog.show();
                                    view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_button_in_profile));
                                    if (type == 1) {
                                        if (packageItem.isRegister()) {
                                            ((TextView) view).setText(activity.getString(R.string.sc_unsubcribe));
                                        } else {
                                            ((TextView) view).setText(activity.getString(R.string.sc_subcribe));
                                        }
                                    } else {
                                        ((TextView) view).setText(activity.getString(R.string.sc_register));
                                    }
                                }
                            });

                        }
                    } catch (Exception e) {
                        // A malformed JSON reply is handled as a failure. Here the dialog is shown
                        // directly in the callback, and only the button update is posted to the UI
                        // thread.
                        Logger.d(tag, "Exception", e);
                        dialog.setSuccess(false);
                        dialog.setDescription(activity.getString(R.string.error_feature_provided_in_future));
                        dialog.show();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_button_in_profile));
                                if (type == 1) {
                                    if (packageItem.isRegister()) {
                                        ((TextView) view).setText(activity.getString(R.string.sc_unsubcribe));
                                    } else {
                                        ((TextView) view).setText(activity.getString(R.string.sc_subcribe));
                                    }
                                } else {
                                    ((TextView) view).setText(activity.getString(R.string.sc_register));
                                }
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the type 1 label is always reset to "subscribe", whatever
                    // the package's register state.
                    dialog.setSuccess(false);
                    dialog.setDescription(activity.getString(R.string.error_feature_provided_in_future));
                    dialog.show();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_button_in_profile));
                            if (type == 1) {
                                ((TextView) view).setText(activity.getString(R.string.sc_subcribe));
                            } else {
                                ((TextView) view).setText(activity.getString(R.string.sc_register));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds a confirm message from the flow and state: "buy" for type 0, "unsubscribe" for a
     * registered package in type 1, otherwise "register service". Confirming runs purchasePackage
     * on the same button view, then dismisses the dialog.
     */
    @Override
    public void onPackageViewClick(SCPackage scPackage, View view) {
        ConfirmRegisterDialog confirmDialog = new ConfirmRegisterDialog(this.activity);
        String notify = activity.getString(R.string.sc_register_service, scPackage.getName());
        if (type == 0) {
            notify = activity.getString(R.string.sc_buy_package, scPackage.getName());
        } else if (scPackage.isRegister()) {
            notify = activity.getString(R.string.sc_unsubscr_package);
        }
        confirmDialog.setMessage(notify);
        confirmDialog.setListener(new ConfirmRegisterDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                purchasePackage(scPackage, view);
                confirmDialog.dismiss();
            }
        });
        // The dialog is new, so this check guards only against a show already done elsewhere in
        // its setup.
        if (!confirmDialog.isShowing()) confirmDialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates getLayoutId(). initViews must run before loadData because
        // loadData writes to loadingView and the adapters it creates.
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        initViews(parent);
        loadData();
        return parent;
    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests registered under the service-detail path before the view goes
        // away. The same path is used for both types.
        if (this.type == 0) {
            KeengRequestManager.getInstance().cancelRequests("/lumitelApi/selfcare/wsGetServiceDetail");
        } else if (this.type == 1) {
            KeengRequestManager.getInstance().cancelRequests("/lumitelApi/selfcare/wsGetServiceDetail");
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Marks the load as a refresh so loadData leaves the list in place of the full loading
        // view, then repeats the same request.
        this.isRefresh = true;
        loadData();
    }
}
