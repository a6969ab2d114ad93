/*
 * Hosts the channel subscription screens in one frame. The launch extra "TYPE" picks which
 * injected fragment onCreate adds to R.id.frame_content, and showChannelManagement can later stack
 * the management fragment on the back stack. Component injection at the start of onCreate fills
 * the three providers before any of them is read.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.ui.tabvideo.BaseActivity;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement.ChannelManagementFragmentProvider;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.ChannelDetailTab;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload.FragmentProvider;

import javax.inject.Inject;

public class SubscribeChannelActivity extends BaseActivity {

    @Inject
    ChannelManagementFragmentProvider channelManagementProvider;

    @Inject
    ChannelDetailTab channelDetailPresenter;

    @Inject
    FragmentProvider topMoneyUploadProvider;

    /**
     * Does nothing for a null context. The type is stored under "TYPE", which onCreate reads back
     * with 0 as the default.
     */
    public static void openWithType(Context context, int type) {
        if (context != null) {
            Intent intent = new Intent(context, SubscribeChannelActivity.class);
            intent.putExtra("TYPE", type);
            context.startActivity(intent);
        }
    }

    /**
     * Show Channel Management Fragment
     */
    public void showChannelManagement() {
        // Unlike the onCreate path, this add goes on the back stack, so Back removes it and
        // reveals the fragment beneath.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_content, channelManagementProvider.asFragment())
                .addToBackStack("")
                .commitAllowingStateLoss();
    }

    public void showChannelDetail(Channel channel) {
        if (channelDetailPresenter != null) channelDetailPresenter.showChannelDetail(channel);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the branches below, which read the injected fields.
        component.injectSubscribeChannel(this);
        setContentView(R.layout.activity_subcribe_channel);
        // After recreation the type is forced to 0, so no branch matches. The fragment manager
        // restores the earlier fragments itself, and adding one again would stack a duplicate.
        // Example: launched with 236 and rotated, the second onCreate adds nothing.
        int type = savedInstanceState == null ? getIntent().getIntExtra("TYPE",0) : 0;
        if (type == 235) {
            if (channelDetailPresenter != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.frame_content, channelDetailPresenter.getFragment())
                        .commitAllowingStateLoss();
            }
        } else if (type == 236) {
            if (channelManagementProvider != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.frame_content, channelManagementProvider.asFragment())
                        .commitAllowingStateLoss();
            }
        } else if (type == 237) {
            if (topMoneyUploadProvider != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.frame_content, topMoneyUploadProvider.asFragment())
                        .commitAllowingStateLoss();
            }
        }
    }
}
