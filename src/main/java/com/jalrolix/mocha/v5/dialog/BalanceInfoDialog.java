/*
 * Bottom sheet that lists the user's balance sections and lets them buy extra days. setBalanceInfo
 * must be called before the sheet is first shown, because onCreate builds the adapter from that
 * list. A buy-more tap from a row opens a confirmation dialog. Confirming sends an add-day request
 * through SelfCareRestService, shows a loading dialog and then a toast built from the server
 * reply.
 */
package com.jalrolix.mocha.v5.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.module.selfcare.holder.AccountInfoHolder;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.model.SCAccountDataInfo;
import com.jalrolix.mocha.ui.dialog.ConfirmRegisterDialog;
import com.jalrolix.mocha.v5.adapter.BalanceDetailAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceInfoDialog extends BottomSheetDialog
        implements AccountInfoHolder.BuyMoreListener, ConfirmRegisterDialog.OnConfirmListener {

    private RecyclerView recyclerView;
    private AppCompatImageView closeButton;
    private final BaseSlidingFragmentActivity activity;
    private ArrayList<SCAccountDataInfo> balanceInfo;
    private BalanceDetailAdapter adapter;
    private ConfirmRegisterDialog confirmDialog;

    public  BalanceInfoDialog(@NonNull Context context) {
        super(context, R.style.DialogBottom);
        // The context must be a BaseSlidingFragmentActivity or construction fails with
        // ClassCastException.
        this.activity = (BaseSlidingFragmentActivity) context;
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_balance_information);
        // Uses whatever balanceInfo holds at creation; if it was never set, the adapter receives
        // null and shows no rows.
        adapter = new BalanceDetailAdapter(activity, balanceInfo);
        // The dialog itself receives buy-more taps from every row holder.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(
                activity, RecyclerView.VERTICAL,
                false));
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    public void onConfirm() {
        // confirmDialog is always set here, because onConfirm comes only from the dialog that
        // onBuyMoreClick creates.
        confirmDialog.dismiss();
        activity.showLoadingDialog("", activity.getString(R.string.loading));
        SelfCareRestService restService = new SelfCareRestService(activity);
        restService.addDayToAccount(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when errorCode is absent, so such a reply takes the success
                    // branch.
                    int code = jsonObject.optInt("errorCode");
                    String message = jsonObject.optString("mess");
                    if (code == 0) {
                        // The server text wins when present; otherwise a local string is chosen by
                        // success or failure.
                        message = !TextUtils.isEmpty(message)
                                ? message
                                : activity.getString(R.string.sc_clear_refill_success);
                    } else {
                        message = !TextUtils.isEmpty(message)
                                ? message
                                : activity.getString(R.string.request_send_error);
                    }
                    ToastUtils.showToastMessage(activity, message);
                } catch (JSONException e) {
                    // On unparseable JSON no toast is shown, but the loading dialog below is still
                    // dismissed.
                    e.printStackTrace();
                }
                activity.dismissLoadingDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(activity,R.string.request_send_error);
                activity.dismissLoadingDialog();
            }
        });
    }

    // Drops the "Number" row from the general info section before showing the list.
    public void setBalanceInfo(ArrayList<SCAccountDataInfo> balanceInfo) {
        // Edits the caller's list in place, and every section title must be non-null. Only the
        // first "GENERAL INFO" section and its first "Number" entry are touched.
        for (int i = 0; i < balanceInfo.size(); i++) {
            SCAccountDataInfo scAccountDataInfo = balanceInfo.get(i);
            if (scAccountDataInfo.getTitle().equals("GENERAL INFO")) {
                for (int g = 0; g < scAccountDataInfo.getValues().size(); g++) {
                    if (scAccountDataInfo.getValues().get(g).getTitle().equals("Number")) {
                        scAccountDataInfo.getValues().remove(g);
                        // Leaving straight after remove avoids stepping over the element that slid
                        // into index g.
                        break;
                    }
                }
                break;
            }
        }
        this.balanceInfo = balanceInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_balance_information);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    @Override
    public void onBuyMoreClick() {
        // A fresh confirmation dialog is built on every tap, replacing the stored reference.
        confirmDialog = new ConfirmRegisterDialog(activity);
        confirmDialog.setMessage(activity.getString(R.string.buy_more_day_confirm));
        confirmDialog.setListener(this);
        confirmDialog.show();
    }
}
