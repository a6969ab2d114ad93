/*
 * Shows a list of image URLs in a ViewPager, one full-size ImageView per page, with a back button
 * and an "index/total" label. The URL list comes from the intent's ImageList; without one it stays
 * empty and the pager has no pages. Pages are built on demand in instantiateItem and removed in
 * destroyItem, and the label follows every page change.
 */
package com.jalrolix.mocha.module.newdetails.SlideImage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.article.model.ImageList;
import com.jalrolix.mocha.ui.image.ImageLoader2;

import java.util.ArrayList;

/**
 * Full-screen slide show of an article's images ("listImage"), opened at "position".
 */
public class SlideImageActivity extends BaseSlidingFragmentActivity {
    /**
     * Starts empty so that getCount and the label still work when the intent has no list.
     */
    private ArrayList<String> images = new ArrayList<>();
    private TextView tvPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_image);
        ImageList imageList = (ImageList) getIntent().getSerializableExtra("listImage");
        if (imageList != null) {
            images = imageList.getImages();
        }
        int position = getIntent().getIntExtra("position", 0);
        tvPosition = findViewById(R.id.tv_position);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page is the ImageView itself, so the key returned by instantiateItem is
                // compared by identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int index) {
                ImageView imageView = new ImageView(SlideImageActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                String url = images.get(index);
                // A URL that contains ".gif" anywhere, a query string included, is loaded as an
                // animation; every other URL is loaded as the original image.
                if (url.contains(".gif")) {
                    ImageLoader2.loadGif(SlideImageActivity.this, url, imageView);
                } else {
                    ImageLoader2.loadOriginalImage(SlideImageActivity.this, url, imageView);
                }
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                showPosition(index);
            }
        });
        // An out-of-range start position leaves the pager on page 0; for example, with 5 images a
        // position of 7 is ignored.
        if (position >= 0 && position < images.size()) {
            viewPager.setCurrentItem(position);
        }
        // Called directly so the label is set before any swipe, using the page the pager actually
        // shows.
        showPosition(viewPager.getCurrentItem());
    }

    private void showPosition(int index) {
        if (tvPosition != null) {
            // Pages count from 1, so index 2 of 5 images reads "3/5"; with no images the label is
            // empty.
            tvPosition.setText(images.isEmpty() ? "" : (index + 1) + "/" + images.size());
        }
    }
}
