/*
 * Binds a banner feed card from the FeedModelOnMedia passed to bind. It loads the content's image
 * into an aspect-ratio image view, shows the item name as emoticon-aware text, and makes the whole
 * row send the content's left deeplink to the action listener. The feed content must be non-null,
 * because every step reads from it.
 */
package com.jalrolix.mocha.holder.onmedia.feeds;

import android.view.View;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.AspectImageView;

import app.util.Logger;

public class FeedBannerHolder extends FeedItemViewHolder {
    private static final String TAG = "r";
    private View itemView;
    private AspectImageView bannerImage;
    private EllipsisTextView contentText;

    private ApplicationController controller;
    private FeedModelOnMedia feed;

    private int width;
    private int height;


    public FeedBannerHolder(View view, ApplicationController app) {
        super(view, app);
        controller = app;
        itemView = view;
        bannerImage = view.findViewById(R.id.img_onmedia_banner);
        contentText = view.findViewById(R.id.tvw_content_banner);
    }

    @Override
    public void bind(Object item) {
        feed = (FeedModelOnMedia) item;
        Logger.debug(TAG, " setElement width: " + width + " height: " + height);
        ImageLoader.getInstance(controller).displayAspectImage(bannerImage,
                        feed.getFeedContent().getImageUrl(), width, height);
        String text = feed.getFeedContent().getItemName();
        // setEmoticon receives the name twice plus its hashCode, so equal names give equal keys.
        contentText.setEmoticon(controller, text, text.hashCode(), text);

        // A new listener is installed on every bind, so a recycled row reports the feed just
        // bound. A click hands that feed and its left deeplink to onFeedTextEdited.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deeplink = feed.getFeedContent().getLeftDeeplink();
                getFeedActionListener().onFeedTextEdited(feed, deeplink);
            }
        });
    }
}
