/*
 * Shows the Umoney home screen and starts a balance request as soon as its view is created. The
 * mobile row opens screen 4 in the host activity. Gson parses the response into
 * UmoneyDataResponse. A successful response is searched for its balance and phone-number fields,
 * which are posted on the default EventBus as a BalanceEvent for subscribers to display. A failed
 * request only shows a generic error toast.
 */
package com.jalrolix.mocha.module.umoney.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.game.iq.http.HttpCallback;

import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.sc_umoney.main_umoney.TabUmoneyActivity;
import com.jalrolix.mocha.module.umoney.api.UmoneyApi;
import com.jalrolix.mocha.module.umoney.model.FieldEntry;
import com.jalrolix.mocha.module.umoney.response.UmoneyDataResponse;
import com.jalrolix.mocha.module.umoney.balance.BalanceEvent;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends Fragment {
    LinearLayout mobileLayout;
    UmoneyApi api;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sc_umoney_home, container, false);
        TabUmoneyActivity activity = (TabUmoneyActivity) getActivity();
        initViews(v);
        // The request is sent each time the view is created, so coming back to this fragment
        // fetches the balance again.
        loadBalance();
        initListeners();
        return v;
    }

    private void initListeners() {
        mobileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the fragment is detached, getContext is null and the instanceof test fails,
                // so the click does nothing.
                if (getContext() instanceof TabUmoneyActivity) {
                    ((TabUmoneyActivity) getContext()).showScreen(4, null, false);
                }
            }
        });

    }

    private void initViews(View view) {
        mobileLayout = view.findViewById(R.id.ll_mobile);
    }

    private void loadBalance() {
        api = new UmoneyApi(ApplicationController.getInstance());
        api.getBalance(new HttpCallback() {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // The toast uses the application context, so it does not need the fragment to
                // still be attached when the callback arrives.
                Toast.makeText(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.e601_error_but_undefined), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws Exception {
                Gson gson = new Gson();
                UmoneyDataResponse data = gson.fromJson(response, UmoneyDataResponse.class);
                // Only a parsed response with code 200 and a data object goes further. Any other
                // response is dropped without a message.
                if (data != null && data.getCode() == 200 && data.getData() != null) {
                    // An empty field map posts no event, so subscribers keep whatever they showed
                    // before.
                    if (data.getData().getFieldMap().size() > 0) {
                        // Fields that are not in the map stay empty. For example, a map holding
                        // only a balance of 12000 posts BalanceEvent("12000", "").
                        String balance = "";
                        String msisdn = "";
                        // If a name appears more than once, the last value wins.
                        for (FieldEntry item : data.getData().getFieldMap()) {
                            if (item.getFieldName().equalsIgnoreCase("balance")) {
                                balance = item.getValue();
                            } else if (item.getFieldName().equalsIgnoreCase("phoneNumber")) {
                                msisdn = item.getValue();
                            }
                        }
                        EventBus.getDefault().post(new BalanceEvent(balance, msisdn));
                    }
                }
            }
        });
    }

}
