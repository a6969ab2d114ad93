/*
 * Hosts a song screen: a header with a title and a back button above a TabLayout tied to a
 * ViewPager with two SongHotListFragment pages, built with "type" 0 under the hot tab title and
 * "type" 1 under the new tab title. onCreateView binds the views. onActivityCreated wires the back
 * button, registers with the injected VideoTabNotifier and posts setupViewPager 300 ms later, so
 * the pager is built only after the view hierarchy exists. onDestroyView drops that pending post
 * and the registration, and onDetach releases the pager adapter. selectTab moves the pager and the
 * tab strip together.
 */
package com.jalrolix.mocha.module.keeng.home;

import android.app.Activity;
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
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

public class HotTabFragment extends BaseFragment2 implements ViewPager.OnPageChangeListener {

    /**
     * Rebuilt by each setupViewPager run on the child fragment manager, so the two song pages are
     * owned by this fragment; set to null in onDetach.
     */
    private DetailPagerAdapter pagerAdapter;
    TextView titleView;
    View backButton;
    TabLayout tabLayout;
    ViewPager viewPager;
    private VideoTabNotifier eventListener;
    /**
     * Created in onActivityCreated, so it is still null if the view is destroyed before that
     * callback, which is why onDestroyView checks it.
     */
    private Handler setupHandler;
    /**
     * Kept in a final field so onDestroyView can remove this exact pending callback; a lambda
     * built inline at post time could not be removed later.
     */
    private final Runnable setupRunnable = () -> setupViewPager();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_album_hot_container;
    }

    /**
     * Runs from the delayed runnable and dereferences viewPager and tabLayout, so it depends on
     * onCreateView having bound them and on onDestroyView cancelling the post once the view is
     * gone.
     */
    private void setupViewPager() {
        pagerAdapter = new DetailPagerAdapter(getChildFragmentManager());

        Bundle arguments = new Bundle();
        arguments.putInt("type", 0);
        SongHotListFragment fragment = SongHotListFragment.newInstance(arguments);
        pagerAdapter.addPage(fragment, getString(R.string.tab_hot));

        Bundle arguments2 = new Bundle();
        arguments2.putInt("type", 1);
        SongHotListFragment newInstance = SongHotListFragment.newInstance(arguments2);
        pagerAdapter.addPage(newInstance, getString(R.string.tab_new));

        // With only two pages, an offscreen limit of 1 keeps both song lists created while the
        // user swipes between them.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // setupWithViewPager builds the tabs from the adapter's page titles, so both addPage calls
        // must come before it or the strip would have no tabs.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
        // Opens on index 0, the "type" 0 list added first.
        selectTab(0);

    }

    public static HotTabFragment newInstance() {
        Bundle args = new Bundle();
        HotTabFragment fragment = new HotTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The pager is moved first, then the tab at the same index is selected. An index with no tab
     * returns quietly. An exception such as a null viewPager before onCreateView is logged instead
     * of thrown.
     */
    public void selectTab(int tab) {
        try {
            viewPager.setCurrentItem(tab);
            if (tabLayout == null) return;

            TabLayout.Tab tabItem = tabLayout.getTabAt(tab);
            if (tabItem == null) return;
            tabItem.select();
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onBack();
            }
        });

        setupHandler = new Handler();
        // Pager construction is deferred 300 ms after the activity is ready; onDestroyView removes
        // the post if the view goes first.
        setupHandler.postDelayed(setupRunnable, 300);
        // The notifier may be null, and each registration made here is undone in both
        // onDestroyView and onDetach.
        eventListener = ApplicationController.getInstance().getInjectedBusiness();
        if (eventListener != null) {
            eventListener.addListener(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the host in the inherited activity field, and the cast throws if the fragment is
        // attached to any other Activity type.
        this.activity = (TabKeengActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout named by getLayoutResId; a null root leaves nothing
        // to bind, so the lookups below are skipped.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            return null;
        }
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        backButton = rootView.findViewById(R.id.iv_back);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        titleView.setText(getString(R.string.song));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (setupHandler != null) {
            setupHandler.removeCallbacks(setupRunnable);
        }
        if (eventListener != null) {
            eventListener.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (eventListener != null) {
            eventListener.removeListener(this);
        }
        // Detaching the adapter lets the pager release its page fragments before pagerAdapter is
        // dropped.
        if (viewPager != null) viewPager.setAdapter(null);
        pagerAdapter = null;
        super.onDetach();
    }

    @Override
    public String getScreenName() {
        return "ChildSongHotFragment";
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
