/*
 * A stateless singleton: getViewType turns a width / height ratio into a view type, and
 * getControllerLayout turns that type into a controller layout resource.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.util;

import com.lumitel.superapp.R;

/**
 * Picks the row layout of the video detail list from a video's width / height ratio: landscape
 * (1), square (2) or portrait (3).
 */
public class VideoDetailLayout {
    public static final int TYPE_LANDSCAPE = 1;
    public static final int TYPE_SQUARE = 2;
    public static final int TYPE_PORTRAIT = 3;

    private static final VideoDetailLayout INSTANCE = new VideoDetailLayout();

    private VideoDetailLayout() {
    }

    public static VideoDetailLayout getInstance() {
        return INSTANCE;
    }

    public int getViewType(float aspectRatio) {
        // 16:9 (about 1.78) and exactly 1.2 give landscape, 1.0 and exactly 0.9 give square, and
        // 9:16 (about 0.56) gives portrait; NaN, as from 0/0, also gives landscape.
        if (Float.isNaN(aspectRatio) || aspectRatio >= 1.2f) return TYPE_LANDSCAPE;
        if (aspectRatio >= 0.9f) return TYPE_SQUARE;
        return TYPE_PORTRAIT;
    }

    public int getControllerLayout(int viewType) {
        switch (viewType) {
            case TYPE_SQUARE:
                return R.layout.layout_video_detail_controller_square;
            case TYPE_PORTRAIT:
                return R.layout.layout_video_detail_controller_portrait;
            // Any other type falls back to the landscape controller.
            default:
                return R.layout.layout_video_detail_controller_landscape;
        }
    }
}
