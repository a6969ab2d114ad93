/*
 * Static setter that writes the fragment's package-private presenter field, replacing any earlier
 * value.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement;

public final class ChannelManagementFragmentInjector {
    public static void setPresenter(ChannelManagementFragment fragment, ChannelManagementPresenter presenter) {
        fragment.presenter = presenter;
    }
}
