/*
 * Hosts the loyalty introduction screen: a header with a title and a back button above a tab strip
 * and a ViewPager of three ChildIntroductionFragment pages keyed "1", "2" and "3". onCreateView
 * first finds the views, then builds the tabs, then wires the back button. setupTabs and
 * bindBackClick use fields set by initViews, so that order is needed.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty.introduction;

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

public class LoyaltyIntroductionFragment extends BaseSelfCareFragment {

    private AppCompatImageView backButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AppCompatTextView titleView;
    private AppCompatImageView clockIcon;

    private DetailPagerAdapter pagerAdapter;

    private void initViews(View view) {
        backButton = view.findViewById(R.id.iv_back);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        titleView = view.findViewById(R.id.tv_tab_name);
        clockIcon = view.findViewById(R.id.iv_clock);
    }

    private void setupTabs() {
        titleView.setText(activity.getString(R.string.sc_introduction));
        clockIcon.setVisibility(View.GONE);

        // The child fragment manager ties the pages to this fragment rather than to the activity.
        pagerAdapter = new DetailPagerAdapter(getChildFragmentManager());
        // Page order sets tab order. Key "2" is the page whose rows ChildIntroductionFragment
        // marks with arrow set to true.
        pagerAdapter.addPage(ChildIntroductionFragment.newInstance("1"), activity.getString(R.string.sc_introduction));
        pagerAdapter.addPage(ChildIntroductionFragment.newInstance("2"), activity.getString(R.string.sc_ranking_criteria));
        pagerAdapter.addPage(ChildIntroductionFragment.newInstance("3"), activity.getString(R.string.sc_membership_benefits));
        viewPager.setAdapter(pagerAdapter);
        // With three pages and a limit of three, none is torn down while swiping. That keeps each
        // child from rebuilding its view and running its load again.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        // Builds one tab per page from the pager's adapter and keeps the selection in sync with
        // swipes.
        tabLayout.setupWithViewPager(viewPager);
    }

    public static LoyaltyIntroductionFragment newInstance() {
        Bundle args = new Bundle();
        LoyaltyIntroductionFragment fragment = new LoyaltyIntroductionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindBackClick() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_loyalty_introduction;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        setupTabs();
        bindBackClick();
        return view;
    }

    @Override
    public String getScreenName() {
        return getClass().getName();
    }
}
