/*
 * Shows a singer's detail screen: a cover image, a title, a count label and a pager with Songs,
 * Videos and Albums pages, plus an Info page when the singer has info text. onCreateView binds the
 * views. onActivityCreated takes the Topic from the arguments and requests fresh singer info 250
 * ms later. On success the response topic replaces it; on failure the topic from the arguments is
 * kept, and both paths end in showContent, which builds the tabs and fills the header. The count
 * label and the "listen all" button depend on currentTab, which follows pager scrolling, and on
 * totals that the child pages push back through onSingerUpdated. onDetach removes the pending
 * request, cancels network calls and detaches the adapter.
 */
package com.jalrolix.mocha.module.keeng.detail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestTopicModel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

import java.util.List;

/**
 * Fragment quản lý Singer Detail với các tabs: Songs, Videos, Albums, Info.
 *
 * Không phải RecyclerView - sử dụng ViewPager với multiple child tabs
 */
public class SingerFragment extends BaseFragment2 implements ViewPager.OnPageChangeListener, ChildSingerFragment.SingerInfoListener {

    /**
     * Cast from the host in onAttach, so this fragment can only run inside a TabKeengActivity; it
     * is needed to start playback.
     */
    private TabKeengActivity activity;
    private ImageView coverImage;
    private TextView titleView;
    private TextView listenAllView;
    private TextView countView;
    private DetailPagerAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Starts as the argument topic and is replaced by the server response, then by each
     * onSingerUpdated call.
     */
    private Topic topic;
    private TabLayout tabLayout;
    private View backButton;
    private ViewPager viewPager;
    /**
     * Created without an explicit looper, so it posts to the thread that constructs the fragment;
     * requestTopic is posted here and removed in onDetach.
     */
    private final Handler handler = new Handler();
    /**
     * -1 until the pager first reports a scroll position; while -1, updateCountLabel matches no
     * case and changes nothing.
     */
    private int currentTab = -1;

