/*
 * Binds a channel feed card. After the shared bindData step it converts the feed's channel into a
 * Channel, fills the title, follower count, avatar and cover, and wires two listeners. Tapping the
 * content area reports the feed to the action listener. The subscribe layout's callbacks either
 * ask for login, or update the count label, copy the new follow state back into the feed model and
 * pass the channel on. updateFollowCount is shared by bind and the subscribe callback, so both
 * render the count the same way.
 */
package com.jalrolix.mocha.holder.onmedia.feeds;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.ui.view.tab_video.SubscribeChannelLayout;

import app.util.ListUtils;

public class FeedChannelHolder extends FeedItemViewHolder {
    private ImageView coverView;
    private ImageView avatarView;
    private TextView titleView;
    private TextView followCountView;
    private SubscribeChannelLayout subscribeLayout;
    private View contentView;
    private BaseSlidingFragmentActivity activity;
    public FeedChannelHolder(View view, ApplicationController app, BaseSlidingFragmentActivity activity) {
        super(view, app);
        this.activity = activity;
        titleView = (TextView) view.findViewById(R.id.tv_title);
        followCountView = (TextView) view.findViewById(R.id.tv_number_follow);
        coverView = (ImageView) view.findViewById(R.id.iv_cover);
        avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        contentView = view.findViewById(R.id.feed_content);
        subscribeLayout = view.findViewById(R.id.button_channel_subscription);
    }

    @Override
    public void bind(Object item) {
        bindData(item);
        Channel channel = Channel.convertFromChannelOnMedia(feedModel.getFeedContent().getChannel());
        // A null conversion ends bind before any view or listener is touched.
        if (channel == null) return;
        titleView.setText(channel.getName());
        updateFollowCount(channel);
        ImageBusiness.loadChannelAvatar(avatarView, channel.getUrlImage());
        ImageBusiness.loadProfileImageTop(coverView, channel.getUrlImageCover());

        if(contentView != null){
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getFeedActionListener() != null) {
                        getFeedActionListener().onFeedReported(feedModel);
                    }
                }
            });
        }
        subscribeLayout.setChannel(channel);
        subscribeLayout.setSubscribeChannelListener(new SubscribeChannelLayout.SubscribeChannelListener() {
            @Override
            public void onSubscribeClick(Channel channel) {
                // Anonymous sessions count as not logged in and get only the login prompt. Nothing
                // is updated or forwarded for them.
                boolean logged = !ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin();
                if (!logged){
                    activity.showLoginPrompt();
                } else {
                    updateFollowCount(channel);
                    // Writing numFollow and follow back into the feed's own channel keeps the feed
                    // model in step with the layout, so a later bind converts the new values
                    // rather than the old ones.
                    if(feedModel != null && feedModel.getFeedContent() != null && feedModel.getFeedContent().getChannel()!= null){
                        feedModel.getFeedContent().getChannel().setNumFollow(channel.getNumFollow());
                        feedModel.getFeedContent().getChannel().setFollow(channel.isFollow());
                    }
                    if (getFeedActionListener() != null) {
                        getFeedActionListener().onFeedChannelSelected(feedModel, channel);
                    }
                }
            }

            @Override
            public void onSubscriptionChanged(Channel channel, boolean logged) {
                // This callback ignores the logged flag and opens the app named by the channel's
                // Android package.
                ListUtils.openApp(activity, channel.getPackageAndroid());
            }
        });

    }
    /**
     * A null channel leaves the label as it was.
     */
    private void updateFollowCount(Channel channel){
        if(channel != null){
            // A count of zero or less hides the label with INVISIBLE, which keeps its space, and
            // clears the text. For example, 0 hides it, while 1500 is shown through formatNumber
            // inside the people_subscription format string.
            if(channel.getNumFollow() <= 0){
                followCountView.setVisibility(View.INVISIBLE);
                followCountView.setText("");
            } else {
                followCountView.setVisibility(View.VISIBLE);
                followCountView.setText(String.format(activity.getString(R.string.people_subscription), ListUtils.formatNumber(channel.getNumFollow())));
            }
        }
    }
}
