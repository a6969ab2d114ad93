package com.jalrolix.mocha.ui.tabvideo.channelDetail.main;

// SKELETON
public class ChannelDetailFragment {
}
