/*
 * Binds a single-image feed card. After bindData it takes the first image of the content, sets the
 * view's aspect ratio, and loads the full image URL with a progress indicator at 640 by 360. A tap
 * on the image sends the feed with index 0 to onFeedCommented, and the time bind took is logged
 * with the content URL.
 */
package com.jalrolix.mocha.holder.onmedia.feeds;

import android.view.View;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.imageview.AspectImageView;

import app.chat.ProfileImageManager;
import app.util.Logger;

import java.util.ArrayList;

public class FeedSingleImageHolder extends FeedItemViewHolder {
    private static final String TAG = "v";

    private ApplicationController controller;
    private FeedModelOnMedia feed;
    private AspectImageView imageView;
    private ProgressLoading progressView;

    public FeedSingleImageHolder(View view, ApplicationController app) {
        super(view, app);
        this.controller = app;

        imageView = view.findViewById(R.id.img_media_item);
        progressView = view.findViewById(R.id.progress_loading_img);

        this.controller.getResources();
    }

    @Override
    public void bind(Object item) {
        long t1 = System.currentTimeMillis();
        feed = (FeedModelOnMedia) item;
        bindData(item);

        ArrayList<FeedContent.ImageContent> imgContentList = feed.getFeedContent().getListImage();
        // With no images, the view falls back to an aspect of 1.78 and loads an empty URL. bind
        // then returns before any click listener is set.
        if (imgContentList == null || imgContentList.isEmpty()) {
            float defaultAspect = 1.78f;
            imageView.setAspect(defaultAspect);
            controller.getCallBusiness().displayImageWithProgress(imageView, "", progressView, 640,360);
            return;
        }

        // Clamp the aspect ratio to the range [0.5, 2]
        float ratio = 0.5f;
        if (imgContentList.get(0).getRatio() > 2) {
            ratio = 2;
        }else if (imgContentList.get(0).getRatio() < 0.5f) {
            ratio = 0.5f;
        } else {
            ratio = imgContentList.get(0).getRatio();
        }

        imageView.setAspect(ratio);

        FeedContent.ImageContent imageContent = imgContentList.get(0);
        // When either target dimension is still 0, the view is first resized to the clamped ratio
        // through FileProviderHelper. Both branches then load the same URL at the same size.
        if (imageContent.getWidthTarget() == 0 || imageContent.getHeightTarget() == 0) {
            ProfileImageManager profileImageManager;
            profileImageManager = controller.getCallBusiness();
            FileProviderHelper.resizeImageView(controller, imageView, ratio, false, 0);
            profileImageManager.displayImageWithProgress(imageView,
                    imgContentList.get(0).getImgUrl(controller), progressView, 640,360);
        } else {
            controller.getCallBusiness().displayImageWithProgress(imageView,
                    imgContentList.get(0).getImgUrl(controller), progressView, 640,360);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFeedActionListener() != null) {
                    getFeedActionListener().onFeedCommented(feed, 0);
                }
            }
        });
        Logger.debug(TAG,"-------OnMedia---------setElement take: "+(System.currentTimeMillis()-t1)+" url: "+feed.getFeedContent().getUrl());
    }
}
