/*
 * Shows a screen with two video list tabs in a ViewPager linked to a TabLayout: the first page is
 * a VideoHotListFragment with type 0 under the hot label, and the second has type 1 under the new
 * label. onCreateView binds the views. onActivityCreated then wires the back button, schedules
 * setupTabs 300 ms later and registers the fragment with the VideoTabNotifier taken from
 * ApplicationController. pendingTab holds the page index to show: setupTabs resets it,
 * onPageSelected updates it and onResume reselects it. onDestroyView cancels a setup that has not
 * yet run and unregisters, and onDetach unregisters again and clears the adapter.
 */
package com.jalrolix.mocha.module.keeng.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.api.util.network.VideoTabNotifier;
import app.listener.DebouncedClickListener;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

public class VideoHotTabsFragment extends BaseFragment2 implements ViewPager.OnPageChangeListener {
    private TextView tvTitle;
    private View backButton;
    private VideoTabNotifier eventListener;
    private DetailPagerAdapter pagerAdapter;
    private final Handler setupHandler = new Handler();

    TabLayout tabLayout;
    ViewPager viewPager;
    int pendingTab = 0;

    /**
     * Builds a fresh adapter holding both pages, attaches it to the pager and lets the TabLayout
     * create one tab per page, then shows page 0. It needs viewPager and tabLayout to be bound by
     * onCreateView, which the delayed post in onActivityCreated relies on.
     */
    private void setupTabs() {
        pendingTab = 0;
        pagerAdapter = new DetailPagerAdapter(getChildFragmentManager());
        Bundle bundle = new Bundle();
        int type = 0;
        bundle.putInt("type", type);
        pagerAdapter.addPage(VideoHotListFragment.newInstance(bundle), getString(R.string.tab_hot));

        bundle = new Bundle();
        type = 1;
        bundle.putInt("type", type);
        pagerAdapter.addPage(VideoHotListFragment.newInstance(bundle), getString(R.string.tab_new));

        // A limit of 1 keeps one page on each side of the current one alive, so with only two
        // pages neither list fragment is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        // Registering this fragment makes onPageSelected keep pendingTab in step with both swipes
        // and tab taps.
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);

        pagerAdapter.notifyDataSetChanged();
        // pendingTab was set to 0 above, so every fresh setup opens on the hot tab.
        selectTab(pendingTab);
    }

    public static VideoHotTabsFragment newInstance() {
        Bundle args = new Bundle();
        VideoHotTabsFragment fragment = new VideoHotTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Moves the pager to pos, then selects the tab at the same index so the tab strip follows.
     * Before setupTabs has run there are no tabs, and getTabAt returns null for an out-of-range
     * index, so the method just returns. Any exception, such as viewPager not yet being bound, is
     * logged rather than thrown.
     */
    public void selectTab(int pos) {
        try {
            viewPager.setCurrentItem(pos);
            if (tabLayout == null) return;
            TabLayout.Tab tab = tabLayout.getTabAt(pos);
            if (tab == null) {
                return;
            }
            tab.select();
        } catch (Exception e) {
            KeengLogger.logException(TAG, e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                goBack();
            }
        });
        VideoHotTabsFragment fragment = this;
        // Tab setup runs on the handler 300 ms later rather than right away. onDestroyView removes
        // this pending post so it cannot run against views that are gone.
        setupHandler.postDelayed(() -> {
            fragment.setupTabs();
        }, 300);

        // The notifier may be absent; then no listener is registered, and the removals in
        // onDestroyView and onDetach are skipped.
        eventListener = ApplicationController.getInstance().getInjectedBusiness();
        if (eventListener != null) {
            eventListener.addListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class yields no view, nothing is bound and every view field stays null.
        if (view == null) {
            return null;
        }

        tvTitle = view.findViewById(R.id.tv_title);
        backButton = view.findViewById(R.id.iv_back);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.view_pager);
        // The title is upper-cased using the default locale's rules.
        tvTitle.setText(getString(R.string.video_mv).toUpperCase());

        return view;
    }

    @Override
    public void onDestroyView() {
        setupHandler.removeCallbacksAndMessages(null);
        if (eventListener != null) {
            eventListener.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public String getTagName() {
        return "ChildVideoHotFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_hot_container;
    }

    @Override
    public void onDetach() {
        if (eventListener != null) {
            eventListener.removeListener(this);
        }
        if (viewPager != null) {
            // The pager, if bound, is unhooked from the adapter before the adapter reference is
            // cleared.
            viewPager.setAdapter(null);
        }
        pagerAdapter = null;
        super.onDetach();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        pendingTab = position;
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // pendingTab follows the selected page, so a resume returns to the last tab shown.
        if(pendingTab >= 0) selectTab(pendingTab);
    }
}
