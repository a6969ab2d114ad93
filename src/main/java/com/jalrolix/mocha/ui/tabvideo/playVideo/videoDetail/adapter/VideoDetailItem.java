package com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.adapter;

// SKELETON
public class VideoDetailItem {
}
