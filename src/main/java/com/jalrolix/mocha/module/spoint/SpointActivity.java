/*
 * Screen with three tabs and a shared overlay for loading and error states. Two tabs are
 * SpointFragment pages built with the arguments "0" and "1", and the third is a
 * StatisticalFragment page. onCreate inflates the layout, looks up the views, builds the pager and
 * then wires clicks, in that order because each step uses fields set by the one before. The public
 * methods take no data of their own: refreshFragments asks every page to reload, and showLoading,
 * showErrorView and hideEmptyViews only switch which overlay views are visible.
 */
package com.jalrolix.mocha.module.spoint;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.spoint.fragment.SpointFragment;
import com.jalrolix.mocha.module.spoint.fragment.StatisticalFragment;

public class SpointActivity extends BaseSlidingFragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener,
        TabLayout.OnTabSelectedListener {
    private DetailPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AppCompatImageView backButton, infoButton;
    /**
     * Index of the tab to open first, read from the "id_game" extra; it stays 0 when the intent
     * has no extras.
     */
    private int gameId = 0;
    View emptyLayout, emptyProgress;
    TextView emptyText, retryText1, retryText2;
    ImageView retryButton;

    /**
     * Must run after bindViews, since calling setOnClickListener on a still-null view field would
     * throw.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    private void bindViews() {
        emptyProgress = findViewById(R.id.empty_progress);
        emptyText = (TextView) findViewById(R.id.empty_text);
        retryText1 = (TextView) findViewById(R.id.empty_retry_text1);
        retryText2 = findViewById(R.id.empty_retry_text2);
        retryButton = (ImageView) findViewById(R.id.empty_retry_button);
        emptyLayout = findViewById(R.id.empty_layout);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        backButton = (AppCompatImageView) findViewById(R.id.iv_back);
        infoButton = (AppCompatImageView) findViewById(R.id.iv_info);
    }

    private void setupViewPager() {
        // Without extras the first tab opens; with extras but no "id_game" key, getInt returns 0
        // as well.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getExtras().getInt("id_game");
        }

        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        // Page order fixes the tab indexes: 0 and 1 are the two point pages and 2 is the
        // statistics page, so an "id_game" of 2 opens statistics.
        pagerAdapter.addPage(SpointFragment.newInstance("0"), getString(R.string.f_spoint));
        pagerAdapter.addPage(SpointFragment.newInstance("1"), getString(R.string.f_spoint_plus));
        pagerAdapter.addPage(StatisticalFragment.newInstance(), getString(R.string.f_statistical));

        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            // A limit of 3 is more than the neighbours any of the three pages has, so all three
            // fragments stay alive and keep their views while the user swipes.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setCurrentItem(gameId);
            viewPager.addOnPageChangeListener(this);
            // Tabs are linked only when both views exist; the pager still works on its own if the
            // layout has no tab bar.
            if (tabLayout != null) {
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.addOnTabSelectedListener(this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvitity_spoint);
        bindViews();
        setupViewPager();
        bindClickListeners();
    }

    @Override
    public void onClick(View view) {
        // Retry reloads every page rather than only the visible one; back closes the screen.
        switch (view.getId()) {
            case R.id.empty_retry_button:
                refreshFragments();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Reloads each page by its type: point pages call loadSpoint, the statistics page calls
     * loadStatistic, and any other page type is skipped. Returns early when called before
     * setupViewPager has built the adapter.
     */
    public void refreshFragments() {
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (pagerAdapter.getItem(i) instanceof SpointFragment) {
                ((SpointFragment) pagerAdapter.getItem(i)).loadSpoint();
            } else if (pagerAdapter.getItem(i) instanceof StatisticalFragment) {
                ((StatisticalFragment) pagerAdapter.getItem(i)).loadStatistic();
            }
        }
    }

    /**
     * Error state of the overlay: shows the layout and the retry button, hides the progress view
     * and plain text, and picks the retry message by connectivity, retryText1 when a network is
     * available and retryText2 when not.
     */
    public void showErrorView() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (retryButton != null) {
            retryButton.setVisibility(View.VISIBLE);
        }
        if (emptyProgress != null) {
            emptyProgress.setVisibility(View.GONE);
        }
        if (emptyText != null) {
            emptyText.setVisibility(View.GONE);
        }
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (retryText1 != null) {
                retryText1.setVisibility(View.VISIBLE);
            }
            if (retryText2 != null) {
                retryText2.setVisibility(View.GONE);
            }
        } else {
            if (retryText1 != null) {
                retryText1.setVisibility(View.GONE);
            }
            if (retryText2 != null) {
                retryText2.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Hides the overlay and every child of it so the pages underneath show.
     */
    public void hideEmptyViews() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        if (emptyProgress != null) {
            emptyProgress.setVisibility(View.GONE);
        }
        if (emptyText != null) {
            emptyText.setVisibility(View.GONE);
        }
        if (retryText1 != null) {
            retryText1.setVisibility(View.GONE);
        }
        if (retryText2 != null) {
            retryText2.setVisibility(View.GONE);
        }
        if (retryButton != null) {
            retryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Loading state: overlay and progress view visible, every text and the retry button hidden.
     * Each view is null-checked because findViewById returns null for an id the layout lacks.
     */
    public void showLoading() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (emptyProgress != null) {
            emptyProgress.setVisibility(View.VISIBLE);
        }
        if (emptyText != null) {
            emptyText.setVisibility(View.GONE);
        }
        if (retryText1 != null) {
            retryText1.setVisibility(View.GONE);
        }
        if (retryText2 != null) {
            retryText2.setVisibility(View.GONE);
        }
        if (retryButton != null) {
            retryButton.setVisibility(View.GONE);
        }
    }
}
