/*
 * Static setters that write the activity's package-private injected fields directly, letting code
 * in this package assign the three providers. Each call overwrites the field, null included.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel;

import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement.ChannelManagementFragmentProvider;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail.ChannelDetailTab;
import com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload.FragmentProvider;

/**
 * A field left null makes onCreate skip its branch, so that launch type shows an empty frame.
 */
public final class SubscribeChannelFieldSetter {
    public static void setChannelManagementProvider(SubscribeChannelActivity activity, ChannelManagementFragmentProvider provider) {
        activity.channelManagementProvider = provider;
    }

    public static void setChannelDetailPresenter(SubscribeChannelActivity activity, ChannelDetailTab detailTab) {
        activity.channelDetailPresenter = detailTab;
    }

    public static void setTopMoneyUploadProvider(SubscribeChannelActivity activity, FragmentProvider provider) {
        activity.topMoneyUploadProvider = provider;
    }
}
