/*
 * Shows one topic as a collapsing header with a cover image and a pager holding up to three tabs:
 * songs, videos and albums. The topic passed under "DATA" in the arguments is sent to the server
 * about 250 ms after creation. The pager is built from the returned topic, or from the argument
 * copy if the request fails. Tabs are added only for media kinds with a positive total, so the
 * song tab is at index 0 whenever it exists. Play-all and shuffle read the songs held by that
 * first page. The play and shuffle buttons are shown or hidden from two inputs: the current page,
 * taken from pager scrolling, and the expand state of the app bar, taken from offset changes.
 */
package com.jalrolix.mocha.module.keeng.detail;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.AppBarHelper.AppBarState;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestTopicModel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

import java.util.List;
import java.util.Random;

public class TopicDetailFragment extends BaseFragment2 implements ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener {

    //views
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DetailPagerAdapter pagerAdapter;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private ProgressBar progressBar;
    private ImageView coverImage;
    private ImageView shuffleButton;
    private View playButton;
    //data
    private Topic topic;
    /**
     * True only when the topic reported songs. It tells the visibility logic whether page 0 is a
     * song page.
     */
    private boolean hasSongs;
    private AppBarState expandState = AppBarState.IDLE;
    /**
     * Stays -1 until the pager first reports a scroll. onResume restores the page only once it is
     * 0 or more.
     */
    private int currentPage = -1;
    private Handler loadHandler;

