/*
 * Shows one image full screen inside PreviewImageActivity, under a title the caller supplies.
 * newInstance packs a title, a file path and a link. onCreateView binds views, then loadData picks
 * the local file when it exists and the link otherwise, and setupPager shows that single entry
 * with a fixed "1/1" counter. Download and share are hidden, leaving the back button and a tap
 * that toggles the top bar with fade animations.
 */
package com.jalrolix.mocha.fragment.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.PreviewImageActivity;
import com.jalrolix.mocha.adapter.ImagePagerAdapter;
import com.jalrolix.mocha.app.ApplicationController;

import java.io.File;
import java.util.ArrayList;

public class SinglePreviewImageFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = SinglePreviewImageFragment.class.getSimpleName();
    /**
     * Holds exactly one entry, set by loadData; it is the link, which may be null, when the file
     * path is empty or the file is missing.
     */
    private ArrayList<String> imagePaths;
    private ImagePagerAdapter adapter;
    private TextView counterView;
    private TextView titleView;
    private View previewImageBar;
    private ViewPager viewPager;
    private PreviewImageActivity activity;
    private ApplicationController app;
    private View backButton;
    private View downloadButton;
    private View shareButton;
    private View rootView;
    private Animation fadeInAnimation, fadeOutAnimation;
    /**
     * True while the top bar is hidden or fading out; the tap callback reads it to choose show or
     * hide.
     */
    private boolean hidden = false;
    private String linkImage;
    private String title;
    private String filePath;

    /**
     * Fade-in shows the bar as it starts, while fade-out hides it only after finishing, so the
     * fade stays visible.
     */
    private void setAnimationListeners() {
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                previewImageBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                previewImageBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Binds views and loads the animations that loadData and setListeners later use; download and
     * share are always hidden here.
     */
    private void initViews(View rootView) {
        previewImageBar = rootView.findViewById(R.id.ab_preview_image);
        titleView = (TextView) rootView.findViewById(R.id.ab_preview_image_title);
        counterView = (TextView) rootView.findViewById(R.id.ab_preview_image_counter);
        viewPager = (ViewPager) rootView.findViewById(R.id.preview_image_view_pager);
        backButton = rootView.findViewById(R.id.ab_preview_image_back_btn);
        downloadButton = rootView.findViewById(R.id.ab_download_btn);
        shareButton = rootView.findViewById(R.id.img_ab_share);
        downloadButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);

        fadeInAnimation = AnimationUtils.loadAnimation(app, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(app, R.anim.fade_out);
        rootView.findViewById(R.id.layout_preview_image)
                .setBackgroundColor(ContextCompat.getColor(app, com.prisator.R.color.black));
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        setAnimationListeners();
    }

    /**
     * The list always holds one entry, so the counter is fixed at "1/1 " plus the message_image
     * string.
     */
    private void updateCounter() {
        String counter = "1/1 " +
                getResources().getString(R.string.message_image);
        counterView.setText(counter);
    }

    /**
     * Creates the adapter on the first call, and on later calls swaps in imagePaths and notifies
     * it. Either way page 0 is shown and a tap toggles the top bar.
     */
    private void setupPager() {
        updateCounter();
        if (adapter == null) {
            adapter = new ImagePagerAdapter(app, imagePaths);
            // setLocal is true only when filePath is non-empty and the file exists, matching the
            // choice made in loadData.
            adapter.setLocal(!TextUtils.isEmpty(filePath) && new File(filePath).exists());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        } else {
            adapter.setImages(imagePaths);
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        }
        adapter.setTapCallback(new ImagePagerAdapter.PhotoTapCallback() {

            @Override
            public void onTap() {
                if (hidden) {
                    showControls();
                } else {
                    hideControls(true);
                }
            }
        });
    }

    /**
     * Arguments take precedence over saved state. The entry is the file path when it is non-empty
     * and on disk, otherwise linkImage; the title and pager are set only after the list is built.
     */
    private void loadData(Bundle savedInstance) {
        if (getArguments() != null) {
            title = getArguments().getString("title");
            filePath = getArguments().getString("file_path");
            linkImage = getArguments().getString("link_image");
        } else if (savedInstance != null) {
            title = savedInstance.getString("title");
            filePath = savedInstance.getString("file_path");
            linkImage = savedInstance.getString("link_image");
        }
        imagePaths = new ArrayList<>();
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            imagePaths.add(filePath);
        } else {
            imagePaths.add(linkImage);
        }
        titleView.setText(title);
        setupPager();
    }

    /**
     * Packs the title, file path and link as arguments, which loadData reads back under the same
     * keys.
     */
    public static SinglePreviewImageFragment newInstance(String title, String filePath, String linkImage) {
        SinglePreviewImageFragment f = new SinglePreviewImageFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("file_path", filePath);
        args.putString("link_image", linkImage);
        f.setArguments(args);
        return f;
    }

    /**
     * With animation the fade-out listener hides the bar when it ends; otherwise it is hidden at
     * once.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void hideControls(boolean animation) {
        Logger.info(TAG, "hide");
        hidden = true;
        if (animation) {
            previewImageBar.clearAnimation();
            previewImageBar.startAnimation(fadeOutAnimation);
        } else {
            previewImageBar.setVisibility(View.GONE);
        }
    }

    /**
     * Always animated; the bar becomes visible as the fade-in starts.
     */
    public void showControls() {
        Logger.info(TAG, "show");
        hidden = false;
        previewImageBar.clearAnimation();
        previewImageBar.startAnimation(fadeInAnimation);
    }

    /**
     * The host must be a BaseSlidingFragmentActivity, and it is cast to PreviewImageActivity;
     * onCreateView and initViews use activity and app.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseSlidingFragmentActivity) {
            this.activity = (PreviewImageActivity) context;
            this.app = (ApplicationController) activity.getApplication();
            activity.getResources();
        }
    }

    /**
     * Only the back button has this listener; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_preview_image_back_btn:
                activity.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: views first, then loadData, which sets the title and pager, then the
     * listeners, which need the loaded animations.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_preview_image, container, false);
        activity.applyStatusBarTheme(true);
        initViews(rootView);
        loadData(savedInstanceState);
        setListeners();

        return rootView;
    }
}
