/*
 * Lays out a multi-image feed card in one of four grids, chosen by how many images the content
 * holds: two, three, four, or five. Every other count uses the five-image grid plus a "+N"
 * overlay. bind stores the feed and image list in fields, shows the matching container and hides
 * the others, then sets click listeners that send the feed and the tapped image's index to
 * onFeedCommented. setWidthHeight computes a target size only when an image's stored width is 0
 * and writes it back onto the ImageContent, so later binds of the same feed reuse it.
 */
package com.jalrolix.mocha.holder.onmedia.feeds;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.ui.imageview.SquareImageView;

import app.chat.ProfileImageManager;
import app.util.Logger;

import java.util.ArrayList;

public class FeedMultiImageHolder extends FeedItemViewHolder {
    private static final String TAG = "u";

    /**
     * Container views for each grid. Each show method makes one of the first four visible and the
     * other three gone. layoutMore is the overlay used with the five-image grid.
     */
    private View layoutDouble, layoutTriple, layoutQuadruple, layoutQuintuple, layoutMore;
    private SquareImageView doubleFirst, doubleSecond;
    private ImageView tripleFirst, tripleSecond, tripleThird;
    private ImageView quadFirst, quadSecond, quadThird, quadFourth;
    private SquareImageView quintFirst, quintSecond, quintThird, quintFourth, quintFifth;

    private TextView moreCountText;
    private ApplicationController controller;
    /**
     * Image loader taken from the controller's getCallBusiness. Every grid loads its thumbnails
     * through displayResizedImage.
     */
    private ProfileImageManager imageLoader2;
    /**
     * Set in bind and read by showMoreLayout to count the images that are not shown.
     */
    private ArrayList<FeedContent.ImageContent> imageList;
    private FeedModelOnMedia feed;
    /**
     * Pixel margin read once from the margin_more_content_5 dimension. setWidthHeight subtracts it
     * from both screen sides.
     */
    private int imageMargin = 0;

    public FeedMultiImageHolder(View view, ApplicationController app) {
        super(view, app);
        this.controller = app;
        imageLoader2 = controller.getCallBusiness();
        imageMargin = controller.getResources().getDimensionPixelOffset(R.dimen.margin_more_content_5);

        layoutDouble = view.findViewById(R.id.layout_img_double);
        layoutTriple = view.findViewById(R.id.layout_img_triple);
        layoutQuadruple = view.findViewById(R.id.layout_img_quadruple);
        layoutQuintuple = view.findViewById(R.id.layout_img_quintuple_and_more);
        layoutMore = view.findViewById(R.id.layout_img_more);

        doubleFirst = view.findViewById(R.id.img_double_first);
        doubleSecond = view.findViewById(R.id.img_double_second);

        tripleFirst = view.findViewById(R.id.img_triple_first);
        tripleSecond = view.findViewById(R.id.img_triple_second);
        tripleThird = view.findViewById(R.id.img_triple_third);

        quadFirst = view.findViewById(R.id.img_quadruple_first);
        quadSecond = view.findViewById(R.id.img_quadruple_second);
        quadThird = view.findViewById(R.id.img_quadruple_third);
        quadFourth = view.findViewById(R.id.img_quadruple_four);

        quintFirst = view.findViewById(R.id.img_quintuple_first);
        quintSecond = view.findViewById(R.id.img_quintuple_second);
        quintThird = view.findViewById(R.id.img_quintuple_third);
        quintFourth = view.findViewById(R.id.img_quintuple_four);
        quintFifth = view.findViewById(R.id.img_quintuple_five);

        moreCountText = view.findViewById(R.id.tvw_img_five_more);
    }

    /**
     * Each click handler below passes the feed and a fixed position in the content's image list to
     * onFeedCommented, starting from 0 for the first tile. It does nothing when no action listener
     * is set.
     */
    private void onDoubleFirstClick(View view) {
        if (getFeedActionListener() != null) {
            getFeedActionListener().onFeedCommented(feed, 0);
        }
    }

    private void onDoubleSecondClick(View view) {
        if (getFeedActionListener() != null) {
            getFeedActionListener().onFeedCommented(feed, 1);
        }
    }

    private void onQuadFirstClick(View view) {
        if (getFeedActionListener() != null) {
            getFeedActionListener().onFeedCommented(feed, 0);
        }
    }

