/*
 * Hosts two album lists in a ViewPager with tabs. Each list is an AlbumHotListFragment whose
 * "type" argument of 0 or 1 picks which list it loads. onCreateView binds the title, back button,
 * tabs and pager. onActivityCreated wires the back click, schedules setupTabs 300 ms later on
 * setupHandler, and registers with the injected VideoTabNotifier. onPageSelected records the shown
 * page in pendingPosition, and onResume selects it again. onDestroyView cancels any pending setup
 * and unregisters; onDetach also detaches the pager adapter.
 */
package com.jalrolix.mocha.module.keeng.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.listener.DebouncedClickListener;
import app.api.util.network.VideoTabNotifier;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

public class AlbumHotContainerFragment extends BaseFragment2 implements  ViewPager.OnPageChangeListener  {

    TabLayout tabLayout;
    ViewPager viewPager;
    TextView tvTitle;
    View backView;
    private DetailPagerAdapter pagerAdapter;


    private VideoTabNotifier hotListener;
    private Handler setupHandler;
    /**
     * Index of the last selected page. It is reset to 0 whenever setupTabs rebuilds the pages.
     * Only page indexes are ever stored here, so it is never negative.
     */
    int pendingPosition = 0;


    private void setupTabs() {
        pendingPosition = 0;
        // A new adapter is built on the child fragment manager on every setup, so the two list
        // fragments belong to this fragment.
        pagerAdapter = new DetailPagerAdapter(getChildFragmentManager());
        Bundle tab1Bundle = new Bundle();
        tab1Bundle.putInt("type", 0); //Hot tab
        pagerAdapter.addPage(AlbumHotListFragment.newInstance(tab1Bundle), getString(R.string.tab_hot));
        Bundle tab2Bundle = new Bundle();
        tab2Bundle.putInt("type", 1); //New tab
        pagerAdapter.addPage(AlbumHotListFragment.newInstance(tab2Bundle), getString(R.string.tab_new));


        // With only two pages, a limit of one keeps the unselected page alive, so switching tabs
        // does not tear down the other list.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // setupWithViewPager builds the tabs from the pager's adapter, so it must run after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
        //set default
        selectTab(0);
    }

    public static AlbumHotContainerFragment newInstance() {

        Bundle args = new Bundle();

        AlbumHotContainerFragment fragment = new AlbumHotContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public String getName() {
        return "ChildAlbumHotFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_hot_container;
    }

    /**
     * Moves the pager first and then the tab. The null checks cover a call before the views exist
     * and a tabPos with no tab. Any exception is logged, not thrown.
     */
    public void selectTab(int tabPos) {
        try {
            viewPager.setCurrentItem(tabPos);
            if (tabLayout == null)
                return;
            TabLayout.Tab tab = tabLayout.getTabAt(tabPos);
            if (tab == null)
                return;
            tab.select();
        } catch (Exception ex) {
            KeengLogger.logException(TAG, ex);
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View bView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (bView == null) return null;
        tvTitle = bView.findViewById(R.id.tv_title);
        backView = bView.findViewById(R.id.iv_back);

        tabLayout = bView.findViewById(R.id.tabs);
        viewPager = bView.findViewById(R.id.view_pager);
        tvTitle.setText(getString(R.string.album_keeng));
        return bView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                goBack();
            }
        });

        setupHandler = new Handler();
        // Until this delayed call runs, pagerAdapter is null and the pager has no adapter. An
        // onResume inside those 300 ms therefore runs selectTab on an empty pager.
        setupHandler.postDelayed(this::setupTabs, 300);

        hotListener = ApplicationController.getInstance().getInjectedBusiness();
        if (hotListener != null) hotListener.addListener(this);


    }

    @Override
    public void onDetach() {
        if (hotListener != null) hotListener.removeListener(this);
        // Unhooks the adapter from the pager before the reference is dropped. setupTabs creates a
        // new one if the tabs are built again.
        if (viewPager != null)
            viewPager.setAdapter(null);
        pagerAdapter = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Drops a setupTabs call that has not run yet, so it cannot touch views that are already
        // gone.
        if (setupHandler != null) setupHandler.removeCallbacksAndMessages(null);
        if (hotListener != null) hotListener.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        pendingPosition = position;
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onResume() {
        super.onResume();
        // pendingPosition follows the selected page, so a resume returns to the last tab shown.
        if (pendingPosition >= 0) {
            selectTab(pendingPosition);
        }
    }

}
