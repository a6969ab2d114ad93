/*
 * Shows a looping scrolling background with a pulsing heart, and requests a gift when the intro
 * image is tapped. After the first layout pass, loadImages measures the background, scales two
 * bitmaps to its height, lays three copies side by side and animates the left margin in an endless
 * loop, then sizes and pulses the heart. GiftHelper delivers the request result to this activity
 * as its listener. Success opens a GiftDialog whose share action lands in onShare. onDestroy
 * unregisters the listener and stops the scroll.
 */
package com.jalrolix.mocha.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.event.GiftHelper;
import com.jalrolix.mocha.ui.dialog.GiftDialog;

public class Gift83Activity extends BaseSlidingFragmentActivity implements View.OnClickListener, GiftDialog.GiftActionListener, GiftHelper.GiftResultListener {

    /**
     * Sum of the widths returned by scaleBitmap, which is the distance the scroll animation
     * travels.
     */
    private int scaledWidthSum = 0;
    private LinearLayout backgroundLayout;
    private ImageView ivHear, ivSonTung;
    private ImageView ivIntro;
    private ImageView ivBack;
    private TextView tvClickToReceiveGifts;
    /**
     * With the default sizeOf, each entry counts as 1, so the capacity of 2048 is an entry count;
     * only two bitmaps are stored.
     */
    private LruCache<Integer, Bitmap> bitmapCache;
    private int layoutHeight = 0;
    /**
     * Starts as the measured background width; applyBitmap then adds each image's width to it.
     */
    private int layoutWidth = 0;
    private ApplicationController app;
    private ValueAnimator scrollAnimator;