    private void onQuadSecondClick(View view) {
        if (getFeedActionListener() != null) {
            getFeedActionListener().onFeedCommented(feed, 1);
        }
    }

    private void onQuadThirdClick(View view) {
        if (getFeedActionListener() != null) {
            getFeedActionListener().onFeedCommented(feed, 2);
        }
    }

    private void onQuadFourthClick(View view) {
        if (getFeedActionListener() != null) {
            getFeedActionListener().onFeedCommented(feed, 3);
        }
    }

    /**
     * The "+N" overlay passes index 4, the same as the fifth thumbnail.
     */
    private void onQuintMoreClick(View view) {
        if (getFeedActionListener() != null) {
            getFeedActionListener().onFeedCommented(feed, 4);
        }
    }

    private void onQuintSecondClick(View view) {
        if (getFeedActionListener() != null) {
            getFeedActionListener().onFeedCommented(feed, 1);
        }
    }

    private void onQuintThirdClick(View view) {
        if (getFeedActionListener() != null) {
            getFeedActionListener().onFeedCommented(feed, 2);
        }
    }

    private void onQuintFourthClick(View view) {
        if (getFeedActionListener() != null) {
            getFeedActionListener().onFeedCommented(feed, 3);
        }
    }

    private void onQuintFifthClick(View view) {
        if (getFeedActionListener() != null) {
            getFeedActionListener().onFeedCommented(feed, 4);
        }
    }

    private void onQuintFirstClick(View view) {
        if (getFeedActionListener() != null) {
            getFeedActionListener().onFeedCommented(feed, 0);
        }
    }

    private void onTripleFirstClick(View view) {
        if (getFeedActionListener() != null) {
            getFeedActionListener().onFeedCommented(feed, 0);
        }
    }

    private void onTripleSecondClick(View view) {
        if (getFeedActionListener() != null) {
            getFeedActionListener().onFeedCommented(feed, 1);
        }
    }

    private void onTripleThirdClick(View view) {
        if (getFeedActionListener() != null) {
            getFeedActionListener().onFeedCommented(feed, 2);
        }
    }

    private void showDoubleLayout() {
        layoutDouble.setVisibility(View.VISIBLE);
        layoutTriple.setVisibility(View.GONE);
        layoutQuadruple.setVisibility(View.GONE);
        layoutQuintuple.setVisibility(View.GONE);

        // Both thumbnails use the size computed for the first image, a square capped at 360. For
        // example, on a 1080-wide screen with a 30 px margin, 1050 is capped to 360 and the height
        // becomes 360.
        FeedContent.ImageContent imageContent = feed.getFeedContent().getListImage().get(0);
        if (imageContent.getWidthTarget() == 0) {
            setWidthHeight(1f, true, imageMargin, imageContent);
        }
        imageLoader2.displayResizedImage(doubleFirst,
                feed.getFeedContent().getListImage().get(0).getThumbUrl(controller),imageContent.getWidthTarget(),imageContent.getHeightTarget());
        imageLoader2.displayResizedImage(doubleSecond,
                feed.getFeedContent().getListImage().get(1).getThumbUrl(controller),imageContent.getWidthTarget(),imageContent.getHeightTarget());
    }

    private void bindDoubleClicks() {
        // The handlers read the feed field at click time, so they report whichever feed was bound
        // last.
        doubleFirst.setOnClickListener(v -> onDoubleFirstClick(v));
        doubleSecond.setOnClickListener(v -> onDoubleSecondClick(v));
    }

