/*
 * Hosts a rank's detail screen: a title and a Songs page and a Videos page in a ViewPager, each a
 * ChildRankFragment built from the same RankModel. onCreateView binds the views and registers with
 * the injected VideoTabNotifier. onActivityCreated reads the model, sets up the toolbar and
 * schedules loadRankData 300 ms later on the main thread. Each child page calls back into
 * updateTotalCount, which reads the item count of the page at currentPage and updates the total
 * text and the filter bar. onDetach cancels the pending load and the rank requests and unregisters
 * from the notifier.
 */
package com.jalrolix.mocha.module.keeng.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.api.util.network.VideoTabNotifier;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.model.RankModel;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

/**
 * Fragment quản lý Rank Detail với dual tabs (Songs | Videos).
 */
public class RankDetailFragment extends BaseFragment2 implements ViewPager.OnPageChangeListener {

    /**
     * Read from the "DATA" argument; if it is missing the fragment closes before any page is
     * built.
     */
    private RankModel rankModel;

    private AppBarLayout appBar;
    private RelativeLayout filterLayout;

    private DetailPagerAdapter adapter;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleView;
    private TextView totalView;
    private VideoTabNotifier notifier;
    /**
     * Bound to the main looper, so the delayed loadRankData runs on the UI thread; onDetach clears
     * it so the load never runs after detach.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays -1 until loadRankData runs, which keeps onResume from selecting a tab on a pager that
     * has no adapter yet.
     */
    private int currentPage = -1;

    /**
     * The bundle starts empty, so a caller must put a RankModel under "DATA" into getArguments()
     * before attachment, or onActivityCreated closes the fragment.
     */
    public static RankDetailFragment newInstance() {
        Bundle args = new Bundle();
        RankDetailFragment fragment = new RankDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Setup toolbar
     */
    private void setupToolbar() {
        toolbar.setNavigationIcon(context.getResources().getDrawable(R.drawable.ic_v5_back));
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        if (appBar != null) {
            appBar.setExpanded(true);
        }
    }

    /**
     * Setup ViewPager with Songs (type=1) and Videos (type=3) tabs
     */
    private void setupViewPager(ViewPager viewPager) {
        // Child fragment manager, so both pages belong to this fragment and go away with it.
        adapter = new DetailPagerAdapter(getChildFragmentManager());

        // Tab 1: Songs
        Bundle songsBundle = new Bundle();
        songsBundle.putSerializable("DATA", rankModel);
        songsBundle.putInt("type", 1); // type=1 for songs
        // The callback lets each child page refresh the header once its own list has loaded; it
        // always reads the page at currentPage, not necessarily the one that called.
        adapter.addPage(
            ChildRankFragment.newInstance(songsBundle, () -> updateTotalCount()),
            getString(R.string.song)
        );

        // Tab 2: Videos
        Bundle videosBundle = new Bundle();
        videosBundle.putSerializable("DATA", rankModel);
        videosBundle.putInt("type", 3); // type=3 for videos
        adapter.addPage(
            ChildRankFragment.newInstance(videosBundle, () -> updateTotalCount()),
            getString(R.string.video_mv)
        );

        // With two pages, a limit of 1 keeps both alive, so switching tabs does not rebuild either
        // list.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        // Called after setAdapter so the tabs are created from the adapter's page titles ("song"
        // and "video_mv").
        tabLayout.setupWithViewPager(viewPager);

        adapter.notifyDataSetChanged();

        // Select first tab (Songs)
        selectTab(0);
    }

    /**
     * Update total count based on current selected tab
     */
    private void updateTotalCount() {
        // Exceptions are logged rather than thrown; after onDetach sets adapter to null, a late
        // child callback fails here and is only logged.
        try {
            // Get current fragment
            Fragment currentFragment = adapter.getItem(currentPage);

            if (currentFragment instanceof ChildRankFragment) {
                ChildRankFragment fragment = (ChildRankFragment) currentFragment;
                // Counts only the items the page has loaded so far, not a server total.
                int size = fragment.getItems().size();

                // Show/hide filter layout based on data
                filterLayout.setVisibility(size > 0 ? View.VISIBLE : View.GONE);

                // Update total text based on tab
                switch (currentPage) {
                    case 0: // Songs tab
                        if (size == 1) {
                            totalView.setText(getString(R.string.music_total_song, size));
                        } else {
                            totalView.setText(getString(R.string.music_total_songs, size));
                        }
                        break;
                    case 1: // Videos tab
                        if (size == 1) {
                            totalView.setText(getString(R.string.total_mv, size));
                        } else {
                            totalView.setText(getString(R.string.total_mvs, size));
                        }
                        break;
                }
            }
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }
    }

    /**
     * Shows the rank title and builds the pages
     */
    private void loadRankData() {
        // Set before the pages exist so that child callbacks arriving during setup read the Songs
        // page.
        currentPage = 0; // Start with Songs tab

        // Set title
        titleView.setText(rankModel.getTitle());
        // Selecting the TextView lets a marquee-style title scroll.
        titleView.setSelected(true);

        // Setup ViewPager
        setupViewPager(viewPager);
    }

    /**
     * Select tab at position
     */
    public void selectTab(int position) {
        // Moves the pager first, then syncs the tab strip; a missing TabLayout or an out-of-range
        // tab stops silently.
        try {
            viewPager.setCurrentItem(position);
            if (tabLayout == null) return;
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab == null) return;
            tab.select();
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }
    }

