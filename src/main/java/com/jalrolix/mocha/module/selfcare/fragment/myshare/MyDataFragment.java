/*
 * Data package list with pull-to-refresh. onCreateView sets up the base swipeRefreshLayout, a
 * LoadingViewSC and a recycler whose AirTimeAdapter gets this fragment as its AirTimeListener,
 * then calls loadData(0). loadData fetches airtime info, replaces items and hands them to the
 * adapter, or shows the empty state on a null reply or an error. Picking an item reaches
 * onAirTimeSelected, which calls submitData to send an "AIRTIME-DATA" action with that item's
 * action type. On errorCode 200 it posts a sticky IndexEvent(4). The refreshing flag from the base
 * class decides whether loadData shows the full loading view.
 */
package com.jalrolix.mocha.module.selfcare.fragment.myshare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.selfcare.adapter.AirTimeAdapter;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.event.AirTimeListener;
import com.jalrolix.mocha.module.selfcare.event.IndexEvent;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;
import com.jalrolix.mocha.module.selfcare.model.SCAirTimeInfo;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestAirTimeInfo;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyDataFragment extends BaseSelfCareFragment implements AirTimeListener, SwipeRefreshLayout.OnRefreshListener {
    AirTimeAdapter adapter;
    /**
     * The adapter receives this same list on every successful load, which clears and refills it in
     * place.
     */
    ArrayList<SCAirTimeInfo> items = new ArrayList<>();
    private LoadingViewSC loadingView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private void submitData(SCAirTimeInfo data) {
        // Returns when the fragment has no activity or the listener passed no item, since the
        // callbacks below need the activity.
        if (activity == null || data == null) return;
        int actionType = data.getActionType();
        SelfCareRestService service = new SelfCareRestService(activity);
        service.doActionServiceAirTimeData("AIRTIME-DATA", actionType, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    // As in the credit screen, a missing errorCode reads as -1 and only 200 posts
                    // the event.
                    int code = ob.optInt("errorCode", -1);
                    String msg = ob.optString("message");
                    activity.showErrorMessage(msg);
                    if (code == 200) {
                        EventBus.getDefault().postSticky(new IndexEvent(4));
                    }
                } catch (Exception e) {
                    Logger.error(tag, "Exception", e);
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }
        });
    }

    private void loadData(int tabIndex) {
        // During a swipe refresh its own spinner is already visible, so the full loading view is
        // skipped.
        if (!refreshing) {
            loadingView.showLoading();
        }
        SelfCareRestService service = new SelfCareRestService(activity);
        service.getInfoAirTime(tabIndex, new Response.Listener<RestAirTimeInfo>() {
            @Override
            public void onResponse(RestAirTimeInfo response) {
                // Runs first on both the success and error paths, so the refresh spinner stops
                // whatever the result.
                hideRefresh();
                if (response == null || response.getData() == null) {
                    // The previous items stay in the list; only the loading view switches to its
                    // empty state.
                    loadingView.showEmpty();
                    return;
                }
                loadingView.hide();
                items.clear();
                items.addAll(response.getData());
                // The same list instance is passed again after being refilled.
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideRefresh();
                loadingView.showEmpty();
            }
        });
    }

    public static MyDataFragment newInstance() {
        return new MyDataFragment();
    }

    @Override
    public void onAirTimeSelected(SCAirTimeInfo data) {
        submitData(data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.sc_primary);
        if (swipeRefreshLayout != null) {
            // Registering this fragment means a pull gesture calls onRefresh.
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.sc_primary));
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        loadingView = view.findViewById(R.id.loading_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new AirTimeAdapter(activity, this);
        // The layout manager, fixed size and nested scrolling are set only when the recycler has
        // no item decorations.
        if (recyclerView.getItemDecorationCount() <= 0) {
            layoutManager = new CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(adapter);
        loadingView.setLoadingErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the error state reloads with the same argument 0 as the first load.
                loadData(0);
            }
        });
        loadingView.setBtnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Passes 0 as the type to getInfoAirTime, unlike the credit screen, which passes 1 or 2.
        loadData(0);
        return view;
    }

    @Override
    public void onRefresh() {
        // Set before loadData so the full loading view stays hidden during a pull refresh.
        refreshing = true;
        loadData(0);
    }

    @Override
    public String getScreenName() {
        return "SCMyAirtimeDataFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_my_credit_data;
    }
}
