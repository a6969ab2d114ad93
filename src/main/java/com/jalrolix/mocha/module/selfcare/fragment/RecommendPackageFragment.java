/*
 * Shows a list of self-care packages and lets the user buy one, or subscribe to or unsubscribe
 * from one. The list mode comes from an SCBundle in the arguments. Only mode 0 fetches packages,
 * merging the server's groups into one adapter list; other modes just end the refresh. A click on
 * a package's action view asks for confirmation, then processRegister shows a processing state and
 * sends the action with listener objects that later restore the view and fill a ResultDialog.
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
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.adapter.PackageListAdapter;
import com.jalrolix.mocha.module.selfcare.event.PackageActionListener;
import com.jalrolix.mocha.module.selfcare.dialog.ResultDialog;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.model.SCBundle;
import com.jalrolix.mocha.module.selfcare.model.SCDeeplink;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.model.SCRecommentPackage;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCRecommentPackage;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.jalrolix.mocha.ui.dialog.ConfirmRegisterDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;

import java.util.ArrayList;

public class RecommendPackageFragment extends BaseFragment2 implements PackageActionListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * List mode read in initViews: 0 is the buy list that loads from the server, and 1 toggles
     * subscriptions. It is package-private because the register listeners and runnables read it.
     */
    int type;
    private LinearLayoutManager layoutManager;
    private PackageListAdapter adapter;
    private LoadingViewSC loadingView;
    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter, kept across loads and cleared only when a load returns a
     * non-empty group list.
     */
    private ArrayList<SCPackage> packages = new ArrayList<>();

    /**
     * The arguments must carry an SCBundle under "DATA", which initViews reads.
     */
    public static RecommendPackageFragment newInstance(Bundle args) {
        RecommendPackageFragment fragment = new RecommendPackageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_recomment_package;
    }

    @Override
    public String getScreenName() {
        return "SCRecommentPackageFragment";
    }


    /**
     * Picks the prompt from the mode. Type 0 gives sc_buy_package, and type 1 on a registered
     * package gives sc_unsubscr_package. Any other case, such as type 1 unregistered, keeps
     * sc_register_service. The action runs only after the user confirms.
     */
    @Override
    public void onPackageViewClick(SCPackage scPackage, View view) {
        ConfirmRegisterDialog confirmRegisterDialog = new ConfirmRegisterDialog(activity);

        String message = activity.getString(R.string.sc_register_service, scPackage.getName());
        if (type == 0) {
            message = activity.getString(R.string.sc_buy_package, scPackage.getName());
        } else if (scPackage.isRegister()) {
            message = activity.getString(R.string.sc_unsubscr_package);
        }

        confirmRegisterDialog.setMessage(message);
        confirmRegisterDialog.setListener(new ConfirmRegisterDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                processRegister(scPackage, view);
                confirmRegisterDialog.dismiss();
            }
        });
        if (!confirmRegisterDialog.isShowing()) {
            confirmRegisterDialog.show();
        }
    }

    /**
     * Null packages are ignored. typeService is 1 only for type 1 on a registered package, the
     * case that shows the unsubscribe prompt; every other case sends 0, so type 0 always sends 0.
     */
    private void processRegister(SCPackage scPackage, View view) {
        if (scPackage != null) {
            int typeService = 0;

            if (type == 1) {
                if (scPackage.isRegister()) {
                    typeService = 1;
                } else {
                    typeService = 0;
                }
            }
            // The view keeps the processing text and gray background until a result runnable
            // resets it. Those runnables cast it to TextView without this check.
            if (view instanceof TextView) {
                ((TextView) view).setText(activity.getString(R.string.sc_processcing));
                view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_sc_gray));
            }
            SelfCareRestService scService = new SelfCareRestService(activity);
            // One ResultDialog per request, shared by both listeners so that either outcome can
            // fill it. Its callback only dismisses it.
            ResultDialog dialog = new ResultDialog(activity);
            dialog.setListener(new ValueCallback3<Object>() {
                @Override
                public void onValue(Object value) {
                    dialog.dismiss();
                }
            });
            // The listeners keep the clicked view and package so that the outcome updates that
            // same button and package.
            scService.doActionService(scPackage.getCode(), typeService, new RegisterResponseListener(this, dialog, view, scPackage), new RegisterErrorListener(this, dialog, view));

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initViews must run first because loadPackages uses the loading view and the type that it
        // sets.
        initViews(view);
        loadPackages();
        return view;
    }

    private void initViews(View view) {
        // Fails if the arguments or their "DATA" entry are absent; type is fixed here for the life
        // of the view.
        SCBundle bundle = (SCBundle) getArguments().getSerializable("DATA");
        type = bundle.getType();
        swipeRefreshLayout = view.findViewById(R.id.refresh);
        // The refresh layout is wired only if the layout contains it.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.sc_primary));
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        loadingView = view.findViewById(R.id.loading_view);
        recyclerView = view.findViewById(R.id.recycler_view);

        adapter = new PackageListAdapter<>(activity, this);

        // The layout manager, fixed size and disabled nested scrolling are applied only while the
        // list has no item decorations.
        if (recyclerView.getItemDecorationCount() <= 0) {
            layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(adapter);

        loadingView.setLoadingErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPackages();
            }
        });

        loadingView.setBtnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void loadPackages() {
        // The full-screen loading state is shown only for type 0 and not during a pull-to-refresh,
        // which onRefresh flags through isRefreshing.
        if (!isRefreshing && type == 0) {
            loadingView.showLoading();
        }
        SelfCareRestService scService = new SelfCareRestService(activity);
        if (type == 0) {
            scService.getAllDataPackages(new Response.Listener<RestSCRecommentPackage>() {
                @Override
                public void onResponse(RestSCRecommentPackage response) {
                    hideRefresh();
                    // A null response only ends the refresh.
                    if (response != null) {
                        if(response.getData() != null) {
                            // Each SCRecommentPackage group is flattened into packages, so groups
                            // of 3 and 2 give 5 rows. An empty group list shows no-result and
                            // leaves the earlier items in the adapter.
                            if(response.getData().getData().size()>0) {
                                packages.clear();
                                for(SCRecommentPackage dr : response.getData().getData()) {
                                    packages.addAll(dr.getData());
                                }
                                loadingView.hide();
                                adapter.setItems(packages);
                                adapter.notifyDataSetChanged();
                            }else{
                                loadingView.showNoResult();
                            }
                        }else{
                            // Without data, status 401 or 403 means the sign-in expired; any other
                            // status shows the empty state.
                            if(response.getStatus() == 401 || response.getStatus() == 403){
                                loadingView.showSignInError(activity.getString(R.string.sc_token_expire));
                            }else{
                                loadingView.showEmpty();
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideRefresh();
                    // Network errors are sorted the same way: HTTP 401 or 403 shows the sign-in
                    // error, and anything else, including a missing network response, shows empty.
                    if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)) {
                        loadingView.showSignInError(activity.getString(R.string.sc_token_expire));
                    } else {
                        loadingView.showEmpty();
                    }
                }
            });

        } else {
            // Other types make no request and only end the refresh.
            hideRefresh();
        }
    }


    @Override
    public void onRefresh() {
        isRefreshing = true;
        loadPackages();
    }


    /**
     * Passes the package and the list type under "KEY_FROM_SOURCE" to the host, which must be a
     * TabSelfCareActivity or the cast fails.
     */
    @Override
    public void onPackageSelected(SCPackage scp) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", scp);
        bundle.putInt("KEY_FROM_SOURCE", type);
        ((TabSelfCareActivity) activity).showFragmentType5(bundle);
    }

    @Override
    public void onDeeplinkSelected(SCDeeplink deeplink) {

    }
}