    private void showQuadLayout() {
        layoutDouble.setVisibility(View.GONE);
        layoutTriple.setVisibility(View.GONE);
        layoutQuadruple.setVisibility(View.VISIBLE);
        layoutQuintuple.setVisibility(View.GONE);

        // The first tile is sized with ratio 0.33, so its height is capped and its width derived.
        // The other three tiles share the square size computed for the second image. Images three
        // and four never get targets of their own.
        FeedContent.ImageContent imageContent0 = feed.getFeedContent().getListImage().get(0);
        FeedContent.ImageContent imageContent1 = feed.getFeedContent().getListImage().get(1);
        if (imageContent0.getWidthTarget() == 0) {
            setWidthHeight(0.33f, true, imageMargin, imageContent0);
        }
        if (imageContent1.getWidthTarget() == 0) {
            setWidthHeight(1f, true, imageMargin, imageContent1);
        }
        imageLoader2.displayResizedImage(quadFirst,
                feed.getFeedContent().getListImage().get(0).getThumbUrl(controller),imageContent0.getWidthTarget(),imageContent0.getHeightTarget());
        imageLoader2.displayResizedImage(quadSecond,
                feed.getFeedContent().getListImage().get(1).getThumbUrl(controller),imageContent1.getWidthTarget(),imageContent1.getHeightTarget());
        imageLoader2.displayResizedImage(quadThird,
                feed.getFeedContent().getListImage().get(2).getThumbUrl(controller),imageContent1.getWidthTarget(),imageContent1.getHeightTarget());
        imageLoader2.displayResizedImage(quadFourth,
                feed.getFeedContent().getListImage().get(3).getThumbUrl(controller),imageContent1.getWidthTarget(),imageContent1.getHeightTarget());
    }

    private void bindQuadClicks() {
        quadFirst.setOnClickListener(v -> onQuadFirstClick(v));
        quadSecond.setOnClickListener(v -> onQuadSecondClick(v));
        quadThird.setOnClickListener(v -> onQuadThirdClick(v));
        quadFourth.setOnClickListener(v -> onQuadFourthClick(v));
    }

    private void showQuintupleLayout() {
        layoutDouble.setVisibility(View.GONE);
        layoutTriple.setVisibility(View.GONE);
        layoutQuadruple.setVisibility(View.GONE);
        layoutQuintuple.setVisibility(View.VISIBLE);
        // layoutMore is hidden here, and showMoreLayout shows it again after this call. This way
        // the plain five-image case never keeps the overlay from an earlier bind.
        layoutMore.setVisibility(View.GONE);

        // All five tiles reuse the first image's square target size.
        FeedContent.ImageContent imageContent = feed.getFeedContent().getListImage().get(0);
        if (imageContent.getWidthTarget() == 0) {
            setWidthHeight(1f, true, imageMargin, imageContent);
        }
        imageLoader2.displayResizedImage(quintFirst,
                feed.getFeedContent().getListImage().get(0).getThumbUrl(controller),imageContent.getWidthTarget(),imageContent.getHeightTarget());
        imageLoader2.displayResizedImage(quintSecond,
                feed.getFeedContent().getListImage().get(1).getThumbUrl(controller),imageContent.getWidthTarget(),imageContent.getHeightTarget());
        imageLoader2.displayResizedImage(quintThird,
                feed.getFeedContent().getListImage().get(2).getThumbUrl(controller),imageContent.getWidthTarget(),imageContent.getHeightTarget());
        imageLoader2.displayResizedImage(quintFourth,
                feed.getFeedContent().getListImage().get(3).getThumbUrl(controller),imageContent.getWidthTarget(),imageContent.getHeightTarget());
        imageLoader2.displayResizedImage(quintFifth,
                feed.getFeedContent().getListImage().get(4).getThumbUrl(controller),imageContent.getWidthTarget(),imageContent.getHeightTarget());
    }

    private void showMoreLayout() {
        showQuintupleLayout();
        bindQuintupleClicks();

        layoutMore.setVisibility(View.VISIBLE);
        // Images beyond the fifth are counted rather than shown: a list of 8 gives "+3".
        int moreCount = imageList.size() - 5;
        moreCountText.setText("+" + moreCount);
        layoutMore.setOnClickListener(v -> onQuintMoreClick(v));
    }

    private void bindQuintupleClicks() {
        quintFirst.setOnClickListener(v -> onQuintFirstClick(v));
        quintSecond.setOnClickListener(v -> onQuintSecondClick(v));
        quintThird.setOnClickListener(v -> onQuintThirdClick(v));
        quintFourth.setOnClickListener(v -> onQuintFourthClick(v));
        quintFifth.setOnClickListener(v -> onQuintFifthClick(v));
    }

