/*
 * Binds a singer feed card. After bindData it shows the singer name or hides the label, loads a
 * blurred cover from the content's image URL, and makes the cover send the feed to onFeedSaved. At
 * the end of each bind it hides the open button when the package named in
 * hideKeengButtonIfInstalled is installed on the device.
 */
package com.jalrolix.mocha.holder.onmedia.feeds;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.newdetails.utils.DpUtils;

public class FeedSingerHolder extends FeedItemViewHolder {
    private TextView singerView;
    private ImageView coverView;
    private View openKeengButton;
    private FeedModelOnMedia feed;
    private BaseSlidingFragmentActivity activity;

    public FeedSingerHolder(View view, ApplicationController app, BaseSlidingFragmentActivity activity) {
        super(view, app);
        this.activity= activity;
        singerView = view.findViewById(R.id.tvw_singer);
        coverView = view.findViewById(R.id.iv_cover);
        openKeengButton = view.findViewById(R.id.button_open_keeng);
    }
    private void hideKeengButtonIfInstalled() {
        // Both the button and the activity must be non-null. The check asks DpUtils whether the
        // fixed package is installed, and only the installed case changes visibility; otherwise
        // the button keeps whatever state it had.
        if (openKeengButton != null && activity != null) {
            boolean isKeengInstalled = DpUtils.isAppInstalled(activity, "com.vttm.keeng");
            if (isKeengInstalled) {
                openKeengButton.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void bind(Object item) {
        feed = (FeedModelOnMedia) item;
        bindData(item);
        String singer = feed.getFeedContent().getSinger();
        // An empty or null singer hides the label and clears its text, so a recycled row shows no
        // earlier name.
        if (!TextUtils.isEmpty(singer)) {
            singerView.setVisibility(View.VISIBLE);
            singerView.setText(feed.getFeedContent().getSinger());
        } else {
            singerView.setVisibility(View.GONE);
            singerView.setText("");
        }
        ImageBusiness.loadBlurredCallImage(coverView, feed.getFeedContent().getImageUrl());
        if (coverView != null) {
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getFeedActionListener() != null) {
                        getFeedActionListener().onFeedSaved(feed);
                    }
                }
            });
        }
        hideKeengButtonIfInstalled();
    }
}
