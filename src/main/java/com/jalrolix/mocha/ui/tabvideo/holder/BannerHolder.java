/*
 * Displays a promotional banner row: a cover image sized to the banner's aspect ratio and up to
 * two sub-item buttons, each of which opens a deep link. bind receives a BannerDataItem and
 * extracts the VideoBannerItem inside it. It then resizes the content area, loads the cover and
 * lays out the buttons from the banner's sub-items. Taps on the content area and on each button go
 * through debounced listeners to DeeplinkHandler, using the banner or sub-item from the most
 * recent bind.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import app.api.util.ScreenUtils;
import app.image.glide.GlideImageLoader;
import app.listener.DebouncedClickListener;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.model.tab_video.VideoBannerItem;
import com.jalrolix.mocha.module.videohome.model.BannerDataItem;

import java.util.List;

public class BannerHolder extends BaseRecyclerAdapter.BaseViewHolder {

    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.layout_content)
    RelativeLayout layoutContent;
    @BindView(R.id.btn_left)
    TextView btnLeft;
    @BindView(R.id.btn_right)
    TextView btnRight;

    /**
     * Cast from the constructor argument, so the holder requires a BaseSlidingFragmentActivity;
     * any other Activity throws ClassCastException at construction.
     */
    BaseSlidingFragmentActivity activity;
    /**
     * Set by bind and read by the content-area click listener, so a tap acts on whichever banner
     * is bound at that moment.
     */
    VideoBannerItem banner;

    public BannerHolder(Activity activity, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super(layoutInflater.inflate(R.layout.holder_banner_video_hot, viewGroup, false));
        this.activity = (BaseSlidingFragmentActivity) activity;
        // At construction banner is still null, so this call returns without resizing; the size is
        // applied when bind calls it again.
        updateLayoutSize();
        layoutContent.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Taps are ignored until a banner with a non-empty deep link is bound.
                if (banner != null && ListUtils.hasText(banner.getDeeplink())) {
                    DeeplinkHandler.getInstance().openMochaLink(BannerHolder.this.activity, banner.getDeeplink(), "", null);
                }
            }
        });
    }

    private void updateLayoutSize() {
        if (banner != null) {
            try {
                // Width is the shorter screen side, so the banner matches portrait width even in
                // landscape. Height is width divided by the aspect ratio: for example, 1080 wide
                // at ratio 2.0 gives 540 high.
                float screenW = Math.min(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity));
                float ratio = banner.getAspectRatio();
                // A zero ratio does not throw: float division gives infinity, and the int cast
                // below turns it into Integer.MAX_VALUE. Exceptions thrown inside the try block
                // are caught and their stack traces printed.
                float screenH = screenW / ratio;
                ViewGroup.LayoutParams layoutParams = layoutContent.getLayoutParams();
                layoutParams.width = (int) screenW;
                layoutParams.height = (int) screenH;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void bind(Object object, int position) {
        super.bind(object, position);
        // Any object that is not a BannerDataItem returns at once and leaves the holder's previous
        // content unchanged.
        if (object instanceof BannerDataItem) {
            banner = ((VideoBannerItem) ((BannerDataItem) object).getObject());
            updateLayoutSize();
            // Both buttons start disabled on each bind, and only a button that gets a non-null
            // sub-item below is enabled again.
            btnLeft.setEnabled(false);
            btnRight.setEnabled(false);
        } else {
            return;
        }

        // A BannerDataItem that wraps no banner stops here, leaving the cover as it was and both
        // buttons disabled.
        if (banner == null)
            return;
        GlideImageLoader.loadWithPlaceholderColor(banner.getItemImage(), ivCover);
        List<VideoBannerItem> listSubItems = banner.getListSubItems();
        if (ListUtils.hasItems(listSubItems)) {

            // With two or more sub-items, the first goes to the left button and the second to the
            // right; any further items are ignored.
            if (listSubItems.size() >= 2) {
                VideoBannerItem leftItem = listSubItems.get(0);
                final VideoBannerItem rightItem = listSubItems.get(1);
                // A null entry hides its button with INVISIBLE, so the button still keeps its
                // space in the layout.
                if (leftItem == null) {
                    btnLeft.setVisibility(View.INVISIBLE);
                } else {
                    btnLeft.setEnabled(true);
                    btnLeft.setVisibility(View.VISIBLE);
                    btnLeft.setText(leftItem.getItemTitle());
                    btnLeft.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            if (leftItem != null && ListUtils.hasText(leftItem.getDeeplink())) {
                                DeeplinkHandler.getInstance().openMochaLink(activity, leftItem.getDeeplink(), "", null);
                            }
                        }
                    });
                }

                if (rightItem == null) {
                    btnRight.setVisibility(View.INVISIBLE);
                } else {
                    btnRight.setEnabled(true);
                    btnRight.setVisibility(View.VISIBLE);
                    btnRight.setText(rightItem.getItemTitle());
                    btnRight.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            if (rightItem != null && ListUtils.hasText(rightItem.getDeeplink())) {
                                DeeplinkHandler.getInstance().openMochaLink(activity, rightItem.getDeeplink(), "", null);
                            }
                        }
                    });
                }
            } else {
                // A single sub-item goes to the right button, and the left slot is left empty.
                btnLeft.setVisibility(View.INVISIBLE);
                VideoBannerItem rightItem = listSubItems.get(0);
                if (rightItem == null) {
                    btnRight.setVisibility(View.INVISIBLE);
                } else {
                    btnRight.setEnabled(true);
                    btnRight.setVisibility(View.VISIBLE);
                    btnRight.setText(rightItem.getItemTitle());
                    btnRight.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            if (rightItem != null && ListUtils.hasText(rightItem.getDeeplink())) {
                                DeeplinkHandler.getInstance().openMochaLink(activity, rightItem.getDeeplink(), "", null);
                            }
                        }
                    });
                }
            }
        } else {
            // A null or empty sub-item list hides both buttons.
            btnLeft.setVisibility(View.INVISIBLE);
            btnRight.setVisibility(View.INVISIBLE);
        }
    }
}
