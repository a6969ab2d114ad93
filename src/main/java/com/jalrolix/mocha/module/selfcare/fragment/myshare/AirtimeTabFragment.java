/*
 * Container that shows two tabs, credit and data, in a ViewPager driven by a TabLayout. bindViews
 * builds a pager adapter on the child fragment manager. It adds a MyCreditFragment, whose bundle
 * carries an SCBundle made from tabIndex, and a MyDataFragment. It links the tabs to the pager,
 * wires the back button and hides the support button when the host is a TabSelfCareActivity.
 * onCreateView then opens the page at tabIndex.
 */
package com.jalrolix.mocha.module.selfcare.fragment.myshare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.model.SCBundle;

public class AirtimeTabFragment extends BaseFragment2 {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DetailPagerAdapter pagerAdapter;
    private ImageView backButton;
    /**
     * Nothing shown changes this from 0, so the credit page opens first and its SCBundle is built
     * with 0.
     */
    private int tabIndex = 0;

    private void selectTab() {
        viewPager.setCurrentItem(tabIndex);
    }

    public static AirtimeTabFragment newInstance(Bundle data) {
        AirtimeTabFragment fragment = new AirtimeTabFragment();
        fragment.setArguments(data);
        return fragment;
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.btnBack);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        Bundle bundle = new Bundle();
        // Stored under "DATA" for MyCreditFragment to read from its arguments.
        bundle.putSerializable("DATA", new SCBundle(tabIndex));
        // The child fragment manager makes the two pages belong to this fragment, not to the
        // activity.
        pagerAdapter = new DetailPagerAdapter(getChildFragmentManager());
        pagerAdapter.addPage(MyCreditFragment.newInstance(bundle), activity.getString(R.string.sc_credit));
        pagerAdapter.addPage(MyDataFragment.newInstance(), activity.getString(R.string.sc_data));

        // The tabs are linked before the adapter is set; the page titles given to addPage label
        // the tabs.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        if (activity != null && activity instanceof TabSelfCareActivity) {
            ((TabSelfCareActivity) activity).hideSupportButton();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view);
        // Must follow bindViews, because viewPager and its adapter are only set there.
        selectTab();
        return view;
    }

    @Override
    public String getScreenName() {
        return "SCAritimeFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_airtime;
    }
}
