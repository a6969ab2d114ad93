/*
 * Hosts two tabs in a ViewPager: the account info page first and the account search page second.
 * The starting tab comes from an SCBundle under "DATA" in the arguments. The fragment also asks
 * for the main subscriber info and stores its subId in a static field that other code can read.
 * onCreateView runs bindViews before loadUserInfo, because loadUserInfo selects a pager item and
 * needs the adapter already attached.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.model.SCBundle;
import com.jalrolix.mocha.module.selfcare.network.restpaser.UserInformationResponse;

import app.util.Logger;

import java.io.Serializable;

public class SCAccountDetailFragment extends BaseFragment2 {

    private ImageView backButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private DetailPagerAdapter pagerAdapter;

    /**
     * Index of the tab to open, taken from SCBundle.getType(). It stays 0, the info page, when no
     * bundle is given.
     */
    private int currentType = 0;
    /**
     * Static and public, so it is shared by every instance and readable from other classes. It
     * changes only when a getSubMainInfo reply has errorCode 0. Until then it keeps its previous
     * value, starting at 0.
     */
    public static long currentSubId;

    /**
     * loadUserInfo calls getArguments() without a null check, so this factory is the intended way
     * to create the fragment.
     */
    public static SCAccountDetailFragment newInstance(Bundle args)
    {
        SCAccountDetailFragment fragment = new SCAccountDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view)
    {
        backButton = view.findViewById(R.id.btnBack);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);

        // The child fragment manager makes the two pages belong to this fragment. The order in
        // which pages are added fixes the tab indexes that SCBundle types select: 0 for the
        // account page, 1 for search.
        pagerAdapter = new DetailPagerAdapter(getChildFragmentManager());
        pagerAdapter.addPage(SCAccountDetailInfoFragment.newInstance(), activity.getString(R.string.sc_account));
        pagerAdapter.addPage(AccountChargeFragment.newInstance(), activity.getString(R.string.sc_account_search));

        // setupWithViewPager is called before the adapter is set. Tabs are created from the
        // adapter's titles once the adapter is attached and notifyDataSetChanged runs.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    private void loadUserInfo()
    {
        Bundle bundle = getArguments();
        Serializable serializable = bundle.getSerializable("DATA");
        // The instanceof test already excludes null. Any other object under "DATA" leaves the
        // first tab selected.
        if (serializable != null && serializable instanceof SCBundle)
        {
            currentType = ((SCBundle) serializable).getType();
            viewPager.setCurrentItem(currentType);
        }

        SelfCareRestService selfCareRestService = new SelfCareRestService(activity);
        // Only the success path with errorCode 0 updates currentSubId. Transport errors are just
        // logged, and the value stays unchanged.
        selfCareRestService.getSubMainInfo(1, new Response.Listener<UserInformationResponse>()
        {

            @Override
            public void onResponse(UserInformationResponse response)
            {
                Logger.log(logTag, response.toString());
                if (response.getErrorCode() == 0)
                {
                    currentSubId = response.getResult().getSubId();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.log(logTag, error.toString());
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        bindViews(view);
        loadUserInfo();

        return view;
    }

    @Override
    public String getTagName() {
        return "SCAccountDetailFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_account_detail;
    }
}
