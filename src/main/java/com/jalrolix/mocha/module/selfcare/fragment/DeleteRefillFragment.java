/*
 * Clears a refill error for the current subscriber. The screen shows the current msisdn, and the
 * delete button sends a clearRefillError request. The JSON reply is turned into a success or error
 * toast. A loading dialog covers the request and is dismissed in both callbacks.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.util.SelfCareUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteRefillFragment extends BaseSelfCareFragment implements View.OnClickListener {

    public static DeleteRefillFragment newInstance()
    {
        return new DeleteRefillFragment();
    }

    AppCompatTextView contentText;
    View backButton;
    View deleteButton;

    /**
     * The reply is parsed as JSON. optInt yields 0 when errorCode is absent, so a reply without
     * that key counts as success. For example, {"errorCode":0,"mess":""} shows
     * sc_clear_refill_success, while {"errorCode":3} shows request_send_error. Text that is not
     * JSON throws JSONException and falls back to the generic error toast.
     */
    private void deleteRefill()
    {
        activity.showLoadingDialogRes("", R.string.loading);
        SelfCareRestService selfCareRestService = new SelfCareRestService(activity);
        selfCareRestService.clearRefillError(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it closes even when parsing throws.
                activity.dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.optInt("errorCode");
                    String desc = jsonObject.optString("desc");
                    String mess = jsonObject.optString("mess");
                    if (errorCode == 0) {
                        if (TextUtils.isEmpty(mess))
                            mess = activity.getString(R.string.sc_clear_refill_success);
                    }
                    else
                    {
                        if (TextUtils.isEmpty(mess))
                            mess = activity.getString(R.string.request_send_error);
                    }
                    ToastUtils.showToastMessage(activity, mess);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(activity, R.string.request_send_error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.dismissLoadingDialog();
                ToastUtils.showToast(activity, R.string.request_send_error);
            }
        });
    }

    private void bindViews(View view)
    {
        backButton = view.findViewById(R.id.btnBack);
        deleteButton = view.findViewById(R.id.btnDelete);
        // Despite the input-style id, this is a text view that only displays the current number.
        // The request does not read anything from it.
        contentText = view.findViewById(R.id.edtInput);

        contentText.setText(SelfCareUtils.getCurrentMsisdn());

        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }


    /**
     * Back delegates to the host activity's back handling. Delete sends the request straight away,
     * with no confirmation step.
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch (id)
        {
            case R.id.btnBack:
                getActivity().onBackPressed();
                break;
            case R.id.btnDelete:
                deleteRefill();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        bindViews(view);

        return view;
    }

    @Override
    public String getTagName()
    {
        return "DeleteRefillFragment";
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_delete_refill_sc;
    }
}
