/*
 * Operations the screen asks of its presenter: load a channel into the form, and validate and save
 * the entered data.
 */
package com.jalrolix.mocha.ui.tabvideo.activity.createChannel;

import com.jalrolix.mocha.model.tab_video.Channel;

public interface CreateChannelPresenter {
    void loadChannel(Channel channel);
    void saveChannel(String name, String description, String avatarPath, boolean avatarChanged);
}
