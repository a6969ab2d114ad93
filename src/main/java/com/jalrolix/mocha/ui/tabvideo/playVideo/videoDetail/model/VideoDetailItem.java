package com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.model;

// SKELETON
public class VideoDetailItem {
}
