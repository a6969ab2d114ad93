/*
 * Gives callers the channel management screen as a Fragment; ChannelManagementFragment returns
 * itself.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.channelManagement;

import androidx.fragment.app.Fragment;

public interface ChannelManagementFragmentProvider {
    Fragment asFragment();
}
