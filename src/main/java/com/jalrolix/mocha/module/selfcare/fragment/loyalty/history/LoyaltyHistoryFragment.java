/*
 * Hosts three HistoryListFragment tabs in a ViewPager linked to a TabLayout: all, earned and
 * spent, with categories "", "1" and "2". currentFragment follows the selected tab through the
 * page-change listener. The clock button opens LoyaltyHistoryDialog, and the chosen date range is
 * sent to that tab's loadHistory. onCreateView must find the views before setupTabs and
 * setupListeners use them.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.selfcare.dialog.LoyaltyHistoryDialog;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;

public class LoyaltyHistoryFragment extends BaseSelfCareFragment {
    private AppCompatImageView backButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AppCompatImageView clockButton;
    private DetailPagerAdapter tabAdapter;

    /**
     * The tab that receives date-range reloads. It starts as the first tab and then follows page
     * selection.
     */
    private HistoryListFragment currentFragment;

    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        clockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoyaltyHistoryDialog dialog = new LoyaltyHistoryDialog();
                dialog.setListener(new LoyaltyHistoryDialog.DateSelectListener() {
                    @Override
                    public void onSelect(String fromDate, String toDate) {
                        dialog.dismiss();
                        // Asks the pager adapter for the page object at the current index, wrapped
                        // in startUpdate and finishUpdate as PagerAdapter calls require. The
                        // result replaces currentFragment only if it is a HistoryListFragment.
                        tabAdapter.startUpdate(viewPager);
                        Object page = tabAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                        tabAdapter.finishUpdate(viewPager);
                        if (page instanceof HistoryListFragment) {
                            currentFragment = (HistoryListFragment) page;
                        }
                        if(currentFragment != null) {
                            if(currentFragment instanceof HistoryListFragment) {
                                currentFragment.loadHistory(fromDate, toDate);
                            }
                        }
                    }
                });
                // The dialog is shown through the child fragment manager with an empty tag.
                dialog.show(getChildFragmentManager(), "");
            }
        });
    }

    private void initViews(View view) {
        backButton = view.findViewById(R.id.iv_back);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        clockButton = view.findViewById(R.id.iv_clock);
    }

    private void setupTabs() {
        // Setup viewpager
        tabAdapter = new DetailPagerAdapter(getChildFragmentManager());
        // All three tabs receive the same empty args bundle. Each tab's category is set through
        // newInstance instead.
        Bundle args = new Bundle();
        currentFragment = HistoryListFragment.newInstance(args, "");
        tabAdapter.addPage(currentFragment, activity.getString(R.string.sc_all));
        tabAdapter.addPage(HistoryListFragment.newInstance(args, "1"), activity.getString(R.string.sc_earn_history));
        tabAdapter.addPage(HistoryListFragment.newInstance(args, "2"), activity.getString(R.string.sc_spent_history));

        viewPager.setAdapter(tabAdapter);
        // With three pages, a limit of 2 keeps every page alive next to any selected tab. Each
        // list fragment is therefore created up front and runs its own first load.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
                // The cast holds because all three pages added above are HistoryListFragment
                // instances.
                currentFragment = (HistoryListFragment) tabAdapter.getItem(index);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Called after setAdapter, so the tabs are built from the three pages already added.
        tabLayout.setupWithViewPager(viewPager);
    }

    public static LoyaltyHistoryFragment newInstance() {
        Bundle args = new Bundle();
        LoyaltyHistoryFragment fragment = new LoyaltyHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        setupTabs();
        setupListeners();
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_loyalty_history;
    }

    @Override
    public String getScreenName() {
        return getClass().getName();
    }


}
