package com.jalrolix.mocha.ui.view.tab_video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lumitel.superapp.R;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Channel;

/**
 * The subscribe button of a video channel. A tap by a signed-in user flips the subscription (and
 * the follower count) before the listener hears of it; a subscribed channel with its own app
 * offers to open that app instead.
 */
public class SubscribeChannelLayout extends FrameLayout {
    private final TextView label;
    private Channel channel;
    private SubscribeChannelListener listener;

    public SubscribeChannelLayout(Context context) {
        this(context, null);
    }

    public SubscribeChannelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> onSubscribeTapped());
    }

    public void setSubscribeChannelListener(SubscribeChannelListener listener) {
        this.listener = listener;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
        updateView();
    }

    private boolean opensApp() {
        return channel.isFollow() && !TextUtils.isEmpty(channel.getPackageAndroid());
    }

    private void updateView() {
        if (channel == null) return;
        label.setText(opensApp() ? R.string.open_app : channel.isFollow() ? R.string.subscribed : R.string.subscribe);
        setSelected(channel.isFollow());
    }

    private void onSubscribeTapped() {
        if (channel == null) return;
        if (opensApp()) {
            if (listener != null) listener.onSubscriptionChanged(channel, true);
            return;
        }
        if (!ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
            boolean follow = !channel.isFollow();
            channel.setFollow(follow);
            channel.setNumFollow(Math.max(0, channel.getNumFollow() + (follow ? 1 : -1)));
            updateView();
        }
        if (listener != null) listener.onSubscribeClick(channel);
    }

    public interface SubscribeChannelListener {
        void onSubscribeClick(Channel channel);

        void onSubscriptionChanged(Channel channel, boolean isSubscribed);
    }
}