    private ImageView img00, img01, img02, ivBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_83);
        app = (ApplicationController) getApplication();

        img00 = findViewById(R.id.img_00);
        img01 = findViewById(R.id.img_01);
        img02 = findViewById(R.id.img_02);
        ivBackground = findViewById(R.id.ivBackground);

        backgroundLayout = findViewById(R.id.background);
        ivHear = findViewById(R.id.ivHear);
        ivSonTung = findViewById(R.id.ivSonTung);
        ivIntro = findViewById(R.id.ivIntro);
        ivBack = findViewById(R.id.ivBack);
        tvClickToReceiveGifts = findViewById(R.id.tvClickOnTheHeartToReceiveGifts);

        ivSonTung.setOnClickListener(this);
        ivIntro.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        loadImages();

        GiftHelper.getInstance(app).setListener(this);
    }

    /**
     * Grows the heart from 0 to 1.2 over 2 s, then to 1.8 while fading out over 1 s, then calls
     * itself. The alpha and scale reset at the top restarts each cycle from an invisible point.
     */
    private void pulseHeart() {
        ivHear.setAlpha(1f);
        ivHear.setScaleX(0f);
        ivHear.setScaleY(0f);

        ivHear.animate()
                .scaleX(1.2f)
                .scaleY(1.2f)
                .setDuration(2000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animation.cancel();
                        // Scale is set explicitly to 1.2 so the second phase starts exactly where
                        // the first ended.
                        ivHear.setScaleX(1.2f);
                        ivHear.setScaleY(1.2f);
                        ivHear.animate()
                                .scaleX(1.8f)
                                .scaleY(1.8f)
                                .alpha(0)
                                .setDuration(1000)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        animation.cancel();
                                        pulseHeart();
                                    }
                                })
                                .start();
                    }
                })
                .start();
    }

    /**
     * Sizes the view to the bitmap's exact pixel size and adds its width to layoutWidth, which
     * startScrolling then applies to the background layout.
     */
    private void applyBitmap(ImageView imageView, Bitmap bitmap) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = bitmap.getWidth();
        params.height = bitmap.getHeight();
        layoutWidth += bitmap.getWidth();
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Relies on layoutHeight, so it must run after the posted measurement in loadImages.
     */
    private void loadBitmaps() {
        bitmapCache = new LruCache<>(2048);
        bitmapCache.put(R.drawable.img_83_background_first, scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_83_background_first)));
        bitmapCache.put(R.drawable.img_83_background_second, scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_83_background_second)));
    }

    private void startScrolling() {
        // Ends with a copy of the first bitmap. When the margin reaches -scaledWidthSum (first
        // plus second width), the copy stands where the first image started, so the restart at 0
        // shows the same picture.
        applyBitmap(img00, bitmapCache.get(R.drawable.img_83_background_first));
        applyBitmap(img01, bitmapCache.get(R.drawable.img_83_background_second));
        applyBitmap(img02, bitmapCache.get(R.drawable.img_83_background_first));

        LinearLayout.LayoutParams backgroundParams = (LinearLayout.LayoutParams) backgroundLayout.getLayoutParams();
        backgroundParams.width = layoutWidth;
        backgroundLayout.setLayoutParams(backgroundParams);


        scrollAnimator = ValueAnimator.ofInt(0, -scaledWidthSum);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) backgroundLayout.getLayoutParams();
                params.leftMargin = value;
                backgroundLayout.setLayoutParams(params);
            }
        });

        // Moves 0.2 px per millisecond: for example, a 1400 px scroll takes 7000 ms.
        long duration = (long) ((double) scaledWidthSum / 0.2);
        scrollAnimator.setDuration(duration);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.setRepeatMode(ValueAnimator.RESTART);
        scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scrollAnimator.start();
    }

    private void layoutViews() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;

        // Layout hearView
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivHear.getLayoutParams();
        layoutParams.leftMargin = 20;
        layoutParams.topMargin = 0;
        // Keeps a 900:506 aspect at full screen height; for example, a height of 1012 gives a
        // width of 1800. Both views share this params object.
        layoutParams.width = 900 * heightPixels / 506;
        layoutParams.height = heightPixels;
        ivHear.setLayoutParams(layoutParams);
        ivSonTung.setLayoutParams(layoutParams);

        ivHear.setVisibility(View.VISIBLE);
        ivSonTung.setVisibility(View.VISIBLE);


        // animation
        float y = 4000 * heightPixels / 26792;
        ivHear.setTranslationY(y - 50);
        ivSonTung.setTranslationY(y - 50);
        pulseHeart();
    }

    private void loadImages() {
        Glide.with(this).load(R.drawable.img_83_hear).into(ivHear);
        Glide.with(this).load(R.drawable.img_83_son_tung_new).into(ivSonTung);
        Glide.with(this).load(R.drawable.img_83_background).into(ivBackground);

        // A posted runnable runs after layout, so getHeight and getWidth return measured sizes
        // instead of 0.
        backgroundLayout.post(new Runnable() {
            @Override
            public void run() {
                layoutHeight = backgroundLayout.getHeight() - 20;
                layoutWidth = backgroundLayout.getWidth();
                // The order matters: loadBitmaps fills the cache and scaledWidthSum, which
                // startScrolling reads.
                loadBitmaps();
                startScrolling();
                layoutViews();
            }
        });
    }

    /**
     * Scales to layoutHeight while keeping the aspect ratio; for example, 1000×500 at a height of
     * 400 becomes 800×400. The scaled width is also added to scaledWidthSum.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int scaledWidth = (int) ((float) (bitmap.getWidth() * layoutHeight) / bitmap.getHeight());
        scaledWidthSum += scaledWidth;
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, layoutHeight, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivIntro) {
            // The loading dialog is dismissed in onFailure or onSuccess.
            showDialogOnUi("", getResources().getString(R.string.loading), true);
            GiftHelper.getInstance(app).requestGift();
            tvClickToReceiveGifts.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    @Override
    public void onShare(Bitmap imageBitmap) {
        // A null bitmap shows an error instead of sharing.
        if (imageBitmap == null) {
            showErrorRes(R.string.e601_error_but_undefined);
        } else {
            shareToFacebook(imageBitmap, getResources().getString(R.string.ga_facebook_label_share_sontung83));
        }
    }

    @Override
    public void onFailure(int statusCode, String message) {
        dismissLoadingDialog();
        showErrorMessage(message);
    }

    @Override
    public void onSuccess(int statusCode, String message) {
        dismissLoadingDialog();
        GiftDialog.show(this, this, message);
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener stops GiftHelper results from reaching this activity after it is
        // destroyed.
        GiftHelper.getInstance(app).setListener(null);
        if (scrollAnimator != null) {
            // Listeners are removed before cancelling, so a last update cannot set margins on the
            // destroyed layout.
            scrollAnimator.removeAllUpdateListeners();
            scrollAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onAccess() {
    }
}
