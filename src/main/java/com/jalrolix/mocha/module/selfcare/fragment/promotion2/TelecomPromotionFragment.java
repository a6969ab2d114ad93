/*
 * Shows a back button and a tab strip over a ViewPager holding three ExchangePointFragment pages,
 * for the categories DATA, SMS and VOICE. onCreateView binds the views, then setupTabs builds the
 * pages and picks the starting tab from a gift passed in the arguments, and the back button then
 * calls goBack.
 */
package com.jalrolix.mocha.module.selfcare.fragment.promotion2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;
import com.jalrolix.mocha.module.selfcare.model.SCGiftModel;

public class TelecomPromotionFragment extends BaseSelfCareFragment {

    private AppCompatImageView backButton, clockIcon;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DetailPagerAdapter pagerAdapter;
    private int selectedTab = 0;
    private AppCompatTextView tvTabName;

    private void setupTabs() {
        tvTabName.setText(activity.getString(R.string.sc_telecom_promotion));
        clockIcon.setVisibility(View.GONE);
        Bundle args = getArguments();
        if (args != null) {
            // The gift is read as a Serializable under the "DATA" key. Ids 1000000000 to
            // 1000000003 map to indices 0 to 3, and any other id or a missing gift gives 0. With
            // no arguments at all, selectedTab keeps its initial 0.
            SCGiftModel gift = (SCGiftModel) args.getSerializable("DATA");
            if (gift != null) {
                if (gift.getGiftId() == 1000000000) {
                    selectedTab = 0;
                } else if (gift.getGiftId() == 1000000001) {
                    selectedTab = 1;
                } else if (gift.getGiftId() == 1000000002) {
                    selectedTab = 2;
                } else if (gift.getGiftId() == 1000000003) {
                    selectedTab = 3;
                } else {
                    selectedTab = 0;
                }
            } else {
                selectedTab = 0;
            }
        }

        // Using the child fragment manager ties the page fragments to this fragment's lifecycle.
        pagerAdapter = new DetailPagerAdapter(getChildFragmentManager());
        pagerAdapter.addPage(ExchangePointFragment.newInstance("DATA"),
                activity.getString(R.string.sc_data));
        pagerAdapter.addPage(ExchangePointFragment.newInstance("SMS"),
                activity.getString(R.string.sc_sms));
        pagerAdapter.addPage(ExchangePointFragment.newInstance("VOICE"),
                activity.getString(R.string.sc_voice));

        viewPager.setAdapter(pagerAdapter);

        // A limit of 3 with three pages keeps every page within range, so swiping between them
        // does not destroy and rebuild their views.
        viewPager.setOffscreenPageLimit(3);
        // Both branches end up equal to setCurrentItem(selectedTab) for any non-negative index.
        if (selectedTab > 0) {
            viewPager.setCurrentItem(selectedTab);
        } else {
            viewPager.setCurrentItem(0);
        }
        // This runs after setAdapter, so the tabs are created from the adapter's pages and follow
        // page swipes.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The caller's Bundle becomes the arguments unchanged, which is where setupTabs looks for the
     * "DATA" gift.
     */
    public static TelecomPromotionFragment newInstance(Bundle bundle) {
        TelecomPromotionFragment tabM2EFragment = new TelecomPromotionFragment();
        tabM2EFragment.setArguments(bundle);
        return tabM2EFragment;
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void bindViews(View view) {
        backButton = (AppCompatImageView) view.findViewById(R.id.iv_back);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tvTabName = (AppCompatTextView) view.findViewById(R.id.tv_tab_name);
        clockIcon = (AppCompatImageView) view.findViewById(R.id.iv_clock);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_telecom_promotion;
    }

    @Override
    public String getTagName() {
        return getClass().getName();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view);
        setupTabs();
        setListeners();
        return view;
    }
}
