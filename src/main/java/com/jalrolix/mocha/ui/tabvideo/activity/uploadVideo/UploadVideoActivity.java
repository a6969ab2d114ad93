/*
 * Shows two upload pages, from the device and from a YouTube link, in a ViewPager tied to a tab
 * bar, opening on the page index given in the start intent. After the layout is set, the component
 * injects videoApi and categoryStore. A callback is then registered on videoApi that saves any
 * non-empty category list it delivers into categoryStore and logs errors.
 */
package com.jalrolix.mocha.ui.tabvideo.activity.uploadVideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.api.util.TabVideoView;
import app.news.callback.NewsListCallback;
import app.util.Logger;
import app.video.api.VideoApi;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.model.tab_video.AdsRegisterVip;
import com.jalrolix.mocha.model.tab_video.Category;
import com.jalrolix.mocha.ui.tabvideo.BaseActivity;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.device.UploadVideoDeviceFragment;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.youtubes.UploadVideoYoutubeFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;

/**
 * Uploads a video to the user's channel, from the device (tab 0) or by a YouTube link (tab 1).
 * The upload categories are fetched here and stored for both tabs.
 */
public class UploadVideoActivity extends BaseActivity {
    private static final String TAG = UploadVideoActivity.class.getSimpleName();
    /**
     * Intent key for the starting page: 0 is the device page and 1 is the YouTube page, following
     * the adapter's order.
     */
    private static final String EXTRA_POSITION = "POSITION";

    /**
     * Assigned by UploadVideoActivityInjector through component.injectUploadVideo. It stays null
     * until onCreate makes that call, and it must not be private.
     */
    VideoApi videoApi;
    TabVideoView categoryStore;

    /**
     * Opens on the device page.
     */
    public static void start(Context context) {
        startAtPosition(context, 0);
    }

    public static void startAtPosition(Context context, int position) {
        Intent intent = new Intent(context, UploadVideoActivity.class);
        // Any int is accepted here; ViewPager.setCurrentItem keeps the index within the page
        // count.
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        // Injection has to run before videoApi is used below; otherwise that field would still be
        // null.
        component.injectUploadVideo(this);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());

        ViewPager viewPager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Pages are created from their classes. Their order here fixes the indexes that
        // EXTRA_POSITION refers to, and the string resources become the tab titles.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add(R.string.upload_from_device, UploadVideoDeviceFragment.class)
                        .add(R.string.upload_from_youtube, UploadVideoYoutubeFragment.class)
                        .create());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // When the extra is missing, the first page opens.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));

        videoApi.setItemListener(new NewsListCallback() {
            @Override
            public void onCategoriesLoaded(ArrayList<Category> categories, ArrayList<AdsRegisterVip> promos) {
                // A null or empty list is ignored, so categories stored earlier are not replaced
                // with nothing.
                if (categories != null && !categories.isEmpty()) {
                    categoryStore.setCategories(categories);
                }
            }

            @Override
            public void onError(String message) {
                // Errors are only logged, and the pages remain usable.
                Logger.d(TAG, "upload categories: " + message);
            }
        });
    }
}