    public static SingerFragment newInstance(Bundle args) {
        SingerFragment fragment = new SingerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * showContent
     * Sets up tabs, updates UI, sets listeners
     */
    private void showContent() {
        // Any failure while building the tabs or the header is logged, leaving the screen as it
        // was, with the progress bar already hidden.
        try {
            progressBar.setVisibility(View.GONE);

            // Setup tabs (Songs, Videos, Albums, Info)
            setupTabs(viewPager);

            // Update count label
            updateCountLabel();

            // Load cover image and title
            if (topic != null) {
                // The singer id, cast to int, is passed along with the cover URL to the image
                // loader.
                ImageBusiness.loadSlideImageAlt(topic.getCover(), coverImage, (int) topic.getSingerId());
                titleView.setText(topic.getName());
            }

            // Set listen all button listener
            if (listenAllView != null) {
                // The button is wired only after the content is built, so a tap before then does
                // nothing.
                listenAllView.setOnClickListener(this::onListenAllClicked);
            }
        } catch (IllegalStateException e) {
            KeengLogger.logException(tag, e);
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }
    }

    /**
     * onTopicError
     */
    private void onTopicError(VolleyError error) {
        KeengLogger.logErrorResponse(tag, error);
        // On failure the topic from the arguments is still shown, so the screen works with the
        // data the caller passed.
        showContent();
    }

    /**
     * requestTopic
     */
    private void requestTopic() {
        // The progress bar stays visible until showContent hides it on either the success or the
        // error path.
        progressBar.setVisibility(View.VISIBLE);
        KeengApi api = new KeengApi();
        api.getSingerInfo(topic.getSingerId(), this::onTopicLoaded, this::onTopicError);
    }

    /**
     * onTopicLoaded
     */
    private void onTopicLoaded(RestTopicModel response) {
        // The response topic fully replaces the argument topic; a response without data closes the
        // screen instead of showing stale content.
        topic = response.getData();
        if (topic == null) {
            closeFragment();
            return;
        }
        showContent();
    }

    /**
     * setupTabs
     * Creates Songs, Videos and Albums tabs, plus an Info tab when the singer has info
     */
    private void setupTabs(ViewPager viewPager) {
        adapter = new DetailPagerAdapter(getChildFragmentManager());
        // Counts only the Songs, Videos and Albums pages; the optional Info page is not counted.
        // With a topic, count is 3, so the tabs show and the offscreen limit is 2.
        int count = 0;

        if (topic != null) {
            // Tab 1: Songs
            Bundle songsBundle = new Bundle();
            songsBundle.putSerializable("DATA", topic);
            songsBundle.putInt("type", 1);
            // Passing this as the listener lets each child page report updated totals through
            // onSingerUpdated.
            adapter.addPage(ChildSingerFragment.newInstance(songsBundle, this), getString(R.string.song));
            count++;

            // Tab 2: Videos
            Bundle videosBundle = new Bundle();
            videosBundle.putSerializable("DATA", topic);
            videosBundle.putInt("type", 3);
            adapter.addPage(ChildSingerFragment.newInstance(videosBundle, this), getString(R.string.video_mv));
            count++;

            // Tab 3: Albums
            Bundle albumsBundle = new Bundle();
            albumsBundle.putSerializable("DATA", topic);
            // The type codes are 1 for songs, 3 for videos and 2 for albums; the pages are added
            // in that order, so tab indices 0, 1, 2 map to Songs, Videos, Albums in
            // updateCountLabel.
            albumsBundle.putInt("type", 2);
            adapter.addPage(ChildSingerFragment.newInstance(albumsBundle, this), getString(R.string.album_keeng));
            count++;

            // Tab 4: Info (if available)
            if (!TextUtils.isEmpty(topic.getSingerInfo())) {
                Bundle infoBundle = new Bundle();
                infoBundle.putSerializable("DATA", topic);
                adapter.addPage(SingerInfoFragment.newInstance(infoBundle), getString(R.string.channel_detail_tab_info));
            }
        }

        // Show/hide tabs based on count
        if (count > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setOffscreenPageLimit(count - 1);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // If no tabs, add empty fragment
        if (count == 0) {
            adapter.addPage(EmptyFragment.newInstance(), "");
        }

        // Linked before setAdapter; TabLayout follows adapter changes on the pager, so the tabs
        // are filled when the adapter is set just below.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * onSingerUpdated
     * Callback từ ChildSingerFragment để update topic và count
     */
    @Override
    public void onSingerUpdated(Topic updatedTopic) {
        // Child pages may report a topic with newer totals; only the label is refreshed, and the
        // pages are not rebuilt.
        topic = updatedTopic;
        updateCountLabel();
    }

    /**
     * onBackClicked
     */
    private void onBackClicked(View v) {
        closeFragment();
    }

    /**
     * setCurrentTab
     */
    public void setCurrentTab(int tabIndex) {
        // Negative indices, including the initial -1, are ignored.
        if (tabIndex >= 0) {
            try {
                viewPager.setCurrentItem(tabIndex);
            } catch (Exception e) {
                KeengLogger.logException(tag, e);
            }
        }
    }

    /**
     * updateCountLabel - shows the total for the current tab
     */
    private void updateCountLabel() {
        // Child callbacks can arrive after the fragment is removed, and getString needs an
        // attached fragment, so those calls return early.
        if (!isAdded()) {
            return;
        }

        switch (currentTab) {
            // Songs: 0 total hides the count; 1 shows music_total_song; 7 shows music_total_songs
            // and makes "listen all" visible. A zero total does not hide "listen all" itself.
            case 0: // Songs tab
                long totalSongs = topic.getTotalSongs();
                if (totalSongs < 1) {
                    countView.setVisibility(View.GONE);
                } else {
                    listenAllView.setVisibility(View.VISIBLE);
                    countView.setVisibility(View.VISIBLE);
                    if (totalSongs == 1) {
                        countView.setText(getString(R.string.music_total_song, totalSongs));
                    } else {
                        countView.setText(getString(R.string.music_total_songs, totalSongs));
                    }
                }
                break;

            case 1: // Videos tab
                // Every non-song tab hides "listen all", since it plays only the Songs page.
                listenAllView.setVisibility(View.GONE);

                long totalVideos = topic.getTotalVideos();
                if (totalVideos < 1) {
                    countView.setVisibility(View.GONE);
                } else {
                    countView.setVisibility(View.VISIBLE);
                    if (totalVideos == 1) {
                        countView.setText(getString(R.string.total_mv, totalVideos));
                    } else {
                        countView.setText(getString(R.string.total_mvs, totalVideos));
                    }
                }
                break;

            case 2: // Albums tab
                listenAllView.setVisibility(View.GONE);

                long totalAlbums = topic.getTotalAlbums();
                if (totalAlbums < 1) {
                    countView.setVisibility(View.GONE);
                } else {
                    countView.setVisibility(View.VISIBLE);
                    if (totalAlbums == 1) {
                        countView.setText(getString(R.string.music_total_album, totalAlbums));
                    } else {
                        countView.setText(getString(R.string.music_total_albums, totalAlbums));
                    }
                }
                break;

            // The Info tab has no count, so both views are hidden.
            case 3: // Info tab
                listenAllView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * onListenAllClicked
     */
    private void onListenAllClicked(View v) {
        // Acts only on the Songs tab and only when the adapter and host activity exist.
        if (currentTab == 0 && adapter != null && activity != null) {
            try {
                Fragment fragment = adapter.getItem(currentTab);
                if (fragment instanceof ChildSingerFragment) {
                    ChildSingerFragment childFragment = (ChildSingerFragment) fragment;
                    // Plays only the songs that page has loaded so far, starting from the first
                    // one; an empty list does nothing.
                    List<AllModel> items = childFragment.getItems();
                    if (!items.isEmpty()) {
                        PlayingList playList = new PlayingList(items, 0, 5);
                        activity.playMediaList(playList, 0, 0, 0);
                    }
                }
            } catch (Exception e) {
                KeengLogger.logException(tag, e);
            }
        }
    }

    @Override
    public String getScreenName() {
        return "SingerFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_singer;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Get topic from arguments
            if (getArguments() != null) {
                topic = (Topic) getArguments().getSerializable("DATA");
            }
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }

        // Close if no topic
        if (topic == null) {
            closeFragment();
            return;
        }

        // Set click listener on backButton immediately
        backButton.setOnClickListener(this::onBackClicked);

        // Wait 250ms then request topic
        handler.postDelayed(this::requestTopic, 250);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (TabKeengActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v == null) return null;

        progressBar = v.findViewById(R.id.progress_bar);
        viewPager = v.findViewById(R.id.viewpager);
        tabLayout = v.findViewById(R.id.tabs);
        coverImage = v.findViewById(R.id.imvCover);
        countView = v.findViewById(R.id.tv_count);
        titleView = v.findViewById(R.id.tvTitleToolbar);
        listenAllView = v.findViewById(R.id.tv_listen_all);
        backButton = v.findViewById(R.id.iv_back);

        return v;
    }

    @Override
    public void onDetach() {
        // Cleanup viewPager and adapter
        if (viewPager != null) {
            // Detaching the adapter before nulling it stops the pager from calling into its child
            // fragments after detach.
            viewPager.setAdapter(null);
        }
        adapter = null;

        // Cancel pending API calls
        handler.removeCallbacksAndMessages(null);
        // Cancels any singer-info request still running, matched by its endpoint path.
        KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getSinger");

        super.onDetach();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Tracking the tab here rather than in onPageSelected updates the label during a drag:
        // position is the page at the left edge, so dragging from Videos toward Albums reports 1
        // until Albums fully takes over.
        currentTab = position;
        updateCountLabel();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // No-op
    }

    @Override
    public void onPageSelected(int position) {
        // No-op
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restores the pager to the tracked tab; before the first scroll report currentTab is -1
        // and nothing changes.
        setCurrentTab(currentTab);
    }
}
