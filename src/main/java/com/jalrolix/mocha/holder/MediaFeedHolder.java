/*
 * A feed item holder that leaves all setup to FeedItemViewHolder and whose bind does nothing to
 * the row.
 */
package com.jalrolix.mocha.holder;

import android.view.View;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedItemViewHolder;

public class MediaFeedHolder extends FeedItemViewHolder {

    public MediaFeedHolder(View rootView, ApplicationController app) {
        super(rootView, app);
    }

    @Override
    public void bind(Object data) {
    }
}