    private void setupToolbar() {
        if (collapsingToolbar == null) {
            return;
        }
        collapsingToolbar.setTitleEnabled(false);
        toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.ic_v5_back_white));
        toolbar.setNavigationOnClickListener(this::onBackClick);
        if (appBarLayout != null)
            appBarLayout.setExpanded(true);
    }

    /**
     * Pages are added in a fixed order: songs (type 1), videos (type 3) and then albums (type 2),
     * each only if its total is positive. With all three present, tabs are visible and the
     * offscreen limit is 2, so every page stays alive. With exactly one page, the tabs are hidden.
     * With none, a single EmptyFragment fills the pager.
     */
    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new DetailPagerAdapter(getChildFragmentManager());
        int countPage = 0;
        if (topic != null) {
            if (topic.getTotalSongs() > 0) {
                countPage++;
                pagerAdapter.addPage(SongTopicFragment.newInstance(topic, 1), getString(R.string.song));
                hasSongs = true;
            } else {
                hasSongs = false;
            }

            if (topic.getTotalVideos() > 0) {
                countPage++;
                pagerAdapter.addPage(ChildTopicDetailFragment.newInstance(topic, 3), getString(R.string.video_mv));
            }

            if (topic.getTotalAlbums() > 0) {
                countPage++;
                pagerAdapter.addPage(ChildTopicDetailFragment.newInstance(topic, 2), getString(R.string.album_keeng));
            }
        }
        if (countPage > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setOffscreenPageLimit(countPage - 1);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        if (countPage == 0) {
            pagerAdapter.addPage(EmptyFragment.newInstance(), "");
        }
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the spinner and builds the pager. When a topic is present, it also loads the cover and
     * wires the play and shuffle buttons. Any exception is logged so that a failure here doesn't
     * end the screen.
     */
    private void showContent() {
        try {
            progressBar.setVisibility(View.GONE);
            setupPager(viewPager);

            if (topic != null) {
                ImageBusiness.loadSlideImageAlt(topic.getCover(), coverImage, (int) topic.getId());
                shuffleButton.setOnClickListener(this::onShuffleClick);
                if (playButton != null)
                    playButton.setOnClickListener(this::onPlayAllClick);
            }
        } catch (IllegalStateException e) {
            KeengLogger.logException(tag, e);
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }
    }

    public void setCurrentPage(int currentPage) {
        try {
            viewPager.setCurrentItem(currentPage);
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }
    }

    /**
     * Acts only while page 0 is current and is a SongTopicFragment, which happens only when the
     * topic has songs. Playback starts at the first song in ordered mode.
     */
    private void onPlayAllClick(View view) {
        if (currentPage != 0 || pagerAdapter == null || activity == null)
            return;
        try {
            Fragment currentPage = pagerAdapter.getItem(this.currentPage);
            if (currentPage instanceof SongTopicFragment) {
                SongTopicFragment songTopicFragment = (SongTopicFragment) currentPage;
                List<AllModel> songs = songTopicFragment.getItems();
                if (!songs.isEmpty()) {
                    PlayingList playingList = new PlayingList(songs, 10, 11);
                    playingList.setId(topic.getId());
                    playingList.setName(topic.getName());
                    activity.playMediaList(playingList, 0, 0, 0);
                }
            }
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }
    }

    /**
     * Same as play-all, except that the start index is random within [0, size) and the last
     * argument 1 selects shuffle mode. With 8 songs, any index from 0 to 7 can be chosen.
     */
    private void onShuffleClick(View view) {
        if (currentPage != 0 || pagerAdapter == null || activity == null)
            return;
        try {
            Fragment currentPage = pagerAdapter.getItem(this.currentPage);
            if (currentPage instanceof SongTopicFragment) {
                SongTopicFragment songTopicFragment = (SongTopicFragment) currentPage;
                List<AllModel> songs = songTopicFragment.getItems();
                if (!songs.isEmpty()) {
                    PlayingList playingList = new PlayingList(songs, 10, 11);
                    playingList.setId(topic.getId());
                    playingList.setName(topic.getName());
                    int playIndex = new Random().nextInt(songs.size());
                    activity.playMediaList(playingList, playIndex, 0, 1);
                }
            }
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }
    }

    /**
     * A topic missing from "DATA" closes the screen right away. Otherwise the topic request is
     * posted on a Handler about 250 ms later, and onDetach can still cancel it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (getArguments() != null)
                topic = (Topic) getArguments().getSerializable("DATA");
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }
        if (topic == null) {
            onBackPressed();
            return;
        }
        setupToolbar();
        loadHandler = new Handler();
        loadHandler.postDelayed(this::loadTopic, 250);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            return null;
        }
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        toolbar = (Toolbar) view.findViewById(R.id.main_toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.main_collapsing);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.main_appbar);
        // Registers for offset changes here, so onOffsetChanged can find the button states during
        // collapse and expand.
        appBarLayout.addOnOffsetChangedListener(this);
        coverImage = (ImageView) view.findViewById(R.id.imvCover);
        shuffleButton = (ImageView) view.findViewById(R.id.btnShuffle);

        playButton = view.findViewById(R.id.button_play);
        return view;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_topic_detail;
    }

    @Override
    public String getScreenName() {
        return "TopicDetailFragment";
    }

    /**
     * Detaches the pager adapter and removes the delayed loadTopic if it hasn't run yet. It also
     * cancels pending requests filed under the topic path, so no load starts or finishes against a
     * detached fragment.
     */
    @Override
    public void onDetach() {
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        pagerAdapter = null;
        if (loadHandler != null)
            loadHandler.removeCallbacksAndMessages(null);
        KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getTopic");
        super.onDetach();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void loadTopic() {
        progressBar.setVisibility(View.VISIBLE);
        // The request uses the id from the argument topic. The response replaces that topic in
        // onTopicLoaded.
        new KeengApi().getTopicInfo(topic.getId(), this::onTopicLoaded, this::onTopicError);
    }

    private void onTopicLoaded(RestTopicModel response) {
        // The server's topic replaces the argument copy. A response with no data closes the screen
        // instead of showing pages.
        topic = response.getData();
        if (topic == null) {
            onBackPressed();
            return;
        }
        showContent();
    }

    private void onTopicError(VolleyError e) {
        KeengLogger.logErrorResponse(tag, e);
        // On failure, the pager is still built from the argument topic, so its totals decide which
        // tabs appear.
        showContent();
    }

    public static TopicDetailFragment newInstance() {
        Bundle args = new Bundle();
        TopicDetailFragment fragment = new TopicDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (expandState != AppBarState.EXPANDED) {
                if (currentPage == 0 && hasSongs) {
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.GONE);
                }
            }
            expandState = AppBarState.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (expandState != AppBarState.COLLAPSED) {
                playButton.setVisibility(View.GONE);
            }
            expandState = AppBarState.COLLAPSED;
        } else { // Somewhere in between

            if (expandState != AppBarState.IDLE) {
                playButton.setVisibility(View.GONE);
            }
            expandState = AppBarState.IDLE;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Every scroll callback updates currentPage. The buttons are shown only when the pager has
        // settled on page 0 (offset exactly 0) and the topic has songs. During a swipe away from
        // page 0 the offset is above 0, so both are hidden.
        currentPage = position;

        if (position == 0 && hasSongs && Float.compare(positionOffset, 0) == 0) {
            shuffleButton.setVisibility(View.VISIBLE);

            // The play button also requires the header to be fully expanded. The shuffle button
            // doesn't.
            if (expandState == AppBarState.EXPANDED)
                playButton.setVisibility(View.VISIBLE);
            else
                playButton.setVisibility(View.GONE);
        } else {
            shuffleButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns the pager to the last page seen, but only after at least one scroll callback has
        // set currentPage.
        if (currentPage >= 0)
            setCurrentPage(currentPage);
    }

}