    /**
     * Back button clicked
     */
    private void onBackClicked(View v) {
        closeFragment();
    }

    @Override
    public String getScreenName() {
        return "RankDetailFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank_detail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Get rank model from arguments
            if (getArguments() != null) {
                // A missing key or a value of another type leaves rankModel null and leads to the
                // close below.
                rankModel = (RankModel) getArguments().getSerializable("DATA");
            }
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }

        // If no data, close fragment
        if (rankModel == null) {
            // Closing here returns before the toolbar or the delayed load are set up.
            closeFragment();
            return;
        }

        // Setup toolbar immediately
        setupToolbar();

        // Load data with 300ms delay
        handler.postDelayed(this::loadRankData, 300);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) return null;

        // Initialize views
        toolbar = view.findViewById(R.id.main_toolbar);
        titleView = view.findViewById(R.id.tvTitleToolbar);
        totalView = view.findViewById(R.id.tvTotalSong);
        appBar = view.findViewById(R.id.main_appbar);
        tabLayout = view.findViewById(R.id.tabs);
        filterLayout = view.findViewById(R.id.rlFilter);
        viewPager = view.findViewById(R.id.view_pager);

        // Register notifier
        notifier = ApplicationController.getInstance().getInjectedBusiness();
        if (notifier != null) {
            notifier.addListener(this);
        }

        return view;
    }

    @Override
    public void onDetach() {
        // Drops the delayed loadRankData if the fragment detaches within 300 ms of
        // onActivityCreated.
        handler.removeCallbacksAndMessages(null);

        // Cleanup notifier
        if (notifier != null) {
            notifier.removeListener(this);
        }

        // Clear adapter and viewpager
        if (viewPager != null) {
            // Detaching the adapter before nulling it stops the pager from calling into its
            // fragments after detach.
            viewPager.setAdapter(null);
        }
        adapter = null;

        // Cancel RankDetail requests
        KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getRankInfo");

        super.onDetach();
    }

    @Override
    public void onPageSelected(int position) {
        // The only place currentPage changes after the initial load, so the header always follows
        // the selected page.
        currentPage = position;
        updateTotalCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Not used
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Not used
    }

    /**
     * onResume - reselects the current page
     */
    @Override
    public void onResume() {
        super.onResume();

        // Skipped until loadRankData has run, because currentPage is still -1 before then.
        if (currentPage >= 0) {
            selectTab(currentPage);
        }
    }
}
