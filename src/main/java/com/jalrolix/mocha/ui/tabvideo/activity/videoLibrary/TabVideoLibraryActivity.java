/*
 * Shows the video library as two pages of the same fragment class in a ViewPager tied to a tab
 * bar, one for saved videos and one for watch-later. The back icon closes the screen.
 */
package com.jalrolix.mocha.ui.tabvideo.activity.videoLibrary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.media.model.message.SaveOption;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.tabvideo.BaseActivity;
import com.jalrolix.mocha.ui.tabvideo.fragment.videoLibrary.VideoLibraryFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * The user's video library: saved videos and videos to watch later, one tab each.
 */
public class TabVideoLibraryActivity extends BaseActivity {

    /**
     * No page index is passed, so the screen always opens on the first tab.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, TabVideoLibraryActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_video_library);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        ViewPager viewPager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Both pages are VideoLibraryFragment. They differ only in the SaveOption value given to
        // newInstance, whose result is passed with each page.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add(R.string.video_library_saved, VideoLibraryFragment.class,
                                VideoLibraryFragment.newInstance(SaveOption.SAVED.VALUE))
                        .add(R.string.movie_watch_later, VideoLibraryFragment.class,
                                VideoLibraryFragment.newInstance(SaveOption.LATER.VALUE))
                        .create());
        viewPager.setAdapter(adapter);
        // Tab titles come from the adapter's page titles, which are the two string resources
        // above.
        tabLayout.setupWithViewPager(viewPager);
    }
}
