/*
 * Shows the fast-news marker on a feed card after the shared bindData step. The icon is visible
 * only when the content's isFastNews flag equals 1 and its image URL is non-empty.
 */
package com.jalrolix.mocha.holder.onmedia.feeds;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;

public class FeedFastNewsHolder extends FeedItemViewHolder {

    private FeedModelOnMedia feed;
    private ImageView fastNewsIcon;

    public FeedFastNewsHolder(View view, ApplicationController app) {
        super(view, app);
        fastNewsIcon = (ImageView) view.findViewById(R.id.ivFastNews);
    }

    @Override
    public void bind(Object item) {
        feed = (FeedModelOnMedia) item;
        bindData(item);
        // Every branch sets visibility explicitly, so a recycled row never keeps the icon from an
        // earlier feed. A flag of 1 with an empty URL also hides it.
        if(feed.getFeedContent().getIsFastNews() == 1){
            if(!TextUtils.isEmpty(feed.getFeedContent().getImageUrl())){
                fastNewsIcon.setVisibility(View.VISIBLE);
            } else {
                fastNewsIcon.setVisibility(View.GONE);
            }
        } else {
            fastNewsIcon.setVisibility(View.GONE);
        }
    }

}
