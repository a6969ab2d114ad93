/*
 * Airtime credit top-up screen. onCreateView puts a GenericArrayAdapter over amounts into the
 * spinner, wires the submit button, loads type 1 options, and reloads with type 1 or 2 when the
 * basic or promotion radio is picked. loadCredits refills amounts in place, and an error leaves it
 * empty. submitTopUp sends an "AIRTIME" action with the selected option's action type and shows
 * the server message. On errorCode 200 it posts a sticky IndexEvent(4) on the EventBus.
 */
package com.jalrolix.mocha.module.selfcare.fragment.myshare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.GenericArrayAdapter;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.event.IndexEvent;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;
import com.jalrolix.mocha.module.selfcare.model.SCAirTimeInfo;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestAirTimeInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyCreditFragment extends BaseSelfCareFragment {
    GenericArrayAdapter adapter;
    /**
     * Backs the spinner adapter, so every change is made in place followed by
     * notifyDataSetChanged.
     */
    ArrayList<SCAirTimeInfo> amounts = new ArrayList<>();
    RadioGroup balanceGroup;
    Spinner amountSpinner;
    TextView submitButton;

    private void submitTopUp() {
        // An empty list means nothing has loaded yet or the last load failed, so no request is
        // sent.
        if (amounts.size() == 0) {
            return;
        }

        // Stays 0 when the spinner selection is not an SCAirTimeInfo, for example null when
        // nothing is selected.
        int type = 0;
        if (amountSpinner.getSelectedItem() instanceof SCAirTimeInfo) {
            type = ((SCAirTimeInfo) amountSpinner.getSelectedItem()).getActionType();
        }
        SelfCareRestService service = new SelfCareRestService(activity);
        service.doActionServiceAirTimeCredit("AIRTIME", type, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    // A reply without errorCode reads as -1 and counts as not successful.
                    int code = ob.optInt("errorCode", -1);
                    String msg = ob.optString("message");
                    // The server message is shown for every parsed reply, whether it succeeded or
                    // not.
                    activity.showErrorMessage(msg);
                    if (code == 200) {
                        // Being sticky, the event is also delivered to subscribers that register
                        // after it is posted.
                        EventBus.getDefault().postSticky(new IndexEvent(4));
                    }
                } catch (Exception e) {
                    // Covers text that is not valid JSON, which ends with the generic error.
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

    private void loadCredits(int accountType) {
        SelfCareRestService service = new SelfCareRestService(activity);
        service.getInfoAirTime(accountType, new Response.Listener<RestAirTimeInfo>() {
            @Override
            public void onResponse(RestAirTimeInfo response) {
                // A null reply or null data keeps whatever options were shown before.
                if (response == null || response.getData() == null) {
                    return;
                }

                amounts.clear();
                amounts.addAll(response.getData());
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing on error makes a later submitTopUp return early instead of sending a
                // stale type.
                amounts.clear();
                adapter.notifyDataSetChanged();
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }
        });
    }

    public static MyCreditFragment newInstance(Bundle data) {
        MyCreditFragment fragment = new MyCreditFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        submitButton = view.findViewById(R.id.btnSubmit);
        balanceGroup = view.findViewById(R.id.rgBalance);
        RadioButton rdBasic = view.findViewById(R.id.rdBasic);
        RadioButton rdPromotion = view.findViewById(R.id.rdPromotion);
        amountSpinner = view.findViewById(R.id.spAmount);

        adapter = new GenericArrayAdapter(activity, amounts);
        amountSpinner.setAdapter(adapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitTopUp();
            }
        });

        if (activity != null && activity instanceof TabSelfCareActivity) {
            ((TabSelfCareActivity) activity).hideSupportButton();
        }

        // Type 1 is the same value the basic radio branch loads.
        int type = 1;
        loadCredits(type);
        balanceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Checked ids other than the two radios trigger no reload.
                switch (i) {
                    case R.id.rdBasic:
                        loadCredits(1);
                        break;
                    case R.id.rdPromotion:
                        loadCredits(2);
                }
            }
        });
        return view;
    }

    @Override
    public String getScreenName() {
        return "SCMyAirtimeCreditFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_my_credit;
    }
}
