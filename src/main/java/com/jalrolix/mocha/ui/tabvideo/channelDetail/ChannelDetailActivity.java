package com.jalrolix.mocha.ui.tabvideo.channelDetail;

// SKELETON
public class ChannelDetailActivity {
}
