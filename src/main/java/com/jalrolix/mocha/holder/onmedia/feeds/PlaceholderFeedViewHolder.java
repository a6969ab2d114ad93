/*
 * Feed item holder whose bind ignores its argument, so the item shows its layout as inflated, with
 * no data and no click handling.
 */
package com.jalrolix.mocha.holder.onmedia.feeds;

import android.view.View;

import com.jalrolix.mocha.app.ApplicationController;

public class PlaceholderFeedViewHolder extends FeedItemViewHolder {
    public PlaceholderFeedViewHolder(View itemView, ApplicationController applicationController) {
        super(itemView, applicationController);
    }

    @Override
    public void bind(Object object) {

    }
}