    private void showTripleLayout() {
        layoutDouble.setVisibility(View.GONE);
        layoutTriple.setVisibility(View.VISIBLE);
        layoutQuadruple.setVisibility(View.GONE);
        layoutQuintuple.setVisibility(View.GONE);
        // The first tile gets ratio 0.5. For example, a 1920-long screen minus a 30 px margin
        // gives 1890, which is capped to 640, giving a width of 320. The second and third tiles
        // share the square size of the second image.
        FeedContent.ImageContent imageContent0 = feed.getFeedContent().getListImage().get(0);
        FeedContent.ImageContent imageContent1 = feed.getFeedContent().getListImage().get(1);
        if (imageContent0.getWidthTarget() == 0) {
            setWidthHeight(0.5f, true, imageMargin, imageContent0);
        }
        if (imageContent1.getWidthTarget() == 0) {
            setWidthHeight(1f, true, imageMargin, imageContent1);
        }

        imageLoader2.displayResizedImage(tripleFirst,
                feed.getFeedContent().getListImage().get(0).getThumbUrl(controller),imageContent0.getWidthTarget(),imageContent0.getHeightTarget());
        imageLoader2.displayResizedImage(tripleSecond,
                feed.getFeedContent().getListImage().get(1).getThumbUrl(controller),imageContent1.getWidthTarget(),imageContent1.getHeightTarget());
        imageLoader2.displayResizedImage(tripleThird,
                feed.getFeedContent().getListImage().get(2).getThumbUrl(controller),imageContent1.getWidthTarget(),imageContent1.getHeightTarget());
    }

    private void bindTripleClicks() {
        tripleFirst.setOnClickListener(v -> onTripleFirstClick(v));
        tripleSecond.setOnClickListener(v -> onTripleSecondClick(v));
        tripleThird.setOnClickListener(v -> onTripleThirdClick(v));
    }

    @Override
    public void bind(Object item) {
        // t1 times the whole bind for the debug log at the end.
        long t1 = System.currentTimeMillis();
        feed = (FeedModelOnMedia) item;
        bindData(item);

        FeedContent feedContent = feed.getFeedContent();
        imageList = feedContent.getListImage();
        // A count of exactly 2 to 5 picks the matching grid. Any other count, including those
        // below 2, falls through to showMoreLayout, which binds the five-image clicks itself.
        int numCount = imageList.size();
        if (numCount == 2) {
            showDoubleLayout();
            bindDoubleClicks();
        } else if (numCount == 3) {
            showTripleLayout();
            bindTripleClicks();
        } else if (numCount == 4) {
            showQuadLayout();
            bindQuadClicks();
        } else if (numCount == 5) {
            showQuintupleLayout();
            bindQuintupleClicks();
        } else {
            showMoreLayout();
        }
        Logger.debug(TAG,"-------OnMedia---------setElement take: "+(System.currentTimeMillis()-t1)+" url: "+feedContent.getUrl());
    }

    // Fits the target size into the screen minus margin, capped at 360x640 (720x1280 when mode is false).
    public void setWidthHeight(float ratio, boolean mode, int margin, FeedContent.ImageContent image) {
        // Starts from the screen's short and long sides minus the margin. The ratio then decides
        // which side is capped and which is derived.
        int widthTarget = controller.getScreenShortSide() - margin;
        int heightTarget = controller.getScreenLongSide() - margin;
        int limitW;
        int limitH;
        // Passing false for mode allows the larger 720 by 1280 caps. Every call in this class
        // passes true.
        if (!mode) {
            limitW = 720;
            limitH = 1280;
        } else {
            limitW = 360;
            limitH = 640;
        }
        // A ratio of at least 1 caps the width and derives the height as width / ratio: with 1070
        // px available, width becomes 360, and ratio 1 gives height 360. Below 1, the height is
        // capped and the width derived: 1910 px available becomes 640, and ratio 0.33 gives
        // round(211.2) = 211.
        if (ratio>=1) {
            if (widthTarget > limitW) {
                widthTarget = limitW;
            }
            heightTarget = Math.round(widthTarget/ratio);
        } else {
            if (heightTarget > limitH) {
                heightTarget = limitH;
            }
            widthTarget = Math.round(heightTarget*ratio);
        }
        Logger.debug(TAG, "setWidthHeight: width - " + widthTarget + " height - " + heightTarget);
        // The result is stored on the ImageContent itself. The callers' getWidthTarget() == 0
        // checks rely on this to skip recomputing.
        image.setWidthTarget(widthTarget);
        image.setHeightTarget(heightTarget);
    }
}
