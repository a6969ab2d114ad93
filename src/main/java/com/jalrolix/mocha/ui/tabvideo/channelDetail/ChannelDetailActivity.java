/*
 * Hosts a channel's screens in one container. The channel page goes in on first creation, and the
 * statistics detail or statistics search screen replaces it when asked. The channel arrives as a
 * Serializable intent extra, is kept in a field, and is passed to each fragment this activity
 * creates.
 */
package com.jalrolix.mocha.ui.tabvideo.channelDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.ui.tabvideo.BaseActivity;
import com.jalrolix.mocha.ui.tabvideo.channelDetail.main.ChannelDetailFragment;
import com.jalrolix.mocha.ui.tabvideo.channelDetail.statisticalDetail.StatisticalDetailFragment;
import com.jalrolix.mocha.ui.tabvideo.channelDetail.statisticalSearch.StatisticalSearchFragment;

/**
 * A video channel: its page (ChannelDetailFragment), and for the owner the statistics detail and
 * search screens stacked over it.
 */
public class ChannelDetailActivity extends BaseActivity {
    private static final String EXTRA_CHANNEL = "channel";

    private Channel channel;

    public static void start(Context context, Channel channel) {
        // A null context or channel starts nothing, so callers need not check either one.
        if (context == null || channel == null) return;
        Intent intent = new Intent(context, ChannelDetailActivity.class);
        intent.putExtra(EXTRA_CHANNEL, channel);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);
        channel = (Channel) getIntent().getSerializableExtra(EXTRA_CHANNEL);
        // Without a channel extra no screen can be built, so the activity closes at once.
        if (channel == null) {
            finish();
            return;
        }
        // On recreation the fragment manager restores the fragment that was showing, so adding the
        // page again would put a second one in the container.
        if (savedInstanceState == null) {
            replaceFragment(ChannelDetailFragment.newInstance(channel), R.id.fragment_container, false, false);
        }
    }

    /**
     * Built from the channel read from the intent, not from any newer copy that the channel page
     * loaded later.
     */
    public void showStatisticalDetailFragment() {
        replaceFragment(StatisticalDetailFragment.newInstance(channel), R.id.fragment_container, true, true);
    }

    public void showStatisticalSearchFragment() {
        replaceFragment(StatisticalSearchFragment.newInstance(channel), R.id.fragment_container, true, true);
    }
}
