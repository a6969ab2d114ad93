package com.jalrolix.mocha.ui.tabvideo.channelDetail.video;

// SKELETON
public class VideoChannelFragment {
}
