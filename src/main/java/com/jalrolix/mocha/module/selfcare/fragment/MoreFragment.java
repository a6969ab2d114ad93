/*
 * Shows the self-care "more" menu: five option rows and a back button, all wired in initViews
 * during onCreateView. Taps are dispatched by view id in onClick. The chat row opens the official
 * account, the FAQ, fan page and website rows open fixed addresses in a web view through
 * DomainManager.openPaymentWebView, and the store row calls showFragmentType6 on the host
 * TabSelfCareActivity.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.util.SelfCareUtils;

public class MoreFragment extends BaseFragment2 implements View.OnClickListener {

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    private View layoutChat, layoutFaq, layoutStore, layoutFanpage, layoutWeb;
    private View btnBack;

    @Override
    public String getTagName() {
        return "SCMoreFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_more;
    }

    private void initViews(View view) {

        layoutChat = view.findViewById(R.id.layout_chat);
        layoutFaq = view.findViewById(R.id.layout_faq);
        layoutStore = view.findViewById(R.id.layout_store);
        layoutFanpage = view.findViewById(R.id.layout_fanpage);
        layoutWeb = view.findViewById(R.id.layout_web);
        btnBack = view.findViewById(R.id.btnBack);

        layoutChat.setOnClickListener(this);
        layoutFaq.setOnClickListener(this);
        layoutStore.setOnClickListener(this);
        layoutFanpage.setOnClickListener(this);
        layoutWeb.setOnClickListener(this);
        // Back is left to the activity, so leaving this screen follows the host's own back
        // handling.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        return view;
    }



    @Override
    public void onClick(View v) {

        // A view id other than the five rows falls through with no action.
        switch (v.getId()) {
            case R.id.layout_chat:

                SelfCareUtils.openOfficialAccount(activity);
                break;
            case R.id.layout_faq:
                DomainManager.getInstance(activity);
                DomainManager.openPaymentWebView((ApplicationController) activity.getApplication(), activity, "https://www.telecom.example/support/faqs");
                break;
            // The cast requires the host to be TabSelfCareActivity; under any other activity this
            // row throws ClassCastException.
            case R.id.layout_store:
                ((TabSelfCareActivity) activity).showFragmentType6(null);

                break;
            case R.id.layout_fanpage:

                DomainManager.getInstance(activity);
                DomainManager.openPaymentWebView((ApplicationController) activity.getApplication(), activity, "https://www.facebook.com/exampletelecom");
                break;
            case R.id.layout_web:

                DomainManager.getInstance(activity);
                DomainManager.openPaymentWebView((ApplicationController) activity.getApplication(), activity, "https://www.telecom.example");
                break;
        }

    }

}
